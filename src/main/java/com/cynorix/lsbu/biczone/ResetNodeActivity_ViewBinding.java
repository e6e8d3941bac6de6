/*
 * Binds the views of the reset-node screen into fields of ResetNodeActivity by resource id, and
 * clears those fields again on unbind. Construction runs the lookups once, each checked for
 * presence and type, and unbind reverses them and then hands off to the base binding. The held
 * target reference is the shared state: it is set by the constructor and nulled by unbind, so each
 * binding can be cleared only once.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.SearchableSpinner.SearchableSpinner;

public class ResetNodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private ResetNodeActivity target;

  public ResetNodeActivity_ViewBinding(ResetNodeActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ResetNodeActivity_ViewBinding(ResetNodeActivity target, View source) {
    super(target, source.getContext());

    this.target = target;

    // Each lookup is required: ButterKnife throws if the id is absent from the source tree or the
    // view is not of the given class, and the quoted field name appears in that error.
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvSingleDeviceTitle = Utils.findRequiredViewAsType(source, R.id.tv_single_device_title, "field 'tvSingleDeviceTitle'", TextView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.btnQrCode = Utils.findRequiredViewAsType(source, R.id.btn_qr_code, "field 'btnQrCode'", Button.class);
    // The cast is checked against the app's own SearchableSpinner, so the layout must declare that
    // exact view type at this id.
    target.spDeviceList = Utils.findRequiredViewAsType(source, R.id.sp_device_list, "field 'spDeviceList'", SearchableSpinner.class);
    // Bound as a ConstraintLayout, so changing this container's type in the layout breaks binding
    // at construction time.
    target.rlDeviceIdentifier = Utils.findRequiredViewAsType(source, R.id.rl_device_identifier, "field 'rlDeviceIdentifier'", ConstraintLayout.class);
    target.tvDeviceIdentifierTitle = Utils.findRequiredViewAsType(source, R.id.tv_device_identifier_title, "field 'tvDeviceIdentifierTitle'", TextView.class);
    target.etDeviceIdentifierValue = Utils.findRequiredViewAsType(source, R.id.et_device_identifier_value, "field 'etDeviceIdentifierValue'", EditText.class);
    target.btnResetDevice = Utils.findRequiredViewAsType(source, R.id.btn_reset_device, "field 'btnResetDevice'", Button.class);
    target.btnDfuDevice = Utils.findRequiredViewAsType(source, R.id.btn_dfu_device, "field 'btnDfuDevice'", Button.class);
    target.btnDfuPage = Utils.findRequiredViewAsType(source, R.id.btn_dfu_page, "field 'btnDfuPage'", Button.class);
    target.tvBroadcastAllTitle = Utils.findRequiredViewAsType(source, R.id.tv_broadcast_all_title, "field 'tvBroadcastAllTitle'", TextView.class);
    target.btnResetBeacon = Utils.findRequiredViewAsType(source, R.id.btn_reset_beacon, "field 'btnResetBeacon'", Button.class);
    target.btnDfuBeacon = Utils.findRequiredViewAsType(source, R.id.btn_dfu_beacon, "field 'btnDfuBeacon'", Button.class);
    target.btnDfuCam = Utils.findRequiredViewAsType(source, R.id.btn_dfu_cam, "field 'btnDfuCam'", Button.class);
    target.btnRestoreArtifact = Utils.findRequiredViewAsType(source, R.id.btn_restore_artifact, "field 'btnRestoreArtifact'", Button.class);
    target.tvFactoryResetTitle = Utils.findRequiredViewAsType(source, R.id.tv_factory_reset_title, "field 'tvFactoryResetTitle'", TextView.class);
    target.btnResetAll = Utils.findRequiredViewAsType(source, R.id.btn_reset_all, "field 'btnResetAll'", Button.class);
  }

  @Override
  public void unbind() {
    ResetNodeActivity target = this.target;
    // Calling unbind a second time reaches this check and throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind sees the binding as already released.
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.tvSingleDeviceTitle = null;
    target.tvDeviceName = null;
    target.btnQrCode = null;
    target.spDeviceList = null;
    target.rlDeviceIdentifier = null;
    target.tvDeviceIdentifierTitle = null;
    target.etDeviceIdentifierValue = null;
    target.btnResetDevice = null;
    target.btnDfuDevice = null;
    target.btnDfuPage = null;
    target.tvBroadcastAllTitle = null;
    target.btnResetBeacon = null;
    target.btnDfuBeacon = null;
    target.btnDfuCam = null;
    target.btnRestoreArtifact = null;
    target.tvFactoryResetTitle = null;
    target.btnResetAll = null;

    // The base binding is released last, after every field of this subclass is nulled.
    super.unbind();
  }
}
