/*
 * Shows a searchable, endlessly scrolling list of CRM projects and returns the tapped one. Typing
 * runs a new search through ProjectSelectPresenter, and scrolling to the bottom asks it for the
 * next page. The presenter answers through showProjects and showError, which post their work to
 * the UI thread. A tap puts the bean under item in the result Intent and finishes.
 */
package com.talnodex.hqcrm.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.activity.UserTrackAndroidInjectorActivity;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.hqcrm.presenter.ProjectSelectPresenter;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 在线选择CRM项目。extras：title 标题，multiselect 是否多选（暂只支持单选），datatype 数据类型（1为项目）。
 * 选中后以"item"返回ProjectOnlineBean。
 */
public class OnlineSelectActivity extends UserTrackAndroidInjectorActivity implements ProjectSelectPresenter.ProjectSelectView {

    /**
     * Injected when a binding exists; otherwise onCreate builds one, so the presenter is not null
     * after onCreate.
     */
    @Inject
    @Nullable
    ProjectSelectPresenter presenter;

    private ArrayAdapter<ProjectOnlineBean> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_select);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (presenter == null) {
            presenter = new ProjectSelectPresenter();
        }
        // Attached before the first search so the first page reaches this view; onDestroy detaches
        // it.
        presenter.attachView(this);

        emptyView = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.list_view);
        // simple_list_item_2 has two text lines: the project name goes in the first, the customer
        // name in the second.
        adapter = new ArrayAdapter<ProjectOnlineBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The default getView filled text1 from toString; both lines are then overwritten
                // with the bean's fields.
                ProjectOnlineBean bean = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(bean.getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(bean.getCustomerName());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // ProjectOnlineBean is Parcelable, so it can travel in the result Intent.
                data.putExtra("item", adapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback while the last row is visible. loadMore ignores
                // calls while a page is loading or after the last page, so repeated calls then
                // send no request.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    presenter.loadMore();
                }
            }
        });

        EditText searchView = (EditText) findViewById(R.id.et_search);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change starts a new search from page 1; the presenter drops replies
                // for older keywords.
                presenter.search(s.toString().trim());
            }
        });
        // The empty keyword loads the first page before the user types.
        presenter.search("");
    }

    @Override
    protected void onDestroy() {
        // After detaching, later presenter replies skip the view instead of reaching a destroyed
        // activity.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showProjects(List<ProjectOnlineBean> projects) {
        // the presenter hears the server on a pool thread
        final List<ProjectOnlineBean> shown = new ArrayList<>(projects);
        // The posted block uses the copy taken above, so later appends by the presenter to its own
        // list cannot change what this update shows.
        runOnUiThread(() -> {
            adapter.clear();
            adapter.addAll(shown);
            // The empty view appears only when the whole accumulated list is empty.
            emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void showError(String message) {
        // A null or empty message falls back to the wangluozanbukeyong string resource.
        runOnUiThread(() -> Toast.makeText(this, TextUtils.isEmpty(message) ? getString(R.string.wangluozanbukeyong) : message,
                Toast.LENGTH_SHORT).show());
    }
}
