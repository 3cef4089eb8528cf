/*
 * Builds a dimmed overlay that fills the activity's content area and holds a bottom-aligned sheet.
 * The sheet has a rounded card with an optional title and message, then the destructive items in
 * red and the other items in blue, with 1px dividers between entries, and an optional rounded
 * cancel button below the card. show() adds the overlay to the activity's content view. A tap on
 * the dim area, an item or cancel removes it through dismiss; item and cancel taps then pass their
 * position to the listener. The showing flag stops the overlay from being added or removed twice.
 * The context must be an Activity, because show casts it.
 */
package com.torralin.zixun.widgets.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * iOS-style action sheet shown over the activity's content: the items in a card at the bottom and
 * a separate cancel button below. Tapping an item or the dimmed area closes it.
 */
public class AlertView {
    public enum Style {
        ActionSheet
    }

    /**
     * Position reported for the cancel button. label reserves -2 for lines that cannot be tapped,
     * so item positions start at 0.
     */
    private static final int CANCELPOSITION = -1;

    private final Context context;
    private final OnItemClickListener onItemClickListener;
    private final FrameLayout rootView;
    private boolean showing;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        rootView = new FrameLayout(context);
        // Translucent black dims the screen behind the sheet. Being clickable, the overlay takes
        // every tap outside the sheet, so the tap does not reach the activity below, and it closes
        // the sheet.
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        int m = dp(10);
        sheet.setPadding(m, 0, m, m);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(round());
        // Title and message pass -2, so label gives them no click listener.
        if (title != null) card.addView(label(title, 0xFF8F8F8F, 15, -2));
        if (msg != null) card.addView(label(msg, 0xFF8F8F8F, 13, -2));
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        // Items are indexed destructive first, and destructiveCount marks where red stops. For
        // example, destructive {"Delete"} and others {"Share", "Copy"} give position 0 in red and
        // positions 1 and 2 in blue.
        int destructiveCount = items.size();
        if (others != null) items.addAll(Arrays.asList(others));
        for (int i = 0; i < items.size(); i++) {
            // A divider goes before every entry except the card's first child, so the first item
            // is also separated from a title or message above it.
            if (card.getChildCount() > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xFFDDDDDD);
                card.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            card.addView(label(items.get(i), i < destructiveCount ? Color.RED : 0xFF007AFF, 18, i));
        }
        // The card is skipped when it is empty, so a sheet with only a cancel text shows just the
        // button.
        if (card.getChildCount() > 0) sheet.addView(card);
        if (cancel != null) {
            TextView tvCancel = label(cancel, 0xFF007AFF, 18, CANCELPOSITION);
            tvCancel.setBackground(round());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = m;
            sheet.addView(tvCancel, lp);
        }
        // The sheet consumes taps on its padding and gaps; otherwise they would fall through to
        // rootView and close it.
        sheet.setClickable(true);
        rootView.addView(sheet, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** position -2 gives a plain, untappable line (title or message). */
    private TextView label(String text, int color, int sp, final int position) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(13), 0, dp(13));
        if (position != -2) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the callback runs, so showing is already false
                    // and the listener may call show again.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AlertView.this, position);
                    }
                }
            });
        }
        return tv;
    }

    private GradientDrawable round() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.WHITE);
        d.setCornerRadius(dp(10));
        return d;
    }

    private int dp(int v) {
        // Converts dp to pixels and rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
        // 0.5, truncated to 28.
        return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void show() {
        if (showing) return;
        // Throws ClassCastException unless the context is an Activity.
        ViewGroup content = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        showing = true;
    }

    private void dismiss() {
        if (!showing) return;
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        showing = false;
    }
}
