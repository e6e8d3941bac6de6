/*
 * Looks up the four text views of a temperature row by id, stores them on the holder, and clears
 * them again on unbind. The constructor fills the fields, and unbind may then run only once.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

public final class BicCamTempTimeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BicCamTempTimeAdapter.ViewHolder target;

  public BicCamTempTimeAdapter$ViewHolder_ViewBinding(BicCamTempTimeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or the view is not a
    // TextView. The quoted field name is used only in that error message.
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.deviceDefaultNameAddress = Utils.findRequiredViewAsType(source, R.id.device_default_name_address, "field 'deviceDefaultNameAddress'", TextView.class);
    target.deviceTime = Utils.findRequiredViewAsType(source, R.id.device_time, "field 'deviceTime'", TextView.class);
    target.deviceTemp = Utils.findRequiredViewAsType(source, R.id.device_temp, "field 'deviceTemp'", TextView.class);
  }

  @Override
  public void unbind() {
    BicCamTempTimeAdapter.ViewHolder target = this.target;
    // The first unbind sets target to null, so a second call ends here with an exception instead
    // of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceDefaultNameAddress = null;
    target.deviceTime = null;
    target.deviceTemp = null;
  }
}
