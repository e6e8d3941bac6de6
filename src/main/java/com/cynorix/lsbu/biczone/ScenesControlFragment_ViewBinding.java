/*
 * Connects ScenesControlFragment's scene list, group container and group list fields to views
 * found under a root view, and clears them again on unbind.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ScenesControlFragment_ViewBinding implements Unbinder {
  private ScenesControlFragment target;

  public ScenesControlFragment_ViewBinding(ScenesControlFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is of another type, and the quoted text
    // names the field in that error.
    target.rvScenes = Utils.findRequiredViewAsType(source, R.id.recycler_view_scenes, "field 'rvScenes'", RecyclerView.class);
    target.clGroupList = Utils.findRequiredViewAsType(source, R.id.cl_group_list, "field 'clGroupList'", ConstraintLayout.class);
    target.rvGroups = Utils.findRequiredViewAsType(source, R.id.recycler_view_groups, "field 'rvGroups'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScenesControlFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvScenes = null;
    target.clGroupList = null;
    target.rvGroups = null;
  }
}
