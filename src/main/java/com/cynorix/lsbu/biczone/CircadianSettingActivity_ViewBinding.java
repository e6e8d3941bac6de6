/*
 * Binds the circadian setting screen's header, buttons, group selector, circadian renderer and
 * seven vertical seek bars to their fields, layered on the base activity binding. The constructor
 * lets the base class bind first, then fills every field here. Unbind clears these fields and then
 * hands off to the base.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.CircadianRenderer;
import com.cynorix.lsbu.biczone.view.VerticalSeekBar;

public class CircadianSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CircadianSettingActivity target;

  /**
   * Uses the window's decor view as the root, so it needs the activity's content view to be set
   * already, or the required lookups fail.
   */
  @UiThread
  public CircadianSettingActivity_ViewBinding(CircadianSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CircadianSettingActivity_ViewBinding(CircadianSettingActivity target, View source) {
    // The base binding receives the target and the root's context before this class stores its own
    // target.
    super(target, source.getContext());

    this.target = target;

    // Every field is required: a missing id or a mismatched type stops binding with an exception
    // rather than leaving the field null.
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.clSelectGroup = Utils.findRequiredViewAsType(source, R.id.cl_select_group, "field 'clSelectGroup'", ConstraintLayout.class);
    target.tvSelectGroup = Utils.findRequiredViewAsType(source, R.id.tv_select_group, "field 'tvSelectGroup'", TextView.class);
    target.clCircadianView = Utils.findRequiredViewAsType(source, R.id.cl_circadian_view, "field 'clCircadianView'", ConstraintLayout.class);
    // The layout entry must be a CircadianRenderer, or the typed lookup throws.
    target.circadianView = Utils.findRequiredViewAsType(source, R.id.circadian_view, "field 'circadianView'", CircadianRenderer.class);
    target.rlTimeTitle1 = Utils.findRequiredViewAsType(source, R.id.rl_time_title1, "field 'rlTimeTitle1'", RelativeLayout.class);
    target.rlTimeTitle2 = Utils.findRequiredViewAsType(source, R.id.rl_time_title2, "field 'rlTimeTitle2'", RelativeLayout.class);
    target.llSliderView = Utils.findRequiredViewAsType(source, R.id.ll_slider_view, "field 'llSliderView'", LinearLayout.class);
    // Seven seek bars, vs_color1 to vs_color7, are bound one by one; adding or removing one means
    // changing the layout, the fields, and both the bind and unbind lists here.
    target.vsColor1 = Utils.findRequiredViewAsType(source, R.id.vs_color1, "field 'vsColor1'", VerticalSeekBar.class);
    target.vsColor2 = Utils.findRequiredViewAsType(source, R.id.vs_color2, "field 'vsColor2'", VerticalSeekBar.class);
    target.vsColor3 = Utils.findRequiredViewAsType(source, R.id.vs_color3, "field 'vsColor3'", VerticalSeekBar.class);
    target.vsColor4 = Utils.findRequiredViewAsType(source, R.id.vs_color4, "field 'vsColor4'", VerticalSeekBar.class);
    target.vsColor5 = Utils.findRequiredViewAsType(source, R.id.vs_color5, "field 'vsColor5'", VerticalSeekBar.class);
    target.vsColor6 = Utils.findRequiredViewAsType(source, R.id.vs_color6, "field 'vsColor6'", VerticalSeekBar.class);
    target.vsColor7 = Utils.findRequiredViewAsType(source, R.id.vs_color7, "field 'vsColor7'", VerticalSeekBar.class);
    target.llSliderTitleView = Utils.findRequiredViewAsType(source, R.id.ll_slider_title_view, "field 'llSliderTitleView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CircadianSettingActivity target = this.target;
    // A second unbind throws IllegalStateException because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnSave = null;
    target.clSelectGroup = null;
    target.tvSelectGroup = null;
    target.clCircadianView = null;
    target.circadianView = null;
    target.rlTimeTitle1 = null;
    target.rlTimeTitle2 = null;
    target.llSliderView = null;
    target.vsColor1 = null;
    target.vsColor2 = null;
    target.vsColor3 = null;
    target.vsColor4 = null;
    target.vsColor5 = null;
    target.vsColor6 = null;
    target.vsColor7 = null;
    target.llSliderTitleView = null;

    // The base binding is released last, after this class's fields are nulled.
    super.unbind();
  }
}
