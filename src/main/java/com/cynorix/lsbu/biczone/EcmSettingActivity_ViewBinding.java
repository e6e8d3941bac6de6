/*
 * Looks up the views of the ECM charge-rate settings screen by id under a root view and stores
 * each one in a field of EcmSettingActivity, then clears those fields again on unbind. Each lookup
 * goes through ButterKnife's Utils.findRequiredViewAsType, which throws if the id is absent or the
 * view has a different type. The constructor must run before unbind, and unbind may run only once.
 * Its own fields are cleared before the base binding is released.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

public class EcmSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EcmSettingActivity target;

  /**
   * Searching from the window's decor view lets any id anywhere in the activity window be found,
   * including views outside the content area.
   */
  public EcmSettingActivity_ViewBinding(EcmSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EcmSettingActivity_ViewBinding(EcmSettingActivity target, View source) {
    // The base binding is given only the source view's context, not the view itself, before the
    // fields of this screen are filled.
    super(target, source.getContext());

    this.target = target;

    // The quoted field name is used in the exception message, so a renamed or removed layout id
    // fails here at bind time rather than later as a null field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.tvPeakChargeRate = Utils.findRequiredViewAsType(source, R.id.tv_peak_charge_rate, "field 'tvPeakChargeRate'", TextView.class);
    // This id and cl_peak_charge_rate further down are different views bound to separate fields.
    target.clPeakChargeRateLayout = Utils.findRequiredViewAsType(source, R.id.cl_peak_charge_rate_layout, "field 'clPeakChargeRateLayout'", ConstraintLayout.class);

    // 離峰
    target.clOffPeakChargeRate = Utils.findRequiredViewAsType(source, R.id.cl_off_peak_charge_rate, "field 'clOffPeakChargeRate'", ConstraintLayout.class);
    target.tvOffPeakTitle = Utils.findRequiredViewAsType(source, R.id.tv_off_peak_title, "field 'tvOffPeakTitle'", TextView.class);
    target.tvOffPeakTime = Utils.findRequiredViewAsType(source, R.id.tv_off_peak_time, "field 'tvOffPeakTime'", TextView.class);
    // The three rate fields are bound as EditText although their names begin with tv, so the
    // layout must declare these ids as EditText or a subclass; a plain TextView under one of these
    // ids makes the lookup throw.
    target.tvOffPeakRate = Utils.findRequiredViewAsType(source, R.id.tv_off_peak_rate, "field 'tvOffPeakRate'", EditText.class);
    target.tvOffPeakKwhUnit = Utils.findRequiredViewAsType(source, R.id.tv_off_peak_kwh_unit, "field 'tvOffPeakKwhUnit'", TextView.class);

    // 半尖峰
    target.clMidPeakChargeRate = Utils.findRequiredViewAsType(source, R.id.cl_mid_peak_charge_rate, "field 'clMidPeakChargeRate'", ConstraintLayout.class);
    target.tvMidPeakTitle = Utils.findRequiredViewAsType(source, R.id.tv_mid_peak_title, "field 'tvMidPeakTitle'", TextView.class);
    target.tvMidPeakTime = Utils.findRequiredViewAsType(source, R.id.tv_mid_peak_time, "field 'tvMidPeakTime'", TextView.class);
    target.tvMidPeakRate = Utils.findRequiredViewAsType(source, R.id.tv_mid_peak_rate, "field 'tvMidPeakRate'", EditText.class);
    target.tvMidPeakKwhUnit = Utils.findRequiredViewAsType(source, R.id.tv_mid_peak_kwh_unit, "field 'tvMidPeakKwhUnit'", TextView.class);

    // 尖峰
    target.clPeakChargeRate = Utils.findRequiredViewAsType(source, R.id.cl_peak_charge_rate, "field 'clPeakChargeRate'", ConstraintLayout.class);
    target.tvPeakTitle = Utils.findRequiredViewAsType(source, R.id.tv_peak_title, "field 'tvPeakTitle'", TextView.class);
    target.tvPeakTime = Utils.findRequiredViewAsType(source, R.id.tv_peak_time, "field 'tvPeakTime'", TextView.class);
    target.tvPeakRate = Utils.findRequiredViewAsType(source, R.id.tv_peak_rate, "field 'tvPeakRate'", EditText.class);
    target.tvPeakKwhUnit = Utils.findRequiredViewAsType(source, R.id.tv_peak_kwh_unit, "field 'tvPeakKwhUnit'", TextView.class);

  }

  @Override
  public void unbind() {
    EcmSettingActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnBack = null;
    target.btnSave = null;
    target.tvPeakChargeRate = null;
    target.clPeakChargeRateLayout = null;

    // 離峰
    target.clOffPeakChargeRate = null;
    target.tvOffPeakTitle = null;
    target.tvOffPeakTime = null;
    target.tvOffPeakRate = null;
    target.tvOffPeakKwhUnit = null;

    // 半尖峰
    target.clMidPeakChargeRate = null;
    target.tvMidPeakTitle = null;
    target.tvMidPeakTime = null;
    target.tvMidPeakRate = null;
    target.tvMidPeakKwhUnit = null;

    // 尖峰
    target.clPeakChargeRate = null;
    target.tvPeakTitle = null;
    target.tvPeakTime = null;
    target.tvPeakRate = null;
    target.tvPeakKwhUnit = null;

    super.unbind();
  }
}
