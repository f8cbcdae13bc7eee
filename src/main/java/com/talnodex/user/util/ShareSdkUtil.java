/*
 * Wraps ShareSDK for third-party authorization and text sharing. init starts MobSDK with the
 * application context, and getters lazily create single Wechat, QZone and SinaWeibo instances.
 * authorize either reports an existing valid authorization or installs a listener and calls
 * showUser, mapping listener events onto AuthCallback methods. authorizeAndShare chains authorize
 * into doShare, which sets the caller's listener and builds text share params by platform type.
 * Platform names also map to string codes and int types.
 */
package com.talnodex.user.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talnodex.application.SOSApplication;
import com.mob.MobSDK;

import java.util.HashMap;

/**
 * 类描述：sdk的工具类<br>
 */
public class ShareSdkUtil {

    /**
     * authorize calls onAuthValid or onAuthRequired synchronously. The other methods are called
     * later from the platform listener, and only for action 8.
     */
    public interface AuthCallback {
        /**
         * 一直可用的登录态
         */
        void onAuthValid(Platform platform);

        void onAuthError(Platform platform, Throwable throwable);

        /**
         * 需要进行授权时回调
         */
        void onAuthRequired(Platform platform);

        void onLoginError(Platform platform, Throwable throwable);

        void onAuthComplete(Platform platform);

        void onRemoveError(Platform platform, Throwable throwable);

        void onAuthCancel(Platform platform);

        void onAuthFailed(Platform platform, Throwable throwable);
    }

    /**
     * volatile makes the double-checked locking in the getters publish fully built instances.
     */
    private static volatile Wechat wechat;
    private static volatile QZone qZone;
    private static volatile SinaWeibo sinaWeibo;
    /**
     * Set by init to the same application context passed to MobSDK.
     */
    private static Context appContext;

    public static void init() {
        Context applicationContext = SOSApplication.getAppContext();
        // Must run before the platform objects or ShareSDK lookups below are used.
        MobSDK.init(applicationContext);
        appContext = applicationContext;
    }

    public static void prepare() {
    }

    /**
     * All three getters lock the same class monitor, so creating one platform briefly blocks
     * creating the others.
     */
    public static Wechat getWechat() {
        if (wechat == null) {
            synchronized (ShareSdkUtil.class) {
                if (wechat == null) {
                    wechat = new Wechat();
                }
            }
        }
        return wechat;
    }

    public static QZone getQZone() {
        if (qZone == null) {
            synchronized (ShareSdkUtil.class) {
                if (qZone == null) {
                    qZone = new QZone();
                }
            }
        }
        return qZone;
    }

    public static SinaWeibo getSinaWeibo() {
        if (sinaWeibo == null) {
            synchronized (ShareSdkUtil.class) {
                if (sinaWeibo == null) {
                    sinaWeibo = new SinaWeibo();
                }
            }
        }
        return sinaWeibo;
    }

    /**
     * 根据平台名称返回code
     *
     * @param platform
     * @return
     */
    public static String getPlatformCode(Platform platform) {
        // 平台名称
        String platformName = platform.getName();
        // Empty or null name gives "platform_unknow". "Wechat" gives "1", "QZone" "2" and
        // "SinaWeibo" "3". Any other name also gives "platform_unknow".
        if (TextUtils.isEmpty(platformName)) {
            return "platform_unknow";
        }
        if ("Wechat".equals(platformName)) {
            return "1";
        } else if ("QZone".equals(platformName)) {
            return "2";
        } else if ("SinaWeibo".equals(platformName)) {
            return "3";
        } else {
            return "platform_unknow";
        }
    }

    /**
     * 根据平台名称返回类型（值域为整数）
     *
     * @param platform
     * @return
     */
    public static int getPlatformType(Platform platform) {
        // 平台名称
        String platformName = platform.getName();
        // Same mapping as getPlatformCode but as ints, with -1 for empty or unknown names.
        // authorize uses it to pick the extra error callback.
        if (TextUtils.isEmpty(platformName)) {
            return -1;
        }
        if ("Wechat".equals(platformName)) {
            return 1;
        } else if ("QZone".equals(platformName)) {
            return 2;
        } else if ("SinaWeibo".equals(platformName)) {
            return 3;
        } else {
            return -1;
        }
    }

    /**
     * 已授权时直接回调，否则通过获取用户信息完成授权
     */
    public static void authorize(Platform platform, final AuthCallback callback) {
        // A null platform returns without calling any callback.
        if (platform == null) {
            return;
        }

        // When authorization is already valid, no listener is installed and no request is made.
        if (platform.isAuthValid()) {
            //已经有授权啦
            callback.onAuthValid(platform);
        } else {
            // Fires before the listener is set and before showUser starts the request.
            callback.onAuthRequired(platform);
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action,
                                       HashMap<String, Object> hashMap) {
                    // Events with any action other than 8 are ignored by all three handlers.
                    if (action == 8) {
                        callback.onAuthComplete(platform);
                    }
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    if (action == 8) {
                        // 出现异常时清除授权数据
                        platform.removeAccount(true);
                        callback.onAuthError(platform, throwable);

                        // Every action-8 error first gets onAuthError, then one extra callback:
                        // Wechat (1) gets onLoginError, QZone (2) gets onRemoveError, SinaWeibo
                        // (3) gets onAuthFailed, and type -1 gets none.
                        switch (getPlatformType(platform)) {
                            case 1:
                                callback.onLoginError(platform, throwable);
                                break;
                            case 2:
                                callback.onRemoveError(platform, throwable);
                                break;
                            case 3:
                                callback.onAuthFailed(platform, throwable);
                                break;
                        }

                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    if (action == 8) {
                        callback.onAuthCancel(platform);
                    }
                }
            });

            platform.SSOSetting(false);
            // The user-info request whose result reaches the listener installed above.
            platform.showUser(null);
        }
    }

    public static void authorizeAndShare(final String platformName, final String shareTo, final PlatformActionListener listener) {
        // If getPlatform gives null, authorize returns at once and the listener hears nothing.
        authorize(ShareSDK.getPlatform(platformName), new AuthCallback() {
            @Override
            public void onAuthValid(Platform platform) {
                doShare(platform, shareTo, listener);
            }

            @Override
            public void onAuthError(Platform platform, Throwable throwable) {
                // Errors reach the share listener with action 0. The extra per-platform error
                // callbacks are left empty here.
                listener.onError(platform, 0, throwable);
            }

            @Override
            public void onAuthRequired(Platform platform) {

            }

            @Override
            public void onLoginError(Platform platform, Throwable throwable) {

            }

            @Override
            public void onAuthComplete(Platform platform) {
                // Sharing starts after either an existing or a newly completed authorization.
                doShare(platform, shareTo, listener);
            }

            @Override
            public void onRemoveError(Platform platform, Throwable throwable) {

            }

            @Override
            public void onAuthCancel(Platform platform) {
                // Cancellation reaches the share listener with action 0.
                listener.onCancel(platform, 0);
            }

            @Override
            public void onAuthFailed(Platform platform, Throwable throwable) {

            }
        });
    }

    /**
     * Shares the url to the named platform without authorizing first; the outcome reaches the
     * listener.
     */
    public static void share(String platformName, String url, PlatformActionListener listener) {
        // Unlike authorizeAndShare, no authorization check runs first.
        doShare(ShareSDK.getPlatform(platformName), url, listener);
    }

    private static void doShare(Platform platform, String shareTo, PlatformActionListener listener) {
        // A null platform is skipped without notifying the listener.
        if (platform != null) {
            // 设置分享事件回调
            platform.setPlatformActionListener(listener);

            // In authorizeAndShare, the listener set just above replaces the one authorize
            // installed, so later events go only to the caller.
            Platform.ShareParams sp = new Platform.ShareParams();

            // SinaWeibo and Wechat get text only. QQ, QZone and WechatMoments also get a fixed
            // title and site, with the same string as title URL, site URL and text.
            if (platform instanceof SinaWeibo) {
                sp.setShareType(Platform.SHARE_TEXT);
                sp.setText(shareTo);
            } else if (platform instanceof Wechat) {
                sp.setShareType(Platform.SHARE_TEXT);
                sp.setText(shareTo);
            } else if (platform instanceof QQ) {
                sp.setTitle("title");
                sp.setTitleUrl(shareTo);
                sp.setSite("site");
                sp.setSiteUrl(shareTo);
                sp.setShareType(Platform.SHARE_TEXT);
                sp.setText(shareTo);
            } else if (platform instanceof QZone) {
                sp.setTitle("title");
                sp.setTitleUrl(shareTo);
                sp.setSite("site");
                sp.setSiteUrl(shareTo);
                sp.setShareType(Platform.SHARE_TEXT);
                sp.setText(shareTo);
            } else if (platform instanceof WechatMoments) {
                sp.setTitle("title");
                sp.setTitleUrl(shareTo);
                sp.setSite("site");
                sp.setSiteUrl(shareTo);
                sp.setShareType(Platform.SHARE_TEXT);
                sp.setText(shareTo);
            }
            // A platform that matches none of the branches is still shared with empty params.
            platform.share(sp);
        }
    }

    /**
     * 获取微信授权过后唯一标识
     * @param platform
     */
    public static String getUnionId(Platform platform){
        // Reads the "unionid" entry from the platform's stored data.
        return platform.getDb().get("unionid");
    }
}
