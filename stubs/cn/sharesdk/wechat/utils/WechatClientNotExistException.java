// Stand-in for ShareSDK 3.x (cn.sharesdk, MobTech; served by no registry): the error a platform reports when its client app is not installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
    public WechatClientNotExistException() {
        super("client not installed");
    }
}
