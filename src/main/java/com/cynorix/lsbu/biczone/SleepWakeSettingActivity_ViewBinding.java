/*
 * Connects the sleep and wake settings screen's widgets to the matching fields of a
 * SleepWakeSettingActivity, and later clears them. The constructor looks up each widget by
 * resource id under a source view, checks its type and assigns it. unbind sets every one of those
 * fields back to null and then calls the parent's unbind. The stored target is the only state
 * shared by the two; it must be bound before the activity touches these fields, and unbind may run
 * only once.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.CircleAlarmTimerView;
import com.suke.widget.SwitchButton;

/**
 * Each field it fills must be visible to this class, so none of them can be private in
 * SleepWakeSettingActivity.
 */
public class SleepWakeSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind; a null value means the bindings were already cleared.
   */
  private SleepWakeSettingActivity target;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's whole hierarchy
   * can be found.
   */
  public SleepWakeSettingActivity_ViewBinding(SleepWakeSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SleepWakeSettingActivity_ViewBinding(SleepWakeSettingActivity target, View source) {
    // The parent binding receives only the source view's context, not the view itself.
    super(target, source.getContext());

    // Kept so that unbind knows which activity's fields to clear.
    this.target = target;

    // Each lookup is required: in ButterKnife a missing id or a view of a different class throws
    // an IllegalStateException, and the quoted field name is used in that message. So a layout
    // without any one of these ids cannot open this screen.
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.clSelectGroup = Utils.findRequiredViewAsType(source, R.id.cl_select_group, "field 'clSelectGroup'", ConstraintLayout.class);
    target.tvSelectGroup = Utils.findRequiredViewAsType(source, R.id.tv_select_group, "field 'tvSelectGroup'", TextView.class);
    target.tvSleepTitle = Utils.findRequiredViewAsType(source, R.id.tv_sleep_title, "field 'tvSleepTitle'", TextView.class);
    target.tvSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_sleep_time, "field 'tvSleepTime'", TextView.class);
    target.tvWakeTitle = Utils.findRequiredViewAsType(source, R.id.tv_wake_title, "field 'tvWakeTitle'", TextView.class);
    target.tvWakeTime = Utils.findRequiredViewAsType(source, R.id.tv_wake_time, "field 'tvWakeTime'", TextView.class);
    // The clock widget is the app's own CircleAlarmTimerView, so the layout must declare that
    // exact class under this id.
    target.catClockView = Utils.findRequiredViewAsType(source, R.id.cat_clock_view, "field 'catClockView'", CircleAlarmTimerView.class);
    target.tvIntervalTitle = Utils.findRequiredViewAsType(source, R.id.tv_interval_title, "field 'tvIntervalTitle'", TextView.class);
    target.btnClockType = Utils.findRequiredViewAsType(source, R.id.btn_clock_type, "field 'btnClockType'", ConstraintLayout.class);
    target.tvClockType = Utils.findRequiredViewAsType(source, R.id.tv_clock_type, "field 'tvClockType'", TextView.class);
    target.btnEveryDay = Utils.findRequiredViewAsType(source, R.id.btn_every_day, "field 'btnEveryDay'", ConstraintLayout.class);
    target.tvEveryDay = Utils.findRequiredViewAsType(source, R.id.tv_every_day, "field 'tvEveryDay'", TextView.class);
    // The every-day toggle must be the third-party SwitchButton widget; a plain Android Switch
    // under this id fails the type check.
    target.swEveryDay = Utils.findRequiredViewAsType(source, R.id.sw_every_day, "field 'swEveryDay'", SwitchButton.class);
    target.tvSleepTransTitle = Utils.findRequiredViewAsType(source, R.id.tv_sleep_trans_title, "field 'tvSleepTransTitle'", TextView.class);
    target.tvSleepTransTime = Utils.findRequiredViewAsType(source, R.id.tv_sleep_trans_time, "field 'tvSleepTransTime'", TextView.class);
    target.ivSleepTransArrowDown = Utils.findRequiredViewAsType(source, R.id.iv_sleep_trans_arrow_down, "field 'ivSleepTransArrowDown'", ImageView.class);
    target.sleepSettingBtn = Utils.findRequiredViewAsType(source, R.id.sleep_setting_btn, "field 'sleepSettingBtn'", TextView.class);
    target.clSleepTransTime = Utils.findRequiredViewAsType(source, R.id.cl_sleep_trans_time, "field 'clSleepTransTime'", ConstraintLayout.class);
    target.tvSleepTransTimeLabel = Utils.findRequiredViewAsType(source, R.id.tv_sleep_trans_time_label, "field 'tvSleepTransTimeLabel'", TextView.class);
    target.tvWakeTransTitle = Utils.findRequiredViewAsType(source, R.id.tv_wake_trans_title, "field 'tvWakeTransTitle'", TextView.class);
    target.tvWakeTransTime = Utils.findRequiredViewAsType(source, R.id.tv_wake_trans_time, "field 'tvWakeTransTime'", TextView.class);
    target.ivWakeTransArrowDown = Utils.findRequiredViewAsType(source, R.id.iv_wake_trans_arrow_down, "field 'ivWakeTransArrowDown'", ImageView.class);
    target.wakeSettingBtn = Utils.findRequiredViewAsType(source, R.id.wake_setting_btn, "field 'wakeSettingBtn'", TextView.class);
    target.clWakeTransTime = Utils.findRequiredViewAsType(source, R.id.cl_wake_trans_time, "field 'clWakeTransTime'", ConstraintLayout.class);
    target.tvWakeTransTimeLabel = Utils.findRequiredViewAsType(source, R.id.tv_wake_trans_time_label, "field 'tvWakeTransTimeLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local before clearing the field, so the assignments below still reach
    // the activity.
    SleepWakeSettingActivity target = this.target;
    // Clearing the field first makes any second call land here and throw, rather than quietly
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference means the activity no longer holds views from a layout that has been
    // torn down.
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnSave = null;
    target.clSelectGroup = null;
    target.tvSelectGroup = null;
    target.tvSleepTitle = null;
    target.tvSleepTime = null;
    target.tvWakeTitle = null;
    target.tvWakeTime = null;
    target.catClockView = null;
    target.tvIntervalTitle = null;
    target.btnClockType = null;
    target.tvClockType = null;
    target.btnEveryDay = null;
    target.tvEveryDay = null;
    target.swEveryDay = null;
    target.tvSleepTransTitle = null;
    target.tvSleepTransTime = null;
    target.ivSleepTransArrowDown = null;
    target.sleepSettingBtn = null;
    target.clSleepTransTime = null;
    target.tvSleepTransTimeLabel = null;
    target.tvWakeTransTitle = null;
    target.tvWakeTransTime = null;
    target.ivWakeTransArrowDown = null;
    target.wakeSettingBtn = null;
    target.clWakeTransTime = null;
    target.tvWakeTransTimeLabel = null;

    // The parent unbind runs last, after this class's own fields are already null.
    super.unbind();
  }
}
