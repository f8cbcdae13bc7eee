/*
 * Shows the server state dialog when JS calls this action. The callback takes no argument, builds
 * no result and returns null. It is the only handler here that passes true to JsCallback.
 */
package com.talnodex.plugin.handler;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.serverstate.widget.ServerStateDialog;

import org.json.JSONObject;

/**
 * 说明：提示服务状态
 */
public class ServerStateHandler extends BaseJsHandler {

    public ServerStateHandler(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<Void>(true) {
            @Override
            protected JSONObject handle(Void arg) {
                // A fragment detached from its activity has no context for the dialog, so the call
                // does nothing.
                if(fragment.getActivity() != null){
                    ServerStateDialog dialog = new ServerStateDialog(fragment.getActivity());
                    // A fresh dialog is built on each call, so this check covers only this
                    // instance.
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                }
                return null;
            }
        };
    }
}
