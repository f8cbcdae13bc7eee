/*
 * Adapts templates to list rows showing each template's name and, for the default one, a marker.
 * The list can be replaced or extended through updateData, which refreshes the view.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.db.entity.Template;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板列表
 */
public class TemplateAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Public and shared with the caller: a list passed to the constructor is used directly, not
     * copied.
     */
    public List<Template> templates;

    public TemplateAdapter(Context context, List<Template> templates) {
        this.context = context;
        // A null list is swapped for an empty one so that getCount and updateData can work on it.
        this.templates = templates == null ? new ArrayList<Template>() : templates;
    }

    /**
     * isAppend false clears the list first; for example, 3 templates plus updateData(two, false)
     * leaves 2, and with true leaves 5.
     */
    public void updateData(List<Template> data, boolean isAppend) {
        if (!isAppend) {
            templates.clear();
        }
        // Null data adds nothing, but the list is still cleared when not appending and the view is
        // refreshed.
        if (data != null) {
            templates.addAll(data);
        }
        notifyDataSetChanged();
    }

    public Template getTemplate(int position) {
        return templates.get(position);
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return getTemplate(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_template, parent, false);
        }
        Template template = getTemplate(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_template_name);
        nameView.setText(template.getTemplateName());
        View defaultView = convertView.findViewById(R.id.tv_template_default);
        // isDefault is boxed, so null is checked before comparing; only the value 1 shows the
        // default marker.
        defaultView.setVisibility(template.getIsDefault() != null && template.getIsDefault() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
