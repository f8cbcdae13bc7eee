/*
 * pick() finds the latest PopupWindow shown by the application, sets its date and time pickers,
 * taps confirm, and idles the main looper. An accepted time reaches the callback, which adds it to
 * picked, and closes the popup. A refused time leaves picked unchanged and the popup showing.
 */
package com.talnodex.base.picker.datepicker;

import android.app.Activity;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.talnodex.base.R;
import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.permission.PermissionRequester;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The date-and-time picker: the picked time reaches the caller; a time it does not allow is refused. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogsTest {

    private Activity activity;
    /**
     * Every accepted pick lands here, in order.
     */
    private final List<Long> picked = new ArrayList<>();

    private final DateRangeListener<Long> callback = new DateRangeListener<Long>() {
        @Override
        public void onSelected(Long value) {
            picked.add(value);
        }
    };

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PopupWindow pick(int year, int month, int day, int hour, int minute) {
        // The picker is a PopupWindow, not a Dialog, so it is looked up through the application
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) popup.getContentView().findViewById(R.id.tp_datepicker)).updateDate(year, month, day);
        TimePicker time = (TimePicker) popup.getContentView().findViewById(R.id.tp_timepicker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Lets posted work such as the dismiss or a toast run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void pickedDateAndTimeReachTheCallerAndAFutureTimeIsRefusedWhenNotAllowed() {
        // Opened at the current time. The first pick lies in the past, so it is accepted.
        DatePickerDialogs.showDateTimePicker(activity, System.currentTimeMillis(), false, false, true, callback);
        PopupWindow popup = pick(2020, Calendar.MARCH, 5, 9, 30);

        // clear() zeroes seconds and milliseconds, matching a value built only from the picked
        // date, hour and minute.
        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(2020, Calendar.MARCH, 5, 9, 30);
        assertEquals(1, picked.size());
        assertEquals(expected.getTimeInMillis(), (long) picked.get(0));
        assertFalse(popup.isShowing());

        // A date a year ahead is in the future, so it is refused: picked stays at one entry, the
        // popup stays open, and the refusal toast is shown.
        DatePickerDialogs.showDateTimePicker(activity, System.currentTimeMillis(), false, false, true, callback);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        popup = pick(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1, 9, 30);
        assertEquals(1, picked.size());
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.bunengwanyudangqianshijian), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTimeBeforeTheLowerBoundOnItsDayIsRefusedAndItsOwnMinuteTaken() {
        // The lower bound is 10:00:30 on the fixed day, so 9:30 on that day falls before it and is
        // refused.
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(2020, Calendar.MARCH, 5, 10, 0, 30);
        DatePickerDialogs.showDateTimePickerWithBounds(activity, min.getTimeInMillis(), false, true, min.getTimeInMillis(), 0, callback);
        PopupWindow popup = pick(2020, Calendar.MARCH, 5, 9, 30);
        assertTrue(picked.isEmpty());
        assertTrue(popup.isShowing());
        // the bound's own minute, as the picker shows it, is taken
        pick(2020, Calendar.MARCH, 5, 10, 0);
        // 10:00 is 30 seconds before the bound yet accepted.
        assertEquals(1, picked.size());
    }

    @Test
    public void theMonthPickerWithoutBoundsKeepsTheGivenMonth() {
        // getInstance() keeps the current time of day, so only the year and month are compared
        // afterwards. The two zero arguments give the picker no bounds.
        Calendar time = Calendar.getInstance();
        time.set(2020, Calendar.MARCH, 5);
        DatePickerDialogs.showMonthPicker(activity, time.getTimeInMillis(), true, true, 0, 0, callback);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();

        time.setTimeInMillis(picked.get(0));
        assertEquals(2020, time.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, time.get(Calendar.MONTH));
    }
}
