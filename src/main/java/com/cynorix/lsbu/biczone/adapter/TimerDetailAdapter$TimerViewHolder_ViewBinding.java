/*
 * Looks up the eleven row views of a TimerDetailAdapter.TimerViewHolder in the inflated row and
 * stores each one in the holder's matching field, then clears them all again on unbind. The
 * constructor does all the binding at once, so every holder field is set when it returns, and
 * unbind may be called only once.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

public class TimerDetailAdapter$TimerViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value here marks the bindings as already cleared.
   */
  private TimerDetailAdapter.TimerViewHolder target;

  public TimerDetailAdapter$TimerViewHolder_ViewBinding(TimerDetailAdapter.TimerViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent from the row or
    // the view is not of the given class, so a layout change fails here instead of as a later
    // null.
    target.tvItemIndex = Utils.findRequiredViewAsType(source, R.id.tv_item_index, "field 'tvItemIndex'", TextView.class);
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_scene_name, "field 'tvSceneName'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.rlItem2 = Utils.findRequiredViewAsType(source, R.id.rl_item2, "field 'rlItem2'", ConstraintLayout.class);
    target.tvDurationTime = Utils.findRequiredViewAsType(source, R.id.tv_duration_time, "field 'tvDurationTime'", TextView.class);
    target.tvDurationTimeValue = Utils.findRequiredViewAsType(source, R.id.tv_duration_time_value, "field 'tvDurationTimeValue'", TextView.class);
    target.rlItem3 = Utils.findRequiredViewAsType(source, R.id.rl_item3, "field 'rlItem3'", ConstraintLayout.class);
    target.rlItem4 = Utils.findRequiredViewAsType(source, R.id.rl_item4, "field 'rlItem4'", ConstraintLayout.class);
    target.ivDragItem = Utils.findRequiredViewAsType(source, R.id.iv_drag_item, "field 'ivDragItem'", ImageView.class);
    target.tvTransitionTime = Utils.findRequiredViewAsType(source, R.id.tv_transition_time, "field 'tvTransitionTime'", TextView.class);
    target.tvTransitionTimeValue = Utils.findRequiredViewAsType(source, R.id.tv_transition_time_value, "field 'tvTransitionTimeValue'", TextView.class);
  }

  @Override
  public void unbind() {
    TimerDetailAdapter.TimerViewHolder target = this.target;
    // A second unbind throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemIndex = null;
    target.tvSceneName = null;
    target.tvStartTime = null;
    target.rlItem2 = null;
    target.tvDurationTime = null;
    target.tvDurationTimeValue = null;
    target.rlItem3 = null;
    target.rlItem4 = null;
    target.ivDragItem = null;
    target.tvTransitionTime = null;
    target.tvTransitionTimeValue = null;
  }
}
