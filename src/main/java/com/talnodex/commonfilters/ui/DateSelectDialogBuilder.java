/*
 * Builds an AlertDialog for choosing a year and month, using a DatePicker whose day column is
 * hidden, with an optional mode NumberPicker. Choosing mode 1 shows the day column again; any
 * other mode hides it. OK reports the mode, the year, a month counted from 1 and the day to the
 * listener, and Cancel calls onCancel. Each call to create builds a new dialog from the values
 * given to the constructor.
 */
package com.talnodex.commonfilters.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;

import java.util.Date;

public class DateSelectDialogBuilder {

    private Activity activity;

    private int theme;

    private String title;

    private int year;

    /**
     * Counted from 1; create subtracts 1 because DatePicker counts months from 0.
     */
    private int month;

    private DateSelectListener listener;

    /**
     * Loaded once when the class is first used, from the application context; the number of names
     * sets the range of the mode picker.
     */
    private static final String[] modeNames = SOSApplication.getAppContext().getResources().getStringArray(R.array.time_select_mode);
    /**
     * Only the first value is read, as the lowest and the starting mode.
     */
    private static final int[] modeValues = new int[]{0, 1};

    public DateSelectDialogBuilder(Activity activity, int theme, String title, int year, int month, DateSelectListener listener) {
        this.activity = activity;
        this.theme = theme;
        this.title = title;
        this.year = year;
        this.month = month;
        this.listener = listener;
    }

    /**
     * With showMode false the mode picker is only hidden, so it stays at mode 0 and the listener
     * still gets 0.
     */
    public AlertDialog create(boolean showMode, boolean allowFuture) {
        // dialog
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this.activity, this.theme);

        View reportDatePicker = LayoutInflater.from(builder2.getContext())
                .inflate(R.layout.report_date_picker, null);

        // datepicker
        final DatePicker datePicker = (DatePicker) reportDatePicker
                .findViewById(R.id.date_picker);

        // Hides the platform's own day spinner by its system id, so the picker shows only year and
        // month at first.
        datePicker.findViewById(
                Resources.getSystem().getIdentifier("day", "id", "android"))
                .setVisibility(View.GONE);

        final NumberPicker modePicker = (NumberPicker) reportDatePicker
                .findViewById(R.id.np_mode_select);
        setupModePicker(datePicker, modePicker);

        datePicker.setCalendarViewShown(false);

        if (showMode) {
            modePicker.setVisibility(View.VISIBLE);
        } else {
            modePicker.setVisibility(View.GONE);
        }

        // Month 3 becomes 2 for DatePicker, and the day starts at 1, so the reported day is 1
        // unless mode 1 shows the day column and the user changes it.
        datePicker.init(this.year, this.month - 1, 1, null);

        // Caps the picker at the current time, so later months cannot be chosen.
        if (!allowFuture) {
            datePicker.setMaxDate(new Date().getTime());
        }

        builder2.setView(reportDatePicker);
        builder2.setTitle(this.title);

        builder2.setPositiveButton(StringResources.getString(com.talnodex.api.R.string.queding),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (listener != null) {
                            // Adds 1 back to the month, so a DatePicker month of 11 is reported as
                            // 12.
                            listener.onDateSelected(
                                    modePicker.getValue(),
                                    datePicker.getYear(),
                                    datePicker.getMonth() + 1,
                                    datePicker.getDayOfMonth());
                        }
                    }
                });

        builder2.setNegativeButton(StringResources.getString(R.string.quxiao),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        AlertDialog filterDatePicker2 = builder2.create();
        return filterDatePicker2;
    }

    /**
     * The range runs from 0 to the number of names minus 1, and the value starts at 0, which keeps
     * the day column hidden.
     */
    private void setupModePicker(final DatePicker datePicker, NumberPicker modePicker) {
        modePicker.setDisplayedValues(modeNames);
        modePicker.setMinValue(modeValues[0]);
        modePicker.setMaxValue(modeNames.length - 1);
        modePicker.setValue(modeValues[0]);
        modePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                switch (newVal) {
                    case 1:
                        datePicker.findViewById(
                                Resources.getSystem().getIdentifier("day", "id", "android"))
                                .setVisibility(View.VISIBLE);
                        break;
                    default:
                        datePicker.findViewById(
                                Resources.getSystem().getIdentifier("day", "id", "android"))
                                .setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    public interface DateSelectListener {

        void onDateSelected(int mode, int year, int month, int day);

        void onCancel();

    }

}
