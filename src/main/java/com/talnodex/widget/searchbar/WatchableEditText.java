package com.talnodex.widget.searchbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText whose change listeners also learn whether the field had focus at the change, so a
 * listener can tell the user's typing (focused) from text set by code.
 */
public class WatchableEditText extends EditText {
    private final List<OnTextChangedListener> onTextChangedListeners = new ArrayList<>();
    private final List<TextChangeListener> textChangeListeners = new ArrayList<>();

    public WatchableEditText(Context context) {
        this(context, null);
    }

    public WatchableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public WatchableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                for (TextChangeListener listener : new ArrayList<>(textChangeListeners)) {
                    listener.beforeTextChanged(s, start, count, after, hasFocus());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                for (TextChangeListener listener : new ArrayList<>(textChangeListeners)) {
                    listener.onTextChanged(s, start, before, count, hasFocus());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (TextChangeListener listener : new ArrayList<>(textChangeListeners)) {
                    listener.afterTextChanged(s, hasFocus());
                }
                for (OnTextChangedListener listener : new ArrayList<>(onTextChangedListeners)) {
                    listener.onTextChanged(s, hasFocus());
                }
            }
        });
    }

    public void addOnTextChangedListener(OnTextChangedListener listener) {
        onTextChangedListeners.add(listener);
    }

    public void addTextChangeListener(TextChangeListener listener) {
        textChangeListeners.add(listener);
    }

    public interface OnTextChangedListener {
        void onTextChanged(Editable editable, boolean hasFocus);
    }

    public interface TextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after, boolean isFocused);

        void onTextChanged(CharSequence s, int start, int before, int count, boolean isFocused);

        void afterTextChanged(Editable s, boolean isFocused);
    }
}
