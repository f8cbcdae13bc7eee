/*
 * Builds a row of equal-width text tabs and tracks which one is selected. The texts come from the
 * switchButton_texts XML attribute or from a later setTexts call. A tap selects its tab, which
 * swaps that tab's blue and white colours, and then passes the tab's index to the listener.
 * currentPosition survives setTexts, so replacing the texts keeps the same index highlighted.
 * setTextSize reaches only tabs that exist at the time, so call it after the texts are set.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * Segmented switch of report tabs (texts from the switchButton_texts attribute). Tapping a tab
 * selects it and tells the listener its position.
 */
public class SwitchButton extends LinearLayout {
    private int currentPosition;
    private OnChangeListener onChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Stays null when the view is built from code without attributes, which leaves the switch
        // empty until setTexts is called.
        CharSequence[] texts = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
            texts = a.getTextArray(R.styleable.SwitchButton_switchButton_texts);
            // The TypedArray has to be recycled once the text array has been read from it.
            a.recycle();
        }
        setTexts(texts);
    }

    public void setTexts(CharSequence[] texts) {
        removeAllViews();
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.length; i++) {
            // The loop index is copied into a final local so each click listener keeps its own
            // tab's index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(texts[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated before the listener runs, so getCurrentPosition inside
                    // the callback already returns the tapped index. Tapping the tab that is
                    // already selected still notifies the listener.
                    setCurrentPosition(position);
                    if (onChangeListener != null) {
                        onChangeListener.onTabSelected(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Applies the stored selection to the new tabs. If the stored index is not below the new
        // tab count, no tab is highlighted.
        setCurrentPosition(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        // Every child is styled: the tab at position gets white text on blue and the selected
        // state, and the others get blue text on white. The casts hold because setTexts adds only
        // TextViews.
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            ((TextView) tab).setTextColor(getResources().getColor(i == position ? R.color.widget_white : R.color.widget_blue));
            tab.setBackgroundColor(getResources().getColor(i == position ? R.color.widget_blue : R.color.widget_white));
        }
    }

    /**
     * The size is in sp and applies only to the current tabs; tabs created by a later setTexts
     * keep the default size.
     */
    public void setTextSize(float sp) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onTabSelected(int tabIndex);
    }
}
