/*
 * Holds the items of a work report in static fields that the H5 side and this screen share.
 * setParams records the report type and clears the items when the type changes. The screen turns a
 * copy of the items into editable rows, with one blank row when there are none. OK saves the rows
 * that have a name, replacing the stored items, and back closes the screen without saving. All
 * reads and writes of the static fields lock on the class.
 */
package com.talnodex.visit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.db.entity.WorkReportItem;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作汇报内容: H5 先写入汇报类型(setParams), 用户在此逐项填写名称和内容,
 * H5 再读取填写的各项(getReportItems)和类型(getReportType)。
 */
public class WorkReportContentActivity extends UserTrackActivity {
    /**
     * Static, so the items outlive the activity and stay readable after it closes, until setParams
     * brings a different type.
     */
    private static final List<WorkReportItem> reportItems = new ArrayList<>();
    private static String reportType;

    private LinearLayout itemsLayout;

    public static synchronized void setParams(FilterItem params) {
        String type = params == null ? null : params.getType();
        // TextUtils.equals treats two nulls as equal, so a null type followed by another null
        // keeps the items.
        if (!TextUtils.equals(type, reportType)) {
            reportItems.clear();
        }
        reportType = type;
    }

    public static synchronized List<WorkReportItem> getReportItems() {
        // Returns a copy, so callers cannot change the shared list or iterate it while save
        // replaces it.
        return new ArrayList<>(reportItems);
    }

    public static synchronized String getReportType() {
        return reportType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_work_report_content);
        ((TextView) findViewById(R.id.tv_biz_title)).setText(R.string.gongzuohuibaoneirong);
        itemsLayout = findViewById(R.id.ll_report_items);
        // Rows are built from the snapshot, in saved order, so the user edits the last saved
        // values.
        for (WorkReportItem item : getReportItems()) {
            addRow(item);
        }
        if (itemsLayout.getChildCount() == 0) {
            addRow(null);
        }
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_add_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRow(null);
            }
        });
        findViewById(R.id.tv_biz_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the result is set, so the H5 side reads the new items once it gets
                // RESULT_OK.
                save();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void addRow(WorkReportItem item) {
        // A null item gives a blank row, which is how the add button and the empty start work.
        View row = LayoutInflater.from(this).inflate(R.layout.item_biz_work_report, itemsLayout, false);
        if (item != null) {
            ((EditText) row.findViewById(R.id.et_item_name)).setText(item.getName());
            ((EditText) row.findViewById(R.id.et_item_value)).setText(item.getValue());
        }
        itemsLayout.addView(row);
    }

    /**
     * 名称为空的行不保存
     */
    private void save() {
        // The list is built from the rows outside the lock and then swapped in under the same
        // class lock the static methods use. Row order is kept, and an empty content is still
        // saved when its name is set.
        List<WorkReportItem> items = new ArrayList<>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View row = itemsLayout.getChildAt(i);
            String name = ((EditText) row.findViewById(R.id.et_item_name)).getText().toString().trim();
            String value = ((EditText) row.findViewById(R.id.et_item_value)).getText().toString().trim();
            if (!TextUtils.isEmpty(name)) {
                items.add(new WorkReportItem(name, value));
            }
        }
        synchronized (WorkReportContentActivity.class) {
            reportItems.clear();
            reportItems.addAll(items);
        }
    }
}
