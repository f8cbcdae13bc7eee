/*
 * Forwards a parameterless page call to the fragment's showU8Dialog, passing the fragment itself.
 * It returns null, so the handler builds no JSON reply here.
 */
package com.talnodex.plugin.handler;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;

import org.json.JSONObject;

public class FragmentCallbackAction extends BaseJsHandler {
    public FragmentCallbackAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<Void>(false) {
            @Override
            protected JSONObject handle(Void params) {
                fragment.showU8Dialog(fragment);
                return null;
            }
        };
    }
}
