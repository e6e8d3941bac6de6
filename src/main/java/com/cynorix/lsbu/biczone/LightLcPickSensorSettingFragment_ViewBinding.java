/*
 * Fills the view fields of LightLcPickSensorSettingFragment from an inflated root by id and type,
 * and nulls them again on unbind. A second unbind throws, because the first call clears target
 * before touching the fields.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LightLcPickSensorSettingFragment_ViewBinding implements Unbinder {
  private LightLcPickSensorSettingFragment target;

  public LightLcPickSensorSettingFragment_ViewBinding(LightLcPickSensorSettingFragment target,
      View source) {
    this.target = target;

    // If an id is missing under source, or the view there has another class, the lookup throws and
    // names the field in its message.
    target.clSearchView = Utils.findRequiredViewAsType(source, R.id.cl_search_view, "field 'clSearchView'", ConstraintLayout.class);
    target.svDeviceName = Utils.findRequiredViewAsType(source, R.id.sv_device_name, "field 'svDeviceName'", SearchView.class);
    target.btnSort = Utils.findRequiredViewAsType(source, R.id.btn_sort, "field 'btnSort'", ImageView.class);
    target.rvExternalSensorList = Utils.findRequiredViewAsType(source, R.id.rv_external_sensor_list, "field 'rvExternalSensorList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LightLcPickSensorSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are nulled only after target is cleared, so a repeated call stops at the check above.
    target.clSearchView = null;
    target.svDeviceName = null;
    target.btnSort = null;
    target.rvExternalSensorList = null;
  }
}
