/*
 * Shows a debug page that lists unprovisioned nodes found by a scan on the current server and lets
 * the user compose and broadcast a beacon from one of them. Scan results arrive through
 * startUnprovisionScan's callback and are stored in unprovisionNodes, and filterDevices copies the
 * entries that match the search text into unprovisionedNodeList, which the adapter displays.
 * Checking a node makes it the single selection, and updateUUID builds the beacon UUID from the
 * chosen prefix and that node's UUID. The switch then sends that UUID, together with the major and
 * minor fields, through BeaconBroadcast. Adapter updates are posted to the main queue, and on/off
 * commands go through a separate queue.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.BeaconUnprovisionAdapter;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.UnprovisionNodeData;
import com.cynorix.lsbu.biczone.utils.BeaconBroadcast;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.suke.widget.SwitchButton;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DevDebugBeaconPageFragment extends Fragment implements View.OnClickListener {
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();
    @BindView(R.id.tv_beacon_prefix)
    TextView tvBeaconPrefix;
    @BindView(R.id.tv_beacon_prefix_value)
    TextView tvBeaconPrefixValue;
    @BindView(R.id.rl_beacon_prefix_value_line)
    RelativeLayout rlBeaconPrefixValueLine;
    @BindView(R.id.tv_beacon_major)
    TextView tvBeaconMajor;
    @BindView(R.id.et_beacon_major)
    EditText etBeaconMajor;
    @BindView(R.id.rl_beacon_major_value_line)
    RelativeLayout rlBeaconMajorValueLine;
    @BindView(R.id.tv_beacon_minor)
    TextView tvBeaconMinor;
    @BindView(R.id.et_beacon_minor)
    EditText etBeaconMinor;
    @BindView(R.id.rl_beacon_minor_value_line)
    RelativeLayout rlBeaconMinorValueLine;
    @BindView(R.id.tv_beacon_uuid)
    TextView tvBeaconUuid;
    @BindView(R.id.sw_beacon_broadcast)
    SwitchButton swBeaconBroadcast;
    @BindView(R.id.rl_search_view)
    RelativeLayout rlSearchView;
    @BindView(R.id.search_bar)
    SearchView searchBar;
    @BindView(R.id.srl_unprovision)
    SwipeRefreshLayout srlUnprovision;
    @BindView(R.id.rv_unprovision_list)
    SwipeRecyclerView rvUnprovisionList;

    private BaseActivity myActivity;
    private Context myContext;

    /**
     * Built at field initialisation with no looper argument, so it is tied to the looper of the
     * thread that constructs the fragment. It is passed to every getViewCommandManager call.
     */
    private Handler mHandler = new Handler();
    /**
     * A queue kept apart from the main queue and used only for sending on/off commands, so that
     * work stays off the main thread.
     */
    private final DispatchQueue onOffThread = DispatchQueue.global(55047);
    private String searchKeyWord;
    private BeaconUnprovisionAdapter unprovisionAdapter;
    /**
     * The filtered view of the scan results that the adapter shows and onCheckClick walks; it is
     * cleared and refilled in place rather than replaced.
     */
    protected List<UnprovisionNodeData> unprovisionedNodeList;
    /**
     * The full latest scan result. dispatchNodeList replaces the reference with the list carried
     * by a successful message.
     */
    private List<UnprovisionNodeData> unprovisionNodes;
    /**
     * The node last checked; it is the source of the second half of the beacon UUID in updateUUID.
     */
    private UnprovisionNodeData selectNodeData;

    /**
     * prefixList and prefixPdList are kept parallel: each PickerData's item value is the index of
     * its string in prefixList, and prefixIndex holds the value last picked.
     */
    private List<String> prefixList = new ArrayList<>();
    private List<PickerData> prefixPdList = new ArrayList<>();
    private int prefixIndex = 0;
    private BeaconBroadcast beaconUtil;
    private boolean beaconBroadcasting;
    public static DevDebugBeaconPageFragment newInstance() {
        return new DevDebugBeaconPageFragment();
    }

    /**
     * Pull-to-refresh restarts the scan and hides the spinner after a fixed 1000 ms, whether or
     * not any results have arrived by then.
     */
    private final SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            reStartScan();
            rvUnprovisionList.postDelayed(() -> srlUnprovision.setRefreshing(false), 1000);
        }
    };

    /**
     * Keeps at most one node selected. The node whose UUID matches (ignoring case) gets the new
     * state and every other node is unchecked. Unchecking leaves selectNodeData as it was.
     */
    private final BeaconUnprovisionAdapter.OnItemClickListener onItemClickListener = new BeaconUnprovisionAdapter.OnItemClickListener() {
        @Override
        public void onCheckClick(UnprovisionNodeData nodeData, boolean isCheck) {
            for (int i = 0; i < unprovisionedNodeList.size(); i++) {
                if (unprovisionedNodeList.get(i).getUuid().equalsIgnoreCase(nodeData.getUuid())) {
                    unprovisionedNodeList.get(i).setInSelected(isCheck);
                    if (isCheck)
                        selectNodeData = unprovisionedNodeList.get(i);
                } else {
                    unprovisionedNodeList.get(i).setInSelected(false);
                }
            }
            // The UUID update and the list refresh both run on the main queue. An exception from
            // updateUUID, for example from a node UUID shorter than 26 hex digits, is caught so
            // that the adapter refresh below still runs.
            DispatchQueue.main().async(() -> {
                try{
                    updateUUID();
                } catch(Exception e){
                    e.printStackTrace();
                }

                unprovisionAdapter.refresh(unprovisionedNodeList);
                return null;
            });
        }

        @Override
        public void onOnOffClick(UnprovisionNodeData nodeData, boolean isCheck) {
            // Sends the on/off command for this node's UUID on onOffThread; nothing is sent when
            // no server is current.
            onOffThread.async(() -> {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendBeaconOnOff(nodeData.getUuid(), isCheck);
                }
                return null;
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dev_debug_beacon_page, container, false);
        ButterKnife.bind(this, root);
        // Each text change stores the keyword and filters straight away. Submit only stores the
        // keyword and moves focus to the container, since the change callback has already
        // filtered.
        searchBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchKeyWord = query;
                rlSearchView.requestFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchKeyWord = newText;
                filterDevices();
                return true;
            }
        });
        // Moves focus to the container so the search field does not start out focused.
        rlSearchView.requestFocus();

        tvBeaconPrefixValue.setClickable(true);
        tvBeaconPrefixValue.setOnClickListener(this);

        // The initial text equals prefixList's first entry, which initView adds, so the label
        // matches prefixIndex 0.
        tvBeaconPrefixValue.setText("414d4c53-6574-4d61");

        etBeaconMajor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = etBeaconMajor.getText().toString();
                if(str.length() != 0) {
                    int value;
                    try {
                        value = Integer.parseInt(str);
                    } catch (NumberFormatException e) {
                        value = Integer.MAX_VALUE;
                    }
                    if (value > 65535){
                        etBeaconMajor.setText("65535");
                    }
                }
            }
        });

        etBeaconMinor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = etBeaconMinor.getText().toString();
                if(str.length() != 0) {
                    int value;
                    try {
                        value = Integer.parseInt(str);
                    } catch (NumberFormatException e) {
                        value = Integer.MAX_VALUE;
                    }
                    if (value > 65535){
                        etBeaconMinor.setText("65535");
                    }
                }
            }
        });

        beaconBroadcasting = false;
        swBeaconBroadcast.setChecked(false);
        // Turning the switch on needs a UUID, a major and a minor. If one is empty or parsing or
        // sending throws, beaconSwitchError turns the switch back off. beaconUtil is created in
        // initView, before the user can reach the switch.
        swBeaconBroadcast.setOnCheckedChangeListener((view, isChecked) -> {
            beaconBroadcasting = isChecked;
            if (isChecked) {
                if (TextUtils.isEmpty(tvBeaconUuid.getText().toString()) ||
                        TextUtils.isEmpty(etBeaconMajor.getText().toString()) ||
                        TextUtils.isEmpty(etBeaconMinor.getText().toString())) {
                    beaconSwitchError();
                } else {
                    try {
                        String uuid = tvBeaconUuid.getText().toString();
                        int major = Integer.parseInt(etBeaconMajor.getText().toString());
                        int minor = Integer.parseInt(etBeaconMinor.getText().toString());
                        beaconUtil.send(uuid, major, minor);
                    } catch (Exception e) {
                        beaconSwitchError();
                    }
                }
            } else {
                beaconUtil.stop();
            }
        });


        // myActivity is set in onAttach, which runs before onCreateView, so it is available for
        // the adapter and the layout manager here.
        unprovisionAdapter = new BeaconUnprovisionAdapter(myActivity);
        unprovisionAdapter.setOnItemClickListener(onItemClickListener);
        srlUnprovision.setOnRefreshListener(mRefreshListener);
        rvUnprovisionList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvUnprovisionList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        rvUnprovisionList.setItemViewSwipeEnabled(false);
        rvUnprovisionList.setSwipeItemMenuEnabled(false);
        rvUnprovisionList.setAdapter(unprovisionAdapter);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        // The application context; it is used only to resolve the picker's colours.
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {

        // Stops the scan and any running broadcast. beaconUtil is checked for null because it
        // exists only once onViewCreated has run.
        stopUnprovisionScan();
        if (beaconUtil != null)
            beaconUtil.stop();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has bound the views, and creates the lists that filterDevices
        // and onCheckClick rely on before the first scan starts.
        initView();
    }

    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        unprovisionedNodeList = new ArrayList<>();
        unprovisionNodes = new ArrayList<>();
        // Registers the only prefix at index 0, both as a string for updateUUID and as a picker
        // entry whose value is that index.
        prefixList.add("414d4c53-6574-4d61");

        PickerData pickerData = new PickerData();
        pickerData.setItemKey("414d4c53-6574-4d61");
        pickerData.setItemValue(0);
        prefixPdList.add(pickerData);

        beaconUtil = new BeaconBroadcast(myActivity);
        startUnprovisionScan();
    }

    private void beaconSwitchError() {
        // Posted to the main queue because it can be reached from the switch listener's error
        // paths. It resets the switch, the flag and the broadcaster together.
        DispatchQueue.main().async(() -> {
            swBeaconBroadcast.setChecked(false);
            beaconBroadcasting = false;
            beaconUtil.stop();
            return null;
        });
    }

	/**
	 * Stops the scan, drops the selection and empties both lists, then shows the empty list before
	 * scanning again. Lists that are still null are created, so the refresh never works on a null
	 * list.
	 */
	protected void reStartScan() {
        stopUnprovisionScan();
        selectNodeData = null;
        if (unprovisionedNodeList != null)
            unprovisionedNodeList.clear();
        else
            unprovisionedNodeList = new ArrayList<>();
        if (unprovisionNodes != null)
            unprovisionNodes.clear();
        else
            unprovisionNodes = new ArrayList<>();
        DispatchQueue.main().async(() -> {
            unprovisionAdapter.refresh(unprovisionedNodeList);
            return null;
        });
        startUnprovisionScan();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_beacon_prefix_value) {
            // Only the prefix label is registered with this listener, in onCreateView.
            showPrefixPicker();
        }
    }

    private void showPrefixPicker() {
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet().curved()
                .pickerDatas(prefixPdList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData model) {
                if (model != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", model.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", model.getItemValue() + "");
                    tvBeaconPrefixValue.setText(model.getItemKey());
                    prefixIndex = model.getItemValue();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        builder.display();
    }

    /**
     * Each status message from the scan goes to dispatchNodeList. Nothing happens when no server
     * is current.
     */
    protected void startUnprovisionScan() {
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .EzUnprovisionNodeStartScan(message -> {
                        dispatchNodeList(message);
                    });
        }
    }

    protected void stopUnprovisionScan() {
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .EzUnprovisionNodeStopScan();
        }
    }

    /**
     * A failed status keeps the previous results, but the list is still filtered again on the main
     * queue.
     */
    private void dispatchNodeList(LsbuSettingStatusMessage statusMessage) {
        DispatchQueue.main().async(() -> {
            if (statusMessage.isStatus()) {
                unprovisionNodes = statusMessage.getUnprovisionedNodeList();
            }
            filterDevices();
            return null;
        });
    }

    /**
     * The keyword matches, ignoring case, against the node UUID or device name, or against the
     * RSSI written as a decimal number. For example, the key "-6" matches an RSSI of -62. Nodes
     * that fail the match are unchecked, but selectNodeData is left unchanged. An empty keyword
     * copies every node.
     */
    private void filterDevices() {
        if (TextUtils.isEmpty(searchKeyWord)) {
            unprovisionedNodeList.clear();
            unprovisionedNodeList.addAll(unprovisionNodes);
        } else {

            unprovisionedNodeList.clear();
            String key = searchKeyWord.toLowerCase();
            for (int i = 0; i < unprovisionNodes.size(); i++) {
                UnprovisionNodeData nodeData = unprovisionNodes.get(i);
                String rssi = nodeData.getDevice().getRssi() + "";
                if (nodeData.getUuid().toLowerCase().contains(key) || nodeData.getDeviceName().toLowerCase().contains(key) || rssi.contains(key))
                    unprovisionedNodeList.add(nodeData);
                else
                    unprovisionNodes.get(i).setInSelected(false);
            }
        }

        DispatchQueue.main().async(() -> {
            unprovisionAdapter.refresh(unprovisionedNodeList);
            return null;
        });
    }

    // Beacon UUID = 8 bytes of the selected prefix + first 8 bytes of the selected node's UUID
    private void updateUUID() {
        // Without a selected node that has a UUID there is nothing to build, so the label keeps
        // its previous text.
        if (selectNodeData == null)
            return;
        if (TextUtils.isEmpty(selectNodeData.getUuid()))
            return;

        // The prefix minus its dashes is 16 hex digits, which gives the 8 bytes copied into
        // positions 0 to 7.
        String prefix = prefixList.get(prefixIndex).replace("-", "");
        byte[] uuidBytes = new byte[16];
        byte[] prefixBytes = Utils.hexStringToByteArray(prefix);
        uuidBytes[0] = prefixBytes[0];
        uuidBytes[1] = prefixBytes[1];
        uuidBytes[2] = prefixBytes[2];
        uuidBytes[3] = prefixBytes[3];
        uuidBytes[4] = prefixBytes[4];
        uuidBytes[5] = prefixBytes[5];
        uuidBytes[6] = prefixBytes[6];
        uuidBytes[7] = prefixBytes[7];

        // Example: the node UUID 00112233-4455-6677-8899-aabbccddeeff becomes
        // 00112233445566778899aabbccddeeff. Its first 16 digits, 0011223344556677, fill bytes 8 to
        // 15, and digits 16 to 25, 8899aabbcc, are only logged. The result is
        // 414d4c53-6574-4d61-0011-223344556677. A dashless UUID shorter than 26 characters makes
        // substring throw.
        String address = selectNodeData.getUuid().replace("-", "");
        String deviceKeyId = address.substring(0, 16);
        String deviceAddress = address.substring(16, 26);
        GlobalClass.myLoge(TAG, "sendBeaconProvision:deviceKeyId:" + deviceKeyId);
        GlobalClass.myLoge(TAG, "sendBeaconProvision:deviceAddress:" + deviceAddress);
        byte[] deviceBytes = Utils.hexStringToByteArray(deviceKeyId);
        uuidBytes[8] = deviceBytes[0];
        uuidBytes[9] = deviceBytes[1];
        uuidBytes[10] = deviceBytes[2];
        uuidBytes[11] = deviceBytes[3];
        uuidBytes[12] = deviceBytes[4];
        uuidBytes[13] = deviceBytes[5];
        uuidBytes[14] = deviceBytes[6];
        uuidBytes[15] = deviceBytes[7];

        final UUID uuid = toUUID(uuidBytes);
        GlobalClass.myLoge(TAG, "uuid.toString():" + uuid.toString());
        tvBeaconUuid.setText(uuid.toString());
    }

    /**
     * ByteBuffer reads big-endian by default, so bytes 0 to 7 form the most significant half and
     * bytes 8 to 15 the least significant. UUID.toString therefore prints the bytes in array
     * order. The array must hold at least 16 bytes.
     */
    private UUID toUUID(byte[] uuidBytes) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(uuidBytes);
        long firstLong = byteBuffer.getLong();
        long secondLong = byteBuffer.getLong();
        return new UUID(firstLong, secondLong);
    }

}
