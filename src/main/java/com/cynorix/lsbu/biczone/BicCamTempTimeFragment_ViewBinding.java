/*
 * Connects the fragment's four annotated view fields to views found under a given root, and clears
 * them again on unbind.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class BicCamTempTimeFragment_ViewBinding implements Unbinder {
  private BicCamTempTimeFragment target;

  /**
   * Each lookup throws if the id is missing under the root or the view has another type, so the
   * layout must contain all four views.
   */
  @UiThread
  public BicCamTempTimeFragment_ViewBinding(BicCamTempTimeFragment target, View source) {
    this.target = target;

    target.rlSearchView = Utils.findRequiredViewAsType(source, R.id.rl_search_View, "field 'rlSearchView'", RelativeLayout.class);
    target.svTempTime = Utils.findRequiredViewAsType(source, R.id.sv_temp_time, "field 'svTempTime'", SearchView.class);
    target.srlTempTimeInfo = Utils.findRequiredViewAsType(source, R.id.srl_temp_time_info, "field 'srlTempTimeInfo'", SwipeRefreshLayout.class);
    target.rvTempTimeInfoList = Utils.findRequiredViewAsType(source, R.id.rv_temp_time_info_list, "field 'rvTempTimeInfoList'", SwipeRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException; nulling the fields
    // afterwards leaves the fragment holding no views.
    BicCamTempTimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlSearchView = null;
    target.svTempTime = null;
    target.srlTempTimeInfo = null;
    target.rvTempTimeInfoList = null;
  }
}
