/*
 * Lets the user choose a sensor property on one element of a mesh node, read that property's
 * cadence state into a form, edit it, and write it back. After the view is created, a descriptor
 * request fills the list of property IDs. Tapping the property label opens a picker over that
 * list. A pick clears the form and sends a cadence get, whose reply fills the form. OK sends a
 * cadence set built from the form. All three requests go through the command manager with a
 * callback. Each callback acts only on replies whose source address equals unicastAddress +
 * element, and the shared action field decides whether a cadence reply refreshes the form.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.CadenceData;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.Sensor;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.suke.widget.SwitchButton;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.sensorutils.DeviceProperty;
import no.nordicsemi.android.meshprovisioner.sensorutils.StatusTriggerType;
import no.nordicsemi.android.meshprovisioner.transport.SensorCadenceStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorDescriptorStatus;

/**
 * Implements OnClickListener itself so the back arrow, Back, OK and the property label share the
 * single onClick dispatcher below.
 */
public class SensorCadenceSettingFragment extends Fragment implements
        View.OnClickListener {

    private String TAG = this.getClass().getSimpleName();
    /**
     * Host activity, cast in onAttach; used for text sizing, progress and waiting indicators,
     * keyboard hiding and navigation, so the fragment must be attached to a BaseActivity.
     */
    private BaseActivity myActivity;
    /**
     * Application context from MeshApplication, used only for colour lookups, so colours resolve
     * without the activity.
     */
    private Context myContext;

    /*************************************** view objects on the activity ****************************************/
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnOk)
    Button btnOk;

    @BindView(R.id.cl_sensor_cadence_setting)
    ConstraintLayout clSensorCadenceSetting;
    @BindView(R.id.tv_sensor_property)
    TextView tvSensorProperty;
    @BindView(R.id.tv_property_name)
    TextView tvPropertyName;

    @BindView(R.id.tv_divisor)
    TextView tvDivisor;
    @BindView(R.id.tv_divisor_max)
    TextView tvDivisorMax;
    @BindView(R.id.sb_divisor_value)
    SeekBar sbDivisorValue;
    @BindView(R.id.tv_divisor_min)
    TextView tvDivisorMin;

    @BindView(R.id.tv_trigger)
    TextView tvTrigger;
    @BindView(R.id.sw_trigger)
    SwitchButton swTrigger;

    @BindView(R.id.tv_trigger_delta_down)
    TextView tvTriggerDeltaDown;
    @BindView(R.id.et_trigger_delta_down)
    EditText etTriggerDeltaDown;

    @BindView(R.id.tv_trigger_delta_up)
    TextView tvTriggerDeltaUp;
    @BindView(R.id.et_trigger_delta_up)
    EditText etTriggerDeltaUp;

    @BindView(R.id.tv_min_interval_max)
    TextView tvMinIntervalMax;
    @BindView(R.id.sb_min_interval_value)
    SeekBar sbMinIntervalValue;
    @BindView(R.id.tv_min_interval_min)
    TextView tvMinIntervalMin;

    @BindView(R.id.tv_min_interval)
    TextView tvMinInterval;

    @BindView(R.id.tv_fast_cadence_low)
    TextView tvFastCadenceLow;
    @BindView(R.id.et_fast_cadence_low)
    EditText etFastCadenceLow;
    @BindView(R.id.tv_fast_cadence_high)
    TextView tvFastCadenceHigh;
    @BindView(R.id.et_fast_cadence_high)
    EditText etFastCadenceHigh;
    /*************************************** view objects on the activity ****************************************/

    private enum Action {
        /**
         * Phase tags stored in action; the cadence reply handler compares against getCadence to
         * decide whether a reply should repaint the form.
         */
        getDescription,
        getCadence,
        setCadence
    }

    /**
     * Node primary address and element index, copied from the arguments in onCreateView; their sum
     * is the address every accepted reply must come from.
     */
    private int unicastAddress;
    private int element;

    /**
     * In tablet mode, true selects the narrower header ratio and wider back button, and makes Back
     * remove this fragment instead of navigating back.
     */
    private boolean halfViewMode = false;

    /**
     * Factory that stores the address, element and view mode in the argument bundle, so they are
     * read back through the getters below rather than kept in constructor fields.
     */
    public static SensorCadenceSettingFragment newInstance(int unicastAddress, int element, boolean halfViewMode) {

        SensorCadenceSettingFragment fragment = new SensorCadenceSettingFragment();

        Bundle args = new Bundle();
        args.putInt("mUnicastAddress", unicastAddress);
        args.putInt("mElement", element);
        args.putBoolean("mHalfViewMode", halfViewMode);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads the stored address, falling back to 0 when the key is absent; getArguments() is set
     * only by newInstance, so the fragment should be created through it.
     */
    public int getUnicastAddress() {
        return getArguments().getInt("mUnicastAddress", 0);
    }

    public int getElement() {
        return getArguments().getInt("mElement", 0);
    }

    public boolean getHalfViewMode() {
        return getArguments().getBoolean("mHalfViewMode", false);
    }

    /**
     * Inflates and binds the layout, loads the arguments and the node, sizes text by device mode,
     * styles the labels and wires every listener; the data loading itself starts later, in
     * onViewCreated.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_sensor_cadence_setting, container, false);
        // Binding must come before any field annotated with @BindView is touched below.
        ButterKnife.bind(this,root);

        // The copies are taken before the node lookup, because the lookup uses unicastAddress.
        unicastAddress = getUnicastAddress();
        element = getElement();
        halfViewMode = getHalfViewMode();

        //current node
        node = GlobalClass.nowLsbuWebServer.findNodeInfo(unicastAddress);

        // Tablet mode uses smaller header text and rewrites the layout constraints; phone mode
        // only sets larger header and button text sizes.
        if (GlobalClass.isTabletMode) {

            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnOk, GlobalClass.RatioX(12));

            // Clones the current constraints, edits the header ratio and the back button width,
            // then applyTo pushes the edited set back onto the same layout.
            ConstraintSet csSensorTypeSetting = new ConstraintSet();
            csSensorTypeSetting.clone(clSensorCadenceSetting);
            // Half view gets header ratio 1:14 and a back button at 15% width; full view gets 1:20
            // and 10%.
            if (halfViewMode) {
                csSensorTypeSetting
                        .setDimensionRatio(rlHeadbar.getId(), "W,1:14");
                csSensorTypeSetting
                        .constrainPercentWidth(
                                btnBack.getId(),
                                0.15f);
            } else {
                csSensorTypeSetting
                        .setDimensionRatio(rlHeadbar.getId(), "W,1:20");
                csSensorTypeSetting
                        .constrainPercentWidth(
                                btnBack.getId(),
                                0.1f);
            }
            csSensorTypeSetting.applyTo(clSensorCadenceSetting);
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnOk, GlobalClass.RatioX(14));
        }


        // These sizes apply in both modes; RatioX scales a base size, presumably to the screen
        // width.
        myActivity.setTextSize(tvSensorProperty, GlobalClass.RatioX(18));
        myActivity.setTextSize(tvPropertyName, GlobalClass.RatioX(16));

        myActivity.setTextSize(tvDivisorMax, GlobalClass.RatioX(18));
        myActivity.setTextSize(tvDivisorMin, GlobalClass.RatioX(18));

        myActivity.setTextSize(tvTrigger, GlobalClass.RatioX(18));

        myActivity.setTextSize(tvMinIntervalMax, GlobalClass.RatioX(18));
        myActivity.setTextSize(tvMinIntervalMin, GlobalClass.RatioX(18));

        myActivity.setTextSize(etTriggerDeltaDown, GlobalClass.RatioX(16));
        myActivity.setTextSize(etTriggerDeltaUp, GlobalClass.RatioX(16));
        myActivity.setTextSize(etFastCadenceLow, GlobalClass.RatioX(16));
        myActivity.setTextSize(etFastCadenceHigh, GlobalClass.RatioX(16));

        // The back arrow and the Back button end up in the same branch of onClick.
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // Made clickable so taps on the property label reach onClick and open the property picker.
        tvPropertyName.setClickable(true);
        tvPropertyName.setOnClickListener(this);

        // Restyles the layout's initial label texts with the same span rules used later, once real
        // values are shown.
        SpannableString tvDivisorStr = genSliderString(tvDivisor.getText().toString());
        tvDivisor.setText(tvDivisorStr);

        SpannableString tvTriggerDeltaDownStr = genHintString(tvTriggerDeltaDown.getText().toString());
        tvTriggerDeltaDown.setText(tvTriggerDeltaDownStr);

        SpannableString tvTriggerDeltaUpStr = genHintString(tvTriggerDeltaUp.getText().toString());
        tvTriggerDeltaUp.setText(tvTriggerDeltaUpStr);

        SpannableString tvMinIntervalStr = genSliderString(tvMinInterval.getText().toString());
        tvMinInterval.setText(tvMinIntervalStr);

        SpannableString tvFastCadenceLowStr = genHintString(tvFastCadenceLow.getText().toString());
        tvFastCadenceLow.setText(tvFastCadenceLowStr);

        SpannableString tvFastCadenceHighStr = genHintString(tvFastCadenceHigh.getText().toString());
        tvFastCadenceHigh.setText(tvFastCadenceHighStr);

        // The divisor slider runs from 0 to 15 and the min interval slider from 0 to 26; their
        // progress values are sent as-is in the cadence set.
        sbDivisorValue.setMax(15);
        sbDivisorValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int seekProgress, boolean fromUser) {

                // Only user drags refresh the label; when updateUI sets progress in code, fromUser
                // is false, so updateUI calls didDivisorChanged itself.
                if (fromUser) {
                    didDivisorChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Range 0 to 26 for the status min interval; the raw progress is what btnOkAction sends.
        sbMinIntervalValue.setMax(26);
        sbMinIntervalValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int seekProgress, boolean fromUser) {

                // As with the divisor slider, updates made in code skip this and are labelled by
                // updateUI directly.
                if (fromUser) {
                    didMinIntervalChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Clears any transformation method, so the digits show exactly as typed; all four fields
        // then share one Done-key listener that clamps the value.
        etTriggerDeltaDown.setTransformationMethod(null);
        etTriggerDeltaDown.setOnEditorActionListener(editorActionListener);

        etTriggerDeltaUp.setTransformationMethod(null);
        etTriggerDeltaUp.setOnEditorActionListener(editorActionListener);

        etFastCadenceLow.setTransformationMethod(null);
        etFastCadenceLow.setOnEditorActionListener(editorActionListener);

        etFastCadenceHigh.setTransformationMethod(null);
        etFastCadenceHigh.setOnEditorActionListener(editorActionListener);


        // Every switch change rewrites the trigger label to On or Off.
        swTrigger.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                didTriggerChanged();
            }
        });

        return root;
    }

    /**
     * Runs before onCreateView, so myActivity and myContext are set before any view code uses
     * them; the cast fails if the host is not a BaseActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.myActivity = (BaseActivity) requireActivity();
        this.myContext = MeshApplication.getInstance();
    }

    /**
     * Runs after onCreateView returns, so the bound views exist when initView styles them and
     * starts the first mesh read.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    /**
     * Sets the title, gives the property label a bottom border and starts the sensor descriptor
     * read.
     */
    private void initView() {

        GlobalClass.myLoge(
                TAG,
                "init");

        tvTitle.setText("Cadence");

        // With white fill over black and only the bottom inset non-zero, a black strip RatioY(1)
        // pixels tall shows along the label's bottom edge.
        LayerDrawable liftTopBorder = getBorders(
                Color.WHITE,
                Color.BLACK,
                0,
                0,
                0,
                GlobalClass.RatioY(1));
        tvPropertyName.setBackground(liftTopBorder);

        readDescriptionAction();
    }

    @Override
    public void onClick(View v) {
        // Switching on view IDs ties this method to R.id constants being compile-time constants.
        switch (v.getId()) {
            // Both back controls fall through to the same action.
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:

                GlobalClass.myLoge(
                        TAG + "btnBack",
                        "btnBack");

                btnBackAction();
                break;

            // Sends the cadence set built from the current form values.
            case R.id.btnOk:

                btnOkAction();
                break;

            // Opens the picker over the property IDs gathered from the last descriptor reply.
            case R.id.tv_property_name:

                showPropertySelector();
                break;
        }
    }

    /***************************************** fuction for all action ******************************************/
    private Handler mHandler = new Handler();

    /**
     * Both span builders overwrite these shared font sizes on every call, so their values always
     * come from the most recent call.
     */
    private int smallFont = 0;
    private int bigFont = 0;

    /**
     * Rebuilds the divisor label from the slider's current progress; for example progress 3 gives
     * "Fast Cadence Period Divisor: 3" with " 3" emphasised.
     */
    private void didDivisorChanged() {

        SpannableString tvDivisorStr = genSliderString("Fast Cadence Period Divisor: " + sbDivisorValue.getProgress());
        tvDivisor.setText(tvDivisorStr);
    }

    /**
     * Shows "On" when the switch is checked; updateUI checks the switch when the trigger type is
     * 1.
     */
    private void didTriggerChanged() {

        String triggerStr = swTrigger.isChecked()?("Status Trigger Type: " + "On"):("Status Trigger Type: " + "Off");
        tvTrigger.setText(triggerStr);
    }


    /**
     * Same as the divisor label, but for the min interval slider's progress.
     */
    private void didMinIntervalChanged() {

        SpannableString tvMinIntervalStr = genSliderString("Status Min Interval: " + sbMinIntervalValue.getProgress());
        tvMinInterval.setText(tvMinIntervalStr);
    }

    /**
     * Styles "label: value" text with the whole string at the smaller size and the part after the
     * first colon larger and in red; for "Status Min Interval: 5" the label is 19 characters, so
     * the value spans start at index 20 and cover " 5".
     */
    private SpannableString genSliderString(String displayStr) {

        // The RatioX results are converted to sp, and the spans below treat these numbers as dp
        // because their second argument is true.
        bigFont =
                GlobalClass.px2sp(
                        myActivity,
                        GlobalClass.RatioX(22));

        smallFont =
                GlobalClass.px2sp(
                        myActivity,
                        GlobalClass.RatioX(18));

        SpannableString ss1 = null;

        ss1 = new SpannableString(displayStr);

        // Base size for the whole string; the value span is applied afterwards over the same tail.
        ss1.setSpan(
                new AbsoluteSizeSpan(
                        smallFont,
                        true), 0,
                displayStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Splits on every colon but uses only the first piece's length, so the value span starts
        // just past the first colon.
        String[] valueArray=displayStr.split(":");
        if(valueArray.length>0){

            ss1.setSpan(
                    new AbsoluteSizeSpan(
                            bigFont,
                            true), valueArray[0].length()+1,
                    displayStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss1.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(myContext, R.color.red)),
                    valueArray[0].length()+1,
                    displayStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return ss1;
    }

    /**
     * Inverse of genSliderString: the whole string is larger and the part after the first colon
     * smaller and greyed, as used for the "(Max: n)" hints above the input fields.
     */
    private SpannableString genHintString(String displayStr) {

        // Hint sizes are 18 for the label and 14 for the tail, against 18 and 22 for slider
        // labels.
        bigFont =
                GlobalClass.px2sp(
                        myActivity,
                        GlobalClass.RatioX(18));

        smallFont =
                GlobalClass.px2sp(
                        myActivity,
                        GlobalClass.RatioX(14));

        SpannableString ss1=null;

        ss1 = new SpannableString(displayStr);

        ss1.setSpan(
                new AbsoluteSizeSpan(
                        bigFont,
                        true), 0,
                displayStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String[] valueArray=displayStr.split(":");
        if(valueArray.length>0){

            // Smaller size for the tail, laid over the base size applied to the whole string.
            ss1.setSpan(
                    new AbsoluteSizeSpan(
                            smallFont,
                            true), valueArray[0].length()+1,
                    displayStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The greyed colour comes from the R.color.colorA9AAAB resource.
            ss1.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(myContext, R.color.colorA9AAAB)),
                    valueArray[0].length()+1,
                    displayStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss1;
    }

    /*
     * Generates a border
     *
     * fillColor is color inside borders, color is the borders color
     */
    protected LayerDrawable getBorders(
            int fillColor,
            int color,
            int left,
            int top,
            int right,
            int bottom) {

        // Layer 0 fills the whole bounds with the border colour, and layer 1, the fill, is inset
        // by the given pixel widths, so only the inset strips show the border colour.
        Drawable strokes = new ColorDrawable(color);
        Drawable solid = new ColorDrawable(fillColor);

        Drawable[] drawArray = {strokes, solid};

        LayerDrawable retObj = new LayerDrawable(drawArray);

        // Index 1 is the fill layer; insets of zero leave that side without a visible border.
        retObj.setLayerInset(
                1,
                left,
                top,
                right,
                bottom);

        return (retObj);
    }

    /***************************************** mesh sensor setting part ***************************************/

    private NodeInfo node;

    /**
     * Property IDs from the latest descriptor reply that matched this element; the picker lists
     * them in this order.
     */
    private List<Integer> propertyList = new ArrayList<>();

    /**
     * Current request phase; it is overwritten by each new request, so a late get reply arriving
     * after OK no longer repaints the form.
     */
    private Action action = Action.getDescription;

    /**
     * Property ID of the last pick; it stays 0 until the first pick, and btnOkAction refuses to
     * send while it is 0.
     */
    private int selectingProperty;

    /**
     * Marks the descriptor phase and shows a progress message before sending; the message is taken
     * down by stopAction in the reply handler.
     */
    private void readDescriptionAction() {

        action = Action.getDescription;

        myActivity.showProgressMsg("Reading Sensor Types...");

        goReadSensorTypes();

    }

    /**
     * Sends a sensor descriptor get to this element; the reply comes back through
     * GetSensorTypeMsg.
     */
    private void goReadSensorTypes() {

        GlobalClass.myLoge(
                TAG,
                "goReadSensorTypes");

        // With no node or no server the request is skipped, and the progress message shown by the
        // caller is not dismissed here.
        if (node != null && GlobalClass.nowLsbuWebServer != null) {

            // The handler is passed to each command manager lookup; the last argument is 0, while
            // the cadence calls pass a property ID in that position.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .sendGetSensorType(
                            (message) -> this.GetSensorTypeMsg(message),
                            node,
                            element,
                            0);
        }
    }

    /**
     * Replaces propertyList with the property IDs in a matching descriptor reply; a failed status
     * only hides the waiting indicator.
     */
    private void GetSensorTypeMsg(LsbuSettingStatusMessage meshMessage) {

        if (meshMessage.isStatus()) {

            SensorDescriptorStatus sensorDescriptorStatus = meshMessage.getSensorDescriptorStatus();
            // The element's address is the node address plus the element index, e.g. node 0x0005,
            // element 1 accepts only source 0x0006; replies from other addresses are ignored and
            // leave the indicator up.
            if (unicastAddress + element == sensorDescriptorStatus.getSrc()) {
                stopAction();  //get status in this node
                // Cleared before refilling, so a repeated reply replaces the list instead of
                // adding duplicates.
                propertyList.clear();
                for (int i = 0; i < sensorDescriptorStatus.getPropertyIDs().length; i++) {
                    propertyList.add(Integer.valueOf(sensorDescriptorStatus.getPropertyIDs()[i]));
                }
            }

        } else {

            // A failed status hides the indicator without touching propertyList.
            stopAction();
        }
    }

    /**
     * Single place the waiting indicator is hidden, called from both reply handlers on success or
     * failure.
     */
    private void stopAction() {

        myActivity.showWaiting(false);
    }

    /**
     * Rebuilt from propertyList each time the picker opens.
     */
    private List<PickerData> propertyDataList = new ArrayList<>();
    private int propertyPickIndex;

    /**
     * Builds one picker row per property and opens a bottom-sheet picker; with an empty
     * propertyList the picker has no rows.
     */
    private void showPropertySelector() {

        propertyDataList.clear();
        for (int i = 0; i < propertyList.size(); i++) {
            Integer property = propertyList.get(i);
            PickerData pickerData = new PickerData();
            // Row key is the readable sensor name, value the property ID, and the object the index
            // within propertyList.
            pickerData.setItemKey(Sensor.name(property));
            pickerData.setItemValue(property);
            pickerData.setItemObj(i);
            propertyDataList.add(pickerData);
        }

        // Colours come from resources through the application context; bottomSheet and curved set
        // the dialog's presentation.
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(
                        ContextCompat.getColor(
                                myContext,
                                R.color.colorDDDDE3))
                .mainColor(
                        ContextCompat.getColor(
                                myContext,
                                R.color.black))
                .buttonColor(
                        ContextCompat.getColor(
                                myContext,
                                R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(propertyDataList);

        // A selection updates the label and selectingProperty, clears the form, then requests that
        // property's cadence.
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData pickerData) {

                // Only a non-null selection changes anything.
                if (pickerData != null) {
                    propertyPickIndex = (Integer) pickerData.getItemObj();
                    tvPropertyName.setText(
                            pickerData.getItemKey());
                    selectingProperty = pickerData.getItemValue();

                    // A default CadenceData clears the previous property's values while the new
                    // read is in flight.
                    updateUI(new CadenceData());

                    // Sends the cadence get last, after the form has been reset.
                    readCadence(selectingProperty);
                }
            }

            @Override
            public void onCancel() {
            }
        });

        builder.display();

    }

    /**
     * Loads a cadence into the form: sliders and switch are set in code and their labels refreshed
     * directly, and the four text fields get values plus a "(Max: n)" hint derived from the
     * property's value length.
     */
    private void updateUI(CadenceData cadenceData) {

        GlobalClass.myLoge(
                TAG,
                "updateUI");

        GlobalClass.myLoge(
                TAG,
                "cadence.getProperty():" + cadenceData.getProperty());

        GlobalClass.myLoge(
                TAG,
                "cadence.getPeriodDivisor():" + cadenceData.getPeriodDivisor());

        GlobalClass.myLoge(
                TAG,
                "cadence.getTriggerType():" + cadenceData.getTriggerType());

        GlobalClass.myLoge(
                TAG,
                "cadence.getDeltaDown():" + cadenceData.getDeltaDown());

        GlobalClass.myLoge(
                TAG,
                "cadence.getDeltaUp():" + cadenceData.getDeltaUp());

        GlobalClass.myLoge(
                TAG,
                "cadence.getMinInterval():" + cadenceData.getMinInterval());

        GlobalClass.myLoge(
                TAG,
                "cadence.getCadenceLow():" + cadenceData.getCadenceLow());

        GlobalClass.myLoge(
                TAG,
                "cadence.getCadenceHigh():" + cadenceData.getCadenceHigh());

        // Byte length of the property's value format, used only to compute maxValue below.
        int propertyLength = DeviceProperty.getValueLength(DeviceProperty.from((short) cadenceData.getProperty()));

        // Setting progress in code reports fromUser false to the listener, so the label refresh is
        // called explicitly next.
        sbDivisorValue.setProgress(cadenceData.getPeriodDivisor());

        didDivisorChanged();

        // The switch is checked only for trigger type 1; any other value unchecks it.
        swTrigger.setChecked((cadenceData.getTriggerType()==1)?true:false);

        didTriggerChanged();

        // Starts at 0xFF and adds 0xFF for each byte beyond the first, so the hint maximum is 255
        // times the length: length 2 gives 510 and length 3 gives 765; lengths of 1 or less leave
        // 255.
        int maxValue = 0xFF;

        if (propertyLength > 1) {
            for (int i = 1; i < propertyLength; i++) {
                maxValue += 0xFF;
            }
        }

        GlobalClass.myLoge(
                TAG,
                "cadence.maxValue:" + maxValue);

        // The same maxValue is shown in all four hints.
        SpannableString tvTriggerDeltaDownStr = genHintString("Status Trigger Delta Down: " + "(Max: " + maxValue + ")");
        tvTriggerDeltaDown.setText(tvTriggerDeltaDownStr);

        SpannableString tvTriggerDeltaUpStr = genHintString("Status Trigger Delta Up: " + "(Max: " + maxValue + ")");
        tvTriggerDeltaUp.setText(tvTriggerDeltaUpStr);

        // Field values are plain decimal strings of the cadence fields.
        etTriggerDeltaDown.setText(String.valueOf(cadenceData.getDeltaDown()));
        etTriggerDeltaUp.setText(String.valueOf(cadenceData.getDeltaUp()));

        // Progress is set before the label is rebuilt from it.
        sbMinIntervalValue.setProgress(cadenceData.getMinInterval());

        didMinIntervalChanged();

        SpannableString tvFastCadenceLowStr = genHintString("Fast Cadence Low: " + "(Max: " + maxValue + ")");
        tvFastCadenceLow.setText(tvFastCadenceLowStr);

        SpannableString tvFastCadenceHighStr = genHintString("Fast Cadence High: " + "(Max: " + maxValue + ")");
        tvFastCadenceHigh.setText(tvFastCadenceHighStr);

        etFastCadenceLow.setText(String.valueOf(cadenceData.getCadenceLow()));
        etFastCadenceHigh.setText(String.valueOf(cadenceData.getCadenceHigh()));
    }

    /**
     * Marks the getCadence phase, shows a progress message naming the sensor and sends a cadence
     * get for the property; the reply arrives in GetSensorCadenceMsg.
     */
    private void readCadence(final int property) {

        // As with the descriptor read, nothing is sent and no progress is shown when the node or
        // server is missing.
        if (node != null && GlobalClass.nowLsbuWebServer != null) {

            action = Action.getCadence;
            myActivity.showProgressMsg("Reading " + Sensor.name(property) + " Cadence...");

            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .sendSensorCadenceGet(
                            (message) -> this.GetSensorCadenceMsg(message),
                            node,
                            element,
                            property);
        }
    }

    /**
     * Shared reply handler for both cadence get and cadence set; a matching successful reply
     * always hides the indicator but refreshes the form only in the getCadence phase.
     */
    private void GetSensorCadenceMsg(LsbuSettingStatusMessage meshMessage) {

        if (meshMessage.isStatus()) {

            SensorCadenceStatus sensorCadenceStatus = meshMessage.getSensorCadenceStatus();
            // Accepts only replies from this element's address; others are ignored.
            if (unicastAddress + element == sensorCadenceStatus.getSrc()) {
                CadenceData cadenceData = CadenceData.get(sensorCadenceStatus);
                stopAction();  //get status in this node

                // After OK the phase is setCadence, so the set reply just hides the indicator and
                // leaves the form as the user edited it.
                if (action == Action.getCadence) {
                    updateUI(cadenceData);
                }
            }

        } else {

            stopAction();
        }
    }

    /**
     * Builds and sends a cadence set from the form: each field is parsed, encoded to the selected
     * property's byte format, and sent with the slider values and the trigger flag.
     */
    private void btnOkAction() {

        if (node != null && GlobalClass.nowLsbuWebServer != null) {

            // Nothing is sent, and no progress is shown, until a property has been picked.
            if(selectingProperty==0){
                return;
            }

            action = Action.setCadence;

            myActivity.showProgressMsg("Setting " + Sensor.name(selectingProperty) + " Cadence...");

            // Each field falls back to 0 when it is empty or Utils.isInteger rejects it; otherwise
            // its parsed int is used.
            int triggerDeltaDown =
                    (!TextUtils.isEmpty(etTriggerDeltaDown.getText().toString())&&Utils.isInteger(etTriggerDeltaDown.getText().toString()))?
                            Integer.parseInt(etTriggerDeltaDown.getText().toString()):0;
            int triggerDeltaUp =
                    (!TextUtils.isEmpty(etTriggerDeltaUp.getText().toString())&&Utils.isInteger(etTriggerDeltaUp.getText().toString()))?
                            Integer.parseInt(etTriggerDeltaUp.getText().toString()):0;
            int cadenceLow =
                    (!TextUtils.isEmpty(etFastCadenceLow.getText().toString())&&Utils.isInteger(etFastCadenceLow.getText().toString()))?
                            Integer.parseInt(etFastCadenceLow.getText().toString()):0;
            int cadenceHigh =
                    (!TextUtils.isEmpty(etFastCadenceHigh.getText().toString())&&Utils.isInteger(etFastCadenceHigh.getText().toString()))?
                            Integer.parseInt(etFastCadenceHigh.getText().toString()):0;

            GlobalClass.myLoge(
                    TAG,
                    "triggerDeltaDown:" + triggerDeltaDown);

            GlobalClass.myLoge(
                    TAG,
                    "triggerDeltaUp:" + triggerDeltaUp);

            GlobalClass.myLoge(
                    TAG,
                    "cadenceLow:" + cadenceLow);

            GlobalClass.myLoge(
                    TAG,
                    "cadenceHigh:" + cadenceHigh);

            // Each value is encoded to bytes using the selected property's format.
            byte[] triggerDeltaDownTmp = DeviceProperty.getByteData(DeviceProperty.from((short) selectingProperty), triggerDeltaDown);
            byte[] triggerDeltaUpTmp = DeviceProperty.getByteData(DeviceProperty.from((short) selectingProperty), triggerDeltaUp);
            byte[] cadenceLowTmp = DeviceProperty.getByteData(DeviceProperty.from((short) selectingProperty), cadenceLow);
            byte[] cadenceHighTmp = DeviceProperty.getByteData(DeviceProperty.from((short) selectingProperty), cadenceHigh);

            StatusTriggerType triggerFormat = StatusTriggerType.SENSOR_PROPERTY_ID_FORMAT_TYPE;
            // With the trigger switch on, the two deltas are re-encoded as 2-byte little-endian
            // values instead; the switch state is also sent as trigger type 1, and 0 when off.
            if(swTrigger.isChecked()) {
                triggerFormat = StatusTriggerType.UNIT_LESS;
                // The (short) cast keeps the low 16 bits; 300 is 0x012C and encodes as bytes 0x2C,
                // 0x01.
                triggerDeltaDownTmp = ByteBuffer.allocate(Short.BYTES).order(ByteOrder.LITTLE_ENDIAN).putShort((short) triggerDeltaDown).array();
                triggerDeltaUpTmp = ByteBuffer.allocate(Short.BYTES).order(ByteOrder.LITTLE_ENDIAN).putShort((short) triggerDeltaUp).array();
            }

            // The reply goes to the same handler as a cadence get; slider progress values are
            // passed unchanged.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .sendSensorCadenceSet(
                            (message) -> this.GetSensorCadenceMsg(message),
                            node,
                            element,
                            selectingProperty,
                            sbDivisorValue.getProgress(),
                            (swTrigger.isChecked()?1:0),
                            triggerDeltaDownTmp,
                            triggerDeltaUpTmp,
                            sbMinIntervalValue.getProgress(),
                            cadenceLowTmp,
                            cadenceHighTmp);
        }
    }

    /**
     * Shared Done-key handler for the four numeric fields: it normalises the text to a number no
     * greater than 255 and hides the keyboard.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {

            // Other editor actions return false, so the default handling still runs for them.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!TextUtils.isEmpty(v.getText())) {
                    int inputInt;
                    try {
                        // Text that parseInt rejects, such as an out-of-range number, becomes 255.
                        inputInt = Integer.parseInt(v.getText().toString());
                    } catch (NumberFormatException e) {
                        inputInt = 255;
                    }
                    // Caps at 255; for example "300" becomes "255", and values of 255 or less are
                    // kept unchanged.
                    inputInt = (inputInt > 255) ? 255 : inputInt;
                    v.setText("" + inputInt);
                } else {
                    // An empty field is written back as "0".
                    v.setText("0");
                }

                // Returning true marks the Done action as handled.
                myActivity.hideKeyboard(v);
                return true;
            }
            return false;
        }
    };

    /**
     * Leaves the screen: in tablet half view this fragment is removed through a transaction, and
     * in every other case the activity's onBackToPrev handles it.
     */
    private void btnBackAction() {

        GlobalClass.myLoge(
                TAG,
                "btnBackAction");

        if (GlobalClass.isTabletMode) {

            // Half view removes only this fragment and leaves the rest of the screen in place.
            if (halfViewMode) {
                myActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(this)
                        .commit();
            } else {
                myActivity.onBackToPrev();
            }
        } else {
            myActivity.onBackToPrev();
        }
    }
}
