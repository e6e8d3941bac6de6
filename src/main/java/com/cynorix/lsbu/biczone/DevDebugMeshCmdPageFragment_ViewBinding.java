/*
 * Connects the views of a mesh command debug page layout to the view fields of a
 * DevDebugMeshCmdPageFragment, and later disconnects them. The constructor looks up each view by
 * resource id in the given root and assigns it to the matching fragment field. unbind sets the
 * same fields back to null. Each binding object can be unbound once, because the first unbind
 * clears target and any later call throws.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

public class DevDebugMeshCmdPageFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind runs; a null value here marks the binding as already
   * cleared.
   */
  private DevDebugMeshCmdPageFragment target;

  /**
   * Runs every lookup at once, so source must be the fully inflated root that contains all
   * nineteen ids.
   */
  public DevDebugMeshCmdPageFragment_ViewBinding(DevDebugMeshCmdPageFragment target, View source) {
    this.target = target;

    // If a view is missing or has a different widget type, ButterKnife throws; the quoted field
    // name appears only in that error message.
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvAddressValue = Utils.findRequiredViewAsType(source, R.id.tv_address_value, "field 'tvAddressValue'", TextView.class);
    target.tvOpCode = Utils.findRequiredViewAsType(source, R.id.tv_op_code, "field 'tvOpCode'", TextView.class);
    target.etOpCodeValue = Utils.findRequiredViewAsType(source, R.id.et_op_code_value, "field 'etOpCodeValue'", EditText.class);
    target.tvUseAppKey = Utils.findRequiredViewAsType(source, R.id.tv_use_app_key, "field 'tvUseAppKey'", TextView.class);
    target.swUseAppKey = Utils.findRequiredViewAsType(source, R.id.sw_use_app_key, "field 'swUseAppKey'", SwitchButton.class);
    target.tvPayload = Utils.findRequiredViewAsType(source, R.id.tv_payload, "field 'tvPayload'", TextView.class);
    target.etPayload = Utils.findRequiredViewAsType(source, R.id.et_payload, "field 'etPayload'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);
    target.tvResponseMessage = Utils.findRequiredViewAsType(source, R.id.tv_response_message, "field 'tvResponseMessage'", TextView.class);
    target.tvResponseMessageOpcode = Utils.findRequiredViewAsType(source, R.id.tv_response_message_opcode, "field 'tvResponseMessageOpcode'", TextView.class);
    target.etResponseText = Utils.findRequiredViewAsType(source, R.id.et_response_text, "field 'etResponseText'", EditText.class);
    target.rlResponseBottomLine = Utils.findRequiredViewAsType(source, R.id.rl_response_bottom_line, "field 'rlResponseBottomLine'", RelativeLayout.class);
    target.tvProvisionerAddress = Utils.findRequiredViewAsType(source, R.id.tv_provisioner_address, "field 'tvProvisionerAddress'", TextView.class);
    target.etProvisionerAddress = Utils.findRequiredViewAsType(source, R.id.et_provisioner_address, "field 'etProvisionerAddress'", EditText.class);
    target.btnSetPa = Utils.findRequiredViewAsType(source, R.id.btn_set_pa, "field 'btnSetPa'", Button.class);
    target.tvSequenceNumber = Utils.findRequiredViewAsType(source, R.id.tv_sequence_number, "field 'tvSequenceNumber'", TextView.class);
    target.etSequenceNumber = Utils.findRequiredViewAsType(source, R.id.et_sequence_number, "field 'etSequenceNumber'", EditText.class);
    target.btnSetSn = Utils.findRequiredViewAsType(source, R.id.btn_set_sn, "field 'btnSetSn'", Button.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local and clears the field before touching the views, so a repeated
    // call fails fast instead of clearing twice.
    DevDebugMeshCmdPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment holds no references to these views, so any later fragment code
    // that reads them gets null.
    target.tvAddress = null;
    target.tvAddressValue = null;
    target.tvOpCode = null;
    target.etOpCodeValue = null;
    target.tvUseAppKey = null;
    target.swUseAppKey = null;
    target.tvPayload = null;
    target.etPayload = null;
    target.btnSend = null;
    target.tvResponseMessage = null;
    target.tvResponseMessageOpcode = null;
    target.etResponseText = null;
    target.rlResponseBottomLine = null;
    target.tvProvisionerAddress = null;
    target.etProvisionerAddress = null;
    target.btnSetPa = null;
    target.tvSequenceNumber = null;
    target.etSequenceNumber = null;
    target.btnSetSn = null;
  }
}
