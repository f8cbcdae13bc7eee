/*
 * Turns an EditText into a single-line search field whose keyboard action is search. Two paths
 * reach submit. The editor action listener, for the search action or an Enter key-down, sends
 * force true. The text watcher sends force false on each non-empty change, and passes an empty
 * text to the clear listener instead. The clear icon is the right compound drawable, shown only
 * while there is text, and a tap that ends on it empties the field, which runs the clear path
 * through the watcher.
 */
package com.talnodex.widget.searchbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * Search field with a clear icon at its end. The search key submits the keyword (force = true);
 * while typing, each change submits it too (force = false). Emptying the field, by the icon or by
 * deleting, tells the clear listener.
 */
public class SearchEditText extends EditText {
    private OnSearchSubmitListener onSearchListener;
    private OnSearchClearListener onClearListener;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action comes from the soft keyboard, with event null. The Enter check
                // covers key events, reacting to key-down only, so one press submits once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submit(true);
                    // Returning true consumes the action, so the default handling does not run.
                    return true;
                }
                return false;
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is updated before the listeners run, so it already matches the new
                // text.
                updateClearIcon();
                // Only truly empty text counts as cleared. Text of two spaces is not empty, so it
                // submits with keyword "" and force false.
                if (s.length() == 0) {
                    if (onClearListener != null) {
                        onClearListener.onSearchClear();
                    }
                } else {
                    submit(false);
                }
            }
        });
        // The constructor runs before the field has a parent, so this first call sets the icon
        // from the text alone.
        updateClearIcon();
    }

    private void submit(boolean force) {
        if (onSearchListener != null) {
            // Every submit from this field reports fromHistory as false.
            onSearchListener.onSearchSubmit(force, false, getKeyword());
        }
    }

    public String getKeyword() {
        return getText().toString().trim();
    }

    private void updateClearIcon() {
        // a screen that holds its own clear button beside the field (iv_search_bar_clear_icon) shows that one only
        boolean ownClearButton = getParent() instanceof View && ((View) getParent()).findViewById(R.id.iv_search_bar_clear_icon) != null;
        // The search icon always sits at the start. The clear icon at the end appears only with
        // text and no separate clear button.
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.widget_ic_search, 0, TextUtils.isEmpty(getText()) || ownClearButton ? 0 : R.drawable.widget_ic_clear, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable. The padding terms cancel, so a touch counts when x is at
        // least width minus total right padding: width 600 with total right padding 60 means x of
        // 540 or more.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - getTotalPaddingRight() + getPaddingRight()) {
            // Emptying the text runs the watcher, which calls the clear listener. Returning true
            // consumes the touch.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnSearchListener(OnSearchSubmitListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public void setOnClearListener(OnSearchClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }
}
