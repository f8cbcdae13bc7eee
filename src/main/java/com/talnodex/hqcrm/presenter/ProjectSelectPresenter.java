/*
 * Keeps the search keyword, next page number and accumulated projects for the online selection
 * page. search restarts at page 1 with an empty list. loadMore asks for the next page only when
 * more are expected and none is in flight. Each reply is checked against the keyword it was sent
 * for before the whole list goes to the view.
 */
package com.talnodex.hqcrm.presenter;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线选择项目：按关键字搜索，分页加载更多
 */
public class ProjectSelectPresenter {

    private OnlineSelectProjectRepoImpl repo;
    private ProjectSelectView view;
    private String keyword = "";
    private int page = 1;
    private boolean hasMore = true;
    private boolean loading;
    private final List<ProjectOnlineBean> projects = new ArrayList<>();

    public void attachView(ProjectSelectView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * 新的关键字从第一页重新查
     */
    public void search(String keyword) {
        // Null becomes empty so the equals checks in the callbacks never meet null.
        this.keyword = keyword == null ? "" : keyword;
        page = 1;
        hasMore = true;
        projects.clear();
        load();
    }

    public void loadMore() {
        if (hasMore && !loading) {
            load();
        }
    }

    private void load() {
        if (repo == null) {
            repo = new OnlineSelectProjectRepoImpl();
        }
        loading = true;
        final int requestPage = page;
        final String requestKeyword = keyword;
        repo.loadProjects(requestKeyword, requestPage, new DataCallback<List<ProjectOnlineBean>>() {
            @Override
            public void onSuccess(List<ProjectOnlineBean> data) {
                // A reply for an older keyword is dropped and leaves loading alone, since a newer
                // search owns it.
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                loading = false;
                if (data != null) {
                    projects.addAll(data);
                }
                // A null page or one shorter than PAGE_SIZE ends paging: 20 items keep hasMore
                // true, 7 set it false.
                hasMore = data != null && data.size() >= OnlineSelectProjectRepoImpl.PAGE_SIZE;
                page = requestPage + 1;
                if (view != null) {
                    view.showProjects(projects);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (requestKeyword.equals(keyword)) {
                    loading = false;
                }
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }

    public interface ProjectSelectView {
        void showProjects(List<ProjectOnlineBean> projects);

        void showError(String message);
    }
}
