/*
 * Looks up each bound view of RestoreArtifactActivity by id, assigns it to the matching field, and
 * sets those fields back to null on unbind.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class RestoreArtifactActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RestoreArtifactActivity target;

  public RestoreArtifactActivity_ViewBinding(RestoreArtifactActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  public RestoreArtifactActivity_ViewBinding(RestoreArtifactActivity target, View source) {
    super(target, source.getContext());

    this.target = target;

    // Each lookup requires the view to exist with the given type, and the field text names the
    // field in the error if it does not.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.clSearchView = Utils.findRequiredViewAsType(source, R.id.cl_search_view, "field 'clSearchView'", ConstraintLayout.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar_pd, "field 'searchBar'", SearchView.class);
    target.btnSort = Utils.findRequiredViewAsType(source, R.id.btn_sort_pd, "field 'btnSort'", ImageView.class);
    target.rlSearchBottomLine = Utils.findRequiredViewAsType(source, R.id.rl_search_bottom_line, "field 'rlSearchBottomLine'", RelativeLayout.class);
    target.tvPressDeviceForDfu = Utils.findRequiredViewAsType(source, R.id.tv_press_device_for_dfu, "field 'tvPressDeviceForDfu'", TextView.class);
    target.rvRestoreList = Utils.findRequiredViewAsType(source, R.id.rv_restore_list, "field 'rvRestoreList'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    RestoreArtifactActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnBack = null;
    target.clSearchView = null;
    target.searchBar = null;
    target.btnSort = null;
    target.rlSearchBottomLine = null;
    target.tvPressDeviceForDfu = null;
    target.rvRestoreList = null;

    // The superclass's bindings are released only after this class's fields are cleared.
    super.unbind();
  }
}
