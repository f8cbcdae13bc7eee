/*
 * Supplies the bridge callback that lets web page script ask the user for a leave duration through
 * a native picker. createCallback builds a JsCallback, stores it on the fragment as extraCallback
 * and returns it. When run, the callback shows a dialog with two NumberPickers filled from the
 * fragment's dayItems and hourItems. Confirming joins the two chosen labels, trims zero parts with
 * formatDuration and sends {"data": text} back through onResult, while cancelling reports
 * "ERROR_USER_CANCELLED" through onError.
 */
package com.talnodex.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.JsHandlerProvider;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewJsHandlerProvider implements JsHandlerProvider {

    final private WebViewFragment fragment;

    WebViewJsHandlerProvider(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public JsBridge.JsCallback createCallback(int callbackId) {
        // callbackId is not used; the callback is kept on the fragment so it can be reached there,
        // and each call replaces the one stored before.
        fragment.extraCallback = new JsBridge.JsCallback<Void>(false) {
            @Override
            protected JSONObject execute(Void arg) {
                // Captures the callback so the dialog listeners, which are inner classes with
                // their own this, can answer it.
                final JsBridge.JsCallback<Void> self = this;
                LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
                View layout = inflater.inflate(R.layout.apply_leave_period, null);
                final NumberPicker dayPicker = (NumberPicker) layout.findViewById(R.id.apply_value_day);
                final NumberPicker hourPicker = (NumberPicker) layout.findViewById(R.id.apply_value_hour);
                dayPicker.setDisplayedValues(fragment.dayItems);
                dayPicker.setMinValue(0);
                // Picker index i shows dayItems[i], so the range runs from 0 to length minus 1 and
                // opens on the first label.
                dayPicker.setMaxValue(fragment.dayItems.length - 1);
                dayPicker.setValue(0);
                dayPicker.invalidate();
                // Blocks focus on the picker's inner text field so values change only by
                // scrolling, not by typing.
                dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                hourPicker.setDisplayedValues(fragment.hourItems);
                hourPicker.setMinValue(0);
                hourPicker.setMaxValue(fragment.hourItems.length - 1);
                hourPicker.setValue(0);
                hourPicker.invalidate();
                hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                String title = StringResources.getString(R.string.xuanzeshizhang);
                AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                        .setCancelable(true)
                        .setTitle(title)
                        .setView(layout)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int day = dayPicker.getValue();
                                int hour = hourPicker.getValue();
                                // The labels are joined with a single space, the "N天 M小时" shape
                                // that formatDuration matches against.
                                String data = fragment.dayItems[dayPicker.getValue()] + " " + fragment.hourItems[hourPicker.getValue()];
                                data = formatDuration(data);
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("data", data);
                                    // Sends the text to the page; an empty string means both zero
                                    // days and zero hours were picked.
                                    self.onResult(jo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .create();
                // Cancelling (back key or touching outside, since the dialog is cancelable)
                // reports an error, so the page gets an answer for either outcome.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        self.onError("ERROR_USER_CANCELLED");
                    }
                });
                dialog.show();
                // Returns null because the answer is sent later from the dialog listeners, not
                // from execute.
                return null;
            }
        };
        return fragment.extraCallback;
    }

    // Drops a zero day or zero hour part from the "N天 M小时" text; both zero gives an empty string.
    private String formatDuration(String dayAndHour) {
        String dayAndHourStr = dayAndHour;
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(dayAndHourStr)) {
            if ("0天 0小时".equals(dayAndHourStr)) {
                dayAndHourStr = "";
            } else if (dayAndHourStr.startsWith("0天")) {
                // "0天" is the first two characters, so "0天 5小时" becomes " 5小时", keeping its
                // leading space.
                dayAndHourStr = dayAndHourStr.substring(2, dayAndHourStr.length());
            } else if (dayAndHourStr.endsWith("0小时")) {
                // "0小时" is three characters, so "2天 0小时" becomes "2天 ", keeping its trailing
                // space.
                dayAndHourStr = dayAndHourStr.substring(0, dayAndHourStr.length() - 3);
            }
        }
        return dayAndHourStr;
    }
}
