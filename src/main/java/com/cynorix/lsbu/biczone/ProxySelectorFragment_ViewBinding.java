/*
 * Looks up each view that ProxySelectorFragment displays inside a given root view and stores it in
 * the fragment's matching field, then clears those fields again on request. The constructor does
 * every lookup at once, so the fragment's fields are usable as soon as it returns. unbind reverses
 * this by nulling each field the constructor set and dropping its own reference to the fragment.
 * The object is single-use: once unbind has run, a second call throws.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.cynorix.lsbu.biczone.view.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ProxySelectorFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null, and that null is how a
   * repeated unbind is detected.
   */
  private ProxySelectorFragment target;

  public ProxySelectorFragment_ViewBinding(ProxySelectorFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class.
    // The quoted text names the field in that error message, so a layout change fails here rather
    // than later as a null field.
    target.clProxySelector = Utils.findRequiredViewAsType(source, R.id.cl_proxy_selector, "field 'clProxySelector'", ConstraintLayout.class);
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.clConnectLayout = Utils.findRequiredViewAsType(source, R.id.cl_connect_layout, "field 'clConnectLayout'", ConstraintLayout.class);
    target.connectImage = Utils.findRequiredViewAsType(source, R.id.connect_image, "field 'connectImage'", ImageView.class);
    target.scanIndicator = Utils.findRequiredViewAsType(source, R.id.scan_indicator, "field 'scanIndicator'", AVLoadingIndicatorView.class);
    target.clProxyAuto = Utils.findRequiredViewAsType(source, R.id.cl_proxy_auto, "field 'clProxyAuto'", ConstraintLayout.class);
    target.tvProxy = Utils.findRequiredViewAsType(source, R.id.tv_proxy, "field 'tvProxy'", TextView.class);
    target.swProxyAuto = Utils.findRequiredViewAsType(source, R.id.sw_proxy_auto, "field 'swProxyAuto'", SwitchButton.class);
    target.clSearchView = Utils.findRequiredViewAsType(source, R.id.cl_search_view, "field 'clSearchView'", ConstraintLayout.class);
    target.svSearchView = Utils.findRequiredViewAsType(source, R.id.sv_search_view, "field 'svSearchView'", SearchView.class);
    target.btnSort = Utils.findRequiredViewAsType(source, R.id.btn_sort, "field 'btnSort'", ImageView.class);
    target.tvSelectHeader = Utils.findRequiredViewAsType(source, R.id.tv_select_header, "field 'tvSelectHeader'", TextView.class);
    target.srlProvision = Utils.findRequiredViewAsType(source, R.id.srl_provision, "field 'srlProvision'", SwipeRefreshLayout.class);
    target.rvProvisionList = Utils.findRequiredViewAsType(source, R.id.rv_provision_list, "field 'rvProvisionList'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    ProxySelectorFragment target = this.target;
    // A null target means unbind already ran on this object, and the exception makes double
    // unbinding visible instead of ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be released while the fragment itself lives on. This list
    // matches the constructor's assignments one to one, so a field added there needs a line here
    // too.
    target.clProxySelector = null;
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.clConnectLayout = null;
    target.connectImage = null;
    target.scanIndicator = null;
    target.clProxyAuto = null;
    target.tvProxy = null;
    target.swProxyAuto = null;
    target.clSearchView = null;
    target.svSearchView = null;
    target.btnSort = null;
    target.tvSelectHeader = null;
    target.srlProvision = null;
    target.rvProvisionList = null;
  }
}
