/*
 * Declares an ARouter provider that starts location lookup and exposes latitude, longitude and
 * address.
 */
package com.talnodex.camera;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ICameraLocation extends IProvider {

    void startLocation();

    double getLatitude();

    double getLongitude();

    String getAddress();
}
