/*
 * Defines the app's product setup for the shared application base: the sales edition as its
 * product, plus the personal-center and CRM project modules. Tinker's loader builds this class
 * through its constructor, which passes every argument on unchanged.
 */
package com.talnodex.application;

import android.app.Application;
import android.content.Intent;

import com.talnodex.product2.ProductEdition;
import com.talnodex.product2.ProductProvider;
import com.talnodex.usercenter.module.YXPersonalCenterModule;
import com.talnodex.visit.di.CrmProjectModule;

import java.util.Arrays;
import java.util.List;

/**
 * The app itself, created by {@link MgmApplication}: the sales edition (销售6) with its
 * personal-center and CRM project modules.
 */
public class MgmApplicationLike extends SOSApplication {

    /**
     * These parameters are what Tinker's loader passes when it creates this class.
     */
    public MgmApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                              long applicationStartElapsedTime, long applicationStartMillisTime,
                              Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    protected ProductProvider getProductProvider() {
        // Each call returns a new provider, and each one reports the same edition.
        return new ProductProvider() {
            @Override
            public ProductEdition getEdition() {
                return ProductEdition.HQYX6;
            }
        };
    }

    @Override
    protected List<?> getModules() {
        // The two modules are listed in this order.
        return Arrays.asList(new YXPersonalCenterModule(), new CrmProjectModule());
    }
}
