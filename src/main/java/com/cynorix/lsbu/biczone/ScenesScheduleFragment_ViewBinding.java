/*
 * Populates a ScenesScheduleFragment's navigation views and its schedule RecyclerView from a root
 * view, and nulls them again when the fragment lets go of its layout. It has no base binding, and
 * it allows only one unbind.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ScenesScheduleFragment_ViewBinding implements Unbinder {
  private ScenesScheduleFragment target;

  /**
   * Any id absent from the source, or bound to another view class, throws right here.
   */
  public ScenesScheduleFragment_ViewBinding(ScenesScheduleFragment target, View source) {
    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.rvSceneScheduleList = Utils.findRequiredViewAsType(source, R.id.rv_scene_schedule_list, "field 'rvSceneScheduleList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScenesScheduleFragment target = this.target;
    // Throwing here catches a binding that is released twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.rvSceneScheduleList = null;
  }
}
