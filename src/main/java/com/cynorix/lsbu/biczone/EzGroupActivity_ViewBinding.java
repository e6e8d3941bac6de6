/*
 * Binds the views of an EzGroupActivity layout to the activity's fields and later clears them. The
 * one-argument constructor searches the window's decor view. The two-argument constructor first
 * lets the base binding set up with the source's context, then looks up each view by resource id,
 * failing if one is absent or of the wrong type. unbind clears the same fields and then lets the
 * base binding clear its own part.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

public class EzGroupActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EzGroupActivity target;

  public EzGroupActivity_ViewBinding(EzGroupActivity target) {
    // The whole window is the search root, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public EzGroupActivity_ViewBinding(EzGroupActivity target, View source) {
    super(target, source.getContext());

    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
    // The count and name fields come from ids editText_count and editText_name, which differ from
    // the field names, so a rename on either side must update this mapping.
    target.group_count = Utils.findRequiredViewAsType(source, R.id.editText_count, "field 'group_count'", EditText.class);
    target.new_group_name = Utils.findRequiredViewAsType(source, R.id.editText_name, "field 'new_group_name'", EditText.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    // This view is kept as a plain View with no type check, unlike the other fields.
    target.mNoBluetoothView = Utils.findRequiredView(source, R.id.bluetooth_off, "field 'mNoBluetoothView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", ConstraintLayout.class);
    target.layout_new_name = Utils.findRequiredViewAsType(source, R.id.layout_new_name, "field 'layout_new_name'", ConstraintLayout.class);
    target.line4 = Utils.findRequiredViewAsType(source, R.id.line4, "field 'line4'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EzGroupActivity target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnOK = null;
    target.group_count = null;
    target.new_group_name = null;
    target.spinner = null;
    target.mNoBluetoothView = null;
    target.recyclerView = null;
    target.rlContent = null;
    target.layout_new_name = null;
    target.line4 = null;

    // The base binding is cleared only after this class's own fields.
    super.unbind();
  }
}
