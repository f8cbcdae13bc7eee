/*
 * Lets a web page write or read the work report content that WorkReportContentActivity holds
 * statically. An ioType of "set" stores the page's parameters there and answers with an empty
 * object. Any other value, including null, reads back the report items and the report type.
 */
package com.talnodex.plugin.handler;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.db.entity.WorkReportItem;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.RequestWrapper;
import com.talnodex.visit.activity.WorkReportContentActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkReportHandler extends BaseJsHandler {


    public WorkReportHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }


    @Override
    protected void createHandler() {
        handler = new JsCallback<RequestWrapper>(false) {
            @Override
            protected JSONObject handle(RequestWrapper requestWrapper) {
                JSONObject obj = new JSONObject();
                // TextUtils.equals accepts a null ioType, which falls to the read branch, but
                // getParams() itself must not return null.
                if (TextUtils.equals(requestWrapper.getParams().getIoType(), "set")) {
                    WorkReportContentActivity.setParams(requestWrapper.getParams());
                    handler.respond(obj);
                } else {
                    List<WorkReportItem> reportItems = WorkReportContentActivity.getReportItems();
                    String type = WorkReportContentActivity.getReportType();
                    try {
                        // The items pass through Gson into a JSONArray, giving
                        // {"data":[...],"type":...}. A JSONException is only printed, and no
                        // response is sent.
                        JSONArray jsonArray = new JSONArray(new Gson().toJson(reportItems));
                        obj.put("data", jsonArray);
                        obj.put("type", type);
                        handler.respond(obj);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                return null;
            }
        };
    }


}
