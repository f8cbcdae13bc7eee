/*
 * Opens the approval selection screen with templates and processes sent by the web page, then
 * returns the user's selection to the page. handle() turns the JSON parameter into ApproveFormData
 * and starts the activity. onActivityResult wraps the returned array under "data" on success, or
 * fails the call.
 */
package com.talnodex.plugin.handler;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.data.entity.ApprovalTemplate;
import com.talnodex.approval.h5.config.ApproveFormData;
import com.talnodex.approval.selectapproval.ApprovalSelectMainActivity;
import com.talnodex.lib.okhttp.utils.JacksonUtil;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取审批数据
 *
 */

public class ApprovalSelectHandler extends BaseJsHandler {
    public ApprovalSelectHandler(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<JsonElement>(false) {
            @Override
            protected JSONObject handle(JsonElement param) {
                List<ApprovalTemplate> tpmplates = null;
                List<ApprovalProcess> datas = null;
                try {
                    // The Gson tree is written back to JSON text and decoded by Jackson. On
                    // IOException both lists stay null and the activity is still started with
                    // them.
                    ApproveFormData formData = JacksonUtil.decode(new Gson().toJson(param), ApproveFormData.class);
                    tpmplates = formData.config;
                    datas = formData.data;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Request code 101 is given to the screen, but onActivityResult checks only
                // resultCode and ignores the request code.
                ApprovalSelectMainActivity.start(fragment, 101, tpmplates, datas);
                return null;
            }
        };


    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // intent_data should hold a JSON array string. If it does not parse, the exception is
            // printed and an empty object without data is still sent as a success.
            String selectedDatas = data.getStringExtra("intent_data");
            JSONObject j = new JSONObject();
            try {
                j.put("data", new JSONArray(selectedDatas));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.succeed(j);
        } else {
            // Any result other than RESULT_OK fails with an empty message, unlike the image
            // handlers' ERROR_USER_CANCELLED.
            handler.fail("");
        }
    }
}
