/*
 * Combines a remote and a local home page data source behind one singleton. Settings loads go to
 * the remote source first. On success the result is also written to the local source, and on
 * failure the local copy answers unless forceRemote is set. Detail lookups fall back to the local
 * source the same way when the remote has no data. Saves reach local storage only after the remote
 * save succeeds, and the three selection lists come from the remote source alone.
 */
package com.talnodex.homepage.data.source;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.homepage.data.entity.HomePageSettings;
import com.talnodex.homepage.data.entity.SubscriptionDetail;
import com.talnodex.homepage.data.entity.SubscriptionDetailParams;
import com.talnodex.homepage.data.entity.SubscriptionSelection;

import java.util.List;

/**
 * The home page data: the server first, with the local copy kept up to date and used when the
 * server cannot be reached (unless remote data is forced).
 */
public class HomePageRepository implements HomePageDataSource {

    /**
     * Created lazily by getInstance; the synchronized method keeps two threads from building two
     * repositories.
     */
    private static HomePageRepository instance;

    private final HomePageDataSource remote;
    private final HomePageDataSource local;
    /**
     * Read inside the callbacks when a remote request fails, so the value at that moment decides,
     * not the value when the request started.
     */
    private boolean forceRemote;

    private HomePageRepository(HomePageDataSource remote, HomePageDataSource local) {
        this.remote = remote;
        this.local = local;
    }

    public static synchronized HomePageRepository getInstance() {
        if (instance == null) {
            // The constructor is private, so every caller shares this one remote and local pair.
            instance = new HomePageRepository(new RemoteHomePageDataSource(SOSApplication.getAppContext()),
                    new LocalHomePageDataSource(SOSApplication.getAppContext()));
        }
        return instance;
    }

    /**
     * With true, a failed server request is reported instead of answered from the local copy.
     */
    public void setForceRemote(boolean forceRemote) {
        this.forceRemote = forceRemote;
    }

    @Override
    public void loadSettings(final DataCallback<HomePageSettings> callback) {
        remote.loadSettings(new DataCallback<HomePageSettings>() {
            @Override
            public void onSuccess(HomePageSettings data) {
                // Saved with a null callback, so the result of the local write is not reported;
                // the caller is answered right after with the same settings.
                local.saveSettings(data, null);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String message) {
                if (forceRemote) {
                    callback.onFailure(code, message);
                } else {
                    // The caller's callback is handed on directly, so its onSuccess or onFailure
                    // comes from the local source.
                    local.loadSettings(callback);
                }
            }
        });
    }

    @Override
    public void fetchDetail(final SubscriptionDetailParams paramArr, final DetailCallback<SubscriptionDetail> callback) {
        remote.fetchDetail(paramArr, new DetailCallback<SubscriptionDetail>() {
            @Override
            public void onSuccess(SubscriptionDetail data) {
                callback.onSuccess(data);
            }

            @Override
            public void onNoData() {
                // Only onNoData triggers the fallback; a remote success passes straight through
                // and, unlike settings, is not written locally.
                if (forceRemote) {
                    callback.onNoData();
                } else {
                    local.fetchDetail(paramArr, callback);
                }
            }
        });
    }

    @Override
    public void saveSettings(final HomePageSettings data, final Refreshable callback) {
        remote.saveSettings(data, new Refreshable() {
            @Override
            public void refresh() {
                // The local copy is updated only after the server accepted the save, so a failed
                // remote save leaves the local settings as they were.
                local.saveSettings(data, null);
                callback.refresh();
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void fetchModuleList(DataCallback<List<SubscriptionSelection>> callback) {
        // None of the three list fetches has a local fallback: a remote failure reaches the caller
        // unchanged.
        remote.fetchModuleList(callback);
    }

    @Override
    public void fetchFunctionList(DataCallback<List<SubscriptionSelection>> callback) {
        remote.fetchFunctionList(callback);
    }

    @Override
    public void fetchReportList(DataCallback<List<SubscriptionSelection>> callback) {
        remote.fetchReportList(callback);
    }
}
