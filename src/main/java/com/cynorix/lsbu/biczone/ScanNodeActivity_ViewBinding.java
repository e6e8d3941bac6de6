/*
 * Attaches the title, back and OK controls of a ScanNodeActivity and detaches them in unbind. It
 * extends the base activity binding, so the base is set up before the lookups and torn down after
 * this class's fields are cleared.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

public class ScanNodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ScanNodeActivity target;

  public ScanNodeActivity_ViewBinding(ScanNodeActivity target) {
    // This form uses the window's decor view, so it needs the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public ScanNodeActivity_ViewBinding(ScanNodeActivity target, View source) {
    super(target, source.getContext());

    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
  }

  @Override
  public void unbind() {
    ScanNodeActivity target = this.target;
    // A null target means unbind already ran, and that is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnOK = null;

    super.unbind();
  }
}
