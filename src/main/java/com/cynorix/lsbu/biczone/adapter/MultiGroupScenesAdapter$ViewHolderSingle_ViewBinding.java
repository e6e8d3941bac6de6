/*
 * Connects the twelve view fields of MultiGroupScenesAdapter.ViewHolderSingle to views in the
 * inflated device row by id, and releases them in unbind. ButterKnife.bind reaches this class from
 * the holder's constructor. Every lookup runs in the constructor, so a device layout that lacks
 * one of these ids, or has a view of another type under it, fails when the holder is built. unbind
 * can run only once: it drops the holder reference first and then nulls each field.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;
import info.hoang8f.android.segmented.SegmentedGroup;

public class MultiGroupScenesAdapter$ViewHolderSingle_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until the first unbind, and also marks whether unbind has
   * already run.
   */
  private MultiGroupScenesAdapter.ViewHolderSingle target;

  public MultiGroupScenesAdapter$ViewHolderSingle_ViewBinding(
      MultiGroupScenesAdapter.ViewHolderSingle target, View source) {
    this.target = target;

    target.llDeviceSelect = Utils.findRequiredViewAsType(source, R.id.ll_device_select, "field 'llDeviceSelect'", ConstraintLayout.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.btnDeviceClose = Utils.findRequiredViewAsType(source, R.id.btn_device_close, "field 'btnDeviceClose'", ImageView.class);
    target.sgDeviceChannel = Utils.findRequiredViewAsType(source, R.id.sg_device_channel, "field 'sgDeviceChannel'", SegmentedGroup.class);
    target.btnDeviceChannel1 = Utils.findRequiredViewAsType(source, R.id.btn_device_channel1, "field 'btnDeviceChannel1'", RadioButton.class);
    target.btnDeviceChannel2 = Utils.findRequiredViewAsType(source, R.id.btn_device_channel2, "field 'btnDeviceChannel2'", RadioButton.class);
    // The seek bar and switch ids are the same ones the group row uses, so both row layouts must
    // contain views under sb_dimming_value, sb_color_vallue and sw_trunon.
    target.sbDimming = Utils.findRequiredViewAsType(source, R.id.sb_dimming_value, "field 'sbDimming'", LongTouchSeekBar.class);
    target.sbColoring = Utils.findRequiredViewAsType(source, R.id.sb_color_vallue, "field 'sbColoring'", LongTouchSeekBar.class);
    target.swTurnOn = Utils.findRequiredViewAsType(source, R.id.sw_trunon, "field 'swTurnOn'", SwitchButton.class);
    target.ivLightOff = Utils.findRequiredViewAsType(source, R.id.iv_light_off, "field 'ivLightOff'", ImageView.class);
    target.ivLightOn = Utils.findRequiredViewAsType(source, R.id.iv_light_on, "field 'ivLightOn'", ImageView.class);
    // hueBg is the one view this row has beyond the group row; the adapter shows or hides it
    // together with the colour bar.
    target.hueBg = Utils.findRequiredViewAsType(source, R.id.hue_bg, "field 'hueBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    MultiGroupScenesAdapter.ViewHolderSingle target = this.target;
    // A second call throws IllegalStateException instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDeviceSelect = null;
    target.tvDeviceName = null;
    target.btnDeviceClose = null;
    target.sgDeviceChannel = null;
    target.btnDeviceChannel1 = null;
    target.btnDeviceChannel2 = null;
    target.sbDimming = null;
    target.sbColoring = null;
    target.swTurnOn = null;
    target.ivLightOff = null;
    target.ivLightOn = null;
    target.hueBg = null;
  }
}
