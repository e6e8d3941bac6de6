/*
 * Looks up each view of LightLcFragment by resource id inside an already inflated root view, casts
 * it to the declared type and stores it in the fragment's matching field; unbind later sets those
 * same fields back to null. The constructor needs the fragment's layout to be inflated into source
 * first. unbind works once per instance, because the first call clears target and any later call
 * throws.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.cynorix.lsbu.biczone.view.BicViewPager;

public class LightLcFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as released.
   */
  private LightLcFragment target;

  public LightLcFragment_ViewBinding(LightLcFragment target, View source) {
    this.target = target;

    // Each lookup throws at once, naming the field in its message, if the id is not found under
    // source or the view has another class. A layout change therefore fails here rather than as a
    // later null field.
    target.clLightLc = Utils.findRequiredViewAsType(source, R.id.cl_light_lc, "field 'clLightLc'", ConstraintLayout.class);
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.vpLightLcType = Utils.findRequiredViewAsType(source, R.id.vp_light_lc_type, "field 'vpLightLcType'", BicViewPager.class);
    target.btnLightLcType = Utils.findRequiredViewAsType(source, R.id.btn_light_lc_type, "field 'btnLightLcType'", SegmentedButtonGroup.class);
    target.btnLightLc = Utils.findRequiredViewAsType(source, R.id.btn_light_lc, "field 'btnLightLc'", SegmentedButton.class);
    target.btnPickSensor = Utils.findRequiredViewAsType(source, R.id.btn_pick_sensor, "field 'btnPickSensor'", SegmentedButton.class);
  }

  @Override
  public void unbind() {
    LightLcFragment target = this.target;
    // A second unbind reaches this throw because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the fragment no longer holds references to views from a layout
    // that has been torn down.
    target.clLightLc = null;
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnSave = null;
    target.vpLightLcType = null;
    target.btnLightLcType = null;
    target.btnLightLc = null;
    target.btnPickSensor = null;
  }
}
