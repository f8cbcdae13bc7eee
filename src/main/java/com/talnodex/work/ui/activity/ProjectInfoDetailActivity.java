/*
 * Shows a project's name, description, creator and member count once ProjectDetailLoader replies.
 * The id comes from the same extras that MyProjectDetailActivity forwards, or from start.
 */
package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.UserTrackAndroidInjectorActivity;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

/**
 * A project's information: name, description, creator and the number of members.
 */
public class ProjectInfoDetailActivity extends UserTrackAndroidInjectorActivity implements ProjectDetailLoader.Callback {

    /**
     * Stores the id the same way as MyProjectDetailActivity.start.
     */
    public static void start(Activity activity, long projectId) {
        Intent intent = new Intent(activity, ProjectInfoDetailActivity.class);
        intent.putExtra(ProjectDetailLoader.PARAM_PROJECTID, projectId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_project_info_detail);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.project_info_title));
        ProjectDetailLoader.load(this, ProjectDetailLoader.projectIdOf(getIntent()), this);
    }

    @Override
    public void onLoaded(JsonObject project) {
        // Views are only filled while the page is alive, since the reply is asynchronous.
        if (!isActivityAlive()) {
            return;
        }
        ((TextView) findViewById(R.id.tv_project_name)).setText(ProjectDetailLoader.text(project, "projectName"));
        ((TextView) findViewById(R.id.tv_project_desc)).setText(ProjectDetailLoader.text(project, "projectDesc"));
        String creator = ProjectDetailLoader.text(project, "createdBy");
        // The creator field is matched as a user code against the local employee data; without a
        // match the raw code is shown.
        Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, creator);
        ((TextView) findViewById(R.id.tv_project_creator)).setText(employee != null ? employee.getName() : creator);
        ((TextView) findViewById(R.id.tv_project_members)).setText(
                getString(R.string.project_member_count, ProjectDetailLoader.memberCount(project)));
    }

    @Override
    public void onFailed(String message) {
        // A null message falls back to the generic load-failed text.
        if (isActivityAlive()) {
            ToastUtils.show(this, message != null ? message : getString(R.string.project_load_failed));
        }
    }
}
