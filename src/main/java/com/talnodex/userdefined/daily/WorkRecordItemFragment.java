/*
 * Shows the work-record fields of one log under its detail view. refresh() reads the record for
 * the "detailId" argument on a background pool thread, then posts showRecord to the view's UI
 * thread. showRecord rebuilds the list of "key: value" rows, or hides the whole fragment view when
 * there is nothing to show. refresh runs once from onViewCreated and can be called again later.
 */
package com.talnodex.userdefined.daily;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.base.ThreadPools;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.TemplateRecord;

/**
 * 日志详情下方的工作记录: 本地缓存的该日志(参数 detailId)的摘要字段, 每行"字段: 值";
 * 没有时整块隐藏。refresh() 按当前参数重新读取。
 */
public class WorkRecordItemFragment extends Fragment {
    /**
     * Container for the field rows; set in onCreateView and refilled by each showRecord call.
     */
    private LinearLayout itemsLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_record_item, container, false);
        itemsLayout = (LinearLayout) view.findViewById(R.id.ll_work_record_items);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    public void refresh() {
        // The argument is read on the calling thread before the background hop; with no arguments,
        // null is passed to the query.
        final String detailId = getArguments() == null ? null : getArguments().getString("detailId");
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final TemplateRecord record = DailyManager.queryByDetailId(detailId);
                // If the view has been destroyed by the time the query returns, the result is
                // dropped and nothing is posted.
                View view = getView();
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            showRecord(record);
                        }
                    });
                }
            }
        });
    }

    private void showRecord(TemplateRecord record) {
        // Checked again because the posted runnable can run after the view has gone.
        View root = getView();
        if (root == null || itemsLayout == null) {
            return;
        }
        // Cleared first so that repeated refresh calls replace the rows instead of adding
        // duplicates.
        itemsLayout.removeAllViews();
        // Any missing level (record, summary, view, forms) or an empty forms list hides the block,
        // and any old rows are already removed.
        if (record == null || record.summary == null || record.summary.view == null
                || record.summary.view.forms == null || record.summary.view.forms.isEmpty()) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        for (TemplateRecord.TemplateFormField field : record.summary.view.forms) {
            TextView item = (TextView) inflater.inflate(R.layout.item_work_record_field, itemsLayout, false);
            // A null value prints as an empty string, e.g. key "Customer" with value null gives
            // "Customer: ".
            item.setText(field.key + ": " + (field.value == null ? "" : field.value));
            itemsLayout.addView(item);
        }
    }
}
