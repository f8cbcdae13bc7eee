package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one project for an H5 form, searched by keyword on the server; the project's "code" (its
 * id) and "name" come back with RESULT_OK.
 */
public class SelectSingleProjectActivity extends UserTrackActivity {

    private final List<ProjectOnlineBean> projects = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_net_data_list_select);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.select_single_project_title));
        final EditText keywordEdit = (EditText) findViewById(R.id.et_net_data_keyword);
        findViewById(R.id.btn_net_data_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywordEdit.getText().toString().trim());
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_net_data_empty);
        ListView listView = (ListView) findViewById(R.id.lv_net_data);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProjectOnlineBean project = projects.get(position);
                Intent data = new Intent();
                data.putExtra("code", project.getId());
                data.putExtra("name", project.getName());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        search("");
    }

    private void search(String keyword) {
        new OnlineSelectProjectRepoImpl().loadProjects(keyword, 1, new DataCallback<List<ProjectOnlineBean>>() {
            @Override
            public void onSuccess(List<ProjectOnlineBean> data) {
                show(data);
            }

            @Override
            public void onError(int code, String message) {
                show(null);
            }
        });
    }

    void show(List<ProjectOnlineBean> list) {
        if (!isActivityAlive()) {
            return;
        }
        projects.clear();
        adapter.clear();
        if (list != null) {
            projects.addAll(list);
            for (ProjectOnlineBean project : list) {
                adapter.add(project.getName());
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(projects.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
