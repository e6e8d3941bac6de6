/*
 * Assigns views from an inflated EcmDetailFragment layout to that fragment's fields and later
 * releases them. The constructor resolves each id under source into the expected type: the bar
 * chart, the segmented button group and its three buttons, the start and end date containers and
 * texts, the min, max, avg and total kWh blocks, and the device RecyclerView. unbind forgets the
 * fragment and sets each of those fields back to null. Calling unbind twice throws, so each
 * binding must be released once.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.github.mikephil.charting.charts.BarChart;

/**
 * Lets the fragment release its view references through the Unbinder interface.
 */
public class EcmDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to reject a second call.
   */
  private EcmDetailFragment target;

  /**
   * source is the fragment's root view; each lookup throws naming the field if the id is absent or
   * the view has another class.
   */
  public EcmDetailFragment_ViewBinding(EcmDetailFragment target, View source) {
    this.target = target;

    // The chart must be an MPAndroidChart BarChart in the layout, otherwise the typed lookup fails
    // here.
    target.barChartView = Utils.findRequiredViewAsType(source, R.id.bar_chart_view, "field 'barChartView'", BarChart.class);
    // The group and the three buttons below are looked up separately, so each button must carry
    // its own id inside the layout.
    target.btnConsumptionType = Utils.findRequiredViewAsType(source, R.id.btn_consumption_type, "field 'btnConsumptionType'", SegmentedButtonGroup.class);
    target.btnDaily = Utils.findRequiredViewAsType(source, R.id.btn_daily, "field 'btnDaily'", SegmentedButton.class);
    target.btnWeekly = Utils.findRequiredViewAsType(source, R.id.btn_weekly, "field 'btnWeekly'", SegmentedButton.class);
    target.btnMonthly = Utils.findRequiredViewAsType(source, R.id.btn_monthly, "field 'btnMonthly'", SegmentedButton.class);
    // Date and kWh blocks follow one pattern: an outer ConstraintLayout, then a title TextView and
    // a value TextView.
    target.clTimeAndKwh = Utils.findRequiredViewAsType(source, R.id.cl_time_and_kwh, "field 'clTimeAndKwh'", ConstraintLayout.class);
    target.clStartDate = Utils.findRequiredViewAsType(source, R.id.cl_start_date, "field 'clStartDate'", ConstraintLayout.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    target.tvStartDateValue = Utils.findRequiredViewAsType(source, R.id.tv_start_date_value, "field 'tvStartDateValue'", TextView.class);
    target.clEndDate = Utils.findRequiredViewAsType(source, R.id.cl_end_date, "field 'clEndDate'", ConstraintLayout.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    target.tvEndDateValue = Utils.findRequiredViewAsType(source, R.id.tv_end_date_value, "field 'tvEndDateValue'", TextView.class);
    target.clMinKwh = Utils.findRequiredViewAsType(source, R.id.cl_min_kwh, "field 'clMinKwh'", ConstraintLayout.class);
    target.tvMinTitle = Utils.findRequiredViewAsType(source, R.id.tv_min_title, "field 'tvMinTitle'", TextView.class);
    target.tvMinKwh = Utils.findRequiredViewAsType(source, R.id.tv_min_kwh, "field 'tvMinKwh'", TextView.class);
    target.clMaxKwh = Utils.findRequiredViewAsType(source, R.id.cl_max_kwh, "field 'clMaxKwh'", ConstraintLayout.class);
    target.tvMaxTitle = Utils.findRequiredViewAsType(source, R.id.tv_max_title, "field 'tvMaxTitle'", TextView.class);
    target.tvMaxKwh = Utils.findRequiredViewAsType(source, R.id.tv_max_kwh, "field 'tvMaxKwh'", TextView.class);
    target.clAvgKwh = Utils.findRequiredViewAsType(source, R.id.cl_avg_kwh, "field 'clAvgKwh'", ConstraintLayout.class);
    target.tvAvgTitle = Utils.findRequiredViewAsType(source, R.id.tv_avg_title, "field 'tvAvgTitle'", TextView.class);
    target.tvAvgKwh = Utils.findRequiredViewAsType(source, R.id.tv_avg_kwh, "field 'tvAvgKwh'", TextView.class);
    target.clTotalKwh = Utils.findRequiredViewAsType(source, R.id.cl_total_kwh, "field 'clTotalKwh'", ConstraintLayout.class);
    target.tvTotalTitle = Utils.findRequiredViewAsType(source, R.id.tv_total_title, "field 'tvTotalTitle'", TextView.class);
    target.tvTotalKwh = Utils.findRequiredViewAsType(source, R.id.tv_total_kwh, "field 'tvTotalKwh'", TextView.class);
    // Final lookup; only after it succeeds are all listed fragment fields assigned.
    target.rvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'rvDeviceList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The local keeps the fragment reachable after the instance field is cleared on the next
    // lines.
    EcmDetailFragment target = this.target;
    // Throws on a repeat call, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding itself no longer holds the fragment.
    this.target = null;

    // Setting each field to null lets the destroyed views be collected while the fragment object
    // stays alive.
    target.barChartView = null;
    target.btnConsumptionType = null;
    target.btnDaily = null;
    target.btnWeekly = null;
    target.btnMonthly = null;
    target.clTimeAndKwh = null;
    target.clStartDate = null;
    target.tvStartDate = null;
    target.tvStartDateValue = null;
    target.clEndDate = null;
    target.tvEndDate = null;
    target.tvEndDateValue = null;
    target.clMinKwh = null;
    target.tvMinTitle = null;
    target.tvMinKwh = null;
    target.clMaxKwh = null;
    target.tvMaxTitle = null;
    target.tvMaxKwh = null;
    target.clAvgKwh = null;
    target.tvAvgTitle = null;
    target.tvAvgKwh = null;
    target.clTotalKwh = null;
    target.tvTotalTitle = null;
    target.tvTotalKwh = null;
    target.rvDeviceList = null;
  }
}
