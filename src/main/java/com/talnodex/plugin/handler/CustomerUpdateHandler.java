/*
 * Bridges a JS request to the config-driven customer edit page under request code 88. It passes
 * along the customer data, config and visit template id. On return it sends the edited customer
 * under "data", plus the current customer template id from TemplateManager. Anything other than
 * request 88 with RESULT_OK and an Intent is reported as ERROR_USER_CANCELLED.
 */
package com.talnodex.plugin.handler;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.page.template_set.CustomerUpdateByConfigActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.entity.CustomerVisitData;
import com.talnodex.plugin.template.TemplateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerUpdateHandler extends BaseJsHandler {


    public CustomerUpdateHandler(String actionName, WebViewFragment webViewFragment) {
        super(actionName, webViewFragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<CustomerVisitData>(false) {
            @Override
            protected JSONObject handle(CustomerVisitData params) {
                CustomerUpdateByConfigActivity.start(fragment, params.getCustomerData(), params.getConfig(), params.getVisitTemplateId(), 88);
                return null;
            }
        };
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == 88 && resultCode == Activity.RESULT_OK && data != null){
            CustomerDetail detail = data.getParcelableExtra("paramCustomer");
            JSONObject result = new JSONObject();
            try {
                // The Gson string is reparsed so the customer nests as an object. If either put
                // throws, the rest is skipped, and whatever was already added is still sent below.
                result.put("data", new JSONObject(new Gson().toJson(detail)));
                result.put("customerTemplateId", TemplateManager.getInstance().getCustomerTemplate().getTemplateId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.sendResult(result);
        }else{
            handler.sendError("ERROR_USER_CANCELLED");
        }
    }

}
