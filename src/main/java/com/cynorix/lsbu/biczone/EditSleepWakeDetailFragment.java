/*
 * Edits one sleep or wake scene shown as a list of per-row light settings: on/off, level, colour
 * temperature and transition time. It appears as a centred dialog in tablet mode and as a full
 * page otherwise. On attach it caches the host activity. On view creation it picks the shared
 * model named by the detail type and fills the adapter, then stores the lamps' current state into
 * scene 65535 on the group's light and colour addresses. Adapter callbacks send live group
 * commands and write hex values into the model, setting GlobalClass.changed. Leaving recalls scene
 * 65535 on both addresses before navigating away.
 */
package com.cynorix.lsbu.biczone;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.SleepWakeDetailAdapter;
import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.SleepWakeModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.suke.widget.SwitchButton;
import com.cynorix.lsbu.biczone.view.twosteppicker.OnStepPickListener;
import com.cynorix.lsbu.biczone.view.twosteppicker.TwoStepPickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EditSleepWakeDetailFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach to the application instance, and later passed to
     * TransitionTimeUtil.genTransTimeData.
     */
    private Context myContext;
    /**
     * Cast from requireActivity() in onAttach, so the host must be a BaseActivity or attaching
     * throws ClassCastException; onCreateView relies on it already being set.
     */
    private BaseActivity myActivity;

    //View: UI
    @BindView(R.id.cl_edit_sleep_wake_detail)
    ConstraintLayout clEditSleepWakeDetail;
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.sw_every_day)
    SwitchButton swEveryDay;
    @BindView(R.id.rv_time_range_list)
    RecyclerView rvTimeRangeList;
    /**
     * Assigned only in tablet mode and handed to the dismiss listener on back; in phone mode it
     * stays null.
     */
    private Dialog dialog;

    //Adapter
    private SleepWakeDetailAdapter sleepWakeDetailAdapter;


    /**
     * Argument key read in onCreate to choose between dialog and embedded display.
     */
    private static final String ARG_SHOW_AS_DIALOG = "EditSleepWakeDetailFragment.ARG_SHOW_AS_DIALOG";

    private String TAG = this.getClass().getSimpleName();
    /**
     * Used both to schedule the delayed scene store and recall steps and as the handler given to
     * the command manager.
     */
    private Handler mHandler = new Handler();

    /**
     * Holds the same object as GlobalClass.sleepModel or GlobalClass.wakeModel, so every edit here
     * changes that shared model directly.
     */
    private SleepWakeModel model;
    /**
     * Read from the arguments in onCreateView and compared case-insensitively in initView; any
     * value other than "Sleep" or "Wake" leaves model null.
     */
    private String mDetailType;

    private DialogInterface.OnDismissListener mListener;

    /**
     * Row whose transition-time picker is open; onStepPicked writes the chosen value back to this
     * row.
     */
    private int transOfDataIndex;

    // throttle for level / CCT commands while dragging
    private long changeDuration = 200L;
    /**
     * Time of the last level or CCT command sent while dragging; the stop callbacks reset it to 0
     * so the first change of the next drag is sent at once.
     */
    private long lastTimeStamp = 0L;

    public EditSleepWakeDetailFragment() {
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.mListener = listener;
    }

    /**
     * Packs the display mode and detail type into the arguments so they are still there when the
     * fragment is recreated.
     */
    public static EditSleepWakeDetailFragment newInstance(boolean isAsDialog, String detailType) {
        EditSleepWakeDetailFragment fragment = new EditSleepWakeDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_AS_DIALOG, isAsDialog);
        args.putString("detailType", detailType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Defaults to dialog display for a Sleep scene.
     */
    public static EditSleepWakeDetailFragment newInstance() {
        return newInstance(true,"Sleep");
    }

    public String getDetailType() {
        // Requires arguments set through newInstance; with none, getArguments() is null and this
        // call throws.
        return getArguments().getString("detailType");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            // Falls back to dialog display when the flag is absent.
            setShowsDialog(args.getBoolean(ARG_SHOW_AS_DIALOG, true));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_sleep_wake_detail, container, false);
        ButterKnife.bind(this, view);

        // A ColorDrawable with colour 0 is fully transparent, so the dialog window draws no
        // background of its own behind the layout.
        ColorDrawable colorCode = new ColorDrawable(0);

        mDetailType = getDetailType();
        //tablet mode要再修改Layout
        if (GlobalClass.isTabletMode) {
            // getDialog() is non-null here only when the fragment shows as a dialog;
            // requestFeature has to run before the dialog's content is set, which happens after
            // onCreateView returns.
            dialog = getDialog();
            dialog.getWindow().setBackgroundDrawable(colorCode);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));

            // Changes the layout for tablets: the head bar takes the "W,1:14" dimension ratio and
            // the back button gets 15% of the parent's width.
            ConstraintSet set = new ConstraintSet();
            set.clone(clEditSleepWakeDetail);
            set.setDimensionRatio(rlHeadbar.getId(), "W,1:14");
            set.constrainPercentWidth(btnBack.getId(), 0.15F);
            set.applyTo(clEditSleepWakeDetail);
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        //RecyclerView
        rvTimeRangeList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvTimeRangeList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        sleepWakeDetailAdapter = new SleepWakeDetailAdapter(myActivity);
        // The listener is attached before the adapter is set, so no row is bound without it.
        sleepWakeDetailAdapter.setOnItemClickListener(onItemClickListener);
        rvTimeRangeList.setAdapter(sleepWakeDetailAdapter);

        //tap every day
        swEveryDay.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Writes the switch state straight into the shared model and marks the scene as
                // modified.
                model.setEveryday(isChecked);
                GlobalClass.changed = true;
            }
        });

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView, which is why myActivity can be used there without a null
        // check.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GlobalClass.isTabletMode) {
            Window window = getDialog().getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            // Sizes the tablet dialog to 90% of the display each way, e.g. 1920×1200 becomes
            // 1728×1080, and centres it.
            int width = (int) (size.x * 0.9);
            int height = (int) (size.y * 0.9);
            window.setLayout(width, height);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mDetailType, the adapter and the bound views are already in
        // place.
        initView();
    }

    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // Chooses the shared model by detail type; the title below comes from model.isSleep()
        // rather than from the detail type.
        if (mDetailType.equalsIgnoreCase("Sleep"))
            model = GlobalClass.sleepModel;
        else if (mDetailType.equalsIgnoreCase("Wake"))
            model = GlobalClass.wakeModel;

        GlobalClass.myLoge(TAG, "mDetailType:" + mDetailType);
        GlobalClass.myLoge(TAG, "model.isEveryday():" + model.isEveryday());
        //title
        if (model.isSleep())
            tvTitle.setText(SceneListFeature.sleep.getDescription());
        else
            tvTitle.setText(SceneListFeature.wake.getDescription());

        //tap every day
        if (model.isEveryday()) {
            swEveryDay.setChecked(true);
        } else {
            swEveryDay.setChecked(false);
        }

        // Fills TransitionTimeUtil's type and value lists that showTransSettingDialog reads, so
        // this must run before any transition row is tapped.
        TransitionTimeUtil.genTransTimeData(myContext, false);

        //本地對應的場景表
        sleepWakeDetailAdapter.setDetailData(model);

        // The waiting indicator shown here is hidden 1000 ms later by saveSceneToGlobal.
        myActivity.showWaiting(true);
        saveSceneToGlobal();
    }

    //離開時，將原本暫存的場景內容還原
    private void btnBackAction() {
        // Live previews sent while editing change the real lamps, so leaving first recalls the
        // stored scene on both addresses, then hides the waiting indicator and closes through the
        // listener in tablet mode or onBackToPrev otherwise.
        GlobalClass.myLoge(TAG, "btnBackAction");
        myActivity.showWaiting(true);

        restoreSceneFromGlobal(new Runnable() {
            @Override
            public void run() {
                myActivity.showWaiting(false);

                if (GlobalClass.isTabletMode) {
                    if (mListener != null)
                        mListener.onDismiss(dialog);
                } else {
                    myActivity.onBackToPrev();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back arrow and the back button share a single exit path.
        switch (view.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack: {
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                btnBackAction();
                break;
            }
        }
    }

    /**
     * Initialised with the fragment instance, so it already exists when onCreateView hands it to
     * the adapter.
     */
    SleepWakeDetailAdapter.OnItemClickListener onItemClickListener = new SleepWakeDetailAdapter.OnItemClickListener() {

        @Override
        public void didOnOffChange(int position, boolean isOn) {
            //OnOff Command
            sendOnOffCommand(isOn);

            // Stores on/off as 1 or 0, then gives the row the matching level: -32768 (off) and
            // -32767 (on), kept to their low 16 bits, become "8000" and "8001".
            model.groupSceneList.details.get(position).setOnOff(isOn ? 1 : 0);
            Integer.parseInt(model.groupSceneList.details.get(position).getLevelHex(), 16);
            int level = (isOn ? -32767 : -32768);
            String levelHex = String.format(Locale.US, "%04X", (level & 0xFFFF));
            model.groupSceneList.details.get(position).setLevelHex(levelHex);
            GlobalClass.changed = true;
        }

        @Override
        public void didTapTransTime(int position) {
            transOfDataIndex = position;
            // Parses the row's hex transition time and splits it into resolution and step, which
            // preselect the picker.
            TransData transData = TransitionTimeUtil.extract(Integer.parseInt(model.groupSceneList.details.get(position).getTransTimeHex(), 16));
            showTransSettingDialog(transData.getmResolution(), transData.getmStep());
        }

        @Override
        public void didLevelChanged(int position, int level) {
            // Throttles drag updates to one every 200 ms: with lastTimeStamp at 0 a change at
            // t=1000 is sent, one at t=1150 is dropped and one at t=1210 is sent.
            long currentTimeStamp = System.currentTimeMillis();
            if (currentTimeStamp - lastTimeStamp < changeDuration) {
                return;
            }
            sendLevelCommand(level);
            GlobalClass.changed = true;
            lastTimeStamp = currentTimeStamp;
        }

        @Override
        public void didLevelStop(int position, int level) {
            // Always sends the final value unthrottled, in the slider's own range, then maps
            // 0..255 onto a signed 16-bit level: 0 → -32768 ("8000"), 128 → 128 ("0080"), 255 →
            // 32767 ("7FFF").
            sendLevelCommand(level);
            level = Math.round((level / 255f * 65535) - 32768);
            model.groupSceneList.details.get(position).setLevelHex(String.format(Locale.US, "%04X", (level & 0xFFFF)));
            GlobalClass.changed = true;
            lastTimeStamp = 0;
        }

        @Override
        public void didCctChanged(int position, int cct) {
            long currentTimeStamp = System.currentTimeMillis();
            if (currentTimeStamp - lastTimeStamp < changeDuration) {
                return;
            }
            sendCCTCommand(cct);
            GlobalClass.changed = true;
            lastTimeStamp = currentTimeStamp;
        }

        @Override
        public void didCctStop(int position, int cct) {
            sendCCTCommand(cct);
            // Uses the same 0..255 to signed 16-bit mapping as level, e.g. 255 → "7FFF", and
            // stores the result as the row's CCT hex.
            cct = Math.round((cct / 255f * 65535) - 32768);
            GlobalClass.myLoge(TAG, "genericColor:" + String.format(Locale.US, "%04X", (cct & 0xFFFF)));
            model.groupSceneList.details.get(position).setCctHex(String.format(Locale.US, "%04X", (cct & 0xFFFF)));
            GlobalClass.changed = true;
            lastTimeStamp = 0;
        }
    };

    // region Scene Command
    private void saveSceneToGlobal() {
        // 儲存燈控資料
        doSceneStore(model.groupSceneList.groupInfo.getLightAddress(), 65535);
        // Stores scene 65535 on the light address now and on the colour address 500 ms later; the
        // waiting indicator is hidden at 1000 ms, after both commands have been issued.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 儲存燈控資料
                doSceneStore(model.groupSceneList.groupInfo.getColorAddress(), 65535);
            }
        }, 500);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myActivity.showWaiting(false);
            }
        }, 1000);
    }

    /**
     * Recalls on the same schedule as the store; the caller's runnable is posted once more at 1000
     * ms, so it runs after the colour-address recall.
     */
    private void restoreSceneFromGlobal(final Runnable runnable) {
        // 還原燈控資料
        doSceneRecall(model.groupSceneList.groupInfo.getLightAddress(), 65535);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 還原燈控資料
                doSceneRecall(model.groupSceneList.groupInfo.getColorAddress(), 65535);
            }
        }, 500);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.post(runnable);
            }
        }, 1000);
    }

    /**
     * Does nothing when no server is connected; both callers pass scene 65535.
     */
    private void doSceneStore(int dstAddr, int selectedScene) {
        GlobalClass.myLoge(TAG, "doSceneRecall:" + selectedScene);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneStore(dstAddr, selectedScene);
        }
    }

    private void doSceneRecall(int dstAddr, int selectedScene) {
        GlobalClass.myLoge(TAG, "doSceneRecall:" + selectedScene);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(dstAddr, selectedScene, 0, 0, 0);
        }
    }
    // endregion

    // region Trans Time Command
    private void showTransSettingDialog(final int TransTime, final int TransSteps) {
        // Searches the value lists for the entry matching resolution and step, leaving out of both
        // loops at the first match; with no match the picker opens at index 0 of each list.
        int transSelected = 0;
        int stepSelected = 0;
        boolean isFinding = false;

        for (int j = 0; j < TransitionTimeUtil.transTypeValueDatas.size(); j++) {
            for (int k = 0; k < TransitionTimeUtil.transTypeValueDatas.get(j).size(); k++) {
                TransData item = TransitionTimeUtil.transTypeValueDatas.get(j).get(k);
                if (item.getmResolution() == TransTime && item.getmStep() == TransSteps) {
                    transSelected = j;
                    stepSelected = k;
                    isFinding = true;
                    break;
                }
            }

            if (isFinding) {
                break;
            }
        }

        List<String> transTypeList = new ArrayList<>();
        for (int i = 0; i < TransitionTimeUtil.transTypeDatas.size(); i++) {
            String typeName = TransitionTimeUtil.transTypeDatas.get(i).getPickerViewText();
            transTypeList.add(typeName);
        }

        // Adds one step list per type label, using an empty list where value data is missing, so
        // picker index i on the left always lines up with step list i.
        List<List<String>> transSteps = new ArrayList<>();
        for (int i = 0; i < transTypeList.size(); i++) {
            List<String> resolutionList = new ArrayList<>();
            if (TransitionTimeUtil.transTypeValueDatas.size() > i) {
                List<TransData> stepList = TransitionTimeUtil.transTypeValueDatas.get(i);
                for (int k = 0; k < stepList.size(); k++) {
                    String stepName = stepList.get(k).getmTimeValue();
                    resolutionList.add(stepName);
                }
            }
            transSteps.add(resolutionList);
        }

        new TwoStepPickerDialog.Builder(myActivity)
                .withBaseData(transTypeList)
                .withStepData(transSteps)
                .withBaseOnLeft(false)
                .withInitialBaseSelected(transSelected)
                .withInitialStepSelected(stepSelected)
                .withDialogListener(new OnStepPickListener() {
                    @Override
                    public void onStepPicked(int bindIndex, int valueIndex) {
                        // bindIndex picks the type and valueIndex the step within it, matching how
                        // the two lists were built above.
                        TransData transItem = TransitionTimeUtil.transTypeValueDatas.get(bindIndex).get(valueIndex);
                        GlobalClass.myLoge(TAG, "Resolution:" + transItem.getmResolution());
                        GlobalClass.myLoge(TAG, "Step:" + transItem.getmStep());

                        int transTime_int = TransitionTimeUtil.toInt(transItem.getmStep(), transItem.getmResolution());
                        GlobalClass.myLoge(TAG, "transTime_int:" + transTime_int);

                        // Keeps only the low 8 bits as two hex digits, e.g. a combined value of
                        // 300 becomes 44, stored as "2C".
                        String transTimValue = String.format(Locale.US, "%02X", (transTime_int & 0xFF));
                        model.groupSceneList.details.get(transOfDataIndex).setTransTimeHex(transTimValue);

                        // Refreshes the list on the main queue; the block returns null because
                        // this async call takes a block that returns a value.
                        DispatchQueue.main().async(() -> {
                            sleepWakeDetailAdapter.notifyDataSetChanged();
                            return null;
                        });
                    }

                    @Override
                    public void onDismissed() {

                    }
                })
                .build()
                .show();
    }
    // endregion

    // region Group Command
    private void sendOnOffCommand(boolean isOn) {
        if (GlobalClass.nowLsbuWebServer != null) {
            // On/off goes to the group's on/off address.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .configGroupOnOffStatus(model.groupSceneList.groupInfo.getOnOffAddress(), isOn);
        }
    }

    private void sendLevelCommand(int level) {
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .configGroupLevelStaus(model.groupSceneList.groupInfo.getLightAddress(), level, true);
        }
    }

    private void sendCCTCommand(int Temperature) {
        if (GlobalClass.nowLsbuWebServer != null) {
            // Colour temperature uses the same level command as brightness, sent to the colour
            // address instead of the light address.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .configGroupLevelStaus(model.groupSceneList.groupInfo.getColorAddress(), Temperature, true);
        }
    }
    // endregion

}
