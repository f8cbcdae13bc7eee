/*
 * The constructor registers the presenter with the view, and loadData runs fetchDaySummary on a
 * cached pool thread. Both outcomes are posted to a Handler on the main looper, so the view is
 * touched only on the main thread. Each loadData call starts a new fetch.
 */
package com.talnodex.visit.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.mgm.R;
import com.talnodex.visit.contract.RouteCallbacks;
import com.talnodex.visit.entity.ScheduleFilter;
import com.talnodex.visit.http.DaySummaryApi;
import com.talnodex.visit.remote.DaySummaryFetcher;

/**
 * Loads the day of the intent's "daystamp" (day/summary.do) for the list of scheduled customers
 * without an address, off the main thread, and hands the result to the view on the main thread.
 */
public class NoAddrPresenter implements RouteCallbacks.Done {
    private final RouteCallbacks.RouteResultCallback view;
    private final String daystamp;
    private final DaySummaryApi api = new DaySummaryFetcher();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NoAddrPresenter(RouteCallbacks.RouteResultCallback view, Intent intent) {
        this.view = view;
        // A null intent, or one without the extra, leaves daystamp null, and it is passed to the
        // fetch as it is.
        this.daystamp = intent == null ? null : intent.getStringExtra("daystamp");
        // All fields are set by this point, including api and mainHandler from their initializers,
        // so the view may call loadData from inside setPresenter.
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                api.fetchDaySummary(daystamp, new DataCallback<ScheduleFilter>() {
                    @Override
                    public void onSuccess(final ScheduleFilter data) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.showSchedule(data);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String error) {
                        // The error code and message are dropped; the view receives only the
                        // load-failure string resource id.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.showError(R.string.jiazaishibai);
                            }
                        });
                    }
                });
            }
        });
    }
}
