/*
 * Lists unprovisioned mesh nodes found by a scan so that one can be picked for a firmware update.
 * On tablets it is shown as a dialog, otherwise as a full screen. Scan reports reach
 * dispatchNodeList, which stores the raw list; filterDevices then builds the displayed list from
 * the search text and sort order and refreshes the adapter. Ticking a node unticks all others, and
 * the OK button shows only while exactly one node is selected. OK stops the scan and launches
 * DfuActivity; when that activity returns, both lists are cleared and scanning starts again.
 */
package com.cynorix.lsbu.biczone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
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

import java.util.ArrayList;
import java.util.List;

public class DfuUnprovisionFragment extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.cl_dfu_unprovision)
    ConstraintLayout clDfuUnprovision;
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnOK)
    Button btnOK;
    @BindView(R.id.btn_refresh)
    ImageView btnRefresh;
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


    private String TAG = this.getClass().getSimpleName();
    private Context myContext;
    private BaseActivity myActivity;
    /**
     * Node picked by the last ticked checkbox; startDfu reads its UUID and name. Unticking leaves
     * it set, but OK is then hidden because no node is selected.
     */
    private UnprovisionNodeData dfuNodeData;
    /**
     * Handed to the command manager and used to post the delayed scan restart; stopUnprovisionScan
     * removes that pending restart from this handler.
     */
    private final Handler mHandler = new Handler();
    /**
     * Raw node list from the latest successful scan report and the source that filterDevices
     * reads; reStartScan clears it.
     */
    private List<UnprovisionNodeData> unprovisionNodes;
    /**
     * Filtered and sorted list that the adapter shows. It holds the same node objects as
     * unprovisionNodes, so a selection flag set through either list is seen in both.
     */
    protected List<UnprovisionNodeData> unprovisionedNodeList;
    private BeaconUnprovisionAdapter unprovisionAdapter;
    private final static String ARG_SHOW_AS_DIALOG = "DfuUnprovisionFragment.ARG_SHOW_AS_DIALOG";
    /**
     * Set only in the tablet branch of onCreateView and passed to the dismiss listener on Back; on
     * phones it stays null.
     */
    private Dialog dialog;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mListener = listener;
    }

    private DialogInterface.OnDismissListener mListener;

    /**
     * The flag is read back in onCreate and passed to setShowsDialog; false embeds the fragment as
     * an ordinary view instead of a dialog.
     */
    public static DfuUnprovisionFragment newInstance(boolean showAsDialog) {
        DfuUnprovisionFragment f = new DfuUnprovisionFragment();
        Bundle b = new Bundle();
        b.putBoolean(ARG_SHOW_AS_DIALOG, showAsDialog);
        f.setArguments(b);
        return f;
    }

    /**
     * Same as newInstance(true).
     */
    public static DfuUnprovisionFragment newInstance() {
        DfuUnprovisionFragment f = new DfuUnprovisionFragment();
        Bundle b = new Bundle();
        b.putBoolean(ARG_SHOW_AS_DIALOG, true);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // A missing flag defaults to dialog mode; with no arguments bundle at all,
            // DialogFragment keeps its own default.
            setShowsDialog(args.getBoolean(ARG_SHOW_AS_DIALOG, true));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dfu_unprovisioned, container, false);
        ButterKnife.bind(this, rootView);
        ColorDrawable dd = new ColorDrawable(Color.TRANSPARENT);
        tvTitle.setText("DFU");
        // Tablet mode relies on the fragment being shown as a dialog: getDialog() supplies the
        // window made transparent and title-less here. The header also gets a dimension ratio, and
        // Back and OK each get 15% of the layout width.
        if (GlobalClass.isTabletMode) {
            dialog = getDialog();
            dialog.getWindow().setBackgroundDrawable(dd);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnOK, GlobalClass.RatioX(12));

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(clDfuUnprovision);
            constraintSet.setDimensionRatio(rlHeadbar.getId(), "W,1:14");
            constraintSet.constrainPercentWidth(btnBack.getId(), 0.15f);
            constraintSet.constrainPercentWidth(btnOK.getId(), 0.15f);
            constraintSet.applyTo(clDfuUnprovision);

        }else{
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnOK, GlobalClass.RatioX(14));
        }
        btnBack.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        // Hidden until exactly one node is selected; showStartNaviBarButton toggles it after every
        // refresh.
        btnOK.setVisibility(View.GONE);
        btnRefresh.setClickable(true);
        btnRefresh.setOnClickListener(this);
        searchBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting keeps the query and moves focus to the search container; returning
                // false lets the SearchView run its default submit handling.
                strUUID = s;
                clSearchView.requestFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each text change re-filters at once; an empty query shows every scanned node.
                strUUID = s;
                filterDevices();
                return true;
            }
        });

        btnSort.setColorFilter(ContextCompat.getColor(myActivity, R.color.color007AFF));
        btnSort.setClickable(true);
        btnSort.setOnClickListener(view->{
            clSearchView.requestFocus();
            // Each tap cycles the order from none to increase to decrease and back to none,
            // updates the icon, then re-filters so the new order shows.
            if(sortingType == SortingType.none){
                sortingType = SortingType.increase;
            }else if(sortingType == SortingType.increase){
                sortingType = SortingType.decrease;
            }else if(sortingType == SortingType.decrease){
                sortingType = SortingType.none;
            }

            btnSort.setImageResource(sortingType.icon());
            filterDevices();
        });

        // The adapter starts empty and is filled by filterDevices once a scan report arrives.
        unprovisionAdapter = new BeaconUnprovisionAdapter(myActivity);
        unprovisionAdapter.setOnItemClickListener(onItemClickListener);
        rvUnprovisionList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvUnprovisionList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        rvUnprovisionList.setItemViewSwipeEnabled(false);
        rvUnprovisionList.setSwipeItemMenuEnabled(false);
        rvUnprovisionList.setAdapter(unprovisionAdapter);

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cached here because onCreateView and later callbacks use myActivity; requireActivity
        // throws without a host, and the cast requires the host to be a BaseActivity.
        myActivity = (BaseActivity) this.requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first scan starts only after the views are bound, because scan results refresh the
        // adapter created in onCreateView.
        initView();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "DfuCamUnprovisionFragment--onResume");
        super.onResume();
        clSearchView.requestFocus();
        if(GlobalClass.isTabletMode){
            Window window = getDialog().getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            // The dialog takes 90% of the display in each dimension, truncated to int. For
            // example, a 2000 x 1200 display gives a centred 1800 x 1080 window.
            int width = (int) (size.x * 0.9);
            int height = (int) (size.y * 0.9);

            window.setLayout(width, height);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the scan and drops any pending delayed restart, so a queued restart cannot start a
        // new scan after destruction.
        stopUnprovisionScan();
        super.onDestroy();

    }

    /**
     * Current search text; empty means no filtering.
     */
    private String strUUID = "";

    /**
     * Runs when DfuActivity returns. It empties both lists and posts an empty refresh.
     * showStartNaviBarButton then counts zero selected nodes and hides OK before a new scan
     * starts.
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

        DispatchQueue.main().async(() -> {
            unprovisionAdapter.refresh(unprovisionedNodeList);
            return null;
        });
        showStartNaviBarButton();
        startUnprovisionScan();
    }

    private void initView() {

        GlobalClass.myLoge(TAG, "initView");
        // Fresh lists replace any left from an earlier view, so filterDevices and the click
        // listener never see null once the view exists.
        unprovisionedNodeList = new ArrayList<>();
        unprovisionNodes = new ArrayList<>();
        startUnprovisionScan();
    }

    /**
     * Stops scanning first, then leaves. In tablet mode it reports the stored dialog to the
     * dismiss listener, and nothing happens if no listener is set; otherwise it goes back through
     * the activity's onBackToPrev.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");

        stopUnprovisionScan();

        if (GlobalClass.isTabletMode) {
            if (mListener != null) {
                mListener.onDismiss(dialog);
            }
        } else {
            myActivity.onBackToPrev();
        }
    }


    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btn_refresh) {
            onRefreshData();

        } else if (id == R.id.btnBack) {
            GlobalClass.myLoge(TAG, "btnBack");
            btnBackAction();

        } else if (id == R.id.btnOK) {
            // The scan is stopped before DFU; the result callback of dfuResultLauncher restarts it
            // after DfuActivity returns.
            stopUnprovisionScan();
            startDfu();
        }
    }

    /**
     * Stops the current scan, hides OK and schedules a new scan 500 ms later. The lists are kept
     * and are rebuilt when the new scan reports.
     */
    private void onRefreshData() {
        stopUnprovisionScan();
        btnOK.setVisibility(View.GONE);
        mHandler.postDelayed(restartScanRunnable, 500);
    }

    /**
     * Does nothing when no web server is set; otherwise scan reports are passed to
     * dispatchNodeList.
     */
    private void startUnprovisionScan() {
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).EzUnprovisionNodeStartScan(this::dispatchNodeList);
        }
    }

    /**
     * Kept as a single instance so that stopUnprovisionScan can remove exactly this pending
     * callback.
     */
    private final Runnable restartScanRunnable = this::startUnprovisionScan;

    private void stopUnprovisionScan() {
        mHandler.removeCallbacks(restartScanRunnable);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).EzUnprovisionNodeStopScan();
        }
    }

    /**
     * Separate queue used only by onOnOffClick, so beacon on/off commands run asynchronously on
     * it.
     */
    private final DispatchQueue onOffThread = DispatchQueue.global(55018);

    private final BeaconUnprovisionAdapter.OnItemClickListener onItemClickListener = new BeaconUnprovisionAdapter.OnItemClickListener() {
        @Override
        public void onCheckClick(UnprovisionNodeData unprovisionNodeData, boolean isChecked) {
            // Works as a single choice: the tapped node, matched by UUID ignoring case, takes the
            // new state and every other displayed node is unselected. For example, ticking B while
            // A is ticked leaves only B selected.
            for (int i = 0; i < unprovisionedNodeList.size(); i++) {
                if (unprovisionedNodeList.get(i).getUuid().equalsIgnoreCase(unprovisionNodeData.getUuid())) {
                    unprovisionedNodeList.get(i).setInSelected(isChecked);
                    if(isChecked){
                        dfuNodeData = unprovisionedNodeList.get(i);
                    }
                } else {
                    unprovisionedNodeList.get(i).setInSelected(false);
                }
            }
            // Refresh and the OK visibility check are posted to the main queue because they touch
            // views.
            DispatchQueue.main().async(() -> {
                unprovisionAdapter.refresh(unprovisionedNodeList);
                showStartNaviBarButton();
                return null;
            });
        }

        @Override
        public void onOnOffClick(UnprovisionNodeData data, boolean isOn) {
            // Sends the node's UUID and new state on onOffThread and handles no result; nothing is
            // sent without a web server.
            onOffThread.async(() -> {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendBeaconOnOff(data.getUuid(), isOn);
                }
                return null;
            });
        }
    };

    private void dispatchNodeList(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        // Applied on the main queue. A report whose status is false keeps the previous nodes but
        // still re-filters them.
        DispatchQueue.main().async(() -> {
            if (lsbuSettingStatusMessage.isStatus()) {
                unprovisionNodes = lsbuSettingStatusMessage.getUnprovisionedNodeList();
            }
            filterDevices();
            return null;
        });
    }
    /**
     * Name order for the displayed list; none keeps the scan order.
     */
    private SortingType sortingType  = SortingType.none;

    private void filterDevices() {
        // Rebuilds the displayed list from unprovisionNodes on every call, so changing the query
        // or sort never drops scanned nodes.
        if (TextUtils.isEmpty(strUUID)) {
            unprovisionedNodeList.clear();
            unprovisionedNodeList.addAll(unprovisionNodes);
        } else {
            unprovisionedNodeList.clear();
            // Case-insensitive contains match on the UUID, the device name or the RSSI as text.
            // For example, the query "-6" matches a node with RSSI -65. A node that fails the
            // match is unselected, so a hidden node cannot count toward showing OK.
            final String lowerUUID = strUUID.toLowerCase();
            for (int i = 0; i < unprovisionNodes.size(); i++) {
                UnprovisionNodeData unprovisionNodeData = unprovisionNodes.get(i);
                String rssi = unprovisionNodeData.getDevice().getRssi() + "";
                if (unprovisionNodeData.getUuid().toLowerCase().contains(lowerUUID) || unprovisionNodeData.getDeviceName().toLowerCase().contains(lowerUUID) || rssi.contains(lowerUUID)) {
                    unprovisionedNodeList.add(unprovisionNodeData);
                }else{
                    unprovisionNodeData.setInSelected(false);
                }
            }
        }
        // The name sort uses String.compareTo, so it is case-sensitive, with uppercase before
        // lowercase. List.sort is stable, so equal names keep their scan order.
        if(sortingType ==  SortingType.increase){
            unprovisionedNodeList.sort((device1, device2) -> device1.getDeviceName().compareTo(device2.getDeviceName()));
        }else if(sortingType ==  SortingType.decrease){
            unprovisionedNodeList.sort((device1, device2) -> device2.getDeviceName().compareTo(device1.getDeviceName()));
        }

        DispatchQueue.main().async(() -> {
            unprovisionAdapter.refresh(unprovisionedNodeList);
            showStartNaviBarButton();
            return null;
        });
    }

    /**
     * OK appears only when exactly one displayed node is selected; zero or several selected nodes
     * hide it.
     */
    private void showStartNaviBarButton() {
        int nSelect = 0;
        for (int i = 0; i < unprovisionedNodeList.size(); i++) {
            if (unprovisionedNodeList.get(i).isInSelected()) {
                nSelect++;
            }
        }
        if (nSelect == 1) {
            btnOK.setVisibility(View.VISIBLE);
        } else {
            btnOK.setVisibility(View.GONE);
        }
    }

    /**
     * Registered in a field initializer, because the Activity Result API needs registration before
     * the fragment is created. Both OK and cancelled results restart scanning; any other result
     * code leaves the scan stopped.
     */
    ActivityResultLauncher<Intent> dfuResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                GlobalClass.myLoge(TAG, "dfuResultLauncher call back:" + result.getResultCode());
                if ((result.getResultCode() == Activity.RESULT_OK) || (result.getResultCode() == Activity.RESULT_CANCELED)) {
                    Intent nextIntent = result.getData();
                    GlobalClass.myLoge(TAG, "dfuResultLauncher data:" + nextIntent);
                    GlobalClass.myLoge(TAG, "dfuResultLauncher call back");
                    reStartScan();
                }
            });

    /**
     * Reads dfuNodeData, so a node must have been ticked first. For example, a UUID starting
     * a1b2c3d4-e5f6-0718- gives the key a1b2c3d4e5f60718; fewer than 16 characters left after
     * removing dashes makes substring throw. It then stores the name, key and isDelDfuFile flag in
     * preferences and launches DfuActivity through dfuResultLauncher.
     */
    protected void startDfu() {
        // Device key: first 16 characters of the UUID without dashes
        String dfuDeviceKey = dfuNodeData.getUuid().replace("-", "").substring(0,16);

        myActivity.setStringPreferences("dfuDeviceName", dfuNodeData.getDeviceName());
        myActivity.setStringPreferences("dfuDeviceKey", dfuDeviceKey);
        myActivity.saveBooleanPreferences("isDelDfuFile", true);

        final Intent intent = new Intent(myActivity, DfuActivity.class);
        intent.putExtra("mHalfViewMode", false);
        intent.putExtra("mFwNumber", 0);

        dfuResultLauncher.launch(intent);

        // Replaces the default launch transition with the rightin and leftout animations.
        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
    }
}
