// Stand-in for ShareSDK 3.x (cn.sharesdk, MobTech; served by no registry): the WechatMoments platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mm";
    }

    @Override
    protected Throwable clientMissing() {
        return new cn.sharesdk.wechat.utils.WechatClientNotExistException();
    }
}
