/*
 * Installs one TextWatcher of its own that relays each of the three text-change callbacks to every
 * registered listener, adding a fromCode flag that is true when the field lacks focus.
 * TextChangeListener gets all three callbacks. OnTextChangedListener gets only the after-change
 * one, called after the TextChangeListeners. Listeners are only added, never removed, and a
 * listener added twice is called twice.
 */
package com.talnodex.widget.searchbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText whose change listeners also learn whether the change was made by code: the user types
 * into the focused field, so a change while the field has no focus counts as set by code
 * (listeners recompute related fields only on the user's changes, so fields that set each other
 * do not loop).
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
                // Each loop walks a copy, so a listener may register another one mid-callback
                // without a ConcurrentModificationException. The new listener hears from the next
                // change on.
                for (TextChangeListener listener : new ArrayList<>(textChangeListeners)) {
                    // Focus is read at each callback. setText on an unfocused field gives fromCode
                    // true, while typing gives false, and so does setText on a focused field.
                    listener.beforeTextChanged(s, start, count, after, !hasFocus());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                for (TextChangeListener listener : new ArrayList<>(textChangeListeners)) {
                    listener.onTextChanged(s, start, before, count, !hasFocus());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (TextChangeListener listener : new ArrayList<>(textChangeListeners)) {
                    listener.afterTextChanged(s, !hasFocus());
                }
                // These run only after every TextChangeListener has finished its afterTextChanged.
                for (OnTextChangedListener listener : new ArrayList<>(onTextChangedListeners)) {
                    listener.onTextChanged(s, !hasFocus());
                }
            }
        });
    }

    public void addOnTextChangedListener(OnTextChangedListener listener) {
        // Duplicates are not checked, so the same listener added twice is called twice.
        onTextChangedListeners.add(listener);
    }

    public void addTextChangeListener(TextChangeListener listener) {
        textChangeListeners.add(listener);
    }

    public interface OnTextChangedListener {
        void onTextChanged(Editable editable, boolean fromCode);
    }

    public interface TextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after, boolean fromCode);

        void onTextChanged(CharSequence s, int start, int before, int count, boolean fromCode);

        void afterTextChanged(Editable s, boolean fromCode);
    }
}
