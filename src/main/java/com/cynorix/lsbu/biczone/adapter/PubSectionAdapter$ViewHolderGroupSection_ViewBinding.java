/*
 * Binds the title TextView of a group-section row into its holder and clears it on unbind. A
 * second unbind throws.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

public class PubSectionAdapter$ViewHolderGroupSection_ViewBinding implements Unbinder {
  private PubSectionAdapter.ViewHolderGroupSection target;

  public PubSectionAdapter$ViewHolderGroupSection_ViewBinding(
      PubSectionAdapter.ViewHolderGroupSection target, View source) {
    this.target = target;

    // The lookup fails at construction if the view is missing or is not a TextView.
    target.sceneGroupSectionTitle = Utils.findRequiredViewAsType(source, R.id.scene_group_section_title, "field 'sceneGroupSectionTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PubSectionAdapter.ViewHolderGroupSection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sceneGroupSectionTitle = null;
  }
}
