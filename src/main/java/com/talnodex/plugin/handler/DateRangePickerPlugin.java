/*
 * Bridges a page request to a native date-range picker. The startTime and endTime sent by the page
 * preselect the dialog, and the listener reports the user's choice back through the same handler.
 * A selection replies with a data object holding startTime and endTime. Cancelling and dismissing
 * both reply with ERROR_USER_CANCELLED.
 */
package com.talnodex.plugin.handler;

import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.base.picker.datepicker.DatePickerDialogs;
import com.talnodex.entity.DateRange;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge.JsCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区间时间选择器
 */
public class DateRangePickerPlugin extends BaseJsHandler {
    public DateRangePickerPlugin(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<Map>(false) {
            @Override
            protected JSONObject handle(Map map) {
                // Both times arrive as strings and are parsed as longs. A missing key or
                // non-numeric text makes Long.parseLong throw a NumberFormatException before any
                // dialog is shown.
                long startTime = Long.parseLong((String) map.get("startTime"));
                long endTime = Long.parseLong((String) map.get("endTime"));
                DatePickerDialogs.showDateRangePickerWithOptions(fragment.getActivity(),
                        new DateRange(startTime, endTime), false, true, new DateRangeListener<DateRange>() {

                            @Override
                            public void onCancel() {
                                handler.sendError("ERROR_USER_CANCELLED");
                            }

                            @Override
                            public void onDismiss() {
                                handler.sendError("ERROR_USER_CANCELLED");
                            }

                            @Override
                            public void onSelected(DateRange dateRange) {
                                JSONObject data = new JSONObject();
                                try {
                                    JSONObject valueJson = new JSONObject();
                                    valueJson.put("startTime", dateRange.startTime);
                                    valueJson.put("endTime", dateRange.endTime);
                                    data.put("data", valueJson);
                                } catch (JSONException e) {
                                    // A JSON failure is only logged, and the data object is still
                                    // sent as the result, possibly without its data key.
                                    e.printStackTrace();
                                }
                                handler.sendResult(data);
                            }
                        });
                // Nothing is returned here, because the reply is sent later from the listener
                // callbacks.
                return null;
            }
        };
    }
}
