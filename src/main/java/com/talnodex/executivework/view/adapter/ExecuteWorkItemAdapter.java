/*
 * Shows work templates in a RecyclerView, one row each with icon, name and description, and passes
 * the tapped template to an optional listener. The adapter keeps the caller's list reference, so
 * after the caller changes that list it calls notifyDataChanged to redraw.
 */
package com.talnodex.executivework.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.config.AppConfig;
import com.talnodex.executivework.entity.WorkTemplate;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;

import java.util.List;

/**
 * The execute-work templates, one row each: icon, name, description. A tap hands the template on.
 */
public class ExecuteWorkItemAdapter extends RecyclerView.Adapter<ExecuteWorkItemAdapter.Holder> {

    public interface OnItemClickListener {
        void onClick(WorkTemplate template);
    }

    private final List<WorkTemplate> templates;
    private final Context context;
    /**
     * Optional and read at tap time, so a listener set after rows are bound still receives their
     * taps.
     */
    private OnItemClickListener listener;

    public ExecuteWorkItemAdapter(List<WorkTemplate> templates, Context context) {
        this.templates = templates;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every row, since no per-item change information is given.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_execute_work, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final WorkTemplate template = templates.get(position);
        holder.name.setText(template.getTemplateName());
        holder.desc.setText(template.getTemplateDesc());
        // An empty or null icon sets the default image directly; otherwise the URL is resolved
        // through AppConfig and loaded, with the default image as placeholder until it arrives.
        if (TextUtils.isEmpty(template.getTemplateIcon())) {
            holder.icon.setImageResource(R.drawable.defaultimg);
        } else {
            ImageLoader.with(context).load(AppConfig.resolveUrl(template.getTemplateIcon())).placeholder(R.drawable.defaultimg).into(holder.icon);
        }
        // Set on every bind so a recycled row reports the template of its current position, not
        // the one it was first bound to.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(template);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Must match the list as of the last notify, or the RecyclerView goes out of step with its
        // data.
        return templates.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView desc;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            desc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
