/*
 * Runs a keyword search of work templates for the search screen. The blocking fetch runs on a
 * cached pool thread, and results or errors are posted back to the main thread. Unlike the main
 * list presenter, it adds no local order entries, so the view shows exactly the list the server
 * returned.
 */
package com.talnodex.executivework.presenter;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.executivework.entity.WorkTemplate;
import com.talnodex.executivework.api.WorkTemplateApi;
import com.talnodex.executivework.view.ExecuteWorkSearchView;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;

import java.util.List;

public class ExecuteWorkSearchPresenter extends BasePresenter<ExecuteWorkSearchView> {

    private WorkTemplateApi api;


    public ExecuteWorkSearchPresenter(ExecuteWorkSearchView view) {
        attach(view);
        api = new WorkTemplateApi();
    }


    /**
     * The keyword is sent as templateName, and baseFunDiv passes the screen's entry type through
     * unchanged.
     */
    public void loadTemplates(final String templateName, final String baseFunDiv) {
        getView().showLoading();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final ResultHolder<List<WorkTemplate>> resultHolder = api.fetchTemplates(templateName, baseFunDiv);
                // Posted first so that loading is dismissed on every path, including a null
                // holder.
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                    }
                });

                // A null or failed holder is treated as a network failure. A delivered result that
                // reports failure shows its desc, which the view replaces with the network text
                // when that desc is empty.
                if (null != resultHolder && resultHolder.isSuccess()) {
                    final RemoteResult<List<WorkTemplate>> data = resultHolder.data;
                    if (data.isSuccess()) {
                        final List<WorkTemplate> list = data.getConvertedData();
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().showTemplates(list);
                            }
                        });
                    } else {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().showError(data.desc);
                            }
                        });
                    }

                } else {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().showError(StringResources.getString(R.string.wangluolianjieshibai));
                        }
                    });
                }
            }
        });
    }

}
