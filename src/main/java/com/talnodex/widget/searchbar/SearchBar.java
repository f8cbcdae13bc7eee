/*
 * Inflates the search bar layout into itself and wires its back view and its SearchEditText.
 * Submit and clear listeners go straight to the field. The bar keeps its own copy of the submit
 * listener so setKeyword can detach it during a programmatic fill and put it back. Every text
 * change, typed or set, reaches the keyword listener trimmed, after the field's own watcher, which
 * was added first.
 */
package com.talnodex.widget.searchbar;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talnodex.lib.widgets.R;

/**
 * Search title bar: a back button and a search field. The field submits the keyword (see
 * SearchEditText) and reports clearing; every change of the keyword also goes to the keyword
 * listener.
 */
public class SearchBar extends LinearLayout {
    private final View backView;
    private final SearchEditText editText;
    private OnKeywordChangedListener onKeywordChangedListener;
    private OnSearchSubmitListener onSearchListener;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_search_bar, this, true);
        backView = findViewById(R.id.iv_search_bar_back);
        // The layout's input view must be a SearchEditText, or this cast throws.
        editText = (SearchEditText) findViewById(R.id.et_search_bar_input);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onKeywordChangedListener != null) {
                    // Trimmed, so " ab " and "ab" both report "ab", and emptied text reports "".
                    onKeywordChangedListener.onKeywordChanged(s.toString().trim());
                }
            }
        });
    }

    public String getKeyword() {
        return editText.getKeyword();
    }

    /** Pre-fills the field without submitting it: the caller searches for it itself. */
    public void setKeyword(String keyword) {
        // With the listener detached, the field's watcher has no one to send submit(false) to for
        // this text. The clear listener still fires when the keyword is null or empty, because
        // setText then leaves the field empty.
        editText.setOnSearchListener(null);
        editText.setText(keyword);
        // Puts back the last listener passed to setOnSearchListener, which is null if none was
        // set.
        editText.setOnSearchListener(onSearchListener);
        if (keyword != null) {
            // Moves the cursor to the end of the new text. Null is skipped, since the field is
            // then empty.
            editText.setSelection(editText.getText().length());
        }
    }

    public void setInputFilter(InputFilter filter) {
        // Replaces every filter the field had, including any set by the layout.
        editText.setFilters(new InputFilter[]{filter});
    }

    public void setBackOnClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnSearchListener(OnSearchSubmitListener listener) {
        // Kept so setKeyword can restore it after detaching.
        onSearchListener = listener;
        editText.setOnSearchListener(listener);
    }

    public void setOnClearListener(OnSearchClearListener listener) {
        editText.setOnClearListener(listener);
    }

    public void setOnKeywordChangedListener(OnKeywordChangedListener listener) {
        this.onKeywordChangedListener = listener;
    }
}
