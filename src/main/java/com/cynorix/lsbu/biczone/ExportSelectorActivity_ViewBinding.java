/*
 * Binds ExportSelectorActivity's view fields from its layout and releases them again, building on
 * the BaseActivity binding. The one-argument constructor searches the window's decor view; the
 * other searches a given view and passes that view's context to the base binding. unbind nulls
 * this class's fields before calling the base unbind, and throws IllegalStateException if run
 * twice.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

public class ExportSelectorActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ExportSelectorActivity target;

  public ExportSelectorActivity_ViewBinding(ExportSelectorActivity target) {
    // The decor view is the root of the activity's whole window, so every id in the content layout
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup requires a view of the stated class under source; the quoted field name is used
   * only in the error message.
   */
  public ExportSelectorActivity_ViewBinding(ExportSelectorActivity target, View source) {
    super(target, source.getContext());

    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
    target.tvSelectCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_select_category_title, "field 'tvSelectCategoryTitle'", TextView.class);
    target.tvCategoryType = Utils.findRequiredViewAsType(source, R.id.tv_category_type, "field 'tvCategoryType'", TextView.class);
    target.iconCheck = Utils.findRequiredViewAsType(source, R.id.icon_check, "field 'iconCheck'", ImageView.class);
    target.tvCheckCount = Utils.findRequiredViewAsType(source, R.id.tv_check_count, "field 'tvCheckCount'", TextView.class);
    target.btnAllCheck = Utils.findRequiredViewAsType(source, R.id.btn_all_check, "field 'btnAllCheck'", Button.class);
    target.rvCategoryList = Utils.findRequiredViewAsType(source, R.id.rv_category_list, "field 'rvCategoryList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ExportSelectorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second call fails the check above.
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnOK = null;
    target.tvSelectCategoryTitle = null;
    target.tvCategoryType = null;
    target.iconCheck = null;
    target.tvCheckCount = null;
    target.btnAllCheck = null;
    target.rvCategoryList = null;

    // The base unbind runs last, after this class's own fields are released.
    super.unbind();
  }
}
