/*
 * Carries on a fling on a WheelView: each run moves the wheel's total scroll offset by a hundredth
 * of the current velocity, then eases the velocity 20 units toward zero. The first run copies the
 * start velocity, capped at plus or minus 2000. Once the velocity's size is 20 or less, the run
 * calls cancelFuture on the wheel and posts message 2000 to its handler instead of moving. Outside
 * loop mode the offset is held between the first and last items, and every moving run posts
 * message 1000.
 */
package com.torralin.zixun.widgets.contrarywind.timer;

import android.os.Handler;

import com.torralin.zixun.widgets.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * 滑翔定时器
 */
public final class InertiaTimerTask extends TimerTask {
    private final WheelView mWheelView;
    private final float mFirstVelocityY;//第一个初速度；正负表示传入值是向上还是向下的动作
    private float mCurrentVelocityY; // current move velocity.当前移动速度

    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        this.mWheelView = wheelView;
        this.mFirstVelocityY = velocityY;
        // Integer.MAX_VALUE marks a task whose first run has not happened yet; real velocities
        // never reach it because that run caps them at 2000.
        this.mCurrentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (mCurrentVelocityY == Integer.MAX_VALUE) {
            //首次运行：用初速度初始化当前速度，绝对值最大为2000
            if (Math.abs(mFirstVelocityY) > 2000F) {
                mCurrentVelocityY = mFirstVelocityY > 0 ? 2000F : -2000F;//正数给个2000；负数给个-2000
            } else {
                mCurrentVelocityY = mFirstVelocityY;
            }
        }
        //如果速度已足够小，停止滑翔
        if (Math.abs(mCurrentVelocityY) >= 0F && Math.abs(mCurrentVelocityY) <= 20F) {
            mWheelView.cancelFuture();
            mWheelView.getHandler().sendEmptyMessage(2000);//向handler传个2000！
            return;
        }
        //否则，根据速度给移动赋值
        int dy = (int) (mCurrentVelocityY / 100F);//dy移动距离  一次移动多少（距上一次多少）
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - dy);
        if (!mWheelView.isLoop()) {
            float itemHeight = mWheelView.getItemHeight();
            // Offsets of the first and last item measured from the start item; with itemHeight 50,
            // initPosition 2 and 10 items, top is -100 and bottom is 350.
            float top = (-mWheelView.getInitPosition()) * itemHeight;
            float bottom = (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeight;
            // Within a quarter item of an edge, that edge becomes the offset from before this
            // run's move, so the check below undoes a step that heads past it.
            if ((double) mWheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = mWheelView.getTotalScrollY() + dy;
            } else if ((double) mWheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = mWheelView.getTotalScrollY() + dy;
            }

            // Setting plus or minus 40 leaves 20 after the step below, so the next run ends the
            // fling with the offset pinned.
            if (mWheelView.getTotalScrollY() <= top) {
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                //可滑动，则会在下面减去一些速度向0靠近
                mCurrentVelocityY = -40F;
            }
        }
        //包括临界值的处理
        if (mCurrentVelocityY < 0.0F) {
            mCurrentVelocityY += 20F;//++
        } else {
            mCurrentVelocityY -= 20F;//--
        }

        mWheelView.getHandler().sendEmptyMessage(1000);
    }
}
