// Stand-in for the Aliyun HttpDNS SDK (com.aliyun.ams:alicloud-android-httpdns), not served by a registry: the service interface.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    void setPreResolveHosts(ArrayList<String> hosts);

    void setExpiredIPEnabled(boolean enabled);

    void setCachedIPEnabled(boolean enabled);

    /**
     * Returns the IP resolved so far for the host, or null, and starts a lookup when there is none.
     */
    String getIpByHostAsync(String host);
}
