/*
 * Parses content as JSON and posts one PluginIdEvent on the default EventBus when the content is
 * an object with a primitive pluginId.
 */
package com.talnodex.im.plugin;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talnodex.plugin.PluginIdEvent;

import de.greenrobot.event.EventBus;

/**
 * 插件透传消息（cmd 435）：内容中的pluginId以PluginIdEvent通知打开的插件页面
 */
public enum PluginBridge {
    INSTANCE;

    public void handle(Context context, String content) {
        JsonElement element;
        try {
            element = new JsonParser().parse(content);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("pluginId") && object.get("pluginId").isJsonPrimitive()) {
                // getAsLong also parses a numeric string, so "42" and 42 both give 42.
                EventBus.getDefault().post(new PluginIdEvent(object.get("pluginId").getAsLong()));
            }
        }
    }
}
