/*
 * Connects EditGroupScheduleFragment's view fields to the views in an inflated layout and
 * disconnects them again. The constructor looks up each view by its id under the given root view
 * and assigns it to the matching field with the declared type. unbind later nulls every field that
 * the constructor set. The two methods must stay in step: a field added to one needs a matching
 * line in the other.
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

public class EditGroupScheduleFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind runs. It is null afterwards, which marks the bindings as
     * cleared.
     */
    private EditGroupScheduleFragment target;

    /**
     * Every lookup is required. Through ButterKnife's Utils, a missing id or a view of a different
     * type throws an exception whose message names the field given in the string, so the layout
     * must contain all fourteen views.
     */
    public EditGroupScheduleFragment_ViewBinding(EditGroupScheduleFragment target, View source) {
        this.target = target;

        target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id
                .navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);

        // Schedule form views: the name field, the action type spinner, the start time, the day
        // picker container, the device schedule section, and the save and delete buttons.
        target.tvScheduleNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_schedule_name_title,
                "field 'tvScheduleNameTitle'", TextView.class);
        target.etScheduleName = Utils.findRequiredViewAsType(source, R.id.et_schedule_name,
                "field 'etScheduleName'", EditText.class);
        target.tvOnOffSceneTitle = Utils.findRequiredViewAsType(source, R.id.tv_on_off_title,
                "field 'tvOnOffSceneTitle'", TextView.class);
        target.spActionType = Utils.findRequiredViewAsType(source, R.id.sp_action_type,
                "field 'spActionType'", MaterialSpinner.class);
        target.tvStartTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_start_time_title,
                "field 'tvStartTimeTitle'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time,
                "field 'tvStartTime'", TextView.class);
        target.rlPickerDay = Utils.findRequiredViewAsType(source, R.id.rl_picker_day,
                "field 'rlPickerDay'", ConstraintLayout.class);
        target.tvDeviceScheduleCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_device_schedule_count_title,
                "field 'tvDeviceScheduleCountTitle'", TextView.class);
        target.llDeviceSchedule = Utils.findRequiredViewAsType(source, R.id.ll_device_schedule,
                "field 'llDeviceSchedule'", ConstraintLayout.class);
        target.btnSaveSchedule = Utils.findRequiredViewAsType(source, R.id.btn_save_schedule,
                "field 'btnSaveSchedule'", Button.class);
        target.btnDelSchedule = Utils.findRequiredViewAsType(source, R.id.btn_del_schedule,
                "field 'btnDelSchedule'", Button.class);
    }

    @Override
    public void unbind() {
        EditGroupScheduleFragment target = this.target;
        // target is cleared before the fields, so a second unbind call fails this check and throws
        // instead of running again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Drops the fragment's references to its views so they are not held after unbinding.
        target.navi_leftbtn_backarrow = null;
        target.tvTitle = null;
        target.btnBack = null;

        target.tvScheduleNameTitle = null;
        target.etScheduleName = null;
        target.tvOnOffSceneTitle = null;
        target.spActionType = null;
        target.tvStartTimeTitle = null;
        target.tvStartTime = null;
        target.rlPickerDay = null;
        target.tvDeviceScheduleCountTitle = null;
        target.llDeviceSchedule = null;
        target.btnSaveSchedule = null;
        target.btnDelSchedule = null;
    }
}
