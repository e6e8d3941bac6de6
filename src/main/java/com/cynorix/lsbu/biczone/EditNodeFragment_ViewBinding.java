/*
 * Connects the edit-node fragment's view fields to a view hierarchy and later releases them. The
 * constructor looks up each view in source by resource id, casts it to the declared widget type
 * and stores it in the matching field of the fragment. unbind reverses this by nulling the same
 * fields. Between the two calls the instance keeps the fragment in target, and clearing target
 * marks the binding as used. The constructor must therefore run before unbind, and unbind can run
 * only once.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class EditNodeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private EditNodeFragment target;

  /**
   * Every lookup is required: if source lacks an id, or the view there is not of the requested
   * class, the call throws and the remaining fields stay unassigned, so the inflated layout must
   * contain all of these ids with matching widget classes.
   */
  public EditNodeFragment_ViewBinding(EditNodeFragment target, View source) {
    this.target = target;

    // The quoted text only describes the field; it appears in the error message when this lookup
    // fails.
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    // btn_refresh is requested as an ImageView, so the layout element at that id must be an
    // ImageView or a subclass of it.
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageView.class);
    target.tvDeviceTime = Utils.findRequiredViewAsType(source, R.id.tv_device_time, "field 'tvDeviceTime'", TextView.class);
    target.tvDeviceTemp = Utils.findRequiredViewAsType(source, R.id.tv_device_temp, "field 'tvDeviceTemp'", TextView.class);
    target.edDeviceName = Utils.findRequiredViewAsType(source, R.id.edDeviceName, "field 'edDeviceName'", EditText.class);
    // The pager and the tab strip below are bound as two separate fields; nothing in this binding
    // links them.
    target.dfDevicePicPager = Utils.findRequiredViewAsType(source, R.id.df_device_pic_pager, "field 'dfDevicePicPager'", ViewPager2.class);
    target.dfDevicePicTab = Utils.findRequiredViewAsType(source, R.id.df_device_pic_tab, "field 'dfDevicePicTab'", TabLayout.class);
    target.ivTempDeviceImg = Utils.findRequiredViewAsType(source, R.id.iv_temp_device_img, "field 'ivTempDeviceImg'", ImageView.class);
    // llInGroup, and llInGroupAll further down, are typed as ConstraintLayout, so the layout must
    // declare those ids with that class.
    target.llInGroup = Utils.findRequiredViewAsType(source, R.id.llInGroup, "field 'llInGroup'", ConstraintLayout.class);
    target.tvInGroupTitle = Utils.findRequiredViewAsType(source, R.id.tvInGroupTitle, "field 'tvInGroupTitle'", TextView.class);
    target.tvAboutDevice = Utils.findRequiredViewAsType(source, R.id.tv_about_device, "field 'tvAboutDevice'", TextView.class);
    target.btnDelDevice = Utils.findRequiredViewAsType(source, R.id.btnDelDevice, "field 'btnDelDevice'", Button.class);
    target.btnRemove = Utils.findRequiredViewAsType(source, R.id.btnRemove, "field 'btnRemove'", Button.class);
    // Each rl_btn_* container from here on is a ConstraintLayout; the btn_* ids with the same
    // suffix are bound later as TextView, so both forms must exist for each entry.
    target.rlBtnSchedule = Utils.findRequiredViewAsType(source, R.id.rl_btn_schedule, "field 'rlBtnSchedule'", ConstraintLayout.class);
    target.rlBtnSensor = Utils.findRequiredViewAsType(source, R.id.rl_btn_sensor, "field 'rlBtnSensor'", ConstraintLayout.class);
    target.rlBtnScenes = Utils.findRequiredViewAsType(source, R.id.rl_btn_scenes, "field 'rlBtnScenes'", ConstraintLayout.class);
    target.rlBtnEnergyInfo = Utils.findRequiredViewAsType(source, R.id.rl_btn_energy_info, "field 'rlBtnEnergyInfo'", ConstraintLayout.class);
    target.rlBtnOutputControl = Utils.findRequiredViewAsType(source, R.id.rl_btn_output_control, "field 'rlBtnOutputControl'", ConstraintLayout.class);
    target.rlBtnSwitchSetup = Utils.findRequiredViewAsType(source, R.id.rl_btn_switch_setup, "field 'rlBtnSwitchSetup'", ConstraintLayout.class);
    target.rlBtnAboutDevice = Utils.findRequiredViewAsType(source, R.id.rl_btn_about_device, "field 'rlBtnAboutDevice'", ConstraintLayout.class);
    target.rlBtnDeviceIdentifier = Utils.findRequiredViewAsType(source, R.id.rl_btn_device_identifier, "field 'rlBtnDeviceIdentifier'", ConstraintLayout.class);
    target.rlBtnDeviceReplace = Utils.findRequiredViewAsType(source, R.id.rl_btn_device_replace, "field 'rlBtnDeviceReplace'", ConstraintLayout.class);
    target.rlBtnRemoteUpdate = Utils.findRequiredViewAsType(source, R.id.rl_btn_remote_update, "field 'rlBtnRemoteUpdate'", ConstraintLayout.class);
    target.rlBtnMeshNetworkSetting = Utils.findRequiredViewAsType(source, R.id.rl_btn_mesh_network_setting, "field 'rlBtnMeshNetworkSetting'", ConstraintLayout.class);
    target.rlBtnDataAcquisitionSetting = Utils.findRequiredViewAsType(source, R.id.rl_btn_data_acquisition_setting, "field 'rlBtnDataAcquisitionSetting'", ConstraintLayout.class);
    target.rlBtnLightLcSetting = Utils.findRequiredViewAsType(source, R.id.rl_btn_light_lc_setting, "field 'rlBtnLightLcSetting'", ConstraintLayout.class);
    target.rlBtnPublicationInfo = Utils.findRequiredViewAsType(source, R.id.rl_btn_publication_info, "field 'rlBtnPublicationInfo'", ConstraintLayout.class);
    target.rlBtnModelSetting = Utils.findRequiredViewAsType(source, R.id.rl_btn_model_setting, "field 'rlBtnModelSetting'", ConstraintLayout.class);
    target.rlBtnDtaSmartSwitchSetting = Utils.findRequiredViewAsType(source, R.id.rl_btn_dta_smart_switch_setting, "field 'rlBtnDtaSmartSwitchSetting'", ConstraintLayout.class);
    target.rlBtnTrubluSwitchSetting = Utils.findRequiredViewAsType(source, R.id.rl_btn_trublu_switch_setting, "field 'rlBtnTrubluSwitchSetting'", ConstraintLayout.class);
    target.rlAboutDeviceTitle = Utils.findRequiredViewAsType(source, R.id.rl_about_device_title, "field 'rlAboutDeviceTitle'", ConstraintLayout.class);
    target.llInGroupAll = Utils.findRequiredViewAsType(source, R.id.ll_in_group_all, "field 'llInGroupAll'", ConstraintLayout.class);
    // These labels are requested as TextView, while btnBack, btnOk, btnDelDevice and btnRemove
    // above are requested as Button, so changing a widget class in the layout means changing the
    // class here.
    target.btnSchedule = Utils.findRequiredViewAsType(source, R.id.btn_schedule, "field 'btnSchedule'", TextView.class);
    target.btnSensor = Utils.findRequiredViewAsType(source, R.id.btn_sensor, "field 'btnSensor'", TextView.class);
    target.btnScenes = Utils.findRequiredViewAsType(source, R.id.btn_scenes, "field 'btnScenes'", TextView.class);
    target.btnEnergyInfo = Utils.findRequiredViewAsType(source, R.id.btn_energy_info, "field 'btnEnergyInfo'", TextView.class);
    target.btnOutputControl = Utils.findRequiredViewAsType(source, R.id.btn_output_control, "field 'btnOutputControl'", TextView.class);
    target.btnSwitchSetup = Utils.findRequiredViewAsType(source, R.id.btn_switch_setup, "field 'btnSwitchSetup'", TextView.class);
    target.btnAboutDevice = Utils.findRequiredViewAsType(source, R.id.btn_about_device, "field 'btnAboutDevice'", TextView.class);
    target.btnDeviceIdentifier = Utils.findRequiredViewAsType(source, R.id.btn_device_identifier, "field 'btnDeviceIdentifier'", TextView.class);
    target.btnDeviceReplace = Utils.findRequiredViewAsType(source, R.id.btn_device_replace, "field 'btnDeviceReplace'", TextView.class);
    target.btnRemoteUpdate = Utils.findRequiredViewAsType(source, R.id.btn_remote_update, "field 'btnRemoteUpdate'", TextView.class);
    target.btnMeshNetworkSetting = Utils.findRequiredViewAsType(source, R.id.btn_mesh_network_setting, "field 'btnMeshNetworkSetting'", TextView.class);
    target.btnDataAcquisitionSetting = Utils.findRequiredViewAsType(source, R.id.btn_data_acquisition_setting, "field 'btnDataAcquisitionSetting'", TextView.class);
    target.btnLightLcSetting = Utils.findRequiredViewAsType(source, R.id.btn_light_lc_setting, "field 'btnLightLcSetting'", TextView.class);
    target.btnPublicationInfo = Utils.findRequiredViewAsType(source, R.id.btn_publication_info, "field 'btnPublicationInfo'", TextView.class);
    target.btnModelSetting = Utils.findRequiredViewAsType(source, R.id.btn_model_setting, "field 'btnModelSetting'", TextView.class);
    target.btnDtaSmartSwitchSetting = Utils.findRequiredViewAsType(source, R.id.btn_dta_smart_switch_setting, "field 'btnDtaSmartSwitchSetting'", TextView.class);
    target.btnTrubluSwitchSetting = Utils.findRequiredViewAsType(source, R.id.btn_trublu_switch_setting, "field 'btnTrubluSwitchSetting'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and cleared before the views are released, so a repeated call
    // hits the null check and throws instead of running a second time.
    EditNodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled here so the fragment drops its references to the
    // views; a field added to the constructor has to be added to this list as well.
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnOk = null;
    target.btnRefresh = null;
    target.tvDeviceTime = null;
    target.tvDeviceTemp = null;
    target.edDeviceName = null;
    target.dfDevicePicPager = null;
    target.dfDevicePicTab = null;
    target.ivTempDeviceImg = null;
    target.llInGroup = null;
    target.tvInGroupTitle = null;
    target.tvAboutDevice = null;
    target.btnDelDevice = null;
    target.btnRemove = null;
    target.rlBtnSchedule = null;
    target.rlBtnSensor = null;
    target.rlBtnScenes = null;
    target.rlBtnEnergyInfo = null;
    target.rlBtnOutputControl = null;
    target.rlBtnSwitchSetup = null;
    target.rlBtnAboutDevice = null;
    target.rlBtnDeviceIdentifier = null;
    target.rlBtnDeviceReplace = null;
    target.rlBtnRemoteUpdate = null;
    target.rlBtnMeshNetworkSetting = null;
    target.rlBtnDataAcquisitionSetting = null;
    target.rlBtnLightLcSetting = null;
    target.rlBtnPublicationInfo = null;
    target.rlBtnModelSetting = null;
    target.rlBtnDtaSmartSwitchSetting = null;
    target.rlBtnTrubluSwitchSetting = null;
    target.rlAboutDeviceTitle = null;
    target.llInGroupAll = null;
    target.btnSchedule = null;
    target.btnSensor = null;
    target.btnScenes = null;
    target.btnEnergyInfo = null;
    target.btnOutputControl = null;
    target.btnSwitchSetup = null;
    target.btnAboutDevice = null;
    target.btnDeviceIdentifier = null;
    target.btnDeviceReplace = null;
    target.btnRemoteUpdate = null;
    target.btnMeshNetworkSetting = null;
    target.btnDataAcquisitionSetting = null;
    target.btnLightLcSetting = null;
    target.btnPublicationInfo = null;
    target.btnModelSetting = null;
    target.btnDtaSmartSwitchSetting = null;
    target.btnTrubluSwitchSetting = null;
  }
}
