/*
 * Connects the eleven view fields of MultiGroupScenesAdapter.ViewHolderGroup to views in the
 * inflated group row by id, and releases them in unbind. ButterKnife.bind reaches this class from
 * the holder's constructor. The constructor does every lookup at once, so a layout that lacks one
 * of these ids, or has a view of another type under it, fails when the holder is built. unbind can
 * run only once: it drops its reference to the holder first and then nulls each field, so the
 * holder no longer holds the row's views.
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

public class MultiGroupScenesAdapter$ViewHolderGroup_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until the first unbind, and also marks whether unbind has
   * already run.
   */
  private MultiGroupScenesAdapter.ViewHolderGroup target;

  public MultiGroupScenesAdapter$ViewHolderGroup_ViewBinding(
      MultiGroupScenesAdapter.ViewHolderGroup target, View source) {
    this.target = target;

    target.llGroupSelect = Utils.findRequiredViewAsType(source, R.id.ll_group_select, "field 'llGroupSelect'", ConstraintLayout.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
    target.sgGroupChannel = Utils.findRequiredViewAsType(source, R.id.sg_group_channel, "field 'sgGroupChannel'", SegmentedGroup.class);
    target.btnGroupChannel1 = Utils.findRequiredViewAsType(source, R.id.btn_group_channel1, "field 'btnGroupChannel1'", RadioButton.class);
    target.btnGroupChannel2 = Utils.findRequiredViewAsType(source, R.id.btn_group_channel2, "field 'btnGroupChannel2'", RadioButton.class);
    // Ids are used exactly as the layout names them, including sw_trunon and sb_color_vallue.
    // Renaming one in the layout needs the same change here and in the holder's @BindView
    // annotation.
    target.swTurnOn = Utils.findRequiredViewAsType(source, R.id.sw_trunon, "field 'swTurnOn'", SwitchButton.class);
    target.ivLightOff = Utils.findRequiredViewAsType(source, R.id.iv_light_off, "field 'ivLightOff'", ImageView.class);
    target.ivLightOn = Utils.findRequiredViewAsType(source, R.id.iv_light_on, "field 'ivLightOn'", ImageView.class);
    target.sbDimming = Utils.findRequiredViewAsType(source, R.id.sb_dimming_value, "field 'sbDimming'", LongTouchSeekBar.class);
    target.sbColoring = Utils.findRequiredViewAsType(source, R.id.sb_color_vallue, "field 'sbColoring'", LongTouchSeekBar.class);
  }

  @Override
  public void unbind() {
    MultiGroupScenesAdapter.ViewHolderGroup target = this.target;
    // A second call throws IllegalStateException instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llGroupSelect = null;
    target.tvGroupName = null;
    target.btnClose = null;
    target.sgGroupChannel = null;
    target.btnGroupChannel1 = null;
    target.btnGroupChannel2 = null;
    target.swTurnOn = null;
    target.ivLightOff = null;
    target.ivLightOn = null;
    target.sbDimming = null;
    target.sbColoring = null;
  }
}
