/*
 * Edits one group's paired sleep and wake schedules on a circular clock, showing each schedule's
 * start time, end time and transition length. Groups load on a background queue, and the group
 * picker is enabled on the main queue once they arrive. Picking a group loads or reuses that
 * group's sleep and wake scene lists, builds two SleepWakeModel objects in static GlobalClass
 * fields, and derives the shown times from each model's schedule register and transition time.
 * Dragging the clock recomputes both windows. Save checks that both transitions fit inside the
 * clock interval and that something changed, then saves the sleep model; the shared listener
 * chains the wake save and the final confirmation.
 */
package com.cynorix.lsbu.biczone;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.service.model.ClockProvider;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListVCListener;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegisterIdx;
import com.cynorix.lsbu.biczone.service.scenelist.model.SleepWakeModel;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMM;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMMSS;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TimeUtils;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.utils.gcd.Task;
import com.cynorix.lsbu.biczone.view.CircleAlarmTimerView;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class SleepWakeSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to every GlobalClass.myLoge call in this screen.
     */
    private String TAG = this.getClass().getSimpleName();
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;


    @BindView(R.id.btnSave)
    Button btnSave;

    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.tv_select_group)
    TextView tvSelectGroup;

    /**
     * Both DAOs are created in initView; sceneListDao is handed to every GroupSceneList load and
     * to each SleepWakeModel built in loadModels.
     */
    private GroupInfoDao groupInfoDao;
    private SceneListDao sceneListDao;

    /**
     * Groups sorted by numeric description; position x here equals itemValue x in groupPDataList,
     * which is how a picker choice maps back to a group.
     */
    private List<GroupsModel> groupList = new ArrayList<>();
    /**
     * Filled on the background queue in initView, one entry per group, and shown by
     * showSelectGroupDialog.
     */
    private List<PickerData> groupPDataList = new ArrayList<>();

    /**
     * Index into typeProvider; it starts at 1, the position of ClockProvider.startEnd.
     */
    private int clockTypeSelectIndex;
    private List<PickerData> clockTypePDataList = new ArrayList<>();

    /**
     * Cache keyed by GroupSceneList identifier, built from group and feature, so picking the same
     * group again reuses the loaded sleep and wake lists instead of reading the DAO again; it is
     * written from the background queue.
     */
    private Map<String, GroupSceneList> groupSceneListMap = new HashMap<>();

    @BindView(R.id.cat_clock_view)
    CircleAlarmTimerView catClockView;

    @BindView(R.id.tv_sleep_time)
    TextView tvSleepTime;

    @BindView(R.id.tv_sleep_title)
    TextView tvSleepTitle;

    @BindView(R.id.tv_wake_time)
    TextView tvWakeTime;

    @BindView(R.id.tv_wake_title)
    TextView tvWakeTitle;

    @BindView(R.id.tv_interval_title)
    TextView tvIntervalTitle;

    @BindView(R.id.btn_every_day)
    ConstraintLayout btnEveryDay;

    @BindView(R.id.tv_every_day)
    TextView tvEveryDay;

    @BindView(R.id.sw_every_day)
    SwitchButton swEveryDay;

    @BindView(R.id.btn_clock_type)
    ConstraintLayout btnClockType;

    @BindView(R.id.tv_clock_type)
    TextView tvClockType;

    /**
     * Chooses which comparisons isSettingChanged makes; initView sets it to startEnd.
     */
    private ClockProvider clockType;
    /**
     * Ordered start, startEnd, end; clockTypePDataList item values index into this list.
     */
    private List<ClockProvider> typeProvider;

    /**
     * mStartTime follows the clock's start handle, which is the sleep start; mEndTime follows its
     * end handle, which is the wake end; mIntervalTime is the span between them as reported by the
     * clock view.
     */
    private TimeHHMM mStartTime;
    private TimeHHMM mIntervalTime;
    private TimeHHMM mEndTime;

    /**
     * Sleep window: the end is always derived as start plus mSleepTransTime, wrapped to 24 hours.
     */
    private TimeHHMM mSleepStartTime;
    private TimeHHMM mSleepEndTime;
    private TimeHHMMSS mSleepTransTime;

    /**
     * Wake window: the end is derived as start plus mWakeTransTime, or the start as end minus it
     * when the clock is dragged.
     */
    private TimeHHMM mWakeStartTime;
    private TimeHHMM mWakeEndTime;
    private TimeHHMMSS mWakeTransTime;

    @BindView(R.id.cl_sleep_trans_time)
    ConstraintLayout clSleepTransTime;

    @BindView(R.id.tv_sleep_trans_time)
    TextView tvSleepTransTime;

    @BindView(R.id.tv_sleep_trans_title)
    TextView tvSleepTransTitle;

    @BindView(R.id.iv_sleep_trans_arrow_down)
    ImageView ivSleepTransArrowDown;

    @BindView(R.id.cl_wake_trans_time)
    ConstraintLayout clWakeTransTime;

    @BindView(R.id.tv_wake_trans_time)
    TextView tvWakeTransTime;

    @BindView(R.id.tv_wake_trans_title)
    TextView tvWakeTransTitle;

    @BindView(R.id.iv_wake_trans_arrow_down)
    ImageView ivWakeTransArrowDown;

    /**
     * Set by clock drags, by the every-day switch and by changes from the detail editor; cleared
     * when a new group is picked and after the whole save chain finishes.
     */
    private boolean needSave;
    /**
     * Compared with the models' every-day flags in isSettingChanged.
     */
    private boolean scheduleEnabled;

    /**
     * Text sizes in sp, derived in initView from RatioX pixel values; bigFont sizes the transition
     * labels and smallFont the unit words inside the spans.
     */
    private int bigFont;
    private int smallFont;

    @BindView(R.id.sleep_setting_btn)
    TextView sleepSettingBtn;

    @BindView(R.id.wake_setting_btn)
    TextView wakeSettingBtn;

    @BindView(R.id.tv_sleep_trans_time_label)
    TextView tvSleepTransTimeLabel;

    @BindView(R.id.tv_wake_trans_time_label)
    TextView tvWakeTransTimeLabel;

    @BindView(R.id.cl_select_group)
    ConstraintLayout clSelectGroup;

    /**
     * Holds "Sleep" or "Wake" while a detail editor is open; reloadData reads it on return and
     * then clears it.
     */
    private String nowSettingType;



    @Override
    protected void findView() {
        // Binding must come first; every @BindView field below is null until this call.
        ButterKnife.bind(this);

        tvTitle.setText(SceneListFeature.sleepWake.getDescription());
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // Defaults: sleep 21:00 to 22:40 with a 1:40 transition, wake 06:00 to 07:00 with a 1:00
        // transition; mStartTime and mEndTime start at the sleep start and the wake end.
        mStartTime = new TimeHHMM(21, 0);

        mSleepStartTime = new TimeHHMM(21, 0);
        mSleepEndTime = new TimeHHMM(22, 40);
        mSleepTransTime = new TimeHHMMSS(1, 40, 0);

        mEndTime = new TimeHHMM(7, 0);

        mWakeStartTime = new TimeHHMM(6, 0);
        mWakeEndTime = new TimeHHMM(7, 0);
        mWakeTransTime = new TimeHHMMSS(1, 0, 0);

        // Clearing the shared models hides both detail buttons in the checkTransTimeSetting call
        // at the end of this method, and makes didClickedSave skip saving until a group is loaded.
        GlobalClass.sleepModel = null;
        GlobalClass.wakeModel = null;

        // The group row stays inert until setGroupPickEnable runs after the groups are loaded.
        clSelectGroup.setClickable(false);
        clSelectGroup.setOnClickListener(null);

        // Both handle callbacks store the new time, then go through didClockChanged, which
        // recomputes the sleep end and the wake start.
        catClockView.setOnTimeChangedListener(new CircleAlarmTimerView.OnTimeChangedListener() {
            @Override
            public void startTime(TimeHHMM value) {
                GlobalClass.myLoge(TAG, "startTime-TimeChanged");
                mStartTime = value;
                didClockChanged();
            }

            @Override
            public void endTime(TimeHHMM value) {
                GlobalClass.myLoge(TAG, "endTime-TimeChanged");
                mEndTime = value;
                didClockChanged();
            }

            @Override
            public void intervalTime(TimeHHMM value) {
                // didClickedSave reads mIntervalTime, and in the shown code only this callback
                // assigns it.
                mIntervalTime = value;

                // The title is still refreshed even though it is hidden a few lines below.
                tvIntervalTitle.setText(generateIntervalString(value.getHour(), value.getMin()));
            }
        });

        tvIntervalTitle.setVisibility(View.GONE);

        // The clock-type and every-day rows are hidden and made unclickable, but the switch
        // listener below is still registered.
        btnClockType.setVisibility(View.GONE);
        btnClockType.setClickable(false);
        btnClockType.setOnClickListener(null);

        btnEveryDay.setVisibility(View.GONE);
        btnEveryDay.setClickable(false);
        btnEveryDay.setOnClickListener(null);

        scheduleEnabled = false;
        swEveryDay.setChecked(false);
        // Toggling marks the screen dirty and records the flag that isSettingChanged compares with
        // each model's every-day value.
        swEveryDay.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                needSave = true;
                scheduleEnabled = isChecked;
                GlobalClass.myLoge(TAG, "scheduleEnabled:" + scheduleEnabled);
            }
        });

        // Both transition panels are kept expanded, and their arrows are hidden so they cannot be
        // toggled.
        sleepTransViewExpanded();
        ivSleepTransArrowDown.setClickable(false);
        ivSleepTransArrowDown.setVisibility(View.GONE);

        wakeTransViewExpanded();
        ivWakeTransArrowDown.setClickable(false);
        ivWakeTransArrowDown.setVisibility(View.GONE);

        // Runs after the models were nulled above, so both detail buttons start hidden.
        checkTransTimeSetting();
    }

    /**
     * Each detail button is shown and wired only while its model exists; INVISIBLE keeps the
     * button's layout space so the screen does not shift. It is called again from reloadData and
     * loadModels whenever the models may have changed.
     */
    private void checkTransTimeSetting() {
        if (GlobalClass.sleepModel == null) {
            sleepSettingBtn.setVisibility(View.INVISIBLE);
            sleepSettingBtn.setClickable(false);
            sleepSettingBtn.setOnClickListener(null);
        } else {
            sleepSettingBtn.setVisibility(View.VISIBLE);
            sleepSettingBtn.setClickable(true);
            sleepSettingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditSleepWakeDetail("Sleep");
                }
            });
        }

        if (GlobalClass.wakeModel == null) {
            wakeSettingBtn.setVisibility(View.INVISIBLE);
            wakeSettingBtn.setClickable(false);
            wakeSettingBtn.setOnClickListener(null);
        } else {
            wakeSettingBtn.setVisibility(View.VISIBLE);
            wakeSettingBtn.setClickable(true);
            wakeSettingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditSleepWakeDetail("Wake");
                }
            });
        }
    }

    /**
     * Records the type first, so that reloadData knows which window to refresh when control
     * returns. On tablets the editor is a non-cancelable dialog fragment whose dismissal calls
     * reloadData; on phones it is a separate activity, and the resumeAction that follows leads
     * back to reloadData.
     */
    private void showEditSleepWakeDetail(String type) {
        nowSettingType = type;


        if (GlobalClass.isTabletMode) {
            EditSleepWakeDetailFragment fragment = EditSleepWakeDetailFragment.newInstance(true, type);
            fragment.setCancelable(false);
            fragment.show(getSupportFragmentManager(), "Tablet_specific");
            fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                    //Refresh時間
                    reloadData();
                }
            });
        } else {
            // Stops a second editor activity from being stacked on top of one that is already
            // running, for example after a double tap.
            if (isClassRuning(EditSleepWakeDetailActivity.class.getName())) {
                return;
            }
            Intent intent = new Intent(myActivity, EditSleepWakeDetailActivity.class);
            // The editor is told not to present itself as a dialog, and it is given which of the
            // two windows to edit.
            intent.putExtra("EditSleepWakeDetailFragment.ARG_SHOW_AS_DIALOG", false);
            intent.putExtra("detailType", type);
            startActivity(intent);
            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        }
    }

    /**
     * The expanded and collapsed helpers pair the arrow icon with the visibility of the time
     * panel.
     */
    private void sleepTransViewExpanded() {
        ivSleepTransArrowDown.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_collapse));
        clSleepTransTime.setVisibility(View.VISIBLE);
    }

    private void sleepTransViewCollapsed() {
        ivSleepTransArrowDown.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_arrow_down));
        clSleepTransTime.setVisibility(View.GONE);
    }

    private void wakeTransViewExpanded() {
        ivWakeTransArrowDown.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_collapse));
        clWakeTransTime.setVisibility(View.VISIBLE);
    }

    private void wakeTransViewCollapsed() {
        ivWakeTransArrowDown.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_arrow_down));
        clWakeTransTime.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {

        // Tablets use smaller RatioX bases, for example 26 and 14 instead of 32 and 20, before
        // px2sp converts them to sp.
        if (GlobalClass.isTabletMode) {
            bigFont = GlobalClass.px2sp(myActivity, GlobalClass.RatioX(26));
            smallFont = GlobalClass.px2sp(myActivity, GlobalClass.RatioX(14));

            setTextSize(tvSelectGroup, GlobalClass.RatioX(16));
            setTextSize(tvClockType, GlobalClass.RatioX(12));

            setTextSize(tvSleepTransTitle, GlobalClass.RatioX(24));
            setTextSize(tvSleepTransTime, GlobalClass.RatioX(16));
            setTextSize(tvWakeTransTitle, GlobalClass.RatioX(24));
            setTextSize(tvWakeTransTime, GlobalClass.RatioX(16));

        } else {
            bigFont = GlobalClass.px2sp(myActivity, GlobalClass.RatioX(32));
            smallFont = GlobalClass.px2sp(myActivity, GlobalClass.RatioX(20));

            setTextSize(tvSelectGroup, GlobalClass.RatioX(22));
            setTextSize(tvClockType, GlobalClass.RatioX(18));

            setTextSize(tvSleepTransTitle, GlobalClass.RatioX(30));
            setTextSize(tvSleepTransTime, GlobalClass.RatioX(22));
            setTextSize(tvWakeTransTitle, GlobalClass.RatioX(30));
            setTextSize(tvWakeTransTime, GlobalClass.RatioX(22));
        }

        groupInfoDao = new GroupInfoDao(myActivity);
        sceneListDao = new SceneListDao(myActivity);

        // The DAO read runs off the main thread; the lambda returns null because the queue expects
        // a Task result.
        DispatchQueue.global().async(() -> {
            groupList.clear();
            List<GroupsModel> tmplist = groupInfoDao.findAll();
            if (tmplist.size() > 0) {
                // Group descriptions are compared as integers. Empty ones compare equal to each
                // other and sort after all numeric ones. A non-numeric description makes
                // Integer.parseInt throw.
                Collections.sort(tmplist, new Comparator<GroupsModel>() {
                    public int compare(GroupsModel obj1, GroupsModel obj2) {
                        // Boolean.compare orders non-empty (false) before empty (true). When both
                        // descriptions are present, the numeric difference replaces it, so "9"
                        // against "10" gives 9 - 10 = -1 and group "9" sorts first, unlike string
                        // order.
                        int compareint = Boolean.compare(TextUtils.isEmpty(obj1.getGroupDescription()), TextUtils.isEmpty(obj2.getGroupDescription()));
                        if (!TextUtils.isEmpty(obj1.getGroupDescription()) && !TextUtils.isEmpty(obj2.getGroupDescription())) {
                            compareint = Integer.parseInt(obj1.getGroupDescription()) - Integer.parseInt(obj2.getGroupDescription());
                        }
                        return compareint;
                    }
                });
                groupList.addAll(tmplist);

                // itemValue is the position in the sorted groupList, which onModelSelected uses to
                // fetch the chosen group.
                for (int x = 0; x < groupList.size(); x++) {
                    GroupsModel model = groupList.get(x);

                    PickerData pData = new PickerData();
                    pData.setItemKey(model.getName());
                    pData.setItemValue(x);
                    groupPDataList.add(pData);
                }

                // Enabling the row touches views, so it is posted back to the main queue. With no
                // groups at all this is skipped and the row stays disabled.
                DispatchQueue.main().async(new Callable<Task<Void>>() {
                    @Override
                    public Task<Void> call() throws Exception {
                        setGroupPickEnable();
                        return null;
                    }
                });
            }
            return null;
        });

        // The clock type is fixed to startEnd here, and the row that would change it is hidden.
        clockType = ClockProvider.startEnd;

        tvIntervalTitle.setVisibility(View.GONE);

        catClockView.setClockType(clockType);

        typeProvider = new ArrayList<>();
        typeProvider.add(ClockProvider.start);
        typeProvider.add(ClockProvider.startEnd);
        typeProvider.add(ClockProvider.end);
        // 1 is the position of startEnd in the list built above, so the picker would open on the
        // current type.
        clockTypeSelectIndex = 1;

        tvClockType.setText(clockType.title());
        btnClockType.setClickable(false);
        btnClockType.setOnClickListener(null);

        // The picker entries mirror typeProvider's order, with the item value as the list index.
        for (int x = 0; x < typeProvider.size(); x++) {
            ClockProvider clockProvider = typeProvider.get(x);

            PickerData pData = new PickerData();
            pData.setItemKey(clockProvider.title());
            pData.setItemValue(x);
            clockTypePDataList.add(pData);
        }
    }

    @Override
    protected void resumeAction() {
        // On phones, returning from the detail activity resumes this screen, and this call
        // refreshes the edited window.
        reloadData();
    }

    private void reloadData() {
        // The refresh runs only after a detail editor was opened. A change made there is OR-ed
        // into needSave, so an earlier unsaved clock drag is not lost.
        if (!TextUtils.isEmpty(nowSettingType)) {
            needSave = needSave || GlobalClass.changed;
            // updateSleepTime and updateWakeTime dereference the shared models; they are reached
            // here only after the matching button was shown, which requires a non-null model.
            if(nowSettingType.equalsIgnoreCase("Sleep")) {
                updateSleepTime();
            }
            else if(nowSettingType.equalsIgnoreCase("Wake")) {
                updateWakeTime();
            }

            // Clearing both values stops a later resume from refreshing again or re-reporting the
            // same change.
            nowSettingType = "";
            GlobalClass.changed = false;
        }

        // The models may have been replaced while the editor was open, so button visibility is
        // checked on every call.
        checkTransTimeSetting();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_wake_setting;
    }

    /**
     * No-op overrides of the BaseActivity hooks.
     */
    @Override
    protected void lockScreen() {
    }

    @Override
    protected void unlockScreen() {
    }

    @Override
    public void onClick(View v) {
        // cl_select_group reaches this switch only after setGroupPickEnable, and btn_clock_type
        // only while its listener is set, which findView and initView clear.
        switch (v.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                onBackToPrev();
                break;

            case R.id.btnSave:
                didClickedSave();
                break;

            case R.id.cl_select_group:
                showSelectGroupDialog();
                break;

            case R.id.btn_clock_type:
                showClockTypeDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Validates that both transitions fit inside the clock span, then saves if anything changed.
     * For example, a clock span of 21:00 to 07:00 gives imin = 36000 s; if the sleep window
     * measures 1:40 (6000 s) and the wake window 1:00 (3600 s), wplus = 26400 and the save goes
     * on. A 2-hour span gives 7200 - 6000 - 3600 = -2400, and the warning is shown instead.
     */
    private void didClickedSave() {
        // Both spans are converted to seconds so they can be subtracted directly; the minute
        // values are multiplied by 60.
        int imin = mIntervalTime.getHour() * 3600 + mIntervalTime.getMin() * 60;

        // The sleep and wake spans come from TimeUtils.getIntervalTimeHHMM over each window's
        // start and end.
        TimeHHMM intervalHHMM = TimeUtils.getIntervalTimeHHMM(mSleepStartTime, mSleepEndTime);
        int isleep = intervalHHMM.getHour() * 3600 + intervalHHMM.getMin() * 60;
        int splus = imin - isleep;

        TimeHHMM wakeHHMM = TimeUtils.getIntervalTimeHHMM(mWakeStartTime, mWakeEndTime);
        int iwake = wakeHHMM.getHour() * 3600 + wakeHHMM.getMin() * 60;
        int wplus = splus - iwake;

        if (wplus < 0) {
            // The warning is posted to the main queue, and the early return keeps the models
            // untouched.
            DispatchQueue.main().async(() -> {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.transition_time), myActivity.getString(R.string.EditSleepWakeVC_overtrans_title));
                return null;
            });
            return;
        }

        // Saving needs both models; without a chosen group the tap only logs.
        if (GlobalClass.sleepModel == null || GlobalClass.wakeModel == null) {
            GlobalClass.myLoge(TAG, "save nothing with null model");
        } else {
            // The progress message appears only when isSettingChanged reports a difference;
            // otherwise the tap does nothing visible.
            if (isSettingChanged()) {
                showProgressMsg(myActivity.getString(R.string.common_saving));

                // Only the sleep model is saved here; the wake save and the closing dialog come
                // from sceneListVCListener.didSaved once this save reports back.
                DispatchQueue.main().async(() -> {
                    GlobalClass.myLoge(TAG, "scheduleEnabled:" + scheduleEnabled);
                    GlobalClass.myLoge(TAG, "mSleepTransTimeHour:" + mSleepTransTime.getHour());
                    GlobalClass.myLoge(TAG, "mSleepTransTimeMin:" + mSleepTransTime.getMin());
                    GlobalClass.myLoge(TAG, "mWakeTransTimeHour:" + mWakeTransTime.getHour());
                    GlobalClass.myLoge(TAG, "mWakeTransTimeMin:" + mWakeTransTime.getMin());

                    // Only start times are copied in; the transition times the models hold are the
                    // ones the detail editor set.
                    GlobalClass.sleepModel.setStartTime(mSleepStartTime);
                    GlobalClass.wakeModel.setStartTime(mWakeStartTime);

                    GlobalClass.myLoge(TAG, "didClickedSave ===>");
                    GlobalClass.myLoge(TAG, "sleepStartTimeHour:" + GlobalClass.sleepModel.getStartTime().getHour());
                    GlobalClass.myLoge(TAG, "sleepStartTimeMin:" + GlobalClass.sleepModel.getStartTime().getMin());
                    GlobalClass.myLoge(TAG, "sleepTransTimeHour:" + GlobalClass.sleepModel.getTransTime().getHour());
                    GlobalClass.myLoge(TAG, "sleepTransTimeMin:" + GlobalClass.sleepModel.getTransTime().getMin());
                    GlobalClass.myLoge(TAG, "sleepEveryday:" + GlobalClass.sleepModel.isEveryday());
                    GlobalClass.myLoge(TAG, "wakeStartTimeHour:" + GlobalClass.wakeModel.getStartTime().getHour());
                    GlobalClass.myLoge(TAG, "wakeStartTimeMin:" + GlobalClass.wakeModel.getStartTime().getMin());
                    GlobalClass.myLoge(TAG, "wakeTransTimeHour:" + GlobalClass.wakeModel.getTransTime().getHour());
                    GlobalClass.myLoge(TAG, "wakeTransTimeMin:" + GlobalClass.wakeModel.getTransTime().getMin());
                    GlobalClass.myLoge(TAG, "wakeEveryday:" + GlobalClass.wakeModel.isEveryday());
                    GlobalClass.myLoge(TAG, "didClickedSave <===");

                    GlobalClass.sleepModel.save();
                    return null;
                });
            }
        }
    }

    /**
     * Compares the models' every-day flags, start times and transition hours and minutes with the
     * screen's values; the set of comparisons depends on clockType. Without both models it reports
     * no change.
     */
    private boolean isSettingChanged() {
        if (GlobalClass.sleepModel == null || GlobalClass.wakeModel == null) {
            return false;
        }
        boolean changed = false;
        boolean clockSettingChanged = false;
        boolean sleepTransChanged = false;
        boolean wakeTransChanged = false;
        //clock setting check
        if(clockType == ClockProvider.start) {
            clockSettingChanged = GlobalClass.sleepModel.isEveryday() != scheduleEnabled ||
                    (GlobalClass.sleepModel.getStartTime().getHour() != mSleepStartTime.getHour() || GlobalClass.sleepModel.getStartTime().getMin() != mSleepStartTime.getMin());
        }
        else if(clockType==ClockProvider.end) {
            clockSettingChanged = GlobalClass.wakeModel.isEveryday() != scheduleEnabled ||
                    (GlobalClass.wakeModel.getStartTime().getHour() != mWakeStartTime.getHour() || GlobalClass.wakeModel.getStartTime().getMin() != mWakeStartTime.getMin());
        }
        else if(clockType == ClockProvider.startEnd) {
            // For startEnd, a difference in either model's flag or start time counts, and so does
            // the AND of both every-day flags differing from scheduleEnabled.
            clockSettingChanged = GlobalClass.sleepModel.isEveryday() != scheduleEnabled ||
                    (GlobalClass.sleepModel.getStartTime().getHour() != mSleepStartTime.getHour() || GlobalClass.sleepModel.getStartTime().getMin() != mSleepStartTime.getMin()) ||
                    GlobalClass.wakeModel.isEveryday() != scheduleEnabled ||
                    (GlobalClass.wakeModel.getStartTime().getHour() != mWakeStartTime.getHour() || GlobalClass.wakeModel.getStartTime().getMin() != mWakeStartTime.getMin()) ||
                    (GlobalClass.sleepModel.isEveryday() && GlobalClass.wakeModel.isEveryday()) != scheduleEnabled;
        }
        changed = clockSettingChanged;
        //New transition time check
        if(clockType == ClockProvider.start || clockType == ClockProvider.startEnd) {
            // Transitions are compared on hours and minutes only; the seconds part of TimeHHMMSS
            // is not checked.
            sleepTransChanged = GlobalClass.sleepModel.getTransTime().getHour() != mSleepTransTime.getHour() || GlobalClass.sleepModel.getTransTime().getMin() != mSleepTransTime.getMin();
        }
        changed = changed || sleepTransChanged;
        if(clockType == ClockProvider.end || clockType == ClockProvider.startEnd) {
            wakeTransChanged = GlobalClass.wakeModel.getTransTime().getHour() != mWakeTransTime.getHour() || GlobalClass.wakeModel.getTransTime().getMin() != mWakeTransTime.getMin();
        }
        changed = changed || wakeTransChanged;

        GlobalClass.myLoge(TAG, "is settings changed?" + changed);
        return changed;
    }

    /**
     * Posted to the main queue from initView once groups exist; after this, taps on the row reach
     * onClick.
     */
    final void setGroupPickEnable() {
        clSelectGroup.setClickable(true);
        clSelectGroup.setOnClickListener(this);
    }

    private void showSelectGroupDialog() {

        // No selectIndex is passed, so the group picker opens on its own default position rather
        // than on the current group.
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(groupPDataList);

        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData PData) {
                // A null selection and a cancel both leave the current group and models as they
                // are.
                if (PData != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", PData.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", "" + PData.getItemValue());
                    tvSelectGroup.setText(PData.getItemKey());

                    GroupsModel model = groupList.get(PData.getItemValue());
                    // needSave is reset because the screen is about to show a different group's
                    // stored settings.
                    needSave = false;
                    loadForGroup(model);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        builder.display();
    }

    /**
     * Runs the DAO loads on the background queue, reusing cached lists where present, and then
     * builds the models on the main queue. Each list is cached right after it loads, so a second
     * pick of the same group skips loadSetting.
     */
    private void loadForGroup(GroupsModel group) {

        GlobalClass.myLoge(TAG, "loadForGroup");
        DispatchQueue.global().async(() -> {
            GroupSceneList sleepGSceneList = groupSceneListMap.get(GroupSceneList.getIdentifier(group, SceneListFeature.sleep));
            if (sleepGSceneList == null) {
                sleepGSceneList = new GroupSceneList(group, SceneListFeature.sleep);
                sleepGSceneList.loadSetting(sceneListDao);
                groupSceneListMap.put(sleepGSceneList.identifier, sleepGSceneList);
            }
            GroupSceneList wakeGSceneList = groupSceneListMap.get(GroupSceneList.getIdentifier(group, SceneListFeature.wake));
            if (wakeGSceneList == null) {
                wakeGSceneList = new GroupSceneList(group, SceneListFeature.wake);
                wakeGSceneList.loadSetting(sceneListDao);
                groupSceneListMap.put(wakeGSceneList.identifier, wakeGSceneList);
            }
            // The locals above can be reassigned, so they are copied into effectively final
            // variables that the anonymous Callable can capture.
            GroupSceneList finalSleepGroupSceneList = sleepGSceneList;
            GroupSceneList finalWakeGroupSceneList = wakeGSceneList;

            DispatchQueue.main().async(new Callable<Task<Void>>() {
                @Override
                public Task<Void> call() throws Exception {
                    loadModels(finalSleepGroupSceneList,finalWakeGroupSceneList);
                    return null;
                }
            });

            return null;
        });
    }

    /**
     * The old models' listener is cleared before they are replaced, so a save still in flight on a
     * discarded model no longer reaches this screen. Both models must exist before updateSleepTime
     * and updateWakeTime run, because those methods dereference them.
     */
    final void loadModels(GroupSceneList gslSleep, GroupSceneList gslWake) {
        GlobalClass.myLoge(TAG, "loadModels");
        if (GlobalClass.sleepModel != null) {
            GlobalClass.sleepModel.setListener(null);
        }
        GlobalClass.sleepModel = new SleepWakeModel(gslSleep,sceneListDao);
        // The sleep flag is what didSaved's feature check pairs with: saving the sleep model
        // triggers the wake save.
        GlobalClass.sleepModel.setSleep(true);
        GlobalClass.sleepModel.setListener(sceneListVCListener);

        if (GlobalClass.wakeModel != null) {
            GlobalClass.wakeModel.setListener(null);
        }
        GlobalClass.wakeModel = new SleepWakeModel(gslWake,sceneListDao);
        GlobalClass.wakeModel.setSleep(false);
        GlobalClass.wakeModel.setListener(sceneListVCListener);

        updateSleepTime();
        updateWakeTime();

        checkTransTimeSetting();
    }


    /**
     * Reads the sleep start from the main scene's schedule register, split on ':' at the
     * ScheduleRegisterIdx hour and minute positions. It falls back to 21:00 when the register is
     * empty or too short, and a non-numeric part throws NumberFormatException. The end is start
     * plus transition with carry, for example 23:30 + 1:45 gives min 75 and hr 24, then hr 25 and
     * min 15, and finally 01:15.
     */
    private void updateSleepTime() {
        GlobalClass.myLoge(TAG, "updateSleepTime");

        TimeHHMM startTime = new TimeHHMM(21, 0);

        if (GlobalClass.sleepModel.groupSceneList.main.getScheduleRegister().length() > 0) {
            String[] parts = GlobalClass.sleepModel.groupSceneList.main.getScheduleRegister().split(":");
            if (ScheduleRegisterIdx.hour.getIndex() < parts.length && ScheduleRegisterIdx.min.getIndex() < parts.length) {
                int hour = Integer.parseInt(parts[ScheduleRegisterIdx.hour.getIndex()]);
                int min = Integer.parseInt(parts[ScheduleRegisterIdx.min.getIndex()]);
                startTime.setHour(hour);
                startTime.setMin(min);
            }
        }
        GlobalClass.sleepModel.setStartTime(startTime);
        // mStartTime and mSleepStartTime both take the object returned by getStartTime, so the
        // clock handle and the sleep window begin at the same time.
        mStartTime = GlobalClass.sleepModel.getStartTime();

        mSleepStartTime = GlobalClass.sleepModel.getStartTime();
        catClockView.setStartTime(GlobalClass.sleepModel.getStartTime());

        mSleepTransTime = GlobalClass.sleepModel.getTransTime();

        GlobalClass.myLoge(TAG, "StartTime:" + GlobalClass.sleepModel.getStartTime().getHour() + ":" + GlobalClass.sleepModel.getStartTime().getMin());
        GlobalClass.myLoge(TAG, "TransTime:" + GlobalClass.sleepModel.getTransTime().getHour() + ":" + GlobalClass.sleepModel.getTransTime().getMin());

        int hr = GlobalClass.sleepModel.getStartTime().getHour() + GlobalClass.sleepModel.getTransTime().getHour();
        int min = GlobalClass.sleepModel.getStartTime().getMin() + GlobalClass.sleepModel.getTransTime().getMin();
        hr += min / 60;
        min = min % 60;
        hr = hr % 24;

        // mSleepEndTime is updated in place when it exists, so any other reference to it sees the
        // new end.
        if (mSleepEndTime == null) {
            mSleepEndTime = new TimeHHMM(hr, min);
        } else {
            mSleepEndTime.setHour(hr);
            mSleepEndTime.setMin(min);
        }

        GlobalClass.myLoge(TAG, "endTime:" + hr + ":" + min);

        showSleepTransTime();
    }


    /**
     * Fills the large start time and a range line such as "21:00 - 22:40" followed by the
     * end-of-service title. The line is prefixed with the every-day word when the sleep model's
     * flag is set, and the transition label goes below it.
     */
    private void showSleepTransTime() {
        GlobalClass.myLoge(TAG, "showSleepTransTime");

        String targetText = String.format(Locale.getDefault(), "%02d", mStartTime.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", mStartTime.getMin());
        tvSleepTime.setText(targetText);


        String serviceEndTitle = GlobalClass.sleepModel != null && GlobalClass.sleepModel.isEveryday() ?
                myActivity.getString(R.string.common_everyday) + " " :
                "";
        String endServiceTitle = myActivity.getString(R.string.sleep_wake_activity_end_service_title);
        targetText = serviceEndTitle + String.format(Locale.getDefault(), "%02d", mSleepStartTime.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", mSleepStartTime.getMin()) + " " +
                "- " + String.format(Locale.getDefault(), "%02d", mSleepEndTime.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", mSleepEndTime.getMin()) + " " + endServiceTitle;
        tvSleepTransTime.setText(targetText);

        tvSleepTransTimeLabel.setTextSize(bigFont);
        tvSleepTransTimeLabel.setText(setLabelText(mSleepTransTime.getHour(), mSleepTransTime.getMin()));
    }

    /**
     * Same register parsing as updateSleepTime, with a 06:00 fallback. The end is computed through
     * total minutes: a 06:30 start with a 1:45 transition gives total = 30 + 105 = 135, hr = 6 + 2
     * = 8 and min = 15, so 08:15. That value is written in place into both mEndTime and
     * mWakeEndTime and moves the clock's end handle.
     */
    private void updateWakeTime() {
        GlobalClass.myLoge(TAG, "updateWakeTime");

        TimeHHMM startTime = new TimeHHMM(6, 0);

        if (GlobalClass.wakeModel.groupSceneList.main.getScheduleRegister().length() > 0) {
            String[] parts = GlobalClass.wakeModel.groupSceneList.main.getScheduleRegister().split(":");
            if (ScheduleRegisterIdx.hour.getIndex() < parts.length && ScheduleRegisterIdx.min.getIndex() < parts.length) {
                int hour = Integer.parseInt(parts[ScheduleRegisterIdx.hour.getIndex()]);
                int min = Integer.parseInt(parts[ScheduleRegisterIdx.min.getIndex()]);
                startTime.setHour(hour);
                startTime.setMin(min);
            }
        }
        GlobalClass.wakeModel.setStartTime(startTime);

        // mWakeStartTime is the same object handed to the wake model above.
        mWakeStartTime = startTime;

        int hr = GlobalClass.wakeModel.getTransTime().getHour();
        int min = GlobalClass.wakeModel.getTransTime().getMin();

        int total = GlobalClass.wakeModel.getStartTime().getMin() + (hr * 60 + min);

        hr = GlobalClass.wakeModel.getStartTime().getHour() + total / 60;
        min = total % 60;
        hr = hr % 24;

        // After didClockChanged, mWakeEndTime and mEndTime can be the same object; setting both
        // keeps them equal either way.
        mEndTime.setHour(hr);
        mEndTime.setMin(min);
        mWakeEndTime.setHour(hr);
        mWakeEndTime.setMin(min);

        catClockView.setEndTime(mEndTime);

        mWakeTransTime = GlobalClass.wakeModel.getTransTime();

        showWakeTransTime();
    }

    /**
     * The large time shows the clock's end, which is the wake end; the range line runs from the
     * wake start to the wake end, with the same every-day prefix rule as the sleep line.
     */
    private void showWakeTransTime() {
        GlobalClass.myLoge(TAG, "showWakeTransTime");

        String targetText = String.format(Locale.getDefault(), "%02d", mEndTime.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", mEndTime.getMin());
        tvWakeTime.setText(targetText);

        String serviceEndTitle = GlobalClass.wakeModel != null && GlobalClass.wakeModel.isEveryday() ?
                myActivity.getString(R.string.common_everyday) + " " :
                "";
        String endServiceTitle = myActivity.getString(R.string.sleep_wake_activity_end_service_title);

        tvWakeTransTimeLabel.setTextSize(bigFont);
        tvWakeTransTimeLabel.setText(setLabelText(mWakeTransTime.getHour(), mWakeTransTime.getMin()));

        targetText = serviceEndTitle + String.format(Locale.getDefault(), "%02d", mWakeStartTime.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", mWakeStartTime.getMin()) + " " +
                "- " + String.format(Locale.getDefault(), "%02d", mWakeEndTime.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", mWakeEndTime.getMin()) + " " + endServiceTitle;
        tvWakeTransTime.setText(targetText);
    }

    /**
     * Recomputes both windows from the clock handles: the sleep end is the start handle plus the
     * sleep transition, and the wake start is the end handle minus the wake transition. Only the
     * derived times change; the transitions stay as they are. Any existing models receive the new
     * start times.
     */
    private void didClockChanged() {
        GlobalClass.myLoge(TAG, "didClockChanged");

        needSave = true;

        int hr = 0;
        int min = 0;
        //Sleep time
        hr = mStartTime.getHour() + mSleepTransTime.getHour();
        min = mStartTime.getMin() + mSleepTransTime.getMin();


        // Minutes above 59 carry into the hour, and the hour wraps past midnight, for example
        // 23:00 + 1:40 gives 00:40.
        hr += min / 60;
        min = min % 60;
        hr = hr % 24;

        // mSleepStartTime now aliases mStartTime, and below mWakeEndTime aliases mEndTime, so
        // later in-place edits of one change the other.
        mSleepStartTime = mStartTime;
        mSleepEndTime = new TimeHHMM(hr, min);

        if (GlobalClass.sleepModel != null) {
            GlobalClass.sleepModel.setStartTime(mSleepStartTime);

            boolean isEveryDay = GlobalClass.sleepModel.isEveryday();

            // toggle, then set back to the current value
            GlobalClass.sleepModel.setEveryday(!isEveryDay);

            //正確的every day
            GlobalClass.sleepModel.setEveryday(isEveryDay);
        }


        hr = mEndTime.getHour() - mWakeTransTime.getHour();
        min = mEndTime.getMin() - mWakeTransTime.getMin();

        // A negative minute value borrows an hour, and adding 24 before the modulo keeps the hour
        // non-negative: an end of 00:20 with a 1:45 transition gives hr -1 and min -25, then -2
        // and 35, then 22:35.
        if (min < 0) {
            hr -= 1;
            min += 60;
        }

        hr += 24;
        hr = hr % 24;


        mWakeStartTime = new TimeHHMM(hr, min);
        mWakeEndTime = mEndTime;

        if (GlobalClass.wakeModel != null) {
            // The wake model gets its own TimeHHMM instance, not mWakeStartTime itself.
            GlobalClass.wakeModel.setStartTime(new TimeHHMM(hr, min));

            boolean isEveryDay = GlobalClass.wakeModel.isEveryday();

            // toggle, then set back to the current value
            GlobalClass.wakeModel.setEveryday(!isEveryDay);

            //正確的every day
            GlobalClass.wakeModel.setEveryday(isEveryDay);
        }

        showSleepTransTime();
        showWakeTransTime();
    }

    /**
     * Opens on the current type via selectIndex; a choice updates clockTypeSelectIndex and
     * clockType, which isSettingChanged reads.
     */
    private void showClockTypeDialog() {

        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(clockTypePDataList)
                .selectIndex(clockTypeSelectIndex);

        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData PData) {
                if (PData != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", PData.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", "" + PData.getItemValue());

                    clockTypeSelectIndex = PData.getItemValue();
                    clockType = typeProvider.get(clockTypeSelectIndex);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        builder.display();
    }

    /**
     * 利用minstep 資訊與 stepResolution換算間隔時間
     *
     * @param _sec
     * @return
     */
    private TimeHHMM getProperTransTime(int _sec) {
        // Converts a seconds value to hours and minutes through the step count and step resolution
        // from TransitionTimeUtil.extract; leftover seconds are dropped. For example, 90 steps at
        // a 60-second resolution give 5400 s, which becomes 1 h 30 min.
        TransData model = TransitionTimeUtil.extract(_sec, null);
        int sec = (int) (model.getmStep() * model.getStepResolution().bySecond());

        int hour = sec / (3600);
        int minute = (int) (sec % 3600 / 60.0);

        return new TimeHHMM(hour, minute);
    }

    /**
     * Builds "<hour> <hour word> <min> <min word>", with both unit words shrunk to smallFont sp.
     * With unit words "h" and "m", 2 hours 5 minutes gives "2 h 5 m": startSmall1 is 2, and
     * startSmall2 is 3 + 3 = 6, each spanning one character.
     */
    private SpannableString generateIntervalString(int _hour, int _minite) {
        String astrHour = _hour + " ";
        String hourStr = myActivity.getString(R.string.common_hour_l);
        String miniteStr = myActivity.getString(R.string.common_min_l);

        int startSmall1 = astrHour.length();
        int lengthSmall1 = hourStr.length();

        int startSmall2 = (astrHour + hourStr).length() + (" " + _minite + " ").length();
        int lengthSmall2 = miniteStr.length();

        SpannableString s = new SpannableString(astrHour + hourStr + " " + _minite + " " + miniteStr);
        s.setSpan(new AbsoluteSizeSpan(smallFont, true), startSmall1, (startSmall1 + lengthSmall1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(smallFont, true), startSmall2, (startSmall2 + lengthSmall2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Same layout as generateIntervalString, except that the minute part is left out when
     * _transmin is 0 or less, so a 1:00 transition shows only "1 <hour word>" with the hour word
     * shrunk.
     */
    private SpannableString setLabelText(int _transhr, int _transmin) {
        String attrText = (_transhr + " ");
        String hourStr = myActivity.getString(R.string.common_hour_l);
        String miniteStr = myActivity.getString(R.string.common_min_l);

        int startSmall1 = attrText.length();
        int lengthSmall1 = hourStr.length();

        int startSmall2 = (attrText + hourStr).length() + (" " + _transmin + " ").length();
        int lengthSmall2 = miniteStr.length();

        SpannableString s;
        if (_transmin > 0) {
            s = new SpannableString(attrText + hourStr + " " + _transmin + " " + miniteStr);
            s.setSpan(new AbsoluteSizeSpan(smallFont, true), startSmall1, (startSmall1 + lengthSmall1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(smallFont, true), startSmall2, (startSmall2 + lengthSmall2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            s = new SpannableString(attrText + hourStr);
            s.setSpan(new AbsoluteSizeSpan(smallFont, true), startSmall1, (startSmall1 + lengthSmall1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
    /**
     * One listener instance is attached to both models in loadModels, so the feature of the
     * reporting list decides which step of the save chain runs.
     */
    private SceneListVCListener sceneListVCListener = new SceneListVCListener() {
        @Override
        public void didSaved(boolean isok, GroupSceneList groupSceneList) {

            GlobalClass.myLoge(TAG, "didSaved:" +isok);
            // The save runs as a chain. didClickedSave saves only the sleep model, and that
            // model's didSaved callback keeps the wake model's own every-day flag and saves it.
            // The wake model's own didSaved then falls into the else branch, which ends the chain.
            // If the wake model is null when the sleep save reports, the chain ends after the
            // first step.
            if(groupSceneList.feature == SceneListFeature.sleep && GlobalClass.wakeModel!=null) {
                GlobalClass.wakeModel.setEveryday(GlobalClass.wakeModel.isEveryday());
                GlobalClass.wakeModel.save();
            }
            else {
                // The final step clears the dirty flag; then, after 500 ms on the main queue, it
                // hides the waiting indicator and shows the saved message. Pressing OK calls
                // execSetTime on GlobalClass.nowLsbuWebServer when one is set.
                needSave = false;

                DispatchQueue.main().asyncDelayed(new Callable<Task<Void>>() {
                    @Override
                    public Task<Void> call() throws Exception {
                        showWaiting(false);
                        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.saved_title),
                                myActivity.getString(R.string.btn_ok_txt),
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (GlobalClass.nowLsbuWebServer != null) {
                                    GlobalClass.nowLsbuWebServer.execSetTime();
                                }
                            }
                        });
                        return null;
                    }
                }, 500L);
            }
        }
    };
}
