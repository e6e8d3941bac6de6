/*
 * Builds an AlertDialog from a Builder that holds the lists, the starting indices, the side the
 * base wheel sits on and the listener. The constructor fills two NumberPickers through setValues,
 * and steps() maps a base index to its step list. When the base wheel turns, its listener refills
 * the step wheel with that base's list. The Builder stays referenced by the button and wheel
 * listeners, so later calls on it still change what the open dialog reads.
 */
package com.cynorix.lsbu.biczone.view.twosteppicker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog with two linked wheels: a base list, and the step list that belongs to the chosen base.
 * OK reports both indices; closing the dialog in any way reports onDismissed.
 */
public class TwoStepPickerDialog extends AlertDialog {

    private TwoStepPickerDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        NumberPicker basePicker = new NumberPicker(context);
        NumberPicker stepPicker = new NumberPicker(context);
        // Both starting indices are clamped by setValues, e.g. initialStep 9 for a base with 3
        // steps selects step 2.
        Builder.setValues(basePicker, builder.baseData, builder.initialBase);
        Builder.setValues(stepPicker, builder.steps(builder.initialBase), builder.initialStep);
        // The step wheel keeps its current index when the base changes, clamped to the new list,
        // e.g. step 4 then a base with 2 steps gives step 1.
        basePicker.setOnValueChangedListener((picker, oldValue, newValue) ->
                Builder.setValues(stepPicker, builder.steps(newValue), stepPicker.getValue()));

        LinearLayout layout = new LinearLayout(context);
        // A width of 0 with weight 1 on each picker splits the row into equal halves.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        layout.addView(builder.baseOnLeft ? basePicker : stepPicker, params);
        // Each picker gets its own params object, a copy of the first.
        layout.addView(builder.baseOnLeft ? stepPicker : basePicker, new LinearLayout.LayoutParams(params));
        setView(layout);

        OnStepPickListener listener = builder.listener;
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, which) -> {
            // A base with no steps shows one blank entry, so OK reports nothing for it, though
            // onDismissed still follows.
            if (listener != null && !builder.steps(basePicker.getValue()).isEmpty()) {
                listener.onStepPicked(basePicker.getValue(), stepPicker.getValue());
            }
        });
        // The empty handler still adds a Cancel button, and pressing it closes the dialog, which
        // reaches the dismiss listener below.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, which) -> {
        });
        // The dialog closes after OK too, so the listener gets onStepPicked and then onDismissed.
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismissed();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private List<String> baseData = new ArrayList<>();
        /**
         * Entry i holds the steps for baseData entry i.
         */
        private List<List<String>> stepData = new ArrayList<>();
        private boolean baseOnLeft = true;
        private int initialBase = 0;
        private int initialStep = 0;
        private OnStepPickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withBaseData(List<String> baseData) {
            this.baseData = baseData;
            return this;
        }

        public Builder withStepData(List<List<String>> stepData) {
            this.stepData = stepData;
            return this;
        }

        public Builder withBaseOnLeft(boolean baseOnLeft) {
            this.baseOnLeft = baseOnLeft;
            return this;
        }

        /**
         * Not checked here: setValues clamps it against the list when the dialog is built.
         */
        public Builder withInitialBaseSelected(int index) {
            initialBase = index;
            return this;
        }

        public Builder withInitialStepSelected(int index) {
            initialStep = index;
            return this;
        }

        public Builder withDialogListener(OnStepPickListener listener) {
            this.listener = listener;
            return this;
        }

        public TwoStepPickerDialog build() {
            return new TwoStepPickerDialog(this);
        }

        private List<String> steps(int base) {
            // Any base index at or past the end of stepData counts as having no steps, e.g. 3
            // bases with 2 step lists leave base 2 empty.
            return base < stepData.size() ? stepData.get(base) : Collections.emptyList();
        }

        private static void setValues(NumberPicker picker, List<String> values, int selected) {
            // An empty list is shown as one blank label, so the range is never smaller than 0..0.
            String[] shown = values.isEmpty() ? new String[]{""} : values.toArray(new String[0]);
            // The old labels must go before the range shrinks below their count.
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(shown.length - 1);
            picker.setDisplayedValues(shown);
            // The selection is clamped into 0..length-1, e.g. -3 becomes 0.
            picker.setValue(Math.max(0, Math.min(shown.length - 1, selected)));
            // Set after the range, since changing min and max recomputes wrapping.
            picker.setWrapSelectorWheel(false);
        }
    }
}
