/*
 * Fragment for an energy cost page. It inflates the cost layout and binds two bar charts plus text
 * and container views for daily cost; total, peak, mid-peak and off-peak kWh and cost; bill to
 * date; and monthly bill history. The lifecycle runs onAttach, which caches the host activity and
 * application object, then onCreateView, which inflates and binds, then onViewCreated, which calls
 * initView. In the shown code, initView and onResume only write log lines.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.github.mikephil.charting.charts.BarChart;

public class EcmCostFragment extends Fragment {
    @BindView(R.id.rl_history_cost_line)
    RelativeLayout rlHistoryCostLine;
    // Daily Cost chart ******************************
    @BindView(R.id.daily_cost_chart)
    BarChart dailyCostChart;
    @BindView(R.id.tv_daily_cost)
    TextView tvDailyCost;
    @BindView(R.id.tv_daily_cost_period)
    TextView tvDailyCostPeriod;
    // Total KWH Cost ************************************
    @BindView(R.id.cl_total_kwh_cost)
    ConstraintLayout clTotalKwhCost;
    @BindView(R.id.tv_total_kwh)
    TextView tvTotalKwh;
    @BindView(R.id.tv_total_title)
    TextView tvTotalTitle;
    @BindView(R.id.tv_total_cost)
    TextView tvTotalCost;
    // Peak KWH Cost
    @BindView(R.id.cl_peak_kwh_cost)
    ConstraintLayout clPeakKwhCost;
    @BindView(R.id.tv_peak_kwh)
    TextView tvPeakKwh;
    @BindView(R.id.tv_peak_title)
    TextView tvPeakTitle;
    @BindView(R.id.tv_peak_cost)
    TextView tvPeakCost;
    // Mid Peak KWH Cost ********************************
    @BindView(R.id.cl_mid_peak_kwh_cost)
    ConstraintLayout clMidPeakKwhCost;
    @BindView(R.id.tv_mid_peak_kwh)
    TextView tvMidPeakKwh;
    @BindView(R.id.tv_mid_peak_title)
    TextView tvMidPeakTitle;
    @BindView(R.id.tv_mid_peak_cost)
    TextView tvMidPeakCost;
    // Off Peak KWH Cost
    @BindView(R.id.cl_off_peak_kwh_cost)
    ConstraintLayout clOffPeakKwhCost;
    @BindView(R.id.tv_off_peak_kwh)
    TextView tvOffPeakKwh;
    @BindView(R.id.tv_off_peak_title)
    TextView tvOffPeakTitle;
    @BindView(R.id.tv_off_peak_cost)
    TextView tvOffPeakCost;
    //    Bill to date
    @BindView(R.id.cl_bill_to_date)
    ConstraintLayout clBillToDate;
    @BindView(R.id.tv_bill_to_date)
    TextView tvBillToDate;
    // Monthly History Cost
    @BindView(R.id.tv_bill_history)
    TextView tvBillHistory;
    @BindView(R.id.history_bill_chart)
    BarChart historyBillChart;
    /**
     * The log tag is the runtime class name, so a subclass would log under its own name.
     */
    private String TAG = this.getClass().getSimpleName();
    private Context myContext;
    private BaseActivity myActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ecm_cost_page, container, false);
        // Binding happens here, before onViewCreated, so the annotated fields are already set when
        // initView runs.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // requireActivity throws if there is no host, and the cast requires the host to be a
        // BaseActivity.
        myActivity = (BaseActivity)this.requireActivity();
        // The application object serves as context, so it outlives this fragment's host activity.
        myContext = MeshApplication.getInstance();
    }
    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "EcmCostFragment--onResume");
        super.onResume();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after onCreateView has inflated the layout and bound the views.
        initView();
    }
    private void initView(){
        GlobalClass.myLoge(TAG, "init");
    }
}
