package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one record searched by keyword on the server for an H5 form: a list of names under a search
 * box (layout activity_net_data_list_select); the picked record's "code" and "name" come back with
 * the subclass's result code. The first search has an empty keyword.
 */
public abstract class KeywordListSelectActivity<T> extends UserTrackActivity {

    private final List<T> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_net_data_list_select);
        initTitleBar((TitleBarView) findViewById(R.id.title_bar));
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
                T item = items.get(position);
                Intent data = new Intent();
                data.putExtra("code", codeOf(item));
                data.putExtra("name", nameOf(item));
                setResult(resultCode(), data);
                finish();
            }
        });
        search("");
    }

    protected abstract void initTitleBar(TitleBarView titleBar);

    /**
     * Searches the server and hands the found records (null on a failure) to {@link #show}.
     */
    protected abstract void search(String keyword);

    protected abstract String codeOf(T item);

    protected abstract String nameOf(T item);

    protected abstract int resultCode();

    protected void show(List<T> list) {
        if (!isActivityAlive()) {
            return;
        }
        items.clear();
        adapter.clear();
        if (list != null) {
            items.addAll(list);
            for (T item : list) {
                adapter.add(nameOf(item));
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
