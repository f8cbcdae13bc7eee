/*
 * Keeps a fixed list of delay choices for a reminder and turns a chosen label into a minute count.
 * It also checks and clears radio buttons in a ListView whose rows are expected to follow the same
 * order as the labels. initDelayLabels must run first, because every other method indexes into
 * delayLabels.
 */
package com.talnodex.visit.schedule;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class DelayReminderPicker {

    public List delayLabels;
    /**
     * Minutes for the chosen delay, starting at 5 to match the first label.
     */
    public int delayMinutes = 5;

    public void initDelayLabels() {
        delayLabels = new ArrayList();
        delayLabels.add("5分钟");
        delayLabels.add("15分钟");
        delayLabels.add("30分钟");
        delayLabels.add("1小时");
        delayLabels.add("自定义");
    }

    /**
     * Matches the label against the first four entries, so the fourth gives 60. The last, custom
     * label matches no branch and leaves delayMinutes as it was. A null argument throws.
     */
    public void selectDelay(String selected) {
        if (selected.equals(delayLabels.get(0))) {
            delayMinutes = 5;
        } else if (selected.equals(delayLabels.get(1))) {
            delayMinutes = 15;
        } else if (selected.equals(delayLabels.get(2))) {
            delayMinutes = 30;
        } else if (selected.equals(delayLabels.get(3))) {
            delayMinutes = 60;
        }
    }

    public void uncheckOtherDelays(String selected, ListView listView) {
        for (int i = 0; i < delayLabels.size(); i++) {
            if (!selected.equals(delayLabels.get(i))) {
                // getChildAt(i) returns the laid-out child row at position i, so every label row
                // must be present in the list for the cast and lookup to succeed.
                RadioButton rb = (RadioButton) listView.getChildAt(i).findViewById(R.id.delay_rb);
                rb.setChecked(false);
            }
        }
    }

    public boolean isCustomTimeUnset(ListView listView) {
        // The custom choice is the last label, so its row is read from the last index.
        View customItem = listView.getChildAt(delayLabels.size() - 1);
        RadioButton rb = (RadioButton) customItem.findViewById(R.id.delay_rb);
        TextView timeSelect = (TextView) customItem.findViewById(R.id.select_time_tv);
        // True only when the custom row is checked and its time text is still empty.
        return rb.isChecked() && TextUtils.isEmpty(timeSelect.getText().toString());
    }
}
