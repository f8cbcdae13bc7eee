/*
 * Shows a project's name as the title and its description, loaded through ProjectDetailLoader from
 * the id in the starting Intent. Tapping the info row opens ProjectInfoDetailActivity with the
 * same extras, so both pages load the same project.
 */
package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.UserTrackAndroidInjectorActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

/**
 * One of the user's projects: its name and description, with the way to its full information.
 */
public class MyProjectDetailActivity extends UserTrackAndroidInjectorActivity implements ProjectDetailLoader.Callback {

    private TitleBarView titleBar;

    /**
     * The id is stored as a long under ProjectDetailLoader's key, which projectIdOf turns into a
     * string.
     */
    public static void start(Activity activity, long projectId) {
        Intent intent = new Intent(activity, MyProjectDetailActivity.class);
        intent.putExtra(ProjectDetailLoader.PARAM_PROJECTID, projectId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_my_project_detail);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.xiangmu));
        findViewById(R.id.tv_project_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProjectDetailActivity.this, ProjectInfoDetailActivity.class);
                // Copies every extra, so the info page also finds an id or code given under
                // "code".
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
        ProjectDetailLoader.load(this, ProjectDetailLoader.projectIdOf(getIntent()), this);
    }

    @Override
    public void onLoaded(JsonObject project) {
        // The reply can arrive after the page is gone, so views are only touched while it is
        // alive.
        if (!isActivityAlive()) {
            return;
        }
        // Replaces the placeholder title; a missing name gives an empty title.
        titleBar.setTitle(ProjectDetailLoader.text(project, "projectName"));
        ((TextView) findViewById(R.id.tv_project_desc)).setText(ProjectDetailLoader.text(project, "projectDesc"));
    }

    @Override
    public void onFailed(String message) {
        if (isActivityAlive()) {
            // A null message means no reply text, as with an empty id or a network failure, so the
            // generic load-failed text is shown.
            ToastUtils.show(this, message != null ? message : getString(R.string.project_load_failed));
        }
    }
}
