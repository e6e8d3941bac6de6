/*
 * Binds the views of UnProvisionScanFragment's layout to its annotated fields and releases them
 * again. The constructor looks up each view by id in the inflated source view and checks its type.
 * unbind sets every field back to null, and a second unbind throws IllegalStateException because
 * target has already been cleared.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class UnProvisionScanFragment_ViewBinding implements Unbinder {
  private UnProvisionScanFragment target;

  public UnProvisionScanFragment_ViewBinding(UnProvisionScanFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view is not of the
    // given class; the quoted text names the field in that error.
    target.clUnProvisionScan = Utils.findRequiredViewAsType(source, R.id.cl_un_provision_scan, "field 'clUnProvisionScan'", ConstraintLayout.class);
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
    target.clConnectLayout = Utils.findRequiredViewAsType(source, R.id.rlContentLayout, "field 'clConnectLayout'", ConstraintLayout.class);
    target.rvBleDevices = Utils.findRequiredViewAsType(source, R.id.rv_ble_devices, "field 'rvBleDevices'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    UnProvisionScanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    target.clUnProvisionScan = null;
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnOK = null;
    target.clConnectLayout = null;
    target.rvBleDevices = null;
  }
}
