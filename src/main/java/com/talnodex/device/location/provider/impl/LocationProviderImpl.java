package com.talnodex.device.location.provider.impl;

import android.content.Context;

import com.talnodex.device.location.baidu.BaiduLocationProvider;

/**
 * The app's location provider: the Baidu location service.
 */
public class LocationProviderImpl extends BaiduLocationProvider {

    public LocationProviderImpl(Context context) {
        super(context);
    }
}
