/*
 * Connects the views of an EditVirtualSwitchSettingFragment's layout to the fragment's fields and
 * later releases them. The constructor looks up each view id inside the given source view and
 * stores the typed view in the matching field. unbind sets those same fields to null and drops the
 * target. Each instance can be unbound once; a second unbind throws IllegalStateException.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

public class EditVirtualSwitchSettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private EditVirtualSwitchSettingFragment target;

  /**
   * Each lookup searches source for the id and requires a view of the stated class there; the
   * quoted field name only appears in the error raised when the view is missing or has another
   * type.
   */
  public EditVirtualSwitchSettingFragment_ViewBinding(EditVirtualSwitchSettingFragment target,
      View source) {
    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvSwitchName = Utils.findRequiredViewAsType(source, R.id.tv_switch_name, "field 'tvSwitchName'", TextView.class);
    target.ivSwitchImage = Utils.findRequiredViewAsType(source, R.id.iv_switch_image, "field 'ivSwitchImage'", ImageView.class);
    target.tvBtnAction = Utils.findRequiredViewAsType(source, R.id.tv_btn_action, "field 'tvBtnAction'", TextView.class);
    target.rv_switch_btn_list = Utils.findRequiredViewAsType(source, R.id.rv_switch_btn_list, "field 'rv_switch_btn_list'", RecyclerView.class);
    target.clSceneToggleLayout = Utils.findRequiredViewAsType(source, R.id.cl_scene_toggle_layout, "field 'clSceneToggleLayout'", ConstraintLayout.class);
    target.tvSceneToggleList = Utils.findRequiredViewAsType(source, R.id.tv_scene_toggle_list, "field 'tvSceneToggleList'", TextView.class);
    target.rvSceneToggleList = Utils.findRequiredViewAsType(source, R.id.rv_scene_toggle_list, "field 'rvSceneToggleList'", RecyclerView.class);
    target.rlBindEnable = Utils.findRequiredViewAsType(source, R.id.rl_bind_enable, "field 'rlBindEnable'", ConstraintLayout.class);
    target.tvBindEnable = Utils.findRequiredViewAsType(source, R.id.tv_bind_enable, "field 'tvBindEnable'", TextView.class);
    target.swBindEnable = Utils.findRequiredViewAsType(source, R.id.sw_bind_enable, "field 'swBindEnable'", SwitchButton.class);
    target.btnSaveSwitch = Utils.findRequiredViewAsType(source, R.id.btn_save_switch, "field 'btnSaveSwitch'", Button.class);
  }

  @Override
  public void unbind() {
    EditVirtualSwitchSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind fails the check above instead of nulling the
    // fields a second time.
    this.target = null;

    // Dropping every view reference lets the fragment outlive its view hierarchy without holding
    // on to it; the fields must be bound again before they are used.
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.tvSwitchName = null;
    target.ivSwitchImage = null;
    target.tvBtnAction = null;
    target.rv_switch_btn_list = null;
    target.clSceneToggleLayout = null;
    target.tvSceneToggleList = null;
    target.rvSceneToggleList = null;
    target.rlBindEnable = null;
    target.tvBindEnable = null;
    target.swBindEnable = null;
    target.btnSaveSwitch = null;
  }
}
