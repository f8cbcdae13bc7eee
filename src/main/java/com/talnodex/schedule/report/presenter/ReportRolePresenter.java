/*
 * Loads the role list for ReportRoleView with a single request and passes the outcome to the view
 * on the main thread. loadRoles is this presenter's implementation of
 * ReportRoleView.RoleSelectCallback.
 */
package com.talnodex.schedule.report.presenter;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.schedule.report.entity.ReportRole;
import com.talnodex.schedule.report.view.ReportRoleView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class ReportRolePresenter extends BasePresenter<ReportRoleView> implements ReportRoleView.RoleSelectCallback {

    public ReportRolePresenter(ReportRoleView view) {
        attach(view);
    }

    @Override
    public void loadRoles() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The query is fixed: pageIndex 1 with pageSize 2000, so at most the first 2000
                // roles are requested. Every value is sent as a string.
                RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
                requestParamBuilder.put("roleFlag", (Object) "2");
                requestParamBuilder.put("roleCode", (Object) "2");
                requestParamBuilder.put("pageSize", (Object) "2000");
                requestParamBuilder.put("pageIndex", (Object) "1");
                requestParamBuilder.put("isDetail", (Object) "1");
                RequestParams params = requestParamBuilder.build();
                SOSApplication.getInstance().getHttpClient().post(getActivity2(), AppConfig.getRoleListUrl(), params, new RemoteResultHandler<ArrayList<ReportRole>>() {
                    @Override
                    protected void onSuccess(final RemoteResult<ArrayList<ReportRole>> result, String from) {
                        if(result.isSuccess()) {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The converted list is handed to the view unchanged.
                                    getView2().showRoles(result.getConvertedData());
                                }
                            });
                        } else {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A server refusal shows the server's desc. A transport
                                    // failure in onFailure passes null, leaving the message up to
                                    // the view.
                                    getView2().showError(result.getDesc());
                                }
                            });
                        }
                    }

                    @Override
                    protected void onFailure(int resultCode, boolean isCache, String desc) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().showError(null);
                            }
                        });
                    }
                });
            }
        });
    }

}
