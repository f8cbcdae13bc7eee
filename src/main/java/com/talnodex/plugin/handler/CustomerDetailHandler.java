/*
 * Handles a JS action that opens the customer detail page for the code carried in the request. JS
 * is answered with an empty result before any navigation, and no page opens when the code is
 * empty.
 */
package com.talnodex.plugin.handler;

import android.text.TextUtils;

import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.entity.CodeParams;

import org.json.JSONObject;

public class CustomerDetailHandler extends BaseJsHandler {
    public CustomerDetailHandler(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<CodeParams>(false) {
            @Override
            protected JSONObject handle(CodeParams request) {
                // The answer goes out first, so JS sees success even when no page is started.
                handler.sendResult(new JSONObject());
                // TextUtils.isEmpty treats both null and "" as empty.
                if (!TextUtils.isEmpty(request.getParams().getCode())) {
                    CustomerDetailActivity.start(fragment, request.getParams().getCode());
                }
                return null;
            }
        };
    }

}
