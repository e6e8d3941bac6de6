/*
 * Drives the unprovisioned-node page. It starts a scan through the GlobalClass.nowLsbuWebServer
 * command manager, receives node lists in dispatchNodeList and filters them by the search text. It
 * keeps a select-all indicator, a count and the host's OK button in step with the selection.
 * startProvisioning sends the selected nodes under the typed name, and each progress callback in
 * didProvision moves finished nodes from the activity's unprovisioned list and selection into
 * provisionNodeDataList. Server calls are skipped whenever nowLsbuWebServer is null.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.BeaconUnprovisionAdapter;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.EzProvisioningData;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.ProvisionNodeData;
import com.cynorix.lsbu.biczone.service.model.UnprovisionNodeData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists nodes found by the unprovisioned-node scan and provisions the checked ones. The selection
 * lives in the activity's selectUNodeMap, keyed by uuid, so a node is selected at most once.
 */
public class EzBeaconUnprovisionFragment extends Fragment implements BeaconUnprovisionAdapter.OnItemClickListener {
    @BindView(R.id.rl_search_view)
    RelativeLayout rlSearchView;
    @BindView(R.id.sv_uuid)
    SearchView svUuid;
    @BindView(R.id.editText_name)
    EditText editTextName;
    @BindView(R.id.icon_rect)
    ImageView iconRect;
    @BindView(R.id.icon_check)
    ImageView iconCheck;
    @BindView(R.id.tv_check_count)
    TextView tvCheckCount;
    @BindView(R.id.btn_all_check)
    Button btnAllCheck;
    @BindView(R.id.srl_unprovision)
    SwipeRefreshLayout srlUnprovision;
    @BindView(R.id.rv_unprovision_list)
    SwipeRecyclerView rvUnprovisionList;

    private String TAG = getClass().getSimpleName();
    private Context myContext;
    private EzBeaconConfigActivity myActivity;
    private BeaconUnprovisionAdapter unprovisionAdapter;
    /**
     * Mirrors whether every listed row is selected; calIsCheckAll recomputes it after each
     * selection change, and the select-all button toggles it.
     */
    private boolean isSelectAll = false;
    private final Handler mHandler = new Handler();
    /**
     * Background queue for on/off commands, so those server calls run off the calling thread.
     */
    private final DispatchQueue onOffThread = DispatchQueue.global(55003);
    /**
     * Current search text; empty means no filtering. It is updated on every keystroke, so the next
     * scan result is filtered by it.
     */
    private String strUUID = "";
    /**
     * Selection size captured when provisioning starts, kept as the fixed progress total while the
     * selection shrinks.
     */
    private int maxCount;

    public static EzBeaconUnprovisionFragment newInstance() {
        return new EzBeaconUnprovisionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ez_beacon_unprovision, container, false);
        ButterKnife.bind(this, view);

        svUuid.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                strUUID = query;
                rlSearchView.requestFocus();
                // Returning false lets SearchView carry out its default submit handling after
                // focus moves to the container.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                strUUID = newText;
                return true;
            }
        });

        // Toggles between selecting every adapter row and clearing them; setCheckAll updates the
        // shared map, then the indicator and count.
        btnAllCheck.setOnClickListener(v -> {
            if (isSelectAll) {
                isSelectAll = false;
                iconCheck.setVisibility(View.GONE);
                unprovisionAdapter.setAllCheck(false);
                setCheckAll(false);
            } else {
                isSelectAll = true;
                iconCheck.setVisibility(View.VISIBLE);
                unprovisionAdapter.setAllCheck(true);
                setCheckAll(true);
            }
        });

        unprovisionAdapter = new BeaconUnprovisionAdapter(myActivity);
        unprovisionAdapter.setOnItemClickListener(this);
        srlUnprovision.setOnRefreshListener(mRefreshListener);
        rvUnprovisionList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvUnprovisionList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        rvUnprovisionList.setItemViewSwipeEnabled(false);
        rvUnprovisionList.setSwipeItemMenuEnabled(false);
        rvUnprovisionList.setAdapter(unprovisionAdapter);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Requires the host to be EzBeaconConfigActivity; any other host throws ClassCastException
        // here.
        myActivity = (EzBeaconConfigActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "EzBeaconUnprovisionFragment--onResume");
        super.onResume();
        rlSearchView.requestFocus();
    }

    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        isSelectAll = false;
        // Clears the selection and the provisioned results shared with the activity, and disables
        // OK, before a new scan starts.
        myActivity.selectUNodeMap.clear();
        myActivity.provisionNodeDataList.clear();
        myActivity.setBtnOKEnable(false);

        startUnprovisionScan();
    }

    private void initCheckView() {
        iconRect.setVisibility(View.GONE);
        iconCheck.setVisibility(View.GONE);
        tvCheckCount.setVisibility(View.GONE);
        btnAllCheck.setVisibility(View.GONE);
    }

    protected void startUnprovisionScan() {
        // Hides the check controls until a scan result shows there are rows to select.
        initCheckView();

        if (GlobalClass.nowLsbuWebServer != null) {
            // Each scan result from the server arrives through dispatchNodeList, on the handler
            // passed here.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).EzUnprovisionNodeStartScan(message -> dispatchNodeList(message));
        }
    }

    /**
     * Ignores results whose status is false. With a search text, only nodes whose uuid or device
     * name contains it (case-sensitive) are kept. For a text of "A1", a node named "LampA1" stays,
     * while a node with neither field containing it is unchecked and dropped from selectUNodeMap,
     * so hidden rows are not provisioned.
     */
    private void dispatchNodeList(LsbuSettingStatusMessage statusMessage) {
        if (statusMessage.isStatus()) {
            if (TextUtils.isEmpty(strUUID)) {
                myActivity.unprovisionedNodeList = statusMessage.getUnprovisionedNodeList();
            } else {
                myActivity.unprovisionedNodeList.clear();
                for (int i = 0; i < statusMessage.getUnprovisionedNodeList().size(); i++) {
                    UnprovisionNodeData item = statusMessage.getUnprovisionedNodeList().get(i);
                    if (item.getUuid().contains(strUUID) || item.getDeviceName().contains(strUUID)) {
                        myActivity.unprovisionedNodeList.add(item);
                    } else {
                        item.setInSelected(false);
                        myActivity.selectUNodeMap.remove(item.getUuid());
                    }
                }
            }
            unprovisionAdapter.refresh(myActivity.unprovisionedNodeList);
            // Lets the host update its tab counts after the list changes.
            myActivity.setShowTabDataCount();

            if (myActivity.unprovisionedNodeList.size() > 0) {
                iconRect.setVisibility(View.VISIBLE);
                tvCheckCount.setVisibility(View.VISIBLE);
                btnAllCheck.setVisibility(View.VISIBLE);
            } else {
                iconRect.setVisibility(View.GONE);
                tvCheckCount.setVisibility(View.GONE);
                btnAllCheck.setVisibility(View.GONE);
            }

            // Recomputes select-all state, since the filter may have removed selected nodes.
            calIsCheckAll();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the scan and any running provisioning when the fragment is destroyed.
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).EzUnprovisionNodeStopScan();
        }
        stopProvisioning();
        super.onDestroy();
    }

    @Override
    public void onCheckClick(UnprovisionNodeData nodeData, boolean isCheck) {
        GlobalClass.myLoge(TAG, "onCheckClick:" + isCheck);
        if (isCheck) {
            myActivity.selectUNodeMap.put(nodeData.getUuid(), nodeData);
        } else {
            myActivity.selectUNodeMap.remove(nodeData.getUuid());
        }

        calIsCheckAll();
    }

    /**
     * Select-all is true only when the selection is non-empty and its size equals the adapter's
     * row count: with 4 rows and 4 selected the check icon shows, with 3 selected it hides. The
     * count text shows the selection size, or stays empty at zero. The host's OK button is enabled
     * only while something is selected.
     */
    private void calIsCheckAll() {
        String countString = "";
        GlobalClass.myLoge(TAG, "calIsCheckAll:" + myActivity.selectUNodeMap.size());

        if (myActivity.selectUNodeMap.size() == 0) {
            isSelectAll = false;
        } else {
            if (unprovisionAdapter.getItemCount() == myActivity.selectUNodeMap.size()) {
                isSelectAll = true;
            } else {
                isSelectAll = false;
            }
        }

        if (isSelectAll) {
            iconCheck.setVisibility(View.VISIBLE);
        } else {
            iconCheck.setVisibility(View.GONE);
        }

        if (myActivity.selectUNodeMap.size() > 0) {
            countString = "";
            countString += myActivity.selectUNodeMap.size();
            myActivity.setBtnOKEnable(true);
        } else {
            myActivity.setBtnOKEnable(false);
        }
        tvCheckCount.setText(countString);
    }

    private void setCheckAll(boolean isCheck) {
        // Works on the adapter's rows, so only nodes listed now are added or removed; selected
        // nodes outside the list stay in the map.
        List<UnprovisionNodeData> data = unprovisionAdapter.getAllData();

        for (int i = 0; i < data.size(); i++) {
            UnprovisionNodeData item = data.get(i);

            if (isCheck) {
                myActivity.selectUNodeMap.put(item.getUuid(), item);
            } else {
                myActivity.selectUNodeMap.remove(item.getUuid());
            }
        }
        calIsCheckAll();
    }

    @Override
    public void onOnOffClick(UnprovisionNodeData nodeData, boolean isChecked) {
        // Runs on onOffThread so the command does not block the caller; this code never reads the
        // null that the task returns.
        onOffThread.async(() -> {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendBeaconOnOff(nodeData.getUuid(), isChecked);
            }
            return null;
        });
    }

    //Setting Provisioning fun------------
    public void startProvisioning() {
        GlobalClass.myLoge(TAG, "startProvisioning");
        if (myActivity.selectUNodeMap.size() <= 0) {
            UtilsDialog.showMessage(myActivity,
                    getString(R.string.alert_tip_title),
                    getString(R.string.scan_node_activity_title),
                    getString(R.string.btn_ok_txt));
        } else {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).EzUnprovisionNodeStopScan();
            }
            List<EzProvisioningData> provisioningDataList = new ArrayList<>();
            for (Map.Entry<String, UnprovisionNodeData> mEntry : myActivity.selectUNodeMap.entrySet()) {
                EzProvisioningData item = new EzProvisioningData();
                GlobalClass.myLoge(TAG, "mEntry.getKey():" + mEntry.getKey());
                GlobalClass.myLoge(TAG, "mEntry.getDeviceName():" + mEntry.getValue().getDeviceName());
                GlobalClass.myLoge(TAG, "mEntry.getDeviceAddress():" + mEntry.getValue().getDeviceAddress());
                item.setUuid(mEntry.getKey());
                item.setDeviceName(mEntry.getValue().getDeviceName());
                item.setDeviceAddress(mEntry.getValue().getDeviceAddress());
                provisioningDataList.add(item);
            }

            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).startBeaconProvision(message -> didProvision(message),
                        editTextName.getText().toString(), provisioningDataList);
            }

            // didProvision scales progress against this count; for 5 selected nodes, progress is
            // shown as the reported current value out of 5.
            maxCount = myActivity.selectUNodeMap.size();
            myActivity.startProgressStatus(0, maxCount);
        }
    }

    /**
     * Ignores failed status messages. getDeviceUuids and getDeviceUAddrs are read by the same
     * index, so the two lists must be the same length, and the address is only logged. A uuid not
     * in selectUNodeMap is skipped, which also keeps a repeated report from adding a node to
     * provisionNodeDataList twice.
     */
    private void didProvision(LsbuSettingStatusMessage statusMessage) {
        GlobalClass.myLoge(TAG, "didProvision");
        if (statusMessage.isStatus()) {
            myActivity.setProgressStatus(statusMessage.getProvisionCurrent(), maxCount);

            for (int i = 0; i < statusMessage.getDeviceUuids().size(); i++) {
                String uuid = statusMessage.getDeviceUuids().get(i);
                int uniAddress = statusMessage.getDeviceUAddrs().get(i);
                GlobalClass.myLoge(TAG, "didProvision finish_uuid : " + uuid);
                GlobalClass.myLoge(TAG, "didProvision uniAddress : " + uniAddress);

                if (myActivity.selectUNodeMap.containsKey(uuid)) {
                    UnprovisionNodeData node = myActivity.selectUNodeMap.get(uuid);

                    // Only the uuid, name and address are carried into the provisioned record.
                    ProvisionNodeData beaconNodeData = new ProvisionNodeData();
                    beaconNodeData.setUuid(node.getUuid());
                    beaconNodeData.setDeviceName(node.getDeviceName());
                    beaconNodeData.setDeviceAddress(node.getDeviceAddress());
                    myActivity.provisionNodeDataList.add(beaconNodeData);

                    removeUnprovisionedNode(uuid);
                    myActivity.selectUNodeMap.remove(uuid);
                }
            }

            unprovisionAdapter.refresh(myActivity.unprovisionedNodeList);
            calIsCheckAll();
            myActivity.setShowTabDataCount();
        }
    }

    /**
     * Removes list entries whose uuid matches ignoring case, then shows the check controls only
     * while rows remain.
     */
    private void removeUnprovisionedNode(String uuid) {
        for (int i = 0; i < myActivity.unprovisionedNodeList.size(); i++) {
            UnprovisionNodeData node = myActivity.unprovisionedNodeList.get(i);
            if (node.getUuid().equalsIgnoreCase(uuid)) {
                myActivity.unprovisionedNodeList.remove(node);
            }
        }
        if (myActivity.unprovisionedNodeList.size() > 0) {
            iconRect.setVisibility(View.VISIBLE);
            tvCheckCount.setVisibility(View.VISIBLE);
            btnAllCheck.setVisibility(View.VISIBLE);
        } else {
            iconRect.setVisibility(View.GONE);
            tvCheckCount.setVisibility(View.GONE);
            btnAllCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server to stop provisioning, then rebuilds the unprovisioned list without rows
     * marked selected on the node itself. With a search text, only rows whose uuid contains it are
     * kept; dispatchNodeList also matches the device name.
     */
    protected void stopProvisioning() {
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopBeaconProvision();
        }

        List<UnprovisionNodeData> tempNodeList = new ArrayList<>();
        for (int i = 0; i < myActivity.unprovisionedNodeList.size(); i++) {
            UnprovisionNodeData item = myActivity.unprovisionedNodeList.get(i);
            if (!item.isInSelected()) {
                if (TextUtils.isEmpty(strUUID)) {
                    tempNodeList.add(item);
                } else {
                    if (item.getUuid().contains(strUUID)) {
                        tempNodeList.add(item);
                    }
                }
            }
        }
        // Replaces the activity's list with a new list object instead of changing the old one.
        myActivity.unprovisionedNodeList = tempNodeList;
        unprovisionAdapter.refresh(myActivity.unprovisionedNodeList);
    }

    /**
     * Restarts the scan and hides the refresh spinner after 1000 ms whatever the scan returns,
     * since results arrive separately through dispatchNodeList.
     */
    private final SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            startUnprovisionScan();
            rvUnprovisionList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    srlUnprovision.setRefreshing(false);
                }
            }, 1000);
        }
    };
}
