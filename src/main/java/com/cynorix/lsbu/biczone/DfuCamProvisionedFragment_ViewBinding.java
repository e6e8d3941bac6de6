/*
 * Binds the DfuCamProvisionedFragment layout's views into the fragment's fields when its view is
 * created, and nulls them on unbind. Each lookup is required: a missing id or a view of the wrong
 * type stops binding at once, naming the field in the message. The fragment keeps the returned
 * Unbinder and calls unbind when its view goes away.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DfuCamProvisionedFragment_ViewBinding implements Unbinder {
  private DfuCamProvisionedFragment target;

  @UiThread
  public DfuCamProvisionedFragment_ViewBinding(DfuCamProvisionedFragment target, View source) {
    // The target is kept so unbind can reach the same fragment's fields later.
    this.target = target;

    target.clFileView = Utils.findRequiredViewAsType(source, R.id.cl_file_view, "field 'clFileView'", ConstraintLayout.class);
    target.tvFileNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_file_name_title, "field 'tvFileNameTitle'", TextView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.rlFileNameBottomLine = Utils.findRequiredViewAsType(source, R.id.rl_file_name_bottom_line, "field 'rlFileNameBottomLine'", RelativeLayout.class);
    target.btnFilePick = Utils.findRequiredViewAsType(source, R.id.btnFilePick, "field 'btnFilePick'", Button.class);
    target.clSearchView = Utils.findRequiredViewAsType(source, R.id.cl_search_view, "field 'clSearchView'", ConstraintLayout.class);
    // The search bar and sort button use the ids ending in _pd, not search_bar and btn_sort as in
    // the unprovisioned fragment's layout.
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar_pd, "field 'searchBar'", SearchView.class);
    target.btnSort = Utils.findRequiredViewAsType(source, R.id.btn_sort_pd, "field 'btnSort'", ImageView.class);
    target.rlSearchBottomLine = Utils.findRequiredViewAsType(source, R.id.rl_search_bottom_line, "field 'rlSearchBottomLine'", RelativeLayout.class);
    target.tvPressDeviceForDfu = Utils.findRequiredViewAsType(source, R.id.tv_press_device_for_dfu, "field 'tvPressDeviceForDfu'", TextView.class);
    target.rvProvisionList = Utils.findRequiredViewAsType(source, R.id.rv_provision_list, "field 'rvProvisionList'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    DfuCamProvisionedFragment target = this.target;
    // unbind works once only; the null target marks a binding that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the reference fields are nulled; the views themselves stay untouched.
    target.clFileView = null;
    target.tvFileNameTitle = null;
    target.tvFileName = null;
    target.rlFileNameBottomLine = null;
    target.btnFilePick = null;
    target.clSearchView = null;
    target.searchBar = null;
    target.btnSort = null;
    target.rlSearchBottomLine = null;
    target.tvPressDeviceForDfu = null;
    target.rvProvisionList = null;
  }
}
