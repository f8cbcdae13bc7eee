/*
 * Offers two helpers for WebView screens: switching a WebView to no layer type on one device
 * manufacturer, and a dialog that picks a duration as days and hours. The dialog seeds both
 * pickers from a string like "1d20h" via parseUnit and reports the choice, or a cancel, through
 * TimeListener.
 */
package com.talnodex.plugin.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewHelper {

    public static void disableLayerForMeizu(WebView webView) {
        // Exact, case-sensitive match on Build.MANUFACTURER; other devices keep their layer type.
        if (Build.MANUFACTURER.equals("Meizu")) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * 时长选择的结果，天数形如"3d"，小时形如"5h"
     */
    public interface TimeListener {
        void onTimeResult(String days, String hours);

        void onCancel();
    }

    /**
     * 选择天数（0-31）和小时（0-23）；original形如"1d20h"，可以只有天数或小时，用作初始值
     */
    public static void showTimePickerDialog(Activity activity, String original, final TimeListener listener) {
        View layout = activity.getLayoutInflater().inflate(R.layout.apply_leave_period, null);
        final NumberPicker dayPicker = (NumberPicker) layout.findViewById(R.id.apply_value_day);
        final NumberPicker hourPicker = (NumberPicker) layout.findViewById(R.id.apply_value_hour);
        // 32 day labels cover 0 to 31 and 24 hour labels cover 0 to 23; each label is the number
        // with a fixed suffix, and the picker value is the index.
        String[] dayItems = new String[32];
        for (int i = 0; i < dayItems.length; i++) {
            dayItems[i] = i + "\u5929";
        }
        String[] hourItems = new String[24];
        for (int i = 0; i < hourItems.length; i++) {
            hourItems[i] = i + "\u5c0f\u65f6";
        }
        dayPicker.setDisplayedValues(dayItems);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(dayItems.length - 1);
        // Math.min clamps the parsed value to the top index; for example, original "40d5h" sets 31
        // days and 5 hours.
        dayPicker.setValue(Math.min(parseUnit(original, 'd'), dayItems.length - 1));
        // Blocking descendant focus keeps the picker's text field from taking focus, so values
        // cannot be typed in.
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setDisplayedValues(hourItems);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(hourItems.length - 1);
        hourPicker.setValue(Math.min(parseUnit(original, 'h'), hourItems.length - 1));
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setTitle(StringResources.getString(R.string.xuanzeshizhang))
                .setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Results carry the unit letters, so 2 and 6 give "2d" and "6h", the
                        // format parseUnit reads back.
                        listener.onTimeResult(dayPicker.getValue() + "d", hourPicker.getValue() + "h");
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .create();
        // A back press cancels the dialog without a button, so this listener routes that path to
        // onCancel too; the cancel button dismisses instead, so onCancel runs once per close.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        dialog.show();
    }

    /**
     * "1d20h"中unit前的数字，没有时为0
     */
    static int parseUnit(String original, char unit) {
        if (TextUtils.isEmpty(original)) {
            return 0;
        }
        // Finds the first run of digits right before unit; for "1d20h" and 'h' it returns 20, and
        // a digit run too long for an int makes parseInt throw.
        Matcher matcher = Pattern.compile("(\\d+)" + unit).matcher(original);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }
}
