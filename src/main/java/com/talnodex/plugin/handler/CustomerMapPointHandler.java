/*
 * Handles a JS action that opens the map point page with a name, address and coordinates from the
 * request. handleIntent later answers JS with an empty result when the page's return is routed to
 * it.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;

import com.talnodex.customer.page.map.mappoint.CustomerMapPointActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.entity.InfoParam;
import com.talnodex.plugin.js.entity.MapPointParams;

import org.json.JSONObject;

public class CustomerMapPointHandler extends BaseJsHandler {

    public CustomerMapPointHandler(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<InfoParam>(false) {
            @Override
            protected JSONObject handle(InfoParam infoParam) {
                // A null params object also throws a NullPointerException below, which the catch
                // treats like a bad coordinate.
                MapPointParams params = infoParam.getParams();
                // Request code 66. A missing or non-numeric coordinate opens no page and answers
                // JS with ERROR_BAD_ARGUMENT.
                try {
                    CustomerMapPointActivity.start(fragment, 66,
                            "", params.getName(), params.getAddress(), Double.parseDouble(params.getLatitude()), Double.parseDouble(params.getLongitude()));
                } catch (NullPointerException | NumberFormatException e) {
                    respondError(JsBridge.ERROR_BAD_ARGUMENT);
                }
                // Null is returned on success too; the real reply comes later through
                // handleIntent.
                return null;
            }
        };
    }

    /**
     * Neither the Intent nor a request code is checked, so every call sends the same empty object
     * to JS.
     */
    public void handleIntent(Intent data) {
        JSONObject result = new JSONObject();
        handler.sendResult(result);
    }
}
