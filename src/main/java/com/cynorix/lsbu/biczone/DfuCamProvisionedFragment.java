/*
 * Lists mesh nodes whose product name passes the isDeltaDevice check, lets the user search and
 * sort them, and drives firmware update (DFU) of one selected node at a time. Version and
 * device-key reads run as a queue: filterProvisionedNodes holds the nodes, readFwVersionIndex
 * walks it with a 500 ms gap, and the end of each pass returns to dfu() while a target is set. A
 * DFU run goes from confirmation to DfuActivity, then beacon re-provisioning, element reset and
 * restore of groups (plus scenes and schedules when the update reports clearData), and ends with
 * one more version read. dfuDevice is the single shared target, and resetTarget clears it along
 * with its per-target flags.
 */
package com.cynorix.lsbu.biczone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.DfuProvisionAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.dfu.DfuActivity;
import com.cynorix.lsbu.biczone.dfu.adapter.FileBrowserAppsAdapter;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.RestoreManager;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.DfuProvisionedDevice;
import com.cynorix.lsbu.biczone.service.model.EditAction;
import com.cynorix.lsbu.biczone.service.model.LightLCProperties;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.RestoreCategory;
import com.cynorix.lsbu.biczone.service.model.SortingType;
import com.cynorix.lsbu.biczone.utils.EzNodeUtil;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialog;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogAction;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogActionStyle;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogStyle;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.dylanc.activityresult.launcher.StartActivityLauncher;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigComposeDataRequestStatus;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

/**
 * A simple {@link Fragment} subclass.
 */
public class DfuCamProvisionedFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so the view setup can already use it for
     * colors, dialogs, preferences and the title.
     */
    private DfuCamPageActivity myActivity;
    /**
     * The application object rather than the activity; it is only handed to DeviceInfoDao.
     */
    private Context myContext;

    private String TAG = getClass().getSimpleName();

    @BindView(R.id.cl_file_view)
    ConstraintLayout clFileView;

    @BindView(R.id.btnFilePick)
    Button btnFilePick;

    @BindView(R.id.tv_file_name)
    TextView tvFileName;

    @BindView(R.id.tv_file_name_title)
    TextView tvFileNameTitle;

    @BindView(R.id.rl_file_name_bottom_line)
    RelativeLayout rlFileNameBottomLine;

    @BindView(R.id.cl_search_view)
    ConstraintLayout clSearchView;

    @BindView(R.id.search_bar_pd)
    SearchView searchBar;

    @BindView(R.id.rl_search_bottom_line)
    RelativeLayout rlSearchBottomLine;

    @BindView(R.id.btn_sort_pd)
    ImageView btnSort;

    @BindView(R.id.rv_provision_list)
    SwipeRecyclerView rvProvisionList;

    @BindView(R.id.tv_press_device_for_dfu)
    TextView tvPressDeviceForDfu;

    /**
     * Created in initView and used only to save a device key after it has been read.
     */
    private DeviceInfoDao deviceInfoDao;

    /**
     * Built with no looper argument, so it posts to the thread that created the fragment; it
     * supplies the 500 ms delays and is passed to every getViewCommandManager call.
     */
    private final Handler mHandler = new Handler();

    public static DfuCamProvisionedFragment newInstance() {
        return new DfuCamProvisionedFragment();
    }

    /**
     * Filtered and sorted copy of provisionedNodes that the adapter shows; filterDevices rebuilds
     * it on each call.
     */
    private List<DfuProvisionedDevice> provisionedNodeList;
    /**
     * Every loaded node; firmware reads, key reads and on/off changes update entries here, found
     * by unicast address.
     */
    private List<DfuProvisionedDevice> provisionedNodes;
    /**
     * Read queue for the current version/key pass. batchGetFwVersion fills it with all unread
     * nodes, and singleGetFwVersion replaces it with one node.
     */
    private List<DfuProvisionedDevice> filterProvisionedNodes;
    /**
     * Search text; it is matched against names, default names, unicast address and version, not
     * just a UUID.
     */
    private String strUUID = "";
    private DfuProvisionAdapter dfuProvisionAdapter;
    /**
     * Separate queue so on/off commands run off the main thread.
     */
    private final DispatchQueue onOffThread = DispatchQueue.global(55002);
    /**
     * Node whose key or composition data is being read; null once a pass has ended.
     */
    private BaseDeviceModel selectDeviceModel;
    /**
     * Cycled none, increase, decrease by the sort button; none keeps load order.
     */
    private SortingType sortingType = SortingType.none;
    /**
     * Cursor into filterProvisionedNodes; a value at or beyond readFwVersionTotalCount makes the
     * next execGetFwVersion end the pass.
     */
    private int readFwVersionIndex = 0;
    private int readFwVersionTotalCount = 0;
    /**
     * The one node being updated. While it is non-null, list clicks are ignored and the end of a
     * read pass calls dfu().
     */
    private DfuProvisionedDevice dfuDevice;
    /**
     * Replaced by resetTarget and passed to restore only for the lc category.
     */
    private LightLCProperties lcProperties;
    private final StartActivityLauncher startActivityLauncher = new StartActivityLauncher(this);
    /**
     * Whole result intent of the file picker, forwarded to DfuActivity as "mFileData"; fileUri
     * only decides whether it is forwarded.
     */
    private Intent fileData = null;
    private Uri fileUri = null;
    /**
     * ezRestore when restoration must wait for a proxy connection; onConnected consumes it and
     * sets it back to none.
     */
    private EditAction pendingAction;
    private boolean needRestoreLC = true;
    /**
     * True from the first node read until the pass ends; singleGetFwVersion waits on it before
     * starting a new pass.
     */
    private boolean isRunGetFwVersion = false;
    /**
     * clearData result of the DFU page; chooses which restore categories run.
     */
    private boolean mNeedClearData = false;
    /**
     * When true, getAboutDevice reads the device id again even if a key is already stored. Set by
     * the Yes choice before DFU, cleared only by No.
     */
    private boolean isBeforeDfuGetKey = false;
    /**
     * Allows dfu() one key-read attempt per target; resetTarget clears it.
     */
    private boolean isDfuKeyReadTried = false;

    // finishRestore removes entries on RestoreManager's queue while the main thread may still walk the list.
    private final List<RestoreCategory> restoreCategories = new CopyOnWriteArrayList<>();
    /**
     * Marks the read that follows restoration, so the end of that pass calls resetTarget instead
     * of dfu().
     */
    private boolean isGetLastFwVersion = false;

    /**
     * Builds the list screen and wires search, the sort button and the adapter. Data loading waits
     * for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_dfu_cam_provisioned, container, false);
        // Must run before any bound view below is touched; until then the @BindView fields are
        // null.
        ButterKnife.bind(this, rootView);

        // 選檔
        btnFilePick.setOnClickListener(v -> openFileChooser());

        // 搜尋框
        searchBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only stores the text, because onQueryTextChange has already filtered on it.
                // Returning false leaves the default submit handling to SearchView.
                strUUID = query;
                // 搜尋完成，清除焦點
                clSearchView.requestFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Refilters on every keystroke; clearing the box gives an empty strUUID, which
                // shows all nodes again.
                strUUID = newText;
                filterDevices();
                return true;
            }
        });

        // 排序按鈕
        btnSort.setColorFilter(ContextCompat.getColor(myActivity, R.color.color007AFF));
        btnSort.setClickable(true);
        // Each tap moves to the next state, for example none becomes increase, then decrease, then
        // none again.
        btnSort.setOnClickListener(v -> {
            clSearchView.requestFocus();
            if (sortingType == SortingType.none) {
                sortingType = SortingType.increase;
            } else if (sortingType == SortingType.increase) {
                sortingType = SortingType.decrease;
            } else if (sortingType == SortingType.decrease) {
                sortingType = SortingType.none;
            }

            // The icon follows the new state before the list is refiltered with that order.
            btnSort.setImageResource(sortingType.icon());
            filterDevices();
        });

        // 排列設備
        dfuProvisionAdapter = new DfuProvisionAdapter(myActivity);
        // onItemClickListener is a field initializer, so it already exists when this runs.
        dfuProvisionAdapter.setOnItemClickListener(onItemClickListener);

        rvProvisionList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvProvisionList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        // Swiping and swipe menus are turned off, so rows only respond to the adapter's click
        // callbacks.
        rvProvisionList.setItemViewSwipeEnabled(false);
        rvProvisionList.setSwipeItemMenuEnabled(false);

        rvProvisionList.setAdapter(dfuProvisionAdapter);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means only a DfuCamPageActivity host works; any other activity throws
        // ClassCastException here.
        myActivity = (DfuCamPageActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after ButterKnife has bound the views, which initView needs because setFileName
        // writes to tvFileName.
        initView();
    }

    /**
     * Puts the fragment back in its starting state each time the view is created: new lists, no
     * file, no pending action. It then starts loading nodes.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "initView");
        deviceInfoDao = new DeviceInfoDao(myContext);
        provisionedNodeList = new ArrayList<>();
        provisionedNodes = new ArrayList<>();
        filterProvisionedNodes = new ArrayList<>();

        setFileName("");
        lcProperties = new LightLCProperties();
        needRestoreLC = true;
        isRunGetFwVersion = false;
        mNeedClearData = false;

        restoreCategories.clear();

        pendingAction = EditAction.none;

        isGetLastFwVersion = false;

        // Must come after the lists above are created, since the load and the version reads fill
        // them.
        getProvisionedData();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "DfuCamProvisionedFragment--onResume");
        super.onResume();
        // Gives focus to the search container rather than the SearchView field whenever the screen
        // returns.
        clSearchView.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 作動項目
    // - 取得所有生網節點，儲存到 provisionedNodes
    // - 透過 filterDevices 做 UI 顯示
    protected void getProvisionedData() {
        // Cleared on the calling thread; the nodes are gathered on a background queue and added on
        // the main queue, where filtering and the version read then start.
        provisionedNodes.clear();

        DispatchQueue.global().async(() -> {
            // Gathered in a local list so the background queue never touches provisionedNodes,
            // which is changed only on the main queue.
            List<DfuProvisionedDevice> loadedNodes = new ArrayList<>();
            for (int i = 0; i < GlobalClass.mNodesList.size(); i++) {
                NodeInfo nodeData = GlobalClass.mNodesList.get(i);
                if (EzConfigStatus.isDeltaDevice(nodeData.getProductName())) {
                    DfuProvisionedDevice dfuDevice = new DfuProvisionedDevice();
                    dfuDevice.setInfo(nodeData.getDeviceData());
                    // A null composition status marks a node as unread; clicking such a node shows
                    // an alert and reads it instead of starting DFU.
                    dfuDevice.setComposeDataRequestStatus(null);
                    loadedNodes.add(dfuDevice);
                }
            }

            DispatchQueue.main().async(() -> {
                // Order matters: the list is shown first, and then batchGetFwVersion picks the
                // nodes still reporting "0.0.0 b0" from the same provisionedNodes.
                provisionedNodes.addAll(loadedNodes);
                filterDevices();
                batchGetFwVersion();
                return null;
            });
            return null;
        });
    }

    // 作動項目
    // - 依照 strUUID 取得目前節點
    // - 依照 sortingType 決定排序
    // - 顯示目前節點資訊
    private void filterDevices() {
        GlobalClass.myLoge(TAG, "filterDevices");
        if (TextUtils.isEmpty(strUUID)) {
            provisionedNodeList.clear();
            provisionedNodeList.addAll(provisionedNodes);
        } else {
            provisionedNodeList.clear();

            // The keyword is lowercased and matched against lowercased text. The unicast address
            // is compared as decimal text, so address 18 matches the keyword "18" or "1".
            String keyword = strUUID.toLowerCase();
            for (int i = 0; i < provisionedNodes.size(); i++) {
                DfuProvisionedDevice node = provisionedNodes.get(i);
                String unicast = "" + node.getInfo().getUnicastAddress();

                if (node.getInfo().getName().toLowerCase().contains(keyword) || node.getInfo().getDefaultName().toLowerCase().contains(keyword)
                        || unicast.contains(keyword) || node.getVersion().toLowerCase().contains(keyword)) {
                    provisionedNodeList.add(node);
                }
            }
        }

        if (sortingType == SortingType.increase) {
            // Natural String order is case-sensitive, so "Lamp" sorts before "desk" because
            // uppercase letters have lower codes.
            provisionedNodeList.sort(Comparator.comparing(o -> o.getInfo().getName()));
        } else if (sortingType == SortingType.decrease) {
            provisionedNodeList.sort((o1, o2) -> o2.getInfo().getName().compareTo(o1.getInfo().getName()));
        }

        // Posted even when already on the main thread, so the title and adapter update after this
        // method returns, with the list as it is then.
        DispatchQueue.main().async(() -> {
            setTitle(provisionedNodeList.size());
            dfuProvisionAdapter.refresh(provisionedNodeList);
            return null;
        });
    }

    private void setTitle(int count) {
        GlobalClass.myLoge(TAG, "setTitle:" + count);
        // The count shown is the filtered count, not the total of loaded nodes.
        myActivity.setProvisionedTitle(count);
    }

    private void setFileName(String strName) {
        // The underline below the file name shows only when no file is chosen.
        if (TextUtils.isEmpty(strName)) {
            tvFileName.setText("");
            rlFileNameBottomLine.setVisibility(View.VISIBLE);
        } else {
            tvFileName.setText(strName);
            rlFileNameBottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the picked URI and shows its DISPLAY_NAME. If the provider returns no row, the name
     * shown stays as it was.
     */
    private void setFileUri(Uri uri) {
        fileUri = uri;

        Cursor returnCursor = myActivity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (returnCursor.moveToFirst()) {
            int nameIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);

            String name = returnCursor.getString(nameIndex);
            GlobalClass.myLoge(TAG, "setFileUri-name:" + name);
            setFileName(name);
        }

        returnCursor.close();
    }

    private void openFileChooser() {
        // Asks any app that can open a zip document to return one.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/zip");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // With no handler for the picker, a dialog lists file browser apps instead. The first row
        // is preselected, so OK with no touch opens entry 0 of dfu_app_file_browser_action through
        // ACTION_VIEW.
        if (intent.resolveActivity(myActivity.getPackageManager()) != null) {
            startActivityLauncher.launch(intent, (result, data) -> {
                if (result == Activity.RESULT_OK) {
                    GlobalClass.myLoge(TAG, "startActivityLauncher-data:" + data);
                    // A cancelled pick or a null result leaves the earlier file choice unchanged.
                    if (data != null) {
                        fileData = data;

                        final Uri uri = data.getData();
                        GlobalClass.myLoge(TAG, "startActivityLauncher-uri:" + uri);
                        setFileUri(uri);
                    }
                }
            });
        } else {
            View layout = getLayoutInflater().inflate(R.layout.app_file_browser, null);  // null is ok here, as this is an alert
            ListView lv = layout.findViewById(android.R.id.list);
            FileBrowserAppsAdapter adapter = new FileBrowserAppsAdapter(myActivity);
            lv.setAdapter(adapter);
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setItemChecked(0, true);

            AlertDialog dialog = new AlertDialog.Builder(myActivity)
                    .setTitle(R.string.dfu_alert_no_filebrowser_title)
                    .setView(layout)
                    .setNegativeButton(R.string.no, (dialog1, which) -> dialog1.dismiss())
                    .setPositiveButton(R.string.ok, (dialog1, which) -> {
                        final int position = lv.getCheckedItemPosition();

                        if (position >= 0) {
                            final String action = getResources().getStringArray(R.array.dfu_app_file_browser_action)[position];

                            final Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                            myActivity.startActivity(appIntent);
                        }
                    })
                    .show();
        }
    }

    // 作動項目
    // - 點選 Adapter 的 DFU 按鈕時觸發
    // - dfuDevice 非 null 時不做反應
    // - 如果 nodeData 沒有 ComposeDataRequestStatus，則顯示提示訊息並重新讀取版本

    // 作動項目
    // - 點選 Adapter 的 cb_onoff 時觸發
    // - 更新 provisionedNodes 中對應節點的開關狀態
    // - 透過 setDeviceOnOff
    private final DfuProvisionAdapter.OnItemClickListener onItemClickListener = new DfuProvisionAdapter.OnItemClickListener() {
        @Override
        public void onClick(DfuProvisionedDevice nodeData) {
            // Only one DFU target at a time; further taps do nothing until resetTarget clears
            // dfuDevice.
            if (dfuDevice != null) {
                return;
            }
            // Without composition data there is no firmware id to pass to the DFU page, so the
            // node is read first and no target is set.
            if (nodeData.getComposeDataRequestStatus() == null) {
                showNoCompositionDataAlert(nodeData);
                return;
            }

            // Set before the dialog, so the cancel button must clear it through resetTarget.
            dfuDevice = nodeData;

            String device_key_txt = myActivity.getString(R.string.btn_start_txt);
            String cancel_txt = myActivity.getString(R.string.btn_cancel_txt);
            String msg = myActivity.getString(R.string.DfuProvisionedVC_CheckDfu_message, nodeData.getInfo().getName(), device_key_txt);

            // Start leads to the key question; Cancel drops the target and still rereads the node,
            // whose pass then ends without calling dfu() because the target is null.
            UtilsDialog.showMessage(myActivity, "DFU", msg, device_key_txt, cancel_txt, (dialog, which) -> {
                showGetDeviceIdDialog();
            }, (dialog, which) -> {
                resetTarget();
                singleGetFwVersion(nodeData);
            });
        }

        @Override
        public void onOnOffClick(DfuProvisionedDevice nodeData, boolean isChecked) {
            // Updates the web server's NodeInfo and the matching local entry, then sends the
            // command. It does nothing when no web server is present, and the shown list is not
            // refreshed here.
            onOffThread.async(() -> {
                if (GlobalClass.nowLsbuWebServer != null) {
                    NodeInfo item = GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).findNodeInfo(nodeData.getInfo().getUnicastAddress());
                    item.getDeviceData().setSwitchState(isChecked ? 1 : 0);
                    for (int i = 0; i < provisionedNodes.size(); i++) {
                        if (provisionedNodes.get(i).getInfo().getUnicastAddress() == nodeData.getInfo().getUnicastAddress()) {
                            provisionedNodes.get(i).getInfo().setSwitchState(isChecked ? 1 : 0);
                            break;
                        }
                    }
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceOnOff(item, isChecked, false);
                }
                return null;
            });
        }
    };
    /**
     * Action sheet that cannot be dismissed. Yes forces a fresh device-id read whose pass ends in
     * dfu(); No calls dfu() with the stored key; Cancel drops the target.
     */
    private void showGetDeviceIdDialog() {
        final CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
        builder.setTitle("DFU");
        builder.setMessage(myActivity.getString(R.string.DfuProvisionedVC_getDeviceKeyBeforeDFU));
        builder.setCancelable(false);
        builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.yes), CocoaDialogActionStyle.normal, action -> {
            isBeforeDfuGetKey = true;
            singleGetFwVersion(dfuDevice);
        }));
        builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.no), CocoaDialogActionStyle.normal, action -> {
            isBeforeDfuGetKey = false;
            dfu();
        }));

        builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, action -> resetTarget()));
        final CocoaDialog dialog = builder.build();
        dialog.show();
    }


    // 作動項目
    // - 如果 dfuDevice 非 null，則進一步確認 deivceKey
    // - deivceKey 有值，才可進入 dfu page
    // - 離開 dfu page 後回傳 clearData 並進行 didAutoUpload
    private void dfu() {
        if (dfuDevice == null) {
            return;
        }

        // Without a device key the DFU page is not opened. When connected, the key is read and
        // dfu() is reached again at the end of that pass. When not connected, or when that read
        // has already been tried, the target is dropped.
        if (TextUtils.isEmpty(dfuDevice.getInfo().getDeivceKey())) {
            // Example: the key is empty and the proxy is connected. The flag is set and one read
            // runs; if getDeviceId fails, execNextDevice ends the pass, dfu() runs again, and the
            // flag now sends it to the alert.
            if (GlobalClass.isConnectedMeshToProxy && !isDfuKeyReadTried) {
                isDfuKeyReadTried = true;
                singleGetFwVersion(dfuDevice);
            } else {
                resetTarget();
                showProxyNodeNotConnectAlert();
            }
            return;
        }

        launchDfuPage();
    }
    /**
     * Clears only per-target state; the chosen file and isBeforeDfuGetKey are kept for the next
     * run.
     */
    private void resetTarget() {
        dfuDevice = null;
        isDfuKeyReadTried = false;
        lcProperties = new LightLCProperties();
        needRestoreLC = true;
    }

    /**
     * With a non-null node, the alert is followed by a read of that node so that a later tap can
     * proceed.
     */
    private void showNoCompositionDataAlert(DfuProvisionedDevice nodeData) {
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.Common_version), myActivity.getString(R.string.DfuProvisionedVC_NoCompositionData));
        if (nodeData != null) {
            singleGetFwVersion(nodeData);
        }
    }

    /**
     * Shown when the DFU page returns but the target or its key is gone.
     */
    private void showNoDeviceForProvision() {
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.RestoreProcedure_title), myActivity.getString(R.string.provisioning_fail));
    }

    private void showProxyNodeNotConnectAlert() {
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
    }

    private void showRestoreFailed() {
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.RestoreProcedure_title), myActivity.getString(R.string.all_alert_failed_title));
    }

    private void launchDfuPage() {
        // Checked again because the key read may have run while composition data was still
        // missing.
        if (dfuDevice == null || dfuDevice.getComposeDataRequestStatus() == null) {
            resetTarget();
            showNoCompositionDataAlert(dfuDevice);
            return;
        }

        // Global address that the beacon step later reuses; it is set back to 0 after beacon
        // success or when the DFU page returns without RESULT_OK.
        GlobalClass.filterAddress = dfuDevice.getInfo().getUnicastAddress();

        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDfuDevice(this::dfuDeviceMsg, dfuDevice.getInfo().getUnicastAddress(), dfuDevice.getInfo().getDeivceKey());

        // The DFU page receives the name and key through preferences, and the firmware id and file
        // through extras.
        myActivity.setStringPreferences("dfuDeviceName", dfuDevice.getInfo().getName());
        myActivity.setStringPreferences("dfuDeviceKey", dfuDevice.getInfo().getDeivceKey());
        myActivity.saveBooleanPreferences("isDelDfuFile", false);
        Intent mIntent = new Intent(myActivity, DfuActivity.class);
        mIntent.putExtra("mHalfViewMode", false);
        mIntent.putExtra("mFwNumber", dfuDevice.getComposeDataRequestStatus().getmFW_versionId());
        if (fileUri != null) {
            mIntent.putExtra("mFileData", fileData);
        }
        // RESULT_OK with data continues to re-provisioning, using clearData as isDfuOk; any other
        // result clears the address and the target.
        startActivityLauncher.launch(mIntent, (result, data) -> {
            if (result == Activity.RESULT_OK) {
                GlobalClass.myLoge(TAG, "startActivityLauncher-data:" + data);
                if (data != null) {
                    boolean isDfuOk = data.getBooleanExtra("clearData", false);
                    didAutoUpload(isDfuOk);
                }
            } else {
                GlobalClass.filterAddress = 0;
                resetTarget();
            }
        });
        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);

    }

    /**
     * Only a successful status is logged; a failure does not stop the launch.
     */
    private void dfuDeviceMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        if (lsbuSettingStatusMessage.isStatus()) {
            GlobalClass.myLoge(TAG, "dfuDevice OK");
        }
    }

    // 作動項目
    // - 確認 dfuDevice 與 deivceKey
    // - execDeviceBeaconConfig
    private void didAutoUpload(boolean isDfuOk) {
        if (dfuDevice == null || TextUtils.isEmpty(dfuDevice.getInfo().getDeivceKey())) {
            showNoDeviceForProvision();
            resetTarget();
            return;
        }

        DispatchQueue.main().async(() -> {
            execDeviceBeaconConfig(isDfuOk);
            return null;
        });
    }

    // 作動項目
    // - Provision by start beacon dfu device
    private void execDeviceBeaconConfig(boolean isDfuOk) {
        // Kept for autoDfuRestoreData, which reads it after the beacon reply.
        mNeedClearData = isDfuOk;

        myActivity.showProgressMsg(myActivity.getString(R.string.dfu_device_re_provision));
        if (GlobalClass.nowLsbuWebServer != null) {
            // Sends the beacon to filterAddress with the node's key; the reply arrives in
            // BeaconDfuDeviceMsg.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).startBeaconDfuDevice(this::BeaconDfuDeviceMsg,
                    GlobalClass.filterAddress, dfuDevice.getInfo().getDeivceKey(), isDfuOk);
        }
    }

    /**
     * Success clears the global address, finishes provisioning and starts restoration. Failure
     * shows the returned message and drops the target.
     */
    private void BeaconDfuDeviceMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        if (lsbuSettingStatusMessage.isStatus()) {
            GlobalClass.filterAddress = 0;
            myActivity.showWaiting(false);

            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.doProvisionFinishAction();
            }
            autoDfuRestoreData();
        } else {
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), "Provision failed: " + lsbuSettingStatusMessage.getMessage());
            resetTarget();
        }
    }

    // 作動項目
    // - 刪除 element
    // - 執行復原
    private void autoDfuRestoreData() {
        if (GlobalClass.nowLsbuWebServer != null) {
            // Delay 0.5 sec
            mHandler.postDelayed(() -> {
                EzNodeUtil.resetElements(GlobalClass.nowLsbuWebServer.findNodeInfo(dfuDevice.getInfo().getUnicastAddress()).getNode());

                restoreCategories.clear();
                if (mNeedClearData) {
                    restoreCategories.add(RestoreCategory.group);
                    restoreCategories.add(RestoreCategory.scene);
                    restoreCategories.add(RestoreCategory.schedule);
                } else {
                    restoreCategories.add(RestoreCategory.group);
                }

                startRestoreProcedure();
            }, 500);
        }
    }

    // 作動項目
    // - 已連線則直接復原
    // - 未連線則設定 ezRestore 並先連線
    private void startRestoreProcedure() {
        // When connected, restoration runs at once. Otherwise ezRestore is recorded and a
        // connection is started, and connectListener.onConnected runs the restoration later.
        GlobalClass.myLoge(TAG, "startRestoreProcedure");
        DispatchQueue.main().async(() -> {
            if (GlobalClass.isConnectedMeshToProxy) {
                executeRestoration();
            } else {
                pendingAction = EditAction.ezRestore;
                GlobalClass.nowLsbuWebServer.setConnectListener(connectListener, TAG);
                GlobalClass.nowLsbuWebServer.connectJob();
            }
            return null;
        });
    }

    // 作動項目
    // - Restore procedure
    private void executeRestoration() {
        GlobalClass.myLoge(TAG, "executeRestoration");

        // A unicast address of 0 counts as having no target to restore.
        if (dfuDevice == null || dfuDevice.getInfo().getUnicastAddress() == 0) {
            showRestoreFailed();
            resetTarget();
            return;
        }

        // Two main-queue posts: the progress text is shown first, and then one restore call is
        // issued per queued category, each reporting to restoreMsgListener.
        DispatchQueue.main().async(() -> {
            String title = myActivity.getString(R.string.RestoreProcedure_title) + "...";
            myActivity.showProgressMsg(title);
            DispatchQueue.main().async(() -> {
                for (RestoreCategory category : restoreCategories) {
                    if (category == RestoreCategory.lc) {
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).restore(restoreMsgListener, category, dfuDevice.getInfo().getUnicastAddress(), lcProperties);
                    } else {
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).restore(restoreMsgListener, category, dfuDevice.getInfo().getUnicastAddress(), null);
                    }
                }
                return null;
            });
            return null;
        });
    }
    /**
     * Turns restore progress into progress text, for example "<restore> <group
     * title>-<name>:2/5...", and finishes the run once every queued category has reported.
     */
    private final RestoreManager.RestoreMsgListener restoreMsgListener = new RestoreManager.RestoreMsgListener() {

        @Override
        public void willRestore(RestoreCategory category, int count) {
            GlobalClass.myLoge(TAG, "willRestore:" + category.getTitle() + ":0/" + count + "...");
            String title = myActivity.getString(R.string.common_restore) + " " + category.getTitle() + ":0/" + count + "...";
            myActivity.showProgressMsg(title);
        }

        @Override
        public void restoring(RestoreCategory category, String name, int index, int count) {
            GlobalClass.myLoge(TAG, "restoring:" + category.getTitle() + "-" + name + ":" + index + "/" + count + "...");
            String title = myActivity.getString(R.string.common_restore) + " " + category.getTitle() + "-" + name + ":" + index + "/" + count + "...";
            myActivity.showProgressMsg(title);
        }

        @Override
        public void didRestore(RestoreCategory category, String name, int index, int count, boolean isStatus) {
            GlobalClass.myLoge(TAG, "didRestore:" + category.getTitle() + "-" + name + ":" + index + "/" + count + "..." + isStatus);
            String title = myActivity.getString(R.string.common_restore) + " " + category.getTitle() + "-" + name + ":" + index + "/" + count + "...";
            myActivity.showProgressMsg(title);
        }

        @Override
        public void finishRestore(RestoreCategory category, int address) {
            // remove drops one matching entry, so each queued category must report finishRestore
            // once before the list can become empty.
            if (restoreCategories.contains(category)) {
                restoreCategories.remove(category);
            }

            // 所有類別都完成後才結束復原
            if (restoreCategories.isEmpty()) {
                DispatchQueue.main().async(() -> {
                    myActivity.showWaiting(false);

                    if (GlobalClass.nowLsbuWebServer != null) {
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
                    }
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_restore_title), myActivity.getString(R.string.alert_restore_complete_title));

                    // Last step of a DFU run: the node is read again, and the end of that pass
                    // clears the target.
                    getLastFwVersion();

                    return null;
                });
            }
        }
    };

    private void getLastFwVersion() {
        // The flag must be set before the read, because execGetFwVersion checks it when the pass
        // ends.
        isGetLastFwVersion = true;
        singleGetFwVersion(dfuDevice);
    }

    // 作動項目
    // - 取得版本為 0.0.0 b0 的節點
    // - 依序讀取每個節點的版本
    private void batchGetFwVersion() {
        filterProvisionedNodes.clear();
        for (int i = 0; i < provisionedNodes.size(); i++) {
            if (provisionedNodes.get(i).getVersion().equalsIgnoreCase("0.0.0 b0")) {
                filterProvisionedNodes.add(provisionedNodes.get(i));
            }
        }

        // Example: three unread nodes give count 3, and indices 0, 1 and 2 are read 500 ms apart.
        readFwVersionIndex = 0;
        readFwVersionTotalCount = filterProvisionedNodes.size();

        execGetFwVersion();
    }

    /**
     * Replaces the queue with one node. If a pass is running, stopGetFwVersion moves its index
     * past the end: with count 1, the old pass's next step raises the index from 2 to 3, ends, and
     * clears isRunGetFwVersion for the timer below.
     */
    private void singleGetFwVersion(DfuProvisionedDevice nodeData) {
        filterProvisionedNodes.clear();
        filterProvisionedNodes.add(nodeData);

        readFwVersionIndex = 0;
        readFwVersionTotalCount = filterProvisionedNodes.size();

        if (isRunGetFwVersion) {
            stopGetFwVersion();

            // 等待目前的讀取結束後再重新開始
            long millisInFuture = 60 * 1000;
            // Checks every 500 ms, for up to 60 s, whether the running pass has ended. Once it
            // has, execGetFwVersion runs once from the start of the queue, and the
            // timer cancels itself. If the pass is still running after 60 s, onFinish only logs
            // and nothing new starts.
            CountDownTimer cd = new CountDownTimer(millisInFuture, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    GlobalClass.myLoge(TAG, "GetFwVersion :" + millisUntilFinished);
                    if (!isRunGetFwVersion) {
                        readFwVersionIndex = 0;
                        execGetFwVersion();
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    GlobalClass.myLoge(TAG, "GetFwVersion UnackedFinish");
                }
            };
            cd.start();
        } else {
            execGetFwVersion();
        }
    }

    /**
     * Example: with 4 queued nodes the index becomes 5, so the next execGetFwVersion check (5 < 4)
     * fails.
     */
    private void stopGetFwVersion() {
        readFwVersionIndex = readFwVersionTotalCount + 1;
    }

    /**
     * Central step of the read loop. Below the count it reads the next node. Otherwise it marks
     * the loop idle, then either closes a finished DFU run or returns to dfu() for a pending
     * target.
     */
    private void execGetFwVersion() {
        if (readFwVersionIndex < readFwVersionTotalCount) {
            isRunGetFwVersion = true;
            selectDeviceModel = filterProvisionedNodes.get(readFwVersionIndex).getInfo();
            getAboutDevice();
        } else {
            isRunGetFwVersion = false;
            selectDeviceModel = null;
            if (isGetLastFwVersion) {
                isGetLastFwVersion = false;
                resetTarget();
            } else {
                if (dfuDevice != null) {
                    dfu();
                }
            }
        }
    }

    private void getAboutDevice() {
        // A missing key, or a forced reread, fetches the device id first. Status polling is
        // stopped before each request.
        if (TextUtils.isEmpty(selectDeviceModel.getDeivceKey()) || isBeforeDfuGetKey) {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getDeviceId(this::AboutDeviceGetDeviceIdMsg, selectDeviceModel.getUnicastAddress());
            } else {
                // With no web server the node is skipped, so the loop still reaches its end.
                execNextDevice();
            }
        } else {
            execGetAboutDevice();
        }
    }

    /**
     * On success the key is written to the loaded node, to the selected model and to the database,
     * then composition data is read. On failure the node is skipped without reading composition
     * data.
     */
    private void AboutDeviceGetDeviceIdMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        if (lsbuSettingStatusMessage.isStatus()) {
            for (int i = 0; i < provisionedNodes.size(); i++) {
                if (provisionedNodes.get(i).getInfo().getUnicastAddress() == selectDeviceModel.getUnicastAddress()) {
                    provisionedNodes.get(i).getInfo().setDeivceKey(lsbuSettingStatusMessage.getDeviceId());
                    break;
                }
            }
            selectDeviceModel.setDeivceKey(lsbuSettingStatusMessage.getDeviceId());
            deviceInfoDao.update(selectDeviceModel);

            execGetAboutDevice();
        } else {
            execNextDevice();
        }

    }

    /**
     * Second read for a node; its reply arrives in aboutDeviceMsg.
     */
    private void execGetAboutDevice() {
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getAboutDeivce(this::aboutDeviceMsg, selectDeviceModel.getUnicastAddress());
        } else {
            execNextDevice();
        }
    }

    private void aboutDeviceMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        if (lsbuSettingStatusMessage.isStatus()) {
            // Composition data is stored on the main queue, and the list is refiltered so the row
            // shows the read result.
            DispatchQueue.main().async(() -> {
                EzConfigComposeDataRequestStatus setComposeDataRequestStatus = lsbuSettingStatusMessage.getComposeDataRequestStatus();
                for (int i = 0; i < provisionedNodes.size(); i++) {
                    if (provisionedNodes.get(i).getInfo().getUnicastAddress() == selectDeviceModel.getUnicastAddress()) {
                        provisionedNodes.get(i).setComposeDataRequestStatus(setComposeDataRequestStatus);
                        break;
                    }
                }
                filterDevices();
                return null;
            });
        }
        // Runs whether or not the read succeeded, so a failed node never stalls the queue.
        execNextDevice();
    }

    private void execNextDevice() {
        // 500 ms gap, then the next index. Example: count 2 goes 0, then 1, then 2, where the pass
        // ends.
        mHandler.postDelayed(() -> {
            readFwVersionIndex += 1;
            execGetFwVersion();
        }, 500);
    }

    // 作動項目
    // - connectListener
    //  - onStartScan / onStartConnect: 顯示進度訊息
    //  - onConnected
    //  -  pendingAction == ezRestore, 執行復原動作
    //  -  GlobalClass nowLsbuWebServer != null, setConnectListener null
    private final LsbuWebServer.ConnectListener connectListener = new LsbuWebServer.ConnectListener() {
        @Override
        public void onStartScan() {
            // Progress messages for a connection started by startRestoreProcedure.
            myActivity.showProgressMsg(myActivity.getString(R.string.state_scanning));
        }

        @Override
        public void onStopScan() {
        }

        @Override
        public void onStartConnect() {
            myActivity.showProgressMsg(myActivity.getString(R.string.state_connecting));
        }

        @Override
        public void onConnected() {
            GlobalClass.myLoge(TAG, "onConnected:" + pendingAction.toString());
            if (pendingAction != null) {
                if (pendingAction == EditAction.ezRestore) {
                    executeRestoration();
                }
            }
            // Cleared after any connection, so a later connection does not run the restoration
            // again.
            pendingAction = EditAction.none;

            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.setConnectListener(null, TAG);
            }
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnecting(int number) {
        }
    };
}
