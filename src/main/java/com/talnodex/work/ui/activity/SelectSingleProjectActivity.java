package com.talnodex.work.ui.activity;

import android.app.Activity;

import com.talnodex.activity.KeywordListSelectActivity;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.List;

/**
 * Picks one project for an H5 form, searched by keyword on the server; the project's "code" (its
 * id) and "name" come back with RESULT_OK.
 */
public class SelectSingleProjectActivity extends KeywordListSelectActivity<ProjectOnlineBean> {

    @Override
    protected void initTitleBar(TitleBarView titleBar) {
        titleBar.setTitle(getString(R.string.select_single_project_title));
    }

    @Override
    protected void search(String keyword) {
        new OnlineSelectProjectRepoImpl().loadProjects(keyword, 1, new DataCallback<List<ProjectOnlineBean>>() {
            @Override
            public void onSuccess(List<ProjectOnlineBean> data) {
                // the reply comes on a pool thread
                runOnUiThread(() -> show(data));
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(() -> show(null));
            }
        });
    }

    @Override
    protected String codeOf(ProjectOnlineBean item) {
        return item.getId();
    }

    @Override
    protected String nameOf(ProjectOnlineBean item) {
        return item.getName();
    }

    @Override
    protected int resultCode() {
        return Activity.RESULT_OK;
    }
}
