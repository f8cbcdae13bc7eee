package com.talnodex.api.h5;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.JsonElement;

import org.json.JSONObject;

/**
 * 插件基类
 */
public abstract class H5BasePlugin implements H5Callback {

    /**
     * Target for forwarded results. It stays null until setCallback is called, and while it is
     * null every onResult call is dropped.
     */
    private H5Callback callback;

    public void setCallback(H5Callback callback) {
        this.callback = callback;
    }

    /**
     * 获取 plugin 名字
     *
     * @return 名字
     */
    public abstract String getName();

    /**
     * 返回插件类型
     * @return
     */
    public abstract int getType();

    /**
     * 是否开启
     *
     * @return true为开启
     */
    public abstract boolean isEnabled();

    /**
     * 处理H5消息
     * @param fragment
     * @param params
     */
    public abstract void execute(Fragment fragment, JsonElement params);

    /**
     * 处理H5消息并返回结果
     * @param fragment
     * @param params
     */
    public abstract JSONObject handle(Fragment fragment, JsonElement params);

    /**
     * 接收页面返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public JSONObject onActivityResult(int requestCode, int resultCode, Intent data) {
        // The default returns an empty object rather than null, so plugins that start no activity
        // need not override this.
        return new JSONObject();
    }

    @Override
    public void onResult(JSONObject result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onResult(String result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
