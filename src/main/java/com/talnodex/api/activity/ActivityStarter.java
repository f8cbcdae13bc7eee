package com.talnodex.api.activity;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 统一页面跳转服务
 */
public interface ActivityStarter extends IProvider {

    /**
     * 跳转至指定的页面
     *
     * @param activity     当前页Activity
     * @param request      请求码
     * @param webViewCode  页面跳转代码
     * @param needLogin    目标页面是否需要登陆
     * @param isShowDialog 是否显示转圈圈
     * @param extras       携带的数据
     */
    void startPage(Activity activity, int request, int webViewCode, boolean needLogin, boolean isShowDialog, String[] extras);

    /**
     * 打开H5页面
     *
     * @param activity
     * @param url
     */
    void openWebPage(Activity activity, String url);

}
