/*
 * Links the section title TextView of a device-section row to its holder and clears that reference
 * on unbind. A binding can be unbound only once.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

public class PubSectionAdapter$ViewHolderDeviceSection_ViewBinding implements Unbinder {
  private PubSectionAdapter.ViewHolderDeviceSection target;

  public PubSectionAdapter$ViewHolderDeviceSection_ViewBinding(
      PubSectionAdapter.ViewHolderDeviceSection target, View source) {
    this.target = target;

    target.sceneDeviceSectionTitle = Utils.findRequiredViewAsType(source, R.id.scene_device_section_title, "field 'sceneDeviceSectionTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PubSectionAdapter.ViewHolderDeviceSection target = this.target;
    // target is nulled first, so any later unbind call fails here instead of touching the holder
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sceneDeviceSectionTitle = null;
  }
}
