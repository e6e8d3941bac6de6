/*
 * Shows two debug pages, beacon and mesh command, in a swipeable pager with tabs, and keeps the
 * title and the beacon scan in step with the current page. findView binds views, sizes text by
 * mode, and adds both fragments to the adapter in order, so position 0 is beacons and position 1
 * is mesh commands. Selecting page 0 restarts the beacon scan, and selecting page 1 stops it.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.ViewPager2FragmentAdapter;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class DevDebugActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private DevDebugBeaconPageFragment devDebugBeaconPageFragment;
    private DevDebugMeshCmdPageFragment devDebugMeshCmdPageFragment;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.df_dev_debug_type_tab)
    TabLayout dfDevDebugTypeTab;
    @BindView(R.id.vp_dev_debug_type)
    ViewPager2 vpDevDebugType;
    @Override
    protected void findView() {
        // Binding must run first, because every annotated field used below is null until it does.
        ButterKnife.bind(this);

        tvTitle.setText("Beacon");
        // Only the title size depends on the mode: 14 on tablets and 18 otherwise, each scaled by
        // RatioX. The back button gets 14 in both cases.
        if (GlobalClass.isTabletMode) {
            setTextSize(tvTitle, GlobalClass.RatioX(14));
            setTextSize(btnBack, GlobalClass.RatioX(14));
        } else {
            setTextSize(tvTitle, GlobalClass.RatioX(18));
            setTextSize(btnBack, GlobalClass.RatioX(14));
        }
        btnBack.setOnClickListener(this);

        devDebugBeaconPageFragment = new DevDebugBeaconPageFragment();
        devDebugMeshCmdPageFragment = new DevDebugMeshCmdPageFragment();
        ViewPager2FragmentAdapter adapter = new ViewPager2FragmentAdapter(this);
        adapter.addFragment( devDebugBeaconPageFragment);
        adapter.addFragment( devDebugMeshCmdPageFragment);

        vpDevDebugType.setAdapter(adapter);
        // A limit of 2 keeps both pages alive while they are off screen, so switching back does
        // not rebuild the beacon fragment that the callback calls.
        vpDevDebugType.setOffscreenPageLimit(2);
        vpDevDebugType.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                GlobalClass.myLoge(TAG, "onPageSelected Now position:" + position);
                if(position == 0) {
                    tvTitle.setText("Beacon");
                    devDebugBeaconPageFragment.reStartScan();
                } else if(position == 1) {
                    devDebugBeaconPageFragment.stopUnprovisionScan();
                    tvTitle.setText("Mesh Command");
                }
            }
        });
        // The tab configurator sets no text or icon, so the tabs have no labels. The true argument
        // makes the tabs refresh when the adapter's data changes.
        new TabLayoutMediator(dfDevDebugTypeTab, vpDevDebugType, true, (tab, position) -> {
        }).attach();
    }

    @Override
    protected void resumeAction() {

    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                GlobalClass.myLoge(TAG, "btnBack");
                onBackToPrev();
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev_debug;
    }

    @Override
    protected void initView() {

    }
}
