/*
 * Wraps the platform DatePickerDialog. create builds it with the stored theme, starting day and
 * title, and turns the picked year, month and day into a local-midnight time and its text before
 * calling the listener. Cancelling is forwarded to the listener as well.
 */
package com.talnodex.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker with a title. The listener gets the chosen day as the millisecond time of its start
 * and as "yyyy-MM-dd"; cancelling the picker is reported too.
 */
public class DatePickerDialog2 {
    private final Context context;
    private final int theme;
    private final String title;
    private final int year;
    private final int month;
    private final int day;
    /**
     * May be null, in which case both callbacks do nothing.
     */
    private final OnDateSetListener listener;

    public DatePickerDialog2(Context context, int theme, String title, int year, int month, int day, OnDateSetListener listener) {
        this.context = context;
        this.theme = theme;
        this.title = title;
        this.year = year;
        // month is zero-based, as DatePickerDialog and Calendar use it.
        this.month = month;
        this.day = day;
        this.listener = listener;
    }

    public Dialog create() {
        DatePickerDialog dialog = new DatePickerDialog(context, theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    long time = startOfDay(y, m, d);
                    listener.onDateSet(time, format(time));
                }
            }
        }, year, month, day);
        dialog.setTitle(title);
        // Fires when the dialog is cancelled, not when a date is set.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return dialog;
    }

    static long startOfDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field first, so the result is 00:00:00.000 of that day in the default
        // time zone.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    static String format(long time) {
        // Formats in the default time zone, the same one startOfDay used, so the text names the
        // picked day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time);
    }

    public interface OnDateSetListener {
        void onCancel();

        void onDateSet(long dateTime, String result);
    }
}
