package com.cynorix.lsbu.biczone.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class LongTouchSeekBar extends AppCompatSeekBar {
    private float lastY;
    private float lastX;
    private LongClickListener longClickListener;
    private long downTime;
    /**
     * Message 1 is the long-touch timer posted on ACTION_DOWN. It calls the listener only while
     * hasLongTouch is still false, so one gesture fires it at most once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!hasLongTouch) {
                    hasLongTouch = true;
                    if (longClickListener != null) {
                        longClickListener.onLongClick();
                    }
                }
            }
        }
    };
    private boolean hasLongTouch = false;
    private boolean possibleLongTouch = true;

    public LongTouchSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LongTouchSeekBar(Context context) {
        this(context, null);
    }

    public LongTouchSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param event {@link MotionEvent}
     * @return Return true if the event be consumed.
     * A long touch is cancelled once the finger moves more than a few pixels.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag while the bar is being
                // touched.
                getParent().requestDisallowInterceptTouchEvent(true);
                hasLongTouch = false;
                possibleLongTouch = true;
 
                lastY = y;
                lastX = x;
 
                downTime = System.currentTimeMillis();
 
                // Leaves a timer that is already pending in place instead of queueing a second
                // one.
                if (!handler.hasMessages(1)) {
                    handler.sendEmptyMessageDelayed(1, 800);
                }
 
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
 
                lastX = 0;
                lastY = 0;
 
                handler.removeMessages(1); // Cancel check
                // A hold of over 3000 ms without moving past the slop fires the listener here,
                // unless the 800 ms timer already did. The up event is then consumed.
                if (System.currentTimeMillis() - downTime > 3000 && possibleLongTouch) {
                    if (!hasLongTouch) {
                        hasLongTouch = true;
                        if (longClickListener != null) {
                            longClickListener.onLongClick();
                        }
                    }
                    // Consume the event
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_MOVE:
                // Zero coordinates mark no gesture in progress, so the slop check is skipped while
                // either one is 0.
                if (lastX != 0 && lastY != 0
                        && (Math.abs(y - lastY) > 5 || Math.abs(x - lastX) > 5)) { // Finger moved too far for a long touch
                    // If it is not a tap event, it will be canceled, and the remaining events
                    // will be handled by the parent class
                    // 如果已判定不是点击事件，则取消，后续事件交给父类处理
                    possibleLongTouch = false;
                    handler.removeMessages(1);
                    return super.onTouchEvent(event);
                }
                // Slop is measured from the down point, so small steps add up and cancel once the
                // finger travels far enough.
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Drops the pending timer so the listener cannot fire after the gesture is
                // cancelled.
                handler.removeMessages(1);
                lastX = 0;
                lastY = 0;
                return super.onTouchEvent(event);
        }
        return false;
    }
 
    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
 
    public interface LongClickListener {
        void onLongClick();
    }
}
