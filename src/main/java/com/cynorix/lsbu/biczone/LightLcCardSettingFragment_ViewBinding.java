/*
 * Copies views from an inflated fragment layout into fields of LightLcCardSettingFragment and
 * clears those fields again later. The constructor receives the fragment and the root view of its
 * layout, looks up each view by resource id, checks its class and writes it into the matching
 * field. unbind() reverses this by setting every one of those fields to null and dropping the
 * fragment reference. The binding therefore owns the link between the fragment and its view tree
 * from construction until the one allowed unbind() call.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;
import com.cynorix.lsbu.biczone.view.avi.AVLoadingIndicatorView;
import info.hoang8f.android.segmented.SegmentedGroup;

public class LightLcCardSettingFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It stays set until unbind(), which nulls it, and that
   * null is how a second unbind() call is detected.
   */
  private LightLcCardSettingFragment target;

  /**
   * Needs source to be the root of the inflated layout that holds every id listed below, so it
   * must run after inflation and before the fragment reads any bound field. Each lookup is
   * independent of the others. If one id is missing or has the wrong class, ButterKnife throws,
   * naming the field in its message; fields assigned before that point stay set and later ones
   * stay unassigned.
   */
  public LightLcCardSettingFragment_ViewBinding(LightLcCardSettingFragment target, View source) {
    this.target = target;

    // Outer container and horizontal scroller. The section containers, ScrollViews, switches, seek
    // bars and loading indicators below are all looked up in this same source view.
    target.clLightLcView = Utils.findRequiredViewAsType(source, R.id.cl_light_lc_view, "field 'clLightLcView'", ConstraintLayout.class);
    target.hsLightLcView = Utils.findRequiredViewAsType(source, R.id.hs_light_lc_view, "field 'hsLightLcView'", HorizontalScrollView.class);
    target.clLightLcBasic = Utils.findRequiredViewAsType(source, R.id.cl_light_lc_basic, "field 'clLightLcBasic'", ConstraintLayout.class);
    // Basic section: control label, on/off switch, and recovery and timeout-recovery rows. Each
    // row has a read button typed as ImageView, not Button.
    target.tvLcControl = Utils.findRequiredViewAsType(source, R.id.tv_lc_control, "field 'tvLcControl'", TextView.class);
    target.swLcOnOff = Utils.findRequiredViewAsType(source, R.id.sw_lc_on_off, "field 'swLcOnOff'", SwitchButton.class);
    target.tvRecovery = Utils.findRequiredViewAsType(source, R.id.tv_recovery, "field 'tvRecovery'", TextView.class);
    target.tvRecoveryValue = Utils.findRequiredViewAsType(source, R.id.tv_recovery_value, "field 'tvRecoveryValue'", TextView.class);
    target.btnReadRecovery = Utils.findRequiredViewAsType(source, R.id.btn_read_recovery, "field 'btnReadRecovery'", ImageView.class);
    target.tvTimeOutRecovery = Utils.findRequiredViewAsType(source, R.id.tv_time_out_recovery, "field 'tvTimeOutRecovery'", TextView.class);
    // Bound as EditText despite its tv prefix, so the fragment's field must be declared as
    // EditText or a supertype, or the cast check fails at bind time.
    target.tvTimeOutRecoveryValue = Utils.findRequiredViewAsType(source, R.id.tv_time_out_recovery_value, "field 'tvTimeOutRecoveryValue'", EditText.class);
    target.btnReadTimeoutRecovery = Utils.findRequiredViewAsType(source, R.id.btn_read_timeout_recovery, "field 'btnReadTimeoutRecovery'", ImageView.class);
    // Mode selector: a SegmentedGroup whose two RadioButtons are bound separately, so the fragment
    // can read or set either choice directly.
    target.sgLcMode = Utils.findRequiredViewAsType(source, R.id.sg_lc_mode, "field 'sgLcMode'", SegmentedGroup.class);
    target.btnLcOccupancy = Utils.findRequiredViewAsType(source, R.id.btn_lc_occupancy, "field 'btnLcOccupancy'", RadioButton.class);
    target.btnLcVacancy = Utils.findRequiredViewAsType(source, R.id.btn_lc_vacancy, "field 'btnLcVacancy'", RadioButton.class);
    // Run and standby level each pair a value TextView with a LongTouchSeekBar. The run row also
    // has a time value view.
    target.tvRunLevelValue = Utils.findRequiredViewAsType(source, R.id.tv_run_level_value, "field 'tvRunLevelValue'", TextView.class);
    target.sbRunLevel = Utils.findRequiredViewAsType(source, R.id.sb_run_level, "field 'sbRunLevel'", LongTouchSeekBar.class);
    target.tvRunTimeValue = Utils.findRequiredViewAsType(source, R.id.tv_run_time_value, "field 'tvRunTimeValue'", TextView.class);
    target.tvStandbyLevelValue = Utils.findRequiredViewAsType(source, R.id.tv_standby_level_value, "field 'tvStandbyLevelValue'", TextView.class);
    target.sbStandbyLevel = Utils.findRequiredViewAsType(source, R.id.sb_standby_level, "field 'sbStandbyLevel'", LongTouchSeekBar.class);
    // Prolong section container, followed by its own level/seek bar pair and time value, laid out
    // like the run rows above.
    target.clLightLcProlong = Utils.findRequiredViewAsType(source, R.id.cl_light_lc_prolong, "field 'clLightLcProlong'", ConstraintLayout.class);
    target.tvProlongLevelValue = Utils.findRequiredViewAsType(source, R.id.tv_prolong_level_value, "field 'tvProlongLevelValue'", TextView.class);
    target.sbProlongLevel = Utils.findRequiredViewAsType(source, R.id.sb_prolong_level, "field 'sbProlongLevel'", LongTouchSeekBar.class);
    target.tvProlongTimeValue = Utils.findRequiredViewAsType(source, R.id.tv_prolong_time_value, "field 'tvProlongTimeValue'", TextView.class);
    // Transition-times section: one labelled occupancy-delay row and three value-only TextViews
    // for the run, prolong and standby transitions.
    target.clLightLcTransitionTimes = Utils.findRequiredViewAsType(source, R.id.cl_light_lc_transition_times, "field 'clLightLcTransitionTimes'", ConstraintLayout.class);
    target.tvOccupancyDelay = Utils.findRequiredViewAsType(source, R.id.tv_occupancy_delay, "field 'tvOccupancyDelay'", TextView.class);
    target.tvOccupancyDelayValue = Utils.findRequiredViewAsType(source, R.id.tv_occupancy_delay_value, "field 'tvOccupancyDelayValue'", TextView.class);
    target.tvTransitionToRunValue = Utils.findRequiredViewAsType(source, R.id.tv_transition_to_run_value, "field 'tvTransitionToRunValue'", TextView.class);
    target.tvTransitionToProlongValue = Utils.findRequiredViewAsType(source, R.id.tv_transition_to_prolong_value, "field 'tvTransitionToProlongValue'", TextView.class);
    target.tvTransitionToStandbyValue = Utils.findRequiredViewAsType(source, R.id.tv_transition_to_standby_value, "field 'tvTransitionToStandbyValue'", TextView.class);
    // Light-sensor section: title, a sync Button and a sensor selection label.
    target.clLightLcLightSensors = Utils.findRequiredViewAsType(source, R.id.cl_light_lc_light_sensors, "field 'clLightLcLightSensors'", ConstraintLayout.class);
    target.tvSubscribeLuxSensorTitle = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_lux_sensor_title, "field 'tvSubscribeLuxSensorTitle'", TextView.class);
    target.btnSync = Utils.findRequiredViewAsType(source, R.id.btn_sync, "field 'btnSync'", Button.class);
    target.tvSelectLuxSensor = Utils.findRequiredViewAsType(source, R.id.tv_select_lux_sensor, "field 'tvSelectLuxSensor'", TextView.class);
    // First of three lux rows: standby, run, then prolong. Each row binds four views: an editable
    // value, a seek bar, a switch and an AVLoadingIndicatorView.
    target.tvStandbyLuxValue = Utils.findRequiredViewAsType(source, R.id.tv_standby_lux_value, "field 'tvStandbyLuxValue'", EditText.class);
    target.sbStandbyLux = Utils.findRequiredViewAsType(source, R.id.sb_standby_lux, "field 'sbStandbyLux'", LongTouchSeekBar.class);
    target.swStandbyLux = Utils.findRequiredViewAsType(source, R.id.sw_standby_lux, "field 'swStandbyLux'", SwitchButton.class);
    target.irStandbyLux = Utils.findRequiredViewAsType(source, R.id.ir_standby_lux, "field 'irStandbyLux'", AVLoadingIndicatorView.class);
    target.tvRunLuxValue = Utils.findRequiredViewAsType(source, R.id.tv_run_lux_value, "field 'tvRunLuxValue'", EditText.class);
    target.sbRunLux = Utils.findRequiredViewAsType(source, R.id.sb_run_lux, "field 'sbRunLux'", LongTouchSeekBar.class);
    target.swRunLux = Utils.findRequiredViewAsType(source, R.id.sw_run_lux, "field 'swRunLux'", SwitchButton.class);
    target.irRunLux = Utils.findRequiredViewAsType(source, R.id.ir_run_lux, "field 'irRunLux'", AVLoadingIndicatorView.class);
    target.tvProlongLuxValue = Utils.findRequiredViewAsType(source, R.id.tv_prolong_lux_value, "field 'tvProlongLuxValue'", EditText.class);
    target.sbProlongLux = Utils.findRequiredViewAsType(source, R.id.sb_prolong_lux, "field 'sbProlongLux'", LongTouchSeekBar.class);
    target.swProlongLux = Utils.findRequiredViewAsType(source, R.id.sw_prolong_lux, "field 'swProlongLux'", SwitchButton.class);
    target.irProlongLux = Utils.findRequiredViewAsType(source, R.id.ir_prolong_lux, "field 'irProlongLux'", AVLoadingIndicatorView.class);
    // Harvesting-sensitivity section. Kiu, Kid, Kpu, Kpd and sensor accuracy each pair a value
    // TextView with a LongTouchSeekBar.
    target.clLightLcLightHarvestingSensitivity = Utils.findRequiredViewAsType(source, R.id.cl_light_lc_light_harvesting_sensitivity, "field 'clLightLcLightHarvestingSensitivity'", ConstraintLayout.class);
    target.tvKiuValue = Utils.findRequiredViewAsType(source, R.id.tv_kiu_value, "field 'tvKiuValue'", TextView.class);
    target.sbKiu = Utils.findRequiredViewAsType(source, R.id.sb_kiu, "field 'sbKiu'", LongTouchSeekBar.class);
    target.tvKidValue = Utils.findRequiredViewAsType(source, R.id.tv_kid_value, "field 'tvKidValue'", TextView.class);
    target.sbKid = Utils.findRequiredViewAsType(source, R.id.sb_kid, "field 'sbKid'", LongTouchSeekBar.class);
    target.tvKpuValue = Utils.findRequiredViewAsType(source, R.id.tv_kpu_value, "field 'tvKpuValue'", TextView.class);
    target.sbKpu = Utils.findRequiredViewAsType(source, R.id.sb_kpu, "field 'sbKpu'", LongTouchSeekBar.class);
    target.tvKpdValue = Utils.findRequiredViewAsType(source, R.id.tv_kpd_value, "field 'tvKpdValue'", TextView.class);
    target.sbKpd = Utils.findRequiredViewAsType(source, R.id.sb_kpd, "field 'sbKpd'", LongTouchSeekBar.class);
    target.tvSensorAccuracyValue = Utils.findRequiredViewAsType(source, R.id.tv_sensor_accuracy_value, "field 'tvSensorAccuracyValue'", TextView.class);
    target.sbSensorAccuracy = Utils.findRequiredViewAsType(source, R.id.sb_sensor_accuracy, "field 'sbSensorAccuracy'", LongTouchSeekBar.class);
    // One ScrollView per section, bound separately from the section containers above.
    target.svBasic = Utils.findRequiredViewAsType(source, R.id.sv_basic, "field 'svBasic'", ScrollView.class);
    target.svProlong = Utils.findRequiredViewAsType(source, R.id.sv_prolong, "field 'svProlong'", ScrollView.class);
    target.svTransitionTimes = Utils.findRequiredViewAsType(source, R.id.sv_transition_times, "field 'svTransitionTimes'", ScrollView.class);
    target.svLightSensors = Utils.findRequiredViewAsType(source, R.id.sv_light_sensors, "field 'svLightSensors'", ScrollView.class);
    target.svHarvestingSensitivity = Utils.findRequiredViewAsType(source, R.id.sv_harvesting_sensitivity, "field 'svHarvestingSensitivity'", ScrollView.class);
  }

  /**
   * Must be called at most once per binding. Afterwards the fragment no longer holds references to
   * the old view tree.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled before the per-view clearing. The clearing then
    // uses the local copy.
    LightLcCardSettingFragment target = this.target;
    // A second call finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the view fields, so the binding stops referencing the fragment even while the
    // lines below run.
    this.target = null;

    // Clears the same set of fields the constructor assigned. A field added to one list has to be
    // added to the other, or its view stays referenced after unbind.
    target.clLightLcView = null;
    target.hsLightLcView = null;
    target.clLightLcBasic = null;
    target.tvLcControl = null;
    target.swLcOnOff = null;
    target.tvRecovery = null;
    target.tvRecoveryValue = null;
    target.btnReadRecovery = null;
    target.tvTimeOutRecovery = null;
    target.tvTimeOutRecoveryValue = null;
    target.btnReadTimeoutRecovery = null;
    target.sgLcMode = null;
    target.btnLcOccupancy = null;
    target.btnLcVacancy = null;
    target.tvRunLevelValue = null;
    target.sbRunLevel = null;
    target.tvRunTimeValue = null;
    target.tvStandbyLevelValue = null;
    target.sbStandbyLevel = null;
    target.clLightLcProlong = null;
    target.tvProlongLevelValue = null;
    target.sbProlongLevel = null;
    target.tvProlongTimeValue = null;
    target.clLightLcTransitionTimes = null;
    target.tvOccupancyDelay = null;
    target.tvOccupancyDelayValue = null;
    target.tvTransitionToRunValue = null;
    target.tvTransitionToProlongValue = null;
    target.tvTransitionToStandbyValue = null;
    target.clLightLcLightSensors = null;
    target.tvSubscribeLuxSensorTitle = null;
    target.btnSync = null;
    target.tvSelectLuxSensor = null;
    target.tvStandbyLuxValue = null;
    target.sbStandbyLux = null;
    target.swStandbyLux = null;
    target.irStandbyLux = null;
    target.tvRunLuxValue = null;
    target.sbRunLux = null;
    target.swRunLux = null;
    target.irRunLux = null;
    target.tvProlongLuxValue = null;
    target.sbProlongLux = null;
    target.swProlongLux = null;
    target.irProlongLux = null;
    target.clLightLcLightHarvestingSensitivity = null;
    target.tvKiuValue = null;
    target.sbKiu = null;
    target.tvKidValue = null;
    target.sbKid = null;
    target.tvKpuValue = null;
    target.sbKpu = null;
    target.tvKpdValue = null;
    target.sbKpd = null;
    target.tvSensorAccuracyValue = null;
    target.sbSensorAccuracy = null;
    target.svBasic = null;
    target.svProlong = null;
    target.svTransitionTimes = null;
    target.svLightSensors = null;
    target.svHarvestingSensitivity = null;
  }
}
