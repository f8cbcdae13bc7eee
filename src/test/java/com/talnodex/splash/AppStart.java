package com.talnodex.splash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.user.request.api.LoginRequest;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.util.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;

/**
 * Test support: the phone's part of starting the app. It opens the launcher page as the launcher does and then
 * each page the app starts, with the intent the app gave it; the backend stand-in is reached through the host
 * setting.
 */
public final class AppStart {

    private AppStart() {
    }

    /** The stand-in on a free loopback port, set as the app's custom server host. */
    public static BackendServer startServer() throws Exception {
        BackendServer server = BackendServer.start(0);
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        return server;
    }

    /** What an earlier start left: the privacy agreement and the granted permissions. */
    public static void startedBefore() {
        PreferenceHelper.getPreferences().edit().putBoolean("PRIVACY_AGREE_FLAG", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
    }

    /** What an earlier run's login pages saved: the session of the phone's user (password "abc123"). */
    public static void signIn(final Application app, String phone) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        LoginRequest.loginWithPassword(app, phone, "abc123", new LoginRequest.LoginCallback() {
            @Override
            public void onSuccess(String phone, LoginResult2 loginResult) {
                UserSessionManager.onLoginSuccess(app, phone, null, loginResult);
            }

            @Override
            public void onFinish(String phone) {
                done.countDown();
            }
        });
        while (done.getCount() > 0) {
            settle(20);
        }
    }

    /** Taps the app's icon: the launcher intent of the package. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(page, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the next page the app starts, waiting up to millis while the main looper runs. */
    public static Intent nextIntent(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            if (intent == null) {
                // the system's own pages (the permission dialog) have no component here: they are answered apart
                Thread.sleep(20);
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Opens the next page the app starts; fails when none starts in time. */
    public static Activity next(long millis) throws InterruptedException {
        Intent intent = nextIntent(millis);
        if (intent == null) {
            throw new AssertionError("no page was started");
        }
        return open(intent);
    }

    /** The message of the alert the page shows, waiting up to millis. */
    public static String alert(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_dialog_message);
            if (message != null && dialog.isShowing()) {
                dialog.dismiss();
                return message.getText().toString();
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    public static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }
}
