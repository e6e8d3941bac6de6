/*
 * Connects the scene schedule fragment's view fields to a view hierarchy. The constructor finds
 * each view in source by id, casts it to the requested type and stores it on the fragment, and
 * unbind later nulls those fields. Between the two calls target holds the fragment; unbind clears
 * it, so unbind can run only once per instance.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.suke.widget.SwitchButton;

public class EditScenesScheduleFragment_ViewBinding implements Unbinder {
  private EditScenesScheduleFragment target;

  /**
   * All lookups are required: a missing id or a view of another class throws and leaves the later
   * fields unassigned, so the layout must declare every id below.
   */
  public EditScenesScheduleFragment_ViewBinding(EditScenesScheduleFragment target, View source) {
    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvScheduleNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_schedule_name_title, "field 'tvScheduleNameTitle'", TextView.class);
    target.etScheduleName = Utils.findRequiredViewAsType(source, R.id.et_schedule_name, "field 'etScheduleName'", EditText.class);
    target.tvSelectSceneTitle = Utils.findRequiredViewAsType(source, R.id.tv_select_scene_title, "field 'tvSelectSceneTitle'", TextView.class);
    // spSelectScene and swBackgroundRecall use third-party widget classes, so the layout must
    // declare a MaterialSpinner and a SwitchButton at these ids, not a platform spinner or switch.
    target.spSelectScene = Utils.findRequiredViewAsType(source, R.id.sp_select_scene, "field 'spSelectScene'", MaterialSpinner.class);
    target.tvBackgroundRecallTitle = Utils.findRequiredViewAsType(source, R.id.tv_background_recall_title, "field 'tvBackgroundRecallTitle'", TextView.class);
    target.swBackgroundRecall = Utils.findRequiredViewAsType(source, R.id.sw_background_recall, "field 'swBackgroundRecall'", SwitchButton.class);
    target.tvStartTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_start_time_title, "field 'tvStartTimeTitle'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    // rlPickerDay and llDeviceSchedule are bound only as containers; none of their child views are
    // looked up here.
    target.rlPickerDay = Utils.findRequiredViewAsType(source, R.id.rl_picker_day, "field 'rlPickerDay'", ConstraintLayout.class);
    target.tvDeviceScheduleCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_device_schedule_count_title, "field 'tvDeviceScheduleCountTitle'", TextView.class);
    target.llDeviceSchedule = Utils.findRequiredViewAsType(source, R.id.ll_device_schedule, "field 'llDeviceSchedule'", ConstraintLayout.class);
    target.btnSaveSchedule = Utils.findRequiredViewAsType(source, R.id.btn_save_schedule, "field 'btnSaveSchedule'", Button.class);
    target.btnDelSchedule = Utils.findRequiredViewAsType(source, R.id.btn_del_schedule, "field 'btnDelSchedule'", Button.class);
  }

  @Override
  public void unbind() {
    // Copying and then clearing target first makes a second call throw at the null check.
    EditScenesScheduleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same sixteen fields the constructor set; the two lists must be kept in step.
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.tvScheduleNameTitle = null;
    target.etScheduleName = null;
    target.tvSelectSceneTitle = null;
    target.spSelectScene = null;
    target.tvBackgroundRecallTitle = null;
    target.swBackgroundRecall = null;
    target.tvStartTimeTitle = null;
    target.tvStartTime = null;
    target.rlPickerDay = null;
    target.tvDeviceScheduleCountTitle = null;
    target.llDeviceSchedule = null;
    target.btnSaveSchedule = null;
    target.btnDelSchedule = null;
  }
}
