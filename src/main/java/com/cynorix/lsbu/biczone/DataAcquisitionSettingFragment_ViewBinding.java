/*
 * Wires each view field of DataAcquisitionSettingFragment to its view in the inflated layout and
 * later clears those fields. The constructor looks up every field by its id under source and casts
 * it to the declared widget type. unbind sets the same fields to null and drops the target
 * reference, so it can succeed only once per binding object. The fields are usable only after
 * construction, and the fragment must not touch them after unbind.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

/**
 * The target is held only between construction and unbind, and a null target marks the binding as
 * already cleared.
 */
public class DataAcquisitionSettingFragment_ViewBinding implements Unbinder {
  private DataAcquisitionSettingFragment target;

  /**
   * source is the root view that the ids are searched under. A lookup fails if an id is missing or
   * its view has another type, and the quoted field name appears in the error message, so a layout
   * that lacks one of these ids fails here rather than later through a null field.
   */
  public DataAcquisitionSettingFragment_ViewBinding(DataAcquisitionSettingFragment target,
      View source) {
    this.target = target;

    target.clDataAcquisitionSetting = Utils.findRequiredViewAsType(source, R.id.cl_data_acquisition_setting, "field 'clDataAcquisitionSetting'", ConstraintLayout.class);
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.clCadenceBaudRate = Utils.findRequiredViewAsType(source, R.id.cl_cadence_baud_rate, "field 'clCadenceBaudRate'", ConstraintLayout.class);
    target.tvSelectCadence = Utils.findRequiredViewAsType(source, R.id.tv_select_cadence, "field 'tvSelectCadence'", TextView.class);
    target.tvCadenceValue = Utils.findRequiredViewAsType(source, R.id.tv_cadence_value, "field 'tvCadenceValue'", TextView.class);
    target.tvSelectBaudRate = Utils.findRequiredViewAsType(source, R.id.tv_select_baud_rate, "field 'tvSelectBaudRate'", TextView.class);
    target.tvBaudRateValue = Utils.findRequiredViewAsType(source, R.id.tv_baud_rate_value, "field 'tvBaudRateValue'", TextView.class);
    target.tvUnoNextProxy = Utils.findRequiredViewAsType(source, R.id.tv_uno_next_proxy, "field 'tvUnoNextProxy'", TextView.class);
    // This field is the third-party SwitchButton class, so the layout must declare that widget at
    // this id; a platform Switch would fail the type check.
    target.swUnoNextProxy = Utils.findRequiredViewAsType(source, R.id.sw_uno_next_proxy, "field 'swUnoNextProxy'", SwitchButton.class);
    target.tvSelectPublishTo = Utils.findRequiredViewAsType(source, R.id.tv_select_publish_to, "field 'tvSelectPublishTo'", TextView.class);
    target.tvPublishToValue = Utils.findRequiredViewAsType(source, R.id.tv_publish_to_value, "field 'tvPublishToValue'", TextView.class);
    target.btnSaveCadenceBaudRate = Utils.findRequiredViewAsType(source, R.id.btn_save_cadence_baud_rate, "field 'btnSaveCadenceBaudRate'", Button.class);
    target.tvDataId = Utils.findRequiredViewAsType(source, R.id.tv_data_id, "field 'tvDataId'", TextView.class);
    target.clUuidSetting = Utils.findRequiredViewAsType(source, R.id.cl_uuid_setting, "field 'clUuidSetting'", ConstraintLayout.class);
    target.tvUuidTitle = Utils.findRequiredViewAsType(source, R.id.tv_uuid_title, "field 'tvUuidTitle'", TextView.class);
    // The UUID field and the four major and minor max and min fields are the only EditText inputs
    // here; the other value fields are TextViews.
    target.etUuidValue = Utils.findRequiredViewAsType(source, R.id.et_uuid_value, "field 'etUuidValue'", EditText.class);
    target.btnSaveUuid = Utils.findRequiredViewAsType(source, R.id.btn_save_uuid, "field 'btnSaveUuid'", Button.class);
    target.tvMajorTitle = Utils.findRequiredViewAsType(source, R.id.tv_major_title, "field 'tvMajorTitle'", TextView.class);
    target.etMajorMaxValue = Utils.findRequiredViewAsType(source, R.id.et_major_max_value, "field 'etMajorMaxValue'", EditText.class);
    target.etMajorMinValue = Utils.findRequiredViewAsType(source, R.id.et_major_min_value, "field 'etMajorMinValue'", EditText.class);
    target.tvMinorTitle = Utils.findRequiredViewAsType(source, R.id.tv_minor_title, "field 'tvMinorTitle'", TextView.class);
    target.etMinorMaxValue = Utils.findRequiredViewAsType(source, R.id.et_minor_max_value, "field 'etMinorMaxValue'", EditText.class);
    target.etMinorMinValue = Utils.findRequiredViewAsType(source, R.id.et_minor_min_value, "field 'etMinorMinValue'", EditText.class);
    target.btnSaveMajorMinor = Utils.findRequiredViewAsType(source, R.id.btn_save_major_minor, "field 'btnSaveMajorMinor'", Button.class);
  }

  @Override
  public void unbind() {
    DataAcquisitionSettingFragment target = this.target;
    // A second call throws, because the first call has already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the binding stops referencing the fragment before the fields
    // are nulled below.
    this.target = null;

    // Nulling each field lets the old views be released. Any field added to the constructor needs
    // a matching line here, or the fragment keeps holding the old view.
    target.clDataAcquisitionSetting = null;
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.clCadenceBaudRate = null;
    target.tvSelectCadence = null;
    target.tvCadenceValue = null;
    target.tvSelectBaudRate = null;
    target.tvBaudRateValue = null;
    target.tvUnoNextProxy = null;
    target.swUnoNextProxy = null;
    target.tvSelectPublishTo = null;
    target.tvPublishToValue = null;
    target.btnSaveCadenceBaudRate = null;
    target.tvDataId = null;
    target.clUuidSetting = null;
    target.tvUuidTitle = null;
    target.etUuidValue = null;
    target.btnSaveUuid = null;
    target.tvMajorTitle = null;
    target.etMajorMaxValue = null;
    target.etMajorMinValue = null;
    target.tvMinorTitle = null;
    target.etMinorMaxValue = null;
    target.etMinorMinValue = null;
    target.btnSaveMajorMinor = null;
  }
}
