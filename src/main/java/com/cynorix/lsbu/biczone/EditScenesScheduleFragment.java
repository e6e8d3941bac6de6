/*
 * Lets the user create or edit one scene schedule, then sends it to ScenesScheduleCl to save or
 * delete. newInstance packs the schedule's fields into the arguments bundle. onCreateView copies
 * them into sceneScheduleData, the one mutable record that the spinner, switch, day cells and time
 * picker all write to. initView then picks add mode (id 0) or edit mode. onAttach must run before
 * onCreateView, because the view setup uses myActivity. onViewCreated runs initView only after
 * ButterKnife has bound the views. Save and delete both need a proxy connection and a
 * confirmation. Their outcome comes back through sceneScheduleWorkCallBackListener: success goes
 * to lastWork and failure to showDialog, which reads nowModelAction to choose its text.
 */
package com.cynorix.lsbu.biczone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.DeviceSchedulesModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleModel;
import com.cynorix.lsbu.biczone.database.Model.TimeActionType;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.CommandManager;
import com.cynorix.lsbu.biczone.service.control.ScenesScheduleCl;
import com.cynorix.lsbu.biczone.utils.DateUtils;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.cynorix.lsbu.biczone.view.ScheduleTimePicker.ScheduleTimePicker;
import com.suke.widget.SwitchButton;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for the back arrow, the back button and the save and delete
 * buttons; onClick tells them apart by view id.
 */
public class EditScenesScheduleFragment extends Fragment implements View.OnClickListener {

    /**
     * Used as the log tag and also passed with the callback listener when it is registered on
     * ScenesScheduleCl in initView.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach to the MeshApplication instance, not the activity; the scene DAOs and the
     * time picker's colours are built from it.
     */
    private Context myContext;
    private BaseActivity myActivity;

    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tv_schedule_name_title)
    TextView tvScheduleNameTitle;
    @BindView(R.id.et_schedule_name)
    EditText etScheduleName;
    @BindView(R.id.tv_select_scene_title)
    TextView tvSelectSceneTitle;
    @BindView(R.id.sp_select_scene)
    MaterialSpinner spSelectScene;
    @BindView(R.id.tv_background_recall_title)
    TextView tvBackgroundRecallTitle;
    @BindView(R.id.sw_background_recall)
    SwitchButton swBackgroundRecall;
    @BindView(R.id.tv_start_time_title)
    TextView tvStartTimeTitle;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.rl_picker_day)
    ConstraintLayout rlPickerDay;

    @BindView(R.id.tv_device_schedule_count_title)
    TextView tvDeviceScheduleCountTitle;

    @BindView(R.id.btn_save_schedule)
    Button btnSaveSchedule;
    @BindView(R.id.btn_del_schedule)
    Button btnDelSchedule;
    @BindView(R.id.ll_device_schedule)
    ConstraintLayout llDeviceSchedule;

    private SceneScheduleDao sceneScheduleDao;
    private SceneMainDao sceneMainDao;
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;
    private DeviceInfoDao deviceInfoDao;

    /**
     * In add mode, spinner position p shows scenesMainList entry p - 1, because position 0 holds
     * the prompt text; initView replaces this list with the result of sceneMainDao.findAll().
     */
    private List<SceneMainModel> scenesMainList = new ArrayList<>();
    private List<String> sceneNameList = new ArrayList<>();
    /**
     * Per-device schedule counts for the currently chosen scene; findDeviceSchedule refills it,
     * and saveschedule checks it against the limit of 16 in add mode.
     */
    private List<DeviceSchedulesModel> deviceSchedulesList = new ArrayList<>();

    /**
     * dayName is indexed by on-screen position 0..6, while mWeekArray is indexed by character
     * position in the repeat string; weekIndexChange converts one to the other.
     */
    private String[] dayName = new String[7];
    private int[] mWeekArray = new int[7];

    private ScenesScheduleCl scenesScheduleCl;
    private SceneScheduleModel sceneScheduleData;
    /**
     * Set to "SaveSchedule" or "DelSchedule" just before the controller call, so that a failure
     * callback can show the matching error text.
     */
    private String nowModelAction = ""; //模組上一個動作
    /**
     * Decided in initView from the schedule id; only add mode (0) runs the scene-selected and
     * 16-schedule checks in saveschedule.
     */
    private int actionType = 0;  //0新增 1修改
    /**
     * Shared by the controller, the command manager used for the time sync and the delayed exit in
     * lastWork.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between a success callback and leaving the screen.
     */
    private int waitMinMillis = 1000;

    public EditScenesScheduleFragment() {
    }

    /**
     * Id 0 marks a new schedule in initView. mStartTime uses the "HH:MM", "-1:MM" or "HH:-1" form
     * parsed later, mRepeatWeekly is a 7-character 0/1 string, and mAction is a TimeActionType
     * value.
     */
    public static EditScenesScheduleFragment newInstance(
            int mSceneScheduleId,
            int mSceneNum,
            String mSceneName,
            String mScheduleName,
            String mStartTime,
            String mRepeatWeekly,
            int mAction) {
        EditScenesScheduleFragment fragment = new EditScenesScheduleFragment();
        Bundle args = new Bundle();
        args.putInt("mSceneScheduleId", mSceneScheduleId);
        args.putInt("mSceneNum", mSceneNum);
        args.putString("mSceneName", mSceneName);
        args.putString("mScheduleName", mScheduleName);
        args.putString("mStartTime", mStartTime);
        args.putString("mRepeatWeekly", mRepeatWeekly);
        args.putInt("mAction", mAction);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every getter dereferences getArguments() directly, so the fragment needs an arguments
     * bundle, as newInstance provides, before any of them is called.
     */
    public int getSceneScheduleId() {
        return getArguments().getInt("mSceneScheduleId", 0); //第二個預設值沒有這個引數的話才會收到這裡設的預設值
    }

    public int getSceneNum() {
        return getArguments().getInt("mSceneNum", 0); //第二個預設值沒有這個引數的話才會收到這裡設的預設值
    }

    public String getSceneName() {
        return getArguments().getString("mSceneName", ""); //第二個預設值沒有這個引數的話才會收到這裡設的預設值
    }

    public String getScheduleName() {
        return getArguments().getString("mScheduleName", ""); //第二個預設值沒有這個引數的話才會收到這裡設的預設值
    }

    public String getStartTime() {
        return getArguments().getString("mStartTime", ""); //第二個預設值沒有這個引數的話才會收到這裡設的預設值
    }

    public String getRepeatWeekly() {
        return getArguments().getString("mRepeatWeekly", ""); //第二個預設值沒有這個引數的話才會收到這裡設的預設值
    }

    public int getAction() {
        return getArguments().getInt("mAction", 0); //第二個預設值沒有這個引數的話才會收到這裡設的預設值
    }

    /**
     * Binds the views, builds sceneScheduleData from the arguments, and wires the name field,
     * scene spinner, recall switch, start-time label and the seven day cells; DAOs and the scene
     * list come later in initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_scenes_schedule, container, false);
        ButterKnife.bind(this, view);

        //取得引數值
        int mSceneScheduleId = getSceneScheduleId();
        int mSceneNum = getSceneNum();
        String mSceneName = getSceneName();
        String mScheduleName = getScheduleName();
        String mStartTime = getStartTime();
        String mRepeatWeekly = getRepeatWeekly();
        int mAction = getAction();

        GlobalClass.myLoge(TAG, "mSceneScheduleId:" + mSceneScheduleId);
        GlobalClass.myLoge(TAG, "mSceneNum:" + mSceneNum);
        GlobalClass.myLoge(TAG, "mSceneName:" + mSceneName);
        GlobalClass.myLoge(TAG, "mScheduleName:" + mScheduleName);
        GlobalClass.myLoge(TAG, "mStartTime:" + mStartTime);
        GlobalClass.myLoge(TAG, "mRepeatWeekly:" + mRepeatWeekly);
        GlobalClass.myLoge(TAG, "mAction:" + mAction);
        GlobalClass.myLoge(TAG, "actionType:" + actionType);

        // The id, scene, name, time, repeat days and action all start from the arguments; every
        // later edit writes back into this same object, which is handed to the controller as a
        // whole.
        sceneScheduleData = new SceneScheduleModel();
        sceneScheduleData.setId(mSceneScheduleId);
        sceneScheduleData.setSceneNum(mSceneNum);
        sceneScheduleData.setSceneName(mSceneName);
        sceneScheduleData.setScheduleName(mScheduleName);
        sceneScheduleData.setStartTime(mStartTime);
        sceneScheduleData.setRepeatWeekly(mRepeatWeekly);
        sceneScheduleData.setAction(mAction);

        tvTitle.setText(getString(R.string.edit_scenes_schedule_title));
        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);

        // Tablet mode uses smaller RatioX-scaled sizes than phone mode, for example 12 versus 18
        // for the title.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(this.tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(this.btnBack, GlobalClass.RatioX(12));

            myActivity.setTextSize(this.tvScheduleNameTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(this.etScheduleName, GlobalClass.RatioX(16));
            myActivity.setTextSize(this.tvSelectSceneTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(this.spSelectScene, GlobalClass.RatioX(16));
            myActivity.setTextSize(this.tvBackgroundRecallTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(this.tvStartTimeTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(this.tvStartTime, GlobalClass.RatioX(16));
            myActivity.setTextSize(this.tvDeviceScheduleCountTitle, GlobalClass.RatioX(14));
            myActivity.setTextSize(this.btnSaveSchedule, GlobalClass.RatioX(14));
            myActivity.setTextSize(this.btnDelSchedule, GlobalClass.RatioX(14));
        } else {
            myActivity.setTextSize(this.tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(this.btnBack, GlobalClass.RatioX(14));

            myActivity.setTextSize(this.tvScheduleNameTitle, GlobalClass.RatioX(20));
            myActivity.setTextSize(this.etScheduleName, GlobalClass.RatioX(20));
            myActivity.setTextSize(this.tvSelectSceneTitle, GlobalClass.RatioX(20));
            myActivity.setTextSize(this.spSelectScene, GlobalClass.RatioX(20));
            myActivity.setTextSize(this.tvBackgroundRecallTitle, GlobalClass.RatioX(20));
            myActivity.setTextSize(this.tvStartTimeTitle, GlobalClass.RatioX(20));
            myActivity.setTextSize(this.tvStartTime, GlobalClass.RatioX(20));
            myActivity.setTextSize(this.tvDeviceScheduleCountTitle, GlobalClass.RatioX(14));
            myActivity.setTextSize(this.btnSaveSchedule, GlobalClass.RatioX(20));
            myActivity.setTextSize(this.btnDelSchedule, GlobalClass.RatioX(20));
        }

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        //----------設定編輯區域設定範圍
        etScheduleName.setInputType(InputType.TYPE_CLASS_TEXT);
        etScheduleName.setMaxLines(1);
        // Enter or D-pad centre on key-down only hides the keyboard and consumes the event; any
        // other key returns false so normal typing still reaches the field.
        etScheduleName.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    myActivity.hideKeyboard(etScheduleName);
                    return true;
                }
                return false;
            }
        });

        spSelectScene.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spSelectScene.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spSelectScene.setGravity(Gravity.CENTER);
        spSelectScene.setSingleLine(true);
        spSelectScene.setMaxEms(20);
        // Choosing a real scene copies its name and number into the model and reloads its device
        // counts. Choosing the prompt resets the scene number to 0, which saveschedule rejects in
        // add mode. When no scenes exist, the only item is the "no scene" text at position 0, so
        // no scene can be chosen.
        spSelectScene.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                //第0項為提示文字,場景從第1項開始
                if (position > 0) {
                    SceneMainModel sceneMainModel = scenesMainList.get(position - 1);

                    sceneScheduleData.setSceneName(sceneMainModel.getSceneName());
                    sceneScheduleData.setSceneNum(sceneMainModel.getSceneNum());

                    findDeviceSchedule(sceneMainModel.getSceneNum());
                } else {
                    sceneScheduleData.setSceneName("");
                    sceneScheduleData.setSceneNum(0);

                    findDeviceSchedule(0);
                }
            }
        });
        spSelectScene.setFocusableInTouchMode(true);
        // When the spinner gains focus, the name field is made to give up focus and the keyboard
        // is hidden, so the soft keyboard does not stay over the list.
        spSelectScene.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etScheduleName.clearFocus();
                    myActivity.hideKeyboard(etScheduleName);
                    spSelectScene.requestFocus();
                }
            }
        });

        // The switch is on only for lightLightnessCTL. It is set before its listener is attached,
        // so this initial state leaves the stored action untouched. Any other stored action shows
        // as off and stays unchanged until the switch is toggled.
        if (sceneScheduleData.getAction() == TimeActionType.lightLightnessCTL.value()) {
            swBackgroundRecall.setChecked(true);
        } else {
            swBackgroundRecall.setChecked(false);
        }
        // Toggling maps on to lightLightnessCTL and off to sceneRecall, so after any toggle the
        // action is one of these two values.
        swBackgroundRecall.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    sceneScheduleData.setAction(TimeActionType.lightLightnessCTL.value());
                } else {
                    sceneScheduleData.setAction(TimeActionType.sceneRecall.value());
                }
            }
        });

        // Start time is "HH:MM", or "-1:MM" for any hour, or "HH:-1" for a random minute. For
        // example, "-1:30" shows as the any-hour title + "30" + the minutes text, and "08:-1"
        // shows as "08" + the random-minute title. The "-1:" case is tested first.
        String startTime = sceneScheduleData.getStartTime();
        if (sceneScheduleData.getStartTime().contains("-1:")) {
            String startMin = sceneScheduleData.getStartTime().replace("-1:", "");
            startTime = myActivity.getString(R.string.edit_scenes_anyHour_title) + startMin + myActivity.getString(R.string.trans_time_mins);
        } else if (sceneScheduleData.getStartTime().contains(":-1")) {
            startTime = sceneScheduleData.getStartTime().replace(":-1", "") + myActivity.getString(R.string.edit_scenes_randomMin_title);
        }
        tvStartTime.setText(startTime);
        tvStartTime.setClickable(true);

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });

        dayName[0] = getString(R.string.schedule_day0);
        dayName[1] = getString(R.string.schedule_day1);
        dayName[2] = getString(R.string.schedule_day2);
        dayName[3] = getString(R.string.schedule_day3);
        dayName[4] = getString(R.string.schedule_day4);
        dayName[5] = getString(R.string.schedule_day5);
        dayName[6] = getString(R.string.schedule_day6);

        // Integer.toBinaryString(0) is "0", and formatting it with %07d gives "0000000", so a
        // schedule with no repeat string starts with all seven days off. A stored string replaces
        // it and must be at least 7 characters long for the substring calls below.
        String mWeek = String.format(Locale.getDefault(), "%07d", new BigInteger(Integer.toBinaryString(0)));
        if (!sceneScheduleData.getRepeatWeekly().isEmpty()) {
            mWeek = sceneScheduleData.getRepeatWeekly();
        }
        // First pass: create one square cell per day and add it to the container. Each cell's tag
        // holds its screen position 0..6, which the click handler reads back.
        List<RelativeLayout> itemList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            RelativeLayout rlPickerDay = new RelativeLayout(myActivity);
            rlPickerDay.setId(View.generateViewId());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlPickerDay.setLayoutParams(layoutParams);
            rlPickerDay.setTag(i);
            rlPickerDay.setClickable(true);

            TextView tvDayName = new TextView(myActivity);
            RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tvDayName.setLayoutParams(tvLayoutParams);
            tvDayName.setGravity(Gravity.CENTER);
            tvDayName.setText(dayName[i]);
            tvDayName.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
            myActivity.setTextSize(tvDayName, GlobalClass.RatioX(12));

            GlobalClass.myLoge(TAG, "str_mWeek:" + mWeek);
            // Screen position i reads character weekIndexChange(i). Position 0 reads index 0,
            // position 1 reads index 6, and position 6 reads index 1, so with "1000001" the cells
            // at positions 0 and 1 start selected.
            int weekIndex = weekIndexChange(i);
            String dayValue = mWeek.substring(weekIndex, weekIndex + 1);
            // Both branches set the same text colour; only the on or off border drawable shows
            // whether the day is selected.
            if (dayValue.equalsIgnoreCase("1")) {
                mWeekArray[weekIndex] = 1;
                rlPickerDay.setBackground(ContextCompat.getDrawable(myActivity, R.drawable.schedule_day_border_on));
                tvDayName.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
            } else {
                mWeekArray[weekIndex] = 0;
                rlPickerDay.setBackground(ContextCompat.getDrawable(myActivity, R.drawable.schedule_day_border_off));
                tvDayName.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
            }
            rlPickerDay.addView(tvDayName);

            // Flips the day's bit and border. It then rebuilds the whole repeat string from
            // mWeekArray in index order; for example {1,0,0,0,0,0,1} becomes "1000001", which is
            // stored on the model at once.
            rlPickerDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    GlobalClass.myLoge(TAG + "setOnClickListener", "onClick:" + position);
                    int weekIndex = weekIndexChange(position);
                    if (mWeekArray[weekIndex] == 0) {
                        mWeekArray[weekIndex] = 1;
                        view.setBackground(ContextCompat.getDrawable(myActivity, R.drawable.schedule_day_border_on));
                        ((TextView) ((ViewGroup) view).getChildAt(0)).setTextColor(ContextCompat.getColor(myActivity, R.color.black));
                    } else {
                        mWeekArray[weekIndex] = 0;
                        view.setBackground(ContextCompat.getDrawable(myActivity, R.drawable.schedule_day_border_off));
                        ((TextView) ((ViewGroup) view).getChildAt(0)).setTextColor(ContextCompat.getColor(myActivity, R.color.black));
                    }

                    String mWeekStr = "";
                    for (int i = 0; i < 7; i++) {
                        if (mWeekArray[i] == 1) {
                            mWeekStr += "1";
                        } else {
                            mWeekStr += "0";
                        }
                    }
                    sceneScheduleData.setRepeatWeekly(mWeekStr);
                }
            });
            itemList.add(rlPickerDay);
            // The local variable shadows the bound ConstraintLayout field of the same name, so
            // this.rlPickerDay is needed to reach the container.
            this.rlPickerDay.addView(rlPickerDay);
        }
        // Second pass, run only after all seven cells are in the container, because each cell's
        // constraints refer to its neighbours' generated ids. Each iteration clones the current
        // constraints, adds one cell's constraints and applies them again. Each cell is 13% of the
        // parent width and made square by the 1:1 ratio; seven cells cover 91% of the width.
        for (int i = 0; i < itemList.size(); i++) {
            RelativeLayout rlPickerDay = itemList.get(i);
            ConstraintSet set = new ConstraintSet();
            set.clone(this.rlPickerDay);
            set.constrainWidth(rlPickerDay.getId(), 0);
            set.constrainHeight(rlPickerDay.getId(), 0);
            set.constrainPercentWidth(rlPickerDay.getId(), 0.13f);
            set.setDimensionRatio(rlPickerDay.getId(), "w,1:1");
            set.connect(rlPickerDay.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 8);
            set.connect(rlPickerDay.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 8);
            // Horizontal chain: the first cell is tied to the parent start and the next cell, the
            // last to the previous cell and the parent end, and the middle ones to both
            // neighbours. Reading i + 1 and i - 1 needs at least two cells; this loop always has
            // seven.
            if (i == 0) {
                //如果是第1個Item, 就設定:第1個Item的左邊與父類左邊, 右邊與下一個ID左側
                RelativeLayout nextWeek = itemList.get(i + 1);
                set.connect(rlPickerDay.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
                set.connect(rlPickerDay.getId(), ConstraintSet.END, nextWeek.getId(), ConstraintSet.START, 0);
            } else if (i == itemList.size() - 1) {
                //如果是最後1個Item, 就設定:最後1個Item的右邊與父類右邊, 左邊與上一個ID右側
                RelativeLayout prevWeek = itemList.get(i - 1);
                set.connect(rlPickerDay.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
                set.connect(rlPickerDay.getId(), ConstraintSet.START, prevWeek.getId(), ConstraintSet.END, 0);
            } else {
                //不是第1個也不是最後1個, 就設定:自己的左邊與上1個ID右側, 自己的右邊與下1個ID左側
                RelativeLayout prevWeek = itemList.get(i - 1);
                RelativeLayout nextWeek = itemList.get(i + 1);
                set.connect(rlPickerDay.getId(), ConstraintSet.START, prevWeek.getId(), ConstraintSet.END, 0);
                set.connect(rlPickerDay.getId(), ConstraintSet.END, nextWeek.getId(), ConstraintSet.START, 0);
            }
            set.applyTo(this.rlPickerDay);   //很重要,設定他與他的Parent關係要施加的View
        }

        // The device-count section stays hidden until findDeviceSchedule finds at least one device
        // for the scene.
        tvDeviceScheduleCountTitle.setVisibility(View.GONE);
        llDeviceSchedule.setVisibility(View.GONE);

        btnSaveSchedule.setTypeface(myActivity.microsoftJhengHeiBold);
        btnSaveSchedule.setOnClickListener(this);

        btnDelSchedule.setTypeface(myActivity.microsoftJhengHeiBold);
        btnDelSchedule.setOnClickListener(this);
        return view;
    }

    /**
     * 時間選擇介面
     */
    private void showTimePicker() {
        // Hour labels 0..23 and minute labels 0..59 are built with DateUtils.fillZero. The indexes
        // the picker returns are used to read these same lists, so list position equals the
        // numeric hour or minute.
        ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i <= 23; i++)
            hours.add(DateUtils.fillZero(i));

        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 0; i <= 59; i++)
            minutes.add(DateUtils.fillZero(i));

        ScheduleTimePicker picker = new ScheduleTimePicker(myActivity, hours, minutes);
        picker.setCanceledOnTouchOutside(true);
        picker.setTopLineColor(0xFFFB2C3C);
        picker.setBackgroundColor(ContextCompat.getColor(myContext, R.color.colorD3D7DD));
        picker.setSubmitTextColor(ContextCompat.getColor(myContext, R.color.color3D93ED));
        picker.setCancelTextColor(ContextCompat.getColor(myContext, R.color.color3D93ED));
        picker.setSegmentedBolderColor(ContextCompat.getColor(myContext, R.color.colorEDEEEF));
        picker.setSegmentedUncheckedTintColor(ContextCompat.getColor(myContext, R.color.colorEDEEEF));
        picker.setLineSpaceMultiplier(2.2f);
        picker.setTopLineVisible(false);
        picker.setTextSize(18);
        picker.setDividerColor(ContextCompat.getColor(myContext, R.color.colorC7CBD1));
        picker.setShadowColor(ContextCompat.getColor(myContext, R.color.colorC7CBD1), 200);
        picker.setTextColor(Color.BLACK);
        picker.setTitleText("");
        picker.setContentPadding(10, 8);
        picker.setUseWeight(true);

        // The second argument of each label call is shown beside its column: ":" after the hour,
        // and the minutes text after the minute.
        picker.setFirstLabel(myActivity.getString(R.string.edit_scenes_randomMin_title), ":");
        picker.setSecondLabel(myActivity.getString(R.string.edit_scenes_anyHour_label), myActivity.getString(R.string.trans_time_mins));
        // The picker starts from the current start-time string. The segment index follows the same
        // form test as the label: 1 for "-1:MM", 2 for "HH:-1" and 0 otherwise, which matches the
        // segmentedType values handled in onPicked.
        picker.setDefaultValue(sceneScheduleData.getStartTime());
        if (sceneScheduleData.getStartTime().contains("-1:")) {
            picker.setSegmentedPosition(1);
        } else if (sceneScheduleData.getStartTime().contains(":-1")) {
            picker.setSegmentedPosition(2);
        } else {
            picker.setSegmentedPosition(0);
        }

        // Rebuilds the start-time string from the chosen segment. Segment 0 gives "HH:MM". Segment
        // 1 gives "-1:MM" and ignores the hour; for example minute index 30 gives "-1:30". Segment
        // 2 gives "HH:-1" and ignores the minute. A segmentedType outside 0..2 leaves startTime as
        // "" and stores that.
        picker.setOnPickListener(new ScheduleTimePicker.OnPickListener() {
            @Override
            public void onPicked(int selectedFirstIndex, int selectedSecondIndex, final int segmentedType) {
                GlobalClass.myLoge(TAG, hours.get(selectedFirstIndex) + ":" + minutes.get(selectedSecondIndex));
                String startTime = "";
                if (segmentedType == 0) {
                    startTime = hours.get(selectedFirstIndex) + ":" + minutes.get(selectedSecondIndex);
                    tvStartTime.setText(startTime);
                } else if (segmentedType == 1) {
                    startTime = "-1:" + minutes.get(selectedSecondIndex);
                    String startHour = myActivity.getString(R.string.edit_scenes_anyHour_title) + minutes.get(selectedSecondIndex) + myActivity.getString(R.string.trans_time_mins);
                    tvStartTime.setText(startHour);
                } else if (segmentedType == 2) {
                    startTime = hours.get(selectedFirstIndex) + ":-1";
                    String startMin = hours.get(selectedFirstIndex) + myActivity.getString(R.string.edit_scenes_randomMin_title);
                    tvStartTime.setText(startMin);
                }
                sceneScheduleData.setStartTime(startTime);
            }
        });
        picker.show();
    }

    /**
     * myActivity must be a BaseActivity, or the cast throws. onAttach runs before onCreateView,
     * which calls myActivity for text sizes and view construction.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    /**
     * initView runs here, after onCreateView has bound the views it uses, such as btnDelSchedule,
     * spSelectScene and etScheduleName.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * The scene DAOs get the application context, while the group and device DAOs get the
     * activity. The controller gets all five DAOs plus mHandler, is marked as a screen-driven
     * command, and reports back through sceneScheduleWorkCallBackListener under TAG.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        sceneScheduleDao = new SceneScheduleDao(myContext);
        sceneMainDao = new SceneMainDao(myContext);
        groupInfoDao = new GroupInfoDao(myActivity);
        groupChildNodeDao = new GroupChildNodeDao(myActivity);
        deviceInfoDao = new DeviceInfoDao(myActivity);

        nowModelAction = "";
        scenesScheduleCl = new ScenesScheduleCl(deviceInfoDao, groupInfoDao, groupChildNodeDao, sceneMainDao, sceneScheduleDao, mHandler);
        scenesScheduleCl.setType(CommandManager.CmType.view);   //指定為畫面操作
        scenesScheduleCl.setSceneScheduleCallBackListener(sceneScheduleWorkCallBackListener, TAG);

        scenesMainList.clear();

        // Add mode: the delete button is hidden and the spinner is filled with the prompt followed
        // by every scene name. If findAll returns nothing, the spinner shows only the "no scene"
        // text.
        if (sceneScheduleData.getId() == 0) {
            actionType = 0;
            btnDelSchedule.setVisibility(View.GONE);

            scenesMainList = sceneMainDao.findAll();
            sceneNameList.clear();
            if (scenesMainList.size() > 0) {
                sceneNameList.add(myActivity.getString(R.string.edit_scenes_schedule_please_select_scene));
                for (int i = 0; i < scenesMainList.size(); i++) {
                    sceneNameList.add(scenesMainList.get(i).getSceneName());
                }
            } else {
                sceneNameList.add(myActivity.getString(R.string.edit_scenes_schedule_no_scene));
            }
            spSelectScene.setItems(sceneNameList);
        } else {
            // Edit mode: delete is shown and the device counts for the stored scene are loaded.
            // The scene name is read again from the DAO, and "no scene" text is used when the
            // scene is gone. The spinner is disabled, so the scene of an existing schedule cannot
            // change here.
            actionType = 1;
            btnDelSchedule.setVisibility(View.VISIBLE);
            findDeviceSchedule(sceneScheduleData.getSceneNum());

            SceneMainModel sceneMainModel = sceneMainDao.findWithSceneNum(sceneScheduleData.getSceneNum());
            if (sceneMainModel == null) {
                sceneScheduleData.setSceneName(myActivity.getString(R.string.edit_scenes_schedule_no_scene));
            } else {
                sceneScheduleData.setSceneName(sceneMainModel.getSceneName());
            }
            etScheduleName.setText(sceneScheduleData.getScheduleName());
            spSelectScene.setText(sceneScheduleData.getSceneName());
            spSelectScene.setEnabled(false);
        }
    }

    /**
     * In tablet mode the fragment is removed from its host with a transaction; on phones the
     * activity's onBackToPrev is called.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        if (GlobalClass.isTabletMode) {
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            myActivity.onBackToPrev();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                btnBackAction();
                break;
            case R.id.btn_save_schedule:
                btnSaveSchedule();
                break;
            case R.id.btn_del_schedule:
                GlobalClass.myLoge(TAG + "btn_del_schedule", "btn_del_schedule");
                // Confirmation dialog for delete. On OK, with a proxy connection, it shows the
                // waiting view and hands over the current model. nowModelAction is set before
                // delSchedule so that a failure callback shows the delete-failure text. Without a
                // connection only a tip is shown and nothing is sent.
                AlertDialog alertDialog_del = new AlertDialog.Builder(myActivity).setTitle(R.string.alert_del_schedule_title).setMessage(R.string.alert_del_schedule_msg).setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (GlobalClass.isConnectedMeshToProxy) {
                            myActivity.showWaiting(true);

                            GlobalClass.myLoge(TAG, "scheduleId:" + sceneScheduleData.getId());
                            GlobalClass.myLoge(TAG, "scheduleName:" + sceneScheduleData.getScheduleName());
                            GlobalClass.myLoge(TAG, "sceneNum:" + sceneScheduleData.getSceneNum());
                            GlobalClass.myLoge(TAG, "sSceneName:" + sceneScheduleData.getSceneName());
                            GlobalClass.myLoge(TAG, "startTime:" + sceneScheduleData.getStartTime());
                            GlobalClass.myLoge(TAG, "repeatWeekly:" + sceneScheduleData.getRepeatWeekly());
                            GlobalClass.myLoge(TAG, "setAction:" + sceneScheduleData.getAction());

                            scenesScheduleCl.setSceneScheduleModel(sceneScheduleData);
                            nowModelAction = "DelSchedule";
                            scenesScheduleCl.delSchedule();
                        } else {
                            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                        }
                    }
                }).setNegativeButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                // getButton is called after show(), because AlertDialog creates its buttons only
                // once the dialog has been shown.
                alertDialog_del.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                alertDialog_del.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                break;
        }
    }

    /**
     * Clears the rows and asks sceneMainDao for per-device schedule counts for sceneNum; the
     * prompt and add-mode reset pass 0. It builds one white row per device, name on the left and
     * count on the right, stacked in a vertical chain, and then starts a time sync.
     */
    private void findDeviceSchedule(int sceneNum) {
        deviceSchedulesList.clear();
        llDeviceSchedule.removeAllViews();
        deviceSchedulesList = sceneMainDao.findDeviceSceneCount(sceneNum);

        // An empty result hides both the title and the list, so the section takes no space when
        // the scene has no devices.
        if (deviceSchedulesList.size() > 0) {
            tvDeviceScheduleCountTitle.setVisibility(View.VISIBLE);
            llDeviceSchedule.setVisibility(View.VISIBLE);

            List<RelativeLayout> itemList = new ArrayList<>();
            for (int i = 0; i < deviceSchedulesList.size(); i++) {
                DeviceSchedulesModel deviceSchedulesModel = deviceSchedulesList.get(i);

                RelativeLayout rlRelativeLayout = new RelativeLayout(myActivity);
                rlRelativeLayout.setId(View.generateViewId());
                rlRelativeLayout.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.white));

                TextView tv_DeviceName = new TextView(myActivity);
                RelativeLayout.LayoutParams name_params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                name_params.leftMargin = GlobalClass.RatioIMG(16);
                name_params.topMargin = GlobalClass.RatioIMG(0);
                name_params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                name_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                tv_DeviceName.setLayoutParams(name_params);
                tv_DeviceName.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                tv_DeviceName.setText(deviceSchedulesModel.getDeviceName());
                tv_DeviceName.setTextColor(ContextCompat.getColor(myActivity, R.color.color333333));
                if (GlobalClass.isTabletMode) {
                    myActivity.setTextSize(tv_DeviceName, GlobalClass.RatioX(20));
                } else {
                    myActivity.setTextSize(tv_DeviceName, GlobalClass.RatioX(20));
                }
                tv_DeviceName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // The name is limited to one line of at most 10 ems and ellipsized at the end, so
                // long names do not run into the count on the right.
                tv_DeviceName.setMaxEms(10);
                tv_DeviceName.setSingleLine(true);
                tv_DeviceName.setEllipsize(TextUtils.TruncateAt.END);
                rlRelativeLayout.addView(tv_DeviceName);

                String scheduleCount = String.valueOf(deviceSchedulesModel.getScheduleCount());
                TextView tv_scheduleCount = new TextView(myActivity);
                RelativeLayout.LayoutParams count_params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                count_params.rightMargin = GlobalClass.RatioIMG(26);
                count_params.topMargin = GlobalClass.RatioIMG(0);
                count_params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                count_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                tv_scheduleCount.setLayoutParams(count_params);
                tv_scheduleCount.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                tv_scheduleCount.setText(scheduleCount);
                tv_scheduleCount.setTextColor(ContextCompat.getColor(myActivity, R.color.color333333));
                if (GlobalClass.isTabletMode) {
                    myActivity.setTextSize(tv_scheduleCount, GlobalClass.RatioX(20));
                } else {
                    myActivity.setTextSize(tv_scheduleCount, GlobalClass.RatioX(20));
                }
                rlRelativeLayout.addView(tv_scheduleCount);

                itemList.add(rlRelativeLayout);
                this.llDeviceSchedule.addView(rlRelativeLayout);
            }
            // Every row spans the parent with 8 margins on each side and gets its height from the
            // ratio. Rows are chained top to bottom with no gaps.
            for (int i = 0; i < itemList.size(); i++) {
                RelativeLayout rlRelativeLayout = itemList.get(i);
                ConstraintSet set = new ConstraintSet();
                set.clone(this.llDeviceSchedule);
                set.constrainWidth(rlRelativeLayout.getId(), 0);    //0=MATCH_CONSTRAINT
                set.constrainHeight(rlRelativeLayout.getId(), 0);
                set.setDimensionRatio(rlRelativeLayout.getId(), "w,1:0.1");    //代表寬與高的比例(W,1:1=1比1寬高一樣寬,1:2代表寬是1高度是2)
                set.constrainPercentWidth(rlRelativeLayout.getId(), 1);

                set.connect(rlRelativeLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                set.connect(rlRelativeLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);

                // A single row is pinned to both the parent top and bottom; i + 1 is read only
                // when there are at least two rows.
                if (i == 0) {
                    set.connect(rlRelativeLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                    if (itemList.size() >= 2) {
                        // 這行可讓清單中的多個項目在上下時會依序挨著彼此，不用任何邊間格
                        RelativeLayout nextBtn = itemList.get(i + 1);
                        set.connect(rlRelativeLayout.getId(), ConstraintSet.BOTTOM, nextBtn.getId(), ConstraintSet.TOP, 0);
                    } else {
                        set.connect(rlRelativeLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
                    }
                } else if (i == itemList.size() - 1) {
                    RelativeLayout prevBtn = itemList.get(i - 1);
                    set.connect(rlRelativeLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
                    set.connect(rlRelativeLayout.getId(), ConstraintSet.TOP, prevBtn.getId(), ConstraintSet.BOTTOM, 0);
                } else {
                    RelativeLayout prevBtn = itemList.get(i - 1);
                    RelativeLayout nextBtn = itemList.get(i + 1);

                    set.connect(rlRelativeLayout.getId(), ConstraintSet.TOP, prevBtn.getId(), ConstraintSet.BOTTOM, 0);
                    set.connect(rlRelativeLayout.getId(), ConstraintSet.BOTTOM, nextBtn.getId(), ConstraintSet.TOP, 0);
                }
                set.applyTo(this.llDeviceSchedule);   //很重要,設定他與他的Parent關係要施加的View
            }
        } else {
            tvDeviceScheduleCountTitle.setVisibility(View.GONE);
            llDeviceSchedule.setVisibility(View.GONE);
        }

        // Runs on every scene change and on the edit-mode load, so each of these also triggers a
        // time sync or the no-connection tip.
        syncSysTemTime();
    }

    /**
     * With a proxy connection and a non-null nowLsbuWebServer, asks its view command manager to
     * push the time (realSetTime). If connected but nowLsbuWebServer is null, nothing happens; if
     * not connected, the tip dialog is shown.
     */
    private void syncSysTemTime() {
        if (GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Builds the confirmation text. It walks the screen positions in order, tests each day's bit
     * through weekIndexChange, and collects the names of the selected days followed by spaces.
     * Zero selected days stops with an error; all seven are shown as "every day" instead of the
     * list.
     */
    private void btnSaveSchedule() {
        GlobalClass.myLoge(TAG + "btn_save_schedule", "btn_save_schedule");
        if (GlobalClass.isConnectedMeshToProxy) {
            int selecteds = 0;
            String selectedStr = "";
            for (int i = 0; i < dayName.length; i++) {
                if (mWeekArray[weekIndexChange(i)] == 1) {
                    selectedStr += (dayName[i] + " ");
                    selecteds++;
                }
            }

            if (selecteds == 0) {
                UtilsDialog.showMessage(
                        myActivity,
                        myActivity.getString(R.string.alert_save_schedule_title),
                        myActivity.getString(R.string.alert_save_schedule_err_noselected),
                        myActivity.getString(R.string.btn_ok_txt));
            } else {
                String strAlert;
                String startTime = sceneScheduleData.getStartTime();
                if (sceneScheduleData.getStartTime().contains("-1:")) {
                    String startMin = sceneScheduleData.getStartTime().replace("-1:", "");
                    startTime = myActivity.getString(R.string.edit_scenes_anyHour_title) + startMin + myActivity.getString(R.string.trans_time_mins);
                } else if (sceneScheduleData.getStartTime().contains(":-1")) {
                    startTime = sceneScheduleData.getStartTime().replace(":-1", "") + myActivity.getString(R.string.edit_scenes_randomMin_title);
                }

                // For example, screen positions 1 and 3 selected at "08:30" give the message text,
                // then " ", then "day1 day3 ", then a full-width comma (U+FF0C), then "08:30".
                if (selecteds == 7) {
                    strAlert = getString(R.string.alert_save_schedule_selected_msg) + " "
                            + myActivity.getString(R.string.common_everyday) + " "
                            + startTime;
                } else {
                    strAlert = getString(R.string.alert_save_schedule_selected_msg) + " "
                            + selectedStr + "\uFF0C"
                            + startTime;
                }
                AlertDialog alertDialog_saveschedule = new AlertDialog.Builder(myActivity).setTitle(R.string.alert_save_schedule_title).setMessage(strAlert).setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveschedule();
                    }
                }).setNegativeButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                alertDialog_saveschedule.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                alertDialog_saveschedule.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * The connection is checked again because it can drop while the confirmation dialog is open.
     * Only a zero-length name is rejected, so a name of spaces passes isEmpty. Edit mode skips the
     * scene and limit checks and goes straight to saving.
     */
    private void saveschedule() {
        if (GlobalClass.isConnectedMeshToProxy) {
            String scheduleName = etScheduleName.getText().toString();
            if (scheduleName.isEmpty()) {
                UtilsDialog.showMessage(myActivity, getString(R.string.edit_scenes_schedule_addNewScheduleFail_alert_title), getString(R.string.edit_scenes_schedule_scheduleNameIsEmptyAlert_title), getString(R.string.btn_ok_txt));
            } else {
                if (actionType == 0) {
                    if (sceneScheduleData.getSceneNum() == 0) {
                        UtilsDialog.showMessage(myActivity, getString(R.string.edit_scenes_schedule_addNewScheduleFail_alert_title), getString(R.string.edit_scenes_schedule_sceneIsEmptyAlert_title), getString(R.string.btn_ok_txt));
                        return;
                    } else {
                        boolean isOver = false;
                        // Rejects the new schedule if any device of the scene already has 16 or
                        // more schedules; for example, counts {3, 16} stop at the second entry.
                        for (int i = 0; i < deviceSchedulesList.size(); i++) {
                            if (deviceSchedulesList.get(i).getScheduleCount() >= 16) {
                                isOver = true;
                                break;
                            }
                        }
                        if (isOver) {
                            UtilsDialog.showMessage(myActivity, getString(R.string.edit_scenes_schedule_addNewScheduleFail_alert_title), getString(R.string.edit_scenes_schedule_sceneAndScheduleNumberOver_alert_message), getString(R.string.btn_ok_txt));
                            return;
                        }
                    }
                }

                // The name is read from the field only now, so typing never changes the model
                // until save; the result arrives later through the callback listener.
                sceneScheduleData.setScheduleName(etScheduleName.getText().toString());
                myActivity.showWaiting(true);

                scenesScheduleCl.setSceneScheduleModel(sceneScheduleData);
                GlobalClass.myLoge(TAG, "scheduleId:" + sceneScheduleData.getId());
                GlobalClass.myLoge(TAG, "scheduleName:" + sceneScheduleData.getScheduleName());
                GlobalClass.myLoge(TAG, "sceneNum:" + sceneScheduleData.getSceneNum());
                GlobalClass.myLoge(TAG, "sSceneName:" + sceneScheduleData.getSceneName());
                GlobalClass.myLoge(TAG, "startTime:" + sceneScheduleData.getStartTime());
                GlobalClass.myLoge(TAG, "repeatWeekly:" + sceneScheduleData.getRepeatWeekly());
                GlobalClass.myLoge(TAG, "setAction:" + sceneScheduleData.getAction());
                nowModelAction = "SaveSchedule";
                scenesScheduleCl.saveSchedule();
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Runs through runOnUiThread so the dialog can be shown from whatever thread delivers the
     * callback. It hides the waiting view and chooses the failure text from nowModelAction; any
     * other value leaves the message empty.
     */
    private void showDialog() {
        GlobalClass.myLoge(TAG, "showDialog");
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (myActivity != null) {
                        myActivity.showWaiting(false);
                        String strMsg = "";
                        if (nowModelAction.equals("SaveSchedule"))
                            strMsg = myActivity.getString(R.string.schedule_add_fail);
                        if (nowModelAction.equals("DelSchedule"))
                            strMsg = myActivity.getString(R.string.schedule_del_fail);

                        UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), strMsg, getString(R.string.btn_ok_txt));
                    }
                } catch (Exception e) {
                    GlobalClass.myLoge(TAG, "showDialog error");
                }
            }
        });
    }

    /**
     * Runs waitMinMillis (1000 ms) after success, then hides the waiting view and leaves the screen.
     * In tablet mode it first reloads the schedule list in the host.
     */
    private void lastWork() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myActivity.showWaiting(false);

                if (GlobalClass.isTabletMode) {
                    // In tablet mode the host is cast to ScenesScheduleActivity so its list can
                    // reload. requireActivity needs the fragment still attached when this delayed
                    // runnable fires.
                    ScenesScheduleActivity scenesScheduleActivity = (ScenesScheduleActivity) requireActivity();
                    scenesScheduleActivity.reloadSceneSchedules();
                }
                btnBackAction();
            }
        }, waitMinMillis);
    }

    /**
     * Maps screen position to repeat-string index: 0 stays 0, and 1..6 map to 6..1, so position 2
     * gives 5. The mapping is its own inverse on 0..6, and any other input falls to the default
     * and returns 0.
     */
    private int weekIndexChange(int position) {
        int weekIndex = 0;
        switch (position) {
            case 1:
                weekIndex = 6;
                break;
            case 2:
                weekIndex = 5;
                break;
            case 3:
                weekIndex = 4;
                break;
            case 4:
                weekIndex = 3;
                break;
            case 5:
                weekIndex = 2;
                break;
            case 6:
                weekIndex = 1;
                break;
            default:
        }
        return weekIndex;
    }

    /**
     * Registered with the controller in initView. A successful save or delete schedules the
     * delayed exit in lastWork, and a failure shows the error dialog; the message argument is not
     * used here.
     */
    private ScenesScheduleCl.SceneScheduleWorkCallBackListener sceneScheduleWorkCallBackListener = new ScenesScheduleCl.SceneScheduleWorkCallBackListener() {
        @Override
        public void sceneScheduleWorkMessage(boolean isSuccess, String message) {
            if (isSuccess) {
                GlobalClass.myLoge(TAG, "sceneScheduleWorkMessage end");
                lastWork();
            } else {
                showDialog();
            }
        }
    };
}
