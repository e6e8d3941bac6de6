/*
 * Edits a seven-point circadian schedule for one lighting group, where each point pairs a time of
 * day with a mesh colour-temperature value shown on a vertical slider and drawn as a gradient by
 * CircadianRenderer. Groups are read from GroupInfoDao on a background queue. Picking a group
 * builds or reuses its GroupSceneList, wraps it in a Circadian2Model and copies its colours and
 * times into colorValueList and timeList, which the sliders, time pickers and renderer all read
 * and write. Dragging a slider sends live level commands to the group, and before switching groups
 * or leaving, the scenes stored when the group was loaded are recalled. Saving checks time order
 * and changes, hands the lists to the model, and finishes in its didSaved callback.
 */
package com.cynorix.lsbu.biczone;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListStatusModel;
import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.CircadianSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.model.Circadian2Model;
import com.cynorix.lsbu.biczone.service.scenelist.model.IndicatorType;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListVCListener;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMM;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.utils.gcd.Task;
import com.cynorix.lsbu.biczone.view.CircadianRenderer;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.TimePickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.cynorix.lsbu.biczone.view.VerticalSeekBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

public class CircadianSettingActivity extends BaseActivity implements View.OnClickListener {
    String TAG = getClass().getSimpleName();

    @BindView(R.id.cl_circadian_view)
    ConstraintLayout clCircadianView;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.ll_slider_view)
    LinearLayout llSliderView;
    @BindView(R.id.ll_slider_title_view)
    LinearLayout llSliderTitleView;
    @BindView(R.id.vs_color1)
    VerticalSeekBar vsColor1;
    @BindView(R.id.vs_color2)
    VerticalSeekBar vsColor2;
    @BindView(R.id.vs_color3)
    VerticalSeekBar vsColor3;
    @BindView(R.id.vs_color4)
    VerticalSeekBar vsColor4;
    @BindView(R.id.vs_color5)
    VerticalSeekBar vsColor5;
    @BindView(R.id.vs_color6)
    VerticalSeekBar vsColor6;
    @BindView(R.id.vs_color7)
    VerticalSeekBar vsColor7;
    @BindView(R.id.rl_time_title1)
    RelativeLayout rlTimeTitle1;
    @BindView(R.id.rl_time_title2)
    RelativeLayout rlTimeTitle2;
    @BindView(R.id.circadian_view)
    CircadianRenderer circadianView;

    @BindView(R.id.cl_select_group)
    ConstraintLayout clSelectGroup;
    @BindView(R.id.tv_select_group)
    TextView tvSelectGroup;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnSave)
    Button btnSave;

    // Variable
    private Handler mHandler = new Handler();
    /**
     * Sorted by group description; position i here is the item value of groupPDataList entry i, so
     * a picker selection maps back to its GroupsModel by position.
     */
    private List<GroupsModel> groupList = new ArrayList<>();
    private List<PickerData> groupPDataList = new ArrayList<>();
    /**
     * Range of the mesh value stored per slot: the signed 16-bit limits, a span of 65535 used by
     * every slider and colour conversion below.
     */
    private int maxColorValue = 0x7FFF, minColorValue = -0x8000; // mesh cctLightness
    /**
     * Kelvin range used only for on-screen colour; the mesh range is mapped linearly onto 2000 to
     * 6500 K.
     */
    private int maxRealKValue = 6500, minRealKValue = 2000; // kelvin
    /**
     * Both colorValueList and timeList must hold exactly this many entries for the renderer and
     * the time labels to be updated.
     */
    private int maxStackCount = CircadianSceneList.maxSceneCount;
    /**
     * Index i of colorValueList, timeList, verticalSeekBarList and seekBarTitleList all describe
     * the same schedule slot.
     */
    private List<Integer> colorValueList = new ArrayList<>();
    private List<TimeHHMM> timeList = new ArrayList<>();
    private List<VerticalSeekBar> verticalSeekBarList = new ArrayList<>();
    private List<TextView> seekBarTitleList = new ArrayList<>();

    private Circadian2Model circadianModel;
    private GroupInfoDao groupInfoDao;
    private SceneListDao sceneListDao;
    /**
     * Filled on the background queue in loadForGroup, so a group picked again reuses its loaded
     * settings instead of reading the DAO again.
     */
    private Map<String, GroupSceneList> groupSceneListMap = new HashMap<>(); // map<identity>

    /**
     * Last X positions reported by the renderer's grid lines, polled until the renderer has laid
     * them out.
     */
    private List<Float> nowGridXList = new ArrayList<>();
    boolean needSave;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circadian_setting;
    }

    @Override
    protected void findView() {
        // Binding must come before any field use; the group row stays inert until initView's
        // background load finds at least one group and setGroupPickEnable attaches the listener.
        ButterKnife.bind(this);
        tvTitle.setText(SceneListFeature.circadian.getDescription());
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        clSelectGroup.setClickable(false);
        clSelectGroup.setOnClickListener(null);

        int verticalSeekBarPadding = GlobalClass.RatioIMG(16);
        int verticalSeekBarPaddingV = GlobalClass.RatioIMG(15);
        if (GlobalClass.isTabletMode) {
            verticalSeekBarPadding = GlobalClass.RatioIMG(12);
            verticalSeekBarPaddingV = GlobalClass.RatioIMG(12);
        }
        // The tag is the slot index read back in onProgressChanged; the 0 to 255 maximum is the
        // slider scale that updateSeekBarValue and onProgressChanged convert to and from the mesh
        // range.
        vsColor1.setTag(0);
        vsColor1.setMax(255);
        vsColor1.setOnSeekBarChangeListener(seekBarChangeListener);
        vsColor1.setPadding(verticalSeekBarPadding, verticalSeekBarPaddingV, verticalSeekBarPadding, verticalSeekBarPaddingV);
        vsColor2.setTag(1);
        vsColor2.setMax(255);
        vsColor2.setOnSeekBarChangeListener(seekBarChangeListener);
        vsColor2.setPadding(verticalSeekBarPadding, verticalSeekBarPaddingV, verticalSeekBarPadding, verticalSeekBarPaddingV);
        vsColor3.setTag(2);
        vsColor3.setMax(255);
        vsColor3.setOnSeekBarChangeListener(seekBarChangeListener);
        vsColor3.setPadding(verticalSeekBarPadding, verticalSeekBarPaddingV, verticalSeekBarPadding, verticalSeekBarPaddingV);
        vsColor4.setTag(3);
        vsColor4.setMax(255);
        vsColor4.setOnSeekBarChangeListener(seekBarChangeListener);
        vsColor4.setPadding(verticalSeekBarPadding, verticalSeekBarPaddingV, verticalSeekBarPadding, verticalSeekBarPaddingV);
        vsColor5.setTag(4);
        vsColor5.setMax(255);
        vsColor5.setOnSeekBarChangeListener(seekBarChangeListener);
        vsColor5.setPadding(verticalSeekBarPadding, verticalSeekBarPaddingV, verticalSeekBarPadding, verticalSeekBarPaddingV);
        vsColor6.setTag(5);
        vsColor6.setMax(255);
        vsColor6.setOnSeekBarChangeListener(seekBarChangeListener);
        vsColor6.setPadding(verticalSeekBarPadding, verticalSeekBarPaddingV, verticalSeekBarPadding, verticalSeekBarPaddingV);
        vsColor7.setTag(6);
        vsColor7.setMax(255);
        vsColor7.setOnSeekBarChangeListener(seekBarChangeListener);
        vsColor7.setPadding(verticalSeekBarPadding, verticalSeekBarPaddingV, verticalSeekBarPadding, verticalSeekBarPaddingV);
        // List order must follow the tags so verticalSeekBarList.get(i) is the slider for slot i.
        verticalSeekBarList.add(vsColor1);
        verticalSeekBarList.add(vsColor2);
        verticalSeekBarList.add(vsColor3);
        verticalSeekBarList.add(vsColor4);
        verticalSeekBarList.add(vsColor5);
        verticalSeekBarList.add(vsColor6);
        verticalSeekBarList.add(vsColor7);
    }

    @Override
    protected void initView() {
        setTextSize(tvSelectGroup, GlobalClass.RatioX(22));
        groupInfoDao = new GroupInfoDao(myActivity);
        sceneListDao = new SceneListDao(myActivity);

        // Groups are read off the main thread; the picker is enabled from the main queue only when
        // the list is not empty, so with no groups the select row never responds.
        DispatchQueue.global().async(() -> {
            groupList.clear();
            List<GroupsModel> groups = groupInfoDao.findAll();
            if (groups.size() > 0) {
                // Descriptions are parsed as decimal integers, so a non-empty non-numeric one
                // throws NumberFormatException. Empty ones compare as equal to each other and sort
                // after all numeric ones.
                Collections.sort(groups, (t0, t1) -> {
                    if (!TextUtils.isEmpty(t0.getGroupDescription()) && !TextUtils.isEmpty(t1.getGroupDescription())) {
                        return Integer.parseInt(t0.getGroupDescription()) - Integer.parseInt((t1.getGroupDescription()));
                    } else {
                        return Boolean.compare(TextUtils.isEmpty(t0.getGroupDescription()), TextUtils.isEmpty(t1.getGroupDescription()));
                    }
                });
                groupList.addAll(groups);
                // The item value is the position in the sorted groupList, which
                // showSelectGroupDialog uses to look the group back up.
                for (int i = 0; i < groupList.size(); i++) {
                    GroupsModel model = groupList.get(i);
                    PickerData pickerData = new PickerData();
                    pickerData.setItemKey(model.getName());
                    pickerData.setItemValue(i);
                    groupPDataList.add(pickerData);
                }
                DispatchQueue.main().async(() -> {
                    setGroupPickEnable();
                    return null;
                });
            }
            return null;
        });

        // Default schedule shown before a group is chosen; loadModels overwrites these entries in
        // place with set, so the lists must already hold one entry per slot.
        colorValueList.add(-0x8000);
        colorValueList.add(0);
        colorValueList.add(0x7fff);
        colorValueList.add(0x7fff);
        colorValueList.add(0);
        colorValueList.add(-12355);
        colorValueList.add(-0x8000);

        timeList.add(new TimeHHMM(6, 0));
        timeList.add(new TimeHHMM(8, 0));
        timeList.add(new TimeHHMM(10, 0));
        timeList.add(new TimeHHMM(15, 0));
        timeList.add(new TimeHHMM(18, 0));
        timeList.add(new TimeHHMM(22, 0));
        timeList.add(new TimeHHMM(23, 0));

        // Order matters: colours reach the renderer, sliders get their positions, slider titles
        // are created, then the renderer redraw schedules the time labels.
        updateTimeColorToView();
        updateSeekBarValue();
        genSliderView();
        updateCircadianView();
    }

    /**
     * Maps each mesh value to slider progress by shifting to 0..65535 and scaling to 0..255 with
     * rounding; -0x8000 gives 0, 0x7fff gives 255, 0 gives 127.5, rounded to 128, and -12355 gives
     * 20413*255/65535 ≈ 79.4, so 79.
     */
    private void updateSeekBarValue() {
        for (int i = 0; i < colorValueList.size(); i++) {
            int seekBarValue = Math.round(((float) (colorValueList.get(i) + 32768) * 255) / 65535);
            GlobalClass.myLoge(TAG, "seekBarValue:" + seekBarValue);
            verticalSeekBarList.get(i).setProgress(seekBarValue);
            verticalSeekBarList.get(i).setMax(255);
        }
    }

    /**
     * Builds the renderer input: one RGB colour per slot from getUIColor, plus a weight per slot
     * that is the minute gap from the previous slot, never negative.
     */
    private void updateTimeColorToView() {
        List<Integer> kColorList = new ArrayList<>();
        for (int i = 0; i < colorValueList.size(); i++) {
            kColorList.add(getUIColor(colorValueList.get(i)));
        }
        List<Integer> weightList = new ArrayList<>(); // 每個時間段的時間差，這邊算出差異表示與後面的時間差
        weightList.add(0);
        for (int i = 1; i < timeList.size(); i++) {
            // Clamping means a slot placed before its predecessor adds no width rather than a
            // negative one; checkTimes rejects such a schedule at save.
            weightList.add(Math.max(GlobalClass.getIntervalInMin(timeList.get(i - 1), timeList.get(i)), 0));
        }
        circadianView.setKColorList(kColorList);
        circadianView.setWeightList(weightList);
    }

    /**
     * Linear map from the mesh range to kelvin, then to RGB: -0x8000 gives 2000 K, 0x7fff gives
     * 6500 K, and 0 gives 2000 + (32768/65535)*4500 ≈ 4250 K.
     */
    private int getUIColor(Integer integer) {
        return Utils.getRGBFromK((float) (minRealKValue + ((double) (integer - minColorValue) / (maxColorValue - minColorValue)) * (maxRealKValue - minRealKValue)));
    }

    /**
     * Does nothing unless both lists hold maxStackCount entries; otherwise pushes new colours and
     * weights, then waits for the renderer to report grid line positions before placing the time
     * labels.
     */
    private void updateCircadianView() {
        GlobalClass.myLoge(TAG, "updateCircadianView");
        if (timeList.size() == maxStackCount && colorValueList.size() == maxStackCount) {
            DispatchQueue.global().async(new Callable<Task<Void>>() {
                @Override
                public Task<Void> call() throws Exception {
                    DispatchQueue.main().async(new Callable<Task<Void>>() {
                        @Override
                        public Task<Void> call() throws Exception {
                            updateTimeColorToView();
                            // The renderer's grid X values may still be zero right after new data,
                            // so this polls every 100 ms for up to 5 s and stops at the first tick
                            // where any X is positive; if none turns positive in time, the labels
                            // stay as they were. Each call starts its own timer.
                            new CountDownTimer(5000, 100) {
                                public void onTick(long millisUntilFinished) {
                                    GlobalClass.myLoge(TAG, "CountDownTimer-onTick");
                                    nowGridXList = circadianView.getGridLineXs();
                                    boolean gridXsRefresh = false;
                                    for (int i = 0; i < nowGridXList.size(); i++) {
                                        if (nowGridXList.get(i) > 0) {
                                            cancel();
                                            gridXsRefresh = true;
                                            break;
                                        }
                                    }
                                    if (gridXsRefresh) {
                                        updateTimeTitles(nowGridXList);
                                    }
                                }

                                public void onFinish() {
                                    GlobalClass.myLoge(TAG, "CountDownTimer-onFinish");
                                }
                            }.start();
                            return null;
                        }
                    });
                    return null;
                }
            });
        }
    }

    /**
     * Places one HH:MM label per slot over its grid line; nothing happens unless the renderer
     * reported exactly one X per slot.
     */
    private void updateTimeTitles(List<Float> floatList) {
        if (floatList.size() > 0 && timeList.size() > 0) {
            if (floatList.size() == timeList.size()) {
                rlTimeTitle1.removeAllViews();
                rlTimeTitle2.removeAllViews();
                int sbMarginLeft = GlobalClass.RatioX(35);
                for (int i = 0; i < timeList.size(); i++) {
                    // Even slots go to the first row and odd slots to the second, so neighbouring
                    // labels, which may sit closer together than a label's width, do not overlap.
                    int seekBarTitleViewPos = i % 2 == 0 ? 1 : 2;
                    String hhmmStr = String.format(Locale.getDefault(), "%02d", timeList.get(i).getHour()) + ":" + String.format(Locale.getDefault(), "%02d", timeList.get(i).getMin());
                    TextView tvTitle = new TextView(myContext);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sbMarginLeft, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    // Labels have a fixed width of RatioX(35), so half that width is subtracted to
                    // centre each label on its grid line, while an X of 0 or less is used
                    // unchanged; if RatioX(35) were 40 and X were 100, the margin would be 80.
                    int marginStart = floatList.get(i).intValue();
                    if (marginStart > 0) {
                        marginStart -= (sbMarginLeft / 2);
                    }
                    params.setMargins(marginStart, 0, 0, 0);
                    tvTitle.setLayoutParams(params);
                    tvTitle.setGravity(Gravity.CENTER);
                    tvTitle.setText(hhmmStr);
                    tvTitle.setTextColor(ContextCompat.getColor(myContext, R.color.gray));
                    int titleTextSize = GlobalClass.RatioX(12);
                    tvTitle.setTextSize(GlobalClass.px2sp(myContext, titleTextSize));
                    tvTitle.setMaxEms(10);
                    tvTitle.setSingleLine(true);
                    tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                    if (seekBarTitleViewPos == 1) {
                        rlTimeTitle1.addView(tvTitle);
                    } else if (seekBarTitleViewPos == 2) {
                        rlTimeTitle2.addView(tvTitle);
                    }
                    // Also refreshes the slider title texts so a time chosen in the picker shows
                    // under its slider; this indexes seekBarTitleList by slot and relies on
                    // genSliderView having made one title per slot.
                    if (seekBarTitleList.size() > 0) {
                        seekBarTitleList.get(i).setText(hhmmStr);
                    }
                }
            }
        }
    }

    /**
     * Creates one clickable title per slot below the sliders, equal in width through weight 1,
     * only when maxStackCount matches the number of times; each title's tag is its slot index.
     */
    private void genSliderView() {
        GlobalClass.myLoge(TAG, "genSliderView");
        if (maxStackCount > 0 && timeList.size() > 0) {
            if (maxStackCount == timeList.size()) {
                for (int i = 0; i < maxStackCount; i++) {
                    final TextView tvSeekBarTitle = new TextView(myActivity);
                    tvSeekBarTitle.setId(View.generateViewId());
                    tvSeekBarTitle.setTag(i);
                    LinearLayout.LayoutParams seekBarTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    seekBarTitleParams.weight = 1;
                    tvSeekBarTitle.setLayoutParams(seekBarTitleParams);
                    tvSeekBarTitle.setText(String.format(Locale.getDefault(), "%02d", timeList.get(i).getHour()) + ":" + String.format(Locale.getDefault(), "%02d", timeList.get(i).getMin()));
                    int seekBarTextSize = GlobalClass.RatioX(16);
                    if (GlobalClass.isTabletMode) {
                        seekBarTextSize = GlobalClass.RatioX(14);
                    }
                    tvSeekBarTitle.setTextSize(GlobalClass.px2sp(myContext, seekBarTextSize));
                    tvSeekBarTitle.setGravity(Gravity.CENTER);
                    tvSeekBarTitle.setClickable(true);
                    // Opens a time picker in 10-minute steps, preset to the slot's time; the
                    // chosen hour and minute are written into the slot's TimeHHMM in place and the
                    // view is redrawn, with no order check here, since checkTimes does that at
                    // save.
                    tvSeekBarTitle.setOnClickListener(v -> {
                        int tag = (int) v.getTag();
                        TimeHHMM timeHHMM = timeList.get(tag);
                        String defHour = String.format(Locale.getDefault(), "%02d", timeHHMM.getHour());
                        String defMin = String.format(Locale.getDefault(), "%02d", timeHHMM.getMin());
                        // Time picker preset to the slot's current time
                        TimePickerDialog.Builder builder = new TimePickerDialog
                                .Builder(myActivity)
                                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                                .showTimeTitle(false)
                                .showHours(true)
                                .showMinutes(true).minutesStep(10)
                                .showSeconds(false)
                                .hoursDefault(defHour)
                                .minutesDefault(defMin)
                                .secondsDefault("00")
                                .bottomSheet()
                                .curved();

                        builder.listener((dialog, hours, minutes, seconds) -> {
                            timeList.get(tag).setHour(hours);
                            timeList.get(tag).setMin(minutes);
                            updateCircadianView();
                        });

                        builder.display();
                    });
                    seekBarTitleList.add(tvSeekBarTitle);
                    llSliderTitleView.addView(tvSeekBarTitle);
                }
            }
        }
    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected void resumeAction() {
        // Animation runs only while the screen is visible: the renderer is told to start here and
        // to stop in onPause.
        circadianView.isShowAnim(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        circadianView.isShowAnim(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                // Before leaving, recalls the scenes stored when the current group was loaded,
                // replacing whatever the live slider preview sent.
                if (circadianModel != null) {
                    restoreSceneFromGlobal(circadianModel.groupSceneList.groupInfo.getUnicastAddress());
                }
                onBackToPrev();
                break;
            case R.id.btnSave:
                didClickedSave();
                break;
            case R.id.cl_select_group:
                showSelectGroupDialog();
                break;
        }
    }

    /**
     * Save order: a group must be selected, the times must be non-decreasing, and something must
     * differ from the model; if nothing changed, the method returns without any message.
     * Completion arrives through sceneListVCListener.didSaved.
     */
    private void didClickedSave() {
        if (circadianModel == null) {
            GlobalClass.myLoge(TAG, "CircadianSettingActivity save nothing with null model");
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.edit_scenes_setting_activity_select_group));
            return;
        }
        if (checkTimes() == false) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.circadian_setting_activity_set_wrong_time_title));
            return;
        }
        if (isSettingChanged()) {
            showProgressMsg(myActivity.getString(R.string.common_saving));
            DispatchQueue.main().async(() -> {
                circadianModel.setColorList(colorValueList);
                circadianModel.setTimeList(timeList);

                // willSave runs before save within the same main-queue task, after the edited
                // lists have been handed to the model.
                circadianModel.willSave();
                circadianModel.save();
                return null;
            });
        }
    }

    /**
     * Returns true when each time is at or after the one before. Both calendars start from the
     * same instant and only hour and minute are replaced, so seconds and milliseconds cancel in
     * the difference. For example, 10:00 followed by 10:00 passes with 0 ms, while 10:00 followed
     * by 09:50 gives -600000 ms and fails. There is no wrap past midnight, so 23:00 then 01:00 is
     * rejected.
     */
    private boolean checkTimes() {
        Date nowTime = new Date();
        Calendar originCalendar = Calendar.getInstance(TimeZone.getDefault());
        originCalendar.setTime(nowTime);
        originCalendar.set(Calendar.HOUR_OF_DAY, timeList.get(0).getHour());
        originCalendar.set(Calendar.MINUTE, timeList.get(0).getMin());
        Calendar nextCalendar = Calendar.getInstance(TimeZone.getDefault());
        nextCalendar.setTime(nowTime);
        Date originTime = originCalendar.getTime();
        for (int i = 1; i < CircadianSceneList.maxSceneCount; i++) {
            nextCalendar.set(Calendar.HOUR_OF_DAY, timeList.get(i).getHour());
            nextCalendar.set(Calendar.MINUTE, timeList.get(i).getMin());
            Date nextTime = nextCalendar.getTime();
            long diffMS = nextTime.getTime() - originTime.getTime();
            if (diffMS < 0) {
                return false;
            }
            originTime = nextTime;
        }
        return true;
    }

    /**
     * Compares slot by slot against the model's lists, colours first, then hour and minute, and
     * stops at the first difference; with no model it returns false.
     */
    private boolean isSettingChanged() {
        boolean settingChanged = false;
        if (circadianModel != null) {
            for (int csIdx = 0; csIdx < CircadianSceneList.maxSceneCount; csIdx++) {
                GlobalClass.myLoge(TAG, "circadianModel.getColorList().get(csIdx).intValue():" + circadianModel.getColorList().get(csIdx).intValue());
                GlobalClass.myLoge(TAG, "colorValueList.get(csIdx).intValue():" + colorValueList.get(csIdx).intValue());
                if (circadianModel.getColorList().get(csIdx).intValue() != colorValueList.get(csIdx).intValue()) {
                    settingChanged = true;
                    break;
                }
            }
            if (!settingChanged) {
                for (int csIdx = 0; csIdx < CircadianSceneList.maxSceneCount; csIdx++) {
                    if (circadianModel.getTimeList().get(csIdx).getHour() != timeList.get(csIdx).getHour()
                            || circadianModel.getTimeList().get(csIdx).getMin() != timeList.get(csIdx).getMin()) {
                        settingChanged = true;
                        break;
                    }
                }
            }
        }
        GlobalClass.myLoge(TAG, "CircadianSettingActivity: is settings changed?" + settingChanged);
        return settingChanged;
    }

    /**
     * When a proxy and a server are present, asks for scenes to be stored under the group's
     * unicast address and the next address, as a snapshot that restoreSceneFromGlobal later
     * recalls; otherwise it only logs.
     */
    private void saveSceneToGlobal(int unicastAddress) {
        if (GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.nowLsbuWebServer != null) {
                List<Integer> sceneLocalIDList = new ArrayList<>();
                sceneLocalIDList.add(unicastAddress);
                sceneLocalIDList.add(unicastAddress + 1);
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setBatchSceneStore(null, sceneLocalIDList, 0xffff, "");
            }
        } else {
            GlobalClass.myLoge(TAG, "saveSceneToGlobal abort cus no proxy");
        }
    }

    /**
     * Called only from the main queue, after the background group load has found groups.
     */
    private void setGroupPickEnable() {
        clSelectGroup.setClickable(true);
        clSelectGroup.setOnClickListener(this);
    }

    private void showSelectGroupDialog() {
        ModelPickerDialog.Builder builder = new ModelPickerDialog
                .Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(groupPDataList);

        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                if (data != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", data.getItemValue() + "");
                    tvSelectGroup.setText(data.getItemKey());
                    // The item value is the index set in initView, so groupList must not be
                    // reordered after the picker data is built.
                    GroupsModel model = groupList.get(data.getItemValue());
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
     * On the background queue, refuses a group whose circadian service is already enabled;
     * otherwise it takes the group's GroupSceneList from the cache or creates and loads one, then
     * builds the model on the main queue.
     */
    private void loadForGroup(GroupsModel groupsModel) {
        DispatchQueue.global().async(() -> {
            if (checkServiceStarting(groupsModel.getUnicastAddress())) {
                // if existed and started
                DispatchQueue.main().async(() -> {
                    groupAlreadyServing();
                    return null;
                });
                return null;
            }
            GroupSceneList groupSceneList = groupSceneListMap.get(GroupSceneList.getIdentifier(groupsModel, SceneListFeature.circadian));
            if (groupSceneList == null) {
                groupSceneList = new GroupSceneList(groupsModel, SceneListFeature.circadian);
                groupSceneList.loadSetting(sceneListDao);
                groupSceneListMap.put(groupSceneList.identifier, groupSceneList);
            }
            GroupSceneList finalGroupSceneList = groupSceneList;
            DispatchQueue.main().async(() -> {
                loadModels(finalGroupSceneList);
                return null;
            });
            return null;
        });
    }

    /**
     * Scans every stored status row and returns true only for an enabled row whose feature
     * indicator is circadian and whose group number equals the given address.
     */
    private boolean checkServiceStarting(int groupId) {
        List<SceneListStatusModel> statusList = sceneListDao.findAllStatus();
        for (SceneListStatusModel status : statusList) {
            if (status.getEnabled() > 0) {
                SceneListFeature feature = SceneListFeature.get(status.getSceneNum());
                IndicatorType indicatorType = feature.indicator();
                if (indicatorType == IndicatorType.circadian) {
                    if (status.getGroupNum() == groupId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Detaches the previous model and restores its group, drops the model so back and save do
     * nothing group-specific, and disables sliders and titles until another group loads. The
     * picker label still shows the refused group's name.
     */
    private void groupAlreadyServing() {
        if (circadianModel != null) {
            circadianModel.setListener(null);
            restoreSceneFromGlobal(circadianModel.groupSceneList.groupInfo.getUnicastAddress());
        }
        circadianModel = null;
        setViewIsEnable(false);
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.circadian_setting_activity_group_enabling_title));
    }

    private void setViewIsEnable(boolean isEnable) {
        for (int i = 0; i < verticalSeekBarList.size(); i++) {
            verticalSeekBarList.get(i).setEnabled(isEnable);
        }
        for (int i = 0; i < seekBarTitleList.size(); i++) {
            seekBarTitleList.get(i).setEnabled(isEnable);
        }
    }

    /**
     * Attached only to the current model; loadModels and groupAlreadyServing set the old model's
     * listener to null before replacing or dropping it.
     */
    private SceneListVCListener sceneListVCListener = new SceneListVCListener() {
        @Override
        public void didSaved(boolean result, GroupSceneList groupSceneList) {
            GlobalClass.myLoge(TAG, "didSaved:" + result);
            needSave = false;
            // After a 500 ms delay on the main queue, hides the waiting indicator and shows the
            // saved message, whose OK button calls execSetTime when a server exists.
            DispatchQueue.main().asyncDelayed(() -> {
                showWaiting(false);
                String saveMsg = myActivity.getString(R.string.saved_title);
                UtilsDialog.showMessage(myActivity, saveMsg, myActivity.getString(R.string.btn_ok_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (GlobalClass.nowLsbuWebServer != null) {
                            GlobalClass.nowLsbuWebServer.execSetTime();
                        }
                    }
                });
                return null;
            }, 500);
        }
    };

    private void restoreSceneFromGlobal(int unicastAddress) {
        // 還原目前的meshColorToAll與meshLightnessToAll
        GlobalClass.myLoge(TAG, "restoreSceneFromGlobal:" + unicastAddress);
        // The two recalls cover the address and the next one, matching the pair stored by
        // saveSceneToGlobal; the second is posted 500 ms after the first through mHandler.
        if (GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(unicastAddress, 0xffff, 0, 0, 0);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(unicastAddress + 1, 0xffff, 0, 0, 0);
                    }
                }, 500);
            }
        } else {
            GlobalClass.myLoge(TAG, "restoreSceneFromGlobal abort cus no proxy");
        }
    }

    /**
     * Runs on the main queue; the previous model is detached and its group restored before the new
     * one replaces it, so switching groups does not leave the old group in its preview state.
     */
    private void loadModels(GroupSceneList groupSceneList) {
        setViewIsEnable(true);
        if (circadianModel != null) {
            circadianModel.setListener(null);
            restoreSceneFromGlobal(circadianModel.groupSceneList.groupInfo.getUnicastAddress());
        }
        circadianModel = new Circadian2Model(groupSceneList, sceneListDao);
        circadianModel.setListener(sceneListVCListener);

        // Copies values into existing slots with set, so the model's lists must not be longer than
        // the activity's lists.
        for (int cvIdx = 0; cvIdx < circadianModel.getColorList().size(); cvIdx++) {
            int colorValue = circadianModel.getColorList().get(cvIdx);
            GlobalClass.myLoge(TAG, "cvIdx:" + cvIdx);
            GlobalClass.myLoge(TAG, "colorValue:" + colorValue);
            colorValueList.set(cvIdx, colorValue);
        }

        for (int tIdx = 0; tIdx < circadianModel.getTimeList().size(); tIdx++) {
            TimeHHMM timeHHMM = circadianModel.getTimeList().get(tIdx);
            // New TimeHHMM objects are made so the time picker, which changes entries in place,
            // edits the activity's copies and not the model's, which keeps the comparison in
            // isSettingChanged meaningful.
            timeList.set(tIdx, new TimeHHMM(timeHHMM.getHour(), timeHHMM.getMin()));
        }

        GlobalClass.myLoge(TAG, "loadModels-colorValueList:" + colorValueList.size());
        GlobalClass.myLoge(TAG, "loadModels-timeList:" + timeList.size());

        updateCircadianView();
        updateSeekBarValue();
        // The snapshot is taken right after loading, before any slider edit sends live commands.
        saveSceneToGlobal(circadianModel.groupSceneList.groupInfo.getUnicastAddress());
    }

    /**
     * Converts drags back to the mesh range, updates the slot and redraws, and sends live level
     * commands at most once every 200 ms while dragging.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        private long lastUpdateTime = 0;
        private long changeDuration = 200;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Inverse of updateSeekBarValue: progress 0 gives -32768 and 255 gives 32767,
                // while 128 gives 128*65535/255 - 32768 ≈ 128.9, so 129; a value loaded as 0
                // therefore becomes 129 once its slider is moved to 128.
                int colorValue = Math.round((((float) seekBar.getProgress() * 65535) / 255) - 32768);
                int colorIndex = (int) seekBar.getTag();
                GlobalClass.myLoge(TAG, "colorIndex:" + colorIndex);
                GlobalClass.myLoge(TAG, "colorValue:" + colorValue);
                GlobalClass.myLoge(TAG, "colorValueList.get(colorIndex):" + colorValueList.get(colorIndex));
                if (colorValueList.get(colorIndex) != colorValue) {
                    colorValueList.set(colorIndex, colorValue);
                }
                // The renderer is redrawn on every move, even when the command below is throttled.
                updateCircadianView();

                // Throttle: a move within 200 ms of the last sent command updates only the view.
                long duration = (System.currentTimeMillis() - lastUpdateTime);
                if (duration < changeDuration) {
                    return;
                }
                sendCCTCommand(seekBar.getProgress());
                lastUpdateTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The first touch sends at once and starts the throttle window.
            sendCCTCommand(seekBar.getProgress());
            lastUpdateTime = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The release always sends the final progress; resetting the time to 0 lets the next
            // change send at once.
            needSave = true;
            sendCCTCommand(seekBar.getProgress());
            lastUpdateTime = 0;
        }
    };

    /**
     * Sends the raw 0 to 255 slider progress, not the mesh value, as the level for the address one
     * above the group's unicast address; this needs a proxy connection and a loaded model, and
     * otherwise only needSave is set.
     */
    private void sendCCTCommand(int progress) {
        needSave = true;
        if (GlobalClass.isConnectedMeshToProxy) {
            if (circadianModel != null) {
                if (GlobalClass.nowLsbuWebServer != null) {
                    int groupAddress = circadianModel.groupSceneList.groupInfo.getUnicastAddress() + 1;
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).configGroupLevelStaus(groupAddress, progress, false);
                }
            }
        }
    }
}
