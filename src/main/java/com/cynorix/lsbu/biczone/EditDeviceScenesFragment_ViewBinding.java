/*
 * Looks up the views of the scene editing fragment and stores them in the fragment's fields: the
 * title bar, the two-channel segmented selector, the dimming and coloring seek bars with their
 * backgrounds, the on switch and the save button. It implements Unbinder directly with no base
 * binding, so unbind only nulls these fields. Each lookup throws if the id is missing under source
 * or the view has another type.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;
import info.hoang8f.android.segmented.SegmentedGroup;

public class EditDeviceScenesFragment_ViewBinding implements Unbinder {
  private EditDeviceScenesFragment target;

  /**
   * Only this two-argument form exists, so the caller must pass the fragment's inflated root view
   * as source.
   */
  public EditDeviceScenesFragment_ViewBinding(EditDeviceScenesFragment target, View source) {
    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_scene_name, "field 'tvSceneName'", TextView.class);
    target.sgDeviceChannel = Utils.findRequiredViewAsType(source, R.id.sg_device_channel, "field 'sgDeviceChannel'", SegmentedGroup.class);
    target.btnDeviceChannel1 = Utils.findRequiredViewAsType(source, R.id.btn_device_channel1, "field 'btnDeviceChannel1'", RadioButton.class);
    target.btnDeviceChannel2 = Utils.findRequiredViewAsType(source, R.id.btn_device_channel2, "field 'btnDeviceChannel2'", RadioButton.class);
    target.birghtBg = Utils.findRequiredViewAsType(source, R.id.birght_bg, "field 'birghtBg'", ImageView.class);
    // Field and id names differ here and below, so a rename must change the id in the layout and
    // this lookup together.
    target.sbDimming = Utils.findRequiredViewAsType(source, R.id.sb_dimming_value, "field 'sbDimming'", LongTouchSeekBar.class);
    target.hueBg = Utils.findRequiredViewAsType(source, R.id.hue_bg, "field 'hueBg'", ImageView.class);
    target.sbColoring = Utils.findRequiredViewAsType(source, R.id.sb_color_vallue, "field 'sbColoring'", LongTouchSeekBar.class);
    target.swTurnOn = Utils.findRequiredViewAsType(source, R.id.sw_trunon, "field 'swTurnOn'", SwitchButton.class);
    target.btnSaveScene = Utils.findRequiredViewAsType(source, R.id.btn_save_scene, "field 'btnSaveScene'", Button.class);
  }

  @Override
  public void unbind() {
    EditDeviceScenesFragment target = this.target;
    // Calling unbind after the bindings were cleared throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.tvSceneName = null;
    target.sgDeviceChannel = null;
    target.btnDeviceChannel1 = null;
    target.btnDeviceChannel2 = null;
    target.birghtBg = null;
    target.sbDimming = null;
    target.hueBg = null;
    target.sbColoring = null;
    target.swTurnOn = null;
    // No superclass call follows, since this binding has no parent binding to release.
    target.btnSaveScene = null;
  }
}
