/*
 * Shows a dialog that either leaves the mesh proxy to automatic connection or lets the user pick
 * one from a live BLE scan list, and mirrors the shared web server's connection state in a status
 * icon. The view setup wires the auto switch, search box, sort button, pull-to-refresh and list,
 * and initView registers a connect listener on GlobalClass.nowLsbuWebServer and shows the current
 * state. Turning auto off starts a provision-mode scan whose results fill bluetoothDevices, while
 * a timer every two seconds filters them by the search text, sorts them by RSSI and refreshes the
 * adapter. Tapping a device stops the scan and asks the web server to connect, and connect
 * callbacks drive checkConnectStatus, which pulses the icon and, once connected in manual mode,
 * restarts the scan. State is shared through static GlobalClass flags, and the back buttons or
 * onDestroy restore auto mode and drop the listener.
 */
package com.cynorix.lsbu.biczone;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;
import com.cynorix.lsbu.biczone.adapter.ProxySelectorAdapter;
import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.ScannerOperation;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.SignalType;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.suke.widget.SwitchButton;
import com.cynorix.lsbu.biczone.view.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public class ProxySelectorFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The same TAG value registers and clears the web server's connect listener and marks the
     * scanner's current scan, so it has to match in both places.
     */
    private String TAG = this.getClass().getSimpleName();
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_proxy)
    TextView tvProxy;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.sw_proxy_auto)
    SwitchButton swProxyAuto;
    @BindView(R.id.tv_select_header)
    TextView tvSelectHeader;
    @BindView(R.id.btn_sort)
    ImageView btnSort;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.connect_image)
    ImageView connectImage;
    @BindView(R.id.scan_indicator)
    AVLoadingIndicatorView scanIndicator;
    @BindView(R.id.srl_provision)
    SwipeRefreshLayout srlProvision;
    @BindView(R.id.rv_provision_list)
    SwipeRecyclerView rvProvisionList;
    @BindView(R.id.cl_connect_layout)
    ConstraintLayout clConnectLayout;
    @BindView(R.id.cl_proxy_auto)
    ConstraintLayout clProxyAuto;
    @BindView(R.id.cl_search_view)
    ConstraintLayout clSearchView;
    @BindView(R.id.cl_proxy_selector)
    ConstraintLayout clProxySelector;
    @BindView(R.id.sv_search_view)
    SearchView svSearchView;

    /**
     * Set in onAttach before onCreateView runs, and used for text sizing, the adapter and string
     * lookups; the cast means the host activity must be a BaseActivity.
     */
    private BaseActivity myActivity;
    /**
     * Application context from MeshApplication, used only to load the status icon drawables.
     */
    private Context myContext;
    private Dialog dialog;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, and the
     * refresh timer posts through it so filtering and sorting leave the Timer thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Defaults to decrease, which sorts the strongest signal first.
     */
    private SignalType signalType = SignalType.decrease;

    /**
     * Last accepted scan results, replaced as a whole on each scan callback;
     * filterBluetoothDevices is the searched and sorted view that goes to the adapter.
     */
    private List<ExtendedBluetoothDevice> bluetoothDevices = new ArrayList<>();
    private List<ExtendedBluetoothDevice> filterBluetoothDevices = new ArrayList<>();
    private ProxySelectorAdapter proxySelectorAdapter;
    /**
     * An empty key means no name filtering.
     */
    private String strSearchKey = "";
    private ScannerOperation scannerOperation;
    /**
     * Non-null exactly while the manual list refresh runs, which is also how onDestroy tells that
     * a manual scan needs stopping.
     */
    private Timer mUpdateTimer;
    private NodeInfo proxyNodeInfo;
    /**
     * The back buttons report leaving through this listener with the dialog; btnBackAction itself
     * does not dismiss anything.
     */
    private DialogInterface.OnDismissListener mListener;
    /**
     * Guards startConnectAnimation so repeated connecting callbacks do not re-arm the animation
     * listeners.
     */
    private boolean connectAnimationStarted;
    /**
     * Despite the names, animationIn fades from opaque to clear and animationOut back to opaque;
     * startConnectAnimation chains each to the other.
     */
    private Animation animationIn;
    private Animation animationOut;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mListener = listener;
    }

    /**
     * Takes no arguments; all state comes from GlobalClass and the web server at view creation.
     */
    public static ProxySelectorFragment newInstance() {
        ProxySelectorFragment fragment = new ProxySelectorFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_proxy_selector, container, false);
        // Binding has to come before any @BindView field is touched below.
        ButterKnife.bind(this, view);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // getDialog is set because the fragment is shown as a dialog, and requestFeature has to
        // run before the dialog's content is set, which DialogFragment does after onCreateView
        // returns.
        dialog = getDialog();
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, the back key and outside touches do not close the dialog, so
        // leaving goes through the back buttons.
        dialog.setCancelable(false);

        // Tablets get smaller text, a 1:14 ratio on the header bar and a back button 15% of the
        // layout's width.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(clProxySelector);
            constraintSet.setDimensionRatio(rlHeadbar.getId(), "W,1:14");
            constraintSet.constrainPercentWidth(btnBack.getId(), 0.15f);
            constraintSet.applyTo(clProxySelector);
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);

        // Checked before the listener is attached, so opening in auto mode starts no scan and the
        // list stays hidden as initView sets it.
        swProxyAuto.setChecked(true);
        // Checked means auto mode, which hides the manual list and stops the scan; unchecked shows
        // the list and starts scanning, and the global flag lets connectedAction know whether to
        // rescan.
        swProxyAuto.setOnCheckedChangeListener((view1, isChecked) -> {
            if (isChecked) {
                GlobalClass.isProxyAutoConnect = true;
                clSearchView.setVisibility(View.GONE);
                tvSelectHeader.setVisibility(View.GONE);
                srlProvision.setVisibility(View.GONE);
                rvProvisionList.setVisibility(View.GONE);
                stopProvisionScan();
            } else {
                GlobalClass.isProxyAutoConnect = false;
                clSearchView.setVisibility(View.VISIBLE);
                tvSelectHeader.setVisibility(View.VISIBLE);
                srlProvision.setVisibility(View.VISIBLE);
                rvProvisionList.setVisibility(View.VISIBLE);
                startProvisionScan();
            }
        });
        svSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting only stores the key and moves focus off the box; the list is already
                // refreshed by onQueryTextChange.
                strSearchKey = s;
                clSearchView.requestFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke refilters the last scan snapshot at once instead of waiting for
                // the next timer tick.
                strSearchKey = s;
                updateProvisionNodes();
                return true;
            }
        });

        btnSort.setColorFilter(ContextCompat.getColor(myActivity, R.color.color007AFF));
        btnSort.setClickable(true);
        // Each tap flips between increase and decrease; any other SignalType value is left as it
        // is, and the icon follows the current value.
        btnSort.setOnClickListener(view12 -> {
            clSearchView.requestFocus();
            if (signalType == SignalType.increase) {
                signalType = SignalType.decrease;
            } else if (signalType == SignalType.decrease) {
                signalType = SignalType.increase;
            }
            btnSort.setImageResource(signalType.icon());
            updateProvisionNodes();
        });

        proxySelectorAdapter = new ProxySelectorAdapter(myActivity);
        proxySelectorAdapter.setOnItemClickListener(onItemClickListener);

        // Pull-to-refresh shares startProvisionScan with the auto switch.
        srlProvision.setOnRefreshListener(mRefreshListener);

        rvProvisionList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvProvisionList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        // Rows can only be tapped; swipe and swipe menus are off.
        rvProvisionList.setItemViewSwipeEnabled(false);
        rvProvisionList.setSwipeItemMenuEnabled(false);
        rvProvisionList.setAdapter(proxySelectorAdapter);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // requireActivity throws if the fragment has no host, and the cast fails for hosts that
        // are not a BaseActivity.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized on each resume from the display size. On a tablet it takes 90% of
        // each side, centred; on a phone it takes full width and 92% of the height, anchored to
        // the bottom, so a 1080x2340 display gives 1080x2152, with the cast dropping the fraction
        // of 2152.8.
        Window window = getDialog().getWindow();
        int width;
        int height;
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        width = size.x;
        height = size.y;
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
        // A host that finishes or is recreated skips btnBackAction, so a manual scan still
        // running (its refresh timer is set) and the connect listener are released here too, and
        // auto mode is restored for the next opening.
        if (mUpdateTimer != null)
            stopProvisionScan();
        GlobalClass.isProxyAutoConnect = true;
        if (GlobalClass.nowLsbuWebServer != null)
            GlobalClass.nowLsbuWebServer.setConnectListener(null, TAG);
        super.onDestroy();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs after binding, so every view it touches exists.
        initView();
    }

    /**
     * scannerOperation is captured only here, so if no web server exists at this point, later scan
     * requests do nothing even after one appears.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "initView");
        if (GlobalClass.nowLsbuWebServer != null) {
            scannerOperation = GlobalClass.nowLsbuWebServer.getScannerOperation();
            GlobalClass.nowLsbuWebServer.setConnectListener(mConnectListener, TAG);
        }
        clSearchView.setVisibility(View.GONE);
        tvSelectHeader.setVisibility(View.GONE);
        srlProvision.setVisibility(View.GONE);
        rvProvisionList.setVisibility(View.GONE);
        connectImage.setVisibility(View.VISIBLE);
        scanIndicator.setVisibility(View.GONE);
        animationIn = getAlphaAnimationIn();
        animationOut = getAlphaAnimationOut();
        // Passing 0 sets the icon for the state already in GlobalClass before any callback
        // arrives.
        checkConnectStatus(0);
        showProxyText();
    }

    /**
     * The scan value is read only in the connecting state, and every caller but onConnecting
     * passes 0. For example, onConnecting(2) starts the pulse and onConnecting(3) stops it; values
     * outside 0 to 5 leave the animation as it is.
     */
    private void checkConnectStatus(int scan) {
        GlobalClass.myLoge(TAG, "GlobalClass.nowConnectType:" + GlobalClass.nowConnectType.name());
        switch (GlobalClass.nowConnectType) {
            case startScan:
                scanIndicator.setVisibility(View.VISIBLE);
                connectImage.setVisibility(View.GONE);
                stopConnectAnimation();
                break;
            case stopScan:
                scanIndicator.setVisibility(View.GONE);
                connectImage.setVisibility(View.VISIBLE);
                // A stopped scan goes through connectedAction, which changes the icon only when a
                // proxy is already connected.
                connectedAction();
                break;
            case startConnect:
                scanIndicator.setVisibility(View.GONE);
                connectImage.setVisibility(View.VISIBLE);
                startConnectAnimation();
                break;
            case connecting:
                scanIndicator.setVisibility(View.GONE);
                connectImage.setVisibility(View.VISIBLE);
                // Connection progress reported by the web server
                switch (scan) {
                    case 0:
                        stopConnectAnimation();
                        break;
                    case 1:
                    case 2:
                    case 4:
                        startConnectAnimation();
                        break;
                    case 3:
                    case 5:
                        stopConnectAnimation();
                        break;
                }
                break;
            case connected:
                GlobalClass.myLoge(TAG, "connected1");
                connectedAction();
                break;
            // Every state not listed shows the offline icon with the pulse stopped.
            default:
                stopConnectAnimation();
                scanIndicator.setVisibility(View.GONE);
                connectImage.setVisibility(View.VISIBLE);
                connectImage.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_offline));
                break;
        }
    }

    /**
     * Does nothing unless a proxy is connected. Then it shows the online icon and the proxy name,
     * and in manual mode it restarts the scan after 500 ms, since itemClick stopped it before
     * connecting.
     */
    private void connectedAction() {
        if (GlobalClass.isConnectedMeshToProxy) {
            scanIndicator.setVisibility(View.GONE);
            connectImage.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_online));
            stopConnectAnimation();
            showProxyText();
            if (!GlobalClass.isProxyAutoConnect) {
                DispatchQueue.main().asyncDelayed(() -> {
                    startProvisionScan();
                    return null;
                }, 500);
            }
        }
    }

    /**
     * Performs the same cleanup as onDestroy but always stops the scan, then hands the dialog to
     * the host's listener instead of dismissing it.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        stopProvisionScan();
        GlobalClass.isProxyAutoConnect = true;
        if (GlobalClass.nowLsbuWebServer != null)
            GlobalClass.nowLsbuWebServer.setConnectListener(null, TAG);

        if (mListener != null)
            mListener.onDismiss(dialog);
    }

    @Override
    public void onClick(View view) {
        // Only the two back controls are wired to this listener, and both lead to the same action.
        switch (view.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                btnBackAction();
                break;
        }
    }

    private final ProxySelectorAdapter.OnItemClickListener onItemClickListener = this::itemClick;

    /**
     * Stops both the scan and the list refresh before connecting; connectedAction restarts them
     * after a successful connection if manual mode is still on.
     */
    private void itemClick(ExtendedBluetoothDevice device) {
        stopProvisionScan();
        // Connect to this device
        if (GlobalClass.nowLsbuWebServer != null)
            GlobalClass.nowLsbuWebServer.connectProxySelector(device);
    }

    private final SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            startProvisionScan();
            // The spinner is hidden after one second whatever the scan does; startProvisionScan
            // neither restarts a running scan nor adds a second timer.
            rvProvisionList.postDelayed(() -> srlProvision.setRefreshing(false), 1000);
        }
    };


    private void startProvisionScan() {
        GlobalClass.myLoge(TAG, "startProvisionScan");
        // A scan already running is left untouched, keeping its mode, tag, listener and UUID
        // filter. Only a new scan is set to provision mode and filtered to the mesh proxy service.
        // With no web server when the view was set up there is no scanner, and nothing is scanned.
        if (scannerOperation != null && !scannerOperation.IsScanning()) {
            scannerOperation.setScanMode(ScannerOperation.ProvisionMode);
            scannerOperation.setNowScanTag(TAG);
            scannerOperation.setProvisionListener(this::onProvisionScanResults);
            scannerOperation.setmUuid(new ParcelUuid(BleMeshManager.MESH_PROXY_UUID));
            scannerOperation.startScan();
        }
        // The first refresh comes one second after the start and then every two seconds; each tick
        // runs on the Timer's thread and hands the work to mHandler.
        if (mUpdateTimer == null) {
            mUpdateTimer = new Timer();
            mUpdateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.postDelayed(() -> updateProvisionNodes(), 0);
                }
            }, 1000, 2000L);
        }
    }

    /**
     * The timer is cancelled and cleared so the next start builds a new one, and the scanner is
     * stopped only when it reports scanning.
     */
    private void stopProvisionScan() {
        GlobalClass.myLoge(TAG, "stopProvisionScan");
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (scannerOperation != null && scannerOperation.IsScanning())
            scannerOperation.stopScan();
    }

    /**
     * Work moves to the main queue so bluetoothDevices is rebuilt on the same thread that reads it
     * in updateProvisionNodes. Each callback replaces the whole list, dropping null entries, empty
     * names and names that EzConfigStatus.isSwitch_Contains matches.
     */
    private void onProvisionScanResults(List<ExtendedBluetoothDevice> extendedBluetoothDevices) {
        GlobalClass.myLoge(TAG, "onProvisionScanResults:" + extendedBluetoothDevices.size());
        DispatchQueue.main().async(() -> {
            bluetoothDevices.clear();
            for (int i = 0; i < extendedBluetoothDevices.size(); i++) {
                if (extendedBluetoothDevices.get(i) != null && !TextUtils.isEmpty(extendedBluetoothDevices.get(i).getName())) {
                    String address = extendedBluetoothDevices.get(i).getAddress();
                    String deviceName = extendedBluetoothDevices.get(i).getName();
                    GlobalClass.myLoge(TAG, "deviceName:" + deviceName);
                    if (!EzConfigStatus.isSwitch_Contains(deviceName)) {
                        // A name such as Lamp_12 splits into two parts whose last part, 12, is
                        // numeric and is stored for this Bluetooth address; in Lamp_A the last
                        // part is not numeric, so no address is stored but the device is still
                        // listed.
                        String[] deviceNameList = deviceName.split("_");
                        if (deviceNameList.length > 1) {
                            // The last name segment carries the mesh address
                            int pos = deviceNameList.length - 1;
                            if (Utils.isInteger(deviceNameList[pos])) {
                                int meshAddress = Integer.parseInt(deviceNameList[pos]);
                                GlobalClass.connDeviceAddressMap.put(address, meshAddress);
                            }
                        } else {
                            // A name without an underscore is matched against the provisioned
                            // nodes by Bluetooth address, ignoring case, and the first match's
                            // unicast address is stored.
                            for (Integer key : GlobalClass.meshNodes.keySet()) {
                                ProvisionedMeshNode provisionedMeshNode = GlobalClass.meshNodes.get(key);
                                if (provisionedMeshNode != null && !TextUtils.isEmpty(provisionedMeshNode.getBluetoothAddress()) && provisionedMeshNode.getBluetoothAddress().equalsIgnoreCase(address)) {
                                    GlobalClass.connDeviceAddressMap.put(address, provisionedMeshNode.getUnicastAddress());
                                    break;
                                }
                            }
                        }
                        // The device is listed whether or not a mesh address was found for it.
                        bluetoothDevices.add(extendedBluetoothDevices.get(i));
                    }
                }
            }
            return null;
        });
    }

    /**
     * Rebuilds the filtered list from the latest snapshot by a case-insensitive substring match on
     * the name; names are non-empty because the scan callback dropped empty ones.
     */
    private void updateProvisionNodes() {
        if (TextUtils.isEmpty(strSearchKey)) {
            filterBluetoothDevices.clear();
            filterBluetoothDevices.addAll(bluetoothDevices);
        } else {
            filterBluetoothDevices.clear();
            String s = strSearchKey.toLowerCase();
            for (int i = 0; i < bluetoothDevices.size(); i++) {
                ExtendedBluetoothDevice extendedBluetoothDevice = bluetoothDevices.get(i);
                if (extendedBluetoothDevice.getName().toLowerCase().contains(s)) {
                    filterBluetoothDevices.add(extendedBluetoothDevice);
                }
            }
        }

        // RSSI values are negative, so increase puts -80 before -50 and decrease puts -50 before
        // -80.
        if (signalType == SignalType.increase) {
            filterBluetoothDevices.sort(Comparator.comparingInt(ExtendedBluetoothDevice::getRssi));
        } else if (signalType == SignalType.decrease) {
            filterBluetoothDevices.sort((extendedBluetoothDevice1, extendedBluetoothDevice2) ->
                    extendedBluetoothDevice2.getRssi() - extendedBluetoothDevice1.getRssi());
        }
        // The adapter is refreshed through the main queue, whichever path called this method.
        DispatchQueue.main().async(() -> {
            proxySelectorAdapter.refresh(filterBluetoothDevices);
            return null;
        });
    }

    /**
     * Looks up the node at the connected proxy's address; with no web server, proxyNodeInfo keeps
     * whatever value it had before.
     */
    private void getProxyNodeInfo() {
        if (GlobalClass.nowLsbuWebServer != null)
            proxyNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(GlobalClass.connectedMeshToProxyAddress);
    }

    /**
     * Runs from initView and after each connection, so the label follows the current proxy and
     * falls back to a bare prefix when the node is not known.
     */
    private void showProxyText() {
        getProxyNodeInfo();
        GlobalClass.myLoge(TAG, "proxyNodeInfo:" + proxyNodeInfo);
        GlobalClass.myLoge(TAG, "GlobalClass.connectedMeshToProxyAddress" + GlobalClass.connectedMeshToProxyAddress);
        if (proxyNodeInfo != null) {
            GlobalClass.myLoge(TAG, "proxyNodeInfo.getName():" + proxyNodeInfo.getName());
            String proxy = "Proxy:" + proxyNodeInfo.getDeviceData().getName();
            tvProxy.setText(proxy);
        } else {
            tvProxy.setText("Proxy:");
        }
    }

    /**
     * Each callback re-reads GlobalClass.nowConnectType inside checkConnectStatus; only
     * onConnecting passes a progress value through.
     */
    private final LsbuWebServer.ConnectListener mConnectListener = new LsbuWebServer.ConnectListener() {
        @Override
        public void onStartScan() {
            checkConnectStatus(0);
        }

        @Override
        public void onStopScan() {
            GlobalClass.myLoge(TAG, "onStopScan");
            checkConnectStatus(0);
        }

        @Override
        public void onStartConnect() {
            GlobalClass.myLoge(TAG, "onStartConnect");
            checkConnectStatus(0);
        }

        @Override
        public void onConnecting(int process) {
            checkConnectStatus(process);
        }

        @Override
        public void onConnected() {
            checkConnectStatus(0);
        }

        @Override
        public void onDisconnected() {
            checkConnectStatus(0);
        }
    };

    /**
     * Fades from opaque to clear over 500 ms, slowing toward the end.
     */
    public Animation getAlphaAnimationIn() {
        Animation fadeIn = new AlphaAnimation(1.0f, 0.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);
        return fadeIn;
    }

    /**
     * Fades from clear back to opaque over the same 500 ms.
     */
    public Animation getAlphaAnimationOut() {
        Animation fadeOut = new AlphaAnimation(0.0f, 1.0f);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(500);
        return fadeOut;
    }

    /**
     * Sets the global proxy message, switches to the connecting icon and chains the two fades so
     * each end starts the other, giving one pulse per second until stopConnectAnimation detaches
     * them.
     */
    private void startConnectAnimation() {
        if (connectAnimationStarted)
            return;
        GlobalClass.NowProxyMsg = myActivity.getString(R.string.connected_device_alert);
        scanIndicator.setVisibility(View.GONE);
        connectImage.setVisibility(View.VISIBLE);
        connectAnimationStarted = true;
        connectImage.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_connecting));
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                connectImage.startAnimation(animationIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                connectImage.startAnimation(animationOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        connectImage.setAnimation(animationIn);
        connectImage.setAnimation(animationOut);
        connectImage.startAnimation(animationIn);
    }

    /**
     * Clears the flag and detaches both listeners before cancelling, so an ending fade does not
     * start its partner, and then animates the icon back to full opacity. The early return still
     * leaves the flag and listeners reset.
     */
    private void stopConnectAnimation() {
        try {
            connectAnimationStarted = false;
            animationIn.setAnimationListener(null);
            animationOut.setAnimationListener(null);
            if (connectImage.getAnimation() == null) {
                return;
            }
            connectImage.getAnimation().cancel();
            connectImage.clearAnimation();
            connectImage.animate().alpha(1.0f).setListener(null);
        } catch (Exception e) {
            // A failure while stopping is logged and otherwise ignored, so callbacks keep running.
            GlobalClass.myLoge(TAG, "stopConnectAnimation error");
        }
    }
}
