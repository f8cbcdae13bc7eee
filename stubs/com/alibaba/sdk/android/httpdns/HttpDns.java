// Stand-in for the Aliyun HttpDNS SDK (com.aliyun.ams:alicloud-android-httpdns), not served by a registry: resolves with
// the system resolver on a background thread instead of Aliyun's HTTP DNS server.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDns {
    private static final Map<String, HttpDnsService> services = new ConcurrentHashMap<>();

    public static HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = services.get(accountId);
        if (service == null) {
            service = new Service();
            services.put(accountId, service);
        }
        return service;
    }

    private static class Service implements HttpDnsService {
        private final Map<String, String> ips = new ConcurrentHashMap<>();
        private final Map<String, Boolean> resolving = new ConcurrentHashMap<>();

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
            // hosts are resolved when first asked for
        }

        @Override
        public void setExpiredIPEnabled(boolean enabled) {
        }

        @Override
        public void setCachedIPEnabled(boolean enabled) {
        }

        @Override
        public String getIpByHostAsync(final String host) {
            String ip = ips.get(host);
            if (ip == null && resolving.put(host, true) == null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ips.put(host, InetAddress.getByName(host).getHostAddress());
                        } catch (Exception e) {
                            // unresolved: asked again next time
                        } finally {
                            resolving.remove(host);
                        }
                    }
                }, "httpdns-" + host).start();
            }
            return ip;
        }
    }
}
