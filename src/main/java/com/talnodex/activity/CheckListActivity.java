/*
 * Base for pages that show loaded records as a multiple-choice list. The subclass calls
 * setUpCheckList after setting its layout, then loadInBackground. That runs load on a pooled
 * thread and posts the outcome to the UI thread. On success, show replaces items and the parallel
 * names list that backs the adapter, then sets each row's check from isChecked. Position i in
 * listView, items and names always refers to the same record.
 */
package com.talnodex.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that lists records loaded in the background as a multiple-choice list of names, each
 * checked as {@link #isChecked} says; a failed load goes to {@link #onLoadFailure} on the UI thread.
 */
public abstract class CheckListActivity<T> extends UserTrackActivity {
    /**
     * Kept in the same order as names and the list rows, so a checked position maps straight back
     * to its record.
     */
    protected final List<T> items = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    protected ListView listView;

    protected void setUpCheckList(int listId) {
        // Has to run before a load finishes, since show uses both adapter and listView.
        listView = findViewById(listId);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names);
        listView.setAdapter(adapter);
    }

    /**
     * Called on a pool thread.
     */
    protected abstract void load(DataCallback<List<T>> callback);

    protected abstract String nameOf(T item);

    protected abstract boolean isChecked(T item);

    protected abstract void onLoadFailure(String message);

    protected void loadInBackground() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                load(new DataCallback<List<T>>() {
                    @Override
                    public void onSuccess(final List<T> value) {
                        // load may call back on any thread; both outcomes are posted to the UI
                        // thread because show and onLoadFailure touch views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show(value);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoadFailure(message);
                            }
                        });
                    }
                });
            }
        });
    }

    private void show(List<T> value) {
        // A page that is closing is left untouched.
        if (isFinishing()) {
            return;
        }
        items.clear();
        names.clear();
        // A null result is shown as an empty list.
        if (value != null) {
            items.addAll(value);
        }
        for (T item : items) {
            names.add(nameOf(item));
        }
        // The adapter is notified before rows are checked, so the list already has the new row
        // count when setItemChecked runs.
        adapter.notifyDataSetChanged();
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, isChecked(items.get(i)));
        }
    }
}
