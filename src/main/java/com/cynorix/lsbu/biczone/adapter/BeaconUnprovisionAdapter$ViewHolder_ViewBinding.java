/*
 * Binds the view fields of a BeaconUnprovisionAdapter.ViewHolder to the views of one inflated row
 * and clears them again. The constructor looks up all seven views by id and stores them straight
 * into the holder, and unbind nulls each of them. An instance is meant to be unbound once after it
 * is constructed.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;
import com.suke.widget.SwitchButton;

@SuppressWarnings("ALL")
public final class BeaconUnprovisionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BeaconUnprovisionAdapter.ViewHolder target;

  public BeaconUnprovisionAdapter$ViewHolder_ViewBinding(BeaconUnprovisionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the row or the view has a different
    // class, and the quoted field description is used in that error message.
    target.deviceAddress = Utils.findRequiredViewAsType(source, R.id.device_address, "field 'deviceAddress'", TextView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.deviceRssi = Utils.findRequiredViewAsType(source, R.id.device_rssi, "field 'deviceRssi'", TextView.class);
    target.btnCheck = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'btnCheck'", Button.class);
    target.iconRect = Utils.findRequiredViewAsType(source, R.id.icon_rect, "field 'iconRect'", ImageView.class);
    target.iconCheck = Utils.findRequiredViewAsType(source, R.id.icon_check, "field 'iconCheck'", ImageView.class);
    target.swBeaconOnOff = Utils.findRequiredViewAsType(source, R.id.sw_beacon_on_off, "field 'swBeaconOnOff'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    BeaconUnprovisionAdapter.ViewHolder target = this.target;
    // The stored target is nulled just below, so a second unbind call always lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceAddress = null;
    target.deviceName = null;
    target.deviceRssi = null;
    target.btnCheck = null;
    target.iconRect = null;
    target.iconCheck = null;
    target.swBeaconOnOff = null;
  }
}
