/*
 * Gives a ScenesSettingFragment its back controls, title and scene list from the inflated layout,
 * and takes them away in unbind. Fields are set in the same order they are cleared. There is no
 * parent binding to chain to.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ScenesSettingFragment_ViewBinding implements Unbinder {
  private ScenesSettingFragment target;

  /**
   * The source must contain every id bound below, or this constructor throws.
   */
  public ScenesSettingFragment_ViewBinding(ScenesSettingFragment target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.lvScene = Utils.findRequiredViewAsType(source, R.id.lv_scene_list, "field 'lvScene'", RecyclerView.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ScenesSettingFragment target = this.target;
    // The binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.lvScene = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
  }
}
