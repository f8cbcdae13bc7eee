/*
 * Turns a page request carrying a reportId into a ReportEvent posted on the default EventBus,
 * where subscribers can pick it up.
 */
package com.talnodex.plugin.handler;

import com.talnodex.datareport.event.ReportEvent;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge.JsCallback;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 根据reportId发送报表事件
 */
public class ReportEventPlugin extends BaseJsHandler {
    public ReportEventPlugin(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<HashMap<String, String>>(true) {
            @Override
            protected JSONObject handle(HashMap<String, String> map) {
                // A null map or a missing reportId is ignored without a reply, while an empty
                // string is still posted.
                if (map != null) {
                    String reportId = map.get("reportId");
                    if (reportId != null) {
                        ReportEvent event = new ReportEvent();
                        event.setReportId(reportId);
                        EventBus.getDefault().post(event);
                    }
                }
                // This handler sends no result or error; it only returns null.
                return null;
            }
        };
    }
}
