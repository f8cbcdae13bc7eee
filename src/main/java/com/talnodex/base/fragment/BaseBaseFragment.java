/*
 * Base fragment that tracks its lifecycle in flags, routes UiHandler messages to an overridable
 * method, and fires onLazyLoad once when its view exists and it is marked visible.
 * setUserVisibleHint and onActivityCreated both try the lazy load. Whichever of the two comes
 * last, with both conditions met, triggers it.
 */
package com.talnodex.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.base.ui.handler.HandlerCallback;

public class BaseBaseFragment extends Fragment implements HandlerCallback {
    /**
     * Delivers messages back through handleMessage; its queue is cleared in onDestroy, so no
     * message arrives after destruction.
     */
    protected final UiHandler messageHandler = new UiHandler(this);
    private boolean created;
    private boolean destroyed;
    private boolean viewCreated;
    private boolean viewDestroyed;
    protected Activity activity;
    /**
     * Set only by this class's onViewCreated; onActivityCreated uses it to detect a subclass
     * override that skipped super.
     */
    private boolean viewCreatedCalled = false;
    private boolean userVisible;
    /**
     * Never reset, so onLazyLoad runs at most once per fragment instance, even when the view is
     * destroyed and created again.
     */
    private boolean lazyLoaded;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.created = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        handleMessage2(msg);
    }

    /**
     * Subclasses override this to handle messages; the default only logs the message and drops it.
     */
    public void handleMessage2(Message msg) {
        Log.d("BaseBaseFragment", "MESSAGE被忽略, message=" + msg);
    }

    @Override
    public final boolean isActive() {
        return created && ! destroyed;
    }

    public final boolean isViewActive() {
        // viewCreated stays true after onDestroyView, so the result turns false through
        // viewDestroyed and true again on the next onViewCreated.
        return viewCreated && !viewDestroyed;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewCreatedCalled = true;
        this.viewCreated = true;
        this.viewDestroyed = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            stopLoadMore();
        }
    }

    // Runs onLazyLoad once, when the fragment is visible and its view is alive
    private void stopLoadMore() {
        if (!lazyLoaded && userVisible && isViewActive()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    public void onLazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewDestroyed = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!viewCreatedCalled) {
            throw new IllegalStateException("父类的onViewCreated没有被调用");
        }
        stopLoadMore();
    }
}
