package com.talnodex.api.config;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * ARouter provider for opening pages and reading the app name, id, version and channel.
 */
public interface AppService extends IProvider {

    void openPage(Activity activity, int requestCode, List<String> param, int previous);

    String getAppName();

    String getAppId();

    String getAppVersion();

    String getAppChannel();
}
