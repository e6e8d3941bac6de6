/*
 * Binds the views of a fragment's layout to the fragment's fields, and later clears them. The
 * constructor looks up each view by resource id under the given root view, casts it to the field's
 * type and assigns it to the matching fragment field. unbind() resets every one of those fields to
 * null. The binding holds the fragment reference until unbind(), which may run only once.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DevDebugBeaconPageFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields receive the views; it is null once unbind() has run, and that is how
   * a repeated call is detected.
   */
  private DevDebugBeaconPageFragment target;

  /**
   * The source is the root of the inflated layout, and every id below is searched for under it.
   */
  public DevDebugBeaconPageFragment_ViewBinding(DevDebugBeaconPageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted field name is put in that error message.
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
    // The fragment is copied to a local first so the field can be cleared before the views are
    // nulled through it.
    DevDebugBeaconPageFragment target = this.target;
    // A second call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is reset, so the fragment keeps no references to
    // views from its discarded layout.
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
