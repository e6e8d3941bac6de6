// Stand-in for cn.addapp pickers' StartEndTimePicker (not served by any registry): a dialog with a start and an end hour wheel.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.Locale;

import cn.addapp.pickers.listeners.OnMoreItemPickListener;

public class StartEndTimePicker {
    private final Activity activity;
    private final String[] items = new String[24];
    private int gravity = Gravity.CENTER;
    private boolean weightEnable = false;
    private float firstColumnWeight = 1f;
    private float secondColumnWeight = 1f;
    private int textSize = 16;
    private int selectedTextColor = Color.BLACK;
    private int unSelectedTextColor = Color.GRAY;
    private String firstItem;
    private String secondItem;
    private boolean canLoop = true;
    private int offset = 2;
    private OnMoreItemPickListener<String> onMoreItemPickListener;

    public StartEndTimePicker(Activity activity) {
        this.activity = activity;
        for (int hour = 0; hour < items.length; hour++) {
            items[hour] = String.format(Locale.US, "%02d:00", hour);
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    /** The third weight is for a third column, which this picker does not have. */
    public void setColumnWeight(float firstColumnWeight, float secondColumnWeight, float thirdColumnWeight) {
        this.firstColumnWeight = firstColumnWeight;
        this.secondColumnWeight = secondColumnWeight;
    }

    /** In sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
    }

    public void setSelectedItem(String firstItem, String secondItem) {
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /** The number of items shown above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnMoreItemPickListener(OnMoreItemPickListener<String> listener) {
        onMoreItemPickListener = listener;
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Wheel first = new Wheel(activity, firstItem);
        Wheel second = new Wheel(activity, secondItem);

        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button submit = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (onMoreItemPickListener != null) {
                onMoreItemPickListener.onItemPicked(items[first.selected], items[second.selected], null);
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER_HORIZONTAL);
        wheels.addView(first, columnParams(firstColumnWeight));
        wheels.addView(second, columnParams(secondColumnWeight));

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(buttons);
        content.addView(wheels);
        dialog.setContentView(content);
        dialog.getWindow().setGravity(gravity);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private LinearLayout.LayoutParams columnParams(float weight) {
        return weightEnable ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** One column: the selected item in the middle, offset items on each side, moved by dragging. */
    private final class Wheel extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int selected;
        private float dragY = 0f;
        private float lastY;

        Wheel(Context context, String selectedItem) {
            super(context);
            selected = Math.max(0, Arrays.asList(items).indexOf(selectedItem));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        }

        private float itemHeight() {
            return paint.getTextSize() * 2f;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(resolveSize((int) (paint.measureText(items[0]) * 2f), widthMeasureSpec),
                    (int) (itemHeight() * (2 * offset + 1)));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float itemHeight = itemHeight();
            float centerY = getHeight() / 2f;
            paint.setColor(unSelectedTextColor);
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
            for (int k = -offset - 1; k <= offset + 1; k++) {
                int index = selected + k;
                if (canLoop) {
                    index = Math.floorMod(index, items.length);
                } else if (index < 0 || index >= items.length) {
                    continue;
                }
                paint.setColor(k == 0 ? selectedTextColor : unSelectedTextColor);
                float baseline = centerY + k * itemHeight + dragY - (paint.descent() + paint.ascent()) / 2f;
                canvas.drawText(items[index], getWidth() / 2f, baseline, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragY += event.getY() - lastY;
                    lastY = event.getY();
                    int steps = Math.round(-dragY / itemHeight());
                    dragY += steps * itemHeight();
                    int target = selected + steps;
                    if (canLoop) {
                        selected = Math.floorMod(target, items.length);
                    } else {
                        selected = Math.max(0, Math.min(items.length - 1, target));
                        if (selected != target) dragY = 0f;
                    }
                    break;
                default:
                    dragY = 0f;
                    break;
            }
            invalidate();
            return true;
        }
    }
}
