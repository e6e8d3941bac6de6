/*
 * Draws an adapter's items as a vertical wheel whose position is initPosition plus totalScrollY,
 * converted to items by getItemHeight. Touch moves change totalScrollY directly. A fling and the
 * snap onto an item each run as the one repeating ticker on the main-looper handler, and starting
 * either one cancels the other. When the snap ends, it posts MSG_SELECTED, which reads
 * getCurrentItem and passes it to the OnItemSelectedListener. Each onDraw also reports a change of
 * the centred item to onScrollItemChanged.
 */
package com.cynorix.lsbu.biczone.view.wheelview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.cynorix.lsbu.biczone.view.wheelview.adapter.WheelAdapter;
import com.cynorix.lsbu.biczone.view.wheelview.interfaces.IPickerViewData;
import com.cynorix.lsbu.biczone.view.wheelview.listener.OnItemSelectedListener;
import com.cynorix.lsbu.biczone.view.wheelview.timer.InertiaTimerTask;

/**
 * Scrolling wheel of items. totalScrollY is the scroll in px away from initPosition, the item
 * centred when it is 0. Drags move it directly; a fling runs InertiaTimerTask, which sends
 * MSG_INVALIDATE while it moves the wheel and MSG_FLING_DONE when it has slowed down; the wheel
 * then slides onto the nearest item and reports it as selected.
 */
public class WheelView extends View {
    public static final int MSG_INVALIDATE = 1000;
    public static final int MSG_FLING_DONE = 2000;
    /**
     * Only the end of smoothScroll sends it.
     */
    private static final int MSG_SELECTED = 3000;

    /**
     * This handler runs on the main looper, and getHandler returns it, so work posted through it
     * runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_FLING_DONE:
                    smoothScroll();
                    break;
                case MSG_SELECTED:
                    // The index is read when the message is handled, from the scroll at that
                    // moment.
                    onSelected(getCurrentItem());
                    break;
            }
        }
    };
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The single repeating task; schedule replaces it and cancelFuture stops it.
     */
    private Runnable ticker;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;

    /**
     * volatile makes a write from any thread, such as through setTotalScrollY, visible to drawing
     * and touch handling.
     */
    private volatile float totalScrollY;
    private int initPosition;
    private float lastY;
    /**
     * Starts at -1, so the first draw with items always reports the centred item.
     */
    private int lastScrollItem = -1;

    private boolean loop = false;
    private boolean curved = false;
    private int curvedMaxAngle = 90;
    private int visibleItemCount = 7;
    private float textSize;
    private float lineSpacingMultiplier = 1.6f;
    private int itemSpace = 0;
    private int itemTextColor = 0xFFA8A8A8;
    private int selectedItemTextColor = 0xFF2A2A2A;
    private int dividerColor = 0xFFD5D5D5;
    private int shadowColor = Color.TRANSPARENT;
    private int gravity = Gravity.CENTER;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default text size is 16 sp converted to px.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Scheduling the inertia task every 5 ms cancels a running snap or fling.
                schedule(new InertiaTimerTask(WheelView.this, velocityY), 5);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        // The current index carries over to the new adapter, clamped to its count, e.g. item 8
        // with a new 5-item adapter becomes 4, and no previous items (-1) becomes 0.
        int current = Math.max(0, getCurrentItem());
        this.adapter = adapter;
        setCurrentItem(Math.min(current, Math.max(0, getItemsCount() - 1)));
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        // Stops a running fling or snap, which would otherwise move the wheel off the new item.
        cancelFuture();
        initPosition = index;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        // Example: initPosition 3, totalScrollY 70, item height 40 gives 3 + round(1.75) = 5. With
        // 4 looping items that wraps to 1, and -1 wraps to 3; without looping it is clamped to
        // 0..3.
        int index = initPosition + Math.round(totalScrollY / getItemHeight());
        return loop ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    public void setCyclic(boolean cyclic) {
        loop = cyclic;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        requestLayout();
    }

    public void setCurvedMaxAngle(int angle) {
        curvedMaxAngle = angle;
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
    }

    /**
     * Text size in px.
     */
    public void setItemTextSize(float size) {
        textSize = size;
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    /**
     * Colour that fades the items towards the top and bottom edges, at the given alpha (0-255).
     */
    public void setShadowColor(int color, int alpha) {
        // Keeps the colour's RGB and replaces its alpha byte, e.g. 0xFF000000 with alpha 128 gives
        // 0x80000000.
        shadowColor = (color & 0x00FFFFFF) | (alpha << 24);
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public float getItemHeight() {
        // Example: 40 px text × 1.6 + 0 space = 64 px per item.
        return textSize * lineSpacingMultiplier + itemSpace;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public boolean isLoop() {
        return loop;
    }

    public void cancelFuture() {
        if (ticker != null) {
            handler.removeCallbacks(ticker);
            ticker = null;
        }
    }

    private void schedule(Runnable task, long periodMs) {
        cancelFuture();
        ticker = new Runnable() {
            @Override
            public void run() {
                task.run();
                // A tick that cancels itself, or calls schedule again, leaves ticker pointing
                // elsewhere, so this old runnable does not post itself again.
                if (ticker == this) {
                    handler.postDelayed(this, periodMs);
                }
            }
        };
        // The first tick runs as soon as the handler gets to it, and then every periodMs.
        handler.post(ticker);
    }

    private void smoothScroll() {
        float itemHeight = getItemHeight();
        // The offset into the current item is made non-negative, so negative scrolls work too,
        // e.g. height 64 and scroll -10 give offset 54.
        float offset = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
        // Past half an item it moves forward to the next item, otherwise back to this one, e.g.
        // offset 54 gives +10 and lands on scroll 0. The one-slot array lets the lambda change the
        // value.
        float[] remaining = {offset > itemHeight / 2 ? itemHeight - offset : -offset};
        schedule(() -> {
            // Within 1 px it adds the exact rest, so totalScrollY ends on a whole item.
            if (Math.abs(remaining[0]) <= 1f) {
                totalScrollY += remaining[0];
                cancelFuture();
                invalidate();
                handler.sendEmptyMessage(MSG_SELECTED);
                return;
            }
            // Each tick moves 10% of what remains, but at least 1 px, e.g. 30 → 27 → 24.3 …, then
            // 1 px steps once under 10.
            float step = remaining[0] * 0.1f;
            if (Math.abs(step) < 1f) {
                step = Math.signum(remaining[0]);
            }
            totalScrollY += step;
            remaining[0] -= step;
            invalidate();
        }, 10);
    }

    protected void onSelected(int index) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    /**
     * Called while scrolling, each time another item reaches the centre.
     */
    protected void onScrollItemChanged(int index) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled or empty lets the events go to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        // The detector sees every event first. A fling fires on UP and starts the inertia task, so
        // UP then skips the snap.
        boolean fling = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up (rawY falling) raises totalScrollY and brings later items
                // to the centre.
                totalScrollY += lastY - event.getRawY();
                lastY = event.getRawY();
                if (!loop) {
                    float itemHeight = getItemHeight();
                    // Without looping, the scroll is kept between item 0 and the last item at the
                    // centre, e.g. initPosition 2, 5 items, 64 px gives -128..128.
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!fling) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }

    private float curvedRadius() {
        // Half the circle's length, π·r, equals visibleItemCount item heights, so the visible
        // items span a half circle 2r high.
        return visibleItemCount * getItemHeight() / (float) Math.PI;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before measuring, because measureText uses the paint's text size.
        paint.setTextSize(textSize);
        float widest = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            widest = Math.max(widest, paint.measureText(label(i)));
        }
        float height = curved ? 2 * curvedRadius() : visibleItemCount * getItemHeight();
        // resolveSize lets the parent's spec cap or fix the wanted size.
        setMeasuredDimension(
                resolveSize((int) widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private String label(int index) {
        Object item = adapter.getItem(index);
        // Items that are IPickerViewData show their picker text; others show String.valueOf, which
        // gives "null" for null.
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float width = getWidth();
        float centerY = getHeight() / 2f;
        float radius = curvedRadius();
        paint.setShader(null);
        paint.setColor(dividerColor);
        // The two dividers mark the centre slot, one item high.
        canvas.drawLine(0, centerY - itemHeight / 2, width, centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, width, centerY + itemHeight / 2, paint);

        paint.setTextSize(textSize);
        float x;
        // Only the horizontal part of gravity is used; anything else centres the text.
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            paint.setTextAlign(Paint.Align.LEFT);
            x = getPaddingLeft();
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = width - getPaddingRight();
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
            x = width / 2f;
        }
        int centerStep = Math.round(totalScrollY / itemHeight);
        // One extra row on each side covers items partly in view, e.g. 7 visible gives half 4 and
        // 9 rows.
        int half = visibleItemCount / 2 + 1;
        for (int step = centerStep - half; step <= centerStep + half; step++) {
            int index = initPosition + step;
            if (loop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // dy is the item's distance from the centre after the scroll.
            float dy = step * itemHeight - totalScrollY;
            float y = centerY + dy;
            float scaleY = 1f;
            if (curved) {
                // The angle is arc length over radius. Items past curvedMaxAngle are skipped, and
                // the others sit at r·sin and are squashed by cos towards the edges.
                double angle = dy / radius;
                if (Math.abs(angle) > Math.toRadians(curvedMaxAngle)) {
                    continue;
                }
                y = centerY + (float) (radius * Math.sin(angle));
                scaleY = (float) Math.cos(angle);
            }
            // An item takes the selected colour while within half an item of the centre.
            paint.setColor(Math.abs(dy) < itemHeight / 2 ? selectedItemTextColor : itemTextColor);
            canvas.save();
            canvas.scale(1f, scaleY, x, y);
            // Shifting by half of descent + ascent (ascent is negative) centres the glyphs
            // vertically on y.
            canvas.drawText(label(index), x, y - (paint.descent() + paint.ascent()) / 2, paint);
            canvas.restore();
        }

        if (Color.alpha(shadowColor) > 0) {
            int clear = shadowColor & 0x00FFFFFF;
            float edge = centerY - itemHeight / 2;
            // Each gradient runs from the full shadow colour at the view's edge to transparent at
            // the divider.
            paint.setShader(new LinearGradient(0, 0, 0, edge, shadowColor, clear, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, edge, paint);
            paint.setShader(new LinearGradient(0, getHeight(), 0, getHeight() - edge, shadowColor, clear, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - edge, width, getHeight(), paint);
            paint.setShader(null);
        }

        // Reports the centred item only when it differs from the one last seen, so a redraw
        // without movement reports nothing.
        int current = getCurrentItem();
        if (current != lastScrollItem) {
            lastScrollItem = current;
            onScrollItemChanged(current);
        }
    }
}
