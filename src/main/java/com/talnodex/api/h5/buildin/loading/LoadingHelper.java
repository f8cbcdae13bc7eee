/*
 * Shows and hides the view of a LoadingView, and does nothing when it reports not loading or has
 * no view. Showing also posts a ten-second timer that hides the view if it is still visible then.
 */
package com.talnodex.api.h5.buildin.loading;

import android.view.View;

public class LoadingHelper {
    /**
     * Must be non-null; every method calls it without a check.
     */
    private LoadingView loading;

    public LoadingHelper(LoadingView loading) {
        this.loading = loading;
    }

    public void hideLoading() {
        // isLoading gates hiding too, so a view that is already visible stays shown if the flag
        // has turned false before this call.
        if (!loading.isLoading()) {
            return;
        }
        final View loadingView = loading.getLoadingView();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }


    public void showLoading() {
        if (!loading.isLoading()) {
            return;
        }
        final View loadingView = loading.getLoadingView();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            // 10秒后仍在显示则自动隐藏
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked when the timer fires, since hideLoading or a change in loading
                    // state may have happened during the delay.
                    if (!loading.isLoading()) {
                        return;
                    }

                    if (loadingView.getVisibility() != View.VISIBLE) {
                        return;
                    }

                    loadingView.setVisibility(View.GONE);
                }
            }, 10 * 1000);
        }
    }
}
