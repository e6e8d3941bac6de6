/*
 * Connects OutputControlFragment's annotated view fields to the views of an inflated layout and
 * detaches them again. The constructor looks up each of the seven views by id, with
 * Utils.findRequiredViewAsType requiring it to exist and have the stated type, and assigns it to
 * the fragment. unbind then nulls every one of those fields and the target reference.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

public class OutputControlFragment_ViewBinding implements Unbinder {
  private OutputControlFragment target;

  public OutputControlFragment_ViewBinding(OutputControlFragment target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the view is missing or has
    // another type.
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.ivCurveImg = Utils.findRequiredViewAsType(source, R.id.iv_curve_img, "field 'ivCurveImg'", ImageView.class);
    target.tvCurveTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_curve_type_title, "field 'tvCurveTypeTitle'", TextView.class);
    target.tvCurveType = Utils.findRequiredViewAsType(source, R.id.tv_curve_type, "field 'tvCurveType'", TextView.class);
    target.swCurveType = Utils.findRequiredViewAsType(source, R.id.sw_curve_type, "field 'swCurveType'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    OutputControlFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.ivCurveImg = null;
    target.tvCurveTypeTitle = null;
    target.tvCurveType = null;
    target.swCurveType = null;
  }
}
