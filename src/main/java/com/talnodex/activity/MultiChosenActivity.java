/*
 * Shows a list of options as check boxes or radio buttons and returns the checked ones. onCreate
 * reads the options from the intent, builds parallel label and checked lists, and hands them to
 * showChoices. showChoices sets up the ListView and calls returnChecked once the pick ends.
 * returnChecked reads the check state back from the ListView by position, so item i must stay at
 * row i.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.MultiSelectParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one or several of the options given as "source" (SelectItems, checked ones preselected).
 * "multiple" is "1" for several; a single pick returns at once, several return on confirm. The
 * checked options come back as "result" with RESULT_OK.
 */
public class MultiChosenActivity extends UserTrackActivity {

    public static final String EXTRA_MULTIPLE = "multiple";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_TITLE = "title";
    public static final String RESULT_ITEMS = "result";

    private ArrayList<MultiSelectParam.SelectItem> items;
    private ListView listView;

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
        titleBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.multi_chosen_title) : title);

        // A missing source gives an empty list, so the page opens with no rows instead of failing.
        items = (ArrayList<MultiSelectParam.SelectItem>) getIntent().getSerializableExtra(EXTRA_SOURCE);
        if (items == null) {
            items = new ArrayList<>();
        }
        // Any value other than the string "1", including a missing extra, means single choice.
        final boolean multiple = "1".equals(getIntent().getStringExtra(EXTRA_MULTIPLE));
        List<String> labels = new ArrayList<>();
        for (MultiSelectParam.SelectItem item : items) {
            labels.add(item.getValue());
        }
        List<Boolean> checked = new ArrayList<>();
        for (MultiSelectParam.SelectItem item : items) {
            checked.add(item.isChecked());
        }
        listView = showChoices(this, labels, checked, multiple, new Runnable() {
            @Override
            public void run() {
                returnChecked();
            }
        });
    }

    /**
     * Fills the choice list of activity_app_choice_list, one row a label, the checked rows
     * preselected: a single pick ends at once, several end on confirm; done runs then.
     */
    static ListView showChoices(Activity activity, List<String> labels, List<Boolean> checked, boolean multiple,
                                final Runnable done) {
        ListView listView = (ListView) activity.findViewById(R.id.lv_choice);
        listView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, labels));
        // Rows are checked by index. In single mode the ListView keeps one checked row, so if
        // several items arrive preselected only the last of them stays checked.
        for (int i = 0; i < checked.size(); i++) {
            listView.setItemChecked(i, checked.get(i));
        }
        View confirm = activity.findViewById(R.id.btn_choice_confirm);
        if (multiple) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    done.run();
                }
            });
        } else {
            // In single mode the confirm button is hidden. The ListView updates the check state
            // before calling the click listener, so a tap both checks the row and finishes the
            // page.
            confirm.setVisibility(View.GONE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    done.run();
                }
            });
        }
        return listView;
    }

    private void returnChecked() {
        ArrayList<MultiSelectParam.SelectItem> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            MultiSelectParam.SelectItem item = items.get(i);
            // The check state is written back into each item, so the returned items carry it;
            // unchecked items are left out of the result.
            item.setChecked(listView.isItemChecked(i));
            if (item.isChecked()) {
                result.add(item);
            }
        }
        Intent data = new Intent();
        data.putExtra(RESULT_ITEMS, result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
