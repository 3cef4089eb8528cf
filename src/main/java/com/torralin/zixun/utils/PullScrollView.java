/*
 * Wraps the inflated child in a vertical layout under a header that starts at height 0. Touch
 * moves at the top grow and shrink that header. The header's layout height is the only pull state,
 * and the refreshing flag blocks pulls from refreshWithPull until setRefreshCompleted. A release
 * at or past headerHeight goes through refreshWithPull, which also works when called directly.
 */
package com.torralin.zixun.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Pull-to-refresh ScrollView. A header (spinner and hint) is put above the layout's single child;
 * pulling down at the top opens it, and releasing past its full height refreshes. The header stays
 * open until setRefreshCompleted.
 */
public class PullScrollView extends ScrollView {

    public interface RefreshListener {
        void onRefresh();
    }

    private LinearLayout header;
    private ProgressBar progressBar;
    private TextView hint;
    /**
     * Serves both as the height that triggers a refresh and as the height the header holds while
     * refreshing.
     */
    private final int headerHeight;
    private RefreshListener refreshListener;
    private boolean refreshing;
    /**
     * Raw Y of the previous event, in screen coordinates, so resizing the header does not shift
     * it.
     */
    private float lastY;

    public PullScrollView(Context context) {
        this(context, null);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 56 dp in pixels, e.g. 112 at density 2.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        // Turns off the platform edge glow so the pull shows only through the header.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is kept. A ScrollView takes a single child, so it is removed and
        // re-added inside the wrapper.
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        removeAllViews();
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setOrientation(LinearLayout.VERTICAL);
        header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(getContext());
        int size = headerHeight / 2;
        header.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        hint = new TextView(getContext());
        hint.setPadding(size / 2, 0, 0, 0);
        header.addView(hint);
        // Height 0 keeps the header hidden until a pull sets its layout height.
        wrapper.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        if (content != null) {
            wrapper.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int getHeaderHeight() {
        // Reads the requested layout height, not the measured one, so the value is current before
        // the next layout pass.
        return header == null ? 0 : header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        if (header == null) {
            return;
        }
        // Negative heights from an upward move are clamped to 0.
        header.getLayoutParams().height = Math.max(0, height);
        header.requestLayout();
        if (!refreshing) {
            // Past the threshold the hint asks the user to release; below it, to pull. While
            // refreshing, the text is left alone.
            hint.setText(height >= headerHeight ? "释放立即刷新" : "下拉刷新");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Set here in dispatch so it is recorded even when a child consumes the down event.
            lastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Upward moves shrink the header while it is open; once it is closed, they scroll
                // normally.
                if (!refreshing && getScrollY() == 0 && (dy > 0 || getHeaderHeight() > 0)) {
                    // Half the finger travel goes to the header, so at density 2 a 224 px pull
                    // reaches the 112 px threshold.
                    setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
                    // Consuming the move keeps the ScrollView from scrolling while the header
                    // changes size.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() >= headerHeight) {
                        // Snaps the header to exactly headerHeight and starts the refresh; shorter
                        // pulls collapse.
                        refreshWithPull();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Opens the header as if pulled and calls the listener.
     */
    public void refreshWithPull() {
        if (refreshing) {
            return;
        }
        // Scrolls to the top first so the opened header is on screen.
        scrollTo(0, 0);
        setHeaderHeight(headerHeight);
        // Set after setHeaderHeight so the hint is then replaced by the refreshing text. The hint
        // is null before inflation finishes.
        refreshing = true;
        if (hint != null) {
            hint.setText("正在刷新...");
        }
        if (refreshListener != null) {
            // The listener is called synchronously and last, so it may call setRefreshCompleted
            // itself.
            refreshListener.onRefresh();
        }
    }

    public void setRefreshCompleted() {
        // Cleared before collapsing so setHeaderHeight resets the hint to the pull text.
        refreshing = false;
        setHeaderHeight(0);
    }

    /**
     * Color resources of the spinner, the hint text and the header background.
     */
    public void setHeaderViewColor(int progressColor, int textColor, int backgroundColor) {
        // Before inflation finishes there are no header views, so the call does nothing.
        if (header == null) {
            return;
        }
        // The arguments are colour resource ids, resolved here. SRC_IN tints the spinner's shape
        // with the colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(progressColor), PorterDuff.Mode.SRC_IN);
        hint.setTextColor(getResources().getColor(textColor));
        header.setBackgroundColor(getResources().getColor(backgroundColor));
    }

    /**
     * Style number of the original widget's loading indicators. The header here always draws the
     * platform spinner, so the number is accepted and not used.
     */
    public void setRefreshProgressStyle(int style) {
    }
}
