/*
 * Handles a JS action that answers at once with an empty result and then opens the customer level
 * page. The request's contents are never read.
 */
package com.talnodex.plugin.handler;

import com.talnodex.customer.page.customerlevel.CustomerLevelActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.entity.CodeParams;

import org.json.JSONObject;

public class CustomerLevelHandler extends BaseJsHandler {
    public CustomerLevelHandler(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<CodeParams>(false) {
            @Override
            protected JSONObject handle(CodeParams request) {
                handler.sendResult(new JSONObject());
                CustomerLevelActivity.start(fragment);
                return null;
            }
        };
    }
}
