/*
 * Base for one JS bridge action. The constructor stores the action name and fragment, then calls
 * the subclass's createHandler to build the callback. register binds that callback under the
 * action name and gives it the bridge if it has none yet.
 */
package com.talnodex.plugin.bridge;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.JsHandlerProvider;

public abstract class BaseJsHandler {
    protected JsBridge.JsCallback handler;
    protected String actionName;
    protected WebViewFragment fragment;

    public BaseJsHandler(String actionName, WebViewFragment fragment) {
        this.actionName = actionName;
        this.fragment = fragment;
        // This runs inside the superclass constructor, before subclass field initialisers, so
        // createHandler may rely only on the fields set above.
        createHandler();
    }

    public void register(JsBridge jsBridge) {
        jsBridge.registerHandler(actionName, new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int message) {
                return handler;
            }
        });
        if (handler.jsBridge == null) {
            handler.jsBridge = jsBridge;
        }
    }

    protected abstract void createHandler();
}
