/*
 * Lets the user create, edit or delete one timed schedule for a mesh group, sends it to the
 * group's nodes and mirrors it in the local database. onCreateView copies the fragment arguments
 * into sceneScheduleData, and the name field, action spinner, time picker and seven day boxes all
 * write into that object. init, run from onViewCreated, chooses add or edit mode, loads the group
 * members and their schedule counts, and asks the network to sync time. Saving or deleting fills
 * delScheduleSetList and scheduleSetList, queues them in workTaskList and sends one entry at a
 * time, with each status reply in scheduleProcessMsg triggering the next send. When the queues
 * drain, the database is updated and execEndProc leaves the screen; a failed status stops the
 * chain and shows an error.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.DeviceSchedulesModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleModel;
import com.cynorix.lsbu.biczone.database.Model.ScheduleModel;
import com.cynorix.lsbu.biczone.database.Model.ScheduleSetModel;
import com.cynorix.lsbu.biczone.database.Model.TimeActionType;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.DateUtils;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.cynorix.lsbu.biczone.view.ScheduleTimePicker.ScheduleTimePicker;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

/**
 * Also the click listener for the back controls and the save and delete buttons. The fields below
 * carry state between the asynchronous steps of one save or delete job. A second job started while
 * one runs would reset the same indices and lists.
 */
public class EditGroupScheduleFragment extends Fragment implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    /**
     * Application-wide context set in onAttach; the scene and schedule DAOs are opened with it,
     * while the group and device DAOs use the activity.
     */
    private Context myContext;
    private BaseActivity myActivity;
    /**
     * Delays the first schedule send and the final exit step, and is passed to every
     * getViewCommandManager call.
     */
    private Handler mHandler = new Handler();
    /**
     * Replaced in findDeviceSchedule with per-device schedule counts for this group. saveschedule
     * uses it to refuse an add when any device already holds 16 schedules, and to find devices
     * that are new to an edited schedule.
     */
    private List<DeviceSchedulesModel> deviceSchedulesList = new ArrayList<>();
    private SceneMainDao sceneMainDao;
    /**
     * Indexed by character position in the seven-character repeat string, not by on-screen order;
     * weekIndexChange converts a display slot to this index. A value of 1 means the day is
     * selected.
     */
    private int[] mWeekArray = new int[7];
    /**
     * Day labels in on-screen order, filled from schedule_day0 to schedule_day6.
     */
    private String[] dayName = new String[7];
    /**
     * Working copy of the schedule, built in onCreateView from the arguments. The edit controls
     * write into it and the save path reads from it. An id of 0 means the schedule is not yet
     * stored.
     */
    private SceneScheduleModel sceneScheduleData;
    private SceneScheduleDao sceneScheduleDao;

    /**
     * Device records of the group members in group-child order, built by findGroupDeviceData. Both
     * the shared-slot search and the per-device fallback entries are based on this list.
     */
    private List<BaseDeviceModel> deviceModelList;

    /**
     * Set to "SaveSchedule" or "DelSchedule" while a send chain runs and to "" otherwise. A failed
     * reply leaves it unchanged, so showDialog can pick the matching error title.
     */
    private String nowModelAction = "";
    /**
     * 500 ms, used as the pause after setTimeMaster before the first send and as the pause before
     * leaving the screen in execEndProc.
     */
    private int waitMinMillis = 500;

    private String mScheduleName;
    private String mStartTime;
    private String mRepeatWeekly;
    /**
     * Action value of the schedule; the spinner updates it, and every saved entry and stored
     * detail row uses it.
     */
    private int mAction;

    /**
     * Group record looked up by mGroupId in init. Its unicast address is the target of group
     * entries and is stored as the group address of every detail row, including per-device ones.
     */
    private GroupsModel groupsModel;
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;
    private DeviceInfoDao deviceInfoDao;
    /**
     * Cursor into scheduleSetList. Each successful reply advances it by one, until it reaches
     * totalScheduleSetCount.
     */
    private int execScheduleSetIdx = 0;
    /**
     * Entries to write, rebuilt by each save: either one group-addressed entry or one entry per
     * device.
     */
    private List<ScheduleSetModel> scheduleSetList = new ArrayList<>();
    private int totalScheduleSetCount = 0;
    /**
     * "Save" or "BatchDel". Only "BatchDel" makes execScheduleDel remove the database rows once
     * its deletes are done; a save leaves that to scheduleFinishWork.
     */
    private String lastSceneScheduleJobType;

    /**
     * Slots to clear on the nodes, with delete entries built by the setupDel methods;
     * execScheduleDelIdx walks it the same way execScheduleSetIdx walks the save list.
     */
    private List<ScheduleSetModel> delScheduleSetList = new ArrayList<>();
    private int execScheduleDelIdx = 0;
    private int totalScheduleDelCount = 0;

    /**
     * Node that the next command is sent through. It is set just before each send, and the delayed
     * first send reads it when the delay ends.
     */
    private NodeInfo selectNodeInfo;
    /**
     * Ordered task names, "delScheduleSet" before "addScheduleSet", so old slots are cleared
     * before new entries are written. workTaskIdx and workTaskCount form the cursor that
     * execWorkTask checks.
     */
    private List<String> workTaskList;
    private int workTaskIdx;
    private int workTaskCount;
    /**
     * Stored per-device rows of the schedule being edited or deleted. They are loaded at the start
     * of an edit save or a delete, and setupScheduleBySingleDevice reads them to reuse a device's
     * old slot.
     */
    private List<SceneScheduleDetailModel> oldSceneScheduleDetails;

    // btnAction type
    private int actionType; // 0: add, 1: edit

    /**
     * Values go into the argument bundle so they survive fragment recreation. A sceneScheduleId of
     * 0 opens the editor in add mode (see init).
     */
    public static EditGroupScheduleFragment newInstance(int sceneScheduleId, int sceneNum, String sceneName, String scheduleName, String startTime, String repeatWeekly, int action, int groupId) {
        EditGroupScheduleFragment fragmemt = new EditGroupScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mSceneScheduleId", sceneScheduleId);
        bundle.putInt("mSceneNum", sceneNum);
        bundle.putString("mSceneName", sceneName);
        bundle.putString("mScheduleName", scheduleName);
        bundle.putString("mStartTime", startTime);
        bundle.putString("mRepeatWeekly", repeatWeekly);
        bundle.putInt("mAction", action);
        bundle.putInt("mGroupId", groupId);
        fragmemt.setArguments(bundle);
        return fragmemt;
    }

    /**
     * Each getter reads the argument bundle with a default of 0 or "", so the fragment must have
     * been created through newInstance or given arguments some other way.
     */
    public int getSceneScheduleId() {
        return getArguments().getInt("mSceneScheduleId", 0);
    }

    public int getSceneNum() {
        return getArguments().getInt("mSceneNum", 0);
    }

    public String getSceneName() {
        return getArguments().getString("mSceneName", "");
    }

    public String getScheduleName() {
        return getArguments().getString("mScheduleName", "");
    }

    /**
     * An empty start time shows as blank text and, having no ':', is later sent as hour 0 and
     * minute 0 by the setup methods.
     */
    public String getStartTime() {
        return getArguments().getString("mStartTime", "");
    }

    public String getRepeatWeekly() {
        return getArguments().getString("mRepeatWeekly", "");
    }

    public int getAction() {
        return getArguments().getInt("mAction", 0);
    }

    public int getGroupId() {
        return getArguments().getInt("mGroupId", 0);
    }

    /**
     * Copies of the arguments, filled in onCreateView before any other method reads them.
     */
    private int mSceneScheduleId;
    private int mSceneNum;
    private String mSceneName;
    private int mGroupId;
    /**
     * Order fixes the spinner positions: position 0 is turnOffAction, 1 turnOnAction, 2 lightLcOff
     * and 3 lightLcOn. onItemSelected maps a position back through this list.
     */
    private List<TimeActionType> timeActionTypes = Arrays.asList(TimeActionType.turnOffAction, TimeActionType.turnOnAction, TimeActionType.lightLcOff, TimeActionType.lightLcOn);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before any of the code below touches them.
        View view = inflater.inflate(R.layout.fragment_edit_group_schedule, container, false);
        ButterKnife.bind(this, view);

        mSceneScheduleId = getSceneScheduleId();
        mSceneNum = getSceneNum();
        mSceneName = getSceneName();
        mScheduleName = getScheduleName();
        mStartTime = getStartTime();
        mRepeatWeekly = getRepeatWeekly();
        mAction = getAction();
        mGroupId = getGroupId();

        GlobalClass.myLoge(TAG, "mSceneScheduleId:" + mSceneScheduleId);
        GlobalClass.myLoge(TAG, "mSceneNum:" + mSceneNum);
        GlobalClass.myLoge(TAG, "mSceneName:" + mSceneName);
        GlobalClass.myLoge(TAG, "mScheduleName:" + mScheduleName);
        GlobalClass.myLoge(TAG, "mStartTime:" + mStartTime);
        GlobalClass.myLoge(TAG, "mRepeatWeekly:" + mRepeatWeekly);
        GlobalClass.myLoge(TAG, "mAction:" + mAction);

        // Built here rather than in init because init reads its id to choose between add and edit
        // mode.
        sceneScheduleData = new SceneScheduleModel();
        sceneScheduleData.setId(mSceneScheduleId);
        sceneScheduleData.setSceneNum(mSceneNum);
        sceneScheduleData.setSceneName(mSceneName);
        sceneScheduleData.setScheduleName(mScheduleName);
        sceneScheduleData.setStartTime(mStartTime);
        sceneScheduleData.setRepeatWeekly(mRepeatWeekly);
        sceneScheduleData.setAction(mAction);

        // Both back controls lead to btnBackAction through onClick.
        tvTitle.setText(getString(R.string.group_schedule_title));
        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);

        // Set view size for tablet mode
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvScheduleNameTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(etScheduleName, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvOnOffSceneTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(spActionType, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvStartTimeTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvStartTime, GlobalClass.RatioX(16));

            myActivity.setTextSize(tvDeviceScheduleCountTitle, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnSaveSchedule, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnDelSchedule, GlobalClass.RatioX(14));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvScheduleNameTitle, GlobalClass.RatioX(20));
            myActivity.setTextSize(etScheduleName, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvOnOffSceneTitle, GlobalClass.RatioX(20));
            myActivity.setTextSize(spActionType, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvStartTimeTitle, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvStartTime, GlobalClass.RatioX(20));

            myActivity.setTextSize(tvDeviceScheduleCountTitle, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnSaveSchedule, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnDelSchedule, GlobalClass.RatioX(20));
        }

        // Single-line text input, so Enter would otherwise reach the key listener below.
        etScheduleName.setInputType(InputType.TYPE_CLASS_TEXT);
        etScheduleName.setMaxLines(1);
        etScheduleName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or D-pad centre on key down hides the keyboard and consumes the event.
                // Every other key passes through unchanged.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    myActivity.hideKeyboard(etScheduleName);
                    return true;
                }
                return false;
            }
        });

        // Starts the spinner on the entry whose value equals mAction, or on position 0
        // (turnOffAction) when none matches.
        int selected = 0;
        List<String> actionTitles = new ArrayList<>();
        for (int i = 0; i < timeActionTypes.size(); i++) {
            actionTitles.add(timeActionTypes.get(i).title());
            if (timeActionTypes.get(i).value() == mAction) {
                selected = i;
            }
        }
        spActionType.setItems(actionTitles);
        spActionType.setSelectedIndex(selected);
        spActionType.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spActionType.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spActionType.setGravity(Gravity.CENTER);
        spActionType.setSingleLine(true);
        spActionType.setMaxEms(20);
        // Writes the chosen value to both mAction and sceneScheduleData. In edit mode init
        // disables the spinner, so an existing schedule keeps its action.
        spActionType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                mAction = timeActionTypes.get(position).value();
                sceneScheduleData.setAction(mAction);
            }
        });
        spActionType.setFocusableInTouchMode(true);
        // When the spinner gains focus it takes focus away from the name field and hides the
        // keyboard, so the soft keyboard does not cover the drop-down.
        spActionType.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etScheduleName.clearFocus();
                    myActivity.hideKeyboard(etScheduleName);
                    spActionType.requestFocus();
                }
            }
        });
        // Turns a stored time into display text. "HH:mm" is shown as is. "-1:mm" means any hour
        // and shows the any-hour title, the minutes and the minutes label, so "-1:05" shows title
        // + "05" + label. "HH:-1" shows the hour followed by the random-minute title. The save
        // dialog repeats this mapping.
        String startTimeStr = sceneScheduleData.getStartTime();
        if(sceneScheduleData.getStartTime().contains("-1:")){
            String minStr = sceneScheduleData.getStartTime().replace("-1:","");
            startTimeStr = myActivity.getString(R.string.edit_scenes_anyHour_title)+minStr+myActivity.getString(R.string.trans_time_mins);
        }else if(sceneScheduleData.getStartTime().contains(":-1")){
            startTimeStr = sceneScheduleData.getStartTime().replace(":-1","")+myActivity.getString(R.string.edit_scenes_randomMin_title);
        }
        tvStartTime.setText(startTimeStr);
        // The picker writes its result into both tvStartTime and sceneScheduleData.
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        // Set day bg
        dayName[0] = getString(R.string.schedule_day0);
        dayName[1] = getString(R.string.schedule_day1);
        dayName[2] = getString(R.string.schedule_day2);
        dayName[3] = getString(R.string.schedule_day3);
        dayName[4] = getString(R.string.schedule_day4);
        dayName[5] = getString(R.string.schedule_day5);
        dayName[6] = getString(R.string.schedule_day6);

        // BigInteger of "0" formatted with "%07d" gives "0000000", so all days start off. A
        // non-empty stored value replaces it; that value must be seven characters long, because
        // each position is read with substring.
        BigInteger dayIntValue = new BigInteger(Integer.toBinaryString(0));
        String str_mWeek = String.format(Locale.getDefault(), "%07d", dayIntValue);

        if (!sceneScheduleData.getRepeatWeekly().isEmpty()) {
            str_mWeek = sceneScheduleData.getRepeatWeekly();
        }
        // One box per display slot i. A box's state lives at mWeekArray[weekIndexChange(i)], so
        // slot 0 reads character 0, slot 1 reads character 6, and slot 6 reads character 1.
        List<RelativeLayout> rl_mDayContainers = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            RelativeLayout mRL_viewDayContainer = new RelativeLayout(myActivity);
            mRL_viewDayContainer.setId(View.generateViewId());
            mRL_viewDayContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // The tag holds the display slot; the click handler reads it back to find its string
            // index.
            mRL_viewDayContainer.setTag(i);
            mRL_viewDayContainer.setClickable(true);

            // Set day text
            TextView dayName_Text = new TextView(myActivity);
            dayName_Text.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            dayName_Text.setGravity(Gravity.CENTER);
            dayName_Text.setText(dayName[i]);
            dayName_Text.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
            myActivity.setTextSize(dayName_Text, GlobalClass.RatioX(12));

            GlobalClass.myLoge(TAG, "str_mWeek:" + str_mWeek);
            // Set day bg selected
            if (str_mWeek.substring(weekIndexChange(i), weekIndexChange(i) + 1).equalsIgnoreCase("1")) {
                // Only the character '1' marks a selected day; any other character counts as off.
                mWeekArray[weekIndexChange(i)] = 1;
                mRL_viewDayContainer.setBackground(ContextCompat.getDrawable(myActivity, R.drawable.schedule_day_border_on));
                dayName_Text.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
            } else {
                mWeekArray[weekIndexChange(i)] = 0;
                mRL_viewDayContainer.setBackground(ContextCompat.getDrawable(myActivity, R.drawable.schedule_day_border_off));
                dayName_Text.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
            }
            mRL_viewDayContainer.addView(dayName_Text);

            // Flips one day, redraws its box, then rebuilds the whole string from mWeekArray in
            // string order. With only display slots 1 and 2 on, characters 6 and 5 are set, giving
            // "0000011", which the setup methods parse as binary 3.
            mRL_viewDayContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    GlobalClass.myLoge(TAG + "setOnClickListener", "onClick:" + tag);
                    // Change bg when selected
                    if (mWeekArray[weekIndexChange(tag)] == 0) {
                        mWeekArray[weekIndexChange(tag)] = 1;
                        v.setBackground(ContextCompat.getDrawable(myActivity, R.drawable.schedule_day_border_on));
                        RelativeLayout rl = (RelativeLayout) v;
                        TextView dayNameTextView = (TextView) rl.getChildAt(0);
                        dayNameTextView.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
                    } else {
                        mWeekArray[weekIndexChange(tag)] = 0;
                        v.setBackground(ContextCompat.getDrawable(myActivity, R.drawable.schedule_day_border_off));
                        RelativeLayout rl = (RelativeLayout) v;
                        TextView dayNameTextView = (TextView) rl.getChildAt(0);
                        dayNameTextView.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
                    }

                    String repeatWeeklyStr = "";
                    for (int j = 0; j < 7; j++) {
                        if (mWeekArray[j] == 1) {
                            repeatWeeklyStr = repeatWeeklyStr + "1";
                        } else {
                            repeatWeeklyStr = repeatWeeklyStr + "0";
                        }
                    }
                    // The only place the repeat value changes. An unclicked form keeps the stored
                    // value. Because save refuses a schedule with zero selected days, the string
                    // is non-empty by the time Integer.parseInt(…, 2) reads it.
                    sceneScheduleData.setRepeatWeekly(repeatWeeklyStr);
                }
            });
            rl_mDayContainers.add(mRL_viewDayContainer);
            rlPickerDay.addView(mRL_viewDayContainer);
        }

        // Set layout for day container
        for (int i = 0; i < rl_mDayContainers.size(); i++) {
            // Each pass clones the live layout, so the constraints already applied to earlier
            // boxes stay in the set when it is applied again.
            RelativeLayout rl = rl_mDayContainers.get(i);

            ConstraintSet set = new ConstraintSet();
            set.clone(rlPickerDay);
            // A width and height of 0 let the percent width (13% each) and the 1:1 ratio size the
            // box. Seven boxes take 91% of the row, leaving the rest for the gaps of the
            // horizontal chain.
            set.constrainWidth(rl.getId(), 0);
            set.constrainHeight(rl.getId(), 0);
            set.constrainPercentWidth(rl.getId(), 0.13f);
            set.setDimensionRatio(rl.getId(), "w,1:1");
            set.connect(rl.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 8);
            set.connect(rl.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 8);
            // The first and last boxes attach to the parent and the others link to their
            // neighbours. The first case reads index i + 1, which works because there are always
            // seven boxes.
            if (i == 0) {
                RelativeLayout rlNext = rl_mDayContainers.get(i + 1);
                set.connect(rl.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
                set.connect(rl.getId(), ConstraintSet.END, rlNext.getId(), ConstraintSet.START, 0);
            } else if (i == rl_mDayContainers.size() - 1) {
                RelativeLayout rlPrevious = rl_mDayContainers.get(i - 1);
                set.connect(rl.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
                set.connect(rl.getId(), ConstraintSet.START, rlPrevious.getId(), ConstraintSet.END, 0);
            } else {
                RelativeLayout rlPrevious = rl_mDayContainers.get(i - 1);
                RelativeLayout rlNext = rl_mDayContainers.get(i + 1);
                set.connect(rl.getId(), ConstraintSet.START, rlPrevious.getId(), ConstraintSet.END, 0);
                set.connect(rl.getId(), ConstraintSet.END, rlNext.getId(), ConstraintSet.START, 0);
            }
            set.applyTo(rlPickerDay);
        }

        // Hidden until init runs after onCreateView; findDeviceSchedule shows them again if the
        // group has schedule counts.
        tvDeviceScheduleCountTitle.setVisibility(View.GONE);
        llDeviceSchedule.setVisibility(View.GONE);

        btnSaveSchedule.setTypeface(myActivity.microsoftJhengHeiBold);
        btnSaveSchedule.setOnClickListener(this);
        btnDelSchedule.setTypeface(myActivity.microsoftJhengHeiBold);
        btnDelSchedule.setOnClickListener(this);

        return view;
    }

    /**
     * 選擇時間
     */
    private void showTimePicker() {
        // Picker index equals value: hour index h is hour h (0 to 23) and minute index m is minute
        // m (0 to 59), with labels from DateUtils.fillZero.
        ArrayList<String> hours = new ArrayList<>();
        for (int hour = 0; hour <= 23; hour++) {
            hours.add(DateUtils.fillZero(hour));
        }

        ArrayList<String> minutes = new ArrayList<>();
        for (int min = 0; min <= 59; min++) {
            minutes.add(DateUtils.fillZero(min));
        }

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
        picker.setFirstLabel(myActivity.getString(R.string.edit_scenes_randomMin_title), ":");
        picker.setSecondLabel(myActivity.getString(R.string.edit_scenes_anyHour_label), myActivity.getString(R.string.trans_time_mins));
        // Opens on the current time and on the segment matching its form: 1 for "-1:mm" (any
        // hour), 2 for "HH:-1" (random minute), otherwise 0.
        picker.setDefaultValue(sceneScheduleData.getStartTime());
        if(sceneScheduleData.getStartTime().contains("-1:")){
            picker.setSegmentedPosition(1);
        }else if(sceneScheduleData.getStartTime().contains(":-1")){
            picker.setSegmentedPosition(2);
        }else{
            picker.setSegmentedPosition(0);
        }
        picker.setOnPickListener(new ScheduleTimePicker.OnPickListener() {
            @Override
            public void onPicked(int selectedFirstIndex, int selectedSecondIndex, int segmentedType) {
                GlobalClass.myLoge(TAG, hours.get(selectedFirstIndex) + ":" + minutes.get(selectedSecondIndex));
                String startTime = "";
                if(segmentedType == 0) {
                    startTime = hours.get(selectedFirstIndex) + ":" + minutes.get(selectedSecondIndex);
                    tvStartTime.setText(startTime);
                }else if(segmentedType == 1){
                    startTime = "-1:"+ minutes.get(selectedSecondIndex);
                    String str_anyHour = myActivity.getString(R.string.edit_scenes_anyHour_title)+minutes.get(selectedSecondIndex)+myActivity.getString(R.string.trans_time_mins);
                    tvStartTime.setText(str_anyHour);
                }else if(segmentedType == 2){
                    startTime = hours.get(selectedFirstIndex)+":-1";
                    String str_anyHour = hours.get(selectedFirstIndex)+myActivity.getString(R.string.edit_scenes_randomMin_title);
                    tvStartTime.setText(str_anyHour);
                }
                // Only the working copy changes here; nothing reaches a node until save is
                // confirmed.
                sceneScheduleData.setStartTime(startTime);
            }
        });
        picker.show();
    }

    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.et_schedule_name)
    EditText etScheduleName;
    @BindView(R.id.sp_action_type)
    MaterialSpinner spActionType;
    @BindView(R.id.rl_picker_day)
    ConstraintLayout rlPickerDay;
    @BindView(R.id.ll_device_schedule)
    ConstraintLayout llDeviceSchedule;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;

    @BindView(R.id.tv_device_schedule_count_title)
    TextView tvDeviceScheduleCountTitle;
    @BindView(R.id.btn_save_schedule)
    Button btnSaveSchedule;
    @BindView(R.id.btn_del_schedule)
    Button btnDelSchedule;

    @BindView(R.id.tv_schedule_name_title)
    TextView tvScheduleNameTitle;
    @BindView(R.id.tv_on_off_title)
    TextView tvOnOffSceneTitle;
    @BindView(R.id.tv_start_time_title)
    TextView tvStartTimeTitle;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                btnBackAction();
                break;
            case R.id.btn_save_schedule:
                GlobalClass.myLoge(TAG + "btn_save_schedule", "btn_save_schedule");
                // Walks the days in display order but reads each one's state through
                // weekIndexChange, so the names listed match the boxes the user sees.
                String mSelectDays = "";
                int mDayCount = 0;
                for (int i = 0; i < dayName.length; i++) {
                    if (mWeekArray[weekIndexChange(i)] == 1) {
                        mSelectDays = mSelectDays + dayName[i] + " ";
                        mDayCount++;
                    }
                }
                // With no day selected, a message is shown and no confirmation appears, so
                // saveschedule never runs with an all-zero week.
                if (mDayCount == 0) {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_save_schedule_title), myActivity.getString(R.string.alert_save_schedule_err_noselected), myActivity.getString(R.string.btn_ok_txt));
                    return;
                }

                String startTimeStr = sceneScheduleData.getStartTime();
                if(sceneScheduleData.getStartTime().contains("-1:")){
                    String minStr = sceneScheduleData.getStartTime().replace("-1:","");
                    startTimeStr = myActivity.getString(R.string.edit_scenes_anyHour_title)+minStr+myActivity.getString(R.string.trans_time_mins);
                }else if(sceneScheduleData.getStartTime().contains(":-1")){
                    startTimeStr = sceneScheduleData.getStartTime().replace(":-1","")+myActivity.getString(R.string.edit_scenes_randomMin_title);
                }
                String alertMsg = "";
                // All seven days are shown as the "every day" text; otherwise the chosen names are
                // followed by the start time in the same display form as tvStartTime.
                if (mDayCount == 7) {
                    alertMsg = getString(R.string.alert_save_schedule_selected_msg) + " " + myActivity.getString(R.string.common_everyday) + " " +  startTimeStr;
                } else {
                    alertMsg = getString(R.string.alert_save_schedule_selected_msg) + " " + mSelectDays + "，" +  startTimeStr;
                }
                AlertDialog dlg = new AlertDialog.Builder(myActivity)
                        .setTitle(R.string.alert_save_schedule_title)
                        .setMessage(alertMsg)
                        .setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts the save job.
                                saveschedule();
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                break;
            case R.id.btn_del_schedule:
                GlobalClass.myLoge(TAG + "btn_del_schedule", "btn_del_schedule");
                // Confirming leads to delSchedule, which clears the slots on the nodes and then
                // removes the stored schedule.
                AlertDialog delDlg = new AlertDialog.Builder(myActivity)
                        .setTitle(R.string.alert_del_schedule_title)
                        .setMessage(R.string.alert_del_schedule_msg)
                        .setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delSchedule();
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                delDlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                delDlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Resets the task queue and opens the DAOs, then chooses the mode from the schedule id.
     */
    private void init() {
        GlobalClass.myLoge(TAG, "init");
        nowModelAction = "";
        sceneScheduleDao = new SceneScheduleDao(myContext);
        sceneMainDao = new SceneMainDao(myContext);
        groupInfoDao = new GroupInfoDao(myActivity);
        groupChildNodeDao = new GroupChildNodeDao(myActivity);
        deviceInfoDao = new DeviceInfoDao(myActivity);
        workTaskList = new ArrayList<>();
        workTaskIdx = 0;
        workTaskCount = 0;

        // Id 0 means add: the delete button is hidden. Any other id means edit: the stored name is
        // shown and the action spinner is locked.
        if (sceneScheduleData.getId() == 0) {
            this.actionType = 0; // 0: add, 1: edit
            this.btnDelSchedule.setVisibility(View.GONE);
        } else {
            this.actionType = 1; // 0: add, 1: edit
            this.btnDelSchedule.setVisibility(View.VISIBLE);
            this.etScheduleName.setText(sceneScheduleData.getScheduleName());
            this.spActionType.setEnabled(false);
        }

        // The group record must be loaded before saving, since every save and delete reads its
        // unicast address. findDeviceSchedule also triggers a time sync.
        groupsModel = groupInfoDao.findWithId(mGroupId);
        findDeviceSchedule();
        findGroupDeviceData();
    }

    /**
     * Looks up each child address of the group in the device table. Unlike queryGroupDevices, it
     * neither skips switch-type devices nor drops failed lookups.
     */
    private void findGroupDeviceData() {
        deviceModelList = new ArrayList<>();

        List<GroupChildNodeModel> groupChildNodeModelList = groupChildNodeDao.findWithGroupId(mGroupId);
        for (int i = 0; i < groupChildNodeModelList.size(); i++) {
            GroupChildNodeModel groupChildNodeModel = groupChildNodeModelList.get(i);
            BaseDeviceModel baseDeviceModel = deviceInfoDao.findWithUnicastAddress(groupChildNodeModel.getUnicastAddress());
            deviceModelList.add(baseDeviceModel);
        }
    }

    /**
     * Rebuilds the per-device count rows: each row has the device name, underlined, on the left
     * and its schedule count on the right. An empty result hides the whole section.
     */
    private void findDeviceSchedule() {
        deviceSchedulesList.clear();
        llDeviceSchedule.removeAllViews();
        deviceSchedulesList = sceneMainDao.findDeviceGroupCount(mGroupId);
        if (deviceSchedulesList.size() > 0) {
            tvDeviceScheduleCountTitle.setVisibility(View.VISIBLE);
            llDeviceSchedule.setVisibility(View.VISIBLE);
            List<RelativeLayout> rlList = new ArrayList<>();
            for (int i = 0; i < deviceSchedulesList.size(); i++) {
                DeviceSchedulesModel dmd = deviceSchedulesList.get(i);

                RelativeLayout scenesContainer = new RelativeLayout(myActivity);
                scenesContainer.setId(View.generateViewId());
                scenesContainer.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.white));

                TextView deviceName = new TextView(myActivity);
                RelativeLayout.LayoutParams deviceNameLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                deviceNameLayoutParams.leftMargin = GlobalClass.RatioIMG(16);
                deviceNameLayoutParams.topMargin = GlobalClass.RatioIMG(0);
                deviceNameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                deviceNameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                deviceName.setLayoutParams(deviceNameLayoutParams);
                deviceName.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                String str_DeviceName = dmd.getDeviceName();
                deviceName.setText(str_DeviceName);
                deviceName.setTextColor(ContextCompat.getColor(myActivity, R.color.color333333));
                if (GlobalClass.isTabletMode) {
                    myActivity.setTextSize(deviceName, GlobalClass.RatioX(20));
                } else {
                    myActivity.setTextSize(deviceName, GlobalClass.RatioX(20));
                }
                deviceName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                deviceName.setMaxEms(10);
                deviceName.setSingleLine(true);
                deviceName.setEllipsize(TextUtils.TruncateAt.END);
                scenesContainer.addView(deviceName);

                String str_sceneScheduleCount = dmd.getScheduleCount() + "";
                TextView deviceCountText = new TextView(myActivity);
                RelativeLayout.LayoutParams deviceCountLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                deviceCountLayoutParams.rightMargin = GlobalClass.RatioIMG(26);
                deviceCountLayoutParams.topMargin = GlobalClass.RatioIMG(0);
                deviceCountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                deviceCountLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                deviceCountText.setLayoutParams(deviceCountLayoutParams);
                deviceCountText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                deviceCountText.setText(str_sceneScheduleCount);
                deviceCountText.setTextColor(ContextCompat.getColor(myActivity, R.color.color333333));
                if (GlobalClass.isTabletMode) {
                    myActivity.setTextSize(deviceCountText, GlobalClass.RatioX(20));
                } else {
                    myActivity.setTextSize(deviceCountText, GlobalClass.RatioX(20));
                }
                scenesContainer.addView(deviceCountText);

                rlList.add(scenesContainer);
                llDeviceSchedule.addView(scenesContainer);
            }

            // Set layout for scenes
            for (int i = 0; i < rlList.size(); i++) {
                // Same clone-and-apply pattern as the day boxes, chained vertically this time. A
                // single row attaches to both the top and the bottom of the parent.
                RelativeLayout rl = rlList.get(i);

                ConstraintSet set = new ConstraintSet();
                set.clone(llDeviceSchedule);
                set.constrainWidth(rl.getId(), 0);
                set.constrainHeight(rl.getId(), 0);
                set.setDimensionRatio(rl.getId(), "w,1:0.1");
                set.constrainPercentWidth(rl.getId(), 1f);
                set.connect(rl.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                set.connect(rl.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
                if (i == 0) {
                    set.connect(rl.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                    if (rlList.size() >= 2) {
                        RelativeLayout rlNext = rlList.get(i + 1);
                        set.connect(rl.getId(), ConstraintSet.BOTTOM, rlNext.getId(), ConstraintSet.TOP, 0);
                    } else {
                        set.connect(rl.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
                    }
                } else if (i == rlList.size() - 1) {
                    RelativeLayout rlPrevious = rlList.get(i - 1);
                    set.connect(rl.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
                    set.connect(rl.getId(), ConstraintSet.TOP, rlPrevious.getId(), ConstraintSet.BOTTOM, 0);
                } else {
                    RelativeLayout rlPrevious = rlList.get(i - 1);
                    RelativeLayout rlNext = rlList.get(i + 1);
                    set.connect(rl.getId(), ConstraintSet.TOP, rlPrevious.getId(), ConstraintSet.BOTTOM, 0);
                    set.connect(rl.getId(), ConstraintSet.BOTTOM, rlNext.getId(), ConstraintSet.TOP, 0);
                }
                set.applyTo(llDeviceSchedule);
            }
        } else {
            tvDeviceScheduleCountTitle.setVisibility(View.GONE);
            llDeviceSchedule.setVisibility(View.GONE);
        }
        // Runs each time the counts load, so opening the editor without a proxy connection shows
        // the not-connected message straight away.
        syncSysTemTime();
    }

    /**
     * Returns the lowest slot from 0 to 15 that is unused on every listed device, or -1 if there
     * is none or the list is empty. For example, if device A uses slots 0 and 1 and device B uses
     * 0 and 2, slots 0, 1 and 2 are each busy somewhere, so the result is 3.
     */
    private int findScheduleNumForGroup(List<BaseDeviceModel> baseDeviceModelList) {
        int canUseScheduleNum = -1;
        if (baseDeviceModelList.size() > 0) {
            for (int i = 0; i < 16; i++) {
                boolean slotFreeOnAll = true;
                for (int j = 0; j < baseDeviceModelList.size(); j++) {
                    BaseDeviceModel baseDeviceModel = baseDeviceModelList.get(j);
                    int countNum = sceneScheduleDao.findScheduleNumCount(baseDeviceModel.getUnicastAddress(), i);
                    if (countNum > 0) {
                        slotFreeOnAll = false;
                        break;
                    }
                }
                if (slotFreeOnAll) {
                    canUseScheduleNum = i;
                    break;
                }
            }
        }
        return canUseScheduleNum;
    }

    /**
     * With a proxy connection and a server present, asks it to set the node time. Without a
     * connection, the user gets the not-connected message.
     */
    private void syncSysTemTime() {
        if (GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
            }
        } else {
            UtilsDialog.showMessage(this.myActivity, myActivity.getString(R.string.alert_tip_title), this.myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Returns the lowest slot from 0 to 15 that has no stored schedule for this single address, as
     * counted by findScheduleNumCount.
     */
    private int findScheduleNum(int singleAddress) {
        int canUseScheduleNum = 0;
        for (int i = 0; i < 16; i++) {
            int countNum = sceneScheduleDao.findScheduleNumCount(singleAddress, i);
            if (countNum == 0) {
                canUseScheduleNum = i;
                break;
            }
        }
        return canUseScheduleNum;
    }

    /**
     * Among the group's children that appear in GlobalClass.mNodesList, picks the node with the
     * most level models, stopping at the first node with more than one. With counts 1, 3 and 2 in
     * order, it takes the first node, then the second, and stops there. Nodes with a count of 0
     * are never chosen, and the result is null if nothing qualifies.
     */
    private NodeInfo findMaxLevelNode() {
        NodeInfo maxNodeInfo = null;
        List<GroupChildNodeModel> groupChildNodeModelList = groupChildNodeDao.findWithGroupId(mGroupId);
        int maxLevelCount = 0;
        if (groupChildNodeModelList.size() > 0) {
            boolean stopFind = false;
            for (GroupChildNodeModel groupChildNodeModel : groupChildNodeModelList) {
                for (NodeInfo nodeInfo : GlobalClass.mNodesList) {
                    if (nodeInfo.getUnicastAddress() == groupChildNodeModel.getUnicastAddress()) {
                        if (maxLevelCount < nodeInfo.levelModelCount()) {
                            maxLevelCount = nodeInfo.levelModelCount();
                            maxNodeInfo = nodeInfo;
                            if (maxLevelCount > 1) {
                                stopFind = true;
                                break;
                            }
                        }
                    }
                }
                if (stopFind) {
                    break;
                }
            }
        }
        return maxNodeInfo;
    }

    /**
     * Returns null when no server is present; otherwise the server resolves the address.
     */
    private NodeInfo findNodeInfo(int unicastAddress) {
        NodeInfo nodeInfo = null;
        if (GlobalClass.nowLsbuWebServer != null) {
            return GlobalClass.nowLsbuWebServer.findNodeInfo(unicastAddress);
        }
        return nodeInfo;
    }

    /**
     * On a tablet, this fragment removes itself and, if no GroupScheduleFragment is found in its
     * own child manager, puts a new one for the same group into the activity's detail frame. On a
     * phone the activity goes back instead.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        if (GlobalClass.isTabletMode) {
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
            GroupScheduleFragment groupScheduleFragment = (GroupScheduleFragment) getChildFragmentManager().findFragmentById(R.id.frame_group_config_detail);
            if (groupScheduleFragment == null) {
                groupScheduleFragment = GroupScheduleFragment.newInstance(mGroupId);
                FragmentTransaction fragmentTransaction = myActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_group_config_detail, groupScheduleFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        } else {
            myActivity.onBackToPrev();
        }
    }

    /**
     * Needs a proxy connection and a non-empty name. In add mode it also refuses to save if any
     * device already holds 16 schedules, the same limit as the 16 slots searched.
     */
    public void saveschedule() {
        if (GlobalClass.isConnectedMeshToProxy) {
            String scheduleName = etScheduleName.getText().toString();
            if (scheduleName.isEmpty()) {
                UtilsDialog.showMessage(this.myActivity, getString(R.string.edit_scenes_schedule_addNewScheduleFail_alert_title), getString(R.string.edit_scenes_schedule_scheduleNameIsEmptyAlert_title), getString(R.string.btn_ok_txt));
                return;
            }

            if (this.actionType == 0) {
                boolean anyDeviceFull = false;
                for (int i = 0; i < deviceSchedulesList.size(); i++) {
                    if (deviceSchedulesList.get(i).getScheduleCount() >= 16) {
                        anyDeviceFull = true;
                        break;
                    }
                }
                if (anyDeviceFull) {
                    UtilsDialog.showMessage(this.myActivity, getString(R.string.edit_scenes_schedule_addNewScheduleFail_alert_title), getString(R.string.edit_scenes_schedule_sceneAndScheduleNumberOver_alert_message), getString(R.string.btn_ok_txt));
                    return;
                }
            }

            sceneScheduleData.setScheduleName(etScheduleName.getText().toString());

            // Both lists are rebuilt from scratch, so a repeated save does not resend earlier
            // entries.
            scheduleSetList.clear();
            delScheduleSetList.clear();
            ScheduleSetModel scheduleSetModel;
            // Add mode prefers one group-addressed entry on a slot free on every member, and
            // otherwise writes one entry per device on that device's own free slot. With an empty
            // group both lists stay empty, so execWorkTask goes straight to execEndProc and
            // nothing is stored.
            if (this.actionType == 0) { // add()
                if (deviceModelList.size() > 0) {
                    int scheduleNum = findScheduleNumForGroup(deviceModelList);
                    if (scheduleNum > -1) {
                        scheduleSetModel = setupScheduleByGroup(groupsModel.getUnicastAddress(), scheduleNum);
                        scheduleSetList.add(scheduleSetModel);
                    } else {
                        for (int i = 0; i < deviceModelList.size(); i++) {
                            scheduleSetModel = setupScheduleBySingleDevice(deviceModelList.get(i).getUnicastAddress());
                            scheduleSetList.add(scheduleSetModel);
                        }
                    }
                }
            } else if (this.actionType == 1) { // edit()
                // Edit mode first loads the stored per-device rows, then finds the devices counted
                // for this group that have no row in this schedule.
                oldSceneScheduleDetails = findOldSceneScheduleDetail();

                List<DeviceSchedulesModel> newSceneDevices = new ArrayList<>();
                for (int i = 0; i < deviceSchedulesList.size(); i++) {
                    boolean isNewDevice = true;
                    for (int j = 0; j < oldSceneScheduleDetails.size(); j++) {
                        if (deviceSchedulesList.get(i).getSingleAddress() == oldSceneScheduleDetails.get(j).getSingleAddress()) {
                            isNewDevice = false;
                            break;
                        }
                    }
                    if (isNewDevice) {
                        newSceneDevices.add(deviceSchedulesList.get(i));
                    }
                }

                if (deviceModelList.size() > 0) {
                    // Slot that the schedule used as a group entry, or -1 if it was stored only
                    // per device.
                    int oldScheduleNum = getOldGroupScheduleNum(groupsModel.getUnicastAddress());
                    GlobalClass.myLoge(TAG, "oldScheduleNum:" + oldScheduleNum);
                    GlobalClass.myLoge(TAG, "newSceneDevices.size():" + newSceneDevices.size());
                    if (newSceneDevices.size() > 0) {
                        int scheduleNum = oldScheduleNum;
                        if (oldScheduleNum > -1) {
                            int countScheduleNum = 0;
                            for (int i = 0; i < newSceneDevices.size(); i++) {
                                // Takes the highest count of schedules that any new device already
                                // holds at the old slot. A nonzero result means reusing that slot
                                // as a group entry would clash on at least one new device.
                                int sceneNumCount = findInUsedScheduleNum(newSceneDevices.get(i).getSingleAddress(), oldScheduleNum);
                                if (countScheduleNum < sceneNumCount) {
                                    countScheduleNum = sceneNumCount;
                                }
                            }
                            // On a clash, a slot free on all members is searched. For example,
                            // with an old slot of 3 held by a new device and slot 5 free
                            // everywhere, the old per-member rows are queued for deletion and a
                            // group entry at 5 is written. If no slot is free, scheduleNum becomes
                            // -1 and the per-device path below is used.
                            if (countScheduleNum != 0) {
                                scheduleNum = findScheduleNumForGroup(deviceModelList);
                                if (scheduleNum > -1) {
                                    GlobalClass.myLoge(TAG, "foundScheduleNum:" + scheduleNum);
                                    // Queues a delete only for old rows whose device is still a
                                    // member, each at the slot it was stored with.
                                    for (int i = 0; i < oldSceneScheduleDetails.size(); i++) {
                                        for (int j = 0; j < deviceModelList.size(); j++) {
                                            if (oldSceneScheduleDetails.get(i).getSingleAddress() == deviceModelList.get(j).getUnicastAddress()) {
                                                scheduleSetModel = setupDelScheduleBySingleDevice(oldSceneScheduleDetails.get(i).getSingleAddress(), oldSceneScheduleDetails.get(i).getScheduleNum());
                                                delScheduleSetList.add(scheduleSetModel);
                                                break;
                                            }
                                        }
                                    }
                                    GlobalClass.myLoge(TAG, "delScheduleSetList.size():" + delScheduleSetList.size());
                                }
                            }
                        } else {
                            // With no old group slot, a shared slot is tried only when every
                            // member is new to the schedule; otherwise scheduleNum stays -1 and
                            // each device gets its own entry.
                            if (newSceneDevices.size() == deviceModelList.size()) {
                                scheduleNum = findScheduleNumForGroup(deviceModelList);
                            }
                        }

                        if (scheduleNum > -1) {
                            scheduleSetModel = setupScheduleByGroup(groupsModel.getUnicastAddress(), scheduleNum);
                            scheduleSetList.add(scheduleSetModel);
                        } else {
                            for (int i = 0; i < deviceModelList.size(); i++) {
                                scheduleSetModel = setupScheduleBySingleDevice(deviceModelList.get(i).getUnicastAddress());
                                scheduleSetList.add(scheduleSetModel);
                            }
                        }
                    } else {
                        // With no new devices, the old group slot is reused as is; if there was
                        // none, each device is rewritten on the slot it already holds (see
                        // setupScheduleBySingleDevice).
                        if (oldScheduleNum > -1) {
                            scheduleSetModel = setupScheduleByGroup(groupsModel.getUnicastAddress(), oldScheduleNum);
                            scheduleSetList.add(scheduleSetModel);
                        } else {
                            for (int i = 0; i < deviceModelList.size(); i++) {
                                scheduleSetModel = setupScheduleBySingleDevice(deviceModelList.get(i).getUnicastAddress());
                                scheduleSetList.add(scheduleSetModel);
                            }
                        }
                    }
                }
            }

            // Marks a save, so the delete pass leaves database rows alone and scheduleFinishWork
            // rewrites them after the adds.
            lastSceneScheduleJobType = "Save";

            // Only non-empty lists become tasks, and deletes are queued ahead of adds.
            workTaskList.clear();
            if (delScheduleSetList.size() > 0) {
                workTaskList.add("delScheduleSet");
            }
            if (scheduleSetList.size() > 0) {
                workTaskList.add("addScheduleSet");
            }
            // The waiting indicator stays up until execEndProc or showDialog hides it.
            this.myActivity.showWaiting(true);
            workTaskIdx = 0;
            workTaskCount = workTaskList.size();
            execWorkTask();
        } else {
            UtilsDialog.showMessage(this.myActivity, myActivity.getString(R.string.alert_tip_title), this.myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Resolves a group address to its member devices, skipping failed lookups and devices whose
     * default name marks them as a switch type. scheduleFinishWork uses it to decide which devices
     * get detail rows for a group entry.
     */
    private List<BaseDeviceModel> queryGroupDevices(int address) {
        List<BaseDeviceModel> list = new ArrayList<>();
        GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(address);
        List<GroupChildNodeModel> childNodeModels = groupChildNodeDao.findWithGroupId(groupsModel.getId());
        for (int i = 0; i < childNodeModels.size(); i++) {
            int singleaddress = childNodeModels.get(i).getUnicastAddress();
            BaseDeviceModel baseDeviceModel = deviceInfoDao.findWithUnicastAddress(singleaddress);
            if (baseDeviceModel != null) {
                if (!EzConfigStatus.isSwitchDeviceType(baseDeviceModel.getDefaultName())) {
                    list.add(baseDeviceModel);
                }
            }
        }
        return list;
    }

    /**
     * Returns the slot of the first stored row whose group address matches, or -1 if none does.
     * The break stops after the first match, so the list holds at most one slot.
     */
    private int getOldGroupScheduleNum(int groupAddress) {
        int oldScheduleNum = -1;
        List<Integer> countNum = new ArrayList<>();
        for (int i = 0; i < oldSceneScheduleDetails.size(); i++) {
            if (oldSceneScheduleDetails.get(i).getGroupAddress() == groupAddress) {
                if (!countNum.contains(oldSceneScheduleDetails.get(i).getScheduleNum())) {
                    countNum.add(oldSceneScheduleDetails.get(i).getScheduleNum());
                }
                break;
            }
        }
        if (countNum.size() == 1) {
            oldScheduleNum = countNum.get(0);
        }
        return oldScheduleNum;
    }

    /**
     * Number of stored schedules at this slot for this single address; 0 means the slot is free on
     * that device.
     */
    private int findInUsedScheduleNum(int singleAddress, int scheduleNum) {
        return sceneScheduleDao.findScheduleNumCount(singleAddress, scheduleNum);
    }

    /**
     * A group entry has single address 0. The time is split on ':', so "07:30" gives hour 7 and
     * minute 30, "-1:05" gives hour -1 and minute 5, and "08:-1" gives hour 8 and minute -1. A
     * string without ':' gives 0 and 0.
     */
    private ScheduleSetModel setupScheduleByGroup(int deviceGroupAddress, int scheduleNum) {
        ScheduleSetModel scheduleSetModel = new ScheduleSetModel();
        scheduleSetModel.setSingleAddress(0);
        scheduleSetModel.setGroupAddress(deviceGroupAddress);
        scheduleSetModel.setScheduleNum(scheduleNum);
        int setHour = 0;
        int setMinute = 0;
        if (sceneScheduleData.getStartTime().contains(":")) {
            String[] times = sceneScheduleData.getStartTime().split(":");
            if (times.length == 2) {
                setHour = Integer.parseInt(times[0]);
                setMinute = Integer.parseInt(times[1]);
            }
        }
        scheduleSetModel.setStartTime_Hour(setHour);
        scheduleSetModel.setStartTime_Minute(setMinute);

        // The seven-character repeat string is read as binary, so "0000011" becomes 3. It must be
        // non-empty, which the save dialog's day check ensures.
        scheduleSetModel.setRepeatWeeklyDate(Integer.parseInt(sceneScheduleData.getRepeatWeekly(), 2));
        scheduleSetModel.setBrightnessValueTransTime(0);
        scheduleSetModel.setBrightnessValueTransSteps(0);
        scheduleSetModel.setColorValueTransTime(0);
        scheduleSetModel.setColorValueTransSteps(0);
        scheduleSetModel.setSceneNum(sceneScheduleData.getSceneNum());
        scheduleSetModel.setAction(mAction);
        return scheduleSetModel;
    }

    /**
     * A per-device entry has group address 0, and its slot is the device's lowest free one at the
     * time the entry is built. An edit keeps the slot the device already holds for this schedule,
     * so its old entry is overwritten.
     */
    private ScheduleSetModel setupScheduleBySingleDevice(int singleAddress) {
        ScheduleSetModel scheduleSetModel = new ScheduleSetModel();
        scheduleSetModel.setSingleAddress(singleAddress);
        scheduleSetModel.setGroupAddress(0);
        scheduleSetModel.setScheduleNum(findScheduleNum(singleAddress));
        for (int i = 0; this.actionType == 1 && i < oldSceneScheduleDetails.size(); i++) {
            if (oldSceneScheduleDetails.get(i).getSingleAddress() == singleAddress) {
                scheduleSetModel.setScheduleNum(oldSceneScheduleDetails.get(i).getScheduleNum());
                break;
            }
        }
        int setHour = 0;
        int setMinute = 0;
        if (sceneScheduleData.getStartTime().contains(":")) {
            String[] times = sceneScheduleData.getStartTime().split(":");
            if (times.length == 2) {
                setHour = Integer.parseInt(times[0]);
                setMinute = Integer.parseInt(times[1]);
            }
        }
        scheduleSetModel.setStartTime_Hour(setHour);
        scheduleSetModel.setStartTime_Minute(setMinute);

        scheduleSetModel.setRepeatWeeklyDate(Integer.parseInt(sceneScheduleData.getRepeatWeekly(), 2));
        scheduleSetModel.setBrightnessValueTransTime(0);
        scheduleSetModel.setBrightnessValueTransSteps(0);
        scheduleSetModel.setColorValueTransTime(0);
        scheduleSetModel.setColorValueTransSteps(0);
        scheduleSetModel.setSceneNum(sceneScheduleData.getSceneNum());
        scheduleSetModel.setAction(mAction);
        return scheduleSetModel;
    }

    /**
     * Delete entries carry only addresses and a slot; time, week and scene are zero and the action
     * is 15. execScheduleDel builds its own model and takes only the slot and addresses from the
     * entry.
     */
    private ScheduleSetModel setupDelScheduleByGroup(int deviceGroupAddress, int scheduleNum) {
        ScheduleSetModel scheduleSetModel = new ScheduleSetModel();
        scheduleSetModel.setSingleAddress(0);
        scheduleSetModel.setGroupAddress(deviceGroupAddress);
        scheduleSetModel.setScheduleNum(scheduleNum);

        int setHour = 0;
        int setMinute = 0;
        scheduleSetModel.setStartTime_Hour(setHour);
        scheduleSetModel.setStartTime_Minute(setMinute);

        scheduleSetModel.setRepeatWeeklyDate(0);
        scheduleSetModel.setBrightnessValueTransTime(0);
        scheduleSetModel.setBrightnessValueTransSteps(0);
        scheduleSetModel.setColorValueTransTime(0);
        scheduleSetModel.setColorValueTransSteps(0);
        scheduleSetModel.setSceneNum(0);
        scheduleSetModel.setAction(15);
        return scheduleSetModel;
    }

    private ScheduleSetModel setupDelScheduleBySingleDevice(int singleAddress, int scheduleNum) {
        ScheduleSetModel scheduleSetModel = new ScheduleSetModel();
        scheduleSetModel.setSingleAddress(singleAddress);
        scheduleSetModel.setGroupAddress(0);
        scheduleSetModel.setScheduleNum(scheduleNum);

        int setHour = 0;
        int setMinute = 0;
        scheduleSetModel.setStartTime_Hour(setHour);
        scheduleSetModel.setStartTime_Minute(setMinute);

        scheduleSetModel.setRepeatWeeklyDate(0);
        scheduleSetModel.setBrightnessValueTransTime(0);
        scheduleSetModel.setBrightnessValueTransSteps(0);
        scheduleSetModel.setColorValueTransTime(0);
        scheduleSetModel.setColorValueTransSteps(0);
        scheduleSetModel.setSceneNum(0);
        scheduleSetModel.setAction(15);
        return scheduleSetModel;
    }

    /**
     * All stored detail rows of the current schedule id.
     */
    private List<SceneScheduleDetailModel> findOldSceneScheduleDetail() {
        return sceneScheduleDao.findScheduleDtlDatas(sceneScheduleData.getId());
    }

    /**
     * Runs the task at workTaskIdx, or ends the job once every task has run. An empty queue ends
     * at once.
     */
    private void execWorkTask() {
        if (workTaskIdx >= workTaskCount) {
            execEndProc();
        } else {
            String workJobName = workTaskList.get(workTaskIdx);
            if (workJobName.equals("delScheduleSet")) {
                delScheduleSetAction();
            } else if (workJobName.equals("addScheduleSet")) {
                addScheduleSetAction();
            }
        }
    }

    /**
     * Resets the delete cursor and starts the chain; nowModelAction is set first so a failure
     * names the delete.
     */
    private void delScheduleSetAction() {
        nowModelAction = "DelSchedule";
        execScheduleDelIdx = 0;
        totalScheduleDelCount = delScheduleSetList.size();
        execScheduleDel();
    }

    /**
     * Resets the save cursor and starts the chain; nowModelAction is set first so a failure names
     * the save.
     */
    private void addScheduleSetAction() {
        nowModelAction = "SaveSchedule";
        execScheduleSetIdx = 0;
        totalScheduleSetCount = scheduleSetList.size();
        execScheduleSet();
    }

    /**
     * Sends one entry per call. The next call comes from scheduleProcessMsg after a successful
     * reply, so only one command is outstanding at a time. The model id is the list index, and the
     * slot goes into mIndex.
     */
    private void execScheduleSet() {
        GlobalClass.myLoge(TAG, "execScheduleSetIdx:" + execScheduleSetIdx);
        GlobalClass.myLoge(TAG, "totalScheduleSetCount:" + totalScheduleSetCount);
        if (execScheduleSetIdx < totalScheduleSetCount) {
            ScheduleSetModel scheduleSetModel = scheduleSetList.get(execScheduleSetIdx);

            ScheduleModel scheduleModel = new ScheduleModel();
            scheduleModel.setId(execScheduleSetIdx);
            scheduleModel.setmSceneNumber(scheduleSetModel.getSceneNum());
            scheduleModel.setmBtTransTime(scheduleSetModel.getBrightnessValueTransTime());
            scheduleModel.setmBtTransSteps(scheduleSetModel.getBrightnessValueTransSteps());
            scheduleModel.setmCtTransTime(scheduleSetModel.getColorValueTransTime());
            scheduleModel.setmCtTransSteps(scheduleSetModel.getColorValueTransSteps());
            scheduleModel.setmAction(scheduleSetModel.getAction());

            scheduleModel.setmWeek(scheduleSetModel.getRepeatWeeklyDate());
            scheduleModel.setmSecond(0);
            scheduleModel.setmMinute(scheduleSetModel.getStartTime_Minute());
            scheduleModel.setmHour(scheduleSetModel.getStartTime_Hour());
            scheduleModel.setmDay(0);
            scheduleModel.setmMonth(0);
            scheduleModel.setmYear(100);

            scheduleModel.setmIndex(scheduleSetModel.getScheduleNum());
            // A group address above 0 marks a group entry; per-device entries always carry 0, and
            // in that case the command is sent to the device's own node.
            if (scheduleSetModel.getGroupAddress() > 0) {
                selectNodeInfo = findMaxLevelNode();
                scheduleModel.setCustomAddress(scheduleSetModel.getGroupAddress());
            } else {
                selectNodeInfo = findNodeInfo(scheduleSetModel.getSingleAddress());
                scheduleModel.setCustomAddress(0);
            }

            // Only the first entry is preceded by setTimeMaster on the target node, and its send
            // is held back waitMinMillis (500 ms) after that call. Later entries are sent straight
            // away.
            if (execScheduleSetIdx == 0) {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setTimeMaster(selectNodeInfo);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        execSaveSchedule(scheduleModel);
                    }
                }, waitMinMillis);
            } else {
                execSaveSchedule(scheduleModel);
            }

        } else {
            // After the last entry is acknowledged, the database is written and the next queued
            // task runs.
            scheduleFinishWork();
            workTaskIdx++;
            execWorkTask();
        }
    }

    /**
     * Sends the command through selectNodeInfo; the reply is routed to scheduleProcessMsg. With no
     * server present, nothing is sent and no reply will come.
     */
    private void execSaveSchedule(ScheduleModel scheduleModel) {
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSaveSchedule(message -> EditGroupScheduleFragment.this.scheduleProcessMsg(message), selectNodeInfo, scheduleModel);
        }
    }

    /**
     * Add mode inserts the schedule and then reads the last record to get its stored id. A detail
     * row is added for each device covered by each entry, unless an identical row (same action,
     * device, slot, scene and group address) already exists.
     */
    private void scheduleFinishWork() {
        nowModelAction = "";
        if (this.actionType == 0) {
            sceneScheduleDao.insert(sceneScheduleData);
            SceneScheduleModel dataSceneSchedule = sceneScheduleDao.findLastRecord();
            if (dataSceneSchedule != null) {
                for (int i = 0; i < scheduleSetList.size(); i++) {
                    if (scheduleSetList.get(i).getGroupAddress() > 0) {
                        List<BaseDeviceModel> baseDeviceModelList = queryGroupDevices(scheduleSetList.get(i).getGroupAddress());
                        if (baseDeviceModelList.size() > 0) {
                            for (int j = 0; j < baseDeviceModelList.size(); j++) {
                                BaseDeviceModel baseDeviceModel = baseDeviceModelList.get(j);
                                SceneScheduleDetailModel dataDetail = sceneScheduleDao.findScheduleDtlData(mAction, baseDeviceModel.getUnicastAddress(), scheduleSetList.get(i).getScheduleNum(),
                                        scheduleSetList.get(i).getSceneNum(), groupsModel.getUnicastAddress());
                                if (dataDetail == null) {
                                    // Create scheduleDetail
                                    dataDetail = new SceneScheduleDetailModel();
                                    dataDetail.setSceneNum(scheduleSetList.get(i).getSceneNum());
                                    dataDetail.setScheduleId(dataSceneSchedule.getId());
                                    dataDetail.setScheduleNum(scheduleSetList.get(i).getScheduleNum());
                                    dataDetail.setSingleAddress(baseDeviceModel.getUnicastAddress());
                                    dataDetail.setAction(scheduleSetList.get(i).getAction());
                                    dataDetail.setGroupAddress(groupsModel.getUnicastAddress());
                                    sceneScheduleDao.insertSceneScheduleDetail(dataDetail);
                                }
                            }
                        }
                    } else {
                        SceneScheduleDetailModel dataDetail = sceneScheduleDao.findScheduleDtlData(mAction, scheduleSetList.get(i).getSingleAddress(), scheduleSetList.get(i).getScheduleNum(),
                                scheduleSetList.get(i).getSceneNum(), groupsModel.getUnicastAddress());
                        if (dataDetail == null) {
                            // Create scheduleDetail
                            dataDetail = new SceneScheduleDetailModel();
                            dataDetail.setSceneNum(scheduleSetList.get(i).getSceneNum());
                            dataDetail.setScheduleId(dataSceneSchedule.getId());
                            dataDetail.setScheduleNum(scheduleSetList.get(i).getScheduleNum());
                            dataDetail.setSingleAddress(scheduleSetList.get(i).getSingleAddress());
                            dataDetail.setAction(scheduleSetList.get(i).getAction());
                            dataDetail.setGroupAddress(groupsModel.getUnicastAddress());
                            sceneScheduleDao.insertSceneScheduleDetail(dataDetail);
                        }
                    }
                }
            }
        } else if (this.actionType == 1) {
            // Edit mode updates the schedule, drops all its detail rows, and rebuilds them from
            // the entries just written, so slots that moved in this save end up only at their new
            // numbers.
            sceneScheduleDao.update(sceneScheduleData);

            sceneScheduleDao.deleteSceneScheduleDetailByScheduleId(sceneScheduleData.getId());
            for (int i = 0; i < scheduleSetList.size(); i++) {
                if (scheduleSetList.get(i).getGroupAddress() > 0) {
                    List<BaseDeviceModel> baseDeviceModelList = queryGroupDevices(scheduleSetList.get(i).getGroupAddress());
                    if (baseDeviceModelList.size() > 0) {
                        for (int j = 0; j < baseDeviceModelList.size(); j++) {
                            BaseDeviceModel baseDeviceModel = baseDeviceModelList.get(j);
                            SceneScheduleDetailModel dataDetail = sceneScheduleDao.findScheduleDtlData(mAction, baseDeviceModel.getUnicastAddress(), scheduleSetList.get(i).getScheduleNum(),
                                    scheduleSetList.get(i).getSceneNum(), groupsModel.getUnicastAddress());
                            if (dataDetail == null) {
                                // Create scheduleDetail
                                dataDetail = new SceneScheduleDetailModel();
                                dataDetail.setSceneNum(scheduleSetList.get(i).getSceneNum());
                                dataDetail.setScheduleId(sceneScheduleData.getId());
                                dataDetail.setScheduleNum(scheduleSetList.get(i).getScheduleNum());
                                dataDetail.setSingleAddress(baseDeviceModel.getUnicastAddress());
                                dataDetail.setAction(scheduleSetList.get(i).getAction());
                                dataDetail.setGroupAddress(groupsModel.getUnicastAddress());
                                sceneScheduleDao.insertSceneScheduleDetail(dataDetail);
                            }
                        }
                    }
                } else {
                    SceneScheduleDetailModel dataDetail = sceneScheduleDao.findScheduleDtlData(mAction, scheduleSetList.get(i).getSingleAddress(), scheduleSetList.get(i).getScheduleNum(),
                            scheduleSetList.get(i).getSceneNum(), groupsModel.getUnicastAddress());
                    if (dataDetail == null) {
                        // Create scheduleDetail
                        dataDetail = new SceneScheduleDetailModel();
                        dataDetail.setSceneNum(scheduleSetList.get(i).getSceneNum());
                        dataDetail.setScheduleId(sceneScheduleData.getId());
                        dataDetail.setScheduleNum(scheduleSetList.get(i).getScheduleNum());
                        dataDetail.setSingleAddress(scheduleSetList.get(i).getSingleAddress());
                        dataDetail.setAction(scheduleSetList.get(i).getAction());
                        dataDetail.setGroupAddress(groupsModel.getUnicastAddress());
                        sceneScheduleDao.insertSceneScheduleDetail(dataDetail);
                    }
                }
            }
        }
        GlobalClass.myLoge(TAG, "ScheduleFinish");
    }

    /**
     * Needs a proxy connection. If the schedule has a group slot, one group delete is sent;
     * otherwise one delete is sent per stored row. With no rows at all, the database records are
     * removed directly and the screen closes.
     */
    public void delSchedule() {
        if (GlobalClass.isConnectedMeshToProxy) {
            this.myActivity.showWaiting(true);
            delScheduleSetList.clear();
            oldSceneScheduleDetails = findOldSceneScheduleDetail();

            ScheduleSetModel scheduleSetModel;
            int scheduleNum = getOldGroupScheduleNum(groupsModel.getUnicastAddress());
            if (scheduleNum > -1) {
                scheduleSetModel = setupDelScheduleByGroup(groupsModel.getUnicastAddress(), scheduleNum);
                delScheduleSetList.add(scheduleSetModel);
            } else {
                for (int i = 0; i < oldSceneScheduleDetails.size(); i++) {
                    scheduleSetModel = setupDelScheduleBySingleDevice(oldSceneScheduleDetails.get(i).getSingleAddress(), oldSceneScheduleDetails.get(i).getScheduleNum());
                    delScheduleSetList.add(scheduleSetModel);
                }
            }

            // Marks a delete job, so execScheduleDel removes the database rows once every node
            // delete is acknowledged.
            lastSceneScheduleJobType = "BatchDel";
            if (delScheduleSetList.size() > 0) {
                workTaskList.clear();
                workTaskList.add("delScheduleSet");
                workTaskIdx = 0;
                workTaskCount = workTaskList.size();
                execWorkTask();
            } else {
                nowModelAction = "";
                sceneScheduleDao.deleteSceneScheduleDetailByScheduleId(sceneScheduleData.getId());
                sceneScheduleDao.deleteSceneScheduleById(sceneScheduleData.getId());
                execEndProc();
            }
        } else {
            UtilsDialog.showMessage(this.myActivity, myActivity.getString(R.string.alert_tip_title), this.myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Sends one delete per call, advanced by scheduleProcessMsg. Every field but the slot and
     * address is zero, with action 15. Target selection follows the same group-or-single rule as
     * execScheduleSet.
     */
    private void execScheduleDel() {
        if (execScheduleDelIdx < totalScheduleDelCount) {
            ScheduleSetModel scheduleSetModel = delScheduleSetList.get(execScheduleDelIdx);

            ScheduleModel scheduleModel = new ScheduleModel();
            scheduleModel.setId(execScheduleDelIdx);
            scheduleModel.setmSceneNumber(0);
            scheduleModel.setmBtTransTime(0);
            scheduleModel.setmBtTransSteps(0);
            scheduleModel.setmCtTransTime(0);
            scheduleModel.setmCtTransSteps(0);
            scheduleModel.setmAction(15);

            scheduleModel.setmWeek(0);
            scheduleModel.setmSecond(0);
            scheduleModel.setmMinute(0);
            scheduleModel.setmHour(0);
            scheduleModel.setmDay(0);
            scheduleModel.setmMonth(0);
            scheduleModel.setmYear(0);

            scheduleModel.setmIndex(scheduleSetModel.getScheduleNum());

            if (scheduleSetModel.getGroupAddress() > 0) {
                selectNodeInfo = findMaxLevelNode();
                scheduleModel.setCustomAddress(scheduleSetModel.getGroupAddress());
            } else {
                selectNodeInfo = findNodeInfo(scheduleSetModel.getSingleAddress());
                scheduleModel.setCustomAddress(0);
            }

            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDelSchedule(message -> EditGroupScheduleFragment.this.scheduleProcessMsg(message), selectNodeInfo, scheduleModel);
            }
        } else {
            // For a delete job the rows are removed only after all node deletes succeed; a failed
            // reply stops before this point and leaves them stored.
            if (lastSceneScheduleJobType.equalsIgnoreCase("BatchDel")) {
                nowModelAction = "";
                sceneScheduleDao.deleteSceneScheduleDetailByScheduleId(sceneScheduleData.getId());
                sceneScheduleDao.deleteSceneScheduleById(sceneScheduleData.getId());
            }
            workTaskIdx++;
            execWorkTask();
        }
    }

    /**
     * A successful reply advances whichever chain its action names; a reply with any other action
     * advances neither. A failed reply does not change nowModelAction, shows the error and stops
     * the chain.
     */
    private void scheduleProcessMsg(LsbuSettingStatusMessage message) {
        if (message.isStatus()) {
            nowModelAction = message.getAction();
            if (nowModelAction.equalsIgnoreCase("SaveSchedule")) {
                execScheduleSetIdx++;
                execScheduleSet();
            } else if (nowModelAction.equalsIgnoreCase("DelSchedule")) {
                execScheduleDelIdx++;
                execScheduleDel();
            }
        } else {
            showDialog();
        }
    }

    /**
     * Calls execSetTime, then after waitMinMillis (500 ms) hides the waiting indicator and leaves the
     * editor. Both successful paths end here; a failed status does not.
     */
    public void execEndProc() {
        GlobalClass.myLoge(TAG, "execEndProc");
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.execSetTime();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myActivity.showWaiting(false);
                btnBackAction();
            }
        }, waitMinMillis);
    }

    /**
     * Posts to the UI thread because replies may arrive on another thread. Hides the waiting
     * indicator and shows a save or delete failure title chosen from nowModelAction; the title is
     * empty when neither applies.
     */
    private void showDialog() {
        GlobalClass.myLoge(TAG, "showDialog");
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (myActivity != null) {
                        myActivity.showWaiting(false);
                        String str_title = "";
                        if (nowModelAction.equals("SaveSchedule")) {
                            str_title = myActivity.getString(R.string.schedule_add_fail);
                        }
                        if (nowModelAction.equals("DelSchedule")) {
                            str_title = myActivity.getString(R.string.schedule_del_fail);
                        }
                        UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), str_title, getString(R.string.btn_ok_txt));
                    }
                } catch (Exception ex) {
                    GlobalClass.myLoge(TAG, "showDialog error");
                }
            }
        });
    }

    /**
     * Maps a display slot to a repeat-string index: 0 to 0, 1 to 6, 2 to 5, 3 to 4, 4 to 3, 5 to 2
     * and 6 to 1. Applying it twice gives back the original value, and any value outside 0 to 6
     * maps to 0.
     */
    private int weekIndexChange(int week) {
        int weekIndex = 0;
        switch (week) {
            case 0:
                weekIndex = 0;
                break;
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
                break;
        }
        return weekIndex;
    }

}
