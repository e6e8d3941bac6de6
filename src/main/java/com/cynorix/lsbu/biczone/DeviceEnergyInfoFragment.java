/*
 * Shows a node's energy log as a line chart of kwHrs values and a bar chart of periodTimes values,
 * each labelled with the last 24 hours of the day. After the view is created, initView styles both
 * charts and calls sendGetEnergyLogData. That method shows a waiting indicator, disables refresh
 * and asks the current web server for the log at unicastAddress. The reply arrives in
 * energyLogMsg, which on success stores both lists in fields and then calls genKwHrChart and
 * genPeriodTimesChart to build the chart data from them; on failure it shows a message dialog. The
 * refresh button repeats the request, and the back buttons leave the screen.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.EnergyLogData;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceEnergyInfoFragment extends Fragment implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    /**
     * Set to the application instance in onAttach.
     */
    private Context myContext;

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.btn_refresh)
    ImageView btnRefresh;

    @BindView(R.id.tv_kw_hr_title)
    TextView tvKwHrTitle;

    @BindView(R.id.tv_spec_title)
    TextView tvSpecTitle;

    @BindView(R.id.tv_w_hr_unit)
    TextView tvWHrUnit;

    @BindView(R.id.line_chart1)
    LineChart lineChart1;

    @BindView(R.id.tv_activity_dynamic_title)
    TextView tvActivityDynamicTitle;

    @BindView(R.id.tv_activity_dynamic_unit)
    TextView tvActivityDynamicUnit;

    @BindView(R.id.bar_chart1)
    BarChart barChart1;

    /**
     * Set in onAttach, which runs before onCreateView, so every later lifecycle method can use it
     * for resources, text sizing and the waiting indicator.
     */
    private BaseActivity myActivity;
    /**
     * Bound to the looper of the thread that creates the fragment, and passed to the view command
     * manager with each energy request.
     */
    private Handler mHandler = new Handler();

    //PeriodTimes|KwHrs
    private List<Float> periodTimes;
    /**
     * Stays null until the first successful reply; both chart builders read these fields, so they
     * run only after energyLogMsg has assigned them.
     */
    private List<Integer> kwHrs;

    /**
     * The period in hours sent with each request; the x-axis labels are built for 24 hours no
     * matter what this holds.
     */
    private int showEnergyHours = 24;
    /**
     * Replaced in onCreateView by the value from the arguments, before the first request is sent.
     */
    private int unicastAddress = 0x00;

    /**
     * Stores the address under the same "unicastAddress" key that getUnicastAddress reads; the
     * hosting activity passes intent extras instead.
     */
    public static DeviceEnergyInfoFragment newInstance(int unicastAddress) {
        DeviceEnergyInfoFragment fragment = new DeviceEnergyInfoFragment();
        Bundle args = new Bundle();
        args.putInt("unicastAddress", unicastAddress);
        fragment.setArguments(args);
        return fragment;
    }

    public int getUnicastAddress() {
        // Falls back to 0 when the key is absent.
        return getArguments().getInt("unicastAddress", 0x0000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_energy_info, container, false);
        // Must run before any use of the annotated view fields below.
        ButterKnife.bind(this, rootView);

        myActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Read here because onCreateView runs before onViewCreated, which sends the first request
        // with this address.
        unicastAddress = getUnicastAddress();

        tvTitle.setText(getString(R.string.edit_node_activity_energy_info));

        // Tablet mode uses smaller title and back-button sizes (12 instead of 18 and 14); the
        // chart labels use 16 in both modes.
        if (GlobalClass.isTabletMode) {
            // Responsive View Set
            // Change text size according to screen size
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));

            myActivity.setTextSize(tvKwHrTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvSpecTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvWHrUnit, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvActivityDynamicTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvActivityDynamicUnit, GlobalClass.RatioX(16));
        } else {
            // Responsive View Set
            // Change text size according to screen size
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));

            myActivity.setTextSize(tvKwHrTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvSpecTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvWHrUnit, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvActivityDynamicTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvActivityDynamicUnit, GlobalClass.RatioX(16));
        }

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        btnRefresh.setClickable(true);
        btnRefresh.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws if the host is not a BaseActivity, because every method here uses BaseActivity
        // helpers through this field.
        myActivity = ((BaseActivity) requireActivity());
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "ScheduleListFragment--onResume");
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the bound views and unicastAddress are already set.
        initView();
    }

    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        // For example, this gives "<label>:40W(Max.)", with the spec value fixed in code.
        String interactNormalMsg = getString(R.string.device_energy_info_activity_spec_label) +":"+ "40W(Max.)";//說明
        tvSpecTitle.setText(interactNormalMsg);
        setLineChart();
        setBarChart();

        sendGetEnergyLogData(showEnergyHours);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the arrow icon and the text button lead to the same back action.
        if (id == R.id.navi_leftbtn_backarrow || id == R.id.btnBack) {
            GlobalClass.myLoge(TAG+"btnBack", "btnBack");
            btnBackAction();
        } else if (id == R.id.btn_refresh) {
            // The button is disabled while a request is pending, so taps during a load do not send
            // duplicate requests.
            sendGetEnergyLogData(showEnergyHours);
        }
    }


    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        // In tablet mode only this fragment is removed and the host activity stays; otherwise the
        // activity's own back navigation handles it.
        if (GlobalClass.isTabletMode) {
            myActivity.getSupportFragmentManager().beginTransaction().remove(DeviceEnergyInfoFragment.this).commit();
        } else {
            myActivity.onBackToPrev();
        }
    }

    /**
     * Only sets style, so the no-data text shows until genKwHrChart supplies data. Only the right
     * y axis is enabled, which matches the RIGHT dependency set in setLineData.
     */
    private void setLineChart() {
        lineChart1.setDrawBorders(true);

        Description description = new Description();
        description.setText("");
        description.setTextColor(ContextCompat.getColor(myActivity, R.color.black));;
        description.setTextSize(16);

        lineChart1.setDescription(description);
        lineChart1.setNoDataText(getString(R.string.device_energy_info_activity_no_chart_data));
        //背景顏色
        lineChart1.setDrawGridBackground(true);
        //是否繪製背景顏色的邊框，即是否繪製矩形
        lineChart1.setDrawBorders(false);
        lineChart1.setGridBackgroundColor(ContextCompat.getColor(myActivity, R.color.white_60));
        lineChart1.setMaxVisibleValueCount(24); //有資料的點數顯示上限
        lineChart1.getLegend().setEnabled(false);
        lineChart1.getAxisRight().setEnabled(true);
        lineChart1.getAxisLeft().setEnabled(false);
    }

    /**
     * Turns each value into an entry at x equal to its index, and notes whether any value is
     * positive. This choice changes the fill gradient from two colour stops to five, drawn bottom
     * to top. For example, [0, 0, 0] keeps two stops, while [0, 3, 0] uses all five.
     */
    private LineData setLineData(Context context, List<Integer> yVals1) {
        ArrayList<Entry> yVals = new ArrayList<>();
        boolean bHavAnyData = false;
        // An empty list produces an empty dataset.
        for (int i = 0; i < yVals1.size(); i++) {
            int value = yVals1.get(i);
            yVals.add(new Entry(i, value));
            if (value>0){
                bHavAnyData=true;
            }
        }
        // create a dataset and give it a type
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet set1 = new LineDataSet(yVals, "");

        set1.setDrawValues(false);
        set1.setDrawCircles(true);
        set1.setCircleRadius(3f);//圓點的大小
        // Draws the line as 10-pixel dashes separated by 5-pixel gaps.
        set1.enableDashedLine(10f, 5f, 0f);
        set1.setHighlightEnabled(true);//設定是否可以顯示高亮線
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormLineWidth(1f);
        set1.setFormSize(15.f);
        set1.setLineWidth(2f);
        set1.setColor(ContextCompat.getColor(context, R.color.black));
        set1.setCircleColor(ContextCompat.getColor(context, R.color.black));
        set1.setDrawCircleHole(false);
        set1.setFillAlpha(1);//透明度
        int[] colorSet1 = new int[]{Color.parseColor("#2200FF00"), Color.RED};
        if (bHavAnyData) {
            colorSet1 = new int[]{Color.parseColor("#2200FF00"), Color.parseColor("#44FFFF00"), Color.parseColor("#66FF0000"), Color.parseColor("#88FF0000"), Color.RED};
        }
        GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorSet1);
        drawable1.setCornerRadius(0f);
        set1.setFillDrawable(drawable1);
        set1.setDrawFilled(true);
        // Ties the dataset to the right axis, the only y axis enabled in setLineChart.
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);

        set1.setValueTextSize(14f);

        dataSets.add(set1);
        return new LineData(dataSets);
    }

    /**
     * Builds 24 hour-of-day labels, starting 23 hours ago and ending at the current hour. The
     * calendar is moved back 24 hours and then forward one hour before each label. For example, at
     * 14:30 the labels run 15, 16, … 23, 00, … 14, so label i belongs to the entry at x = i.
     */
    private void genKwHrChart() {
        List<String> xAxisLabel = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Date nowDate = new Date();
        calendar.setTime(nowDate);
        calendar.add(Calendar.HOUR, -24);

        for (int i = 0; i < 24; i++) {
            calendar.add(Calendar.HOUR, +1);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            xAxisLabel.add(String.format(Locale.getDefault(), "%02d", hour) + getString(R.string.device_energy_info_activity_period_time_unit));
        }

        XAxis xAxis = lineChart1.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));
        // Granularity 1 keeps labels on whole indices, so each label matches one entry; about six
        // labels are drawn.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(6);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        // create a data object with the data sets
        LineData data = setLineData(myActivity, kwHrs);
        // set data
        lineChart1.setData(data);
        //show latest data point
        lineChart1.moveViewToX(500f);
    }

    /**
     * Styling only; data is added later by genPeriodTimesChart.
     */
    private void setBarChart() {
        barChart1.getDescription().setEnabled(false);
        //限制顯示的bar圖最大數
        barChart1.setMaxVisibleValueCount(24);
        //縮放
        barChart1.setPinchZoom(false);
        //背景顏色
        barChart1.setDrawGridBackground(true);
        barChart1.setNoDataText(getString(R.string.device_energy_info_activity_no_chart_data));
        //是否繪製背景顏色的邊框，即是否繪製矩形
        barChart1.setDrawBorders(false);
        barChart1.setGridBackgroundColor(ContextCompat.getColor(myActivity, R.color.white_60));
        barChart1.getLegend().setEnabled(false);
        barChart1.getAxisRight().setEnabled(true);
        barChart1.getAxisLeft().setEnabled(false);
    }

    /**
     * Uses the same hour labels as genKwHrChart, so bar i and line point i share an hour.
     */
    private void genPeriodTimesChart() {
        List<String> xAxisLabel = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Date nowDate = new Date();
        calendar.setTime(nowDate);
        calendar.add(Calendar.HOUR, -24);

        for (int i = 0; i < 24; i++) {
            calendar.add(Calendar.HOUR, +1);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            xAxisLabel.add(String.format(Locale.getDefault(), "%02d", hour) + getString(R.string.device_energy_info_activity_period_time_unit));
        }

        XAxis xAxis = barChart1.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(6);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        // create a data object with the data sets
        BarData data = setBarData(myActivity, periodTimes);
        // A width of 0.9 of one x unit leaves a thin gap between neighbouring bars.
        data.setBarWidth(0.9f);
        // set data
        barChart1.setData(data);
        //show latest data point
        barChart1.moveViewToX(500f);
    }

    /**
     * Each value becomes a bar at x equal to its index; unlike setLineData, the colour does not
     * depend on the values.
     */
    private BarData setBarData(Context context, List<Float> yVals) {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < yVals.size(); i++) {
            yVals1.add(new BarEntry(i, yVals.get(i)));
        }

        // create a dataset and give it a type
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        BarDataSet barDataSet1 = new BarDataSet(yVals1, "");
        //單一bar使用一種顏色
        barDataSet1.setColor(ContextCompat.getColor(context, R.color.color2DFDFD));
        dataSets.add(barDataSet1);
        return new BarData(dataSets);
    }

    private void sendGetEnergyLogData(int iPeriodHours) {
        // The waiting indicator and the disabled refresh button are undone in energyLogMsg when
        // the reply arrives, or at once as a failed load when there is no server to ask.
        myActivity.showWaiting(true);
        btnRefresh.setEnabled(false);
        if (GlobalClass.nowLsbuWebServer!=null){
            // The reply is handed to energyLogMsg through the callback, together with mHandler,
            // the node address and the period.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getEnergyLog(msg -> energyLogMsg(msg), unicastAddress,iPeriodHours);
        } else {
            energyLogMsg(new LsbuSettingStatusMessage());
        }
    }

    /**
     * Runs either from the server callback or directly from sendGetEnergyLogData when no server is
     * set. It hides the waiting indicator before checking the result, so the indicator is cleared
     * on both success and failure.
     */
    private void energyLogMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        try {
            if (myActivity != null) {
                myActivity.showWaiting(false);
            }
            boolean bSuccess = lsbuSettingStatusMessage.isStatus();
            EnergyLogData energyLogData;
            if (bSuccess) {
                energyLogData = lsbuSettingStatusMessage.getEnergyLogData();
                kwHrs = energyLogData.getKwHrs();
                periodTimes = energyLogData.getPeriodTimes();
                // The button is enabled again before the charts are built; if building them
                // throws, the catch below only logs the error and the button stays usable.
                btnRefresh.setEnabled(true);
                genKwHrChart();
                genPeriodTimesChart();
            } else {
                if (myActivity != null) {
                    // The dialog and the re-enabling are posted to the UI thread. If myActivity is
                    // null, this branch does nothing and refresh stays disabled.
                    myActivity.runOnUiThread(() -> {
                        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.schedule_list_activity_load_setting_fail));
                        btnRefresh.setEnabled(true);
                    });
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null list from a successful reply, is only logged, and no
            // dialog is shown.
            GlobalClass.myLoge(TAG, "e.getMessage():" + e.getMessage());
        }
    }

}
