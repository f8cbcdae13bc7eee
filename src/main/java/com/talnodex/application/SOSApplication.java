/*
 * Abstract application base that wires startup and lifecycle for the app. A static initializer
 * registers HttpLifecycleListener with AppLifecycleManager when the class loads, before any
 * instance exists. onBaseContextAttached stores the static instance and installs the product from
 * the subclass's provider before the base class's own attach logic runs. onCreate then notifies
 * lifecycle listeners and runs startup tasks, and activity pause and resume are forwarded to
 * AppLifecycleManager. A lazily created main-thread Handler backs the posting helpers.
 */
package com.talnodex.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talnodex.base.BaseApplication;
import com.talnodex.log.Logger;
import com.talnodex.product2.ProductProvider;
import com.talnodex.util.StartupTaskRunner;

public abstract class SOSApplication extends BaseApplication {

    private static final String TAG = SOSApplication.class.getSimpleName();
    /**
     * Assigned in onBaseContextAttached; getAppContext dereferences it, so it may only be called
     * after that point.
     */
    private static SOSApplication mInstance = null;
    /**
     * Created on first post and bound to the application's main looper.
     */
    private Handler mHandler;

    public SOSApplication(Application application, int currentProcess, boolean mainProcess, long appStartTime, long applicationcreate, Intent startIntent) {
        super(application, currentProcess, mainProcess, appStartTime, applicationcreate, startIntent);
    }

    public static SOSApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance.getApplication();
    }

    /**
     * 自己的初始化任务
     */
    protected void onInit() {

    }

    @Override
    public void onBaseContextAttached(Context base) {
        // 设置私有状态
        mInstance = this;
        // Set before super.onBaseContextAttached, so the product and the subclass's onInit work
        // are in place when the base class's attach logic runs.
        setProduct(getProductProvider());
        onInit();

        super.onBaseContextAttached(base);

    }


    @Override
    protected void initSecretaryCardFactory() {
    }


    /**
     * Posting the same Runnable again replaces a pending copy instead of queuing a second one; for
     * example, two calls with r before the looper runs execute r once.
     */
    public void runOnUiThread(Runnable runnable) {
        if (mHandler == null) {
            // The handler is new here, so nothing can be pending and the removal is skipped.
            mHandler = new Handler(mInstance.getApplication().getMainLooper());
        } else {
            // 移除尚未执行的同一任务，避免重复执行
            mHandler.removeCallbacks(runnable);
        }
        mHandler.post(runnable);
    }

    /**
     * The delay counts from this call, and re-posting the same Runnable restarts it; for example,
     * posting r with 500 and again 300 ms later runs it once, 800 ms after the first call.
     */
    public void runOnUiThreadDelay(Runnable runnable, int delayMillis) {
        if (mHandler == null) {
            mHandler = new Handler(mInstance.getApplication().getMainLooper());
        } else {
            // 移除尚未执行的同一任务，避免重复执行
            mHandler.removeCallbacks(runnable);
        }
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Does nothing before the handler exists, since nothing could have been posted yet.
     */
    public void removeRunnable(Runnable runnable) {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }


    /**
     * Supplies the product passed to setProduct during attach.
     */
    protected abstract ProductProvider getProductProvider();


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "App onCreated");
        // Listeners are notified only after BaseApplication.onCreate, and the startup tasks run
        // after them.
        AppLifecycleManager.getInstance().notifyCreated();

        StartupTaskRunner.getInstance().run();
    }


    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        Logger.info(TAG, "App onPaused");
        AppLifecycleManager.getInstance().notifyPaused();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        Logger.info(TAG, "App onResumed");
        AppLifecycleManager.getInstance().notifyResumed();
    }

    //添加生命周期管理器中的监听
    static {
        // Runs once when the class loads, so the HTTP listener is registered before notifyCreated
        // fires in onCreate.
        AppLifecycleManager.getInstance().addListener(new HttpLifecycleListener());
    }

}
