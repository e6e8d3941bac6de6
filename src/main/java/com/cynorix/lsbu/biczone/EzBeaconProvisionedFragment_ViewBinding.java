/*
 * Finds the provisioned-node fragment's list view by id in the inflated root and assigns it to the
 * fragment's field; unbind clears it and throws if called a second time.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class EzBeaconProvisionedFragment_ViewBinding implements Unbinder {
  private EzBeaconProvisionedFragment target;

  /**
   * Throws if the layout lacks the required list id.
   */
  public EzBeaconProvisionedFragment_ViewBinding(EzBeaconProvisionedFragment target, View source) {
    this.target = target;

    target.rvProvisionList = Utils.findRequiredViewAsType(source, R.id.rv_provision_list, "field 'rvProvisionList'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    EzBeaconProvisionedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProvisionList = null;
  }
}
