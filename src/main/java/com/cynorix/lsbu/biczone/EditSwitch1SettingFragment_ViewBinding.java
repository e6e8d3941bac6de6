/*
 * Connects EditSwitch1SettingFragment to its inflated layout. The constructor finds thirteen views
 * under the given root by id, checks each against the expected widget class and stores it in a
 * field of the fragment; unbind later drops those references. The fragment is kept in target
 * between the two calls, so unbind must follow the constructor and may run only once.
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

public class EditSwitch1SettingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind runs; after that it is null, which marks the
   * binding as cleared.
   */
  private EditSwitch1SettingFragment target;

  /**
   * source must be the root of the fragment's inflated view. Lookups run in field order, and the
   * first view that is missing or of the wrong type throws IllegalStateException, leaving the
   * earlier fields already assigned.
   */
  public EditSwitch1SettingFragment_ViewBinding(EditSwitch1SettingFragment target, View source) {
    this.target = target;

    // The quoted description is used only in the error message raised when the id is absent or the
    // view has another class.
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvSwitchName = Utils.findRequiredViewAsType(source, R.id.tv_switch_name, "field 'tvSwitchName'", TextView.class);
    target.ivSwitchImage = Utils.findRequiredViewAsType(source, R.id.iv_switch_image, "field 'ivSwitchImage'", ImageView.class);
    target.tvBtnAction = Utils.findRequiredViewAsType(source, R.id.tv_btn_action, "field 'tvBtnAction'", TextView.class);
    target.rv_switch_btn_list = Utils.findRequiredViewAsType(source, R.id.rv_switch_btn_list, "field 'rv_switch_btn_list'", RecyclerView.class);
    target.tvSetSwitchAcTitle = Utils.findRequiredViewAsType(source, R.id.tv_set_switch_ac_title, "field 'tvSetSwitchAcTitle'", TextView.class);
    target.swSetSwitchAc = Utils.findRequiredViewAsType(source, R.id.sw_set_switch_ac, "field 'swSetSwitchAc'", SwitchButton.class);
    target.clSceneToggleLayout = Utils.findRequiredViewAsType(source, R.id.cl_scene_toggle_layout, "field 'clSceneToggleLayout'", ConstraintLayout.class);
    target.tvSceneToggleList = Utils.findRequiredViewAsType(source, R.id.tv_scene_toggle_list, "field 'tvSceneToggleList'", TextView.class);
    target.rvSceneToggleList = Utils.findRequiredViewAsType(source, R.id.rv_scene_toggle_list, "field 'rvSceneToggleList'", RecyclerView.class);
    target.btnSaveSwitch = Utils.findRequiredViewAsType(source, R.id.btn_save_switch, "field 'btnSaveSwitch'", Button.class);
  }

  @Override
  public void unbind() {
    EditSwitch1SettingFragment target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the view hierarchy be collected after the fragment's view is gone,
    // while the fragment object itself may still be held.
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.tvSwitchName = null;
    target.ivSwitchImage = null;
    target.tvBtnAction = null;
    target.rv_switch_btn_list = null;
    target.tvSetSwitchAcTitle = null;
    target.swSetSwitchAc = null;
    target.clSceneToggleLayout = null;
    target.tvSceneToggleList = null;
    target.rvSceneToggleList = null;
    target.btnSaveSwitch = null;
  }
}
