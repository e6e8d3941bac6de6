/*
 * Screen hosting two Light LC child pages, card settings and sensor picking, inside a view pager
 * that the segmented button group drives. newInstance stores the unicast and group address, launch
 * type and half-view flag in the argument bundle, and onCreateView reads them back, sizes the
 * header for tablet or phone, binds click handlers and builds the pager. onAttach must already
 * have set myActivity, because onCreateView uses it for text sizing. Once the view exists,
 * initView picks the target address, group if positive and otherwise unicast, and sends two
 * scene-store commands to it and the next address, 500 ms apart.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.cynorix.lsbu.biczone.adapter.LightLcConfigAdapter;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.view.BicViewPager;

public class LightLcFragment  extends Fragment implements View.OnClickListener{

    private String TAG = getClass().getSimpleName();

    /**
     * Bundle keys. Each constant's value is the same string as its name.
     */
    private static final String mUnicastAddress = "mUnicastAddress";
    private static final String mGroupAddress = "mGroupAddress";
    private static final String mLaunchType = "mLaunchType";
    private static final String mHalfViewMode = "mHalfViewMode";

    /**
     * Filled from the arguments in onCreateView. They hold only the defaults until then.
     */
    private int unicastAddress, groupAddress;
    private String launchType;
    private boolean halfViewMode = false;
    /**
     * Set in onAttach. The fragment lifecycle runs onAttach before onCreateView, which calls
     * setTextSize on it.
     */
    private BaseActivity myActivity;
    private Context myContext;
    /**
     * Derived in initView from groupAddress and unicastAddress, then used for both scene-store
     * commands.
     */
    private int targetAddress;
    /**
     * No-arg Handler bound to the Looper of the thread that constructs the fragment. It runs the
     * delayed scene store and is passed to getViewCommandManager.
     */
    private Handler mHandler = new Handler();

    @BindView(R.id.cl_light_lc)
    ConstraintLayout clLightLc;
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.btn_light_lc_type)
    SegmentedButtonGroup btnLightLcType;
    @BindView(R.id.btn_light_lc)
    SegmentedButton btnLightLc;
    @BindView(R.id.btn_pick_sensor)
    SegmentedButton btnPickSensor;
    @BindView(R.id.vp_light_lc_type)
    BicViewPager vpLightLcType;

    private LightLcConfigAdapter configAdapter;
    private LightLcCardSettingFragment lightLcCardSettingFragment;
    private LightLcPickSensorSettingFragment lightLcPickSensorSettingFragment;

    public LightLcFragment() {
        // Required empty public constructor
    }

    /**
     * Stores all four values in the argument bundle, so they come back through the getters below
     * even if the fragment is recreated.
     */
    public static LightLcFragment newInstance(int unicastAddress, int groupAddress, String launchType,
                                                        boolean halfViewMode) {
        LightLcFragment fragment = new LightLcFragment();
        Bundle args = new Bundle();
        args.putInt(mUnicastAddress, unicastAddress);
        args.putInt(mGroupAddress, groupAddress);
        args.putString(mLaunchType, launchType);
        args.putBoolean(mHalfViewMode, halfViewMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These getters depend on arguments having been set, as newInstance does. Defaults apply only
     * to keys missing from the bundle.
     */
    public int getUnicastAddress() {
        return getArguments().getInt(mUnicastAddress, 0);
    }
    public int getGroupAddress() {
        return getArguments().getInt(mGroupAddress, 0);
    }
    public String getLaunchType() {
        return getArguments().getString(mLaunchType, "");
    }
    public boolean getHalfViewMode() {
        return getArguments().getBoolean(mHalfViewMode, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_light_lc, container, false);
        // Must run before any bound view below is touched, since those fields are null until
        // binding.
        ButterKnife.bind(this, rootView);

        unicastAddress = getUnicastAddress();
        groupAddress = getGroupAddress();
        launchType = getLaunchType();
        halfViewMode = getHalfViewMode();

        // On tablets a ConstraintSet is cloned, adjusted and applied. Half-view uses header ratio
        // "W,1:14" and 15% button widths, full view uses "W,1:20" and 10%.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(clLightLc);
            if (halfViewMode) {
                constraintSet.setDimensionRatio(rlHeadbar.getId(),"W,1:14");
                constraintSet.constrainPercentWidth(btnSave.getId(), 0.15f);
                constraintSet.constrainPercentWidth(btnBack.getId(), 0.15f);
            } else {
                constraintSet.setDimensionRatio(rlHeadbar.getId(),"W,1:20");
                constraintSet.constrainPercentWidth(btnSave.getId(), 0.1f);
                constraintSet.constrainPercentWidth(btnBack.getId(), 0.1f);
            }
            constraintSet.applyTo(clLightLc);

        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);


        // Both children get the same addresses and launch type, but not the half-view flag.
        lightLcCardSettingFragment = LightLcCardSettingFragment.newInstance(unicastAddress, groupAddress, launchType);
        lightLcPickSensorSettingFragment = LightLcPickSensorSettingFragment.newInstance(unicastAddress, groupAddress, launchType);

        // The child fragment manager ties both pages to this fragment's lifecycle.
        configAdapter = new LightLcConfigAdapter(getChildFragmentManager());
        configAdapter.addFragment(lightLcCardSettingFragment);
        configAdapter.addFragment(lightLcPickSensorSettingFragment);
        vpLightLcType.setAdapter(configAdapter);
        // Keeps both pages alive, so state on one page survives while the other is shown.
        vpLightLcType.setOffscreenPageLimit(2);
        // With swiping disabled through setPagingEnabled(false), the segmented group listener
        // below is how this code changes pages.
        vpLightLcType.setPagingEnabled(false);

        btnLightLcType.setOnPositionChangedListener(position -> {
            GlobalClass.myLoge(TAG, "btnBeacon Now position:" + position);
            // Skips setCurrentItem when the pager is already on that page.
            if (vpLightLcType.getCurrentItem() != position) {
                vpLightLcType.setCurrentItem(position, true);
            }
            // Page 0 is the card settings page, which has Save. Other pages retitle the header and
            // hide Save. initView repeats this logic, so the two must be kept in step.
            if (position == 0) {
                tvTitle.setText("Light LC");
                btnSave.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setText(myActivity.getString(R.string.LightLCVC_pageControl_pickSensor));
                btnSave.setVisibility(View.GONE);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws if the hosting activity is not a BaseActivity.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs only once the view and its bound fields exist.
        initView();
    }

    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        if (vpLightLcType.getCurrentItem() == 0) {
            tvTitle.setText("Light LC");
            btnSave.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(myActivity.getString(R.string.LightLCVC_pageControl_pickSensor));
            btnSave.setVisibility(View.GONE);
        }

        // Group address wins when positive. For example, unicast 5 and group 0 gives 5, while
        // unicast 5 and group 0xC001 gives 0xC001.
        targetAddress = unicastAddress;
        if (groupAddress > 0) targetAddress = groupAddress;

        saveSceneToGlobal();
    }

    /**
     * In tablet half-view mode the fragment removes itself from the activity's fragment manager.
     * In every other case the activity's onBackToPrev handles navigation.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        if (GlobalClass.isTabletMode) {
            if (halfViewMode) {
                myActivity.getSupportFragmentManager().beginTransaction()
                        .remove(this).commit();
            } else {
                myActivity.onBackToPrev();
            }
        } else {
            myActivity.onBackToPrev();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.navi_leftbtn_backarrow || id == R.id.btnBack) {
            GlobalClass.myLoge(TAG +"btnBack", "btnBack");
            btnBackAction();
        } else if (id == R.id.btnSave) {
            // Save goes only to the card-settings child. Save is visible only while page 0 is
            // selected.
            lightLcCardSettingFragment.didClickedSave();
        }
    }

    /**
     * Stores scene 0xFFFF at targetAddress now and at targetAddress + 1 after 500 ms. For example,
     * target 5 gives a store at 5 immediately and at 6 half a second later. The runnable reads the
     * field when it runs.
     */
    private void saveSceneToGlobal() {
        doSceneStore(targetAddress, 0xFFFF);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doSceneStore(targetAddress +1, 0xFFFF);
            }
        }, 500);
    }
    /**
     * The parameter shadows the targetAddress field. Nothing is sent while
     * GlobalClass.nowLsbuWebServer is null.
     */
    private void doSceneStore(int targetAddress, int recvId) {
        GlobalClass.myLoge(TAG, "doSceneStore:" + recvId);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneStore(targetAddress, recvId);
        }
    }


}
