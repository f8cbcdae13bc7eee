/*
 * Answers JS synchronously with the current time from TimeProvider under the key systime.
 */
package com.talnodex.plugin.handler;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.time.TimeProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerTimeHandler extends BaseJsHandler {
    public ServerTimeHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    @Override
    protected void createHandler() {
        // The object is returned straight from handle rather than sent later. If the put fails, an
        // empty object is returned.
        handler = new JsCallback<Void>(true) {
            @Override
            protected JSONObject handle(Void aVoid) {
                JSONObject responseObj = new JSONObject();

                try {
                    responseObj.put("systime", TimeProvider.getInstance().getTime());
                } catch (JSONException e) {
                   e.printStackTrace();
                }

                return responseObj;
            }
        };
    }
}
