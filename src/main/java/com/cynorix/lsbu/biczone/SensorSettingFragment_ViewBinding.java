/*
 * Binds the views of a sensor settings screen to the fields of SensorSettingFragment and later
 * releases them, following the Butter Knife Unbinder contract. The constructor looks up each view
 * by resource id inside a given root view, casts it to the declared widget type and stores it
 * straight into the fragment's fields. unbind then clears the same fields and the stored target.
 * The two methods must stay in step: each field assigned in the constructor is set back to null in
 * unbind, and unbind may run only once per binding, after construction.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.AutoResizeTextView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.suke.widget.SwitchButton;
import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * One instance serves one target fragment and one view hierarchy. After unbind this instance stays
 * cleared, because the constructor is the only place that sets target.
 */
public class SensorSettingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound. It is non-null from construction until unbind, and its null
   * value is what marks the binding as already released.
   */
  private SensorSettingFragment target;

  /**
   * Every lookup uses findRequiredViewAsType, which throws IllegalStateException when the id is
   * absent from source or the found view is not of the requested class; the quoted field
   * description goes into the message. A layout change that drops or retypes any of these ids
   * therefore fails here at bind time rather than later as a null field. The fields are assigned
   * in order, so a failure partway leaves the earlier fields set and the later ones untouched.
   */
  public SensorSettingFragment_ViewBinding(SensorSettingFragment target, View source) {
    this.target = target;

    // The fields are written directly on the fragment, so they must be at least package-visible in
    // SensorSettingFragment, which shares this package. The string argument should name the field
    // it fills so that an error points at the right member.
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvSensorType = Utils.findRequiredViewAsType(source, R.id.tv_sensor_type, "field 'tvSensorType'", TextView.class);
    target.spSensorType = Utils.findRequiredViewAsType(source, R.id.sp_sensor_type, "field 'spSensorType'", MaterialSpinner.class);
    target.tvSensorEnable = Utils.findRequiredViewAsType(source, R.id.tv_sensor_enable, "field 'tvSensorEnable'", TextView.class);
    target.swSensorEnable = Utils.findRequiredViewAsType(source, R.id.sw_sensor_enable, "field 'swSensorEnable'", SwitchButton.class);
    // Most settings follow one row pattern: a ConstraintLayout container (rl prefix), a label (tv)
    // and an input control (sp spinner, sw switch, et text field or sb seek bar). The containers
    // are bound separately from their children, so the fragment can reach a whole row as one view.
    target.rlSensorResponseFrequency = Utils.findRequiredViewAsType(source, R.id.rl_sensor_response_frequency, "field 'rlSensorResponseFrequency'", ConstraintLayout.class);
    target.tvSensorResponseFrequency = Utils.findRequiredViewAsType(source, R.id.tv_sensor_response_frequency, "field 'tvSensorResponseFrequency'", AutoResizeTextView.class);
    target.spSensorResponseFrequency = Utils.findRequiredViewAsType(source, R.id.sp_sensor_response_frequency, "field 'spSensorResponseFrequency'", MaterialSpinner.class);
    target.rlSensingFor = Utils.findRequiredViewAsType(source, R.id.rl_sensing_for, "field 'rlSensingFor'", ConstraintLayout.class);
    target.tvSensingFor = Utils.findRequiredViewAsType(source, R.id.tv_sensing_for, "field 'tvSensingFor'", TextView.class);
    // The segmented group and the two RadioButtons after it are bound independently. The buttons
    // are looked up by their own ids under source, not through the group.
    target.sgSensingFor = Utils.findRequiredViewAsType(source, R.id.sg_sensing_for, "field 'sgSensingFor'", SegmentedGroup.class);
    target.btnSensorGroup = Utils.findRequiredViewAsType(source, R.id.btn_sensor_group, "field 'btnSensorGroup'", RadioButton.class);
    target.btnSensorScene = Utils.findRequiredViewAsType(source, R.id.btn_sensor_scene, "field 'btnSensorScene'", RadioButton.class);
    target.rlOccupancyScene = Utils.findRequiredViewAsType(source, R.id.rl_occupancy_scene, "field 'rlOccupancyScene'", ConstraintLayout.class);
    target.tvOccupancyScene = Utils.findRequiredViewAsType(source, R.id.tv_occupancy_scene, "field 'tvOccupancyScene'", TextView.class);
    target.spOccupancyScene = Utils.findRequiredViewAsType(source, R.id.sp_occupancy_scene, "field 'spOccupancyScene'", MaterialSpinner.class);
    target.rlVacancyScene = Utils.findRequiredViewAsType(source, R.id.rl_vacancy_scene, "field 'rlVacancyScene'", ConstraintLayout.class);
    target.tvVacancyScene = Utils.findRequiredViewAsType(source, R.id.tv_vacancy_scene, "field 'tvVacancyScene'", TextView.class);
    target.spVacancyScene = Utils.findRequiredViewAsType(source, R.id.sp_vacancy_scene, "field 'spVacancyScene'", MaterialSpinner.class);
    // Names such as rlHightMode, tvSenstiviey and rlRamup must match the generated R.id entries
    // and the fragment's field names character for character. Correcting the spelling in only one
    // place breaks compilation or the lookup.
    target.rlHightMode = Utils.findRequiredViewAsType(source, R.id.rl_hight_mode, "field 'rlHightMode'", ConstraintLayout.class);
    target.tvHightMode = Utils.findRequiredViewAsType(source, R.id.tv_hight_mode, "field 'tvHightMode'", AutoResizeTextView.class);
    // The high and low mode rows each pair an EditText with a SeekBar and a percent label. This
    // class adds no listener linking the text field and the seek bar.
    target.etHightModeValue = Utils.findRequiredViewAsType(source, R.id.et_hight_mode_value, "field 'etHightModeValue'", EditText.class);
    target.tvHightModePercent = Utils.findRequiredViewAsType(source, R.id.tv_hight_mode_percent, "field 'tvHightModePercent'", TextView.class);
    target.sbHightModeValue = Utils.findRequiredViewAsType(source, R.id.sb_hight_mode_value, "field 'sbHightModeValue'", SeekBar.class);
    target.rlLowMode = Utils.findRequiredViewAsType(source, R.id.rl_low_mode, "field 'rlLowMode'", ConstraintLayout.class);
    target.tvLowMode = Utils.findRequiredViewAsType(source, R.id.tv_low_mode, "field 'tvLowMode'", AutoResizeTextView.class);
    target.etLowModeValue = Utils.findRequiredViewAsType(source, R.id.et_low_mode_value, "field 'etLowModeValue'", EditText.class);
    target.tvLowModePercent = Utils.findRequiredViewAsType(source, R.id.tv_low_mode_percent, "field 'tvLowModePercent'", TextView.class);
    target.sbLowModeValue = Utils.findRequiredViewAsType(source, R.id.sb_low_mode_value, "field 'sbLowModeValue'", SeekBar.class);
    target.rlTimeDelay = Utils.findRequiredViewAsType(source, R.id.rl_time_delay, "field 'rlTimeDelay'", ConstraintLayout.class);
    target.tvTimeDelay = Utils.findRequiredViewAsType(source, R.id.tv_time_delay, "field 'tvTimeDelay'", AutoResizeTextView.class);
    target.etTimeDelayValue = Utils.findRequiredViewAsType(source, R.id.et_time_delay_value, "field 'etTimeDelayValue'", EditText.class);
    target.tvTimeDelayMin = Utils.findRequiredViewAsType(source, R.id.tv_time_delay_min, "field 'tvTimeDelayMin'", TextView.class);
    target.sbTimeDelayValue = Utils.findRequiredViewAsType(source, R.id.sb_time_delay_value, "field 'sbTimeDelayValue'", SeekBar.class);
    // The start and end time labels are bound without a row container of their own, unlike the
    // neighbouring settings.
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    target.rlCutOff = Utils.findRequiredViewAsType(source, R.id.rl_cut_off, "field 'rlCutOff'", ConstraintLayout.class);
    target.tvCutOff = Utils.findRequiredViewAsType(source, R.id.tv_cut_off, "field 'tvCutOff'", TextView.class);
    // The cut-off duration uses three separate spinners for hours, minutes and seconds. This class
    // only binds them and does no combining into one duration.
    target.spCutOffHours = Utils.findRequiredViewAsType(source, R.id.sp_cut_off_hours, "field 'spCutOffHours'", MaterialSpinner.class);
    target.spCutOffMins = Utils.findRequiredViewAsType(source, R.id.sp_cut_off_mins, "field 'spCutOffMins'", MaterialSpinner.class);
    target.spCutOffSec = Utils.findRequiredViewAsType(source, R.id.sp_cut_off_sec, "field 'spCutOffSec'", MaterialSpinner.class);
    target.rlRamup = Utils.findRequiredViewAsType(source, R.id.rl_ramup, "field 'rlRamup'", ConstraintLayout.class);
    target.tvRamup = Utils.findRequiredViewAsType(source, R.id.tv_ramup, "field 'tvRamup'", TextView.class);
    target.spRamupSec = Utils.findRequiredViewAsType(source, R.id.sp_ramup_sec, "field 'spRamupSec'", MaterialSpinner.class);
    target.rlFadeDown = Utils.findRequiredViewAsType(source, R.id.rl_fade_down, "field 'rlFadeDown'", ConstraintLayout.class);
    target.tvFadeDown = Utils.findRequiredViewAsType(source, R.id.tv_fade_down, "field 'tvFadeDown'", TextView.class);
    target.spFadeDownSec = Utils.findRequiredViewAsType(source, R.id.sp_fade_down_sec, "field 'spFadeDownSec'", MaterialSpinner.class);
    target.rlForceOffSetPointWithOccupied = Utils.findRequiredViewAsType(source, R.id.rl_force_off_set_point_with_occupied, "field 'rlForceOffSetPointWithOccupied'", ConstraintLayout.class);
    target.tvForceOffSetPointWithOccupied = Utils.findRequiredViewAsType(source, R.id.tv_force_off_set_point_with_occupied, "field 'tvForceOffSetPointWithOccupied'", TextView.class);
    target.swForceOffSetPointWithOccupied = Utils.findRequiredViewAsType(source, R.id.sw_force_off_set_point_with_occupied, "field 'swForceOffSetPointWithOccupied'", SwitchButton.class);
    target.rlWalkThroughMode = Utils.findRequiredViewAsType(source, R.id.rl_walk_through_mode, "field 'rlWalkThroughMode'", ConstraintLayout.class);
    target.tvWalkThroughMode = Utils.findRequiredViewAsType(source, R.id.tv_walk_through_mode, "field 'tvWalkThroughMode'", TextView.class);
    target.swWalkThroughMode = Utils.findRequiredViewAsType(source, R.id.sw_walk_through_mode, "field 'swWalkThroughMode'", SwitchButton.class);
    target.rlSenstiviey = Utils.findRequiredViewAsType(source, R.id.rl_senstiviey, "field 'rlSenstiviey'", ConstraintLayout.class);
    target.tvSenstiviey = Utils.findRequiredViewAsType(source, R.id.tv_senstiviey, "field 'tvSenstiviey'", TextView.class);
    target.spSenstivieyValue = Utils.findRequiredViewAsType(source, R.id.sp_senstiviey_value, "field 'spSenstivieyValue'", MaterialSpinner.class);
    target.rlLuxThreshold = Utils.findRequiredViewAsType(source, R.id.rl_lux_threshold, "field 'rlLuxThreshold'", ConstraintLayout.class);
    target.tvLuxThreshold = Utils.findRequiredViewAsType(source, R.id.tv_lux_threshold, "field 'tvLuxThreshold'", TextView.class);
    target.spLuxThresholdValue = Utils.findRequiredViewAsType(source, R.id.sp_lux_threshold_value, "field 'spLuxThresholdValue'", MaterialSpinner.class);
    target.rlLightLevel = Utils.findRequiredViewAsType(source, R.id.rl_light_level, "field 'rlLightLevel'", ConstraintLayout.class);
    target.tvLightLevel = Utils.findRequiredViewAsType(source, R.id.tv_light_level, "field 'tvLightLevel'", TextView.class);
    target.btnLightLevelRefresh = Utils.findRequiredViewAsType(source, R.id.btn_light_level_refresh, "field 'btnLightLevelRefresh'", Button.class);
    target.tvLightLevelValue = Utils.findRequiredViewAsType(source, R.id.tv_light_level_value, "field 'tvLightLevelValue'", TextView.class);
    // The beacon UUID is bound as a single EditText, so no check of the entered text's format
    // happens at bind time.
    target.rlBeaconUuid = Utils.findRequiredViewAsType(source, R.id.rl_beacon_uuid, "field 'rlBeaconUuid'", ConstraintLayout.class);
    target.tvBeaconUuid = Utils.findRequiredViewAsType(source, R.id.tv_beacon_uuid, "field 'tvBeaconUuid'", TextView.class);
    target.etBeaconUuidValue = Utils.findRequiredViewAsType(source, R.id.et_beacon_uuid_value, "field 'etBeaconUuidValue'", EditText.class);
    target.rlBeaconMajor = Utils.findRequiredViewAsType(source, R.id.rl_beacon_major, "field 'rlBeaconMajor'", ConstraintLayout.class);
    target.tvBeaconMajor = Utils.findRequiredViewAsType(source, R.id.tv_beacon_major, "field 'tvBeaconMajor'", TextView.class);
    // The major and minor ranges each use two EditTexts around a separate "to" label, so each end
    // of a range is bound as its own field.
    target.etBeaconMajor1 = Utils.findRequiredViewAsType(source, R.id.et_beacon_major1, "field 'etBeaconMajor1'", EditText.class);
    target.tvBeaconMajorTo = Utils.findRequiredViewAsType(source, R.id.tv_beacon_major_to, "field 'tvBeaconMajorTo'", TextView.class);
    target.etBeaconMajor2 = Utils.findRequiredViewAsType(source, R.id.et_beacon_major2, "field 'etBeaconMajor2'", EditText.class);
    target.rlBeaconMinor = Utils.findRequiredViewAsType(source, R.id.rl_beacon_minor, "field 'rlBeaconMinor'", ConstraintLayout.class);
    target.tvBeaconMinor = Utils.findRequiredViewAsType(source, R.id.tv_beacon_minor, "field 'tvBeaconMinor'", TextView.class);
    target.etBeaconMinor1 = Utils.findRequiredViewAsType(source, R.id.et_beacon_minor1, "field 'etBeaconMinor1'", EditText.class);
    target.tvBeaconMinorTo = Utils.findRequiredViewAsType(source, R.id.tv_beacon_minor_to, "field 'tvBeaconMinorTo'", TextView.class);
    target.etBeaconMinor2 = Utils.findRequiredViewAsType(source, R.id.et_beacon_minor2, "field 'etBeaconMinor2'", EditText.class);
    target.tvSelectGroup = Utils.findRequiredViewAsType(source, R.id.tv_select_group, "field 'tvSelectGroup'", TextView.class);
    // Both RecyclerViews are bound only as views. No adapter or layout manager is attached here,
    // so they must be configured after binding before they can show items.
    target.rvGroupList = Utils.findRequiredViewAsType(source, R.id.rv_group_list, "field 'rvGroupList'", RecyclerView.class);
    target.rlExternalSensor = Utils.findRequiredViewAsType(source, R.id.rl_external_sensor, "field 'rlExternalSensor'", ConstraintLayout.class);
    target.tvExternalSensor = Utils.findRequiredViewAsType(source, R.id.tv_external_sensor, "field 'tvExternalSensor'", TextView.class);
    target.rvExternalSensorList = Utils.findRequiredViewAsType(source, R.id.rv_external_sensor_list, "field 'rvExternalSensorList'", RecyclerView.class);
    // This is the last lookup. No click listeners are registered in this binding, so any listener
    // on this button or the others is set elsewhere.
    target.btnSaveSensor = Utils.findRequiredViewAsType(source, R.id.btn_save_sensor, "field 'btnSaveSensor'", Button.class);
  }

  /**
   * Releases the references taken in the constructor. A second call throws, so the caller must
   * call it once for each binding.
   */
  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is nulled.
    SensorSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field reset so that a repeated call hits the check above instead of
    // nulling the fields again.
    this.target = null;

    // Each view field set in the constructor is reset here in the same order. The fragment then no
    // longer holds the view hierarchy, and the views can be garbage collected once nothing else
    // refers to them. Code that reads these fields after unbind, before a new binding is made,
    // will get a NullPointerException.
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.tvSensorType = null;
    target.spSensorType = null;
    target.tvSensorEnable = null;
    target.swSensorEnable = null;
    target.rlSensorResponseFrequency = null;
    target.tvSensorResponseFrequency = null;
    target.spSensorResponseFrequency = null;
    target.rlSensingFor = null;
    target.tvSensingFor = null;
    target.sgSensingFor = null;
    target.btnSensorGroup = null;
    target.btnSensorScene = null;
    target.rlOccupancyScene = null;
    target.tvOccupancyScene = null;
    target.spOccupancyScene = null;
    target.rlVacancyScene = null;
    target.tvVacancyScene = null;
    target.spVacancyScene = null;
    target.rlHightMode = null;
    target.tvHightMode = null;
    target.etHightModeValue = null;
    target.tvHightModePercent = null;
    target.sbHightModeValue = null;
    target.rlLowMode = null;
    target.tvLowMode = null;
    target.etLowModeValue = null;
    target.tvLowModePercent = null;
    target.sbLowModeValue = null;
    target.rlTimeDelay = null;
    target.tvTimeDelay = null;
    target.etTimeDelayValue = null;
    target.tvTimeDelayMin = null;
    target.sbTimeDelayValue = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.rlCutOff = null;
    target.tvCutOff = null;
    target.spCutOffHours = null;
    target.spCutOffMins = null;
    target.spCutOffSec = null;
    target.rlRamup = null;
    target.tvRamup = null;
    target.spRamupSec = null;
    target.rlFadeDown = null;
    target.tvFadeDown = null;
    target.spFadeDownSec = null;
    target.rlForceOffSetPointWithOccupied = null;
    target.tvForceOffSetPointWithOccupied = null;
    target.swForceOffSetPointWithOccupied = null;
    target.rlWalkThroughMode = null;
    target.tvWalkThroughMode = null;
    target.swWalkThroughMode = null;
    target.rlSenstiviey = null;
    target.tvSenstiviey = null;
    target.spSenstivieyValue = null;
    target.rlLuxThreshold = null;
    target.tvLuxThreshold = null;
    target.spLuxThresholdValue = null;
    target.rlLightLevel = null;
    target.tvLightLevel = null;
    target.btnLightLevelRefresh = null;
    target.tvLightLevelValue = null;
    target.rlBeaconUuid = null;
    target.tvBeaconUuid = null;
    target.etBeaconUuidValue = null;
    target.rlBeaconMajor = null;
    target.tvBeaconMajor = null;
    target.etBeaconMajor1 = null;
    target.tvBeaconMajorTo = null;
    target.etBeaconMajor2 = null;
    target.rlBeaconMinor = null;
    target.tvBeaconMinor = null;
    target.etBeaconMinor1 = null;
    target.tvBeaconMinorTo = null;
    target.etBeaconMinor2 = null;
    target.tvSelectGroup = null;
    target.rvGroupList = null;
    target.rlExternalSensor = null;
    target.tvExternalSensor = null;
    target.rvExternalSensorList = null;
    // Any field added to the constructor needs a matching null assignment here. A forgotten one
    // keeps a view reachable from the fragment after unbind.
    target.btnSaveSensor = null;
  }
}
