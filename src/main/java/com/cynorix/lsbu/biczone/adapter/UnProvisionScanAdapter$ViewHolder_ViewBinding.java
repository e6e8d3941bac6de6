/*
 * Binds the five views of an unprovisioned-device scan row to the ViewHolder fields of the same
 * names, and clears them again. The constructor looks up each view by resource id in the inflated
 * row. unbind nulls those fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;
import com.suke.widget.SwitchButton;

public final class UnProvisionScanAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UnProvisionScanAdapter.ViewHolder target;

  public UnProvisionScanAdapter$ViewHolder_ViewBinding(UnProvisionScanAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the row or the view has another type,
    // and puts the quoted field name in that error.
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.deviceUuid = Utils.findRequiredViewAsType(source, R.id.device_uuid, "field 'deviceUuid'", TextView.class);
    target.deviceRssi = Utils.findRequiredViewAsType(source, R.id.device_rssi, "field 'deviceRssi'", TextView.class);
    target.iconCheck = Utils.findRequiredViewAsType(source, R.id.icon_check, "field 'iconCheck'", ImageView.class);
    target.swBeaconOnOff = Utils.findRequiredViewAsType(source, R.id.sw_beacon_on_off, "field 'swBeaconOnOff'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    UnProvisionScanAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceUuid = null;
    target.deviceRssi = null;
    target.iconCheck = null;
    target.swBeaconOnOff = null;
  }
}
