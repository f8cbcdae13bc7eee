package com.talnodex.base.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.talnodex.proxy.ViewProxy;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the MVP presenters: the view is reached through the weak proxy of {@link ViewProxy}, so
 * calls made after the view is gone are dropped, and work is posted back to the main thread.
 *
 * @param <V> the view interface
 */
public abstract class BasePresenter<V> extends ViewProxy<V> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final CompositeDisposable disposables = new CompositeDisposable();

    private volatile boolean running;

    public BasePresenter() {
    }

    public BasePresenter(V view) {
        attach(view);
    }

    public void attachView(V view) {
        attach(view);
    }

    /**
     * The activity of the attached view (the view itself, or a fragment's activity); null when
     * there is none.
     */
    public Activity getActivity() {
        return getActivity3();
    }

    public Activity getActivity2() {
        return getActivity3();
    }

    public V getView2() {
        return getView();
    }

    public Activity getAttachedActivity() {
        return getActivity3();
    }

    public V getAttachedView() {
        return getView();
    }

    public boolean isViewAttached() {
        return isAlive();
    }

    /**
     * Whether the screen is showing (between {@link #start()} and {@link #stop()}): work that ends
     * while it is not can wait for it.
     */
    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void postToMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /**
     * Keeps a running subscription of this presenter.
     */
    protected void subscribe(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * The view is gone: the running subscriptions are cleared and later view calls dropped.
     */
    @Override
    public void detach() {
        disposables.clear();
        super.detach();
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
