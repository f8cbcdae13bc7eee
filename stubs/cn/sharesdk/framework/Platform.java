// Stand-in for ShareSDK 3.x (cn.sharesdk, MobTech; served by no registry): one sign-in / share platform. A platform works only when its client app is installed on the phone
// (PackageManager); then sign-in fills its account data and a share completes, otherwise the listener gets the platform's
// client-missing error. Listeners are called on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    public static final int SHARE_VIDEO = 6;
    public static final int SHARE_APPS = 7;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
    public static final int ACTION_FOLLOWING_USER = 6;
    public static final int ACTION_TIMELINE = 7;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean ssoDisabled;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected Platform() {
        db = new PlatformDb(getName());
    }

    public abstract String getName();

    /** The package of the platform's client app. */
    protected abstract String getClientPackage();

    /** What the platform reports when its client is missing. */
    protected abstract Throwable clientMissing();

    public PlatformDb getDb() {
        return db;
    }

    public Context getContext() {
        return MobSDK.getContext();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * This stub only stores the flag and never reads it, so sign-in still requires the client app;
     * in ShareSDK, disabling SSO makes authorization go through a web page instead of the client.
     */
    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    public boolean isClientValid() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    private void signIn(final int action) {
        if (!isClientValid()) {
            fail(action, clientMissing());
            return;
        }
        // Sign-in here makes up account data locally: the user id is the lower-case name plus the
        // hex hash code of the client package, and the token is the current time in hex. ShareSDK
        // obtains these from the platform's own authorization.
        String userId = getName().toLowerCase() + "_" + Integer.toHexString(getClientPackage().hashCode());
        db.put("userID", userId);
        db.put("token", Long.toHexString(System.currentTimeMillis()));
        db.put("nickname", getName());
        db.put("unionid", userId);
        final HashMap<String, Object> res = new HashMap<>();
        res.put("id", userId);
        res.put("nickname", getName());
        res.put("unionid", userId);
        complete(action, res);
    }

    public void share(final ShareParams params) {
        if (!isClientValid()) {
            fail(ACTION_SHARE, clientMissing());
            return;
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("text", params.getText());
        complete(ACTION_SHARE, res);
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    private void fail(final int action, final Throwable throwable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, action, throwable);
                }
            }
        });
    }

    public static class ShareParams extends HashMap<String, Object> {
        public void setShareType(int shareType) {
            put("shareType", shareType);
        }

        public int getShareType() {
            Object type = get("shareType");
            return type instanceof Integer ? (Integer) type : 0;
        }

        public void setText(String text) {
            put("text", text);
        }

        public String getText() {
            return (String) get("text");
        }

        public void setTitle(String title) {
            put("title", title);
        }

        public String getTitle() {
            return (String) get("title");
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            put("siteUrl", siteUrl);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setImagePath(String imagePath) {
            put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }
    }
}
