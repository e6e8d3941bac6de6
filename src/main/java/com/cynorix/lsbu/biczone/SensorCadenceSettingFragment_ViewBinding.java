/*
 * Connects the views of the sensor cadence setting screen to the fields of a
 * SensorCadenceSettingFragment, then detaches them again. The constructor looks up each view by id
 * inside the given root view and assigns it to the matching field. unbind sets those same fields
 * back to null. unbind works once per binding.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

public class SensorCadenceSettingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks the binding as already cleared.
   */
  private SensorCadenceSettingFragment target;

  /**
   * source must be the inflated root that contains every id below. A required view that is missing
   * or has the wrong type makes the lookup throw, and the field name in the quoted text appears in
   * that error.
   */
  public SensorCadenceSettingFragment_ViewBinding(SensorCadenceSettingFragment target,
      View source) {
    this.target = target;

    // Root layout and header views: back arrow, title, and back and OK buttons.
    target.clSensorCadenceSetting = Utils.findRequiredViewAsType(source, R.id.cl_sensor_cadence_setting, "field 'clSensorCadenceSetting'", ConstraintLayout.class);
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    // Property heading and name labels.
    target.tvSensorProperty = Utils.findRequiredViewAsType(source, R.id.tv_sensor_property, "field 'tvSensorProperty'", TextView.class);
    target.tvPropertyName = Utils.findRequiredViewAsType(source, R.id.tv_property_name, "field 'tvPropertyName'", TextView.class);
    // Divisor row: label, max and min labels, and a SeekBar for the value.
    target.tvDivisor = Utils.findRequiredViewAsType(source, R.id.tv_divisor, "field 'tvDivisor'", TextView.class);
    target.tvDivisorMax = Utils.findRequiredViewAsType(source, R.id.tv_divisor_max, "field 'tvDivisorMax'", TextView.class);
    target.sbDivisorValue = Utils.findRequiredViewAsType(source, R.id.sb_divisor_value, "field 'sbDivisorValue'", SeekBar.class);
    target.tvDivisorMin = Utils.findRequiredViewAsType(source, R.id.tv_divisor_min, "field 'tvDivisorMin'", TextView.class);
    // Trigger row: label and an on/off switch from the com.suke.widget library.
    target.tvTrigger = Utils.findRequiredViewAsType(source, R.id.tv_trigger, "field 'tvTrigger'", TextView.class);
    target.swTrigger = Utils.findRequiredViewAsType(source, R.id.sw_trigger, "field 'swTrigger'", SwitchButton.class);
    // Text inputs for the downward and upward trigger deltas, each with its label.
    target.tvTriggerDeltaDown = Utils.findRequiredViewAsType(source, R.id.tv_trigger_delta_down, "field 'tvTriggerDeltaDown'", TextView.class);
    target.etTriggerDeltaDown = Utils.findRequiredViewAsType(source, R.id.et_trigger_delta_down, "field 'etTriggerDeltaDown'", EditText.class);
    target.tvTriggerDeltaUp = Utils.findRequiredViewAsType(source, R.id.tv_trigger_delta_up, "field 'tvTriggerDeltaUp'", TextView.class);
    target.etTriggerDeltaUp = Utils.findRequiredViewAsType(source, R.id.et_trigger_delta_up, "field 'etTriggerDeltaUp'", EditText.class);
    // Minimum interval row: label, max and min labels, and a SeekBar for the value.
    target.tvMinInterval = Utils.findRequiredViewAsType(source, R.id.tv_min_interval, "field 'tvMinInterval'", TextView.class);
    target.tvMinIntervalMax = Utils.findRequiredViewAsType(source, R.id.tv_min_interval_max, "field 'tvMinIntervalMax'", TextView.class);
    target.sbMinIntervalValue = Utils.findRequiredViewAsType(source, R.id.sb_min_interval_value, "field 'sbMinIntervalValue'", SeekBar.class);
    target.tvMinIntervalMin = Utils.findRequiredViewAsType(source, R.id.tv_min_interval_min, "field 'tvMinIntervalMin'", TextView.class);
    // Text inputs for the low and high bounds of the fast cadence range, each with its label.
    target.tvFastCadenceLow = Utils.findRequiredViewAsType(source, R.id.tv_fast_cadence_low, "field 'tvFastCadenceLow'", TextView.class);
    target.etFastCadenceLow = Utils.findRequiredViewAsType(source, R.id.et_fast_cadence_low, "field 'etFastCadenceLow'", EditText.class);
    target.tvFastCadenceHigh = Utils.findRequiredViewAsType(source, R.id.tv_fast_cadence_high, "field 'tvFastCadenceHigh'", TextView.class);
    target.etFastCadenceHigh = Utils.findRequiredViewAsType(source, R.id.et_fast_cadence_high, "field 'etFastCadenceHigh'", EditText.class);
  }

  @Override
  public void unbind() {
    SensorCadenceSettingFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so the fragment is released even though the local copy
    // is still used below.
    this.target = null;

    // Every field assigned in the constructor is set back to null here, so the fragment keeps no
    // references to the views.
    target.clSensorCadenceSetting = null;
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnOk = null;
    target.tvSensorProperty = null;
    target.tvPropertyName = null;
    target.tvDivisor = null;
    target.tvDivisorMax = null;
    target.sbDivisorValue = null;
    target.tvDivisorMin = null;
    target.tvTrigger = null;
    target.swTrigger = null;
    target.tvTriggerDeltaDown = null;
    target.etTriggerDeltaDown = null;
    target.tvTriggerDeltaUp = null;
    target.etTriggerDeltaUp = null;
    target.tvMinInterval = null;
    target.tvMinIntervalMax = null;
    target.sbMinIntervalValue = null;
    target.tvMinIntervalMin = null;
    target.tvFastCadenceLow = null;
    target.etFastCadenceLow = null;
    target.tvFastCadenceHigh = null;
    target.etFastCadenceHigh = null;
  }
}
