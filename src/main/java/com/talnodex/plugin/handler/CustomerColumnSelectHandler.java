/*
 * Lets a web page pick customer columns natively: handle opens the choose screen with request code
 * 65 and sends no reply, and onActivityResult later answers with the chosen items as a JSON array,
 * or fails the call as a cancel when no intent comes back.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.customer.column.entity.CustomerColumnInfo;
import com.talnodex.customer.column.view.ChooseCustomerColumnActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.entity.ChooseCustomerColumnWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerColumnSelectHandler extends BaseJsHandler {
    public CustomerColumnSelectHandler(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<ChooseCustomerColumnWrapper>(false) {
            @Override
            protected JSONObject handle(ChooseCustomerColumnWrapper request) {
                // Only the exact string "customer" maps to "1"; any other type, including null,
                // maps to "2".
                String type = TextUtils.equals(request.getParams().getType(), "customer") ? "1" : "2";

                ChooseCustomerColumnActivity.start(fragment, request.getParams().getCode(),
                        type, request.getParams().getSelectedCodeList(), 65);
                return null;
            }
        };
    }

    /**
     * Decides only on the intent: null means cancel, and any intent is answered with whatever list
     * it carries.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            handler.fail("ERROR_USER_CANCELLED");
        } else {
            ArrayList<? extends CustomerColumnInfo> receivers = data.getParcelableArrayListExtra("key_result_receivers");
            JSONObject response = new JSONObject();
            JSONArray jsonArray = null;
            try {
                // If receivers is null, Gson writes "null", the JSONArray constructor throws and
                // jsonArray stays null. org.json's put with a null value stores nothing, so the
                // page then gets {} instead of a failure.
                jsonArray = new JSONArray(new Gson().toJson(receivers,
                        new TypeToken<List<CustomerColumnInfo>>() {
                        }.getType()));
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            try {
                response.put("data", jsonArray);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            handler.respond(response);
        }

    }
}
