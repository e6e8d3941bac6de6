/*
 * Runs a fling on a WheelView. Each run turns the current velocity into a scroll step, moves the
 * velocity 20 closer to zero, and posts MSG_INVALIDATE to the wheel's handler so it redraws. The
 * first run clamps the starting velocity. Once the speed is 20 or less, the run calls cancelFuture
 * on the wheel and posts MSG_FLING_DONE instead of stepping. For wheels that do not loop, the
 * scroll is pinned at the first and last items.
 */
package com.cynorix.lsbu.biczone.view.wheelview.timer;

import com.cynorix.lsbu.biczone.view.wheelview.view.WheelView;

import java.util.TimerTask;

/**
 * 惯性计时器
 *
 */
public final class InertiaTimerTask extends TimerTask {
    private final float mFirstVelocityY;
    private float mCurrentVelocityY;
    private final WheelView mWheelView;

    /**
     * creator
     *
     * @param wheelView  wheelView
     * @param velocityY   initial fling velocity
     */
    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        this.mWheelView = wheelView;
        this.mFirstVelocityY = velocityY;
        // Integer.MAX_VALUE marks that no run has yet set the working velocity from the initial
        // one.
        mCurrentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (mCurrentVelocityY == Integer.MAX_VALUE) {
            // Clamp to ±2000: a fling of 5000 starts at 2000 and moves 20 per run (2000/100),
            // stepping through 1980, 1960 … 40, so about 99 steps pass before 20 stops it.
            if (Math.abs(mFirstVelocityY) > 2000F) {
                mCurrentVelocityY = mFirstVelocityY > 0 ? 2000F : -2000F;
            } else {
                mCurrentVelocityY = mFirstVelocityY;
            }
        }

        // 速度足够小时停止惯性滚动并平滑回正
        if (Math.abs(mCurrentVelocityY) >= 0F && Math.abs(mCurrentVelocityY) <= 20F) {
            mWheelView.cancelFuture();
            mWheelView.getHandler().sendEmptyMessage(WheelView.MSG_FLING_DONE);
            return;
        }
        int timerY = (int) (mCurrentVelocityY / 100F);
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - timerY);
        if (!mWheelView.isLoop()) {
            float itemHeight = mWheelView.getItemHeight();
            float top = (-mWheelView.getInitPosition()) * itemHeight;
            float bottom = (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeight;
            // Within a quarter item of an edge, that edge becomes the offset from before this
            // step, so a step that crosses it is undone below.
            if (mWheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = mWheelView.getTotalScrollY() + timerY;
            } else if (mWheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = mWheelView.getTotalScrollY() + timerY;
            }

            // Hitting an edge pins the offset and sets a velocity of ±40; the decrement below cuts
            // it to ±20, so the next run ends the fling.
            if (mWheelView.getTotalScrollY() <= top) {
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                mCurrentVelocityY = -40F;
            }
        }

        if (mCurrentVelocityY < 0F) {
            mCurrentVelocityY = mCurrentVelocityY + 20F;
        } else {
            mCurrentVelocityY = mCurrentVelocityY - 20F;
        }
        mWheelView.getHandler().sendEmptyMessage(WheelView.MSG_INVALIDATE);
    }
}
