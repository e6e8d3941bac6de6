/*
 * Shows the unprovisioned beacon nodes found by a scan through GlobalClass.nowLsbuWebServer, lets
 * the user filter, sort and select one, and launches DfuActivity for it. onAttach takes the host
 * DfuCamPageActivity. onCreateView wires the search, sort and list. onViewCreated starts the scan,
 * and onDestroy stops it. Each scan report replaces the raw node list, then filterDevices rebuilds
 * the shown list from it. dfuNodeData holds the node that startDfu acts on. When DfuActivity
 * returns with OK or CANCELED, both lists are emptied and the scan starts over.
 */
package com.cynorix.lsbu.biczone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.BeaconUnprovisionAdapter;
import com.cynorix.lsbu.biczone.dfu.DfuActivity;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.SortingType;
import com.cynorix.lsbu.biczone.service.model.UnprovisionNodeData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class DfuCamUnprovisionFragment extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, where it is first
     * used.
     */
    private DfuCamPageActivity myActivity;

    @BindView(R.id.cl_search_view)
    ConstraintLayout clSearchView;
    @BindView(R.id.search_bar)
    SearchView searchBar;
    @BindView(R.id.btn_sort)
    ImageView btnSort;
    @BindView(R.id.rl_search_bottom_line)
    RelativeLayout rlSearchBottomLine;
    @BindView(R.id.rv_unprovision_list)
    SwipeRecyclerView rvUnprovisionList;
    private BeaconUnprovisionAdapter unprovisionAdapter;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Created with the fragment, so it is bound to the looper of the thread that built the
     * fragment; it is passed to every getViewCommandManager call.
     */
    private final Handler mHandler = new Handler();
    /**
     * Raw node list from the latest scan report; filterDevices copies from it into
     * unprovisionedNodeList.
     */
    private List<UnprovisionNodeData> unprovisionNodes;
    /**
     * Current search text; an empty value means no filter.
     */
    private String strUUID = "";
    /**
     * Filtered and sorted list that the adapter and the title count show.
     */
    protected List<UnprovisionNodeData> unprovisionedNodeList;

    private final DispatchQueue onOffThread = DispatchQueue.global(55001);
    /**
     * Cycles none, increase, decrease, then back to none on each sort tap.
     */
    private SortingType sortingType = SortingType.none;
    /**
     * Node picked by its checkbox; startDfu reads it, and filterDevices clears it when that node
     * is filtered out.
     */
    private UnprovisionNodeData dfuNodeData;

    public static DfuCamUnprovisionFragment newInstance() {
        DfuCamUnprovisionFragment fragment = new DfuCamUnprovisionFragment();
        return fragment;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dfu_cam_unprovisioned, container, false);
        ButterKnife.bind(this, view);
        searchBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit only stores the text and moves focus off the bar; filtering already
                // happened on each text change. Returning false lets the SearchView do its default
                // submit handling.
                strUUID = query;
                clSearchView.requestFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke re-runs the filter, so the list follows the text as it is typed.
                strUUID = newText;
                filterDevices();
                return true;
            }
        });

        btnSort.setColorFilter(ContextCompat.getColor(myActivity, R.color.color007AFF));
        btnSort.setClickable(true);
        // Example: from none, the first tap sorts by name ascending, the second descending, the
        // third returns to scan order.
        btnSort.setOnClickListener(view1 -> {
            clSearchView.requestFocus();
            if (sortingType == SortingType.none) {
                sortingType = SortingType.increase;
            } else if (sortingType == SortingType.increase) {
                sortingType = SortingType.decrease;
            } else if (sortingType == SortingType.decrease) {
                sortingType = SortingType.none;
            }
            btnSort.setImageResource(sortingType.icon());
            filterDevices();
        });

        unprovisionAdapter = new BeaconUnprovisionAdapter(myActivity);
        unprovisionAdapter.setOnItemClickListener(onItemClickListener);
        rvUnprovisionList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvUnprovisionList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        // Swipe and swipe menus are off, so rows react only to the adapter's check and on/off
        // clicks.
        rvUnprovisionList.setItemViewSwipeEnabled(false);
        rvUnprovisionList.setSwipeItemMenuEnabled(false);
        rvUnprovisionList.setAdapter(unprovisionAdapter);

        return view;
    }

    private Context myContext;

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        myActivity = (DfuCamPageActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "DfuCamUnprovisionFragment--onResume");
        super.onResume();
        clSearchView.requestFocus();
    }

    @Override
    public void onDestroy() {
        // Stopping here ends the scan callbacks once the fragment is destroyed.
        stopUnprovisionScan();
        super.onDestroy();
    }

    /**
     * Both lists are cleared in place when they exist, so the shown list object is kept.
     */
    private void reStartScan() {
        if (unprovisionedNodeList != null) {
            unprovisionedNodeList.clear();
        } else {
            unprovisionedNodeList = new ArrayList<>();
        }
        if (unprovisionNodes != null) {
            unprovisionNodes.clear();
        } else {
            unprovisionNodes = new ArrayList<>();
        }

        // Shows a zero count and an empty list before the new scan starts reporting.
        DispatchQueue.main().async(() -> {
            setTitle(unprovisionedNodeList.size());
            unprovisionAdapter.refresh(unprovisionedNodeList);
            return null;
        });
        startUnprovisionScan();
    }

    private void initView() {
        GlobalClass.myLoge(TAG, "initView");
        // Fresh empty lists exist before the scan starts, so dispatchNodeList and filterDevices
        // never see null lists from here on.
        unprovisionedNodeList = new ArrayList<>();
        unprovisionNodes = new ArrayList<>();
        setTitle(unprovisionedNodeList.size());
        startUnprovisionScan();
    }

    protected void startUnprovisionScan() {
        // With no server set, no scan runs and the list stays empty.
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).EzUnprovisionNodeStartScan(this::dispatchNodeList);
        }
    }

    protected void stopUnprovisionScan() {
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).EzUnprovisionNodeStopScan();
        }
    }

    private void dispatchNodeList(LsbuSettingStatusMessage message) {
        // Replacing the list and filtering run on the main queue, the same thread as the search
        // and sort listeners that also call filterDevices.
        DispatchQueue.main().async(() -> {
            // A report with a false status keeps the previous nodes but still re-runs the filter.
            if (message.isStatus()) {
                unprovisionNodes = message.getUnprovisionedNodeList();
            }
            filterDevices();
            return null;
        });
    }

    private void filterDevices() {
        // With no search text every node is shown, and selections are left as they are.
        if (TextUtils.isEmpty(strUUID)) {
            unprovisionedNodeList.clear();
            unprovisionedNodeList.addAll(unprovisionNodes);
        } else {
            unprovisionedNodeList.clear();
            // Matching ignores case on UUID and device name. RSSI is matched as its decimal text:
            // an RSSI of -67 gives "-67", which "67" or "-6" both match.
            String keyword = strUUID.toLowerCase();
            for (int i = 0; i < unprovisionNodes.size(); i++) {
                UnprovisionNodeData nodeData = unprovisionNodes.get(i);

                String rssi = "" + nodeData.getDevice().getRssi();

                if (nodeData.getUuid().toLowerCase().contains(keyword) || nodeData.getDeviceName().toLowerCase().contains(keyword) || rssi.contains(keyword)) {
                    unprovisionedNodeList.add(nodeData);
                } else {
                    // A selected node that no longer matches loses its selection and hides the
                    // start button, so startDfu cannot act on a row the user can't see.
                    if (nodeData.isInSelected()) {
                        dfuNodeData = null;
                        DispatchQueue.main().async(() -> {
                            myActivity.showStartDfu(false);
                            return null;
                        });
                    }
                    nodeData.setInSelected(false);
                }
            }
        }

        //依據設定排序名傳
        if (sortingType == SortingType.increase) {
            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". With
            // SortingType.none no sort is done and report order is kept.
            unprovisionedNodeList.sort((o1, o2) -> {
                //升排序
                return (o1.getDeviceName().compareTo(o2.getDeviceName()));
            });
        } else if (sortingType == SortingType.decrease) {
            unprovisionedNodeList.sort((o1, o2) -> {
                //降排序
                return (o2.getDeviceName().compareTo(o1.getDeviceName()));
            });
        }

        // The title count and the list are refreshed together from the final filtered and sorted
        // list.
        DispatchQueue.main().async(() -> {
            setTitle(unprovisionedNodeList.size());
            unprovisionAdapter.refresh(unprovisionedNodeList);
            return null;
        });
    }

    private void setTitle(int size) {
        myActivity.setUnprovisionTitle(size);
    }

    private final BeaconUnprovisionAdapter.OnItemClickListener onItemClickListener = new BeaconUnprovisionAdapter.OnItemClickListener() {

        @Override
        public void onCheckClick(UnprovisionNodeData nodeData, boolean isCheck) {
            // Single selection: the matching UUID, compared without case, takes isCheck and every
            // other row is unchecked. Unchecking only clears the flag; the start button is then
            // hidden because the count falls to zero.
            for (int i = 0; i < unprovisionedNodeList.size(); i++) {
                if (unprovisionedNodeList.get(i).getUuid().equalsIgnoreCase(nodeData.getUuid())) {
                    unprovisionedNodeList.get(i).setInSelected(isCheck);
                    if (isCheck) {
                        dfuNodeData = unprovisionedNodeList.get(i);
                    }
                } else {
                    unprovisionedNodeList.get(i).setInSelected(false);
                }
            }
            DispatchQueue.main().async(() -> {
                unprovisionAdapter.refresh(unprovisionedNodeList);
                showStartNaviBarButton();
                return null;
            });
        }

        @Override
        public void onOnOffClick(UnprovisionNodeData nodeData, boolean isCheck) {
            // The on/off command goes out on onOffThread instead of the main thread, and is
            // skipped when no server is set.
            onOffThread.async(() -> {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendBeaconOnOff(nodeData.getUuid(), isCheck);
                }
                return null;
            });

        }
    };

    @SuppressLint("WrongConstant")
    private void showStartNaviBarButton() {
        // The start button shows only when exactly one row is selected; zero selected rows hide
        // it.
        int selectCount = 0;
        for (int i = 0; i < unprovisionedNodeList.size(); i++) {
            if (unprovisionedNodeList.get(i).isInSelected()) {
                selectCount++;
            }
        }
        myActivity.showStartDfu((selectCount == 1));
    }

    /**
     * Registered as a field initializer, so it exists before the fragment is created, which
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> dfuResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        GlobalClass.myLoge(TAG, "dfuResultLauncher call back:" + result.getResultCode());

                        // Both OK and CANCELED restart the scan; any other result code leaves the
                        // list as it is.
                        if (result.getResultCode() == Activity.RESULT_OK ||
                                result.getResultCode() == Activity.RESULT_CANCELED) {
                            final Intent data = result.getData();
                            GlobalClass.myLoge(TAG, "dfuResultLauncher data:" + data);
                            GlobalClass.myLoge(TAG, "dfuResultLauncher call back");

                            reStartScan();
                        }
                    });

    /**
     * Needs a selected dfuNodeData whose UUID still has at least 16 characters after its dashes
     * are removed. Example: "12345678-9abc-def0-1122-334455667788" becomes
     * "123456789abcdef0112233…", and the first 16 characters, "123456789abcdef0", become the key.
     */
    protected void startDfu() {
        String addr = "";
        addr = dfuNodeData.getUuid().replace("-", "");
        addr = addr.substring(0, 16);
        // The device name and key go into preferences; the intent carries only the view mode and
        // firmware number.
        myActivity.setStringPreferences("dfuDeviceName", dfuNodeData.getDeviceName());
        myActivity.setStringPreferences("dfuDeviceKey", addr);
        myActivity.saveBooleanPreferences("isDelDfuFile", true);
        Intent intent = new Intent(myActivity, DfuActivity.class);
        intent.putExtra("mHalfViewMode", false);
        intent.putExtra("mFwNumber", 0);
        // The result comes back through dfuResultLauncher, which restarts the scan.
        dfuResultLauncher.launch(intent);
        // Slide transition: the new screen enters from the right and the current one leaves to the
        // left.
        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
    }


}
