// Stand-in for ShareSDK 3.x (cn.sharesdk, MobTech; served by no registry): the SinaWeibo platform.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.sina.weibo";
    }

    @Override
    protected Throwable clientMissing() {
        return new IllegalStateException("Weibo client not installed");
    }
}
