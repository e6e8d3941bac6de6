/*
 * Hosts three pages in a ViewPager2 (home, detail and cost fragments) and keeps a segmented button
 * group in step with it. A back button returns to the previous screen, and an edit button opens
 * the settings screen. All setup happens in findView: it binds the views, sizes the text for
 * tablet or phone, builds the pager adapter in page order, and wires two listeners so that each
 * control moves the other. nowPagePosition records the page last reported by the pager, and the
 * remaining lifecycle hooks required by BaseActivity are empty here.
 */
package com.cynorix.lsbu.biczone;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.cynorix.lsbu.biczone.adapter.EcmPagerAdapter;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

/**
 * Acts as its own click listener, so a single onClick switch serves both header buttons.
 */
public class EcmPageActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnEdit)
    Button btnEdit;
    @BindView(R.id.vp_ecm_pager)
    ViewPager2 vpEcmPager;
    @BindView(R.id.btn_ecm_type)
    SegmentedButtonGroup btnEcmType;
    @BindView(R.id.btn_segment_home)
    SegmentedButton btnSegmentHome;
    @BindView(R.id.btn_segment_detail)
    SegmentedButton btnSegmentDetail;
    @BindView(R.id.btn_segment_cost)
    SegmentedButton btnSegmentCost;


    /**
     * Index of the shown page: 0 is home, 1 is detail and 2 is cost, matching the order in which
     * fragments are added to the adapter. In this class only the pager callback writes it.
     */
    protected int nowPagePosition = 0;

    private EcmHomeFragment ecmHomeFragment;
    private EcmDetailFragment ecmDetailFragment;
    private EcmCostFragment ecmCostFragment;

    private EcmPagerAdapter ecmPagerAdapter;

    @Override
    protected void findView() {

        //*****找畫面資源*****//
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, which fills the @BindView fields; before that call
        // tvTitle is null.
        tvTitle.setText(getString(R.string.Ecm_navi_title));

        //***********平板模式調整************//
        if (GlobalClass.isTabletMode) {
            // The tablet branch uses size 14 for the title and the segments. The phone branch
            // below uses 18 and also sets the home segment's drawable height, which the tablet
            // branch leaves unchanged.
            setTextSize(tvTitle, GlobalClass.RatioX(14));
            setTextSize(btnBack, GlobalClass.RatioX(14));
            btnSegmentHome.setTextSize(GlobalClass.RatioX(14));
            btnSegmentDetail.setTextSize(GlobalClass.RatioX(14));
            btnSegmentCost.setTextSize(GlobalClass.RatioX(14));
        } else {
            setTextSize(tvTitle, GlobalClass.RatioX(18));
            setTextSize(btnBack, GlobalClass.RatioX(14));
            btnSegmentHome.setDrawableHeight(GlobalClass.RatioY(60));
            btnSegmentHome.setTextSize(GlobalClass.RatioX(18));
            btnSegmentDetail.setTextSize(GlobalClass.RatioX(18));
            btnSegmentCost.setTextSize(GlobalClass.RatioX(18));
        }


        //*****設定介面*****//
        btnBack.setOnClickListener(this);

        //*****設定 fragment*****//
        ecmHomeFragment = new EcmHomeFragment();
        ecmDetailFragment = new EcmDetailFragment();
        ecmCostFragment = new EcmCostFragment();

        // Fragments are added in display order, so adapter indexes 0, 1 and 2 equal the segment
        // indexes the group reports. Reordering these calls would make the two controls point at
        // different pages.
        ecmPagerAdapter = new EcmPagerAdapter(EcmPageActivity.this);
        ecmPagerAdapter.addFragment(ecmHomeFragment);
        ecmPagerAdapter.addFragment(ecmDetailFragment);
        ecmPagerAdapter.addFragment(ecmCostFragment);

        vpEcmPager.setAdapter(ecmPagerAdapter);
        // With three pages the farthest page is only 2 away, so a limit of 3 keeps every
        // fragment's view alive instead of recreating it when it goes off-screen.
        vpEcmPager.setOffscreenPageLimit(3);
        vpEcmPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                GlobalClass.myLoge(TAG, "Now position:" + position);
                nowPagePosition = position;
                // The pager and the segment group update each other, and each side moves the other
                // only when the positions differ, which stops the two listeners from bouncing
                // calls back and forth. For example, after a swipe to page 2 with the group still
                // at 0, setPosition(2) runs. If the group then reports 2, its listener finds the
                // pager already on 2 and stops.
                if (btnEcmType.getPosition() != position) {
                    btnEcmType.setPosition(position, true);
                }
                reloadView();
            }
        });

        //*****設定 segmentButton*****//
        btnEcmType.setOnPositionChangedListener(position -> {
            GlobalClass.myLoge(TAG, "btnEcmType Now position:" + position);
            // Tapping a segment scrolls the pager with animation, and the pager's callback then
            // records the new position.
            if (vpEcmPager.getCurrentItem() != position) {
                vpEcmPager.setCurrentItem(position, true);
            }
        });

        // This runs once during setup, when nowPagePosition still holds its initial 0, so this
        // branch shows the edit button and routes its clicks to onClick.
        if (nowPagePosition == 0) {
            btnEdit.setVisibility(View.VISIBLE);
            btnEdit.setOnClickListener(this);
        } else {
            btnEdit.setVisibility(View.GONE);
            btnEdit.setOnClickListener(null);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ecm_page;
    }

    @Override
    protected void initView() {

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
        // Both header buttons share this listener and are told apart by view id; clicks from any
        // other view fall through and are ignored.
        switch (v.getId()) {
            case R.id.btnBack:
                GlobalClass.myLoge(TAG, "btnBack");
                onBackToPrev();
                break;
            case R.id.btnEdit:
                launchSetting();
                break;
        }
    }

    private void reloadView() {

        if (nowPagePosition == 0) {

        }
    }


    private void launchSetting() {
        // The launch is skipped when isClassRuning reports the settings activity as already
        // running, so repeated taps do not stack copies of it.
        if (!isClassRuning(EcmSettingActivity.class.getName())) {
            Intent intent = new Intent(
                    myActivity, EcmSettingActivity.class);
            myActivity.startActivity(intent);
            // Slide animations replace the default transition. The call has to come right after
            // startActivity to apply to this launch.
            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        }
    }
}
