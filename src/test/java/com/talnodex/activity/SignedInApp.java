package com.talnodex.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talnodex.data.UserSession;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPhoneNumberPasswordActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import app.tinker.manager.AppContextHolder;
import standin.backend.BackendServer;

/**
 * The app as the session tests meet it: the stand-in started and set as the host, a user signed in on
 * the login page, the loading sync run, then the main screen.
 */
public class SignedInApp {
    public final BackendServer server;

    public SignedInApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        server = BackendServer.start(0);
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup();
    }

    public static <T> T await(Callable<T> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The next started screen of that class, skipping the others the app started before it. */
    public static Intent awaitStarted(Class<? extends Activity> page, long millis) throws Exception {
        return await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (page.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        }, millis);
    }

    /** The next started service of that class, skipping the others the app started before it. */
    public static Intent awaitStartedService(Class<? extends android.app.Service> service, long millis) throws Exception {
        return await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        }, millis);
    }

    /** Signs in on the login page and runs the loading sync; returns the main screen. */
    public ActivityController<MainFragmentActivity> signIn(String phone) throws Exception {
        signInAndSync(phone);
        return open(MainFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class));
    }

    /** Signs in on the login page and runs the loading sync, up to the main screen. */
    public void signInAndSync(String phone) throws Exception {
        LoginInputPhoneNumberPasswordActivity login = open(LoginInputPhoneNumberPasswordActivity.class, null).get();
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        Intent loading = await(() -> shadowOf(login).getNextStartedActivity(), 15000);
        assertNotNull(loading);
        LoadingActivity sync = open(LoadingActivity.class, loading).get();
        // the sync's own outcome is the loading page's test; the main screen needs what it stored
        await(() -> sync.isFinishing() || sync.findViewById(R.id.btn_loading_retry).isShown() ? sync : null, 30000);
    }

    public void stop() {
        server.stop();
        // the test's screens are never destroyed: they leave the event buses, or the next test's events reach them
        forgetScreens(de.greenrobot.event.EventBus.getDefault());
        forgetScreens(org.greenrobot.eventbus.EventBus.getDefault());
    }

    private static void forgetScreens(Object bus) {
        try {
            java.lang.reflect.Field field = bus.getClass().getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) field.get(bus)).keySet())) {
                if (subscriber instanceof Activity || subscriber instanceof android.support.v4.app.Fragment
                        || subscriber instanceof android.app.Fragment || subscriber instanceof android.view.View) {
                    bus.getClass().getMethod("unregister", Object.class).invoke(bus, subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
