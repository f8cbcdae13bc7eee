package com.talnodex.modularization.route;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.api.user.UserService;
import com.talnodex.modularization.user.base.UserServiceImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app starts ARouter and then registers the generated route tables; under Robolectric the
 * dex scan of ARouter.init finds none, so every route comes from the registration.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteRegistryTest {

    private static boolean started;

    @BeforeClass
    public static void resetStarted() {
        started = false;
    }

    private static void startRouter() {
        if (!started) {
            ARouter.init((Application) RuntimeEnvironment.getApplication());
            RouteRegistry.registerAll();
            started = true;
        }
    }

    @Test
    public void providerIsFoundByItsInterface() {
        startRouter();
        UserService service = ARouter.getInstance().navigation(UserService.class);
        assertTrue(service instanceof UserServiceImpl);
    }

    @Test
    public void providerIsFoundByItsPath() {
        startRouter();
        Object service = ARouter.getInstance().build("/user/base").navigation();
        assertTrue(service instanceof UserServiceImpl);
    }

    @Test
    public void arouterOwnServicesAreRegistered() {
        startRouter();
        assertNotNull(ARouter.getInstance().build("/arouter/service/interceptor").navigation());
    }
}
