/*
 * Builds a picker whose top row is a three-way segmented switch, with a different wheel layout
 * under each segment, all built from the same two string lists. Segment 0 shows two wheels side by
 * side, segment 1 shows one wheel over the second list between two labels, and segment 2 shows one
 * wheel over the first list with one label. Every wheel writes into the shared selectedFirstIndex
 * and selectedSecondIndex, so a choice made in one segment is still held after switching, and
 * onSubmit reports both indices plus the segment. The index, default, label and segment setters
 * only store fields, which makeSegmentedView and makeCenterView read when they build their views.
 */
package com.cynorix.lsbu.biczone.view.ScheduleTimePicker;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.view.ScheduleTimePicker.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hour:Min
 */
public class ScheduleTimePicker extends WheelPicker {
    /**
     * Both lists are replaced by the constructor's arguments; the first list feeds the wheels of
     * segments 0 and 2, the second list those of segments 0 and 1.
     */
    private List<String> firstData = new ArrayList<>();
    private List<String> secondData = new ArrayList<>();

    private CharSequence firstSuffixLabel;
    private CharSequence secondSuffixLabel;
    private CharSequence firstPrefixLabel;
    private CharSequence secondPrefixLabel;

    /**
     * These indices are shared by every wheel of every segment and are the values onSubmit
     * reports.
     */
    private int selectedFirstIndex = 0;
    private int selectedSecondIndex = 0;

    /**
     * Text parsed by setDefaultValue, which it then looks up in the lists; "00" stays when no
     * two-part value was given.
     */
    private String inHour = "00";
    private String inMin = "00";

    /**
     * Keeps references to the given lists rather than copies.
     */
    public ScheduleTimePicker(Activity activity, List<String> data1, List<String> data2) {
        super(activity);
        firstData = data1;
        secondData = data2;
    }

    /**
     * An out-of-range index is ignored and the earlier value kept; for example, with 24 first
     * items, setSelectedIndex(24, 5) leaves the first index as it was and sets the second index to
     * 5.
     */
    public void setSelectedIndex(int firstIndex, int secondIndex) {
        if (firstIndex >= 0 && firstIndex < firstData.size()) {
            selectedFirstIndex = firstIndex;
        }
        if (secondIndex >= 0 && secondIndex < secondData.size()) {
            selectedSecondIndex = secondIndex;
        }
    }

    public void setDefaultValue(String hourMin) {
        // For example, "08:30" splits into "08" and "30"; a value without exactly one colon leaves
        // inHour and inMin unchanged.
        String[] timeSplit = hourMin.split(":");
        try {
            if (timeSplit.length == 2) {
                inHour = timeSplit[0];
                inMin = timeSplit[1];
            }
        } catch (Exception e) {
            inHour = "00";
            inMin = "00";
        }
        // The first case-insensitive text match wins, and with no match the index stays as it was;
        // the text must match exactly, so "8" does not find "08".
        for (int i = 0; i < firstData.size(); i++) {
            if (firstData.get(i).equalsIgnoreCase(inHour)) {
                selectedFirstIndex = i;
                break;
            }
        }
        for (int i = 0; i < secondData.size(); i++) {
            if (secondData.get(i).equalsIgnoreCase(inMin)) {
                selectedSecondIndex = i;
                break;
            }
        }
    }

    /**
     * The prefix becomes the label beside the segment 2 wheel, and the suffix the centred label
     * between the two segment 0 wheels.
     */
    public void setFirstLabel(CharSequence firstLabel1, CharSequence firstLabel2) {
        this.firstPrefixLabel = firstLabel1;
        this.firstSuffixLabel = firstLabel2;
    }

    /**
     * In segment 1 the prefix is shown with ":" added, left of the wheel, and the suffix right of
     * the wheel.
     */
    public void setSecondLabel(CharSequence secondLabel1, CharSequence secondLabel2) {
        this.secondPrefixLabel = secondLabel1;
        this.secondSuffixLabel = secondLabel2;
    }

    public String getSelectedFirstItem() {
        // Returns "" when the index is past the end of the list, as with an empty list.
        return firstData.size() > selectedFirstIndex ? firstData.get(selectedFirstIndex) : "";
    }

    public String getSelectedSecondItem() {
        return secondData.size() > selectedSecondIndex ? secondData.get(selectedSecondIndex) : "";
    }

    /**
     * Values 0 to 2 match the tags that makeCenterView gives the three segment layouts.
     */
    private int segmentedPosition = 0;

    public void setSegmentedPosition(int position) {
        segmentedPosition = position;
    }

    /**
     * Filled by makeCenterView, so showCenterView can only run after the center view has been
     * built.
     */
    private List<RelativeLayout> segmentedViewList;

    /**
     * The segment 2 wheel, kept so that the first wheel of segment 0 can move it to the same
     * index.
     */
    private WheelView hourOnlyWheel;

    private void showCenterView() {
        for (int i = 0; i < segmentedViewList.size(); i++) {
            // The tag is the segment number set in makeCenterView; only the matching layout is
            // made VISIBLE, and the others become GONE so they take no space.
            int tag = (int) segmentedViewList.get(i).getTag();
            if (segmentedPosition == tag) {
                segmentedViewList.get(i).setVisibility(View.VISIBLE);
            } else {
                segmentedViewList.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected View makeSegmentedView() {
        RelativeLayout layout = new RelativeLayout(activity);
        // The group is 10 dp shorter than the row and has 4 dp margins on each side; for example,
        // with segmentedHeight 50 the group is 40 dp tall, which leaves 48 dp inside a 50 dp row.
        int height = ConvertUtils.toPx(activity, segmentedHeight);
        int width = getContentWidthPixels();
        int buttonHeight = ConvertUtils.toPx(activity, segmentedHeight - 10);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        layout.setGravity(Gravity.CENTER);

        int margin = ConvertUtils.toPx(activity, 4f);
        SegmentedButtonGroup buttonGroup = new SegmentedButtonGroup(activity);
        buttonGroup.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, buttonHeight));
        ((RelativeLayout.LayoutParams) buttonGroup.getLayoutParams()).setMargins(margin, margin, margin, margin);
        buttonGroup.setElevation(ConvertUtils.toPx(activity, 2f));
        buttonGroup.setBackground(segmentedUncheckedTintColor);
        buttonGroup.setRadius(ConvertUtils.toPx(activity, 10f));
        buttonGroup.setRipple(Color.BLACK);
        buttonGroup.setSelectedBackground(segmentedTintColor);
        buttonGroup.setSelectedBorder(ConvertUtils.toPx(activity, 2f), segmentedBolderColor, 0, 0);
        buttonGroup.setSelectedButtonRadius(ConvertUtils.toPx(activity, 10f));
        buttonGroup.setSelectionAnimationDuration(200);

        int padding = ConvertUtils.toPx(activity, 8f);
        SegmentedButton button1 = new SegmentedButton(activity);
        button1.setText("Hr : Min");
        button1.setPadding(padding, padding, padding, padding);
        // A zero width with weight 1 on each of the three buttons makes them share the group width
        // equally.
        button1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        button1.setTextColor(Color.BLACK);
        button1.setTextSize(ConvertUtils.toPx(activity, 18f));
        buttonGroup.addView(button1);

        SegmentedButton button2 = new SegmentedButton(activity);
        button2.setText("Min / Hr");
        button2.setPadding(padding, padding, padding, padding);
        button2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        button2.setTextColor(Color.BLACK);
        button2.setTextSize(ConvertUtils.toPx(activity, 18f));
        buttonGroup.addView(button2);

        SegmentedButton button3 = new SegmentedButton(activity);
        button3.setText("Hr : *");
        button3.setPadding(padding, padding, padding, padding);
        button3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        button3.setTextColor(Color.BLACK);
        button3.setTextSize(ConvertUtils.toPx(activity, 18f));
        buttonGroup.addView(button3);

        // The group starts on the stored segment without animation, which matches the layout
        // visibility that makeCenterView sets from the same field.
        buttonGroup.setPosition(segmentedPosition, false);
        buttonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                GlobalClass.myLoge("buttonGroup", "onPositionChanged:" + position);
                // The field is stored before showCenterView runs because that method reads it, and
                // onSubmit reports it later.
                segmentedPosition = position;
                showCenterView();
            }
        });
        layout.addView(buttonGroup);

        return layout;
    }

    @Override
    protected View makeCenterView() {

        // A new list on each call, so rebuilding the center view does not keep the layouts from an
        // earlier build.
        segmentedViewList = new ArrayList<>();
        int width = getContentWidthPixels();
        // Holds three full-width layouts side by side; since only one is VISIBLE and the rest are
        // GONE, the visible one takes the whole row.
        LinearLayout superLayout = new LinearLayout(activity);
        superLayout.setLayoutParams(new LinearLayout.LayoutParams(width, WRAP_CONTENT));
        superLayout.setOrientation(LinearLayout.HORIZONTAL);
        superLayout.setGravity(Gravity.CENTER);

        int centerWidth;

        //first
        RelativeLayout layout1 = new RelativeLayout(activity);
        layout1.setTag(0);
        layout1.setId(View.generateViewId());
        if (segmentedPosition == 0) {
            layout1.setVisibility(View.VISIBLE);
        } else {
            layout1.setVisibility(View.GONE);
        }
        layout1.setLayoutParams(new LinearLayout.LayoutParams(width, WRAP_CONTENT));
        superLayout.addView(layout1);

        // The two segment 0 wheels each take half the width; for example, 1000 px gives two 500 px
        // wheels. The segment 2 wheel reuses the same width.
        centerWidth = width / 2;

        WheelView wheelFirst = createWheelView();
        RelativeLayout.LayoutParams wheelFirstParams = new RelativeLayout.LayoutParams(centerWidth, WRAP_CONTENT);
        wheelFirstParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        wheelFirstParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        wheelFirst.setLayoutParams(wheelFirstParams);
        wheelFirst.setItems(firstData, selectedFirstIndex);
        wheelFirst.setCycleDisable(false);
        wheelFirst.setGravity(Gravity.RIGHT);
        wheelFirst.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedFirstIndex = index;
                // The segment 2 wheel shows the same first list, so it is moved to the new index.
                // The null check covers the case where that wheel has not been assigned, because
                // it is created further down in this method.
                if (hourOnlyWheel != null) {
                    hourOnlyWheel.setItems(firstData, selectedFirstIndex);
                }
                if (onWheelListener != null) {
                    onWheelListener.onFirstWheeled(selectedFirstIndex, firstData.get(selectedFirstIndex));
                }
            }
        });
        layout1.addView(wheelFirst);

        // The centred label between the two wheels is added only when a suffix label is set.
        if (!TextUtils.isEmpty(firstSuffixLabel)) {
            TextView labelFirst = createLabelView();
            RelativeLayout.LayoutParams textLabel = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            textLabel.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            labelFirst.setLayoutParams(textLabel);
            labelFirst.setText(firstSuffixLabel);
            labelFirst.setTextSize(18);
            labelFirst.setTextColor(Color.BLACK);
            labelFirst.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            layout1.addView(labelFirst);
        }

        WheelView wheelSecond = createWheelView();
        RelativeLayout.LayoutParams wheelSecondParams = new RelativeLayout.LayoutParams(centerWidth, WRAP_CONTENT);
        wheelSecondParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        wheelSecondParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        wheelSecond.setLayoutParams(wheelSecondParams);
        wheelSecond.setItems(secondData, selectedSecondIndex);
        wheelSecond.setCycleDisable(false);
        wheelSecond.setGravity(Gravity.LEFT);
        wheelSecond.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedSecondIndex = index;
                if (onWheelListener != null) {
                    onWheelListener.onSecondWheeled(selectedSecondIndex, secondData.get(selectedSecondIndex));
                }
            }
        });
        layout1.addView(wheelSecond);

        segmentedViewList.add(layout1);

        //------------------------------
        // 2nd piece
        RelativeLayout layout2 = new RelativeLayout(activity);
        layout2.setTag(1);
        layout2.setId(View.generateViewId());
        if (segmentedPosition == 1) {
            layout2.setVisibility(View.VISIBLE);
        } else {
            layout2.setVisibility(View.GONE);
        }
        layout2.setLayoutParams(new LinearLayout.LayoutParams(width, WRAP_CONTENT));
        superLayout.addView(layout2);

        // The segment 1 wheel is 110 dp wide, or 40% of the content width in tablet mode; for
        // example, 1000 px gives 400 px.
        int secondCenterWidth = ConvertUtils.toPx(activity, 110f);
        if (GlobalClass.isTabletMode) {
            secondCenterWidth = (int) (width * 0.4);
        }

        // Segment 1 is laid out right to left: the suffix label at the right edge, the wheel
        // START_OF that label, and the prefix label START_OF the wheel. Each view gets a generated
        // id so the next one's rule can refer to it.
        TextView labelS1 = createLabelView();
        labelS1.setId(View.generateViewId());
        RelativeLayout.LayoutParams textLabelS1 = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        textLabelS1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        textLabelS1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        textLabelS1.setMarginEnd(ConvertUtils.toPx(activity, 30f));
        textLabelS1.setMarginStart(ConvertUtils.toPx(activity, 10f));
        labelS1.setLayoutParams(textLabelS1);
        labelS1.setText(secondSuffixLabel);
        labelS1.setTextSize(18);
        labelS1.setTextColor(Color.BLACK);
        labelS1.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        layout2.addView(labelS1);

        WheelView wheelSecond1 = createWheelView();
        wheelSecond1.setId(View.generateViewId());
        RelativeLayout.LayoutParams wheelSecond1Params = new RelativeLayout.LayoutParams(secondCenterWidth, WRAP_CONTENT);
        wheelSecond1Params.addRule(RelativeLayout.START_OF, labelS1.getId());
        wheelSecond1Params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        wheelSecond1.setLayoutParams(wheelSecond1Params);
        // Shows the same second list and shared index as the second wheel of segment 0.
        wheelSecond1.setItems(secondData, selectedSecondIndex);
        wheelSecond1.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedSecondIndex = index;
                if (onWheelListener != null) {
                    onWheelListener.onSecondWheeled(selectedSecondIndex, secondData.get(selectedSecondIndex));
                }
            }
        });
        layout2.addView(wheelSecond1);

        // For example, a prefix "X" is shown as "X:".
        String label1 = secondPrefixLabel + ":";
        TextView labelS2 = createLabelView();
        RelativeLayout.LayoutParams textLabelS2 = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        textLabelS2.addRule(RelativeLayout.START_OF, wheelSecond1.getId());
        textLabelS2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        textLabelS2.setMarginEnd(ConvertUtils.toPx(activity, 10f));
        labelS2.setLayoutParams(textLabelS2);
        labelS2.setText(label1);
        labelS2.setTextSize(18);
        labelS2.setTextColor(Color.BLACK);
        labelS2.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        layout2.addView(labelS2);

        segmentedViewList.add(layout2);

        //------------------------------
        //third piece
        RelativeLayout layout3 = new RelativeLayout(activity);
        layout3.setTag(2);
        layout3.setId(View.generateViewId());
        if (segmentedPosition == 2) {
            layout3.setVisibility(View.VISIBLE);
        } else {
            layout3.setVisibility(View.GONE);
        }
        layout3.setLayoutParams(new LinearLayout.LayoutParams(width, WRAP_CONTENT));
        superLayout.addView(layout3);

        WheelView wheel3Min = createWheelView();
        wheel3Min.setId(View.generateViewId());
        RelativeLayout.LayoutParams wheel3MinParams = new RelativeLayout.LayoutParams(centerWidth, WRAP_CONTENT);
        wheel3MinParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        wheel3MinParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        wheel3MinParams.setMarginStart(ConvertUtils.toPx(activity, 20f));
        wheel3Min.setLayoutParams(wheel3MinParams);
        // Shows the first list and writes the shared first index, the same as the first wheel of
        // segment 0.
        wheel3Min.setItems(firstData, selectedFirstIndex);
        wheel3Min.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedFirstIndex = index;
                if (onWheelListener != null) {
                    onWheelListener.onFirstWheeled(selectedFirstIndex, firstData.get(selectedFirstIndex));
                }
            }
        });
        layout3.addView(wheel3Min);
        hourOnlyWheel = wheel3Min;

        TextView labelHour = createLabelView();
        RelativeLayout.LayoutParams textLabelHour = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // END_OF needs the wheel's generated id, which places the label to the wheel's right with
        // a 20 dp gap.
        textLabelHour.addRule(RelativeLayout.END_OF, wheel3Min.getId());
        textLabelHour.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        textLabelHour.setMarginStart(ConvertUtils.toPx(activity, 20f));
        labelHour.setLayoutParams(textLabelHour);
        labelHour.setText(firstPrefixLabel);
        labelHour.setTextSize(18);
        labelHour.setTextColor(Color.BLACK);
        labelHour.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        layout3.addView(labelHour);

        segmentedViewList.add(layout3);

        return superLayout;
    }

    /**
     * onFirstWheeled comes from the first-list wheels of segments 0 and 2, and onSecondWheeled
     * from the second-list wheels of segments 0 and 1; each passes the new index and its item
     * text.
     */
    public interface OnWheelListener {

        void onFirstWheeled(int index, String item);

        void onSecondWheeled(int index, String item);

    }

    private OnWheelListener onWheelListener;

    public void setOnWheelListener(OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    /**
     * Receives the final selection when onSubmit runs.
     */
    public interface OnPickListener {
        /**
         * Called when the selection is submitted.
         *
         * @param firstIndex        first index
         * @param secondIndex       second index
         * @param segmentedPosition selected segment
         */
        void onPicked(int firstIndex, int secondIndex, int segmentedPosition);
    }

    private OnPickListener onPickListener;

    public void setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
    }

    @Override
    public void onSubmit() {
        if (onPickListener != null) {
            onPickListener.onPicked(selectedFirstIndex, selectedSecondIndex, segmentedPosition);
        }
    }


}
