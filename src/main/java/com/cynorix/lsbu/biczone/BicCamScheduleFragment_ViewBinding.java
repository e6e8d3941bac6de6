/*
 * Binds the schedule fragment's four annotated view fields to views found in the inflated layout
 * and clears them on unbind. The constructor fills the fields, and unbind may run only once before
 * the fragment's views are released.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class BicCamScheduleFragment_ViewBinding implements Unbinder {
    private BicCamScheduleFragment target;

    public BicCamScheduleFragment_ViewBinding(BicCamScheduleFragment target, View source) {
        this.target = target;

        // Each lookup throws if the view id is missing or has the wrong type; the quoted field
        // name appears in that error.
        target.rlSearchView = Utils.findRequiredViewAsType(source, R.id.rl_search_View, "field 'rlSearchView'", RelativeLayout.class);
        target.svSchedule = Utils.findRequiredViewAsType(source, R.id.sv_schedule, "field 'svSchedule'", SearchView.class);
        target.srlScheduleInfo = Utils.findRequiredViewAsType(source, R.id.srl_schedule_info, "field 'srlScheduleInfo'", SwipeRefreshLayout.class);
        target.rvScheduleInfoList = Utils.findRequiredViewAsType(source, R.id.rv_schedule_info_list, "field 'rvScheduleInfoList'", SwipeRecyclerView.class);
    }

    @Override
    public void unbind() {
        BicCamScheduleFragment target = this.target;
        // A second unbind is rejected, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlSearchView = null;
        target.svSchedule = null;
        target.srlScheduleInfo = null;
        target.rvScheduleInfoList = null;
    }
}
