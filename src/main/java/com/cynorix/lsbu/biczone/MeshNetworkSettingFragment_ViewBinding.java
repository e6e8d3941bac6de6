/*
 * Binds the network settings screen's views onto the fields of a MeshNetworkSettingFragment, then
 * releases them again. The constructor takes the fragment and the root view of its layout, looks
 * up each view by resource ID, checks its type, and writes it straight into the matching fragment
 * field. unbind reverses this by nulling the same fields and dropping the fragment reference. The
 * fragment's fields are only usable between construction and unbind, and unbind may be called once
 * per binding.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;

public class MeshNetworkSettingFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. The constructor sets it and unbind clears it, so a
   * null value means the bindings have already been released.
   */
  private MeshNetworkSettingFragment target;

  /**
   * The source must be the inflated root that contains every ID listed below. A missing ID, or a
   * view of the wrong class, throws during construction, and any fields assigned before that
   * lookup keep their values.
   */
  public MeshNetworkSettingFragment_ViewBinding(MeshNetworkSettingFragment target, View source) {
    this.target = target;

    // The quoted text is used only in the error message, so that a failed lookup names the
    // fragment field it was meant for.
    target.clNetworkSetting = Utils.findRequiredViewAsType(source, R.id.cl_network_setting, "field 'clNetworkSetting'", ConstraintLayout.class);
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    // The proxy, channel, TTL and GATT proxy rows each bind a container layout first and then the
    // controls inside it, and the same order is repeated in unbind.
    target.clProxyLayout = Utils.findRequiredViewAsType(source, R.id.cl_proxy_layout, "field 'clProxyLayout'", ConstraintLayout.class);
    target.tvProxyTitle = Utils.findRequiredViewAsType(source, R.id.tv_proxy_title, "field 'tvProxyTitle'", TextView.class);
    target.tvProxyValue = Utils.findRequiredViewAsType(source, R.id.tv_proxy_value, "field 'tvProxyValue'", TextView.class);
    target.btnProxyTest = Utils.findRequiredViewAsType(source, R.id.btn_proxy_test, "field 'btnProxyTest'", Button.class);
    target.clChannelLayout = Utils.findRequiredViewAsType(source, R.id.cl_channel_layout, "field 'clChannelLayout'", ConstraintLayout.class);
    target.tvChannelTitle = Utils.findRequiredViewAsType(source, R.id.tv_channel_title, "field 'tvChannelTitle'", TextView.class);
    // The type check is against the custom LongTouchSeekBar class, so the layout must declare that
    // class or a subclass at sb_channel, not a plain SeekBar.
    target.sbChannel = Utils.findRequiredViewAsType(source, R.id.sb_channel, "field 'sbChannel'", LongTouchSeekBar.class);
    target.ivChannelMinus = Utils.findRequiredViewAsType(source, R.id.iv_channel_minus, "field 'ivChannelMinus'", ImageView.class);
    target.tvChannelValue = Utils.findRequiredViewAsType(source, R.id.tv_channel_value, "field 'tvChannelValue'", TextView.class);
    target.ivChannelPlus = Utils.findRequiredViewAsType(source, R.id.iv_channel_plus, "field 'ivChannelPlus'", ImageView.class);
    target.clTtlLayout = Utils.findRequiredViewAsType(source, R.id.cl_ttl_layout, "field 'clTtlLayout'", ConstraintLayout.class);
    target.tvTtlTitle = Utils.findRequiredViewAsType(source, R.id.tv_ttl_title, "field 'tvTtlTitle'", TextView.class);
    target.sbTtl = Utils.findRequiredViewAsType(source, R.id.sb_ttl, "field 'sbTtl'", LongTouchSeekBar.class);
    target.ivTtlMinus = Utils.findRequiredViewAsType(source, R.id.iv_ttl_minus, "field 'ivTtlMinus'", ImageView.class);
    target.tvTtlValue = Utils.findRequiredViewAsType(source, R.id.tv_ttl_value, "field 'tvTtlValue'", TextView.class);
    target.ivTtlPlus = Utils.findRequiredViewAsType(source, R.id.iv_ttl_plus, "field 'ivTtlPlus'", ImageView.class);
    target.clGattProxyLayout = Utils.findRequiredViewAsType(source, R.id.cl_gatt_proxy_layout, "field 'clGattProxyLayout'", ConstraintLayout.class);
    // swGattProxy comes from the com.suke.widget SwitchButton library class, so the view at
    // sw_gatt_proxy must be that switch rather than a framework Switch.
    target.swGattProxy = Utils.findRequiredViewAsType(source, R.id.sw_gatt_proxy, "field 'swGattProxy'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    MeshNetworkSettingFragment target = this.target;
    // A second unbind finds target already null and throws, which exposes a double release instead
    // of letting it pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so that the fragment no longer holds views from a layout it has stopped
    // showing. These fields must not be read after this point.
    target.clNetworkSetting = null;
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnSave = null;
    target.clProxyLayout = null;
    target.tvProxyTitle = null;
    target.tvProxyValue = null;
    target.btnProxyTest = null;
    target.clChannelLayout = null;
    target.tvChannelTitle = null;
    target.sbChannel = null;
    target.ivChannelMinus = null;
    target.tvChannelValue = null;
    target.ivChannelPlus = null;
    target.clTtlLayout = null;
    target.tvTtlTitle = null;
    target.sbTtl = null;
    target.ivTtlMinus = null;
    target.tvTtlValue = null;
    target.ivTtlPlus = null;
    target.clGattProxyLayout = null;
    target.swGattProxy = null;
  }
}
