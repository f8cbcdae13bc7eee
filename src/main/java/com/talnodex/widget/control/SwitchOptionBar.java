/*
 * A horizontal row with a title text and a switch, built in code in the constructor. The title
 * comes from the android:text attribute. The checked state and the change listener go straight to
 * the inner switch.
 */
package com.talnodex.widget.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * Settings row: a title (android:text) and a switch at its end.
 */
public class SwitchOptionBar extends LinearLayout {
    private final TextView titleView;
    private final Switch switchView;

    public SwitchOptionBar(Context context) {
        this(context, null);
    }

    public SwitchOptionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        // The title colour comes from the widget_text_dark colour resource.
        titleView.setTextColor(getResources().getColor(R.color.widget_text_dark));
        if (attrs != null) {
            // First takes the raw attribute value. For a resource reference that value is not the
            // resolved text, so the next lines replace it.
            titleView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
            // A return of 0 means android:text is not a resource reference, and the raw text
            // stays.
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (textRes != 0) {
                titleView.setText(textRes);
            }
        }
        switchView = new Switch(context);
        // Width 0 with weight 1 lets the title take the free space, pushing the switch to the end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    /**
     * Set on the inner switch, so the callback's button argument is the Switch, not this row.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }
}
