/*
 * The expanded flag starts true, and expand, collapse and toggle all go through setExpanded, which
 * shows or hides every child after the first. The flag is applied only to the children present at
 * the moment of that call, so children added later keep their own visibility until the next call.
 */
package com.talnodex.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical group whose first child (the header) always shows and whose other children show only
 * while expanded.
 */
public class CollapsibleLinearLayout extends LinearLayout {
    private boolean expanded = true;

    public CollapsibleLinearLayout(Context context) {
        this(context, null);
    }

    public CollapsibleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Starting at 1 leaves the header child untouched; with one child or none the loop does
        // nothing.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }
}
