/*
 * Connects ViewHolderGroupSection's sceneGroupSectionTitle field to the TextView with id
 * scene_group_section_title in the header row, and clears it again in unbind. ButterKnife.bind
 * reaches this class from the holder's constructor.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

public class MultiGroupScenesAdapter$ViewHolderGroupSection_ViewBinding implements Unbinder {
  private MultiGroupScenesAdapter.ViewHolderGroupSection target;

  public MultiGroupScenesAdapter$ViewHolderGroupSection_ViewBinding(
      MultiGroupScenesAdapter.ViewHolderGroupSection target, View source) {
    this.target = target;

    // The lookup runs at once, so a row layout without this TextView fails when the holder is
    // built.
    target.sceneGroupSectionTitle = Utils.findRequiredViewAsType(source, R.id.scene_group_section_title, "field 'sceneGroupSectionTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiGroupScenesAdapter.ViewHolderGroupSection target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sceneGroupSectionTitle = null;
  }
}
