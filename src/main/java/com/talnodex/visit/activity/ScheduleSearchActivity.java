/*
 * Runs a schedule search when the keyboard's search or done action fires, and shows the matches in
 * a ScheduleListFragment placed in the container. Each search swaps in a new fragment in place of
 * the previous one. An empty keyword leaves the current results on screen.
 */
package com.talnodex.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.activity.UserTrackAndroidInjectorActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.fragment.ScheduleListFragment;

/**
 * 按关键字搜索日程, 结果列在 ScheduleListFragment 中
 */
public class ScheduleSearchActivity extends UserTrackAndroidInjectorActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ScheduleSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shouldContinueCreate returns false, onCreate stops before the layout is set, so
        // none of the views or listeners below exist.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_schedule_search);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only these two actions are consumed. Returning false for any other action leaves
                // it to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    // Trimming turns a keyword made only of spaces into an empty string, which
                    // search then drops.
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // replace, not add, so each search discards the previous list fragment instead of stacking
        // a new one over it. The first argument is null and the keyword is passed second.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_schedule_container, ScheduleListFragment.newInstance(null, keyword))
                .commit();
    }
}
