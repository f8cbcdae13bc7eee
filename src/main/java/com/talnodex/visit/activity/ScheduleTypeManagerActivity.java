package com.talnodex.visit.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.visit.schedule.ScheduleConfigSync;

import org.json.JSONArray;

/**
 * Schedule types screen, opened from schedule settings: lists the schedule types (the same codes
 * as the schedule type filter) and, on a tap, fetches that type's schedule config and shows how
 * many columns it has and whether other templates are allowed. Fetching type 1 also refreshes the
 * local schedule preferences, as every sync of that type does.
 */
public class ScheduleTypeManagerActivity extends BaseActivity implements View.OnClickListener {
    private static final int[] TYPE_CODES = {1, 5, 2, 3, 4};
    private static final int[] TYPE_NAMES = {R.string.baifang, R.string.xianlubaifang, R.string.renwu, R.string.huiyi, R.string.peixun};

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_schedule_type_manager);
        TextView topTitleName = (TextView) findViewById(R.id.top_activity_name);
        topTitleName.setText(StringResources.getString(R.string.richengleixing));
        TextView topLeft = (TextView) findViewById(R.id.top_left_text);
        topLeft.setOnClickListener(this);
        TextView topRight = (TextView) findViewById(R.id.top_right_text);
        // This screen has no right-hand title action.
        topRight.setVisibility(View.GONE);

        final String[] names = new String[TYPE_NAMES.length];
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            names[i] = StringResources.getString(TYPE_NAMES[i]);
        }
        ListView typeList = (ListView) findViewById(R.id.schedule_type_list);
        typeList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showTypeConfig(TYPE_CODES[position], names[position]);
            }
        });
    }

    /**
     * The sync does not call back on an unsuccessful result, so the progress dialog stays
     * cancelable.
     */
    private void showTypeConfig(int type, final String name) {
        showProgress();
        ScheduleConfigSync.syncConfig(type, null, new ScheduleConfigSync.ColumnsCallback() {
            @Override
            public void onColumnsLoaded(final JSONArray columns, JSONArray reportFactors, String statement, final boolean allowOtherTemplate) {
                // the sync answers on a pool thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showColumns(name, columns, allowOtherTemplate);
                    }
                });
            }
        });
    }

    private void showColumns(String name, JSONArray columns, boolean allowOtherTemplate) {
        dismissProgress();
        if (isFinishing()) {
            return;
        }
        if (columns == null) {
            ToastUtils.showToast(ScheduleTypeManagerActivity.this, R.string.net_error);
            return;
        }
        String message = getString(R.string.richengleixing_lanweishu, columns.length()) + "\n"
                + getString(allowOtherTemplate ? R.string.richengleixing_yunxuqitamoban : R.string.richengleixing_buyunxuqitamoban);
        LoadingDialog.with(ScheduleTypeManagerActivity.this).showAlert(name, message, getString(R.string.queding), (LoadingDialog.DialogCallback) null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_left_text) {
            finish();
        }
    }
}
