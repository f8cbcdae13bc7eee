/*
 * Wraps one H5BasePlugin as a JavaScript bridge handler for a WebViewFragment. The adapter
 * registers itself as the plugin's callback, so results that the plugin reports later through
 * onResult reach the page through the same handler as direct replies. H5PluginManager creates one
 * adapter per plugin and routes activity results to it by plugin type.
 */
package com.talnodex.modularization.h5;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.talnodex.api.h5.H5BasePlugin;
import com.talnodex.api.h5.H5Callback;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;

import org.json.JSONObject;

public class H5PluginAdapter extends BaseJsHandler implements H5Callback {

    private H5BasePlugin plugin;
    private int pluginId;

    public H5PluginAdapter(String jsMethodName, WebViewFragment fragment, H5BasePlugin plugin) {
        super(jsMethodName, fragment);
        this.plugin = plugin;
        this.plugin.setCallback(this);
        // The plugin type also serves as the activity request code that H5PluginManager matches
        // on.
        this.pluginId = plugin.getType();
        // Must run after plugin is assigned, because the handler's onCall reads that field.
        initHandler();
    }

    @Override
    protected void createHandler() {

    }

    protected void initHandler() {
        handler = new JsBridge.JsCallback<JsonElement>(this.plugin.isEnabled()) {
            @Override
            protected JSONObject onCall(JsonElement param) {
                JSONObject result = null;
                // When isEnabled is true, the object returned by handle is the reply; otherwise
                // execute runs and onCall returns null, leaving any reply to the callback.
                if (plugin.isEnabled()) {
                    result = plugin.handle(fragment, param);
                } else {
                    plugin.execute(fragment, param);
                }
                return result;
            }
        };
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        handler.sendResult(plugin.onActivityResult(requestCode, resultCode, data));
    }

    public int getPluginId() {
        return pluginId;
    }

    @Override
    public void onResult(JSONObject result) {
        handler.sendResult(result);
    }

    @Override
    public void onResult(String result) {
        handler.sendResult(result);
    }
}
