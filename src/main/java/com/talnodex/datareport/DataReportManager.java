/*
 * Holds the work page's data-report list and the report id last carried by a ReportEvent. loadData
 * posts to the dataReportList URL on an io thread, stores the parsed list and then posts
 * DataReportEvent; getDataReportItems returns the stored list or loads it. isDataReportItem and
 * startDataReport match a WorkItem against the stored list by id, and startDataReport opens a
 * template list or a plugin page for the match. Before any successful load, neither finds a match.
 */
package com.talnodex.datareport;

import android.support.v4.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.datareport.activity.DataReportTemplateListActivity;
import com.talnodex.datareport.entity.DataReportEvent;
import com.talnodex.datareport.entity.DataReportItem;
import com.talnodex.datareport.event.ReportEvent;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.plugin.PluginManager;
import com.talnodex.work.entity.WorkItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The data reports of the work page. loadData fetches the list from the server, keeps it and
 * posts DataReportEvent; getDataReportItems gives the kept list, loading it first when there is
 * none. It also remembers the report the H5 page last started (ReportEvent), whose id visit pages
 * pass on as activityId.
 */
public class DataReportManager {
    private static final DataReportManager INSTANCE = new DataReportManager();

    /**
     * Null until a load succeeds, which differs from a loaded empty list; volatile because
     * loadData writes it on an io thread.
     */
    private volatile List<DataReportItem> items;
    private volatile String activityId;

    private DataReportManager() {
        // Registering in the constructor means ReportEvent ids are caught only once this class has
        // been loaded.
        EventBus.getDefault().register(this);
    }

    public static DataReportManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(ReportEvent event) {
        activityId = event.getReportId();
    }

    public String getActivityId() {
        return activityId;
    }

    public Single<List<DataReportItem>> loadData() {
        return Single.fromCallable(() -> {
            ResultHolder<List<DataReportItem>> holder = SOSApplication.getInstance().getSyncHttpClient()
                    .post(AppConfig.getUrl("dataReportList"), RequestParamBuilder.create().build(), new TypeToken<List<DataReportItem>>() {
                    });
            // Fails when the request holder is unsuccessful, the body is missing or the body is
            // marked unsuccessful; the error message is the body's desc when there is a body,
            // otherwise the holder's message.
            if (!holder.isSuccess() || holder.data == null || !holder.data.isSuccess()) {
                throw new RuntimeException(holder.data != null ? holder.data.getDesc() : holder.message);
            }
            List<DataReportItem> list = holder.data.getConvertedData();
            // Never stores null, so after one success getDataReportItems serves the stored list
            // even when it is empty.
            items = list != null ? list : new ArrayList<DataReportItem>();
            // Posted after items is set, so listeners that read the manager see the new list.
            EventBus.getDefault().post(new DataReportEvent());
            return items;
        }).subscribeOn(Schedulers.io());
    }

    public Observable<List<DataReportItem>> getDataReportItems() {
        List<DataReportItem> current = items;
        if (current != null) {
            return Observable.just(current);
        }
        // On failure, subscribers get an empty list and items stays null, so the next call tries
        // the server again.
        return loadData().toObservable().onErrorReturnItem(Collections.<DataReportItem>emptyList());
    }

    private DataReportItem findItem(WorkItem workItem) {
        List<DataReportItem> current = items;
        if (current == null || workItem == null) {
            return null;
        }
        for (DataReportItem item : current) {
            // The long id is compared as text; for example, id 42 matches a WorkItem id of "42".
            if (String.valueOf(item.getId()).equals(workItem.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The work item is one of the data reports.
     */
    public static boolean isDataReportItem(WorkItem workItem) {
        return getInstance().findItem(workItem) != null;
    }

    /**
     * Opens the report of the work item: its template list or its plugin page.
     */
    public static void startDataReport(Fragment fragment, WorkItem workItem, int requestCode) {
        DataReportItem item = getInstance().findItem(workItem);
        if (item == null) {
            return;
        }
        // Any other type opens nothing.
        if (item.getType() == DataReportItem.TYPE_TEMPLATE) {
            DataReportTemplateListActivity.start(fragment, null, item.getName(), String.valueOf(item.getId()), null, false, requestCode);
        } else if (item.getType() == DataReportItem.TYPE_PLUGIN) {
            PluginManager.openUrl(fragment.getActivity(), AppConfig.buildPluginUrl(String.valueOf(item.getId()), "visit", 1, null, null));
        }
    }
}
