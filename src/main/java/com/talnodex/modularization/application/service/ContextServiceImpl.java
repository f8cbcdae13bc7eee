/*
 * Offers the application context to the permission library through ARouter at
 * /permissionlib/context.
 */
package com.talnodex.modularization.application.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.application.SOSApplication;
import com.talnodex.permission.ApplicationServ;

/**
 * @desc 提供一个可以全局静态使用的ApplicationContext
 */
@Route(path = "/permissionlib/context")
public class ContextServiceImpl implements ApplicationServ {
    Context appContext;

    @Override
    public Context getContext() {
        return SOSApplication.getAppContext();
    }

    @Override
    public void init(Context context) {
        // The context passed to init is kept in this field, while getContext reads SOSApplication
        // instead.
        appContext = context;
    }
}
