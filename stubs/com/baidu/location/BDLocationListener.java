// Stand-in for the Baidu location SDK (com.baidu.location, served by no registry): told of each fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
