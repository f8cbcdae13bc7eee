/*
 * Shows BatchApproveItem rows from a list it shares with its caller, so changes to that list and
 * its checked flags appear on the next redraw. Both row types use the same layout. A tap flips the
 * tapped row's flag; for the select-all row it sets every row, itself included, to the new value.
 * After an approval row's tap the select-all row is recomputed, then the whole list redraws.
 */
package com.talnodex.userdefined.approve.batch.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.approve.batch.model.BatchApproveItem;

import java.util.List;

/**
 * The batch approval rows: the select-all row, which checks or clears every approval, then each approval
 * with its applicant and template, checked by a tap.
 */
public class BatchApproveAdapter extends RecyclerView.Adapter<BatchApproveAdapter.Holder> {
    private final Context context;
    private final List<BatchApproveItem> items;

    public BatchApproveAdapter(Context context, List<BatchApproveItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the select-all row; the type also keeps the two kinds in separate recycling
        // pools, though the layout is the same.
        return items.get(position).getType();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_batch_approve, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final BatchApproveItem item = items.get(position);
        holder.check.setChecked(item.isChecked());
        if (item.getType() == 1) {
            holder.name.setText(R.string.quanxuan);
            holder.title.setText("");
        } else {
            TemplateRecord record = item.getTemplateRecord();
            holder.name.setText(record.empName);
            // The template name shows only when both the summary and its template are present;
            // otherwise the title is blank.
            holder.title.setText(record.summary != null && record.summary.template != null ? record.summary.template.getTemplateName() : "");
        }
        // The listener is replaced on every bind, so a recycled row acts on its newly bound item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !item.isChecked();
                if (item.getType() == 1) {
                    for (BatchApproveItem each : items) {
                        each.setChecked(checked);
                    }
                } else {
                    item.setChecked(checked);
                    syncSelectAll();
                }
                // Every row is redrawn because one tap can change both the tapped row and the
                // select-all row.
                notifyDataSetChanged();
            }
        });
    }

    /** The select-all row is checked while every approval is. */
    private void syncSelectAll() {
        // Example: with three approvals, two checked, checking the third leaves all true and the
        // select-all row becomes checked; with no approvals all stays true.
        boolean all = true;
        BatchApproveItem selectAll = null;
        for (BatchApproveItem each : items) {
            if (each.getType() == 1) {
                selectAll = each;
            } else if (!each.isChecked()) {
                all = false;
            }
        }
        if (selectAll != null) {
            selectAll.setChecked(all);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            check = (CheckBox) itemView.findViewById(R.id.cb_check);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
