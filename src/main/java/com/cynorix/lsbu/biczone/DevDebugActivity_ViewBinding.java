/*
 * Binds the debug screen's views into a DevDebugActivity and clears them again. The one-argument
 * constructor searches the window's decor view, and the two-argument one searches a root the
 * caller supplies. The superclass receives the context and does its own unbinding, which runs
 * after this class has nulled its four fields.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class DevDebugActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DevDebugActivity target;

  public DevDebugActivity_ViewBinding(DevDebugActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevDebugActivity_ViewBinding(DevDebugActivity target, View source) {
    super(target, source.getContext());

    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, and
    // the quoted field name goes into that error message.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.dfDevDebugTypeTab = Utils.findRequiredViewAsType(source, R.id.df_dev_debug_type_tab, "field 'dfDevDebugTypeTab'", TabLayout.class);
    target.vpDevDebugType = Utils.findRequiredViewAsType(source, R.id.vp_dev_debug_type, "field 'vpDevDebugType'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    DevDebugActivity target = this.target;
    // Nulling target before the fields means a second unbind fails fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.dfDevDebugTypeTab = null;
    target.vpDevDebugType = null;

    super.unbind();
  }
}
