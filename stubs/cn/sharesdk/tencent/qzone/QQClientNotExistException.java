// Stand-in for ShareSDK 3.x (cn.sharesdk, MobTech; served by no registry): the error a platform reports when its client app is not installed.
package cn.sharesdk.tencent.qzone;

public class QQClientNotExistException extends Throwable {
    public QQClientNotExistException() {
        super("client not installed");
    }
}
