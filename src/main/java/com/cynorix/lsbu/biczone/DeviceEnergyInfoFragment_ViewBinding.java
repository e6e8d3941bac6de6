/*
 * Connects the views of the energy information layout to the view fields of a
 * DeviceEnergyInfoFragment, and later disconnects them. The constructor looks up each view by
 * resource id in the given root and assigns it to the matching fragment field. unbind sets those
 * fields back to null.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

public class DeviceEnergyInfoFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that state is how a repeated unbind is detected.
   */
  private DeviceEnergyInfoFragment target;

  /**
   * Looks up all eleven views at once, so source must be the inflated fragment root. The fragment
   * calls ButterKnife.bind right after inflating, before it touches any field.
   */
  public DeviceEnergyInfoFragment_ViewBinding(DeviceEnergyInfoFragment target, View source) {
    this.target = target;

    // A missing id or a different widget type makes ButterKnife throw; the quoted field name is
    // used only in that message.
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageView.class);
    target.tvKwHrTitle = Utils.findRequiredViewAsType(source, R.id.tv_kw_hr_title, "field 'tvKwHrTitle'", TextView.class);
    target.tvSpecTitle = Utils.findRequiredViewAsType(source, R.id.tv_spec_title, "field 'tvSpecTitle'", TextView.class);
    target.tvWHrUnit = Utils.findRequiredViewAsType(source, R.id.tv_w_hr_unit, "field 'tvWHrUnit'", TextView.class);
    target.lineChart1 = Utils.findRequiredViewAsType(source, R.id.line_chart1, "field 'lineChart1'", LineChart.class);
    target.tvActivityDynamicTitle = Utils.findRequiredViewAsType(source, R.id.tv_activity_dynamic_title, "field 'tvActivityDynamicTitle'", TextView.class);
    target.tvActivityDynamicUnit = Utils.findRequiredViewAsType(source, R.id.tv_activity_dynamic_unit, "field 'tvActivityDynamicUnit'", TextView.class);
    target.barChart1 = Utils.findRequiredViewAsType(source, R.id.bar_chart1, "field 'barChart1'", BarChart.class);
  }

  @Override
  public void unbind() {
    DeviceEnergyInfoFragment target = this.target;
    // Fails on a second call instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are cleared, any fragment code that touches a view, such as a late energyLogMsg
    // reply, finds null fields.
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnRefresh = null;
    target.tvKwHrTitle = null;
    target.tvSpecTitle = null;
    target.tvWHrUnit = null;
    target.lineChart1 = null;
    target.tvActivityDynamicTitle = null;
    target.tvActivityDynamicUnit = null;
    target.barChart1 = null;
  }
}
