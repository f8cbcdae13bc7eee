/*
 * Connects a ShareView to ShareSDK sharing, clipboard copying and opening URLs through an
 * ACTION_VIEW intent. Each share method passes a platform name, an image path and the one shared
 * listener to ShareSdkUtil.authorizeAndShare. The listener reports the outcome back to the view as
 * a message. The view must be supplied at construction, because every callback and helper forwards
 * to it.
 */
package com.talnodex.share.platform;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.share.view.ShareView;
import com.talnodex.user.util.ShareSdkUtil;

import java.util.HashMap;

public class SharePresenter {

    ShareView view;

    /**
     * The five share methods use this one instance, so every platform's result produces the same
     * set of messages.
     */
    PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            view.showMessage(StringResources.getString(R.string.fenxiangchenggong));
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Missing-client errors are matched by type: WeChat, then QQ, then QZone's own
            // QQClientNotExistException. That class is distinct from the QQ one and needs its own
            // branch, though it shows the same message. Any other error gets the generic failure
            // text.
            if (throwable instanceof WechatClientNotExistException) {
                view.showMessage(StringResources.getString(R.string.qingxiananzhuangweixinzajinxingfenxiang));
            } else if (throwable instanceof QQClientNotExistException) {
                view.showMessage(StringResources.getString(R.string.qingxiananzhuangqqzaijinxingfenxiang));
            } else if (throwable instanceof cn.sharesdk.tencent.qzone.QQClientNotExistException) {
                view.showMessage(StringResources.getString(R.string.qingxiananzhuangqqzaijinxingfenxiang));
            } else {
                view.showMessage(StringResources.getString(R.string.fenxiangshibai));
            }
        }

        // A user cancel shows nothing.
        @Override
        public void onCancel(Platform platform, int i) {

        }
    };

    public SharePresenter(ShareView view) {
        this.view = view;
    }

    public void initShareSdk(Context context){
        ShareSdkUtil.init();
    }

    public void stopShareSdk(){
        ShareSdkUtil.prepare();
    }

    public void showProgress() {
        view.showProgress();
    }

    public void hideProgress() {
        view.hideProgress();
    }

    /**
     * This goes to the view's showError, not showMessage, so callers get the error display.
     */
    public void showMessage(String message) {
        view.showError(message);
    }

    public void openUrl(Activity activity, String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not validate the text; if no installed activity handles the intent,
        // startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    public void shareToWechat(String imagePath) {
        ShareSdkUtil.authorizeAndShare(Wechat.NAME, imagePath, listener);
    }

    public void shareToQQ(String imagePath) {
        ShareSdkUtil.authorizeAndShare(QQ.NAME, imagePath, listener);
    }

    public void shareToWeibo(String imagePath) {
        ShareSdkUtil.authorizeAndShare(SinaWeibo.NAME, imagePath, listener);

    }

    public void shareToWechatMoments(String imagePath) {
        ShareSdkUtil.authorizeAndShare(WechatMoments.NAME, imagePath, listener);
    }

    public void shareToQZone(String imagePath) {
        ShareSdkUtil.authorizeAndShare(QZone.NAME, imagePath, listener);
    }

    public void copyToClipboard(Context context, String data) {
        // The text is placed on the clipboard, and the copy-success message is then shown
        // unconditionally.
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(data);
        view.showMessage(StringResources.getString(R.string.fuzhichenggong));
    }
    public void close() {
        // Closing is left entirely to the view.
        view.close();
    }
}
