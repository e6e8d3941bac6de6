/*
 * Connects each view field of EcmHomeFragment to its widget in an inflated layout, and later
 * detaches them again. The constructor resolves every field from the given root view by resource
 * id and expected class, so construction fails as a whole if any widget is absent or of another
 * type. The instance holds the fragment in target until unbind runs. unbind nulls every field the
 * constructor set and then refuses a second call, so the two methods pair up as one bind followed
 * by at most one unbind.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.PowerMeterView;
import com.github.mikephil.charting.charts.CombinedChart;

/**
 * Implements ButterKnife's Unbinder so that a holder can release all of these view references
 * through a single unbind call.
 */
public class EcmHomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null afterwards marks the bindings as
   * cleared.
   */
  private EcmHomeFragment target;

  /**
   * source must be the root of a layout that contains every id below. Each lookup throws an
   * IllegalStateException naming the field if the id is missing. A widget of the wrong class is
   * also reported at lookup, rather than failing later when the fragment uses the field.
   */
  public EcmHomeFragment_ViewBinding(EcmHomeFragment target, View source) {
    this.target = target;

    // The quoted text is used only in the lookup's error message, to name the field that could not
    // be bound.
    target.tvTodayTitle = Utils.findRequiredViewAsType(source, R.id.tv_today_title, "field 'tvTodayTitle'", TextView.class);
    target.tvTodayKwh = Utils.findRequiredViewAsType(source, R.id.tv_today_kwh, "field 'tvTodayKwh'", TextView.class);
    target.tvProjectionTitle = Utils.findRequiredViewAsType(source, R.id.tv_projection_title, "field 'tvProjectionTitle'", TextView.class);
    target.tvProjectionKwh = Utils.findRequiredViewAsType(source, R.id.tv_projection_kwh, "field 'tvProjectionKwh'", TextView.class);
    target.ivHoloHouse = Utils.findRequiredViewAsType(source, R.id.iv_holo_house, "field 'ivHoloHouse'", ImageView.class);
    target.tvSavePercentage = Utils.findRequiredViewAsType(source, R.id.tv_save_percentage, "field 'tvSavePercentage'", TextView.class);
    target.tvEcmsTitle = Utils.findRequiredViewAsType(source, R.id.tv_ecms_title, "field 'tvEcmsTitle'", TextView.class);
    target.tvBaseAvgKwh = Utils.findRequiredViewAsType(source, R.id.tv_base_avg_kwh, "field 'tvBaseAvgKwh'", TextView.class);
    target.clKwhData = Utils.findRequiredViewAsType(source, R.id.cl_kwh_data, "field 'clKwhData'", ConstraintLayout.class);
    target.clMinKwhTime = Utils.findRequiredViewAsType(source, R.id.cl_min_kwh_time, "field 'clMinKwhTime'", ConstraintLayout.class);
    target.tvMinTitle = Utils.findRequiredViewAsType(source, R.id.tv_min_title, "field 'tvMinTitle'", TextView.class);
    target.tvMinKwh = Utils.findRequiredViewAsType(source, R.id.tv_min_kwh, "field 'tvMinKwh'", TextView.class);
    target.tvMinTime = Utils.findRequiredViewAsType(source, R.id.tv_min_time, "field 'tvMinTime'", TextView.class);
    target.clMaxKwhTime = Utils.findRequiredViewAsType(source, R.id.cl_max_kwh_time, "field 'clMaxKwhTime'", ConstraintLayout.class);
    target.tvMaxTitle = Utils.findRequiredViewAsType(source, R.id.tv_max_title, "field 'tvMaxTitle'", TextView.class);
    target.tvMaxKwh = Utils.findRequiredViewAsType(source, R.id.tv_max_kwh, "field 'tvMaxKwh'", TextView.class);
    target.tvMaxTime = Utils.findRequiredViewAsType(source, R.id.tv_max_time, "field 'tvMaxTime'", TextView.class);
    target.rlBottomLine = Utils.findRequiredViewAsType(source, R.id.rl_bottom_line, "field 'rlBottomLine'", RelativeLayout.class);
    target.clCrrentRateTitle = Utils.findRequiredViewAsType(source, R.id.cl_crrent_rate_title, "field 'clCrrentRateTitle'", ConstraintLayout.class);
    target.tvCrrentRateTitle = Utils.findRequiredViewAsType(source, R.id.tv_crrent_rate_title, "field 'tvCrrentRateTitle'", TextView.class);
    target.clCrrentRateValue = Utils.findRequiredViewAsType(source, R.id.cl_crrent_rate_value, "field 'clCrrentRateValue'", ConstraintLayout.class);
    target.tvCrrentRateValue = Utils.findRequiredViewAsType(source, R.id.tv_crrent_rate_value, "field 'tvCrrentRateValue'", TextView.class);
    target.clBillToDate = Utils.findRequiredViewAsType(source, R.id.cl_bill_to_date, "field 'clBillToDate'", ConstraintLayout.class);
    target.tvBillToDateTitle = Utils.findRequiredViewAsType(source, R.id.tv_bill_to_date_title, "field 'tvBillToDateTitle'", TextView.class);
    target.tvBillToDateValue = Utils.findRequiredViewAsType(source, R.id.tv_bill_to_date_value, "field 'tvBillToDateValue'", TextView.class);
    target.tvDayRemaining = Utils.findRequiredViewAsType(source, R.id.tv_day_remaining, "field 'tvDayRemaining'", TextView.class);
    target.clBillEstimate = Utils.findRequiredViewAsType(source, R.id.cl_bill_estimate, "field 'clBillEstimate'", ConstraintLayout.class);
    target.tvBillEstimateTitle = Utils.findRequiredViewAsType(source, R.id.tv_bill_estimate_title, "field 'tvBillEstimateTitle'", TextView.class);
    target.tvBillEstimateValue = Utils.findRequiredViewAsType(source, R.id.tv_bill_estimate_value, "field 'tvBillEstimateValue'", TextView.class);
    target.tvStartEndDate = Utils.findRequiredViewAsType(source, R.id.tv_start_end_date, "field 'tvStartEndDate'", TextView.class);
    // The power meter and the combined chart are bound with their concrete classes, so the
    // fragment can call their own methods without casting.
    target.pmv = Utils.findRequiredViewAsType(source, R.id.pmv, "field 'pmv'", PowerMeterView.class);
    target.barChartView = Utils.findRequiredViewAsType(source, R.id.bar_chart_view, "field 'barChartView'", CombinedChart.class);
  }

  @Override
  public void unbind() {
    // The holder is copied to a local first because this.target is reset before the fields are
    // cleared through the copy.
    EcmHomeFragment target = this.target;
    // A second unbind ends here with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the old view tree be collected while the fragment object
    // itself lives on. After this point the fragment sees null in each of these fields.
    target.tvTodayTitle = null;
    target.tvTodayKwh = null;
    target.tvProjectionTitle = null;
    target.tvProjectionKwh = null;
    target.ivHoloHouse = null;
    target.tvSavePercentage = null;
    target.tvEcmsTitle = null;
    target.tvBaseAvgKwh = null;
    target.clKwhData = null;
    target.clMinKwhTime = null;
    target.tvMinTitle = null;
    target.tvMinKwh = null;
    target.tvMinTime = null;
    target.clMaxKwhTime = null;
    target.tvMaxTitle = null;
    target.tvMaxKwh = null;
    target.tvMaxTime = null;
    target.rlBottomLine = null;
    target.clCrrentRateTitle = null;
    target.tvCrrentRateTitle = null;
    target.clCrrentRateValue = null;
    target.tvCrrentRateValue = null;
    target.clBillToDate = null;
    target.tvBillToDateTitle = null;
    target.tvBillToDateValue = null;
    target.tvDayRemaining = null;
    target.clBillEstimate = null;
    target.tvBillEstimateTitle = null;
    target.tvBillEstimateValue = null;
    target.tvStartEndDate = null;
    target.pmv = null;
    target.barChartView = null;
  }
}
