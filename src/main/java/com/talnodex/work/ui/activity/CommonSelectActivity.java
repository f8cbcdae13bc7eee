/*
 * Drives a paged pick list. onCreate wires the views to the abstract hooks and loads the first
 * page. loadPage fetches a page on a pool thread and hands it to the adapter on the UI thread.
 * toggle keeps selectedMap and the checked rows in step. A result from the picked-list screen can
 * replace the picked set wholesale. Subclasses supply the data and the texts, and decide what
 * happens on add, search, confirm and a tap on the count.
 */
package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.work.entity.ProjectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the paged pick lists (customers, projects): a keyword search, the list loaded page by
 * page through {@link #loadFirstPage}/{@link #loadNextPage}, one or several picks kept in
 * {@link #selectedMap} (id to name), the count of picks (tapping it opens the picked list) and a
 * confirm button. Subclasses say what is listed and what confirm returns.
 */
public abstract class CommonSelectActivity extends UserTrackActivity {

    /**
     * The size asked of every page load, and the threshold for showing the "more" row.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * onActivityResult accepts a returned map only for this request code with RESULT_OK.
     */
    protected static final int REQUEST_SELECTED = 1;
    public static final String EXTRA_SELECT_MAP = "select_map";

    /**
     * Picks are keyed by id, so a row listed twice counts once; a HashMap is Serializable, so the
     * map can be sent under EXTRA_SELECT_MAP.
     */
    protected HashMap<Long, String> selectedMap = new HashMap<>();
    protected SelectListAdapter listAdapter;
    protected View listContainer;
    protected View emptyView;

    private TextView addTextView;
    private EditText keywordEdit;
    private TextView selectedTextView;
    private View loadMoreView;

    public abstract String getAddText();

    protected abstract boolean canAdd();

    public abstract String getTitleText();

    public abstract void onAddClick();

    public abstract void onConfirmClick();

    /**
     * The text of the picks' count, with one %d.
     */
    public abstract String getSelectedTextFormat();

    /**
     * Both loaders run on a pool thread from loadPage, so they must not touch views; a null return
     * is treated as an empty page.
     */
    public abstract List<ProjectItem> loadFirstPage(int pageSize);

    public abstract List<ProjectItem> loadNextPage(int pageSize);

    public abstract boolean isSingleSelect();

    public abstract String getSelectHint();

    public abstract void onSelectedClick();

    public abstract void onSearch(String keyword);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the hook returns false, nothing below runs and the view fields stay null.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_common_select);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getTitleText());

        addTextView = (TextView) findViewById(R.id.tv_common_select_add);
        addTextView.setText(getAddText());
        // canAdd is asked only once, here; the add button keeps this visibility unless a subclass
        // changes it through getAddTextView.
        addTextView.setVisibility(canAdd() ? View.VISIBLE : View.GONE);
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick();
            }
        });
        keywordEdit = (EditText) findViewById(R.id.et_common_select_keyword);
        keywordEdit.setHint(getSelectHint());
        findViewById(R.id.btn_common_select_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch(getSearchKeyword());
            }
        });

        listContainer = findViewById(R.id.fl_common_select_list);
        emptyView = findViewById(R.id.tv_common_select_empty);
        ListView listView = (ListView) findViewById(R.id.lv_common_select);
        listAdapter = new SelectListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle((ProjectItem) listAdapter.getItem(position));
            }
        });
        loadMoreView = findViewById(R.id.tv_common_select_more);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(false);
            }
        });

        selectedTextView = (TextView) findViewById(R.id.tv_common_select_selected);
        // Single-pick lists hide the count and the confirm button, because toggle confirms on the
        // first tap.
        selectedTextView.setVisibility(isSingleSelect() ? View.GONE : View.VISIBLE);
        selectedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectedClick();
            }
        });
        View confirm = findViewById(R.id.btn_common_select_confirm);
        confirm.setVisibility(isSingleSelect() ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
        // Shows the count of any picks already in selectedMap, then starts the first page load.
        updateSelectedText();
        loadPage(true);
    }

    public TextView getAddTextView() {
        return addTextView;
    }

    /**
     * The keyword in the search box.
     */
    public String getSearchKeyword() {
        // Trimmed, and empty before the layout is set, so onSearch never gets null from here.
        return keywordEdit == null ? "" : keywordEdit.getText().toString().trim();
    }

    /**
     * Shows or hides the "more" row under the list.
     */
    public void updateLoadMore(boolean hasMore) {
        // Needs the view that onCreate looks up; if it is called before that, or after
        // shouldContinueCreate stopped creation, it throws NullPointerException.
        loadMoreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    private void loadPage(final boolean first) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread; the first flag decides between replacing the list and
                // appending to it.
                final List<ProjectItem> page = first ? loadFirstPage(PAGE_SIZE) : loadNextPage(PAGE_SIZE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the page if the activity is gone when the load returns, so no
                        // views are updated after it finishes.
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (first) {
                            listAdapter.setItems(page);
                        } else {
                            listAdapter.addItems(page);
                        }
                        boolean empty = listAdapter.getCount() == 0;
                        listContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
                        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                        // A full page means more may follow: 20 rows shows the row, while 7 rows
                        // or null hides it. A last page of exactly 20 shows it once more, and the
                        // next load hides it if it returns fewer.
                        updateLoadMore(page != null && page.size() >= PAGE_SIZE);
                    }
                });
            }
        });
    }

    /**
     * A single pick confirms at once; otherwise a tap picks or unpicks the row.
     */
    protected void toggle(ProjectItem item) {
        long id = item.getProjectId();
        // A single pick replaces any earlier one and confirms at once, so no count update or
        // redraw is needed here.
        if (isSingleSelect()) {
            selectedMap.clear();
            selectedMap.put(id, item.getProjectName());
            listAdapter.levelNameMap.put(id, item.getLevelName());
            onConfirmClick();
            return;
        }
        // Unpicking removes the id from selectedMap only; its level name stays in levelNameMap.
        if (selectedMap.containsKey(id)) {
            selectedMap.remove(id);
        } else {
            selectedMap.put(id, item.getProjectName());
            listAdapter.levelNameMap.put(id, item.getLevelName());
        }
        // Redraws so that each row's check mark follows selectedMap, then refreshes the count.
        listAdapter.notifyDataSetChanged();
        updateSelectedText();
    }

    protected void updateSelectedText() {
        // The format gets exactly one argument; e.g. "%d picked" with three picks shows "3
        // picked", while a second %d would throw MissingFormatArgumentException.
        selectedTextView.setText(String.format(getSelectedTextFormat(), selectedMap.size()));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECTED && resultCode == Activity.RESULT_OK && data != null) {
            HashMap<Long, String> map = (HashMap<Long, String>) data.getSerializableExtra(EXTRA_SELECT_MAP);
            // The returned map replaces the picks wholesale, and a missing map clears them all;
            // levelNameMap is not touched.
            selectedMap.clear();
            if (map != null) {
                selectedMap.putAll(map);
            }
            listAdapter.notifyDataSetChanged();
            updateSelectedText();
        }
    }

    /**
     * The list's rows, each checked while it is picked; it also remembers the level name of every
     * picked customer.
     */
    public class SelectListAdapter extends BaseAdapter {

        public final Map<Long, String> levelNameMap = new HashMap<>();
        private final List<ProjectItem> items = new ArrayList<>();

        public void setItems(List<ProjectItem> list) {
            items.clear();
            addItems(list);
        }

        void addItems(List<ProjectItem> list) {
            // A null page adds nothing, but the list is still notified.
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the item ids, the same keys that selectedMap uses.
            return items.get(position).getProjectId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so the layout that isSingleSelect chooses must
            // not change while the list is shown.
            CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(isSingleSelect() ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_multiple_choice, parent, false));
            ProjectItem item = items.get(position);
            String level = item.getLevelName();
            // The level follows the name after two spaces, e.g. name "Acme" with level "A" shows
            // "Acme  A"; with no level, the name shows alone.
            view.setText(TextUtils.isEmpty(level) ? item.getProjectName() : item.getProjectName() + "  " + level);
            // The checked state is read from selectedMap on every bind, so a recycled row never
            // keeps a stale mark.
            view.setChecked(selectedMap.containsKey(item.getProjectId()));
            return view;
        }
    }
}
