/*
 * Sets up app-wide services for a patch-enabled Android application and watches every activity's
 * lifecycle. onBaseContextAttached runs first: it installs multidex, stores the Application in the
 * static context and installs the patch framework. onCreate then sets up routing, IM, sharing,
 * logging, Dagger and HTTP in every process. Only the main process also gets crash reporting, the
 * exit thread, receivers, location listeners and the lifecycle callbacks. Those callbacks count
 * started activities to post foreground and background events, and send activities without
 * permissions back to the splash screen. Lazily loaded IM maps are cached on the instance.
 */
package com.talnodex.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.log.LogcatLogger;
import app.tinker.manager.AppContextHolder;
import app.tinker.manager.TinkerManager;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.SDKInitializer;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.upgradeadapter.UpgradeAdapter;
import com.talnodex.broadcast.BatteryChangeReceiver;
import com.talnodex.commonfilters.CommonFilters;
import com.talnodex.commonfilters.impl.area.AreaFilterHandler;
import com.talnodex.commonfilters.factory.FilterWrapFactory;
import com.talnodex.commonfilters.factory.FilterRegistry;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.di.component.AppComponent;
import com.talnodex.di.component.AppComponentImpl;
import com.talnodex.di.modules.CommonModule;
import com.talnodex.feature.FeatureToggle;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.im.customer.CustomerConversationLoader;
import com.talnodex.im.manager.HXSDKManager;
import com.talnodex.im.core.IMManager;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.model.dao.Draft;
import com.talnodex.im.model.dao.FriendSettings;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.utils.ImInitializer;
import com.talnodex.lib.AppLibFactory;
import com.talnodex.lib.authority.AuthorityLibFactory;
import com.talnodex.lib.common.loader.ListenerLoader;
import com.talnodex.lib.common.utils.AlertModeUtil;
import com.talnodex.lib.common.utils.VersionUtils;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.client.HeaderAwareHttpClient;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.http.rx.RemoteObservables;
import com.talnodex.lib.okhttp.HttpDnsUtils;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.location.LocationComponentFactory;
import com.talnodex.location.LocationFailureTracker;
import com.talnodex.location.VirtualLocationChecker;
import com.talnodex.log.Logger;
import com.talnodex.logging.LogInitializer;
import com.talnodex.loginstate.LoginStateSaver;
import com.talnodex.messaging.dao.FriendSettingsDao;
import com.talnodex.mgm.MgmConfig;
import com.talnodex.modularization.application.ApplicationCallbackManager;
import com.talnodex.modularization.config.ModuleConfigManager;
import com.talnodex.modularization.route.RouteRegistry;
import com.talnodex.notificationdispatch.channel.Channels;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.privacy.PrivacyActivity;
import com.talnodex.product2.ProductProvider;
import com.talnodex.sercurity.keystore.RsaKeyManager;
import com.talnodex.splash.SplashActivity;
import com.talnodex.tinker.CrashHandler;
import com.talnodex.tinker.MainActivity;
import com.talnodex.tinker.update.utils.DeviceInfoUtils;
import com.talnodex.user.util.LogoutUtil;
import com.talnodex.util.ActivityStackManager;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.visit.location.VisitLocationHelper;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.mob.MobSDK;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.sosgps.location.LocationCondition;
import com.sosgps.location.LocationService;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.yanzhenjie.permission.PermissionActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Subclasses supply getModules and initSecretaryCardFactory. The instance registers itself for its
 * own activity callbacks, and hands Dagger the injector that buildDagger fills in.
 */
@SuppressWarnings("all")
public abstract class BaseApplication extends DefaultApplicationLike implements Application.ActivityLifecycleCallbacks, HasActivityInjector {


    /**
     * exitApp cancels any toast still held here before it builds and shows a new crash toast.
     */
    protected Toast crashToast;
    //判断从前台到后台切换
    private int startCount;
    public boolean m_bKeyRight = true;
    /**
     * Set in onActivityResumed, and only for UserTrackActivity instances. Nothing here clears it,
     * so it holds the most recently resumed one.
     */
    public UserTrackActivity currentActivity;
    protected ProductProvider mProduct;
    /**
     * Set to the Application in onBaseContextAttached. onCreate, the receivers and the foreground
     * checks all read it, so it is null for any code that runs before attach.
     */
    private static Context context;
    public String areaTableNameString = "m60_areas.db";
    private HXSDKManager mHXSDKManager;
    /**
     * The getter creates an empty set when this is null. A null passed to the setter is therefore
     * replaced by a fresh empty set on the next get.
     */
    private Set<String> concernSetReal;
    /**
     * 120000 ms is two minutes. setHttpClientProperty applies it as the client timeout.
     */
    private static final int HTTP_TIME_OUT = 120000;
    private int mSelect;
    private int mItemH;
    /**
     * Bound to the looper of mExitHandlerThread inside initBuglly, which runs only in the main
     * process. exitApp posts to it.
     */
    private Handler mExitHandler;
    private HandlerThread mExitHandlerThread = new HandlerThread("ExitThread");
    private static final String TAG = "SOSApplication";
    private Map<String, String> openUrlMap = new HashMap<String, String>();
    /**
     * Built by buildDagger during onCreate. It stays null before that, and initLib depends on it.
     */
    private AppComponent applicationComponent;

    /**
     * Filled in by applicationComponent.inject(this) in buildDagger and returned by
     * activityInjector.
     */
    @Inject
    DispatchingAndroidInjector<Activity> dispatchingAndroidInjector;

    /**
     * These activities may be created while permissions are missing. onActivityCreated matches the
     * exact runtime class, so a subclass of one of them is not exempt.
     */
    private static final Set<Class<? extends Activity>> permissionWhiteList = new HashSet<>();

    static {
        permissionWhiteList.add(SplashActivity.class);
        permissionWhiteList.add(PrivacyActivity.class);
        permissionWhiteList.add(PluginActivity.class);
    }

    protected abstract List<?> getModules();

    /**
     * Called from onCreate in the main process only, after the broadcast receivers are registered.
     */
    protected abstract void initSecretaryCardFactory();

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Returns null until a subclass calls setProduct.
     */
    public final ProductProvider getProduct() {
        return mProduct;
    }

    protected void setProduct(ProductProvider product) {
        this.mProduct = product;
    }

    private List getDefaultModule() {
        List defaultModules = new ArrayList();
        defaultModules.add(new CommonModule());
        return defaultModules;
    }

    public AppComponent getApplicationComponent() {
        return applicationComponent;
    }


    public Map<String, String> getOpenUrlMap() {
        return openUrlMap;
    }

    public void setOpenUrlMap(Map<String, String> openUrlMap) {
        this.openUrlMap = openUrlMap;
    }

    public int getItemH() {
        return mItemH;
    }

    public void setItemH(int itemH) {
        System.out.println("mItemH  = " + itemH);
        mItemH = itemH;
    }

    public int getSelect() {
        return mSelect;
    }

    public void setSelect(int select) {
        mSelect = select;
    }

    private void setHttpClientProperty(HeaderAwareHttpClient client) {
        client.setTimeout(HTTP_TIME_OUT);// connection time out in milliseconds
    }

    /**
     * The same shared async client also backs getIMHttpClient and is handed to RemoteObservables
     * in onCreate.
     */
    public HeaderAwareHttpClient getHttpClient() {
        return HttpClients.getAsyncClient();
    }


    public HeaderAwareHttpClient getIMHttpClient() {
        return getHttpClient();
    }


    public SynchronousHttpClient getSyncHttpClient() {
        return HttpClients.getSyncClient();
    }

    //-----------------------------------Tinkerpatch-------------------------------------------

    @Override
    public void onBaseContextAttached(Context base) {
        // The superclass runs first. MultiDex.install must come before any class from a secondary
        // dex is touched.
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        // The static context is stored before the patch framework is set up, so later code finds
        // it already in place.
        context = getApplication();
        AppContextHolder.application = getApplication();
        AppContextHolder.context = getApplication();
        // The application-like, the crash handler, patch retry and the logger are all configured
        // before TinkerManager.install runs.
        TinkerManager.setApplicationLike(this);
        TinkerManager.installCrashHandler();
        TinkerManager.setPatchRetryEnable(true);
        TinkerInstaller.setLogIml(new LogcatLogger());
        TinkerManager.install(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        // This class is not itself an Application, so registration is forwarded to the real one.
        this.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    public boolean isBackground() {
        // The exact complement of isForeground. Both ask AlertModeUtil about the static context.
        return !AlertModeUtil.isAppForeground(context);
    }

    public boolean isForeground() {
        return AlertModeUtil.isAppForeground(context);
    }

    //判断程序的运行状态是在主进程运行还是额外的服务进程
    private boolean isMainProcess() {
        // The main process name equals the package name; a secondary process such as
        // "com.example.app:push" does not match. A null name, where no running process has this
        // pid, also counts as not main.
        String appName = getAppName(android.os.Process.myPid());
        if (appName == null || !appName.equalsIgnoreCase(context.getPackageName())) {
            Log.e(TAG, "enter the service process!");
            return false;
        } else {
            return true;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        // Start time for the progress prints below. Each print shows the cumulative milliseconds
        // since this point.
        long b = System.currentTimeMillis();
        super.onCreate();

        System.out.println("BaseApplication 1 lasts:" + (System.currentTimeMillis() - b));
        System.out.println("BaseApplication 2 lasts:" + (System.currentTimeMillis() - b));
        // The router is initialised before RouteRegistry.registerAll adds routes to it.
        ARouter.init(getApplication());
        RouteRegistry.registerAll();

        System.out.println("BaseApplication 3 lasts:" + (System.currentTimeMillis() - b));
        ImInitializer.init(context);
        System.out.println("BaseApplication 4 lasts:" + (System.currentTimeMillis() - b));
        initFonts();
        System.out.println("BaseApplication 5 lasts:" + (System.currentTimeMillis() - b));
        MobSDK.init(context, "YOUR_MOB_APP_KEY");
        System.out.println("BaseApplication 6 lasts:" + (System.currentTimeMillis() - b));
        // Only entries whose value is a Map are passed to ShareSDK as platform settings; other
        // values are skipped.
        Set keySet = MgmConfig.platformDevInfo.keySet();
        for (Object key : keySet) {
            Object devInfo = MgmConfig.platformDevInfo.get(key);
            if (devInfo instanceof Map) {
                ShareSDK.setPlatformDevInfo((String) key, (HashMap) devInfo);
            }
        }
        Logger.init(getApplication());
        System.out.println("BaseApplication 7 lasts:" + (System.currentTimeMillis() - b));
        // Debug output is switched off right after Logger.init.
        Logger.setDebug(false);
        PageRouter.init(getApplication().getClassLoader());
        System.out.println("BaseApplication 8 lasts:" + (System.currentTimeMillis() - b));
        // The component must exist before initLib, which uses it to inject the library factories.
        buildDagger();
        System.out.println("BaseApplication 9 lasts:" + (System.currentTimeMillis() - b));
        // OkHttp interceptors are set first, then HTTP DNS, and finally RemoteObservables receives
        // the shared async client.
        initOkHttp();
        initAliYunDNS();
        RemoteObservables.setClient(getHttpClient());
        System.out.println("BaseApplication 10 lasts:" + (System.currentTimeMillis() - b));
        SDKInitializer.initialize(getApplication());
        System.out.println("BaseApplication 11 lasts:" + (System.currentTimeMillis() - b));
        // The session must be initialised before LoginStateSaver and before the device-id check
        // further down use it.
        com.talnodex.data.UserSession.init(context);
        if (AppConfig.isEnabled()) {
            new LoginStateSaver(getApplication()).saveState();
        }
        System.out.println("BaseApplication 12 lasts:" + (System.currentTimeMillis() - b));
        // Every step inside this block runs in the main process only. Service processes get just
        // the common setup above: no crash handler, no exit thread and no lifecycle callbacks.
        if (isMainProcess()) {
            initLib();
            initBuglly();
            System.out.println("BaseApplication 13 lasts:" + (System.currentTimeMillis() - b));
            // The IM SDK manager is started before registerHXMessageListener adds listeners to
            // EMClient's chat manager.
            mHXSDKManager = new HXSDKManager(context);
            mHXSDKManager.start();
            System.out.println("BaseApplication 14 lasts:" + (System.currentTimeMillis() - b));
            registerHXMessageListener();
            registerActivityLifecycleCallbacks(this);

            registerBroadcaster();
            initSecretaryCardFactory();
            System.out.println("BaseApplication 15 lasts:" + (System.currentTimeMillis() - b));
            LocationService.getInstance().addListener(new VirtualLocationChecker());
            LocationService.getInstance().addListener(new LocationComponentFactory());
            LocationService.getInstance().addListener(new LocationFailureTracker(context));
            LocationService.getInstance().addListener(VisitLocationHelper.getInstance());
            System.out.println("BaseApplication 16 lasts:" + (System.currentTimeMillis() - b));
            // This condition reads FeatureToggle each time it is asked, not once at registration.
            LocationService.getInstance().addListener(new LocationCondition() {

                @Override
                public boolean isEnabled() {
                    return FeatureToggle.isEnabled();
                }
            });
            // A device id is generated only when the stored one is null or empty, so an existing
            // id is kept.
            if (TextUtils.isEmpty(UserSession.getInstance().getDeviceId())) {
                UserSession.getInstance().setDeviceId(DeviceInfo.getDeviceId(getApplication()));
            }

            registerListenerForInstallPatchInSDCard();
            System.out.println("BaseApplication 17 lasts:" + (System.currentTimeMillis() - b));
            // A single NetReceiver instance is notified on every connectivity change.
            registerReceiver(NetReceiver.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            RsaKeyManager.getInstance().initKeyStore(getApplication());
            ModuleConfigManager.getInstance().loadConfig(context);
            System.out.println("BaseApplication 18 lasts:" + (System.currentTimeMillis() - b));
            ApplicationCallbackManager.getInstance().onEvent();
            // The three filter handlers are registered in this order.
            CommonFilters.builder()
                    .add(new FilterWrapFactory())
                    .add(new FilterRegistry())
                    .add(new AreaFilterHandler())
                    .build();
            UpgradeAdapter.Builder.create(Channels.backgroundService, Channels.messageNotifier).init(getApplication());
            // On API 24 and up, this installs a VM policy built with no checks enabled, which
            // replaces any VM policy set earlier.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
        }
    }

    private void buildDagger() {
        // The component is built without any modules, then used to inject this instance's Android
        // injector.
        applicationComponent = AppComponentImpl.builder()
                .build();

        applicationComponent.inject(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return dispatchingAndroidInjector;
    }

    private void initAliYunDNS() {
        // 配置用户自己的accountID,可以去阿里云申请
        HttpDnsUtils.getInstance().initHttpDns(context, "YOUR_HTTPDNS_ACCOUNT_ID");
    }

    private void initOkHttp() {
        // The Chuck inspector is attached only when debug is on and the API level is 21 or higher.
        // Otherwise only the logging interceptor is added.
        if (MgmConfig.debugEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OkHttpUtils.initOkHttp(
                    new HQTOkHttpInterceptor("OkHttpInterceptor", true),
                    new ChuckInterceptor(context).showNotification(true));
        } else {
            OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("OkHttpInterceptor", true));
        }
    }

    private void registerHXMessageListener() {
        // Listener classes are loaded from the names in a string resource. Each one is added to
        // the chat manager in list order.
        List<EMMessageListener> listeners = new ListenerLoader<EMMessageListener>(getApplication(),
                getApplication().getString(R.string.em_message_listener)).load();
        for (EMMessageListener l : listeners) {
            EMClient.getInstance().chatManager().addMessageListener(l);
        }
    }

    private void registerListenerForInstallPatchInSDCard() {
        // The action is the package name plus a suffix, for example
        // "com.example.app_install_sdcard_patch", so it is unique per app.
        final String action = VersionUtils.getPackageInfo(context).packageName + "_install_sdcard_patch";
        IntentFilter intentFilter = new IntentFilter(action);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(action)) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
                    // activity. The extra asks MainActivity to install a local patch.
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.putExtra("INSTALL_LOCAL_PATCH", true);
                    context.startActivity(mainIntent);
                }
            }
        };
        // Not exported where the system knows the flag (Android 13 on): no other installed app can send it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 the receiver is registered without an export flag.
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 因为Application是公共引用的资源，所以我们必须写一个方法来判断当前是运行在哪个进程中的
     *
     * @param pID 进程ID
     * @return 进程名
     */
    private String getAppName(int pID) {
        // Returns the name of the first running process whose pid matches. It returns null when
        // the list is null or nothing matches.
        String processName = null;
        ActivityManager am = ((ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE));
        List l = am.getRunningAppProcesses();
        if (l != null) {
            Iterator i = l.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
                try {
                    if (info.pid == pID) {
                        return info.processName;

                    }
                } catch (Exception e) {
                }
            }
        }
        return processName;
    }

    private void initLib() {
        // 依赖注入
        applicationComponent.inject(AppLibFactory.getInstance());
        applicationComponent.inject(AsyncHttpOssLibFactory.getInstance());
        applicationComponent.inject(AuthorityLibFactory.getInstance());
    }

    private void initBuglly() {
        LogInitializer.init();
        // The thread has to be started before getLooper, which returns null for a thread that is
        // not alive. The handler therefore comes after start.
        mExitHandlerThread.start();
        mExitHandler = new Handler(mExitHandlerThread.getLooper());

        {
            String packageName = context.getPackageName();
            // Crash reports are uploaded only from the main process, or when the current process
            // name cannot be found.
            String uploadProcessName = AlertModeUtil.getProcessName(android.os.Process.myPid());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setEnableANRCrashMonitor(true);
            strategy.setAppChannel(VersionUtils.getChannel(context));
            strategy.setAppVersion(DeviceInfoUtils.getAppVersion(context));
            strategy.setUploadProcess(uploadProcessName == null
                    || uploadProcessName.equals(packageName));

            // The crash-report id comes from a resource, and debug mode is off.
            CrashReport.initCrashReport(getApplication(), context.getString(com.talnodex.mgm.R.string.BUGLY_ID), false, strategy);
            CrashReport.putUserData(getApplication(), "tinkerLocalConfig", DeviceInfoUtils.getTinkerLocalConfig());
        }

        // On an uncaught exception the handler sets the account, or a placeholder text when logged
        // out, as the crash user id. It then logs and posts the throwable, flushes the logger so
        // the entry is written, and finally calls exitApp.
        CrashHandler.getInstance().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable mThrowable) {
                if (UserInfo.getUserInfo() != null) {
                    CrashReport.setUserId(UserInfo.getUserInfo().getAccount());
                } else {
                    CrashReport.setUserId("未获取用户UID,可能未登录");
                }

                Logger.error("SosApplication", "exception=" + mThrowable.getMessage() + ";  " + Log.getStackTraceString(mThrowable));
                ThrowableExtension.printStackTrace(mThrowable);
                CrashReport.putUserData(getApplication(), "crashPosition", "UncaughtException");
                CrashReport.postCatchedException(mThrowable);
                Logger.flush();
                exitApp();
            }
        });

    }

    private void initFonts() {
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        getApplication().registerReceiver(receiver, filter);
    }

    private void registerBroadcaster() {
        BatteryChangeReceiver receiver = new BatteryChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        registerReceiver(receiver, filter);
    }

    private boolean hasNecessaryPermissions() {
        List<String> permissions = Arrays.asList(PermissionRequester.getAllPermissions());
        // Checks every permission PermissionRequester lists against SOSApplication's context. A
        // single missing permission makes the result false.
        boolean result = PermissionRequester.hasPermissions(SOSApplication.getAppContext(), permissions);
        return result;

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.info(TAG, "activity" + activity.getComponentName());
        // Without permissions, any activity that is neither whitelisted nor PermissionActivity is
        // replaced by the splash screen in a cleared task. Only activities that have permissions
        // are pushed onto ActivityStackManager.
        boolean hasPermission = hasNecessaryPermissions();
        if (!hasPermission) {
            String welcomeClsName = PermissionActivity.class.getName();
            String clsName = activity.getComponentName().getClassName();
            if (!permissionWhiteList.contains(activity.getClass()) && !TextUtils.equals(clsName, welcomeClsName)) {
                Logger.info(TAG, "activity" + activity.getComponentName() + "no Permissions");
                // missing permissions: go back to the splash screen instead
                Intent i = new Intent();
                i.setClass(activity, SplashActivity.class);
                // setFlags runs before addFlags, so NO_ANIMATION is kept alongside NEW_TASK and
                // CLEAR_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
                activity.finish();
            }
        } else {
            Logger.info(TAG, "activity" + activity.getComponentName() + "has Permissions");
            ActivityStackManager.getInstance().addActivity(activity);
            BuglyLog.i("BaseApplication", activity.getComponentName().getClassName() + " onCreated");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BuglyLog.i("BaseApplication", activity.getComponentName().getClassName() + " onStarted");
        // Only the 0-to-1 change posts the foreground event. Trace: A starts (count 1, event), B
        // starts before A stops (2), A stops (1), so there is no second event.
        startCount++;
        if (startCount == 1) {
            EventBus.getDefault().post(new AppForegroundEvent());
            Logger.info(TAG, "应用切换到前台");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BuglyLog.i("BaseApplication", activity.getComponentName().getClassName() + " onResume");
        if (PreferenceHelper.isKickOut()) {
            Logger.info("Test", "to kick out");
            // The flag is cleared before kickOutUser, so the next resume does not kick the user
            // out again.
            PreferenceHelper.setKickOut(false);
            LogoutUtil.kickOutUser(activity, PreferenceHelper.getKickOutReason());
            Logger.info("user_logout", PreferenceHelper.getKickOutReason());
            Logger.flush();
        }


        // The chat manager is refreshed on every resume, but only when both IMManager and its chat
        // manager exist.
        if (IMManager.getInstance() != null && IMManager.getInstance().getChatManager() != null) {
            IMManager.getInstance().getChatManager().refresh();
        }

        if (activity instanceof UserTrackActivity) {
            currentActivity = (UserTrackActivity) activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BuglyLog.i("BaseApplication", activity.getComponentName().getClassName() + " onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BuglyLog.i("BaseApplication", activity.getComponentName().getClassName() + " onStop");
        // Only the 1-to-0 change posts the background event. On API 26 and up it also logs the
        // running services.
        startCount--;
        if (startCount == 0) {
            EventBus.getDefault().post(new AppBackgroundEvent());
            Logger.info(TAG, "应用切换到后台");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                hasBackgroundService(new ArrayList<String>());
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        BuglyLog.i("BaseApplication", activity.getComponentName().getClassName() + " onSaveInstance");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal runs for every destroyed activity, including ones that were redirected and never
        // added.
        ActivityStackManager.getInstance().removeActivity(activity);
        BuglyLog.i("BaseApplication", activity.getComponentName().getClassName() + " onDestroy");
    }

    /**
     * Volatile so that a crash on another thread sees this flag already cleared.
     */
    private volatile boolean isFirstCrash = true;

    public void exitApp() {
        // Only the first call schedules anything; later calls do nothing. The exit thread has a
        // Looper, which Toast needs. The toast is posted at once, and all activities are finished
        // 3000 ms later.
        if (isFirstCrash) {
            isFirstCrash = false;
            mExitHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (crashToast != null) {
                        crashToast.cancel();
                    }
                    crashToast = Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.crash_toast), Toast.LENGTH_SHORT);
                    crashToast.show();
                }
            });
            mExitHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityStackManager.getInstance().finishAll();
                }

            }, 3000);
        }
    }

    public Set<String> getConcernSetReal() {
        if (concernSetReal == null) {
            concernSetReal = new HashSet<>();
        }
        return concernSetReal;
    }

    public void setConcernSetReal(Set<String> concernSetReal) {
        this.concernSetReal = concernSetReal;
    }

    private Map<String, CustomerConversation> mIMCustomerMap;


    /**
     * Returns the cached map without loading it, so the result is null until getIMCustomerMap or
     * the setter fills it.
     */
    public Map<String, CustomerConversation> getIMCustomerMapInMem() {
        return mIMCustomerMap;
    }

    public Map<String, CustomerConversation> getIMCustomerMap() {
        // The map is loaded from storage once and then cached. Setting it to null makes the next
        // get load it again.
        if (mIMCustomerMap == null) {
            mIMCustomerMap = CustomerConversationLoader.load(getApplication().getApplicationContext());
        }
        return mIMCustomerMap;
    }

    public void setIMCustomerMap(Map<String, CustomerConversation> mIMCustomerMap) {
        this.mIMCustomerMap = mIMCustomerMap;
    }

    private Map<String, FriendSettings> mFriendSettingsMap;


    public Map<String, FriendSettings> getFriendSettingsMap() {
        // Loaded once from FriendSettingsDao. A null passed to the setter triggers a reload on the
        // next get.
        if (mFriendSettingsMap == null) {
            mFriendSettingsMap = new FriendSettingsDao().loadAll();
        }
        return mFriendSettingsMap;
    }

    public void setmFriendSettingsMap(Map<String, FriendSettings> mFriendSettingsMap) {
        this.mFriendSettingsMap = mFriendSettingsMap;
    }

    private Map<String, Draft> mDraftMap;

    public Map<String, Draft> getDraftMap() {
        // Loaded once from DraftDao. A null passed to the setter triggers a reload on the next
        // get.
        if (mDraftMap == null) {
            mDraftMap = new Draft.DraftDao(getApplication().getApplicationContext()).getAllDraftToMap();
        }
        return mDraftMap;
    }

    public void setDraftMap(Map<String, Draft> mDraftMap) {
        this.mDraftMap = mDraftMap;
    }


    public List<String> getAllGroupId() {
        // The group map is loaded if needed, and its keys are copied into a new list. Changing the
        // list does not change the map.
        List<String> groups = new ArrayList<>();
        groups.addAll(getGroupMap().keySet());
        return groups;
    }

    private Map<String, IMGroup> mGroupMap;


    public Map<String, IMGroup> getGroupMap() {
        // Loaded once from GroupDao. A null passed to the setter triggers a reload on the next
        // get.
        if (mGroupMap == null) {
            mGroupMap = new IMGroup.GroupDao(getApplication().getApplicationContext()).getAllgroupToMap();
        }
        return mGroupMap;
    }

    public void setGroupMap(Map<String, IMGroup> mGroupMap) {
        this.mGroupMap = mGroupMap;
    }

    private boolean hasBackgroundService(List<String> services) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Logs the class name of every running service. It returns true if any of them equals a
        // name in services, stopping at the first match; for example, ["a.B"] with a.B running
        // gives true. An empty list gives false.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        boolean result = false;
        Set<ActivityManager.RunningServiceInfo> runningServiceInfoSet = new HashSet<ActivityManager.RunningServiceInfo>
                (runningServiceInfos);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < runningServiceInfos.size(); i++) {
            String className = runningServiceInfos.get(i).service.getClassName
                    ();
            names.append(className);
            names.append("\n");
        }
        Logger.info(TAG, "running services:" + names.toString());

        for (String name : services) {
            for (ActivityManager.RunningServiceInfo info : runningServiceInfoSet) {
                if (info.service.getClassName().equals(name)) {
                    result = true;
                }
            }
            if (result) {
                break;
            }
        }
        return result;
    }

}
