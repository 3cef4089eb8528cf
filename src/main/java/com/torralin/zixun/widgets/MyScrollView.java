package com.torralin.zixun.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change, with a flag telling whether the user is dragging
 * it (as opposed to a scroll made by the code or by focus).
 */
public class MyScrollView extends ScrollView {
    private OnScrollChangedListener2 listener;
    private boolean dragging;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollChangedListener2 {
        void onScrollChanged(Boolean scrolledByUser, ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public void setOnScrollChangedListener2(OnScrollChangedListener2 listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            dragging = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(dragging, this, l, t, oldl, oldt);
        }
    }
}
