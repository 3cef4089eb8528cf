/*
 * Builds the whole sheet in code in the constructor: a dimmed full-screen frame, a white panel
 * pinned to the bottom, a bar with cancel and confirm, and an empty row that subclasses fill
 * through addWheel. show attaches the frame to the activity's content view and dismiss detaches
 * it. Confirm runs the subclass's onSubmit before closing. adapterOf turns lists into wheel
 * adapters that tolerate null lists and out-of-range indexes.
 */
package com.torralin.zixun.widgets.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.widgets.contrarywind.adapter.WheelAdapter;
import com.torralin.zixun.widgets.contrarywind.view.WheelView;

import java.util.List;

/**
 * Bottom sheet laid over the activity's content: a bar with cancel and confirm, and a row of
 * wheels. Tapping outside it or cancel closes it; confirm calls onSubmit and closes it.
 */
public abstract class BasePickerView {
    /**
     * The context must be an Activity when show is called, because show casts it to reach the
     * window.
     */
    protected final Context context;
    private final FrameLayout rootView;
    protected final LinearLayout wheelsLayout;

    public BasePickerView(Context context) {
        this.context = context;
        float dp = context.getResources().getDisplayMetrics().density;
        rootView = new FrameLayout(context);
        // The translucent black frame fills the screen behind the panel. Being clickable, it takes
        // every touch outside the panel, so nothing reaches the activity below.
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // The panel is also clickable so that taps on it are consumed here and do not fall through
        // to the frame, which would close the sheet.
        content.setClickable(true);
        rootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = button("取消", R.id.pickerCancel, dp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The button is final so the anonymous listener can pass it to onSubmit, which hands it to
        // the listener as the view that was clicked.
        final TextView submit = button("确定", R.id.pickerSubmit, dp);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSubmit runs first so the subclass can read the wheels while the sheet is still
                // attached.
                onSubmit(submit);
                dismiss();
            }
        });
        bar.addView(cancel);
        // The zero-width spacer with weight 1 takes all spare width, which pushes cancel to the
        // left edge and confirm to the right.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * dp)));

        wheelsLayout = new LinearLayout(context);
        content.addView(wheelsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView button(String text, int id, float dp) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(0xFF057DFF);
        button.setGravity(Gravity.CENTER);
        button.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    protected WheelView addWheel() {
        WheelView wheel = new WheelView(context);
        // Width 0 with weight 1 shares the row equally among visible wheels. A wheel set to GONE
        // gives up its share, so two visible wheels each take half.
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** A wheel adapter over a list; the wheel shows each item's picker text or toString(). */
    protected static WheelAdapter<Object> adapterOf(final List<?> items) {
        return new WheelAdapter<Object>() {
            @Override
            public int getItemsCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int index) {
                // An index outside the list, or any index when the list is null, yields an empty
                // string instead of throwing.
                return index >= 0 && index < getItemsCount() ? items.get(index) : "";
            }

            @Override
            public int indexOf(Object o) {
                return items == null ? -1 : items.indexOf(o);
            }
        };
    }

    protected abstract void onSubmit(View v);

    public void show() {
        // The parent check makes repeated calls harmless: the frame is added only once, and
        // dismiss clears the parent so a later show can add it again.
        if (rootView.getParent() == null) {
            ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            decor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
