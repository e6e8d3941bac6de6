/*
 * Shows six scene toggle rows for one mesh node, reads the node's current scene cycle assignment
 * into them, and writes the user's choices back. After the view is created, the stored scene list
 * is loaded off the main thread into pickerDataList. The adapter is then built on the main thread,
 * and a read is scheduled 500 ms later. Reads and writes both report through
 * SwitchSceneToggleFinish, which uses the shared nowAction string to tell which request finished.
 * errorDialog uses the same string to choose what a retry repeats. The scene picker and the name
 * lookup both draw on pickerDataList.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.SwitchTogglesAdapter;
import com.cynorix.lsbu.biczone.database.Model.SceneGroupDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.SceneToggleData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;

import java.util.ArrayList;
import java.util.List;

public class EditDtaSmartSwitchSettingFragment extends Fragment implements View.OnClickListener,
        SwitchTogglesAdapter.OnItemClickListener {

    /**
     * Set in onAttach, which runs before onCreateView, so the text size calls there can already
     * use it.
     */
    private BaseActivity myActivity;
    private String TAG = getClass().getSimpleName();
    /**
     * The application context, not the activity; it is used for the DAO, the layout manager, the
     * divider and the picker colors.
     */
    private Context myContext;
    /**
     * Runs the delayed first read, and is also passed to getViewCommandManager on every read,
     * write and time call.
     */
    private Handler mHandler = new Handler();

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.btnOK)
    Button btnOK;

    @BindView(R.id.rv_scene_toggle_list)
    RecyclerView rvSceneToggleList;


    /**
     * Stores the node address in the arguments under "mAddress" so it survives fragment
     * re-creation; getAddress reads it back and gives 0 if the key is absent.
     */
    public static EditDtaSmartSwitchSettingFragment newInstance(int address) {
        EditDtaSmartSwitchSettingFragment fragment = new EditDtaSmartSwitchSettingFragment();
        Bundle b = new Bundle();
        b.putInt("mAddress", address);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Copied from the arguments in onCreateView and sent with every read and write request.
     */
    private int nodeAddress;

    public int getAddress() {
        return getArguments().getInt("mAddress", 0x0000);
    }

    /**
     * Holds "GetSceneCycleNumber" or "SetSceneCycleNumber" once a request has started. The shared
     * status callback and the retry dialog branch on it, so it must be set before each request is
     * sent.
     */
    private String nowAction = "";
    /**
     * Message shown by errorDialog when a read or write fails.
     */
    private String nowProcModelMsg = "";
    private SwitchTogglesAdapter switchTogglesAdapter;
    private SceneMainDao sceneMainDao;
    /**
     * Scene name/number pairs from the database: the key is the scene name and the value is the
     * scene number. It is filled on a background thread before the adapter exists.
     */
    private List<PickerData> pickerDataList = new ArrayList<>();
    /**
     * Kept so onDestroyView can cancel the pending first read.
     */
    private Runnable readToggleRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_dta_smart_switch_setting, container, false);
        ButterKnife.bind(this, rootView);
        nodeAddress = getAddress();
        tvTitle.setText("DTA Smart Switch");
        // Tablet mode uses smaller size ratios (12 for both views) than phone mode (18 for the
        // title, 14 for the back button).
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        rvSceneToggleList.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        rvSceneToggleList.addItemDecoration(new DividerItemDecoration(myContext, DividerItemDecoration.VERTICAL));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        sceneMainDao = new SceneMainDao(myContext);

        // Load the scene list in the background, then build the adapter on the main thread
        DispatchQueue.global().async(() -> {
            queryGroupScenes();

            // loadData sets the RecyclerView adapter, so it must run on the main thread. Posting
            // it only after queryGroupScenes returns means pickerDataList is full before any read
            // result needs a scene name.
            DispatchQueue.main().async(() -> {
                loadData();
                return null;
            });
            return null;
        });


    }

    /**
     * Creates six DTA toggle rows through genSceneToggleButton, then schedules readSceneToggle 500
     * ms later on mHandler instead of reading at once.
     */
    private void loadData() {
        switchTogglesAdapter = new SwitchTogglesAdapter(myActivity);
        switchTogglesAdapter.setOnItemClickListener(EditDtaSmartSwitchSettingFragment.this);
        rvSceneToggleList.setAdapter(switchTogglesAdapter);
        switchTogglesAdapter.genSceneToggleButton(6, false, SwitchTogglesAdapter.SwitchType.DTA);
        GlobalClass.myLoge(TAG, "switchTogglesAdapter:" + switchTogglesAdapter.getItemCount());
        readToggleRunnable = new Runnable() {
            @Override
            public void run() {
                readSceneToggle();
            }
        };
        mHandler.postDelayed(readToggleRunnable, 500);

    }

    @Override
    public void onDestroyView() {
        // Drops the pending first read so it cannot reach the activity or the adapter after the
        // view is gone.
        if (readToggleRunnable != null) {
            mHandler.removeCallbacks(readToggleRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The arrow icon and the back button share one path.
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG, "btnBack");
                btnBackAction();
                break;
            case R.id.btnOK:
                GlobalClass.myLoge(TAG, "btnOK");
                btnSaveClick();
                break;
        }
    }

    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        // In tablet mode the fragment removes itself from its host; on a phone the activity
        // handles going back.
        if (GlobalClass.isTabletMode) {
            myActivity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(EditDtaSmartSwitchSettingFragment.this)
                    .commit();
        } else {
            myActivity.onBackToPrev();
        }
    }

    /**
     * Runs on the background queue. Each stored scene becomes one picker entry appended to
     * pickerDataList. With no scenes the list stays empty, so the picker has no choices and
     * getBtnSceneName returns "".
     */
    private void queryGroupScenes() {
        List<SceneMainModel> sceneMainModelList = sceneMainDao.findAll();
        if (sceneMainModelList.size() > 0) {
            for (int i = 0; i < sceneMainModelList.size(); i++) {
                PickerData pd = new PickerData();
                pd.setItemKey(sceneMainModelList.get(i).getSceneName());
                pd.setItemValue(sceneMainModelList.get(i).getSceneNum());
                pickerDataList.add(pd);
            }
        }
    }

    /**
     * Searches linearly for the first entry whose value equals sceneNum and returns its name. It
     * returns "" when nothing matches, for example a scene number not stored locally.
     */
    private String getBtnSceneName(int sceneNum) {
        for (int i = 0; i < pickerDataList.size(); i++) {
            PickerData pd = pickerDataList.get(i);
            if (pd.getItemValue() == sceneNum) {
                return pd.getItemKey();
            }
        }
        return "";
    }

    private void readSceneToggle() {
        // Without a proxy connection no request is sent and only an alert is shown.
        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "GetSceneCycleNumber";
            // If the connection flag is set but no server object exists, nothing is sent and no
            // waiting indicator appears.
            if (null != GlobalClass.nowLsbuWebServer) {
                myActivity.showWaiting(true);
                final EditDtaSmartSwitchSettingFragment fragment = this;
                // Asks nodeAddress for its scene cycle data; the 6 matches the number of rows
                // built in loadData. Results arrive in SwitchSceneToggleFinish.
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSceneCycleNumber(
                        sensorSettingMessage -> fragment.SwitchSceneToggleFinish(sensorSettingMessage),
                        nodeAddress, 6, 100);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                    myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Shared result handler for reads and writes. Each successful message carries one toggle's
     * data, which is named from pickerDataList and pushed into the adapter; only a message marked
     * finished ends the request. A failed message hides the waiting indicator and offers a retry.
     */
    private void SwitchSceneToggleFinish(final LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        if (lsbuSettingStatusMessage.isStatus()) {
            SceneToggleData sceneToggleData = lsbuSettingStatusMessage.getSceneToggleData();
            GlobalClass.myLoge(TAG, "SwitchSceneToggleFinish:" + sceneToggleData.getSceneNum());
            sceneToggleData.setSceneName(getBtnSceneName(sceneToggleData.getSceneNum()));

            switchTogglesAdapter.setSceneToggleData(sceneToggleData);
            if (lsbuSettingStatusMessage.isFinish()) {
                GlobalClass.myLoge(TAG, "SwitchSceneToggleFinish-Finish");
                // A finished read only hides the indicator; a finished write goes on to
                // setDataLastWork for the confirmation and the time call.
                if (nowAction.equalsIgnoreCase("GetSceneCycleNumber")) {
                    myActivity.showWaiting(false);
                } else if (nowAction.equalsIgnoreCase("SetSceneCycleNumber")) {
                    setDataLastWork();
                }
            }
        } else {
            myActivity.showWaiting(false);
            errorDialog();
        }
    }

    private void btnSaveClick() {
        myActivity.showProgressMsg(myActivity.getString(R.string.common_saving));
        writeSceneToggle();
    }

    /**
     * Builds one entry for each adapter selection, with a 1-based index, so list position 0 is
     * sent as index 1. Scenes numbered above 0 take their transitions from the first group detail
     * row of that scene; any other value is sent as scene 0 with zero transitions.
     */
    private void writeSceneToggle() {
        List<SceneToggleData> sceneToggleDataList = new ArrayList<>();
        List<SceneToggleData> actSceneToggleData = switchTogglesAdapter.getSelectSceneToggle();
        for (int stdlIdx = 0; stdlIdx < actSceneToggleData.size(); stdlIdx++) {
            SceneToggleData sceneToggleData = actSceneToggleData.get(stdlIdx);

            GlobalClass.myLoge(TAG, "stdlIdx:" + stdlIdx);
            GlobalClass.myLoge(TAG, "SceneNum:" + sceneToggleData.getSceneNum());
            if (sceneToggleData.getSceneNum() > 0) {

                List<SceneGroupDetailModel> sceneDetailModels = sceneMainDao.findGroupDetailsWithSceneNum
                        (sceneToggleData.getSceneNum());
                SceneGroupDetailModel detailModel = null;
                // Without a detail row, both transitions stay 0.
                if (sceneDetailModels.size() > 0) {
                    detailModel = sceneDetailModels.get(0);
                }

                // Transition value: time in the upper bits, steps in the lower 6 bits
                int dimTransition = 0;
                int cctTransition = 0;
                if (detailModel != null) {
                    // For example, a dimming time of 3 and 5 steps give (3 << 6) | 5 = 192 + 5 =
                    // 197.
                    dimTransition = (detailModel.getDimmingTransTime() << 6) | (detailModel.getDimmingTransSteps());
                    cctTransition = (detailModel.getColorTransTime() << 6) | (detailModel.getColorTransSteps());
                }

                SceneToggleData sceneToggle = new SceneToggleData();
                sceneToggle.setIndex(stdlIdx + 1);
                sceneToggle.setSceneNum(sceneToggleData.getSceneNum());
                sceneToggle.setDimTransition(dimTransition);
                sceneToggle.setCctTransition(cctTransition);
                sceneToggleDataList.add(sceneToggle);
            } else {
                SceneToggleData sceneToggle = new SceneToggleData();
                sceneToggle.setIndex(stdlIdx + 1);
                sceneToggle.setSceneNum(0);
                sceneToggle.setDimTransition(0);
                sceneToggle.setCctTransition(0);
                sceneToggleDataList.add(sceneToggle);
            }

        }

        nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
        // Set before sending so the shared callback and a retry both treat this as a write.
        nowAction = "SetSceneCycleNumber";
        // Unlike the read, no alert is shown here when disconnected; the indicator is only hidden.
        if (GlobalClass.isConnectedMeshToProxy && null != GlobalClass.nowLsbuWebServer) {
            final EditDtaSmartSwitchSettingFragment fragment = this;
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneCycleNumber(
                    sensorSettingMessage -> fragment.SwitchSceneToggleFinish(sensorSettingMessage),
                    nodeAddress, sceneToggleDataList, 6, 100);
        } else {
            myActivity.showWaiting(false);
        }

    }

    /**
     * Posted to the UI thread because it is reached from the command callback. Retry repeats the
     * request named by nowAction, and cancel only closes the dialog.
     */
    private void errorDialog() {
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), nowProcModelMsg,
                        myActivity.getString(R.string.btn_retry), myActivity.getString(R.string.btn_cancel_txt),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (nowAction.equalsIgnoreCase("GetSceneCycleNumber")) {
                                    readSceneToggle();
                                } else if (nowAction.equalsIgnoreCase("SetSceneCycleNumber")) {
                                    writeSceneToggle();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
        });
    }

    /**
     * Runs once a write finishes. It confirms success to the user and calls realSetTime when a
     * server object exists. It then hides the indicator.
     */
    private void setDataLastWork() {
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                myActivity.getString(R.string.edit_switch_setting_activity_setting_finish_alert),
                myActivity.getString(R.string.btn_ok_txt));
        if (null != GlobalClass.nowLsbuWebServer) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
        }
        myActivity.showWaiting(false);
    }

    @Override
    public void onSceneNameClick(int dataIndex) {
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(pickerDataList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                GlobalClass.myLoge(TAG + "data:", "" + data);
                // A null selection leaves the row unchanged.
                if (data != null) {
                    GlobalClass.myLoge(TAG + "detailModel.getIndex():", "" + dataIndex);
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());
                    switchTogglesAdapter.updateItem(data.getItemValue(), data.getItemKey(), dataIndex);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        builder.display();
    }
}
