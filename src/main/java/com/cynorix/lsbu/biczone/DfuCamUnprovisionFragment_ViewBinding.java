/*
 * Binds the DfuCamUnprovisionFragment layout's views into the fragment's fields and nulls them on
 * unbind. Each view is required, so a missing id or a wrong view type stops binding, naming the
 * field.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DfuCamUnprovisionFragment_ViewBinding implements Unbinder {
  private DfuCamUnprovisionFragment target;

  @UiThread
  public DfuCamUnprovisionFragment_ViewBinding(DfuCamUnprovisionFragment target, View source) {
    // The target is kept so unbind can clear the same fragment's fields.
    this.target = target;

    target.clSearchView = Utils.findRequiredViewAsType(source, R.id.cl_search_view, "field 'clSearchView'", ConstraintLayout.class);
    // These are the plain search_bar and btn_sort ids, not the _pd ids used in the provisioned
    // layout.
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchView.class);
    target.btnSort = Utils.findRequiredViewAsType(source, R.id.btn_sort, "field 'btnSort'", ImageView.class);
    target.rlSearchBottomLine = Utils.findRequiredViewAsType(source, R.id.rl_search_bottom_line, "field 'rlSearchBottomLine'", RelativeLayout.class);
    target.rvUnprovisionList = Utils.findRequiredViewAsType(source, R.id.rv_unprovision_list, "field 'rvUnprovisionList'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    DfuCamUnprovisionFragment target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clSearchView = null;
    target.searchBar = null;
    target.btnSort = null;
    target.rlSearchBottomLine = null;
    target.rvUnprovisionList = null;
  }
}
