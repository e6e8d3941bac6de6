/*
 * Fills the edit sleep/wake fragment's seven annotated view fields by finding each id in the given
 * root view and casting it to the field's type, and clears those fields again on unbind. The
 * constructor fails fast when a required view is missing or of the wrong type.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

public class EditSleepWakeDetailFragment_ViewBinding implements Unbinder {
    private EditSleepWakeDetailFragment target;

    @UiThread
    public EditSleepWakeDetailFragment_ViewBinding(EditSleepWakeDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, naming
        // the field in its message.
        target.clEditSleepWakeDetail = Utils.findRequiredViewAsType(source, R.id.cl_edit_sleep_wake_detail, "field 'clEditSleepWakeDetail'", ConstraintLayout.class);
        target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
        target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
        target.swEveryDay = Utils.findRequiredViewAsType(source, R.id.sw_every_day, "field 'swEveryDay'", SwitchButton.class);
        target.rvTimeRangeList = Utils.findRequiredViewAsType(source, R.id.rv_time_range_list, "field 'rvTimeRangeList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EditSleepWakeDetailFragment target = this.target;
        // A cleared target marks the binding as already released, so a second unbind throws
        // instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, so the fragment is no longer held even if
        // clearing a field fails.
        this.target = null;

        target.clEditSleepWakeDetail = null;
        target.rlHeadbar = null;
        target.navi_leftbtn_backarrow = null;
        target.tvTitle = null;
        target.btnBack = null;
        target.swEveryDay = null;
        target.rvTimeRangeList = null;
    }
}
