/*
 * Lists the schedules stored for one mesh node and opens an editor for a new or existing schedule.
 * The node address arrives as a fragment argument. onAttach captures the hosting BaseActivity,
 * onCreateView sets up the header and list, onViewCreated builds the DAO and adapter, and onResume
 * refills the list from the DAO, so these steps depend on that lifecycle order. Adapter clicks
 * return through the OnItemClickListener callbacks. Adding a schedule picks the first free slot
 * and opens the editor at once, while picking an existing row first requests the node's schedule
 * action and opens the editor only when the reply reports success. In tablet mode the editor is a
 * fragment in a side container; in phone mode EditScheduleActivity is started with the same values
 * as extras.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.ScheduleListAdapter;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.ScheduleModel;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListFragment extends Fragment implements View.OnClickListener, ScheduleListAdapter.OnItemClickListener {

    /**
     * Taken from the runtime class name, so log lines carry the concrete class.
     */
    private String TAG = this.getClass().getSimpleName();
    private BaseActivity myActivity;
    /**
     * Holds the application context rather than the activity; it is handed to SceneScheduleDao in
     * initView.
     */
    private Context myContext;

    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.lv_scene_list)
    RecyclerView lvScene;

    private SceneScheduleDao sceneScheduleDao;
    private List<ScheduleModel> scheduleModelList;
    private ScheduleListAdapter mAdapter;
    private NodeInfo selectNodeInfo;
    /**
     * The row whose action is being requested; execSchedulerActionGet and scheduleActionGetFinish
     * both read it after onScheduleItemClick sets it.
     */
    private ScheduleModel selectScheduleData;
    private int unicastAddress=0;
    /**
     * Set before a request is sent, then replaced by the action name in the reply;
     * scheduleProcessMsg only acts when it equals "SchedulerActionGet".
     */
    private String execAction = "";

    /**
     * Passed to the command manager on each request made from this fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * The only place the "unicastAddress" argument is written; getUnicastAddress reads the same
     * key.
     */
    public static ScheduleListFragment newInstance(int unicastAddress) {
        ScheduleListFragment fragment = new ScheduleListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("unicastAddress", unicastAddress);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getUnicastAddress() {
        Bundle bundle = getArguments();
        // Returns 0 when the key is absent; this relies on arguments having been set, as
        // newInstance does.
        return bundle.getInt("unicastAddress", 0);
    }

    public ScheduleListFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_list, container, false);
        ButterKnife.bind(this, view);

        // myActivity is already set here because onAttach runs before onCreateView.
        myActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        unicastAddress = getUnicastAddress();
        if (GlobalClass.nowLsbuWebServer != null) {
            // selectNodeInfo stays null when no web server object exists, and it is later passed
            // unchanged into the action-get request.
            selectNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(unicastAddress);
        }
        tvTitle.setText(getString(R.string.schedule_title));

        // Tablet mode uses smaller ratios (12 for both title and back button) than phone mode (18
        // for the title, 14 for the button).
        if (GlobalClass.isTabletMode) {

            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
        } else {

            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        lvScene.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        lvScene.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireActivity fails unless the host is attached; the cast assumes every host extends
        // BaseActivity.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "ScheduleListFragment--onResume");
        super.onResume();
        // Reloads on every resume, so edits made in the editor show up when this screen returns to
        // the front.
        readSchedulesData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Has to run before onResume, because readSchedulesData uses sceneScheduleDao,
     * scheduleModelList and mAdapter created here.
     */
    private void initView() {

        GlobalClass.myLoge(TAG, "init");

        sceneScheduleDao = new SceneScheduleDao(myContext);

        scheduleModelList = new ArrayList<>();
        // The adapter is given the same list object that readSchedulesData clears and refills.
        mAdapter = new ScheduleListAdapter(myActivity, scheduleModelList, true);
        mAdapter.setOnItemClickListener(this);
        lvScene.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        // Both the text button and the arrow icon lead to the same back action.
        switch (v.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG+"btnBack", "btnBack");
                btnBackAction();
                break;
        }
    }

    private void btnBackAction(){
        GlobalClass.myLoge(TAG, "btnBackAction");
        // In tablet mode this fragment sits beside other content, so it removes itself rather than
        // leaving the activity.
        if (GlobalClass.isTabletMode){
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        }else {
            myActivity.onBackToPrev();
        }
    }

    /**
     * Rebuilds the rows from stored schedule details. Each row's id is its slot number plus one,
     * and its name adds a two-digit suffix. For example, slot 3 gives id 4 and the name
     * "<default>_04", and slot 11 gives "<default>_12".
     */
    protected void readSchedulesData() {

        // Clearing first keeps repeated resumes from appending duplicate rows.
        scheduleModelList.clear();
        List<SceneScheduleDetailModel> scheduleDtlDatas = sceneScheduleDao.findScheduleDtlDatas(unicastAddress,0);

        for (int i = 0; i < scheduleDtlDatas.size(); i++) {
            int num = scheduleDtlDatas.get(i).getScheduleNum();
            ScheduleModel item = new ScheduleModel();
            item.setId(num + 1);
            item.setmIndex(num);
            item.setScheduleName(myActivity.getString(R.string.schedule_name_default) + "_" + String.format("%02d", item.getId()));
            scheduleModelList.add(item);
        }

        // a node holds at most 16 schedules
        boolean canSetScheduMask = sceneScheduleDao.findScheduleNumCount(unicastAddress) < 16;

        mAdapter.refresh(scheduleModelList, canSetScheduMask);
    }

    /**
     * Scans slots 0 to 15 and returns the first slot with no stored schedule. For example, with
     * slots 0 and 1 used it returns 2. When all 16 are used it falls through to 0, the same value
     * as a free slot 0.
     */
    private int findScheduleNum(int unicastAddress) {
        for (int i = 0; i < 16; i++) {
            if (sceneScheduleDao.findScheduleNumCount(unicastAddress, i)==0){
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onAddNewScheduleItemClick(final ScheduleModel scheduleData) {
        GlobalClass.myLoge(TAG, "onAddNewSheduleItemClick");

        if (GlobalClass.isConnectedMeshToProxy) {
            // The chosen free slot is written into the model before its values are copied into the
            // editor arguments.
            scheduleData.setmIndex(findScheduleNum(unicastAddress));
            if (GlobalClass.isTabletMode) {

                EditScheduleFragment fragment = (EditScheduleFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);

                // A new editor is created only when none is found in the side container. The
                // transaction is committed on the activity's fragment manager.
                if (fragment == null) {
                    fragment = EditScheduleFragment.newInstance(unicastAddress, 0, scheduleData.getmSceneNumber(), scheduleData.getmBtTransTime(),
                            scheduleData.getmBtTransSteps(), scheduleData.getmCtTransTime(), scheduleData.getmCtTransSteps(), scheduleData.getmAction(),
                            scheduleData.getmWeek(), scheduleData.getmSecond(), scheduleData.getmMinute(), scheduleData.getmHour(),
                            scheduleData.getmDay(), scheduleData.getmMonth(), scheduleData.getmYear(), scheduleData.getmIndex());
                    FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_edit_node_detail, fragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }

            } else {
                // Skips the launch while isClassRuning reports EditScheduleActivity, so repeated
                // taps do not stack editors.
                if (!myActivity.isClassRuning(EditScheduleActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditScheduleActivity.class);
                    intent.putExtra("unicastAddress", unicastAddress);
                    intent.putExtra("mScheduleId", 0);
                    intent.putExtra("mSceneNumber", scheduleData.getmSceneNumber());
                    intent.putExtra("mBtTransTime", scheduleData.getmBtTransTime());
                    intent.putExtra("mBtTransSteps", scheduleData.getmBtTransSteps());
                    intent.putExtra("mCtTransTime", scheduleData.getmCtTransTime());
                    intent.putExtra("mCtTransSteps", scheduleData.getmCtTransSteps());
                    intent.putExtra("mAction", scheduleData.getmAction());
                    intent.putExtra("mWeek", scheduleData.getmWeek());
                    intent.putExtra("mSecond", scheduleData.getmSecond());
                    intent.putExtra("mMinute", scheduleData.getmMinute());
                    intent.putExtra("mHour", scheduleData.getmHour());
                    intent.putExtra("mDay", scheduleData.getmDay());
                    intent.putExtra("mMonth", scheduleData.getmMonth());
                    intent.putExtra("mYear", scheduleData.getmYear());
                    intent.putExtra("mIndex", scheduleData.getmIndex());

                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            }

        } else {

            // Without a proxy connection, the only result is a notice dialog.
            myActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                }
            });

        }
    }

    @Override
    public void onScheduleItemClick(final ScheduleModel scheduleData) {
        GlobalClass.myLoge(TAG, "onSheduleItemClick");

        if (GlobalClass.isConnectedMeshToProxy) {

            if (!myActivity.isClassRuning(EditScheduleActivity.class.getName())) {

                selectScheduleData = scheduleData;
                execSchedulerActionGet();

            }

        } else {

            myActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                }
            });

        }
    }

    /**
     * Does nothing, not even showing the waiting indicator, when no web server object exists. The
     * reply is routed to scheduleProcessMsg through the lambda.
     */
    private void execSchedulerActionGet(){

        if (GlobalClass.nowLsbuWebServer != null) {

            myActivity.showWaiting(true);
            execAction = "SchedulerActionGet";

            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .getScheduleActionGet(lsbuSettingStatusMessage -> scheduleProcessMsg(lsbuSettingStatusMessage), selectNodeInfo, selectScheduleData);

        }
    }

    /**
     * Hides the waiting indicator for every reply, whatever its action. Only replies whose action
     * is "SchedulerActionGet" go further: success opens the editor, and failure offers a retry
     * dialog.
     */
    private void scheduleProcessMsg(LsbuSettingStatusMessage msg) {

        myActivity.showWaiting(false);
        execAction = msg.getAction();
        if (msg.isStatus()) {

            if (execAction.equalsIgnoreCase("SchedulerActionGet")) {
                scheduleActionGetFinish();
            }

        } else {

            if (execAction.equalsIgnoreCase("SchedulerActionGet")) {
                myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is skipped when the activity is finishing.
                        if (!myActivity.isFinishing()) {
                            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.schedule_list_activity_load_setting_fail), myActivity.getString(R.string.btn_retry), myActivity.getString(R.string.btn_cancel_txt), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry resends the request for the same selectScheduleData;
                                    // Cancel does nothing.
                                    execSchedulerActionGet();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                        }
                    }
                });
            }

        }
    }

    /**
     * Opens the editor for the row in selectScheduleData with schedule id slot + 1, matching the
     * id shown in the list. For example, slot 3 opens as schedule 4 with mIndex 3.
     */
    private void scheduleActionGetFinish() {
        myActivity.showWaiting(false);

        if (GlobalClass.isTabletMode) {

            EditScheduleFragment fragment = (EditScheduleFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
            // As with adding, a new editor is built only when the side container holds none.
            if (fragment == null) {

                fragment = EditScheduleFragment.newInstance(unicastAddress, selectScheduleData.getmIndex() + 1, selectScheduleData.getmSceneNumber(), selectScheduleData.getmBtTransTime(),
                        selectScheduleData.getmBtTransSteps(), selectScheduleData.getmCtTransTime(), selectScheduleData.getmCtTransSteps(), selectScheduleData.getmAction(),
                        selectScheduleData.getmWeek(), selectScheduleData.getmSecond(), selectScheduleData.getmMinute(), selectScheduleData.getmHour(),
                        selectScheduleData.getmDay(), selectScheduleData.getmMonth(), selectScheduleData.getmYear(), selectScheduleData.getmIndex());
                FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_edit_node_detail, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();

            }
        } else {

            // No isClassRuning check here, because onScheduleItemClick already made it before
            // sending the request.
            Intent intent = new Intent(myActivity, EditScheduleActivity.class);
            intent.putExtra("unicastAddress", unicastAddress);
            intent.putExtra("mScheduleId", selectScheduleData.getmIndex() + 1);
            intent.putExtra("mSceneNumber", selectScheduleData.getmSceneNumber());
            intent.putExtra("mBtTransTime", selectScheduleData.getmBtTransTime());
            intent.putExtra("mBtTransSteps", selectScheduleData.getmBtTransSteps());
            intent.putExtra("mCtTransTime", selectScheduleData.getmCtTransTime());
            intent.putExtra("mCtTransSteps", selectScheduleData.getmCtTransSteps());
            intent.putExtra("mAction", selectScheduleData.getmAction());
            intent.putExtra("mWeek", selectScheduleData.getmWeek());
            intent.putExtra("mSecond", selectScheduleData.getmSecond());
            intent.putExtra("mMinute", selectScheduleData.getmMinute());
            intent.putExtra("mHour", selectScheduleData.getmHour());
            intent.putExtra("mDay", selectScheduleData.getmDay());
            intent.putExtra("mMonth", selectScheduleData.getmMonth());
            intent.putExtra("mYear", selectScheduleData.getmYear());
            intent.putExtra("mIndex", selectScheduleData.getmIndex());
            startActivity(intent);
            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        }

    }

}
