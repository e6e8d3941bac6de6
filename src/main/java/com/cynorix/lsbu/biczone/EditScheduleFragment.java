/*
 * Edits or creates one schedule entry for a single node, found by its unicast address and a slot
 * index, and sends it to the node before storing it locally. The fragment arguments fill a set of
 * int fields, such as action, week bitmask, hour and minute. The spinner, the day toggles and the
 * time picker then change those fields in place, and keep the local header model and its detail
 * row in step with them. A save or delete goes out through the view command manager of
 * GlobalClass.nowLsbuWebServer. Only a success status in its callback makes lastWork write the
 * change to the local database and return to the schedule list.
 */
package com.cynorix.lsbu.biczone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleModel;
import com.cynorix.lsbu.biczone.database.Model.ScheduleModel;
import com.cynorix.lsbu.biczone.database.Model.TimeActionType;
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

/**
 * Clicks on the back, save and delete buttons all reach the onClick switch below, because the
 * fragment registers itself as their listener in onCreateView.
 */
public class EditScheduleFragment extends Fragment implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    /**
     * Taken from requireActivity() in onAttach. It is used for strings, drawables, text sizing,
     * dialogs, the progress indicator and fragment transactions.
     */
    private BaseActivity myActivity;
    /**
     * The application instance from MeshApplication, not the activity. Use it only for colours and
     * the DAO, which do not need an activity context.
     */
    private Context myContext;

    private SceneScheduleDao sceneScheduleDao;

    /**
     * Bound to the looper of the thread that constructs the fragment. It runs the 1000 ms delay
     * before a save and the 500 ms delay before navigating back. It is also handed to the view
     * command manager calls.
     */
    private Handler mHandler = new Handler();

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.sp_action_type)
    MaterialSpinner spActionType;

    @BindView(R.id.tv_schedule_name_title)
    TextView tvScheduleNameTitle;
    @BindView(R.id.tv_schedule_name)
    TextView tvScheduleName;

    @BindView(R.id.tv_on_off_title)
    TextView tvOnOffTitle;

    @BindView(R.id.rl_picker_day)
    ConstraintLayout rlPickerDay;

    @BindView(R.id.tv_start_time_title)
    TextView tvStartTimeTitle;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;

    @BindView(R.id.btn_save_schedule)
    Button btnSaveSchedule;
    @BindView(R.id.btn_del_schedule)
    Button btnDelSchedule;

    /**
     * The local header row (name, start time string, repeat-weekly string, action). initView
     * either builds it fresh or loads it from the DAO, and it must not be null before any click
     * handler that reads it runs.
     */
    private SceneScheduleModel scheduleModel;
    /**
     * The detail row linking the schedule to this node address and slot index. The action spinner
     * updates its action directly, and lastWork inserts, updates or deletes it together with the
     * header.
     */
    private SceneScheduleDetailModel scheduleDtlData;

    /**
     * Stays null if GlobalClass.nowLsbuWebServer was null when the view was created. It is passed
     * unchanged to the save and delete commands.
     */
    private NodeInfo selectNodeInfo;
    /**
     * Rebuilt by createScheduleData from the current int fields just before each save or delete
     * command, so it always reflects the latest edits.
     */
    private ScheduleModel selectScheduleData;

    /**
     * Read from the arguments in onCreateView. It keys the node lookup, the detail row and the
     * schedule list shown on return.
     */
    private int unicastAddress = 0;

    /**
     * Copied from the arguments. mAction, mWeek, mHour and mMinute are then changed by the UI.
     * mHour or mMinute may hold -1 for the "any hour" and "random minute" modes chosen in the time
     * picker. A mScheduleId of 0 marks a new schedule.
     */
    private int mScheduleId,mSceneNumber,mBtTransTime,mBtTransSteps,mCtTransTime,mCtTransSteps,mAction,mWeek,mSecond,mMinute,mHour,mDay,mMonth,mYear,mIndex;

    /**
     * One flag per character of the seven-digit binary week string, where 1 means the day is
     * selected. It is indexed by string position, not by day index, so always go through
     * weekIndexChange when starting from a day.
     */
    private int[] mWeekArray = new int[7];
    /**
     * Display names indexed by day index 0..6, filled from the schedule_day0..6 strings in
     * onCreateView.
     */
    private String[] dayName = new String[7];

    /**
     * Packs every schedule value into the argument Bundle under keys that match the field names.
     * The getters below read them back, so these values survive fragment re-creation.
     */
    public static EditScheduleFragment newInstance(int unicastAddress, int mScheduleId, int mSceneNumber, int mBtTransTime, int mBtTransSteps, int mCtTransTime, int mCtTransSteps, int mAction, int mWeek, int mSecond, int mMinute, int mHour, int mDay, int mMonth, int mYear, int mIndex) {
        EditScheduleFragment fragment = new EditScheduleFragment();

        Bundle args = new Bundle();
        args.putInt("unicastAddress", unicastAddress);
        args.putInt("mScheduleId", mScheduleId);
        args.putInt("mSceneNumber", mSceneNumber);
        args.putInt("mBtTransTime", mBtTransTime);
        args.putInt("mBtTransSteps", mBtTransSteps);
        args.putInt("mCtTransTime", mCtTransTime);
        args.putInt("mCtTransSteps", mCtTransSteps);
        args.putInt("mAction", mAction);
        args.putInt("mWeek", mWeek);
        args.putInt("mSecond", mSecond);
        args.putInt("mMinute", mMinute);
        args.putInt("mHour", mHour);
        args.putInt("mDay", mDay);
        args.putInt("mMonth", mMonth);
        args.putInt("mYear", mYear);
        args.putInt("mIndex", mIndex);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Each getter reads one argument with a fallback of 0 when the key is absent. getArguments()
     * must be non-null, which holds for instances made through newInstance.
     */
    public int getUnicastAddress(){
        return getArguments().getInt("unicastAddress", 0);
    }

    public int getScheduleId(){
        return getArguments().getInt("mScheduleId", 0);
    }

    public int getSceneNumber(){
        return getArguments().getInt("mSceneNumber", 0);
    }

    public int getBtTransTime(){
        return getArguments().getInt("mBtTransTime", 0);
    }

    public int getBtTransSteps(){
        return getArguments().getInt("mBtTransSteps", 0);
    }

    public int getCtTransTime(){
        return getArguments().getInt("mCtTransTime", 0);
    }

    public int getCtTransSteps(){
        return getArguments().getInt("mCtTransSteps", 0);
    }

    public int getAction(){
        return getArguments().getInt("mAction", 0);
    }

    public int getWeek(){
        return getArguments().getInt("mWeek", 0);
    }

    public int getSecond(){
        return getArguments().getInt("mSecond", 0);
    }

    public int getMinute(){
        return getArguments().getInt("mMinute", 0);
    }

    public int getHour(){
        return getArguments().getInt("mHour", 0);
    }

    public int getDay(){
        return getArguments().getInt("mDay", 0);
    }

    public int getMonth(){
        return getArguments().getInt("mMonth", 0);
    }

    /**
     * Unlike the other getters, the fallback here is 100 rather than 0.
     */
    public int getYear(){
        return getArguments().getInt("mYear", 100);
    }

    public int getIndex(){
        return getArguments().getInt("mIndex", 0);
    }

    /**
     * Runs before onCreateView, so myActivity and myContext are ready for view setup. The cast
     * requires the host activity to be a BaseActivity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        myActivity = (BaseActivity)requireActivity();
        myContext = MeshApplication.getInstance();
    }

    /**
     * Reads the arguments into fields and sizes the text. It then fills the action spinner, builds
     * the seven day toggles and chains them across rlPickerDay. The models are not built here;
     * initView does that after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_edit_schedule, container, false);
        ButterKnife.bind(this, view);

        // The node lookup is skipped when no server object exists, leaving selectNodeInfo null.
        unicastAddress = getUnicastAddress();
        if (GlobalClass.nowLsbuWebServer != null) {
            selectNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(unicastAddress);
        }

        mScheduleId = getScheduleId();
        mSceneNumber = getSceneNumber();
        mBtTransTime = getBtTransTime();
        mBtTransSteps = getBtTransSteps();
        mCtTransTime = getCtTransTime();
        mCtTransSteps = getCtTransSteps();
        mAction = getAction();
        mWeek = getWeek();
        mSecond = getSecond();
        mMinute = getMinute();
        mHour = getHour();
        mDay = getDay();
        mMonth = getMonth();
        mYear = getYear();
        mIndex = getIndex();

        GlobalClass.myLoge(TAG,"mSceneNumber:"+mSceneNumber);
        GlobalClass.myLoge(TAG,"mBtTransTime:"+mBtTransTime);
        GlobalClass.myLoge(TAG,"mBtTransSteps:"+mBtTransSteps);
        GlobalClass.myLoge(TAG,"mCtTransTime:"+mCtTransTime);
        GlobalClass.myLoge(TAG,"mCtTransSteps:"+mCtTransSteps);
        GlobalClass.myLoge(TAG,"mAction:"+mAction);
        GlobalClass.myLoge(TAG,"mWeek:"+mWeek);
        GlobalClass.myLoge(TAG,"mSecond:"+mSecond);
        GlobalClass.myLoge(TAG,"mMinute:"+mMinute);
        GlobalClass.myLoge(TAG,"mHour:"+mHour);
        GlobalClass.myLoge(TAG,"mDay:"+mDay);
        GlobalClass.myLoge(TAG,"mMonth:"+mMonth);
        GlobalClass.myLoge(TAG,"mYear:"+mYear);
        GlobalClass.myLoge(TAG,"mIndex:"+mIndex);

        tvTitle.setText(getString(R.string.schedule_title));

        // Tablet mode uses smaller ratio-scaled sizes, for example 16 instead of 20 for the form
        // rows.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));

            myActivity.setTextSize(tvScheduleNameTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvScheduleName, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvOnOffTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(spActionType, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvStartTimeTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvStartTime, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnSaveSchedule, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnDelSchedule, GlobalClass.RatioX(14));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));

            myActivity.setTextSize(tvScheduleNameTitle, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvScheduleName, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvOnOffTitle, GlobalClass.RatioX(20));
            myActivity.setTextSize(spActionType, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvStartTimeTitle, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvStartTime, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnSaveSchedule, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnDelSchedule, GlobalClass.RatioX(20));
        }
        btnBack.setOnClickListener(this);

        // Spinner position i corresponds to timeActionTypes.get(i). The loop selects the entry
        // whose value equals mAction; if several matched, the last would win. If none matches,
        // position 0 (turnOffAction) stays selected. For example, mAction equal to the value of
        // lightLcOn selects position 3.
        List<String> names = new ArrayList<>();
        int defautAction = 0;
        for (int i = 0; i < timeActionTypes.size(); i++) {
            names.add(timeActionTypes.get(i).title());
            if (timeActionTypes.get(i).value() == mAction) {
                defautAction = i;
            }
        }
        spActionType.setItems(names);
        spActionType.setSelectedIndex(defautAction);
        spActionType.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spActionType.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spActionType.setGravity(Gravity.CENTER);

        // Writes the chosen action into both mAction, used for the command, and scheduleDtlData,
        // used for the local save. scheduleDtlData is only assigned in initView, which runs after
        // this method, so the listener depends on that order.
        spActionType.setOnItemSelectedListener((view1, position, id, item) ->{
            mAction = timeActionTypes.get(position).value();
            scheduleDtlData.setAction(timeActionTypes.get(position).value());

        });

        // Default name plus a two-digit, one-based slot. For example, mIndex 0 gives the suffix
        // "_01" and mIndex 9 gives "_10".
        String nodescheduleName = myActivity.getString(R.string.schedule_name_default)+"_"+String.format(Locale.getDefault(),"%02d", mIndex + 1);
        tvScheduleName.setText(nodescheduleName);

        tvStartTime.setClickable(true);
        tvStartTime.setOnClickListener((view0 -> {
            showTimePicker();
        }));

        dayName[0] = getString(R.string.schedule_day0);
        dayName[1] = getString(R.string.schedule_day1);
        dayName[2] = getString(R.string.schedule_day2);
        dayName[3] = getString(R.string.schedule_day3);
        dayName[4] = getString(R.string.schedule_day4);
        dayName[5] = getString(R.string.schedule_day5);
        dayName[6] = getString(R.string.schedule_day6);

        // Turns the bitmask into a zero-padded seven-digit binary string by formatting the binary
        // digits as a decimal number. For example, mWeek 5 gives "101", which becomes "0000101".
        // Position 0 holds the bit with value 64 and position 6 the bit with value 1.
        String str_mWeek = String.format(Locale.getDefault(),"%07d",new BigInteger(Integer.toBinaryString(mWeek)));
        List<RelativeLayout> widgets = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(myActivity);
            relativeLayout.setId(View.generateViewId());
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // The tag holds the day index 0..6, which the click listener reads to find this day's
            // flag again.
            relativeLayout.setTag(i);
            relativeLayout.setClickable(true);

            TextView textView = new TextView(myActivity);
            textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setText(dayName[i]);
            textView.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
            myActivity.setTextSize(textView, GlobalClass.RatioX(12));
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            GlobalClass.myLoge(TAG,"str_mWeek:"+str_mWeek);

            // position of this day inside the binary week string
            int myindex = weekIndexChange(i);

            // Example with str_mWeek "0000101": day 1 maps to position 6 and day 3 to position 4,
            // so those two toggles start on and the others start off. The flag is stored at the
            // string position.
            String str_tmp_mWeek = str_mWeek.substring(myindex,myindex+1);
            if (str_tmp_mWeek.equalsIgnoreCase("1")) {
                mWeekArray[myindex] = 1;
                relativeLayout.setBackground(ContextCompat.getDrawable(myActivity, R.drawable.schedule_day_border_on));
                textView.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
            } else {
                mWeekArray[myindex] = 0;
                relativeLayout.setBackground(ContextCompat.getDrawable(myActivity, R.drawable.schedule_day_border_off));
                textView.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
            }

            relativeLayout.addView(textView);
            // Toggles the flag for this day and swaps the border drawable. It then rebuilds the
            // week string from all seven flags in position order and writes it to the header
            // model. It also reparses it as base 2 into mWeek, so the string and the bitmask stay
            // equal.
            relativeLayout.setOnClickListener(view1 -> {
                RelativeLayout view2 = (RelativeLayout) view1;
                int index =  (int)view2.getTag();
                GlobalClass.myLoge(TAG+"setOnClickListener", "onClick:" + index);
                if (mWeekArray[weekIndexChange(index)] == 0) {
                    mWeekArray[weekIndexChange(index)] = 1;
                    view2.setBackground(ContextCompat.getDrawable(myActivity, R.drawable.schedule_day_border_on));
                    TextView textView2 = (TextView) view2.getChildAt(0);
                    textView2.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
                } else {
                    mWeekArray[weekIndexChange(index)] = 0;
                    view2.setBackground(ContextCompat.getDrawable(myActivity, R.drawable.schedule_day_border_off));
                    TextView textView2 = (TextView) view2.getChildAt(0);
                    textView2.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
                }

                // Example: flags [1,0,0,0,0,0,1] produce "1000001", which Integer.parseInt with
                // radix 2 turns into 65.
                String sWeek = "";
                for (int w = 0; w < 7; w++) {
                    if (mWeekArray[w] == 1) {
                        sWeek = sWeek + "1";
                    } else {
                        sWeek = sWeek + "0";
                    }
                }
                // scheduleModel is set in initView, which has run by the time any user click can
                // reach this listener.
                scheduleModel.setRepeatWeekly(sWeek);
                mWeek = Integer.parseInt(sWeek, 2);

            });

            widgets.add(relativeLayout);
            rlPickerDay.addView(relativeLayout);
        }

        // Chains the seven toggles horizontally. Each is square ("w,1:1") and 13% of the parent
        // width, and pinned top and bottom with a margin of 8. The first toggle attaches to the
        // parent start, the last to the parent end, and each middle one sits between its
        // neighbours. The loop needs at least two widgets because index 0 reads index 1.
        for (int i = 0; i < widgets.size(); i++) {
            RelativeLayout relativeLayout = widgets.get(i);
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning the current layout state each time keeps the constraints applied for earlier
            // toggles when this set is applied.
            constraintSet.clone(rlPickerDay);

            constraintSet.constrainWidth(relativeLayout.getId(), ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.constrainHeight(relativeLayout.getId(), ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.constrainPercentWidth(relativeLayout.getId(), 0.13f);
            constraintSet.setDimensionRatio(relativeLayout.getId(), "w,1:1");

            constraintSet.connect(relativeLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 8);
            constraintSet.connect(relativeLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 8);

            if (i == 0) {
                RelativeLayout targetRelativeLayout = widgets.get(i + 1);
                constraintSet.connect(relativeLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
                constraintSet.connect(relativeLayout.getId(), ConstraintSet.END, targetRelativeLayout.getId(), ConstraintSet.START, 0);
            } else if (i == widgets.size() - 1) {
                RelativeLayout targetRelativeLayout = widgets.get(i - 1);
                constraintSet.connect(relativeLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
                constraintSet.connect(relativeLayout.getId(), ConstraintSet.START, targetRelativeLayout.getId(), ConstraintSet.END, 0);
            } else {
                RelativeLayout targetRelativeLayout = widgets.get(i - 1);
                RelativeLayout targetRelativeLayout1 = widgets.get(i + 1);
                constraintSet.connect(relativeLayout.getId(), ConstraintSet.START, targetRelativeLayout.getId(), ConstraintSet.END, 0);
                constraintSet.connect(relativeLayout.getId(), ConstraintSet.END, targetRelativeLayout1.getId(), ConstraintSet.START, 0);
            }

            constraintSet.applyTo(rlPickerDay);
        }

        // Both buttons report to onClick; the delete button's visibility is set later in initView.
        btnSaveSchedule.setTypeface(myActivity.microsoftJhengHeiBold);
        btnSaveSchedule.setOnClickListener(this);
        btnDelSchedule.setTypeface(myActivity.microsoftJhengHeiBold);
        btnDelSchedule.setOnClickListener(this);
        return view;
    }

    /**
     * The order of this list fixes the spinner positions. Reordering it changes which action a
     * stored spinner index maps to, but not the stored mAction values.
     */
    private List<TimeActionType> timeActionTypes = Arrays.asList(
            TimeActionType.turnOffAction,
            TimeActionType.turnOnAction,
            TimeActionType.lightLcOff,
            TimeActionType.lightLcOn,
            TimeActionType.lightLcOnPirOnly,
            TimeActionType.lightLcOnLuxOnly,
            TimeActionType.lightLcOnPirLuxTimeoutRecovery,
            TimeActionType.lightLcOnPirTimeoutRecovery,
            TimeActionType.lightLcOnLuxTimeoutRecovery
    );

    /**
     * Opens a two-column picker of hours 00..23 and minutes 00..59 with three segments. Segment 0
     * is a fixed time, segment 1 is "any hour" at a minute, and segment 2 is a chosen hour with a
     * random minute. The result is written back as a start-time string and as mHour and mMinute.
     */
    private void showTimePicker(){
        ArrayList<String> firstArray = new ArrayList<>();
        for (int i=0;i<=23;i++){
            firstArray.add(DateUtils.fillZero(i));
        }
        ArrayList<String> secondArray = new ArrayList<>();
        for (int i=0;i<=59;i++){
            secondArray.add(DateUtils.fillZero(i));
        }

        ScheduleTimePicker picker = new ScheduleTimePicker(myActivity, firstArray, secondArray);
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
        picker.setDividerColor( ContextCompat.getColor(myContext, R.color.colorC7CBD1));
        picker.setShadowColor(ContextCompat.getColor(myContext, R.color.colorC7CBD1), 200);
        picker.setTextColor(Color.BLACK);
        picker.setTitleText("");
        picker.setContentPadding(10, 8);
        picker.setUseWeight(true);
        picker.setFirstLabel(myActivity.getString(R.string.edit_scenes_randomMin_title),":");
        picker.setSecondLabel(myActivity.getString(R.string.edit_scenes_anyHour_label),myActivity.getString(R.string.trans_time_mins));
        // The current start-time string seeds the picker and also selects the starting segment
        // below.
        picker.setDefaultValue(scheduleModel.getStartTime());

        // The "-1:" check runs first. For example, "-1:15" opens segment 1, "05:-1" opens segment
        // 2, and "07:30" opens segment 0.
        if (scheduleModel.getStartTime().contains("-1:")){//anyHour 15mins
            picker.setSegmentedPosition(1);
        }else if (scheduleModel.getStartTime().contains(":-1")){//05:randomMin
            picker.setSegmentedPosition(2);
        }else {
            picker.setSegmentedPosition(0);
        }
        // The two indexes select strings from the arrays above, and the segment type picks the
        // encoding. For example, indexes 7 and 30 store "07:30" in segment 0, "-1:30" with mHour
        // -1 in segment 1, and "07:-1" with mMinute -1 in segment 2.
        picker.setOnPickListener((selectedFirstIndex, selectedSecondIndex, segmentedType) -> {
            GlobalClass.myLoge(TAG, firstArray.get(selectedFirstIndex)+":"+secondArray.get(selectedSecondIndex));
            String startTime = "";
            if (segmentedType == 0){
                startTime = firstArray.get(selectedFirstIndex)+":"+secondArray.get(selectedSecondIndex);
                tvStartTime.setText(startTime);
                mHour = Integer.parseInt(firstArray.get(selectedFirstIndex));
                mMinute = Integer.parseInt(secondArray.get(selectedSecondIndex));
            }else if (segmentedType == 1){
//               anyHour 15mins = -1:15
                startTime = "-1:"+secondArray.get(selectedSecondIndex);
                // The display text differs from the stored "-1:MM" form. Only the stored form is
                // parsed by the checks in initView, onClick and this picker.
                String displayTime = myActivity.getString(R.string.edit_scenes_anyHour_title)+secondArray.get(selectedSecondIndex)+myActivity.getString(R.string.trans_time_mins);
                tvStartTime.setText(displayTime);
                mHour = -1;
                mMinute = Integer.parseInt(secondArray.get(selectedSecondIndex));
            }else if (segmentedType == 2){
//                05:randomMin = 05:-1
                startTime = firstArray.get(selectedFirstIndex)+":"+ "-1";
                String displayTime = firstArray.get(selectedFirstIndex)+myActivity.getString(R.string.edit_scenes_randomMin_title);
                tvStartTime.setText(displayTime);
                mHour = Integer.parseInt(firstArray.get(selectedFirstIndex));
                mMinute = -1;
            }

            // This is the only place an edited time reaches the header model. The command uses
            // mHour and mMinute instead.
            scheduleModel.setStartTime(startTime);
        });
        picker.show();
    }

    /**
     * initView has to run here, after onCreateView has bound the views and read the arguments,
     * because it uses mScheduleId, mIndex, mWeek and tvScheduleName.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Builds the two local models. For a new schedule (mScheduleId 0) they come from the arguments
     * and delete is hidden. For an existing one, the detail row is looked up by address, slot and
     * 0, and its header by the detail's schedule id. Then the start-time label is shown.
     */
    private void initView() {
        GlobalClass.myLoge(TAG,TAG+"_initView");
        sceneScheduleDao = new SceneScheduleDao(myContext);
        if (mScheduleId == 0) {
            btnDelSchedule.setVisibility(View.GONE);
            scheduleModel = new SceneScheduleModel();
            scheduleModel.setSceneNum(0);
            scheduleModel.setScheduleName(tvScheduleName.getText().toString());
            // For example, mHour 7 and mMinute 5 give "07:05". A -1 argument would give "-1" in
            // the string, which matches the special forms checked below.
            String time = String.format(Locale.getDefault(),"%02d", mHour)+":"+String.format(Locale.getDefault(),"%02d", mMinute);
            scheduleModel.setStartTime(time);
            String str_mWeek = String.format(Locale.getDefault(),"%07d",new BigInteger(Integer.toBinaryString(mWeek)));
            scheduleModel.setRepeatWeekly(str_mWeek);
            scheduleModel.setAction(mAction);

            scheduleDtlData = new SceneScheduleDetailModel();
            scheduleDtlData.setSceneNum(0);
            scheduleDtlData.setScheduleNum(mIndex);
            scheduleDtlData.setSingleAddress(unicastAddress);
            scheduleDtlData.setAction(mAction);
        }else {
            btnDelSchedule.setVisibility(View.VISIBLE);
            // Assumes a detail row exists for this address and slot. The header is then found
            // through the id that row stores.
            scheduleDtlData = sceneScheduleDao.findScheduleDtlData(unicastAddress,mIndex,0);
            scheduleModel = sceneScheduleDao.findWithID(scheduleDtlData.getScheduleId());
        }

        // Clears any earlier save or delete marker before the user acts.
        nowModelAction = "";

        // Turns the stored "-1:MM" and "HH:-1" forms into readable text. For example, "-1:15"
        // shows the any-hour title followed by 15 and the minutes label. Plain "HH:MM" is shown as
        // it is.
        String startTime = scheduleModel.getStartTime();
        if (scheduleModel.getStartTime().contains("-1:")){//anyHour 15mins
            String minutes = scheduleModel.getStartTime().replace("-1:","");
            startTime = myActivity.getString(R.string.edit_scenes_anyHour_title)+minutes+myActivity.getString(R.string.trans_time_mins);
        }else if (scheduleModel.getStartTime().contains(":-1")){//05:randomMin
            startTime = scheduleModel.getStartTime().replace(":-1","")+myActivity.getString(R.string.edit_scenes_randomMin_title);
        }
        tvStartTime.setText(startTime);
    }

    /**
     * Save validates that at least one day is selected, then asks for confirmation before
     * saveschedule. Delete asks for confirmation before delschedule. Back navigates without saving
     * anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save_schedule:
                GlobalClass.myLoge(TAG+"btn_save_schedule", "btn_save_schedule");
                int numberOfActive = 0;
                String dateTxt = "";
                // Walks days in display order, reading each flag through weekIndexChange. It
                // collects the selected day names, each followed by a space, and counts them.
                for (int i = 0; i< dayName.length; i++){
                    if (mWeekArray[weekIndexChange(i)] == 1) {
                        dateTxt += dayName[i] + " ";
                        numberOfActive++;
                    }
                }

                // With no day selected an error dialog is shown and nothing is sent.
                if (numberOfActive == 0) {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_save_schedule_title),
                            myActivity.getString(R.string.alert_save_schedule_err_noselected),
                            myActivity.getString(R.string.btn_ok_txt));
                    return;
                }

                //anyHour 15mins
                //05:randomMin
                String startTime = scheduleModel.getStartTime();
                if (scheduleModel.getStartTime().contains("-1:")){//anyHour 15mins
                    String minutes = scheduleModel.getStartTime().replace("-1:","");
                    startTime = myActivity.getString(R.string.edit_scenes_anyHour_title)+minutes+myActivity.getString(R.string.trans_time_mins);
                }else if (scheduleModel.getStartTime().contains(":-1")){//05:randomMin
                    startTime = scheduleModel.getStartTime().replace(":-1","")+myActivity.getString(R.string.edit_scenes_randomMin_title);
                }

                String schedule_msg = "";
                // When all seven days are selected, the confirmation names "every day" instead of
                // listing them. Otherwise it lists the selected days, then a comma, then the start
                // time.
                if (numberOfActive == 7){
                    schedule_msg = getString(R.string.alert_save_schedule_selected_msg)+" "+
                            myActivity.getString(R.string.common_everyday)+" "+
                            startTime;
                }else {
                    schedule_msg = getString(R.string.alert_save_schedule_selected_msg)+" "+
                            dateTxt+"，"+
                            startTime;
                }

                final AlertDialog dialog = new AlertDialog.Builder(myActivity)
                        .setTitle(R.string.alert_save_schedule_title)
                        .setMessage(schedule_msg)
                        .setPositiveButton(R.string.btn_ok_txt, (dialogInterface, which) -> {
                            saveschedule();
                        }).setNegativeButton(R.string.btn_cancel_txt, (dialogInterface, which) -> {

                }).show();
                // The buttons exist only after show(), so their colours are set afterwards.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                break;
            case R.id.btn_del_schedule:
                GlobalClass.myLoge(TAG+"btn_del_schedule", "btn_del_schedule");
                final AlertDialog dialog1 = new AlertDialog.Builder(myActivity)
                        .setTitle(R.string.alert_del_schedule_title)
                        .setMessage(R.string.alert_del_schedule_msg)
                        .setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                delschedule();
                            }
                        }).setNegativeButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
                dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                break;
            case R.id.btnBack:
                GlobalClass.myLoge(TAG+"btnBack", "btnBack");
                btnBackAction();
                break;
        }
    }

    /**
     * Holds "SaveSchedule" or "DelSchedule". The status callback overwrites it with the action
     * reported back, and lastWork and showDialog branch on that value.
     */
    private String nowModelAction = "";//SaveSchedule、DelSchedule

    /**
     * When the proxy connection flag is set, this updates the name, shows the progress message and
     * requests realSetTime. It then waits 1000 ms before sending the save, so the time request
     * goes out first. Without a connection it only shows a message.
     */
    public void saveschedule() {
        if (GlobalClass.isConnectedMeshToProxy) {
            scheduleModel.setScheduleName(tvScheduleName.getText().toString());
            nowModelAction = "SaveSchedule";
            myActivity.showProgressMsg(myActivity.getString(R.string.processing_title));

            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
            }

            // If the server object is null, the delayed save still runs, but execSaveschedule
            // sends nothing and the progress message stays up.
            mHandler.postDelayed(() -> {
                execSaveschedule();

            }, 1000);

        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * createScheduleData must run first so the command carries the latest field values. The reply
     * arrives in scheduleProcessMsg.
     */
    private void execSaveschedule() {
        createScheduleData();

            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSaveSchedule(this::scheduleProcessMsg, selectNodeInfo, selectScheduleData);
            }
    }

    /**
     * Copies all int fields into a new ScheduleModel, including the -1 hour or minute markers and
     * the current mWeek bitmask. Any change made after this call is not sent.
     */
    private void createScheduleData() {
        selectScheduleData = new ScheduleModel();
        selectScheduleData.setId(mScheduleId);
        selectScheduleData.setmSceneNumber(mSceneNumber);
        selectScheduleData.setmBtTransTime(mBtTransTime);
        selectScheduleData.setmBtTransSteps(mBtTransSteps);
        selectScheduleData.setmCtTransTime(mCtTransTime);
        selectScheduleData.setmCtTransSteps(mCtTransSteps);
        selectScheduleData.setmAction(mAction);
        selectScheduleData.setmWeek(mWeek);
        selectScheduleData.setmSecond(mSecond);
        selectScheduleData.setmMinute(mMinute);
        selectScheduleData.setmHour(mHour);
        selectScheduleData.setmDay(mDay);
        selectScheduleData.setmMonth(mMonth);
        selectScheduleData.setmYear(mYear);
        selectScheduleData.setmIndex(mIndex);
    }

    /**
     * Single callback for both commands. The reported action replaces nowModelAction, then success
     * leads to lastWork and failure to showDialog.
     */
    private void scheduleProcessMsg(LsbuSettingStatusMessage statusMessage){
        nowModelAction = statusMessage.getAction();
        if (statusMessage.isStatus()) {
            lastWork();
        }else {
            showDialog();
        }
    }

    /**
     * Unlike a save, a delete is sent at once, with no realSetTime request and no delay. It still
     * rebuilds selectScheduleData so the command identifies the same slot.
     */
    public void delschedule() {
        if (GlobalClass.isConnectedMeshToProxy) {
            myActivity.showProgressMsg(myActivity.getString(R.string.processing_title));
            nowModelAction = "DelSchedule";
            createScheduleData();

            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDelSchedule(this::scheduleProcessMsg, selectNodeInfo, selectScheduleData);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                    myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Runs on the UI thread because the status callback may arrive on another thread. It hides the
     * waiting indicator and shows a failure text chosen by nowModelAction. If the action is
     * neither value, the message body is empty.
     */
    private void showDialog() {
        GlobalClass.myLoge(TAG, "showDialog");
        myActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (myActivity != null) {
                        myActivity.showWaiting(false);

                        GlobalClass.myLoge(TAG,"nowModelAction:"+nowModelAction);
                        String msg1 = "";
                        msg1 = nowModelAction.equalsIgnoreCase("SaveSchedule")? myActivity.getString(R.string.schedule_add_fail):msg1;
                        msg1 = nowModelAction.equalsIgnoreCase("DelSchedule")? myActivity.getString(R.string.schedule_del_fail):msg1;
                        UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), msg1,
                                getString(R.string.btn_ok_txt));

                    }
                } catch (Exception ex) {
                    GlobalClass.myLoge(TAG, "showDialog error");
                }
            }

        });
    }

    /**
     * In tablet mode this removes itself and, when the child fragment manager finds no list
     * fragment in frame_edit_node_detail, puts a new ScheduleListFragment for this address into
     * that container through the activity's manager. On a phone it goes back through onBackToPrev.
     */
    private void btnBackAction() {
        //Check isTabletMode
        if (GlobalClass.isTabletMode){
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();

            ScheduleListFragment scheduleListFragment = (ScheduleListFragment) this.getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
            if (scheduleListFragment == null) {
                scheduleListFragment = ScheduleListFragment.newInstance(unicastAddress);
                FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_edit_node_detail, scheduleListFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
            }
        }else {
            myActivity.onBackToPrev();
        }
    }

    /**
     * Writes the confirmed result to the local database, then after 500 ms hides the waiting
     * indicator and returns to the list. Both database branches depend on nowModelAction as set by
     * the status callback.
     */
    private void lastWork() {
        if (nowModelAction.equalsIgnoreCase("SaveSchedule")) {
            if (mScheduleId == 0) {
                // A new schedule inserts the header first. It then reads the most recent record to
                // get that header's id and link the detail row to it. The detail is only inserted
                // if that read returns a record.
                sceneScheduleDao.insert(scheduleModel);

                SceneScheduleModel model = sceneScheduleDao.findLastRecord();

                if (model != null) {
                    scheduleDtlData.setScheduleId(model.getId());
                    sceneScheduleDao.insertSceneScheduleDetail(scheduleDtlData);
                }
            } else {
                // An existing schedule updates both rows in place, keeping their ids.
                sceneScheduleDao.update(scheduleModel);
                sceneScheduleDao.updateDetail(scheduleDtlData);
            }
        }

        // Deletes the header by its own id and the detail row by its own id.
        if (nowModelAction.equalsIgnoreCase("DelSchedule")) {
            sceneScheduleDao.deleteSceneScheduleById(scheduleModel.getId());
            sceneScheduleDao.deleteSceneScheduleDetailById(scheduleDtlData.getId());
        }

        mHandler.postDelayed(new Runnable() {
            public void run() {
                myActivity.showWaiting(false);
                btnBackAction();
            }
        }, 500);
    }

    // Maps a day index (0..6) to its position in the binary week string
    public int weekIndexChange(int myWeek){
        // The mapping is 0→0, 1→6, 2→5, 3→4, 4→3, 5→2, 6→1. For example, day 2 reads position 5,
        // the bit with value 2, in "0000101". Any input outside 0..6 falls through to 0.
        int myindex = 0;
        switch (myWeek){
            case 0:
                myindex =0;
                break;
            case 1:
                myindex =6;
                break;
            case 2:
                myindex =5;
                break;
            case 3:
                myindex =4;
                break;
            case 4:
                myindex =3;
                break;
            case 5:
                myindex =2;
                break;
            case 6:
                myindex =1;
                break;
        }

        return myindex;
    }
}
