/*
 * Binds seven views from an inflated layout into fields of a DeviceModelSettingFragment, and later
 * clears them. The constructor looks up each view by id in the given source view and assigns it to
 * the matching field. unbind releases the target and nulls the same fields, so the fragment holds
 * no view references afterwards.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DeviceModelSettingFragment_ViewBinding implements Unbinder {
    private DeviceModelSettingFragment target;

    public DeviceModelSettingFragment_ViewBinding(DeviceModelSettingFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the stated
        // class; the quoted field name is the text used in that error.
        target.clDeviceModelSetting = Utils.findRequiredViewAsType(source, R.id.cl_device_model_setting, "field 'clDeviceModelSetting'", ConstraintLayout.class);
        target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
        target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
        target.srlDeviceModel = Utils.findRequiredViewAsType(source, R.id.srl_device_model, "field 'srlDeviceModel'", SwipeRefreshLayout.class);
        target.rvDeviceModelList = Utils.findRequiredViewAsType(source, R.id.rv_device_model_list, "field 'rvDeviceModelList'", SwipeRecyclerView.class);
    }

    @Override
    public void unbind() {
        DeviceModelSettingFragment target = this.target;
        // The target reference doubles as the bound flag: after one unbind it is null, so a second
        // call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clDeviceModelSetting = null;
        target.rlHeadbar = null;
        target.navi_leftbtn_backarrow = null;
        target.tvTitle = null;
        target.btnBack = null;
        target.srlDeviceModel = null;
        target.rvDeviceModelList = null;
    }
}
