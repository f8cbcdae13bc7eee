/*
 * Shows the entries of an id-to-name map passed in "select_map" as a checked multiple-choice list,
 * lets the user uncheck entries, and returns the checked ones. onCreate copies the map and splits
 * it into the parallel lists ids and names, so row i of the ListView always stands for ids.get(i).
 * Both the click listener and the confirm button read the ListView's checked state through those
 * positions. updateCount keeps the optional count line in step after every tap.
 */
package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The picks of a pick list ("select_map", id to name), each of which can be unpicked; the count
 * is shown with "selected_hint" (one %d) and the title is "activity_name". Confirm returns the
 * remaining picks as "select_map" with RESULT_OK.
 */
public class CommonSelectedActivity extends UserTrackActivity {

    /**
     * Optional title; when empty or absent, common_selected_title is used.
     */
    public static final String EXTRA_TITLE = "activity_name";
    /**
     * Optional format string holding one %d for the checked count; without it the count line is
     * never updated.
     */
    public static final String EXTRA_SELECTED_HINT = "selected_hint";

    /**
     * Keys in the map's iteration order, filled in the same loop as the adapter's names so list
     * positions line up with ids.
     */
    private final List<Long> ids = new ArrayList<>();
    private HashMap<Long, String> selectedMap;
    private ListView listView;
    private TextView countText;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_app_choice_list);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.common_selected_title) : title);

        // The map is read under CommonSelectActivity's key, so it can be handed on unchanged from
        // that picker.
        HashMap<Long, String> given = (HashMap<Long, String>) getIntent().getSerializableExtra(CommonSelectActivity.EXTRA_SELECT_MAP);
        // A shallow copy, or an empty map when the extra is absent; the confirm handler reads
        // names back from it.
        selectedMap = given == null ? new HashMap<Long, String>() : new HashMap<>(given);
        List<String> names = new ArrayList<>();
        for (Map.Entry<Long, String> entry : selectedMap.entrySet()) {
            ids.add(entry.getKey());
            names.add(entry.getValue());
        }
        countText = (TextView) findViewById(R.id.tv_choice_hint);
        listView = (ListView) findViewById(R.id.lv_choice);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Every entry starts checked, because the list shows what has already been picked.
        for (int i = 0; i < ids.size(); i++) {
            listView.setItemChecked(i, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the ListView toggles the row's check before this
                // listener runs, so the recount sees the new state.
                updateCount();
            }
        });
        findViewById(R.id.btn_choice_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<Long, String> result = new HashMap<>();
                // Only checked positions are returned. For example, with ids [7, 9, 12] and row 1
                // unchecked, the result holds 7 and 12 with their original names.
                for (int i = 0; i < ids.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        result.put(ids.get(i), selectedMap.get(ids.get(i)));
                    }
                }
                Intent data = new Intent();
                data.putExtra(CommonSelectActivity.EXTRA_SELECT_MAP, result);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        updateCount();
    }

    private void updateCount() {
        String hint = getIntent().getStringExtra(EXTRA_SELECTED_HINT);
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        int count = 0;
        // Counts checked rows; with 5 entries and 2 unchecked, a hint such as "%d selected" shows
        // "3 selected".
        for (int i = 0; i < ids.size(); i++) {
            if (listView.isItemChecked(i)) {
                count++;
            }
        }
        countText.setVisibility(View.VISIBLE);
        countText.setText(String.format(hint, count));
    }
}
