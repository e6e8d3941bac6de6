/*
 * Provides a developer debug screen that scans for unprovisioned mesh nodes, lists them with live
 * keyword filtering, and broadcasts a beacon built from a chosen prefix plus the selected node's
 * UUID. onAttach captures the host activity. onCreateView binds views and wires listeners.
 * onViewCreated then runs initView, which fills the prefix tables, creates the broadcaster and
 * starts the scan. Scan results arrive in dispatchNodeList, replace unprovisionNodes, and
 * filterDevices copies the matching nodes into unprovisionedNodeList for the adapter. Checking a
 * node rebuilds the UUID label, and the broadcast switch sends that UUID with the major and minor
 * fields; the scan is stopped on back and in onDestroy.
 */
package com.cynorix.lsbu.biczone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class DevDebugBeaconFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Called with the dialog when back is pressed in tablet mode, in place of the activity's own
     * back navigation.
     */
    private DialogInterface.OnDismissListener mListener;

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, where this field is
     * first used.
     */
    private BaseActivity myActivity;
    private Context myContext;

    /**
     * Only assigned in the tablet branch of onCreateView, which is also the only path that passes
     * it to mListener.
     */
    private Dialog dialog;

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.cl_dev_debug_beacon)
    ConstraintLayout clDevDebugBeacon;
    @BindView(R.id.tv_beacon_uuid)
    TextView tvBeaconUuid;
    @BindView(R.id.rl_beacon_prefix_value_line)
    RelativeLayout rlBeaconPrefixValueLine;
    @BindView(R.id.tv_beacon_prefix_value)
    TextView tvBeaconPrefixValue;
    @BindView(R.id.tv_beacon_prefix)
    TextView tvBeaconPrefix;
    @BindView(R.id.rl_beacon_major_value_line)
    RelativeLayout rlBeaconMajorValueLine;
    @BindView(R.id.et_beacon_major)
    EditText etBeaconMajor;
    @BindView(R.id.tv_beacon_major)
    TextView tvBeaconMajor;
    @BindView(R.id.rl_beacon_minor_value_line)
    RelativeLayout rlBeaconMinorValueLine;
    @BindView(R.id.et_beacon_minor)
    EditText etBeaconMinor;
    @BindView(R.id.tv_beacon_minor)
    TextView tvBeaconMinor;
    @BindView(R.id.sw_beacon_broadcast)
    SwitchButton swBeaconBroadcast;
    @BindView(R.id.search_bar)
    SearchView searchBar;
    @BindView(R.id.rl_search_view)
    RelativeLayout rlSearchView;
    @BindView(R.id.rv_unprovision_list)
    SwipeRecyclerView rvUnprovisionList;
    @BindView(R.id.srl_unprovision)
    SwipeRefreshLayout srlUnprovision;

    /**
     * Created when the fragment is constructed and handed to every getViewCommandManager call in
     * this class.
     */
    private Handler mHandler = new Handler();
    /**
     * Background queue used only for node on/off commands, so they are not sent from the main
     * thread.
     */
    private final DispatchQueue onOffThread = DispatchQueue.global(55007);

    /**
     * Mirrors the broadcast switch; beaconSwitchError resets it to false when a send cannot start.
     */
    private boolean beaconBroadcasting;

    private BeaconUnprovisionAdapter unprovisionAdapter;//圖形顯示用
    private List<UnprovisionNodeData> unprovisionNodes;//背景掃描資料
    protected List<UnprovisionNodeData> unprovisionedNodeList;//圖形顯示資料，對應searchKeyWord更新

    private String searchKeyWord;
    /**
     * Kept in step with prefixPdList: a picked PickerData's item value is used as the index into
     * this list in updateUUID.
     */
    private List<String> prefixList = new ArrayList<>();
    private List<PickerData> prefixPdList = new ArrayList<>();
    /**
     * Index of the chosen prefix; 0 matches the single entry added in initView.
     */
    private int prefixIndex = 0;

    /**
     * Set only when a node is checked and cleared by reStartScan; unchecking a node leaves it
     * pointing at that node.
     */
    private UnprovisionNodeData selectNodeData;

    private BeaconBroadcast beaconUtil;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mListener = onDismissListener;
    }

    private static final String ARG_SHOW_AS_DIALOG = "DevDebugBeaconFragment.ARG_SHOW_AS_DIALOG";

    /**
     * Stores the flag in the arguments so that it survives fragment recreation; onCreate applies
     * it.
     */
    public static DevDebugBeaconFragment newInstance(boolean showAsDialog) {
        DevDebugBeaconFragment fragment = new DevDebugBeaconFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_AS_DIALOG, showAsDialog);
        fragment.setArguments(args);
        return fragment;
    }

    public static DevDebugBeaconFragment newInstance() {
        // Defaults to showing as a dialog.
        return newInstance(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the DialogFragment default for showsDialog is left unchanged.
        final Bundle args = getArguments();
        if (args != null) {
            setShowsDialog(args.getBoolean(ARG_SHOW_AS_DIALOG, true));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dev_debug_beacon, container, false);
        // Must run before any @BindView field is touched below.
        ButterKnife.bind(this, view);

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);

        // Tablet mode assumes the fragment is shown as a dialog, since getDialog() supplies the
        // window that is styled here.
        if (GlobalClass.isTabletMode) {
            dialog = getDialog();
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
            // requestFeature has to happen before the window's content is set, which is why it
            // sits here rather than in onResume.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));

            // Gives the header bar a 1:14 dimension ratio and sizes the back button to 15% of the
            // parent width.
            ConstraintSet cs = new ConstraintSet();
            cs.clone(clDevDebugBeacon);
            cs.setDimensionRatio(rlHeadbar.getId(), "W,1:14");
            cs.constrainPercentWidth(btnBack.getId(), 0.15f);
            cs.applyTo(clDevDebugBeacon);
        } else {
            // Phone mode uses larger text sizes and keeps the layout's own constraints.
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        // Submitting stores the keyword and moves focus to the container; returning false lets
        // SearchView do its default submit handling.
        searchBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchKeyWord = query;
                rlSearchView.requestFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every keystroke, so the list tracks the query live.
                searchKeyWord = newText;
                filterDevices();
                return true;
            }
        });
        // Starts with focus on the container rather than the search field.
        rlSearchView.requestFocus();

        tvBeaconPrefixValue.setClickable(true);
        tvBeaconPrefixValue.setOnClickListener(this);
        // Shows the same default prefix that initView puts at index 0 of prefixList.
        tvBeaconPrefixValue.setText("414d4c53-6574-4d61");

        etBeaconMajor.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Only the upper bound is enforced here. "70000" becomes "65535", and
                // "99999999999" overflows int, is treated as MAX_VALUE and is also clamped. The
                // replacement text re-enters this watcher but is not over 65535, so it does not
                // loop. Empty text is left alone.
                final String major = etBeaconMajor.getText().toString();
                if (major.length() != 0) {
                    int majorValue;
                    try {
                        majorValue = Integer.parseInt(major);
                    } catch (NumberFormatException e) {
                        majorValue = Integer.MAX_VALUE;
                    }
                    if (majorValue > 65535) {
                        etBeaconMajor.setText("65535");
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etBeaconMinor.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Same clamp as the major field: text that cannot be parsed, or any value over
                // 65535, is replaced with "65535".
                final String minor = etBeaconMinor.getText().toString();
                if (minor.length() != 0) {
                    int minorValue;
                    try {
                        minorValue = Integer.parseInt(minor);
                    } catch (NumberFormatException e) {
                        minorValue = Integer.MAX_VALUE;
                    }
                    if (minorValue > 65535) {
                        etBeaconMinor.setText("65535");
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        beaconBroadcasting = false;
        swBeaconBroadcast.setChecked(false);
        // Turning on requires the UUID, major and minor fields all to be non-empty. Otherwise the
        // switch is reverted and no send is attempted.
        swBeaconBroadcast.setOnCheckedChangeListener((buttonView, isChecked) -> {

            beaconBroadcasting = isChecked;
            if (isChecked) {
                String uuid = "";
                int major = 0;
                int minor = 0;
                boolean jumpOut = false;

                // The UUID label stays empty until a node is checked and updateUUID fills it.
                if (TextUtils.isEmpty(tvBeaconUuid.getText().toString())) {
                    jumpOut = true;
                }
                if (TextUtils.isEmpty(etBeaconMajor.getText().toString())) {
                    jumpOut = true;
                }

                if (TextUtils.isEmpty(etBeaconMinor.getText().toString())) {
                    jumpOut = true;
                }

                if(jumpOut){
                    beaconSwitchError();
                    return;
                }

                // A parse failure (for example "12a" in the major field) or any exception from
                // send reverts the switch through beaconSwitchError.
                try {
                    uuid = tvBeaconUuid.getText().toString();
                    String strMajor = etBeaconMajor.getText().toString();
                    major = Integer.parseInt(strMajor);
                    String strMinor = etBeaconMinor.getText().toString();
                    minor = Integer.parseInt(strMinor);

                    beaconUtil.send(uuid, major, minor);

                } catch (Exception e){

                    beaconSwitchError();
                    return;
                }

            } else {
                // Turning the switch off always stops the broadcast.
                beaconUtil.stop();
            }
        });

        // The adapter's click callbacks drive node selection and the on/off commands;
        // pull-to-refresh restarts the scan.
        unprovisionAdapter = new BeaconUnprovisionAdapter(myActivity);
        unprovisionAdapter.setOnItemClickListener(onItemClickListener);
        srlUnprovision.setOnRefreshListener(mRefreshListener);

        rvUnprovisionList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvUnprovisionList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        // Swipe gestures and swipe menus are disabled, so rows only respond to the adapter's
        // clicks.
        rvUnprovisionList.setItemViewSwipeEnabled(false);
        rvUnprovisionList.setSwipeItemMenuEnabled(false);
        rvUnprovisionList.setAdapter(unprovisionAdapter);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws.
        this.myActivity = (BaseActivity) requireActivity();
        // The application context is used for color lookups, so it does not depend on the
        // activity.
        this.myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GlobalClass.isTabletMode) {
            // Sized in onResume, once the dialog window exists. Each side is 90% of the screen: a
            // 1200x800 display gives a 1080x720 window, centered.
            Window window = getDialog().getWindow();
            Point size = new Point();

            // Store dimensions of the screen in `size`
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            window.setLayout((int) (size.x * 0.9), (int) (size.y * 0.9));
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the background scan so results are not delivered after the fragment is gone,
        // and stops any beacon broadcast.
        stopUnprovisionScan();
        // beaconUtil is null if the view was never created, because initView is what assigns it.
        if (beaconUtil != null) {
            beaconUtil.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the bound views, the adapter and myActivity are all ready.
        initView();
    }

    private void initView() {
        GlobalClass.myLoge(TAG, "init");

        // Both lists must exist before the scan starts, because filterDevices reads them without
        // null checks.
        this.unprovisionedNodeList = new ArrayList<>();
        this.unprovisionNodes = new ArrayList<>();

        this.btnBack.setOnClickListener(this);
        this.navi_leftbtn_backarrow.setOnClickListener(this);
        // Adds the only prefix, at index 0 of prefixList, and a matching PickerData whose value is
        // that same index.
        this.prefixList.add("414d4c53-6574-4d61");

        PickerData pd1 = new PickerData();
        pd1.setItemKey("414d4c53-6574-4d61");
        pd1.setItemValue(0);
        this.prefixPdList.add(pd1);

        this.beaconUtil = new BeaconBroadcast(myActivity);

        // Starting the scan last means any result can already be filtered and shown.
        startUnprovisionScan();
    }

    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");

        // Stops the scan first so that no results arrive while leaving. Tablet mode hands off to
        // the dismiss listener; phone mode asks the activity to go back.
        stopUnprovisionScan();
        if (GlobalClass.isTabletMode) {
            if (mListener != null) {
                mListener.onDismiss(dialog);
            }
        } else {
            myActivity.onBackToPrev();
        }
    }

    private void beaconSwitchError(){
        // Queued on the main queue, so the switch is unchecked after the current listener call
        // returns, and the broadcast is stopped.
        DispatchQueue.main().async(() -> {
            swBeaconBroadcast.setChecked(false);
            beaconBroadcasting = false;
            beaconUtil.stop();
            return null;
        });
    }

    private void reStartScan(){
        // Stops the scan, drops the selection and empties both lists in place, shows the empty
        // list, then scans again.
        stopUnprovisionScan();
        selectNodeData = null;

        if(unprovisionedNodeList != null){
            unprovisionedNodeList.clear();
        } else {
            unprovisionedNodeList = new ArrayList<>();
        }

        if(unprovisionNodes != null){
            unprovisionNodes.clear();
        }else{
            unprovisionNodes = new ArrayList<>();
        }

        DispatchQueue.main().async(() -> {
            unprovisionAdapter.refresh(unprovisionedNodeList);
            return null;
        });

        startUnprovisionScan();
    }

    @Override
    public void onClick(View v) {
        // Both back controls share one action; tapping the prefix label opens the picker.
        switch (v.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                btnBackAction();
                break;
            case R.id.tv_beacon_prefix_value:
                showPrefixPicker();
                break;
        }
    }

    private void showPrefixPicker() {
        // Only the label and prefixIndex change on selection; the UUID label is not rebuilt until
        // the next node is checked.
        ModelPickerDialog.Builder pickerBuilder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet().curved()
                .pickerDatas(prefixPdList);
        pickerBuilder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(final PickerData data) {
                if (data != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());
                    tvBeaconPrefixValue.setText(data.getItemKey());
                    prefixIndex = data.getItemValue();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        pickerBuilder.display();
    }

    protected void startUnprovisionScan() {
        // Does nothing when no server is connected. Each scan message is passed to
        // dispatchNodeList.
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).EzUnprovisionNodeStartScan(message -> dispatchNodeList(message));
        }
    }

    protected void stopUnprovisionScan() {
        // Also does nothing when no server is connected, so onDestroy and the back action can call
        // it unconditionally.
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).EzUnprovisionNodeStopScan();
        }
    }

    private void dispatchNodeList(LsbuSettingStatusMessage message) {
        // A message with a false status keeps the previous node list, but the list is still
        // re-filtered and refreshed.
        DispatchQueue.main().async(() -> {
            if (message.isStatus()) {

                unprovisionNodes = message.getUnprovisionedNodeList();
            }

            filterDevices();
            return null;
        });
    }

    private void filterDevices() {

        // An empty or null keyword shows every scanned node.
        if (TextUtils.isEmpty(searchKeyWord)) {
            unprovisionedNodeList.clear();
            unprovisionedNodeList.addAll(unprovisionNodes);
        } else {

            unprovisionedNodeList.clear();
            // Matching ignores case against the UUID and device name, and also checks the RSSI
            // text. For example, the keyword "-6" matches an RSSI of -65.
            String keyword = searchKeyWord.toLowerCase();

            for (int i = 0; i < unprovisionNodes.size(); i++) {
                UnprovisionNodeData item = unprovisionNodes.get(i);

                final String strRssi = "" + item.getDevice().getRssi();
                if (item.getUuid().toLowerCase().contains(keyword) || item.getDeviceName().toLowerCase().contains(keyword) || strRssi.contains(keyword)) {
                    unprovisionedNodeList.add(item);
                } else {
                    // Hidden nodes are unchecked so they do not stay selected out of view;
                    // selectNodeData is not cleared here.
                    item.setInSelected(false);
                }
            }
        }

        // The adapter refresh is queued on the main queue after the filtered list has been
        // rebuilt.
        DispatchQueue.main().async(() -> {
            unprovisionAdapter.refresh(unprovisionedNodeList);
            return null;
        });
    }

    private void updateUUID(){
        // Returns silently when no node is selected or the node has no UUID, leaving the label
        // unchanged.
        if(this.selectNodeData == null){
            return;
        }

        if(TextUtils.isEmpty(this.selectNodeData.getUuid())){
            return;
        }

        String prefix = prefixList.get(prefixIndex);
        // The prefix must hold at least 16 hex digits once dashes are removed, giving the 8 bytes
        // copied below.
        prefix = prefix.replace("-", "");

        byte[] byteArray = new byte[16];

        byte[] byteArray_prefix = Utils.hexStringToByteArray(prefix);

        byteArray[0] = byteArray_prefix[0];
        byteArray[1] = byteArray_prefix[1];
        byteArray[2] = byteArray_prefix[2];
        byteArray[3] = byteArray_prefix[3];
        byteArray[4] = byteArray_prefix[4];
        byteArray[5] = byteArray_prefix[5];
        byteArray[6] = byteArray_prefix[6];
        byteArray[7] = byteArray_prefix[7];

        // The node UUID, with dashes removed, needs at least 26 hex digits or substring throws;
        // onCheckClick catches that. The first 16 digits become the key id, and digits 16 to 25
        // form an address that is only logged.
        String deviceUID = this.selectNodeData.getUuid();

        deviceUID = deviceUID.replace("-", "");
        String deviceKeyId = deviceUID.substring(0, 16);
        String deviceAddress = deviceUID.substring(16, 26);

        GlobalClass.myLoge(TAG, "sendBeaconProvision:deviceKeyId:" + deviceKeyId);
        GlobalClass.myLoge(TAG, "sendBeaconProvision:deviceAddress:" + deviceAddress);

        byte[] byteArray_deviceKeyId = Utils.hexStringToByteArray(deviceKeyId);

        // For a node UUID of "00112233445566778899aabbccddeeff", the key id "0011223344556677"
        // fills bytes 8 to 15. The resulting text is therefore the prefix bytes in the first three
        // groups, followed by "0011-223344556677".
        byteArray[8] = byteArray_deviceKeyId[0];
        byteArray[9] = byteArray_deviceKeyId[1];
        byteArray[10] = byteArray_deviceKeyId[2];
        byteArray[11] = byteArray_deviceKeyId[3];
        byteArray[12] = byteArray_deviceKeyId[4];
        byteArray[13] = byteArray_deviceKeyId[5];
        byteArray[14] = byteArray_deviceKeyId[6];
        byteArray[15] = byteArray_deviceKeyId[7];

        UUID uuid = toUUID(byteArray);
        GlobalClass.myLoge(TAG, "uuid.toString():" + uuid.toString());
        tvBeaconUuid.setText(uuid.toString());
    }

    private UUID toUUID(byte[] bytes) {
        // ByteBuffer defaults to big-endian, so bytes 0 to 7 become the most significant half. The
        // array must hold at least 16 bytes.
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        long high = buffer.getLong();
        long low = buffer.getLong();
        return new UUID(high, low);
    }

    private final BeaconUnprovisionAdapter.OnItemClickListener onItemClickListener = new BeaconUnprovisionAdapter.OnItemClickListener() {

        @Override
        public void onCheckClick(UnprovisionNodeData data, boolean isSelected) {
            // Keeps at most one node selected: the node whose UUID matches, ignoring case, takes
            // the new state, and every other node is unchecked.
            for (int i = 0; i < unprovisionedNodeList.size(); i++) {
                UnprovisionNodeData item = unprovisionedNodeList.get(i);
                if (item.getUuid().equalsIgnoreCase(data.getUuid())) {
                    unprovisionedNodeList.get(i).setInSelected(isSelected);
                    if(isSelected) {
                        selectNodeData = unprovisionedNodeList.get(i);
                    }
                } else {
                    unprovisionedNodeList.get(i).setInSelected(false);
                }
            }

            // Rebuilding the UUID can throw on a short node UUID; the error is logged and the list
            // is still refreshed.
            DispatchQueue.main().async(() -> {

                try {
                    updateUUID();
                } catch (Exception e){
                    e.printStackTrace();
                }

                unprovisionAdapter.refresh(unprovisionedNodeList);
                return null;
            });
        }

        @Override
        public void onOnOffClick(UnprovisionNodeData data, boolean isSelected) {
            // Sends the on/off state for the node's UUID on the background queue. Nothing is sent
            // when no server is connected.
            onOffThread.async(() -> {

                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendBeaconOnOff(data.getUuid(), isSelected);
                }

                return null;
            });
        }
    };

    private final SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Restarts the scan, then hides the spinner after one second whether or not any
            // results have arrived.
            reStartScan();
            rvUnprovisionList.postDelayed(() -> srlUnprovision.setRefreshing(false), 1000L);
        }
    };

}
