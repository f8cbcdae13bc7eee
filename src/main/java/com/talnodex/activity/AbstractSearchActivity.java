/*
 * Base search page. The subclass supplies the title, icon, result adapter, history and the search
 * itself, and this class switches one ListView between a history adapter and the result adapter.
 * Each edit of the input calls doSearch with the trimmed text. An empty key resets and shows
 * history; any other key runs search() synchronously on the UI thread. That search then shows
 * either the empty view, for a null result, or passes the map to onSearchResult. Tapping a history
 * row writes it into the input, which triggers the same path.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页: 标题栏, 搜索框和结果列表. 输入为空时显示搜索历史, 输入变化时按关键字搜索;
 * 搜索结果为null表示没有匹配, 显示空提示.
 */
public abstract class AbstractSearchActivity extends UserTrackActivity implements View.OnClickListener {

    protected SearchLayout searchLayout;

    protected BaseAdapter adapter;
    private ArrayAdapter<String> historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On false nothing below runs, so searchLayout and both adapters stay null.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_abstract_search);
        // SearchLayout finds its views by id, so it has to be built after setContentView.
        searchLayout = new SearchLayout(this);
        ((TextView) findViewById(R.id.search_title)).setText(getTitleText());
        ((ImageView) findViewById(R.id.search_icon)).setImageResource(getIconResId());
        findViewById(R.id.search_back).setOnClickListener(this);

        // Created once and reused for every search. On a non-null result doSearch does not notify
        // it, so refreshing it is left to onSearchResult.
        adapter = createAdapter();
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        searchLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击历史记录时以该记录搜索
                if (parent.getAdapter() == historyAdapter) {
                    // Setting the text fires afterTextChanged, so this line alone runs the search;
                    // the cursor is then moved to the end.
                    searchLayout.getInput().setText(historyAdapter.getItem(position));
                    searchLayout.getInput().setSelection(searchLayout.getInput().length());
                }
            }
        });
        searchLayout.getInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty, which resets the page and
                // shows history.
                doSearch(s.toString().trim());
            }
        });
        showSearchHistory();
    }

    private void doSearch(String key) {
        if (TextUtils.isEmpty(key)) {
            onSearchReset();
            showSearchHistory();
            return;
        }
        HashMap<String, List<Map<String, String>>> result = search(key);
        ListView listView = searchLayout.getListView();
        // The adapter is swapped only when history is showing, since setAdapter on every keystroke
        // would reset the list.
        if (listView.getAdapter() != adapter) {
            listView.setAdapter(adapter);
        }
        if (result == null) {
            // The result adapter is still notified, so it redraws whatever onSearchResult last
            // left in it.
            adapter.notifyDataSetChanged();
            searchLayout.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            searchLayout.getEmptyView().setVisibility(View.GONE);
            onSearchResult(result);
        }
    }

    protected void showSearchHistory() {
        // Cleared first so repeated calls don't pile up entries; a null history leaves an empty
        // list, and the empty view is hidden either way.
        historyAdapter.clear();
        List<String> history = getSearchHistory();
        if (history != null) {
            historyAdapter.addAll(history);
        }
        searchLayout.getEmptyView().setVisibility(View.GONE);
        searchLayout.getListView().setAdapter(historyAdapter);
    }

    /**
     * 以输入框当前内容重新搜索
     */
    protected void refreshSearch() {
        // Uses the same trim as the text watcher, so an empty box leads to onSearchReset and the
        // history.
        doSearch(searchLayout.getInput().getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_back) {
            finish();
        }
    }

    /**
     * 搜索框清空时调用
     */
    protected abstract void onSearchReset();

    protected abstract List<String> getSearchHistory();

    /**
     * 按关键字搜索, 没有匹配时返回null
     */
    protected abstract HashMap<String, List<Map<String, String>>> search(String key);

    protected abstract void onSearchResult(HashMap<String, List<Map<String, String>>> result);

    protected abstract BaseAdapter createAdapter();

    protected abstract int getIconResId();

    protected abstract String getTitleText();

    /**
     * 搜索框与结果列表
     */
    public static class SearchLayout {

        private final EditText input;
        private final ListView listView;
        private final TextView emptyView;

        /**
         * Package-private so that only the activity builds it, after its layout is set.
         */
        SearchLayout(AbstractSearchActivity activity) {
            input = (EditText) activity.findViewById(R.id.search_input);
            listView = (ListView) activity.findViewById(R.id.search_list);
            emptyView = (TextView) activity.findViewById(R.id.search_empty);
        }

        public EditText getInput() {
            return input;
        }

        public ListView getListView() {
            return listView;
        }

        public TextView getEmptyView() {
            return emptyView;
        }
    }
}
