/*
 * Puts the views of an inflated EcmCostFragment layout into that fragment's fields, and clears
 * them again later. The constructor looks up each view by resource id under source and assigns it
 * to the field of the same purpose: the daily cost text and chart, the bill-to-date block, the
 * off-peak, mid-peak, peak and total groups (each with a container, title, kWh and cost text), and
 * the bill history line, text and chart. unbind drops the fragment reference and nulls every one
 * of those fields. It may run only once per binding.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;

/**
 * Holds the fragment between binding and unbinding; a null target is how unbind detects a repeated
 * call.
 */
public class EcmCostFragment_ViewBinding implements Unbinder {
  private EcmCostFragment target;

  /**
   * source must be the root that contains every listed id; a missing id or a view of another class
   * makes the lookup throw, and fields already assigned by earlier lines stay set.
   */
  public EcmCostFragment_ViewBinding(EcmCostFragment target, View source) {
    this.target = target;

    // The quoted string names the field only for the error message raised when this lookup fails.
    target.tvDailyCost = Utils.findRequiredViewAsType(source, R.id.tv_daily_cost, "field 'tvDailyCost'", TextView.class);
    target.tvDailyCostPeriod = Utils.findRequiredViewAsType(source, R.id.tv_daily_cost_period, "field 'tvDailyCostPeriod'", TextView.class);
    // The charts are MPAndroidChart BarChart views, so the layout must declare that exact class or
    // a subclass at this id.
    target.dailyCostChart = Utils.findRequiredViewAsType(source, R.id.daily_cost_chart, "field 'dailyCostChart'", BarChart.class);
    target.tvBillToDate = Utils.findRequiredViewAsType(source, R.id.tv_bill_to_date, "field 'tvBillToDate'", TextView.class);
    target.clBillToDate = Utils.findRequiredViewAsType(source, R.id.cl_bill_to_date, "field 'clBillToDate'", ConstraintLayout.class);
    // The off-peak, mid-peak, peak and total groups repeat one pattern of four lookups: container,
    // title, kWh value, cost value.
    target.clOffPeakKwhCost = Utils.findRequiredViewAsType(source, R.id.cl_off_peak_kwh_cost, "field 'clOffPeakKwhCost'", ConstraintLayout.class);
    target.tvOffPeakTitle = Utils.findRequiredViewAsType(source, R.id.tv_off_peak_title, "field 'tvOffPeakTitle'", TextView.class);
    target.tvOffPeakKwh = Utils.findRequiredViewAsType(source, R.id.tv_off_peak_kwh, "field 'tvOffPeakKwh'", TextView.class);
    target.tvOffPeakCost = Utils.findRequiredViewAsType(source, R.id.tv_off_peak_cost, "field 'tvOffPeakCost'", TextView.class);
    target.clMidPeakKwhCost = Utils.findRequiredViewAsType(source, R.id.cl_mid_peak_kwh_cost, "field 'clMidPeakKwhCost'", ConstraintLayout.class);
    target.tvMidPeakTitle = Utils.findRequiredViewAsType(source, R.id.tv_mid_peak_title, "field 'tvMidPeakTitle'", TextView.class);
    target.tvMidPeakKwh = Utils.findRequiredViewAsType(source, R.id.tv_mid_peak_kwh, "field 'tvMidPeakKwh'", TextView.class);
    target.tvMidPeakCost = Utils.findRequiredViewAsType(source, R.id.tv_mid_peak_cost, "field 'tvMidPeakCost'", TextView.class);
    target.clPeakKwhCost = Utils.findRequiredViewAsType(source, R.id.cl_peak_kwh_cost, "field 'clPeakKwhCost'", ConstraintLayout.class);
    target.tvPeakTitle = Utils.findRequiredViewAsType(source, R.id.tv_peak_title, "field 'tvPeakTitle'", TextView.class);
    target.tvPeakKwh = Utils.findRequiredViewAsType(source, R.id.tv_peak_kwh, "field 'tvPeakKwh'", TextView.class);
    target.tvPeakCost = Utils.findRequiredViewAsType(source, R.id.tv_peak_cost, "field 'tvPeakCost'", TextView.class);
    target.clTotalKwhCost = Utils.findRequiredViewAsType(source, R.id.cl_total_kwh_cost, "field 'clTotalKwhCost'", ConstraintLayout.class);
    target.tvTotalTitle = Utils.findRequiredViewAsType(source, R.id.tv_total_title, "field 'tvTotalTitle'", TextView.class);
    target.tvTotalKwh = Utils.findRequiredViewAsType(source, R.id.tv_total_kwh, "field 'tvTotalKwh'", TextView.class);
    target.tvTotalCost = Utils.findRequiredViewAsType(source, R.id.tv_total_cost, "field 'tvTotalCost'", TextView.class);
    target.rlHistoryCostLine = Utils.findRequiredViewAsType(source, R.id.rl_history_cost_line, "field 'rlHistoryCostLine'", RelativeLayout.class);
    target.tvBillHistory = Utils.findRequiredViewAsType(source, R.id.tv_bill_history, "field 'tvBillHistory'", TextView.class);
    // Last lookup; after it every listed field of the fragment is non-null.
    target.historyBillChart = Utils.findRequiredViewAsType(source, R.id.history_bill_chart, "field 'historyBillChart'", BarChart.class);
  }

  @Override
  public void unbind() {
    // Copies the reference into a local first so the fields can still be reached after this.target
    // is cleared.
    EcmCostFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the fragment's hold on the view hierarchy, so the views can be
    // collected while the fragment itself lives on.
    target.tvDailyCost = null;
    target.tvDailyCostPeriod = null;
    target.dailyCostChart = null;
    target.tvBillToDate = null;
    target.clBillToDate = null;
    target.clOffPeakKwhCost = null;
    target.tvOffPeakTitle = null;
    target.tvOffPeakKwh = null;
    target.tvOffPeakCost = null;
    target.clMidPeakKwhCost = null;
    target.tvMidPeakTitle = null;
    target.tvMidPeakKwh = null;
    target.tvMidPeakCost = null;
    target.clPeakKwhCost = null;
    target.tvPeakTitle = null;
    target.tvPeakKwh = null;
    target.tvPeakCost = null;
    target.clTotalKwhCost = null;
    target.tvTotalTitle = null;
    target.tvTotalKwh = null;
    target.tvTotalCost = null;
    target.rlHistoryCostLine = null;
    target.tvBillHistory = null;
    target.historyBillChart = null;
  }
}
