/*
 * Bridges a JS request to the template set page. handle starts the page with the request's config
 * under request code 87. onActivityResult returns the edited columns to JS as a JSON array under
 * "data". Any other request code, a non-OK result or a null Intent is reported as
 * ERROR_USER_CANCELLED.
 */
package com.talnodex.plugin.handler;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.customer.page.template_set.CustomerUpdateTemplateSetActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.entity.CustomerVisitData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerTemplateSetHandler extends BaseJsHandler {


    public CustomerTemplateSetHandler(String actionName, WebViewFragment webViewFragment) {
        super(actionName, webViewFragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<CustomerVisitData>(false) {
            @Override
            protected JSONObject handle(CustomerVisitData params) {
                CustomerUpdateTemplateSetActivity.start(fragment, params.getConfig(), 87);
                return null;
            }
        };
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // All three conditions must hold. Otherwise the else branch sends the cancel error,
        // including for any other request code passed in.
        if(requestCode == 87 && resultCode == Activity.RESULT_OK && data != null){
            ArrayList columns = data.getParcelableArrayListExtra("paramColumn");
            JSONObject result = new JSONObject();
            try {
                // The list goes through Gson to a string and is reparsed as a JSONArray. If the
                // extra is missing, Gson yields "null", the parse throws, and the result is sent
                // without "data".
                result.put("data", new JSONArray(new Gson().toJson(columns)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.sendResult(result);
        }else{
            handler.sendError("ERROR_USER_CANCELLED");
        }
    }

}
