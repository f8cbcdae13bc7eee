package com.talnodex.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs work on the main thread once its owner is ready (e.g. its views exist). Work posted before
 * that is kept and runs, in order, when setReady is called; after release nothing runs.
 */
public class MainThreadDispatcher {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean ready;
    private boolean released;

    public void post(Runnable runnable) {
        synchronized (pending) {
            if (released) {
                return;
            }
            if (!ready) {
                pending.add(runnable);
                return;
            }
            handler.post(runnable);
        }
    }

    public void setReady() {
        List<Runnable> queued;
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        synchronized (pending) {
            if (released) {
                return;
            }
            ready = true;
            queued = new ArrayList<>(pending);
            pending.clear();
            if (!onMain) {
                for (Runnable runnable : queued) {
                    handler.post(runnable);
                }
                return;
            }
        }
        // on the main thread the kept work runs now, ahead of whatever was posted to the main thread meanwhile
        for (Runnable runnable : queued) {
            runnable.run();
        }
    }

    /**
     * Drops the work not yet run.
     */
    public void cancelAll() {
        synchronized (pending) {
            pending.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        synchronized (pending) {
            released = true;
            pending.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
