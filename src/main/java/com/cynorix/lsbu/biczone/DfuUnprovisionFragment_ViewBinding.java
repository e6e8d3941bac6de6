/*
 * Binds the fragment's annotated view fields to an inflated layout and clears them again. The
 * constructor looks up each view by ID in the given root and assigns it to the target. unbind sets
 * every field and the target reference to null, so the binding can be released only once.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DfuUnprovisionFragment_ViewBinding implements Unbinder {
  private DfuUnprovisionFragment target;

  @UiThread
  public DfuUnprovisionFragment_ViewBinding(DfuUnprovisionFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the ID is absent or the
    // view has another type, so the layout must hold all eleven views.
    target.clDfuUnprovision = Utils.findRequiredViewAsType(source, R.id.cl_dfu_unprovision, "field 'clDfuUnprovision'", ConstraintLayout.class);
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageView.class);
    target.clSearchView = Utils.findRequiredViewAsType(source, R.id.cl_search_view, "field 'clSearchView'", ConstraintLayout.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchView.class);
    target.btnSort = Utils.findRequiredViewAsType(source, R.id.btn_sort, "field 'btnSort'", ImageView.class);
    target.rlSearchBottomLine = Utils.findRequiredViewAsType(source, R.id.rl_search_bottom_line, "field 'rlSearchBottomLine'", RelativeLayout.class);
    target.rvUnprovisionList = Utils.findRequiredViewAsType(source, R.id.rv_unprovision_list, "field 'rvUnprovisionList'", SwipeRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DfuUnprovisionFragment target = this.target;
    // A second unbind finds target null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.clDfuUnprovision = null;
    target.rlHeadbar = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnOK = null;
    target.btnRefresh = null;
    target.clSearchView = null;
    target.searchBar = null;
    target.btnSort = null;
    target.rlSearchBottomLine = null;
    target.rvUnprovisionList = null;
  }
}
