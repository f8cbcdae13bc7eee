/*
 * Shows a clear icon on the right while there is text, kept in step by a TextWatcher, and empties
 * the field when a touch is released over that icon.
 */
package com.talnodex.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.talnodex.lib.widgets.R;

/**
 * EditText with a clear icon at its end while it holds text; tapping the icon empties it.
 */
public class ClearEditText extends EditText {

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Text set from XML is applied by the superclass constructor before the watcher exists, so
        // the icon is set once here.
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Passing 0 for left, top and bottom removes any other compound drawables.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, TextUtils.isEmpty(getText()) ? 0 : R.drawable.widget_ic_clear, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight covers the icon plus the right padding, so any release in that
        // strip clears the field. setText fires the watcher, which hides the icon, and returning
        // true keeps this release from the superclass.
        if (event.getAction() == MotionEvent.ACTION_UP && !TextUtils.isEmpty(getText())
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
