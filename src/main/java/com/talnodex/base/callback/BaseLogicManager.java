package com.talnodex.base.callback;

import android.os.Handler;
import android.os.Looper;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.lib.http.client.HttpClients;
import com.loopj.android.http.AsyncHttpClient;

import java.util.concurrent.Callable;

/**
 * Base of the logic classes that work in the background and report to a screen through its
 * {@link UiHandler}.
 */
public abstract class BaseLogicManager {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected final UiHandler mHandler;
    protected AsyncHttpClient httpClient = HttpClients.getAsyncClient();

    public BaseLogicManager(UiHandler handler) {
        this.mHandler = handler;
    }

    /**
     * Runs task on a pool thread and hands its result (null if it threw) to callback on the main
     * thread.
     */
    protected <T> void executeAsync(final Callable<T> task, final ResultCallback<T> callback) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final T value = result;
                if (callback != null) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(value);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs task on a pool thread and sends its result to the handler as message what, the result as
     * obj (null if the task threw).
     */
    protected void executeAsyncWithMessage(final Callable<?> task, final int what) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mHandler != null) {
                    mHandler.obtainMessage(what, result).sendToTarget();
                }
            }
        });
    }
}
