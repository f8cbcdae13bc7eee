/*
 * Pages through the current employee's "SCHEDULE_EXE_WORK" plugin data for WorkReportView, 20
 * items per request. pageNum is the only state: loadWorkPage moves it before each request. A
 * failed next-page request can move it back, so the same page is asked for again.
 */
package com.talnodex.schedule.report.presenter;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.data.UserInfo;
import com.talnodex.ent_plugin.data.source.PluginDataSource;
import com.talnodex.ent_plugin.data.source.RemotePluginDataSource;
import com.talnodex.ent_plugin.data.entity.PluginDataItem;
import com.talnodex.schedule.report.view.WorkReportView;

import java.util.List;

public class WorkReportPresenter extends BasePresenter<WorkReportView> {

    private PluginDataSource dataSource;
    private int pageNum = 1;

    public WorkReportPresenter(WorkReportView view) {
        attach(view);
        dataSource = new RemotePluginDataSource(getActivity2());
    }

    public void loadWorkPage(String key, final boolean isRefresh, String tableId) {
        // isRefresh true asks for the next page; false starts over at page 1.
        if (isRefresh) {
            // 为加载更多
            pageNum++;
        } else {
            pageNum = 1;
        }
        final int page = pageNum;
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The page number is taken when loadWorkPage is called, not when the pooled task runs.
                dataSource.loadPluginData("SCHEDULE_EXE_WORK", UserInfo.getUserInfo().getEmpCode(), key, 20, page, new DataCallback<List<PluginDataItem>>() {
                    @Override
                    public void onSuccess(final List<PluginDataItem> pluginDataItems) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Items come back together with the caller's own isRefresh flag.
                                getView2().showWorkItems(pluginDataItems, isRefresh);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rolls back only if no later call has moved pageNum since this
                                // one. Example: with pageNum 2, a call with isRefresh true sets it
                                // to 3 and requests page 3. On failure it goes back to 2, so the
                                // next such call asks for page 3 again. If another call had
                                // already set pageNum to 4, it is left alone.
                                if (isRefresh && pageNum == page) {
                                    pageNum = page - 1;
                                }
                                getView2().showError(errMsg);
                            }
                        });
                    }
                });
            }
        });
    }
}
