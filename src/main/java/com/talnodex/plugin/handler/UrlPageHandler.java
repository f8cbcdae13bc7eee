/*
 * Opens a URL from the JS request in a new PluginActivity under request code 81. When that
 * activity finishes, JS is told whether it ended with RESULT_OK. The extras run it in "url" mode
 * with the title hidden.
 */
package com.talnodex.plugin.handler;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.plugin.PluginActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.entity.UrlParam;

import org.json.JSONObject;

/**
 * 跳转到H5页面
 */
public class UrlPageHandler extends BaseJsHandler {

    public UrlPageHandler(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<UrlParam>(false) {

            @Override
            protected JSONObject handle(UrlParam params) {
                Intent intent = new Intent(fragment.getContext(), PluginActivity.class);
                intent.putExtra("mode", "url");
                intent.putExtra("url", params.getUrl());
                intent.putExtra("is_show_title", false);
                intent.putExtra("shownonet", true);
                intent.putExtra("NEEDHARDACCELERATED", false);
                // Starting from the fragment sends the result to the fragment's onActivityResult,
                // from which it must reach this handler.
                fragment.startActivityForResult(intent, 81);
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes get no reply, and the returned Intent is never read.
        if (81 == requestCode) {
            try {
                JSONObject object = new JSONObject();
                // RESULT_OK maps to "1". Cancel or any other code maps to
                // "0", and JS always gets a result rather than an error.
                object.put("data", resultCode == Activity.RESULT_OK ? "1" : "0");
                handler.sendResult(object);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendError("ERROR_UNKOWN_ERROR");
            }
        }
    }
}
