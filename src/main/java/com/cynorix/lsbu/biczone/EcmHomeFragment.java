/*
 * Shows the home page, inflating fragment_ecm_home_page and binding its title, current-rate block,
 * power meter, max/min kWh with times, bill-to-date, combined chart, bill estimate, projection,
 * savings, today's kWh, house image and date range texts into annotated fields. onAttach stores
 * the host activity and application instance. onCreateView inflates, binds and then turns on chart
 * borders. onViewCreated calls initView, which only logs.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.view.PowerMeterView;
import com.github.mikephil.charting.charts.CombinedChart;

public class EcmHomeFragment extends Fragment {

    /**
     * Built from the runtime class, so log lines carry the concrete class name.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Assigned in onAttach; null before the fragment is attached.
     */
    private BaseActivity myActivity;
    /**
     * Application-wide instance, not the host, so it does not follow the host's lifecycle.
     */
    private Context myContext;

    @BindView(R.id.tv_ecms_title)
    TextView tvEcmsTitle;
    @BindView(R.id.cl_crrent_rate_title)
    ConstraintLayout clCrrentRateTitle;
    @BindView(R.id.tv_crrent_rate_title)
    TextView tvCrrentRateTitle;
    @BindView(R.id.tv_crrent_rate_value)
    TextView tvCrrentRateValue;
    /**
     * PowerMeterView is this app's own view class; the layout must use it at this id or binding
     * fails.
     */
    @BindView(R.id.pmv)
    PowerMeterView pmv;
    @BindView(R.id.cl_max_kwh_time)
    ConstraintLayout clMaxKwhTime;
    @BindView(R.id.tv_max_title)
    TextView tvMaxTitle;
    @BindView(R.id.tv_max_time)
    TextView tvMaxTime;
    @BindView(R.id.tv_max_kwh)
    TextView tvMaxKwh;
    @BindView(R.id.cl_min_kwh_time)
    ConstraintLayout clMinKwhTime;
    @BindView(R.id.tv_min_title)
    TextView tvMinTitle;
    @BindView(R.id.tv_min_time)
    TextView tvMinTime;
    @BindView(R.id.tv_min_kwh)
    TextView tvMinKwh;
    @BindView(R.id.cl_kwh_data)
    ConstraintLayout clKwhData;
    @BindView(R.id.cl_crrent_rate_value)
    ConstraintLayout clCrrentRateValue;
    @BindView(R.id.tv_bill_to_date_title)
    TextView tvBillToDateTitle;
    @BindView(R.id.tv_bill_to_date_value)
    TextView tvBillToDateValue;
    @BindView(R.id.cl_bill_to_date)
    ConstraintLayout clBillToDate;
    @BindView(R.id.rl_bottom_line)
    RelativeLayout rlBottomLine;
    /**
     * Declared as an MPAndroidChart CombinedChart despite its name, so the layout view at this id
     * must be that class.
     */
    @BindView(R.id.bar_chart_view)
    CombinedChart barChartView;
    @BindView(R.id.tv_bill_estimate_title)
    TextView tvBillEstimateTitle;
    @BindView(R.id.tv_bill_estimate_value)
    TextView tvBillEstimateValue;
    @BindView(R.id.cl_bill_estimate)
    ConstraintLayout clBillEstimate;
    @BindView(R.id.tv_day_remaining)
    TextView tvDayRemaining;
    @BindView(R.id.tv_projection_title)
    TextView tvProjectionTitle;
    @BindView(R.id.tv_projection_kwh)
    TextView tvProjectionKwh;
    @BindView(R.id.tv_base_avg_kwh)
    TextView tvBaseAvgKwh;
    @BindView(R.id.tv_save_percentage)
    TextView tvSavePercentage;
    @BindView(R.id.tv_today_title)
    TextView tvTodayTitle;
    @BindView(R.id.tv_today_kwh)
    TextView tvTodayKwh;
    @BindView(R.id.iv_holo_house)
    ImageView ivHoloHouse;
    @BindView(R.id.tv_start_end_date)
    TextView tvStartEndDate;

    public EcmHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        View rootView = inflater.inflate(R.layout.fragment_ecm_home_page, container, false);
        ButterKnife.bind(this, rootView);

        // Must follow bind, since barChartView is null until then and this call would throw.
        barChartView.setDrawBorders(true);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onResume() {
        // Logs on every resume, before the superclass handles it.
        GlobalClass.myLoge(TAG, "EcmHomeFragment--onResume");
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after onCreateView, so every bound field is already set when initView runs.
        initView();
    }

    /**
     * Only writes a log line; runs once for each created view.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "init");
    }
}
