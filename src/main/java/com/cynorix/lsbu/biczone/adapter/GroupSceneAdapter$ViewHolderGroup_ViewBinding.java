/*
 * Wires the views of one multi-group row layout to the fields of a
 * GroupSceneAdapter.ViewHolderGroup, and releases them again. The constructor looks up nine views
 * by id in the inflated row and stores each in the holder. unbind clears the same fields and the
 * stored holder, so it can succeed once; a later call throws.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;

public class GroupSceneAdapter$ViewHolderGroup_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled; set to null by unbind so that a repeat call can be
   * detected.
   */
  private GroupSceneAdapter.ViewHolderGroup target;

  public GroupSceneAdapter$ViewHolderGroup_ViewBinding(GroupSceneAdapter.ViewHolderGroup target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails when an id is absent from the row or its view is
    // not of the given class, so every id here must exist in the group row layout with a matching
    // type. The quoted field name only labels that error.
    target.llSpinner = Utils.findRequiredViewAsType(source, R.id.ll_spinner, "field 'llSpinner'", ConstraintLayout.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.swTurnOn = Utils.findRequiredViewAsType(source, R.id.sw_trunon, "field 'swTurnOn'", SwitchButton.class);
    target.ivLightOff = Utils.findRequiredViewAsType(source, R.id.iv_light_off, "field 'ivLightOff'", ImageView.class);
    target.ivLightOn = Utils.findRequiredViewAsType(source, R.id.iv_light_on, "field 'ivLightOn'", ImageView.class);
    target.sbDimming = Utils.findRequiredViewAsType(source, R.id.sb_dimming_value, "field 'sbDimming'", LongTouchSeekBar.class);
    target.sbColoring = Utils.findRequiredViewAsType(source, R.id.sb_color_vallue, "field 'sbColoring'", LongTouchSeekBar.class);
    target.rlBtnDel = Utils.findRequiredViewAsType(source, R.id.rl_btn_del, "field 'rlBtnDel'", ConstraintLayout.class);
    target.tvDelGroup = Utils.findRequiredViewAsType(source, R.id.tv_del_group, "field 'tvDelGroup'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupSceneAdapter.ViewHolderGroup target = this.target;
    // Reading and then nulling target makes unbind one-shot: a second call sees null here and
    // throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSpinner = null;
    target.tvGroupName = null;
    target.swTurnOn = null;
    target.ivLightOff = null;
    target.ivLightOn = null;
    target.sbDimming = null;
    target.sbColoring = null;
    target.rlBtnDel = null;
    target.tvDelGroup = null;
  }
}
