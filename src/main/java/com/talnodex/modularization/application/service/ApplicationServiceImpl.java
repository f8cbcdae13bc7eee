/*
 * Publishes the application context through ARouter at /application/base, and getContext reads
 * SOSApplication on each call.
 */
package com.talnodex.modularization.application.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.api.application.ApplicationService;
import com.talnodex.application.SOSApplication;

@Route(path = "/application/base")
public class ApplicationServiceImpl implements ApplicationService {
    @Override
    public Context getContext() {
        return SOSApplication.getAppContext();
    }

    @Override
    public void init(Context context) {

    }
}
