/*
 * Connects ViewHolderSingleSection's sceneDeviceSectionTitle field to the TextView with id
 * scene_device_section_title in the device header row, and clears it again in unbind.
 * ButterKnife.bind reaches this class from the holder's constructor.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

public class MultiGroupScenesAdapter$ViewHolderSingleSection_ViewBinding implements Unbinder {
  private MultiGroupScenesAdapter.ViewHolderSingleSection target;

  public MultiGroupScenesAdapter$ViewHolderSingleSection_ViewBinding(
      MultiGroupScenesAdapter.ViewHolderSingleSection target, View source) {
    this.target = target;

    // The lookup runs at once, so a header layout without this TextView fails when the holder is
    // built.
    target.sceneDeviceSectionTitle = Utils.findRequiredViewAsType(source, R.id.scene_device_section_title, "field 'sceneDeviceSectionTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiGroupScenesAdapter.ViewHolderSingleSection target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sceneDeviceSectionTitle = null;
  }
}
