/*
 * The scroll state is totalScrollY, a pixel offset from initPosition. The item index is
 * initPosition + round(totalScrollY / itemHeight), wrapped in loop mode or clamped otherwise.
 * Dragging changes the offset directly, and releasing calls smoothScroll to snap to the nearest
 * row. A fling schedules InertiaTimerTask on a shared background thread; it reads and writes the
 * offset through the public getters and setter and posts messages back to the main-thread handler.
 */
package com.torralin.zixun.widgets.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torralin.zixun.widgets.contrarywind.adapter.WheelAdapter;
import com.torralin.zixun.widgets.contrarywind.interfaces.IPickerViewData;
import com.torralin.zixun.widgets.contrarywind.listener.OnItemSelectedListener;
import com.torralin.zixun.widgets.contrarywind.timer.InertiaTimerTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A wheel of items: drag or fling it, it settles on the item in the middle row and reports it.
 * A fling runs InertiaTimerTask, which posts 1000 (redraw) and 2000 (settle) to getHandler().
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /**
     * One daemon thread is shared by every WheelView, so fling tasks of different wheels take
     * turns on it and the thread does not keep the process alive.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "WheelView");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Bound to the main looper, so messages from the timer thread run invalidate and smoothScroll
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 2000) {
                smoothScroll();
            }
        }
    };
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final GestureDetector gestureDetector;
    private ScheduledFuture<?> future;
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean loop;
    /**
     * Row height is 2.4 times the text size in pixels; every scroll offset is measured in
     * multiples of it.
     */
    private final float itemHeight;
    /**
     * Grows as the finger moves up, toward higher indices; volatile because the fling thread
     * writes it.
     */
    private volatile int totalScrollY;
    /**
     * The index shown in the middle row when totalScrollY is 0.
     */
    private int initPosition;
    /**
     * The last index reported, so settling on the same item again stays silent.
     */
    private int selectedItem;
    private float lastY;
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        itemHeight = textSize * 2.4f;
        outPaint.setTextSize(textSize);
        outPaint.setColor(0xFFA8A8A8);
        outPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        setBackgroundColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                // Starts at once and reruns 5 ms after each run ends; the earlier tracked fling is
                // cancelled first so two tasks do not move the wheel together.
                future = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        // Stops a running fling before the offsets are reset, so it cannot keep scrolling the new
        // list.
        cancelFuture();
        this.adapter = adapter;
        totalScrollY = 0;
        initPosition = 0;
        selectedItem = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.loop = cyclic;
    }

    public void setCurrentItem(int currentItem) {
        cancelFuture();
        int count = getItemsCount();
        // Clamps into range: with 10 items, 15 becomes 9 and −2 becomes 0; with no items, 0.
        // selectedItem follows without a report, so only a later change reaches the listener.
        initPosition = count == 0 ? 0 : Math.max(0, Math.min(currentItem, count - 1));
        selectedItem = initPosition;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        // Rounds the offset to whole rows: 90 px with 40.8 px rows gives round(2.2) = 2, so
        // initPosition + 2, then wrapped or clamped.
        return indexAt(Math.round(totalScrollY / itemHeight));
    }

    private int indexAt(int step) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int index = initPosition + step;
        // The double modulo keeps loop results non-negative: with count 5, index −2 gives −2 % 5 =
        // −2, then +5 = 3, then % 5 = 3.
        return loop ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // cancel(true) also interrupts the task if it is running at that moment.
            future.cancel(true);
            future = null;
        }
    }

    /** Settles on the nearest item and reports it if it changed. */
    private void smoothScroll() {
        cancelFuture();
        int step = Math.round(totalScrollY / itemHeight);
        int index = indexAt(step);
        // In loop mode the step is kept, so the offset can pass the list length and still wrap.
        // Otherwise it is recomputed from the clamped index, pulling an overscroll back: with
        // initPosition 0, 3 items and step 5, the index is 2 and the step becomes 2.
        if (!loop) {
            step = index - initPosition;
        }
        // Snaps the offset to an exact multiple of the row height, so the chosen row sits exactly
        // in the middle.
        totalScrollY = (int) (step * itemHeight);
        invalidate();
        if (index != selectedItem) {
            selectedItem = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    public int getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(int totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public boolean isLoop() {
        return loop;
    }

    private String textOf(Object item) {
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height; resolveSize keeps that unless the parent's spec limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Splits the offset into whole rows (base) and a fraction (frac); pos 2.3 gives base 2 and
        // frac 0.3, so row i = 0 is drawn 0.3 rows above the centre.
        float pos = totalScrollY / itemHeight;
        int base = (int) Math.floor(pos);
        float frac = pos - base;
        // Runs from −3 to 3, one row past each visible edge, so rows half scrolled into view are
        // drawn too.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = initPosition + base + i;
            if (loop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = center + (i - frac) * itemHeight;
            // Only the row within half a row of the centre uses the dark paint.
            Paint paint = Math.abs(i - frac) < 0.5f ? centerPaint : outPaint;
            // Subtracting half of descent + ascent centres the glyphs vertically on y.
            canvas.drawText(textOf(adapter.getItem(index)), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean fling = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                downY = lastY;
                if (getParent() != null) {
                    // Keeps an enclosing scrolling parent from taking over the gesture once it
                    // starts on the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += (int) dy;
                if (!loop) {
                    // Without loop, a drag stops when the first item (top) or the last item
                    // (bottom) reaches the middle row.
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = (int) Math.max(top, Math.min(totalScrollY, bottom));
                }
                invalidate();
                break;
            default:
                // After a fling, the timer task settles the wheel; otherwise an up or cancel event
                // settles it here.
                if (!fling) {
                    // A release within a quarter row of the press counts as a tap: at y 30 in a
                    // 204 px view with 40.8 px rows, (30 − 102) / 40.8 ≈ −1.76, which rounds to −2
                    // rows.
                    if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getRawY() - downY) < itemHeight / 4) {
                        // A tap on a row above or below the middle brings that row to the middle.
                        totalScrollY += (int) (Math.round((event.getY() - getHeight() / 2f) / itemHeight) * itemHeight);
                    }
                    smoothScroll();
                }
                break;
        }
        return true;
    }
}
