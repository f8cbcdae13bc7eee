/*
 * Fetches the project list for one customer over HTTP and pushes the outcome to an attached
 * ProjectListView. loadProjects shows a loading dialog, then posts customerCode to the customer
 * project list URL. The anonymous response handler hides the dialog and, on the main thread,
 * either hands the converted list to showProjects or calls showError. The constructor attaches the
 * view, and every step goes through getView(), so loadProjects relies on that attachment.
 */
package com.talnodex.work.mvp.presenter;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.Project;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.work.mvp.view.ProjectListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ProjectListPresenter extends BasePresenter<ProjectListView> {

    public ProjectListPresenter(ProjectListView view) {
        attach(view);
    }

    public void loadProjects(String customerCode) {
        getView().showLoading(StringResources.getString(R.string.wenxintishi),
                StringResources.getString(R.string.zhengzaijiazaishuju));
        // The cast to Object fixes which put overload the compiler picks for the customer code.
        RequestParams params = RequestParamBuilder.create().put("customerCode", (Object) customerCode).build();
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getCustomerProjectListUrl(), params, new RemoteResultHandler<List<Project>>() {

            @Override
            protected void onSuccess(RemoteResult<List<Project>> result, String text) {
                handleResult(result, text);
            }

            // Shared path for a completed request. The loader is hidden on the calling thread,
            // while the view update is posted to the main thread. When isSuccess is false, the
            // server's desc is appended to the error text and no list is shown.
            protected void handleResult(final RemoteResult<List<Project>> result, String text) {
                getView().hideLoading();
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            List<Project> projects = result.getConvertedData();
                            getView().showProjects(projects);
                        } else {
                            getView().showError("获取关联项目列表失败:" + result.getDesc());
                        }
                    }
                });
            }

            @Override
            protected void onFailure(int code, boolean noNetWork, String result) {
                getView().hideLoading();
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showError("获取关联项目列表失败,请检查网络");
                    }
                });
            }
        });
    }
}
