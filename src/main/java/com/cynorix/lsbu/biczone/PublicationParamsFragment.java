/*
 * Lets the user edit the publication settings of a model: TTL, publish period (steps plus a
 * resolution), retransmit count and retransmit interval steps. onAttach captures the host
 * activity, onCreateView binds the views and sizes text, and onViewCreated then runs initView,
 * which wires every control and sets its starting value. Each control's listener writes into a
 * private int field and refreshes its label. OK copies those fields into the shared
 * GlobalClass.mPublicationData object and then navigates back; Back navigates without copying
 * anything.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.ModelPublicationData;
import com.cynorix.lsbu.biczone.service.scenelist.model.STEP_RESOLUTION;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;
import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;
import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Handles clicks for the head bar back arrow, Back and OK through onClick.
 */
public class PublicationParamsFragment extends Fragment implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();

    /**
     * Set in onAttach and used for text sizing, string resources and navigation, so it is null
     * until the fragment is attached.
     */
    private BaseActivity myActivity;
    private Context myContext;

    /**
     * Holds the same object as GlobalClass.mPublicationData, taken in initView; when it is null,
     * OK only navigates back.
     */
    private ModelPublicationData publicationData;
    private boolean halfViewMode = false;

    /**
     * Working values that the listeners keep in step with the controls; btnOkAction copies TTL,
     * steps, resolution, transmit count and interval steps into publicationData.
     */
    private int publishTTL;
    private int publishSteps;
    private int publishResolution;
    private int publishPeriod;
    private int publishTransmitCount;
    private int publishTransmitIntervalSteps;

    /**
     * Segment index 0..3 of the period selector, passed to STEP_RESOLUTION.getResolution to choose
     * the period unit.
     */
    private int publishPeriodSelectIndex = 0;

    @BindView(R.id.cl_publication_params)
    ConstraintLayout clPublicationParams;
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnOk)
    Button btnOk;

    @BindView(R.id.tv_ttl_title)
    TextView tvTtlTitle;
    @BindView(R.id.tv_ttl_by_default)
    TextView tvTtlByDefault;
    @BindView(R.id.sw_ttl)
    SwitchButton swTtl;
    @BindView(R.id.sb_ttl)
    LongTouchSeekBar sbTtl;
    @BindView(R.id.tv_ttl_value)
    TextView tvTtlValue;

    @BindView(R.id.tv_period_title)
    TextView tvPeriodTitle;
    @BindView(R.id.sg_period)
    SegmentedGroup sgPeriod;
    @BindView(R.id.btn_period1)
    RadioButton btnPeriod1;
    @BindView(R.id.btn_period2)
    RadioButton btnPeriod2;
    @BindView(R.id.btn_period3)
    RadioButton btnPeriod3;
    @BindView(R.id.btn_period4)
    RadioButton btnPeriod4;
    @BindView(R.id.sb_period)
    LongTouchSeekBar sbPeriod;
    @BindView(R.id.tv_period_value)
    TextView tvPeriodValue;

    @BindView(R.id.tv_retransmit_count_title)
    TextView tvRetransmitCountTitle;
    @BindView(R.id.sb_retransmit_count)
    LongTouchSeekBar sbRetransmitCount;
    @BindView(R.id.tv_retransmit_count_value)
    TextView tvRetransmitCountValue;

    @BindView(R.id.tv_retransmit_interval_title)
    TextView tvRetransmitIntervalTitle;
    @BindView(R.id.sb_retransmit_interval)
    LongTouchSeekBar sbRetransmitInterval;
    @BindView(R.id.tv_retransmit_interval_value)
    TextView tvRetransmitIntervalValue;

    /**
     * Stores the flag in the fragment arguments rather than in a field, so getHalfViewMode can
     * read it back after the fragment is recreated.
     */
    public static PublicationParamsFragment newInstance(boolean halfViewMode) {
        PublicationParamsFragment fragment = new PublicationParamsFragment();
        Bundle args = new Bundle();
        args.putBoolean("mHalfViewMode", halfViewMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires the fragment to have been built by newInstance, because otherwise getArguments()
     * returns null and this call throws.
     */
    public boolean getHalfViewMode() {
        return getArguments().getBoolean("mHalfViewMode", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_publication_params, container, false);
        ButterKnife.bind(this, view);

        // Must be read before the tablet branch below, which sizes the head bar from it.
        halfViewMode = getHalfViewMode();
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnOk, GlobalClass.RatioX(12));

            // Clones the constraints already in the layout, changes the head bar ratio and back
            // button width, then applies them; edits made after applyTo would have no effect. Half
            // view uses 1:14 and 15%, full view 1:20 and 10%.
            ConstraintSet setConstraints = new ConstraintSet();
            setConstraints.clone(clPublicationParams);
            if (halfViewMode) {
                setConstraints.setDimensionRatio(rlHeadbar.getId(), "W,1:14");
                setConstraints.constrainPercentWidth(btnBack.getId(), 0.15F);
            } else {
                setConstraints.setDimensionRatio(rlHeadbar.getId(), "W,1:20");
                setConstraints.constrainPercentWidth(btnBack.getId(), 0.1F);
            }
            setConstraints.applyTo(clPublicationParams);
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnOk, GlobalClass.RatioX(14));
        }
        // The arrow and the Back button share one handler, so both take the same back path.
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // These body labels get the same scaled sizes on tablet and phone; only the head bar sizes
        // differ.
        myActivity.setTextSize(tvTtlTitle, GlobalClass.RatioX(22));
        myActivity.setTextSize(tvTtlByDefault, GlobalClass.RatioX(20));
        myActivity.setTextSize(tvTtlValue, GlobalClass.RatioX(16));

        myActivity.setTextSize(tvPeriodTitle, GlobalClass.RatioX(22));
        myActivity.setTextSize(tvPeriodValue, GlobalClass.RatioX(16));

        myActivity.setTextSize(tvRetransmitCountTitle, GlobalClass.RatioX(22));
        myActivity.setTextSize(tvRetransmitCountValue, GlobalClass.RatioX(16));

        myActivity.setTextSize(tvRetransmitIntervalTitle, GlobalClass.RatioX(22));
        myActivity.setTextSize(tvRetransmitIntervalValue, GlobalClass.RatioX(16));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only here, after ButterKnife has filled the view fields that initView uses.
        initView();
    }

    private void initView() {
        GlobalClass.myLoge(TAG, "initView");
        publicationData = GlobalClass.mPublicationData;

        // This is set before the listener below is attached, so the listener does not fire for it;
        // the block starting at the swTtl.isChecked() check applies the starting state instead.
        swTtl.setChecked(true);
        // On: TTL becomes 255, shown as "Default", and the slider is locked. Off: TTL takes the
        // slider's current position, e.g. 40, and the slider is unlocked.
        swTtl.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sbTtl.setEnabled(false);
                tvTtlValue.setText("Default");
                publishTTL = 255;
            } else {
                sbTtl.setEnabled(true);
                String tvStr = "" + sbTtl.getProgress();
                tvTtlValue.setText(tvStr);
                publishTTL = sbTtl.getProgress();
            }
        });
        // TTL slider range is 0..127; 255 can only be reached through the default switch.
        sbTtl.setMax(127);
        sbTtl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the value, so programmatic setProgress calls leave
                // publishTTL alone; onStopTrackingTouch also records the final position.
                if (fromUser) {
                    publishTTL = seekBar.getProgress();
                    String tvStr = "" + publishTTL;
                    tvTtlValue.setText(tvStr);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                publishTTL = seekBar.getProgress();
                String tvStr = "" + publishTTL;
                tvTtlValue.setText(tvStr);
            }
        });
        // Starting state: the switch is on, so publishTTL starts at 255 and the label reads
        // "Default".
        if (swTtl.isChecked()) {
            sbTtl.setEnabled(false);
            tvTtlValue.setText("Default");
            publishTTL = 255;
        } else {
            sbTtl.setEnabled(true);
            publishTTL = sbTtl.getProgress();
            String tvStr = "" + publishTTL;
            tvTtlValue.setText(tvStr);
        }

        // Entry 0 of the array is skipped and entries 1..4 label the four segments. This happens
        // only when the array has exactly five entries; otherwise the layout's own labels stay.
        String[] strList = myActivity.getResources().getStringArray(R.array.trans_time_item);
        if (strList.length == 5) {
            btnPeriod1.setText(strList[1]);
            btnPeriod2.setText(strList[2]);
            btnPeriod3.setText(strList[3]);
            btnPeriod4.setText(strList[4]);
        }
        // Records the segment index and sets each button's checked state explicitly. It then
        // recomputes the period with the slider's current steps under the new resolution, so the
        // label and stored values change even though the slider did not move.
        sgPeriod.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.btn_period1) {
                publishPeriodSelectIndex = 0;
                btnPeriod1.setChecked(true);
                btnPeriod2.setChecked(false);
                btnPeriod3.setChecked(false);
                btnPeriod4.setChecked(false);
            } else if (checkedId == R.id.btn_period2) {
                publishPeriodSelectIndex = 1;
                btnPeriod2.setChecked(true);
                btnPeriod1.setChecked(false);
                btnPeriod3.setChecked(false);
                btnPeriod4.setChecked(false);
            } else if (checkedId == R.id.btn_period3) {
                publishPeriodSelectIndex = 2;
                btnPeriod3.setChecked(true);
                btnPeriod1.setChecked(false);
                btnPeriod2.setChecked(false);
                btnPeriod4.setChecked(false);
            } else if (checkedId == R.id.btn_period4) {
                publishPeriodSelectIndex = 3;
                btnPeriod4.setChecked(true);
                btnPeriod1.setChecked(false);
                btnPeriod2.setChecked(false);
                btnPeriod3.setChecked(false);
            }
            setPublishPeriod(sbPeriod.getProgress());
        });
        // Segment 1 (index 0) is the starting selection; setPublishPeriod below computes its
        // values directly.
        publishPeriodSelectIndex = 0;
        btnPeriod1.setChecked(true);
        btnPeriod2.setChecked(false);
        btnPeriod3.setChecked(false);
        btnPeriod4.setChecked(false);
        // Period steps range 0..63.
        sbPeriod.setMax(63);
        sbPeriod.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setPublishPeriod(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setPublishPeriod(seekBar.getProgress());
            }
        });
        // Fills the period label and fields for the starting position before the user touches
        // anything.
        setPublishPeriod(sbPeriod.getProgress());

        // Retransmit count range is 0..7, starting at 1. The lines after the listener read the
        // value into the field, because setProgress calls are ignored by the fromUser check.
        sbRetransmitCount.setMax(7);
        sbRetransmitCount.setProgress(1);
        sbRetransmitCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    publishTransmitCount = seekBar.getProgress();
                    String tvStr = "" + publishTransmitCount;
                    tvRetransmitCountValue.setText(tvStr);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                publishTransmitCount = seekBar.getProgress();
                String tvStr = "" + publishTransmitCount;
                tvRetransmitCountValue.setText(tvStr);
            }
        });
        publishTransmitCount = sbRetransmitCount.getProgress();
        String tvStr = "" + publishTransmitCount;
        tvRetransmitCountValue.setText(tvStr);

        // Interval steps range 0..31, starting at 1; setPublishTransmitIntervalSteps shows (steps
        // + 1) × 50 ms.
        sbRetransmitInterval.setMax(31);
        sbRetransmitInterval.setProgress(1);
        sbRetransmitInterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setPublishTransmitIntervalSteps();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setPublishTransmitIntervalSteps();
            }
        });
        // Starting at 1 step, the label reads "100" plus the millisecond string, and
        // publishTransmitIntervalSteps is 1.
        setPublishTransmitIntervalSteps();
    }

    /**
     * In tablet half view the pane goes back to the model settings it replaced. In every other case
     * the activity navigates back.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        if (GlobalClass.isTabletMode) {
            if (halfViewMode) {
                myActivity.getSupportFragmentManager().popBackStack();
            } else {
                myActivity.onBackToPrev();
            }
        } else {
            myActivity.onBackToPrev();
        }
    }

    /**
     * Writes the working values into the shared object and sets its update flag only when the
     * object exists. It navigates back in every case, so a null object simply discards the edits.
     */
    private void btnOkAction() {
        GlobalClass.myLoge(TAG, "btnOkAction");
        if (publicationData != null) {
            publicationData.setPublishTTL(publishTTL);
            publicationData.setPublishSteps(publishSteps);
            publicationData.setPublishResolution(publishResolution);
            publicationData.setPublishTransmitCount(publishTransmitCount);
            publicationData.setPublishTransmitIntervalSteps(publishTransmitIntervalSteps);
            publicationData.setUpdate(true);
        }
        btnBackAction();
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the arrow, Back and OK are ignored.
        int id = v.getId();
        if (id == R.id.navi_leftbtn_backarrow || id == R.id.btnBack) {
            GlobalClass.myLoge(TAG, "btnBack");
            btnBackAction();
        } else if (id == R.id.btnOk) {
            GlobalClass.myLoge(TAG, "btnOk");
            btnOkAction();
        }
    }

    /**
     * Converts a slider position into the period under the resolution of the selected segment. It
     * updates the label, publishSteps (the raw position), publishResolution (the enum's value) and
     * publishPeriod (via TransitionTimeUtil.toInt).
     */
    private void setPublishPeriod(int progress) {
        STEP_RESOLUTION setResolution = STEP_RESOLUTION.getResolution(publishPeriodSelectIndex);
        // When the index maps to no resolution, all three fields are zeroed. The early return
        // leaves the period label showing its previous text.
        if (setResolution == null) {
            publishSteps = 0;
            publishResolution = 0;
            publishPeriod = 0;
            return;
        }

        // The unit multiplies the step count for display only, e.g. 5 steps shows 500 ms at
        // BY_100_MILLISECONDS, 5 s at BY_1_SECOND, 50 s at BY_10_SECONDS and 50 min at
        // BY_10_MINUTES.
        int unit = 100;
        String unitStr = myActivity.getString(R.string.trans_time_strMS);
        switch (setResolution) {
            case BY_100_MILLISECONDS:
                unit = 100;
                unitStr = myActivity.getString(R.string.trans_time_strMS);

                break;
            case BY_1_SECOND:
                unit = 1;
                unitStr = myActivity.getString(R.string.trans_time_strSec);
                break;
            case BY_10_SECONDS:
                unit = 10;
                unitStr = myActivity.getString(R.string.trans_time_strSec);
                break;
            case BY_10_MINUTES:
                unit = 10;
                unitStr = myActivity.getString(R.string.trans_time_strMin);
                break;
            default:
                unit = 100;
                unitStr = myActivity.getString(R.string.trans_time_strMS);
                break;
        }
        int showValue = progress * unit;
        String tvStr = showValue + " " + unitStr;
        tvPeriodValue.setText(tvStr);
        // The stored steps stay the raw position and are never multiplied by the display unit.
        publishSteps = progress;
        publishResolution = setResolution.getValue();
        publishPeriod = TransitionTimeUtil.toInt(progress, setResolution);
    }

    /**
     * The label shows the step count plus one, times 50 ms, while the stored value is the raw
     * position, e.g. position 0 shows 50 ms and stores 0, and position 31 shows 1600 ms and stores
     * 31.
     */
    private void setPublishTransmitIntervalSteps() {
        int unit = 50;
        String unitStr = myActivity.getString(R.string.trans_time_strMS);
        int showValue = (sbRetransmitInterval.getProgress() + 1) * unit;
        String tvStr = showValue + " " + unitStr;
        tvRetransmitIntervalValue.setText(tvStr);
        publishTransmitIntervalSteps = sbRetransmitInterval.getProgress();
    }
}
