/*
 * Fills each of seven fields of a DimmingAdapter.ViewHolder with the child view of a dimming row
 * found by its resource id, and clears those fields again on unbind. The constructor has to run
 * before any of those fields is read. unbind may run only once after it, because a second call
 * finds the target already cleared and throws.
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

public final class DimmingAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private DimmingAdapter.ViewHolder target;

  public DimmingAdapter$ViewHolder_ViewBinding(DimmingAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the row or the
    // view is not of the stated class. A layout change that drops or retypes a view therefore
    // fails here, when the row is created.
    target.ivNodeSetting = Utils.findRequiredViewAsType(source, R.id.iv_node_setting, "field 'ivNodeSetting'", ImageView.class);
    target.llSeekLayout = Utils.findRequiredViewAsType(source, R.id.ll_seek_layout, "field 'llSeekLayout'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_node_name, "field 'name'", TextView.class);
    target.sbDimming = Utils.findRequiredViewAsType(source, R.id.sb_dimming_value, "field 'sbDimming'", SeekBar.class);
    target.sbColoring = Utils.findRequiredViewAsType(source, R.id.sb_color_vallue, "field 'sbColoring'", SeekBar.class);
    target.swOnOff = Utils.findRequiredViewAsType(source, R.id.sw_trunon, "field 'swOnOff'", Switch.class);
    target.tvAppKey = Utils.findRequiredViewAsType(source, R.id.tv_app_key, "field 'tvAppKey'", TextView.class);
  }

  @Override
  public void unbind() {
    DimmingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the holder is released even though the fields are nulled next.
    this.target = null;

    target.ivNodeSetting = null;
    target.llSeekLayout = null;
    target.name = null;
    target.sbDimming = null;
    target.sbColoring = null;
    target.swOnOff = null;
    target.tvAppKey = null;
  }
}
