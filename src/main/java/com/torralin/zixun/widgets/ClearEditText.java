/*
 * Keeps the right compound drawable aside and shows or hides it as focus and text change. A touch
 * handler clears the text when an up event lands on that drawable.
 */
package com.torralin.zixun.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText whose right drawable (set in the layout) shows while it has text and focus, and clears
 * the text when tapped.
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the look of a normal EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable != null) {
            // setCompoundDrawables draws only with bounds set, so the intrinsic size is applied
            // here.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only while the icon shows. The x range between the total right padding and the
        // plain right padding is the drawable's column.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
            // The event still goes to super, so the tap also moves the cursor and focus as usual.
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The null check skips updates when the layout gave no right drawable.
        if (clearDrawable != null) setClearIconVisible(hasFocus() && s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
