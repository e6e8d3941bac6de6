/*
 * Connects each view field of a GroupsConfigFragment to the view with the matching id inside an
 * inflated layout, and later releases those references. The constructor looks up every field in
 * one pass over the source view. So it has to run on the UI thread after the layout holding all
 * these ids has been inflated. unbind then nulls every field and the stored target, after which
 * the fragment must not use those views. A binding object can be unbound only once.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

/**
 * ButterKnife's Unbinder contract lets the owning fragment release all its views through this one
 * object without knowing the individual fields.
 */
public class GroupsConfigFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private GroupsConfigFragment target;

  /**
   * Each lookup uses ButterKnife's findRequiredViewAsType, which throws IllegalStateException when
   * the id is absent from source or the view found is not of the requested class; the quoted field
   * description is what that error names, so one missing id stops the whole binding.
   */
  @UiThread
  public GroupsConfigFragment_ViewBinding(GroupsConfigFragment target, View source) {
    this.target = target;

    // Every assignment writes directly into the fragment's non-private fields, so this class must
    // stay in the same package as GroupsConfigFragment; field order only decides which failure is
    // reported first.
    target.clGroupConfig = Utils.findRequiredViewAsType(source, R.id.cl_group_config, "field 'clGroupConfig'", ConstraintLayout.class);
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.clScrollContent = Utils.findRequiredViewAsType(source, R.id.clScrollContent, "field 'clScrollContent'", ConstraintLayout.class);
    // Several rl-prefixed fields are requested as ConstraintLayout rather than RelativeLayout, so
    // the layout must declare these ids with that class or the type check fails; only rlHeadbar is
    // requested as RelativeLayout.
    target.rlGroupName = Utils.findRequiredViewAsType(source, R.id.rlGroupName, "field 'rlGroupName'", ConstraintLayout.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    target.edGroupName = Utils.findRequiredViewAsType(source, R.id.edGroupName, "field 'edGroupName'", EditText.class);
    target.rlGroupSchedule = Utils.findRequiredViewAsType(source, R.id.rl_group_schedule, "field 'rlGroupSchedule'", ConstraintLayout.class);
    target.btnGroupScheduleImg = Utils.findRequiredViewAsType(source, R.id.btn_group_schedule_img, "field 'btnGroupScheduleImg'", ImageView.class);
    target.btnGroupSchedule = Utils.findRequiredViewAsType(source, R.id.btn_group_schedule, "field 'btnGroupSchedule'", TextView.class);
    target.btnRightArrowIcon1 = Utils.findRequiredViewAsType(source, R.id.btn_right_arrow_icon1, "field 'btnRightArrowIcon1'", ImageView.class);
    target.rlBtnOutputControl = Utils.findRequiredViewAsType(source, R.id.rl_btn_output_control, "field 'rlBtnOutputControl'", ConstraintLayout.class);
    target.btnOutputControlImg = Utils.findRequiredViewAsType(source, R.id.btn_output_control_img, "field 'btnOutputControlImg'", ImageView.class);
    target.btnOutputControl = Utils.findRequiredViewAsType(source, R.id.btn_output_control, "field 'btnOutputControl'", TextView.class);
    target.btnRightArrowIcon2 = Utils.findRequiredViewAsType(source, R.id.btn_right_arrow_icon2, "field 'btnRightArrowIcon2'", ImageView.class);
    target.rlBtnMeshNetworkSetting = Utils.findRequiredViewAsType(source, R.id.rl_btn_mesh_network_setting, "field 'rlBtnMeshNetworkSetting'", ConstraintLayout.class);
    target.btnMeshNetworkSetting = Utils.findRequiredViewAsType(source, R.id.btn_mesh_network_setting, "field 'btnMeshNetworkSetting'", TextView.class);
    target.rlBtnLightLcSetting = Utils.findRequiredViewAsType(source, R.id.rl_btn_light_lc_setting, "field 'rlBtnLightLcSetting'", ConstraintLayout.class);
    target.btnLightLcSetting = Utils.findRequiredViewAsType(source, R.id.btn_light_lc_setting, "field 'btnLightLcSetting'", TextView.class);
    target.rlBtnDataAcquisitionSetting = Utils.findRequiredViewAsType(source, R.id.rl_btn_data_acquisition_setting, "field 'rlBtnDataAcquisitionSetting'", ConstraintLayout.class);
    target.btnDataAcquisitionSetting = Utils.findRequiredViewAsType(source, R.id.btn_data_acquisition_setting, "field 'btnDataAcquisitionSetting'", TextView.class);
    target.rlRenameMode = Utils.findRequiredViewAsType(source, R.id.rl_rename_mode, "field 'rlRenameMode'", ConstraintLayout.class);
    target.tvRenameFormat = Utils.findRequiredViewAsType(source, R.id.tv_rename_format, "field 'tvRenameFormat'", TextView.class);
    target.btnAllRename = Utils.findRequiredViewAsType(source, R.id.btn_all_rename, "field 'btnAllRename'", Button.class);
    target.tvManualRename = Utils.findRequiredViewAsType(source, R.id.tv_manual_rename, "field 'tvManualRename'", TextView.class);
    // swManualRename is typed as the SwitchButton widget, so the layout entry for sw_manual_rename
    // must use that widget class.
    target.swManualRename = Utils.findRequiredViewAsType(source, R.id.sw_manual_rename, "field 'swManualRename'", SwitchButton.class);
    target.rlBtnSelectDevice = Utils.findRequiredViewAsType(source, R.id.rl_btn_select_device, "field 'rlBtnSelectDevice'", ConstraintLayout.class);
    target.iconRect = Utils.findRequiredViewAsType(source, R.id.icon_rect, "field 'iconRect'", ImageView.class);
    target.iconCheck = Utils.findRequiredViewAsType(source, R.id.icon_check, "field 'iconCheck'", ImageView.class);
    target.btnAllCheck = Utils.findRequiredViewAsType(source, R.id.btn_all_check, "field 'btnAllCheck'", Button.class);
    // svDeviceName uses the framework android.widget.SearchView; a layout declaring the AppCompat
    // SearchView under this id would fail the type check, since that class is not a subclass of
    // it.
    target.svDeviceName = Utils.findRequiredViewAsType(source, R.id.sv_device_name, "field 'svDeviceName'", SearchView.class);
    target.btnSort = Utils.findRequiredViewAsType(source, R.id.btn_sort, "field 'btnSort'", ImageView.class);
    target.tvSelectDeviceTitle = Utils.findRequiredViewAsType(source, R.id.tvSelectDeviceTitle, "field 'tvSelectDeviceTitle'", TextView.class);
    target.tvSdTitle = Utils.findRequiredViewAsType(source, R.id.tvSdTitle, "field 'tvSdTitle'", TextView.class);
    target.rvAddGroupNode = Utils.findRequiredViewAsType(source, R.id.rv_add_group_node, "field 'rvAddGroupNode'", RecyclerView.class);
    target.btnDelGroup = Utils.findRequiredViewAsType(source, R.id.btnDelGroup, "field 'btnDelGroup'", Button.class);
  }

  /**
   * Clearing the fields drops the fragment's references to the view hierarchy, so the views can be
   * garbage-collected even while the fragment object itself is kept.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupsConfigFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is cleared before the fields, so from this point the binding counts as
    // released.
    this.target = null;

    // Every field assigned in the constructor is reset here; a field added to the constructor
    // without a matching null here would keep its view referenced after unbind.
    target.clGroupConfig = null;
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnOk = null;
    target.clScrollContent = null;
    target.rlGroupName = null;
    target.tvGroupName = null;
    target.edGroupName = null;
    target.rlGroupSchedule = null;
    target.btnGroupScheduleImg = null;
    target.btnGroupSchedule = null;
    target.btnRightArrowIcon1 = null;
    target.rlBtnOutputControl = null;
    target.btnOutputControlImg = null;
    target.btnOutputControl = null;
    target.btnRightArrowIcon2 = null;
    target.rlBtnMeshNetworkSetting = null;
    target.btnMeshNetworkSetting = null;
    target.rlBtnLightLcSetting = null;
    target.btnLightLcSetting = null;
    target.rlBtnDataAcquisitionSetting = null;
    target.btnDataAcquisitionSetting = null;
    target.rlRenameMode = null;
    target.tvRenameFormat = null;
    target.btnAllRename = null;
    target.tvManualRename = null;
    target.swManualRename = null;
    target.rlBtnSelectDevice = null;
    target.iconRect = null;
    target.iconCheck = null;
    target.btnAllCheck = null;
    target.svDeviceName = null;
    target.btnSort = null;
    target.tvSelectDeviceTitle = null;
    target.tvSdTitle = null;
    target.rvAddGroupNode = null;
    target.btnDelGroup = null;
  }
}
