/*
 * Loads one page of CRM projects for a keyword. The constructor asks the application component to
 * inject an optional remote data source, and when one is present every request is handed to it.
 * Otherwise the project list URL is posted with the name filter, page index and page size, and
 * each returned project becomes a ProjectOnlineBean of id and name.
 */
package com.talnodex.hqcrm.repo;

import android.support.annotation.Nullable;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.Project;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.work.entity.ProjectPage;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 按关键字分页查询CRM项目。注入了远程数据源时由它查询，否则直接请求项目列表接口。
 */
public class OnlineSelectProjectRepoImpl {

    /**
     * ProjectSelectPresenter also uses this: a page returning fewer items than this is taken as
     * the last one.
     */
    public static final int PAGE_SIZE = 20;

    @Inject
    @Nullable
    OnlineSelectProjectRemoteRepo remoteRepo;

    public OnlineSelectProjectRepoImpl() {
        // Injection runs in the constructor, so remoteRepo is settled before any loadProjects
        // call; being nullable, it may stay null.
        SOSApplication.getInstance().getApplicationComponent().inject(this);
    }

    /**
     * @param page 从1开始
     */
    public void loadProjects(String keyword, int page, final DataCallback<List<ProjectOnlineBean>> callback) {
        // With a remote source present, the callback goes to it as is and the HTTP path below is
        // skipped.
        if (remoteRepo != null) {
            remoteRepo.loadProjects(keyword, page, callback);
            return;
        }
        // the project list of ProjectLogicManager.loadProjectPage: a page of projects by name
        RequestParamBuilder params = RequestParamBuilder.create()
                .put("projectName", (Object) (keyword == null ? "" : keyword))
                .put("pageIndex", (Object) String.valueOf(page))
                .put("pageSize", (Object) String.valueOf(PAGE_SIZE));
        // The page index and page size are sent as strings; a null keyword is sent as an empty
        // name.
        SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(), AppConfig.getProjectListUrl(),
                params.build(), new RemoteResultHandler<ProjectPage>() {
                    @Override
                    protected void onSuccess(RemoteResult<ProjectPage> result, String rawJsonResponse) {
                        // A successful result with no page or no contents still answers with an
                        // empty list rather than an error.
                        if (result.isSuccess()) {
                            List<ProjectOnlineBean> projects = new ArrayList<>();
                            ProjectPage projectPage = result.getConvertedData();
                            if (projectPage != null && projectPage.getContents() != null) {
                                for (Project project : projectPage.getContents()) {
                                    // The numeric project id becomes a string; the customer name
                                    // is left unset.
                                    projects.add(new ProjectOnlineBean(String.valueOf(project.getProjectId()), project.getProjectName()));
                                }
                            }
                            callback.onSuccess(projects);
                        } else {
                            // Server-side failures use code -1 with the server's description.
                            callback.onError(-1, result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
                        // Transport failures pass the HTTP status, and the raw response body
                        // serves as the message.
                        callback.onError(statusCode, rawJsonResponse);
                    }
                });
    }

    /**
     * 项目的远程数据源
     */
    public interface OnlineSelectProjectRemoteRepo {
        void loadProjects(String keyword, int page, DataCallback<List<ProjectOnlineBean>> callback);
    }
}
