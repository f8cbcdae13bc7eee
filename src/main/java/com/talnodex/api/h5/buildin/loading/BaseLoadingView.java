/*
 * No-op LoadingView base: it gives no view and isLoading is false, so LoadingHelper does nothing
 * until a subclass overrides these. onShow and onHide stay abstract.
 */
package com.talnodex.api.h5.buildin.loading;

import android.view.View;

public abstract class BaseLoadingView implements LoadingView {
    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void onUnbind() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onBind() {

    }
}
