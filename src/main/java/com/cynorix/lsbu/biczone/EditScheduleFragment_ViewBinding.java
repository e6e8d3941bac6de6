/*
 * Binds the views of the schedule-editing fragment's layout to its fields and releases them again.
 * The constructor resolves every id inside the given root view and assigns the result to the
 * matching fragment field. unbind sets the same fields, and its own reference, to null. The fields
 * listed in both methods must stay in step, so adding a view means adding a line to each.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaredrummler.materialspinner.MaterialSpinner;

public class EditScheduleFragment_ViewBinding implements Unbinder {
  /**
   * Bound fragment; it becomes null after unbind, which marks the binding as used up.
   */
  private EditScheduleFragment target;

  public EditScheduleFragment_ViewBinding(EditScheduleFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, if the id is missing from source or
    // the view has another type. A layout change therefore shows up at bind time rather than later
    // as a null field.
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvScheduleNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_schedule_name_title, "field 'tvScheduleNameTitle'", TextView.class);
    target.tvOnOffTitle = Utils.findRequiredViewAsType(source, R.id.tv_on_off_title, "field 'tvOnOffTitle'", TextView.class);
    target.tvScheduleName = Utils.findRequiredViewAsType(source, R.id.tv_schedule_name, "field 'tvScheduleName'", TextView.class);
    // The action-type selector comes from the MaterialSpinner library and must be declared with
    // that class in the layout.
    target.spActionType = Utils.findRequiredViewAsType(source, R.id.sp_action_type, "field 'spActionType'", MaterialSpinner.class);
    target.tvStartTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_start_time_title, "field 'tvStartTimeTitle'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.rlPickerDay = Utils.findRequiredViewAsType(source, R.id.rl_picker_day, "field 'rlPickerDay'", ConstraintLayout.class);
    target.btnSaveSchedule = Utils.findRequiredViewAsType(source, R.id.btn_save_schedule, "field 'btnSaveSchedule'", Button.class);
    target.btnDelSchedule = Utils.findRequiredViewAsType(source, R.id.btn_del_schedule, "field 'btnDelSchedule'", Button.class);
  }

  @Override
  public void unbind() {
    EditScheduleFragment target = this.target;
    // A second unbind throws here because the first call already cleared the stored fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.tvScheduleNameTitle = null;
    target.tvOnOffTitle = null;
    target.tvScheduleName = null;
    target.spActionType = null;
    target.tvStartTimeTitle = null;
    target.tvStartTime = null;
    target.rlPickerDay = null;
    target.btnSaveSchedule = null;
    target.btnDelSchedule = null;
  }
}
