/*
 * Lets a web page pick one customer from a native single-select list and returns the chosen code
 * and name. The callback from createHandler launches the list under request code 96, passing the
 * page's current customer code. onActivityResult, when given the host's result for that code,
 * answers the same callback with a JSON object whose data field holds the customer or an empty
 * string.
 */
package com.talnodex.plugin.handler;

import android.app.Activity;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.page.select_single.listmode.SelectCustomerSingleModeActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;

import java.io.Serializable;

import org.json.JSONObject;

public class CustomerSelectHandler extends BaseJsHandler {
    public CustomerSelectHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<CustomerResult>(false) {
            @Override
            protected JSONObject handle(CustomerResult requestWrapper) {
                // requestWrapper is dereferenced directly, so the page must send a parameter
                // object.
                String selectIDs = requestWrapper.getCustomerCode();
                SelectCustomerSingleModeActivity.startFromFragment(fragment, 96, selectIDs);
                return null;
            }
        };
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (96 == requestCode) {
            // A missing Intent or any non-OK result code is reported as a cancel. Results with
            // other request codes fall through untouched.
            if (data == null || Activity.RESULT_OK != resultCode) {
                handler.respondError("ERROR_USER_CANCELLED");
                return;
            }
            Customer customer = (Customer) data.getSerializableExtra("customer");
            try {
                JSONObject jsonObject = new JSONObject();
                if (customer == null) {
                    // 无选择客户
                    jsonObject.put("data", "");
                } else {
                    // Only code and name are copied. Gson writes them under their field names
                    // inside data, e.g. {"data":{"customerCode":"C1","customerName":"Shop"}}.
                    CustomerResult result = new CustomerResult();
                    result.setCustomerCode(customer.getCode());
                    result.setCustomerName(customer.getName());
                    jsonObject.put("data", new JSONObject(new Gson().toJson(result)));
                }
                handler.respond(jsonObject);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                handler.respondError("ERROR_UNKOWN_ERROR");
            }
        }
    }


    /**
     * Used both as the request parameter, where only customerCode is read, and as the response
     * shape.
     */
    public static class CustomerResult implements Serializable {
        private String customerCode;
        private String customerName;

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerCode() {
            return customerCode;
        }

        public void setCustomerCode(String customerCode) {
            this.customerCode = customerCode;
        }
    }

}
