/*
 * Binds the meal-time settings screen's views into the activity's fields and releases them again.
 * The one-argument constructor searches the activity's window decor view, while the two-argument
 * form looks up each view by id and expected type through the ButterKnife helper. unbind clears
 * the stored target first, so a second call throws instead of nulling twice, then nulls every
 * bound field and finally lets the base binding release its own.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;

public class MealTimeSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MealTimeSettingActivity target;

  public MealTimeSettingActivity_ViewBinding(MealTimeSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MealTimeSettingActivity_ViewBinding(MealTimeSettingActivity target, View source) {
    // The base binding gets the source view's context rather than the view itself, so it resolves
    // its own bindings from that context.
    super(target, source.getContext());

    this.target = target;

    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.clSelectGroup = Utils.findRequiredViewAsType(source, R.id.cl_select_group, "field 'clSelectGroup'", ConstraintLayout.class);
    target.tvSelectGroup = Utils.findRequiredViewAsType(source, R.id.tv_select_group, "field 'tvSelectGroup'", TextView.class);
    target.swOnOff = Utils.findRequiredViewAsType(source, R.id.sw_on_off, "field 'swOnOff'", SwitchButton.class);
    target.sbDimmingValue = Utils.findRequiredViewAsType(source, R.id.sb_dimming_value, "field 'sbDimmingValue'", LongTouchSeekBar.class);
    target.sbColorValue = Utils.findRequiredViewAsType(source, R.id.sb_color_value, "field 'sbColorValue'", LongTouchSeekBar.class);
    target.btnAddTransitionTime = Utils.findRequiredViewAsType(source, R.id.btn_add_transition_time, "field 'btnAddTransitionTime'", TextView.class);
  }

  @Override
  public void unbind() {
    MealTimeSettingActivity target = this.target;
    // A null target means unbind already ran once; the exception makes a repeated unbind fail
    // loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnSave = null;
    target.clSelectGroup = null;
    target.tvSelectGroup = null;
    target.swOnOff = null;
    target.sbDimmingValue = null;
    target.sbColorValue = null;
    target.btnAddTransitionTime = null;

    // Base fields are released last, after this class's own fields are cleared.
    super.unbind();
  }
}
