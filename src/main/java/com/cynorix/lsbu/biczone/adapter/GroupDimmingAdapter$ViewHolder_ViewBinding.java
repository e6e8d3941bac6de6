/*
 * Connects the six view fields of a group dimming row holder to their views and later clears them.
 * The constructor looks up each view in the source view by resource id and casts it to the field's
 * type. unbind nulls every field and the stored target, so it works once per binding.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

public final class GroupDimmingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupDimmingAdapter.ViewHolder target;

  public GroupDimmingAdapter$ViewHolder_ViewBinding(GroupDimmingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivNodeSetting = Utils.findRequiredViewAsType(source, R.id.iv_node_setting, "field 'ivNodeSetting'", ImageView.class);
    target.llSeekLayout = Utils.findRequiredViewAsType(source, R.id.ll_seek_layout, "field 'llSeekLayout'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_node_name, "field 'tvName'", TextView.class);
    target.sbDimming = Utils.findRequiredViewAsType(source, R.id.sb_dimming_value, "field 'sbDimming'", SeekBar.class);
    target.sbColoring = Utils.findRequiredViewAsType(source, R.id.sb_color_vallue, "field 'sbColoring'", SeekBar.class);
    target.swTurnOn = Utils.findRequiredViewAsType(source, R.id.sw_trunon, "field 'swTurnOn'", Switch.class);
  }

  @Override
  public void unbind() {
    GroupDimmingAdapter.ViewHolder target = this.target;
    // A second call finds the target already null and throws, rather than silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNodeSetting = null;
    target.llSeekLayout = null;
    target.tvName = null;
    target.sbDimming = null;
    target.sbColoring = null;
    target.swTurnOn = null;
  }
}
