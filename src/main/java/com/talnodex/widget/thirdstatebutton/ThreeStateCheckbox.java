package com.talnodex.widget.thirdstatebutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Sort toggle with three states: not chosen (the third state, null), checked (true) and unchecked
 * (false). A tap on a not-chosen box checks it; further taps switch between checked and
 * unchecked. Not chosen is drawn in the third colour, the other states in the default colour.
 */
public class ThreeStateCheckbox extends TextView {
    private Boolean state;
    private int defaultColor;
    private int thirdColor;
    private OnStateChangedListener mOnStateChangedListener;

    public ThreeStateCheckbox(Context context) {
        this(context, null);
    }

    public ThreeStateCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultColor = getCurrentTextColor();
        thirdColor = getCurrentTextColor();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckedState(state == null || !state, true);
            }
        });
    }

    public Boolean getState() {
        return state;
    }

    public void setCheckedState(boolean checked, boolean notify) {
        changeState(checked, notify);
    }

    public void setChecked(boolean checked) {
        setCheckedState(checked, true);
    }

    public boolean isChecked() {
        return Boolean.TRUE.equals(state);
    }

    /**
     * A text box draws no button mark of its own; its marks are its compound drawables.
     */
    public void setButtonDrawable(Drawable drawable) {
    }

    public void setThirdState(boolean third, boolean notify) {
        if (third) {
            changeState(null, notify);
        } else if (state == null) {
            changeState(Boolean.FALSE, notify);
        }
    }

    private void changeState(Boolean newState, boolean notify) {
        state = newState;
        setTextColor(state == null ? thirdColor : defaultColor);
        setSelected(state != null && state);
        if (notify && mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(this, state);
        }
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        changeState(state, false);
    }

    public void setThirdColor(int thirdColor) {
        this.thirdColor = thirdColor;
        changeState(state, false);
    }

    public void setmOnStateChangedListener(OnStateChangedListener listener) {
        this.mOnStateChangedListener = listener;
    }

    public interface OnStateChangedListener {
        void onStateChanged(ThreeStateCheckbox checkbox, Boolean status);
    }
}
