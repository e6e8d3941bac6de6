/*
 * Wires the views of one single-device row layout to the fields of a
 * GroupSceneAdapter.ViewHolderSingle, and releases them again. The constructor looks up eight
 * views by id and assigns them to the holder. unbind nulls those fields and the stored holder, so
 * only the first call succeeds.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;

public class GroupSceneAdapter$ViewHolderSingle_ViewBinding implements Unbinder {
  private GroupSceneAdapter.ViewHolderSingle target;

  public GroupSceneAdapter$ViewHolderSingle_ViewBinding(GroupSceneAdapter.ViewHolderSingle target,
      View source) {
    this.target = target;

    // Each lookup fails if its id is absent from the row or has another view class, so the
    // single-device layout must contain all eight ids, hue_bg included.
    target.ivNodePhoto = Utils.findRequiredViewAsType(source, R.id.iv_node_photo, "field 'ivNodePhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_node_name, "field 'tvName'", TextView.class);
    target.sbDimming = Utils.findRequiredViewAsType(source, R.id.sb_dimming_value, "field 'sbDimming'", LongTouchSeekBar.class);
    target.sbColoring = Utils.findRequiredViewAsType(source, R.id.sb_color_vallue, "field 'sbColoring'", LongTouchSeekBar.class);
    target.swTurnOn = Utils.findRequiredViewAsType(source, R.id.sw_trunon, "field 'swTurnOn'", SwitchButton.class);
    target.ivLightOff = Utils.findRequiredViewAsType(source, R.id.iv_light_off, "field 'ivLightOff'", ImageView.class);
    target.ivLightOn = Utils.findRequiredViewAsType(source, R.id.iv_light_on, "field 'ivLightOn'", ImageView.class);
    target.hueBg = Utils.findRequiredViewAsType(source, R.id.hue_bg, "field 'hueBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupSceneAdapter.ViewHolderSingle target = this.target;
    // A null target means unbind already ran, so a second call throws rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNodePhoto = null;
    target.tvName = null;
    target.sbDimming = null;
    target.sbColoring = null;
    target.swTurnOn = null;
    target.ivLightOff = null;
    target.ivLightOn = null;
    target.hueBg = null;
  }
}
