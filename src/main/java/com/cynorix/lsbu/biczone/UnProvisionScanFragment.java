/*
 * Shows a dialog listing unprovisioned mesh nodes found by a scan run through
 * GlobalClass.nowLsbuWebServer, and reports the node the user checks. onAttach stores the
 * activity, onCreateView styles the dialog and builds the list, and onViewCreated starts the scan.
 * Each scan result is posted through dispatchNodeList to filterDevices, which filters, sorts and
 * refreshes the adapter. Checking a row records its name and UUID; OK hands them to the
 * UnProvisionScanListener. OK, Back and onDestroy all stop the scan, and row on/off toggles send
 * beacon commands on a separate DispatchQueue.
 */
package com.cynorix.lsbu.biczone;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.UnProvisionScanAdapter;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.SortingType;
import com.cynorix.lsbu.biczone.service.model.UnprovisionNodeData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class UnProvisionScanFragment extends DialogFragment implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    private List<UnprovisionNodeData> unprovisionNodes;
    protected List<UnprovisionNodeData> unprovisionedNodeList;
    /**
     * Passed to every getViewCommandManager call in this class.
     */
    private final Handler mHandler = new Handler();
    private Context myContext;
    private BaseActivity myActivity;
    /**
     * Filter text for filterDevices; while it is empty, every scanned node is shown.
     */
    private String strUUID = "";
    private Dialog dialog;
    /**
     * With none, filterDevices keeps the order the scan delivered.
     */
    private SortingType sortingType = SortingType.none;
    private UnProvisionScanAdapter unProvisionScanAdapter;

    /**
     * Hold the last checked row. Both stay null until onCheckClick runs, so pressing OK first
     * hands nulls to the listener.
     */
    private String strDeviceName;
    private String strDeviceUuid;
    /**
     * Separate from DispatchQueue.main(); onOnOffClick sends beacon commands on this queue.
     */
    private final DispatchQueue onOffThread = DispatchQueue.global(55301);

    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnOK)
    Button btnOK;
    @BindView(R.id.rlContentLayout)
    ConstraintLayout clConnectLayout;
    @BindView(R.id.rv_ble_devices)
    SwipeRecyclerView rvBleDevices;
    @BindView(R.id.cl_un_provision_scan)
    ConstraintLayout clUnProvisionScan;
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;

    /**
     * Optional; without it, OK still stops the scan and dismisses the dialog.
     */
    private UnProvisionScanListener mUpsListener;

    public void setUnProvisionScanListener(UnProvisionScanListener listener) {
        this.mUpsListener = listener;
    }

    public static UnProvisionScanFragment newInstance() {
        UnProvisionScanFragment fragment = new UnProvisionScanFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unprovision_scan, container, false);
        ButterKnife.bind(this, view);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // requestFeature must run before the dialog's content is set, which DialogFragment does
        // after onCreateView returns, so the window is configured here.
        dialog = getDialog();
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so Back and outside taps do not dismiss it; leaving goes through
        // btnBackAction or btnOkAction, and both stop the scan.
        dialog.setCancelable(false);
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            // On tablets the header bar is sized by the ratio "W,1:14" and the back button is
            // constrained to 15% of the parent width.
            ConstraintSet set = new ConstraintSet();
            set.clone(clUnProvisionScan);
            set.setDimensionRatio(rlHeadbar.getId(), "W,1:14");
            set.constrainPercentWidth(btnBack.getId(), 0.15f);
            set.applyTo(clUnProvisionScan);
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }
        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        unProvisionScanAdapter = new UnProvisionScanAdapter(myActivity);
        unProvisionScanAdapter.setOnItemClickListener(onItemClickListener);
        rvBleDevices.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvBleDevices.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        // Swiping and swipe menus are turned off, so rows react only to the adapter's click
        // callbacks.
        rvBleDevices.setItemViewSwipeEnabled(false);
        rvBleDevices.setSwipeItemMenuEnabled(false);
        rvBleDevices.setAdapter(unProvisionScanAdapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a 1080x1920 phone display the window becomes 1080 by 1766 (1920 times 0.92,
        // truncated) and is pinned to the bottom; on a tablet it takes 90% of each side, centered.
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        if (GlobalClass.isTabletMode) {
            window.setLayout((int) (width * 0.9), (int) (height * 0.9));
            window.setGravity(Gravity.CENTER);
        } else {
            window.setLayout(width, (int) (height * 0.92));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the scan even when the dialog goes away by a path other than the two buttons.
        stopUnprovisionScan();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Both lists are created before the scan starts, so filterDevices has lists to fill when the
     * first result is posted.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "initView");
        unprovisionNodes = new ArrayList<>();
        unprovisionedNodeList = new ArrayList<>();

        startUnprovisionScan();



    }

    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        stopUnprovisionScan();
        dismiss();
    }

    /**
     * The listener is called before the scan stops and the dialog is dismissed, using whatever
     * name and UUID were last checked.
     */
    private void btnOkAction() {
        if (mUpsListener != null) {
            mUpsListener.onSelectDeviceListener(strDeviceName, strDeviceUuid);
        }
        stopUnprovisionScan();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                GlobalClass.myLoge(TAG, "btnOK");
                btnOkAction();
                break;
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG, "btnBack");
                btnBackAction();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing without a current web server; otherwise every status message from the scan is
     * passed to dispatchNodeList.
     */
    protected void startUnprovisionScan() {
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).EzUnprovisionNodeStartScan(lsbuSettingStatusMessage -> {
                dispatchNodeList(lsbuSettingStatusMessage);
            });
        }
    }



    protected void stopUnprovisionScan() {
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).EzUnprovisionNodeStopScan();
        }
    }




    /**
     * Work moves onto DispatchQueue.main() before the lists are touched. A message whose status is
     * false keeps the previous node list, yet filterDevices still runs and refreshes the view with
     * it. Any exception, including one from a null device name while sorting, is printed and
     * swallowed.
     */
    private void dispatchNodeList(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        DispatchQueue.main().async(() -> {
            try {
                if (lsbuSettingStatusMessage.isStatus()) {
                    unprovisionNodes = lsbuSettingStatusMessage.getUnprovisionedNodeList();
                }
                filterDevices();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The queue's task returns a value; null is returned because nothing is produced.
            return null;
        });
    }

    private void filterDevices() {
        GlobalClass.myLoge(TAG, "filterDevices");
        // Matching is case-insensitive against the UUID, the device name, and the RSSI as text.
        // For example, filter "ab" keeps a node whose UUID contains "AB12", and filter "-6" keeps
        // a node with RSSI -65.
        if (TextUtils.isEmpty(strUUID)) {
            unprovisionedNodeList.clear();
            unprovisionedNodeList.addAll(unprovisionNodes);
        } else {
            unprovisionedNodeList.clear();
            String strUuid = strUUID.toLowerCase();
            for (int x = 0; x < unprovisionNodes.size(); x++) {
                UnprovisionNodeData node1 = unprovisionNodes.get(x);
                String rssi = node1.getDevice().getRssi() + "";
                if (node1.getUuid().toLowerCase().contains(strUuid)
                        || node1.getDeviceName().toLowerCase().contains(strUuid)
                        || rssi.contains(strUuid)) {
                    unprovisionedNodeList.add(node1);
                } else {
                    // Nodes that fall outside the filter have their selected flag cleared.
                    node1.setInSelected(false);
                }
            }
        }

        // increase orders by device name with String's natural order, which is case-sensitive, so
        // "Zeta" sorts before "alpha". decrease reverses that order, and any other type keeps scan
        // order.
        if (sortingType == SortingType.increase) {
            unprovisionedNodeList.sort(Comparator.comparing(UnprovisionNodeData::getDeviceName));
        } else if (sortingType == SortingType.decrease) {
            unprovisionedNodeList.sort((new Comparator<UnprovisionNodeData>() {
                @Override
                public int compare(UnprovisionNodeData o1, UnprovisionNodeData o2) {
                    return o2.getDeviceName().compareTo(o1.getDeviceName());
                }
            }));
        }
        GlobalClass.myLoge(TAG, "unprovisionedNodeList:" + unprovisionedNodeList.size());
        // Already on the main queue here, but the refresh is posted again, so it runs after the
        // current task finishes.
        DispatchQueue.main().async(() -> {
            unProvisionScanAdapter.refresh(unprovisionedNodeList);
            return null;
        });



    }



    /**
     * Receives row events from the adapter: a check records the selection, and an on/off toggle
     * sends a beacon command.
     */
    private final UnProvisionScanAdapter.OnItemClickListener onItemClickListener = new UnProvisionScanAdapter.OnItemClickListener() {
        @Override
        public void onCheckClick(UnprovisionNodeData mNode) {
            strDeviceName = mNode.getDeviceName();
            strDeviceUuid = mNode.getUuid();
        }

        @Override
        public void onOnOffClick(UnprovisionNodeData mNode, boolean b) {
            // Runs on onOffThread. The command is skipped if no web server is current when the
            // task runs.
            onOffThread.async(() -> {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendBeaconOnOff(mNode.getUuid(), b);
                }
                return null;
            });
        }
    };

    /**
     * Implemented by whoever opens the dialog. It receives the chosen node's name and UUID, which
     * are null if no row was checked.
     */
    public interface UnProvisionScanListener {
        void onSelectDeviceListener(String strDeviceName, String strDeviceUuid);
    }

}
