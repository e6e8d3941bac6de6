/*
 * Connects a DevDebugBeaconFragment's view fields to the views of an inflated layout, and later
 * releases them. The constructor looks up each view by id under the given root using Butter
 * Knife's findRequiredViewAsType, which fails if a view is absent or of another type and quotes
 * the field name in its message. unbind clears the fields and the stored target, so it belongs
 * after construction and can succeed only once per binding.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Implements Butter Knife's Unbinder, so whoever holds this object calls unbind to undo the
 * bindings made in the constructor.
 */
public class DevDebugBeaconFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled; it becomes null after unbind, and that null is how a
   * repeated unbind is detected.
   */
  private DevDebugBeaconFragment target;

  /**
   * All twenty lookups run eagerly here, so the layout inflated into source must already contain
   * every one of these ids when this object is built.
   */
  public DevDebugBeaconFragment_ViewBinding(DevDebugBeaconFragment target, View source) {
    this.target = target;

    target.clDevDebugBeacon = Utils.findRequiredViewAsType(source, R.id.cl_dev_debug_beacon, "field 'clDevDebugBeacon'", ConstraintLayout.class);
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvBeaconPrefix = Utils.findRequiredViewAsType(source, R.id.tv_beacon_prefix, "field 'tvBeaconPrefix'", TextView.class);
    target.tvBeaconPrefixValue = Utils.findRequiredViewAsType(source, R.id.tv_beacon_prefix_value, "field 'tvBeaconPrefixValue'", TextView.class);
    target.rlBeaconPrefixValueLine = Utils.findRequiredViewAsType(source, R.id.rl_beacon_prefix_value_line, "field 'rlBeaconPrefixValueLine'", RelativeLayout.class);
    target.tvBeaconMajor = Utils.findRequiredViewAsType(source, R.id.tv_beacon_major, "field 'tvBeaconMajor'", TextView.class);
    target.etBeaconMajor = Utils.findRequiredViewAsType(source, R.id.et_beacon_major, "field 'etBeaconMajor'", EditText.class);
    target.rlBeaconMajorValueLine = Utils.findRequiredViewAsType(source, R.id.rl_beacon_major_value_line, "field 'rlBeaconMajorValueLine'", RelativeLayout.class);
    target.tvBeaconMinor = Utils.findRequiredViewAsType(source, R.id.tv_beacon_minor, "field 'tvBeaconMinor'", TextView.class);
    target.etBeaconMinor = Utils.findRequiredViewAsType(source, R.id.et_beacon_minor, "field 'etBeaconMinor'", EditText.class);
    target.rlBeaconMinorValueLine = Utils.findRequiredViewAsType(source, R.id.rl_beacon_minor_value_line, "field 'rlBeaconMinorValueLine'", RelativeLayout.class);
    target.tvBeaconUuid = Utils.findRequiredViewAsType(source, R.id.tv_beacon_uuid, "field 'tvBeaconUuid'", TextView.class);
    target.swBeaconBroadcast = Utils.findRequiredViewAsType(source, R.id.sw_beacon_broadcast, "field 'swBeaconBroadcast'", SwitchButton.class);
    target.rlSearchView = Utils.findRequiredViewAsType(source, R.id.rl_search_view, "field 'rlSearchView'", RelativeLayout.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchView.class);
    target.srlUnprovision = Utils.findRequiredViewAsType(source, R.id.srl_unprovision, "field 'srlUnprovision'", SwipeRefreshLayout.class);
    target.rvUnprovisionList = Utils.findRequiredViewAsType(source, R.id.rv_unprovision_list, "field 'rvUnprovisionList'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so the fields below are
    // cleared through the local and any later call hits the check.
    DevDebugBeaconFragment target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the fragment from holding on to views of a layout that is no
    // longer in use.
    target.clDevDebugBeacon = null;
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.tvBeaconPrefix = null;
    target.tvBeaconPrefixValue = null;
    target.rlBeaconPrefixValueLine = null;
    target.tvBeaconMajor = null;
    target.etBeaconMajor = null;
    target.rlBeaconMajorValueLine = null;
    target.tvBeaconMinor = null;
    target.etBeaconMinor = null;
    target.rlBeaconMinorValueLine = null;
    target.tvBeaconUuid = null;
    target.swBeaconBroadcast = null;
    target.rlSearchView = null;
    target.searchBar = null;
    target.srlUnprovision = null;
    target.rvUnprovisionList = null;
  }
}
