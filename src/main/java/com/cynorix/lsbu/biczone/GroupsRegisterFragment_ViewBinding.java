/*
 * Fills the seven view fields of a GroupsRegisterFragment from an inflated layout and releases
 * them again. The constructor must run on the UI thread once the layout containing every listed id
 * exists. If an id is missing or its view is of another class, ButterKnife's
 * findRequiredViewAsType throws IllegalStateException naming the field.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GroupsRegisterFragment_ViewBinding implements Unbinder {
  private GroupsRegisterFragment target;

  @UiThread
  public GroupsRegisterFragment_ViewBinding(GroupsRegisterFragment target, View source) {
    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnSortGp = Utils.findRequiredViewAsType(source, R.id.btn_sort_gp, "field 'btnSortGp'", ImageView.class);
    target.rlSearchView = Utils.findRequiredViewAsType(source, R.id.rl_search_view, "field 'rlSearchView'", RelativeLayout.class);
    target.svGroup = Utils.findRequiredViewAsType(source, R.id.sv_group, "field 'svGroup'", SearchView.class);
    target.rvGroups = Utils.findRequiredViewAsType(source, R.id.rv_group_list, "field 'rvGroups'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind works once: it nulls the stored target first, so a second call throws. It then drops
    // each view reference so the views can be collected while the fragment object remains.
    GroupsRegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnSortGp = null;
    target.rlSearchView = null;
    target.svGroup = null;
    target.rvGroups = null;
  }
}
