/*
 * Lists the names of a visit's executors, read from the serialized ScheduleEntity in the intent.
 * It reuses the generic choice-list layout with its confirm button hidden. A tap opens that
 * executor's contact card by employee code.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.db.entity.ScheduleExecutor;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ScheduleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The executors of a visit (extra "entity", the visit's ScheduleEntity) opened from the visit
 * detail; a tap opens the colleague's card.
 */
public class VisitDetailChooseEmpActivity extends UserTrackActivity {

    public static final String EXTRA_ENTITY = "entity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_app_choice_list);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.visit_choose_emp_title));
        // The list only shows people, so the shared layout's confirm button is hidden.
        findViewById(R.id.btn_choice_confirm).setVisibility(View.GONE);

        ScheduleEntity entity = (ScheduleEntity) getIntent().getSerializableExtra(EXTRA_ENTITY);
        // A missing entity or executor list gives an empty list, so the page opens empty instead
        // of failing.
        final List<ScheduleExecutor> executors = entity == null || entity.getExecutors() == null
                ? new ArrayList<ScheduleExecutor>() : entity.getExecutors();
        // Names are added in executor order, so a row's position is also its executor's index in
        // executors.
        List<String> names = new ArrayList<>();
        for (ScheduleExecutor executor : executors) {
            names.add(executor.getName());
        }
        ListView listView = (ListView) findViewById(R.id.lv_choice);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes executors directly, the list the adapter's names were built
                // from.
                ContactInfoActivity.start(VisitDetailChooseEmpActivity.this, executors.get(position).getEmpCode());
            }
        });
    }
}
