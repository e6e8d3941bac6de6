/*
 * Shows a detail page that inflates fragment_ecm_detail_page and binds its bar chart,
 * daily/weekly/monthly segmented buttons, start and end date texts, min/max/avg/total kWh texts
 * and device list into annotated fields. onAttach stores the host activity and the application
 * instance. onCreateView inflates the layout and binds the fields, and onViewCreated then calls
 * initView, which only writes a log line.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.github.mikephil.charting.charts.BarChart;

public class EcmDetailFragment extends Fragment {

    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Set in onAttach by casting the host; stays null until then.
     */
    private BaseActivity myActivity;
    /**
     * Holds the application object rather than the attaching context, so it is not tied to the
     * host's lifetime.
     */
    private Context myContext;

    @BindView(R.id.bar_chart_view)
    BarChart barChartView;
    @BindView(R.id.btn_consumption_type)
    SegmentedButtonGroup btnConsumptionType;
    @BindView(R.id.btn_daily)
    SegmentedButton btnDaily;
    @BindView(R.id.btn_weekly)
    SegmentedButton btnWeekly;
    @BindView(R.id.btn_monthly)
    SegmentedButton btnMonthly;
    @BindView(R.id.cl_time_and_kwh)
    ConstraintLayout clTimeAndKwh;
    @BindView(R.id.cl_start_date)
    ConstraintLayout clStartDate;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_start_date_value)
    TextView tvStartDateValue;
    @BindView(R.id.cl_end_date)
    ConstraintLayout clEndDate;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_end_date_value)
    TextView tvEndDateValue;
    @BindView(R.id.cl_min_kwh)
    ConstraintLayout clMinKwh;
    @BindView(R.id.tv_min_title)
    TextView tvMinTitle;
    @BindView(R.id.tv_min_kwh)
    TextView tvMinKwh;
    @BindView(R.id.cl_max_kwh)
    ConstraintLayout clMaxKwh;
    @BindView(R.id.tv_max_title)
    TextView tvMaxTitle;
    @BindView(R.id.tv_max_kwh)
    TextView tvMaxKwh;
    @BindView(R.id.cl_avg_kwh)
    ConstraintLayout clAvgKwh;
    @BindView(R.id.tv_avg_title)
    TextView tvAvgTitle;
    @BindView(R.id.tv_avg_kwh)
    TextView tvAvgKwh;
    @BindView(R.id.cl_total_kwh)
    ConstraintLayout clTotalKwh;
    @BindView(R.id.tv_total_title)
    TextView tvTotalTitle;
    @BindView(R.id.tv_total_kwh)
    TextView tvTotalKwh;
    @BindView(R.id.rv_device_list)
    RecyclerView rvDeviceList;

    public EcmDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_ecm_detail_page, container, false);
        // Fills all @BindView fields from rootView; it throws if any annotated id is missing from
        // the layout.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting activity is not a BaseActivity.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onResume() {
        // Logs before calling super, so the message appears even if the superclass call fails.
        GlobalClass.myLoge(TAG, "EcmDetailFragment--onResume");
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the fields, so initView can use them without null
        // checks.
        initView();

    }

    /**
     * Currently only logs; called once for each created view.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "init");
    }
}
