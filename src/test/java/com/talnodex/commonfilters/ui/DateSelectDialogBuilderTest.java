/*
 * Builds the date dialog for year 2026 and month 3 in mode 0, shows it inside a themed Robolectric
 * activity and checks that the platform DatePicker's day spinner stays hidden until the mode wheel
 * moves to 1. Confirming must then hand the listener mode 1, the year and month as given, and day
 * 1.
 */
package com.talnodex.commonfilters.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateSelectDialogBuilderTest {

    @Test
    public void theDayShowsOnlyInDayModeAndTheMonthComesBackAsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is given the app theme before the dialog is built, so the dialog's views
        // are built under that theme.
        activity.setTheme(R.style.AppTheme);
        List<String> picked = new ArrayList<>();
        AlertDialog dialog = new DateSelectDialogBuilder(activity, 0, "选择日期", 2026, 3, new DateSelectDialogBuilder.DateSelectListener() {
            @Override
            public void onDateSelected(int mode, int year, int month, int day) {
                picked.add(mode + ":" + year + "-" + month + "-" + day);
            }

            @Override
            public void onCancel() {
                picked.add("cancel");
            }
        }).create(true, true);
        dialog.show();
        DatePicker date = (DatePicker) dialog.findViewById(R.id.date_picker);
        // The day spinner is the platform's own child view, so it is found by the system id "day"
        // rather than an app id.
        View day = date.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        assertEquals(View.GONE, day.getVisibility());
        NumberPicker mode = (NumberPicker) dialog.findViewById(R.id.np_mode_select);
        // NumberPicker tells its listener only of a change the user makes, as a turn of its wheel does
        ReflectionHelpers.callInstanceMethod(mode, "setValueInternal", ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true));
        assertEquals(View.VISIBLE, day.getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that anything the confirm click posted has run before the
        // listener's record is checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one call is expected, and no "cancel" entry.
        assertEquals("[1:2026-3-1]", picked.toString());
    }
}
