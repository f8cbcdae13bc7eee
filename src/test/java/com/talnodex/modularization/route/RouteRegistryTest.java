package com.talnodex.modularization.route;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.api.user.UserService;
import com.talnodex.modularization.user.base.UserServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's own start (BaseApplication.onCreate: ARouter.init, then RouteRegistry.registerAll)
 * makes every route of the Maven-generated tables reachable; under Robolectric the dex scan of
 * ARouter.init finds none, so every route comes from that registration.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteRegistryTest {

    /** Every @Route class that is in the build (the generated ARouter$$Group$$* tables). */
    private static final String[] ROUTES = {
            "/app/moduleservice", "/application/base", "/approval/operate", "/authority/base",
            "/cameralibray/imageprovider", "/cameralibray/location", "/cameralibray/opengpsdialog",
            "/cameralibray/watermark", "/chooseimage/provider", "/customer/base", "/h5/buildin",
            "/json/parse", "/organization/base", "/organization/filter", "/permissionlib/context",
            "/service/json", "/user/base",
    };

    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
    }

    @Test
    public void providerIsFoundByItsInterfaceAndByItsPath() {
        UserService byClass = ARouter.getInstance().navigation(UserService.class);
        assertTrue(byClass instanceof UserServiceImpl);
        assertTrue(ARouter.getInstance().build("/user/base").navigation() instanceof UserServiceImpl);
    }

    @Test
    public void everyRouteInTheBuildIsFound() {
        for (String path : ROUTES) {
            Object target = ARouter.getInstance().build(path).navigation();
            assertTrue(path, target instanceof IProvider);
        }
    }

    /**
     * An activity route is not a green-channel route: ARouter hands it to the interceptor service
     * that afterInit fetched. afterInit ran inside ARouter.init, before the tables were
     * registered, and so found nothing until registerAll ran it again.
     */
    @Test
    public void activityRoutesHaveTheInterceptorService() throws Exception {
        Field field = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("interceptorService");
        field.setAccessible(true);
        assertNotNull(field.get(null));
    }
}
