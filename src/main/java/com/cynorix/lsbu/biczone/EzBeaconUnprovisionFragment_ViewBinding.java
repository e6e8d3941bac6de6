/*
 * Finds the unprovisioned-node fragment's search, name, check-control, refresh and list views by
 * id in the inflated root and stores them in the fragment's fields; unbind nulls the same fields.
 * The fragment uses these fields from its listeners and scan callbacks, so after unbind those
 * paths would meet null views.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class EzBeaconUnprovisionFragment_ViewBinding implements Unbinder {
  private EzBeaconUnprovisionFragment target;

  /**
   * Each lookup throws if the layout lacks the id or the view has a different type, and the
   * message names the field.
   */
  public EzBeaconUnprovisionFragment_ViewBinding(EzBeaconUnprovisionFragment target, View source) {
    this.target = target;

    target.rlSearchView = Utils.findRequiredViewAsType(source, R.id.rl_search_view, "field 'rlSearchView'", RelativeLayout.class);
    target.svUuid = Utils.findRequiredViewAsType(source, R.id.sv_uuid, "field 'svUuid'", SearchView.class);
    target.editTextName = Utils.findRequiredViewAsType(source, R.id.editText_name, "field 'editTextName'", EditText.class);
    target.iconRect = Utils.findRequiredViewAsType(source, R.id.icon_rect, "field 'iconRect'", ImageView.class);
    target.iconCheck = Utils.findRequiredViewAsType(source, R.id.icon_check, "field 'iconCheck'", ImageView.class);
    target.tvCheckCount = Utils.findRequiredViewAsType(source, R.id.tv_check_count, "field 'tvCheckCount'", TextView.class);
    target.btnAllCheck = Utils.findRequiredViewAsType(source, R.id.btn_all_check, "field 'btnAllCheck'", Button.class);
    target.srlUnprovision = Utils.findRequiredViewAsType(source, R.id.srl_unprovision, "field 'srlUnprovision'", SwipeRefreshLayout.class);
    target.rvUnprovisionList = Utils.findRequiredViewAsType(source, R.id.rv_unprovision_list, "field 'rvUnprovisionList'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    EzBeaconUnprovisionFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the fragment's references to the views of the destroyed layout.
    target.rlSearchView = null;
    target.svUuid = null;
    target.editTextName = null;
    target.iconRect = null;
    target.iconCheck = null;
    target.tvCheckCount = null;
    target.btnAllCheck = null;
    target.srlUnprovision = null;
    target.rvUnprovisionList = null;
  }
}
