/*
 * Checks that SharePresenter reports each share outcome to its view as a message. A share succeeds
 * when the target app's package is installed on the phone, and asks for the app to be installed
 * when it is not. Only showMessage texts are recorded, and the main looper is run after each share
 * because the outcome reaches the view only once the looper runs.
 */
package com.talnodex.share.platform;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.talnodex.share.view.ShareView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a picture through ShareSDK (its stand-in: a platform shares when its client app is on
 * the phone) reports the outcome to the share view.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePresenterTest {

    /**
     * Collects showMessage texts in order, so each test can compare the exact list of messages.
     */
    private final List<String> messages = new ArrayList<>();
    private SharePresenter presenter;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        // Installs the package the WeChat share looks for. No package for the QQ share is
        // installed, so that share takes the missing-client path.
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        presenter = new SharePresenter(new ShareView() {
            @Override public void showProgress() { }
            @Override public void showMessage(String message) { messages.add(message); }
            @Override public void hideProgress() { }
            @Override public void showError(String message) { }
            @Override public void close() { }
        });
        // initShareSdk must run before any share call, so it is done here once the view is
        // attached.
        presenter.initShareSdk(app);
    }

    @Test
    public void shareToAnInstalledClientSucceedsAndAMissingOneAsksToInstallIt() {
        presenter.shareToWechat("/sdcard/share.png");
        // The share result is delivered on the main looper, so messages stays empty until the
        // looper is run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("分享成功"), messages);

        // messages is cleared first, so the second check sees only the QQ outcome.
        messages.clear();
        presenter.shareToQQ("/sdcard/share.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("请先安装QQ再进行分享"), messages);
    }
}
