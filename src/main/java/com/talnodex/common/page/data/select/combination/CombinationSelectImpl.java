/*
 * Holds the state of a selection page and asks the attached DataSelectFragment to render after
 * each change. Navigation is a path of nodes whose last entry is the level shown; levelRows holds
 * that level's rows, and searchRows, when not null, replaces them. Loads from the tree, search and
 * bar sources come back through MainCallback, which applies each result on the main thread and
 * then renders, so even a result dropped as stale triggers a render. Selection is kept by code, so
 * a code is selected at most once.
 */
package com.talnodex.common.page.data.select.combination;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.select.SelectCallback;
import com.talnodex.common.page.data.select.bar.SelectBarDataSource;
import com.talnodex.common.page.data.select.search.SearchDataSource;
import com.talnodex.common.page.data.select.tree.TreeDataSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A selection page's state. Browsing starts at root; a row with children opens its level, any other
 * row is chosen (toggled when several may be chosen, else chosen and confirmed at once). A search
 * word shows the matching items instead of the level. Codes chosen before start out selected.
 */
public class CombinationSelectImpl implements CombinationSelect.CombinationSelector {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final boolean multiple;
    private final SelectBarDataSource barSource;
    private final SearchDataSource searchSource;
    private final TreeDataSource treeSource;
    private final SelectCallback callback;
    /**
     * Codes to preselect; null or empty skips the bar lookup.
     */
    private final Set<String> initialCodes;
    private final List<DataItem> path = new ArrayList<>();
    /**
     * Keyed by code in the order chosen; getSelected returns a copy in that order.
     */
    private final Map<String, DataItem> selected = new LinkedHashMap<>();
    private List<DataItem> levelRows = new ArrayList<>();
    /**
     * Non-null only while a search word is set; it also blocks going back and opening levels.
     */
    private List<DataItem> searchRows;
    private String searchWord;
    private DataSelectFragment fragment;

    public CombinationSelectImpl(Set<String> selectedCodes, DataItem root, boolean multiple,
                                 SelectBarDataSource barSource, SearchDataSource searchSource,
                                 TreeDataSource treeSource, SelectCallback callback) {
        this.initialCodes = selectedCodes;
        this.multiple = multiple;
        this.barSource = barSource;
        this.searchSource = searchSource;
        this.treeSource = treeSource;
        this.callback = callback;
        path.add(root);
    }

    @Override
    public void attachTo(DataSelectFragment fragment) {
        this.fragment = fragment;
        if (initialCodes != null && !initialCodes.isEmpty()) {
            // Preselected items arrive asynchronously and are merged into selected; a code the
            // user has already chosen is replaced by the loaded item.
            barSource.loadByCodes(initialCodes, new MainCallback() {
                @Override
                void onData(List<DataItem> items) {
                    for (DataItem item : items) {
                        selected.put(item.getCode(), item);
                    }
                }
            });
        }
        // Loads the level at the end of the path, which is root on a fresh page.
        loadLevel(path.get(path.size() - 1));
    }

    private void loadLevel(final DataItem node) {
        treeSource.loadTopLevel(node.getCode(), new MainCallback() {
            @Override
            void onData(List<DataItem> items) {
                // Drops stale results: with path root > A > B and a pending load of B, going back
                // leaves A last, so B's rows are ignored.
                if (path.get(path.size() - 1) == node) {
                    levelRows = items;
                }
            }
        });
    }

    @Override
    public List<DataItem> getRows() {
        return searchRows != null ? searchRows : levelRows;
    }

    @Override
    public List<DataItem> getSelected() {
        return new ArrayList<>(selected.values());
    }

    @Override
    public boolean isSelected(DataItem item) {
        return selected.containsKey(item.getCode());
    }

    @Override
    public boolean canGoBack() {
        return searchRows == null && path.size() > 1;
    }

    @Override
    public void goBack() {
        if (canGoBack()) {
            path.remove(path.size() - 1);
            // Emptied before the reload so the previous level's rows are not shown while the new
            // ones load.
            levelRows = new ArrayList<>();
            loadLevel(path.get(path.size() - 1));
            render();
        }
    }

    @Override
    public void onRowClick(DataItem item) {
        // While searching, rows with children are chosen like leaves instead of being opened.
        if (searchRows == null && item.hasChildren()) {
            path.add(item);
            levelRows = new ArrayList<>();
            loadLevel(item);
            render();
            return;
        }
        if (multiple) {
            // Toggle: remove returns null when the code was not selected, and only then is the
            // item added.
            if (selected.remove(item.getCode()) == null) {
                selected.put(item.getCode(), item);
            }
            render();
        } else {
            // Single choice replaces any earlier pick and confirms at once.
            selected.clear();
            selected.put(item.getCode(), item);
            confirm();
        }
    }

    @Override
    public void search(final String keyword) {
        searchWord = keyword;
        // A null or empty word ends the search at once and shows the current level again.
        if (TextUtils.isEmpty(keyword)) {
            searchRows = null;
            render();
            return;
        }
        searchSource.search(keyword, new MainCallback() {
            @Override
            void onData(List<DataItem> items) {
                // Only the latest word's result is kept: after search("ab") then search("abc"),
                // the "ab" result finds searchWord "abc" and is dropped.
                if (keyword.equals(searchWord)) {
                    searchRows = items;
                }
            }
        });
    }

    @Override
    public void confirm() {
        callback.onSelected(getSelected());
    }

    private void render() {
        if (fragment != null) {
            fragment.render();
        }
    }

    /**
     * Applies a result on the main thread and shows the page again.
     */
    private abstract class MainCallback implements DataCallback<List<DataItem>> {

        abstract void onData(List<DataItem> items);

        @Override
        public void onSuccess(final List<DataItem> data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null result is applied as an empty list, so onData never sees null.
                    onData(data == null ? new ArrayList<DataItem>() : data);
                    render();
                }
            });
        }

        @Override
        public void onFailure(int code, String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed load leaves the state unchanged and only renders again.
                    render();
                }
            });
        }
    }
}
