/*
 * Adapts a list of DailyListItem rows for a ListView, each row showing a log's day and author. A
 * placeholder row shows today's date and a no-log message and is not clickable. A real row opens
 * DailyDetailActivity for its detailId. The row passes on type, template id and employee code,
 * which the detail screen uses to page through neighbouring logs. Those three values come from
 * setters and are read when a row is clicked, so they must be set before the user taps.
 */
package com.talnodex.userdefined.daily.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.daily.DailyDetailActivity;
import com.talnodex.userdefined.daily.entity.DailyListItem;
import com.talnodex.util.NetworkUtil;

import java.util.List;

/**
 * One employee's logs: the day and the author of each, a placeholder row when today's is missing; a row opens
 * the log's detail, which pages through the same list (type, employee, template).
 */
public class DailyEmployeeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so callers change this list and then call notifyDataSetChanged.
     */
    private final List<DailyListItem> items;
    private final int layoutRes;
    /**
     * Passed to the detail screen; stays null unless setType is called.
     */
    private String type;
    private String employeeCode;
    private String templateId;

    public DailyEmployeeAdapter(Context context, List<DailyListItem> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DailyListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the listener set for its previous item, which is why both branches
        // below set it again.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        TextView day = (TextView) view.findViewById(R.id.tv_daily_time);
        TextView name = (TextView) view.findViewById(R.id.tv_daily_name);
        final DailyListItem item = getItem(position);
        // A placeholder has no record, so today's date comes from the clock rather than from the
        // data.
        if (item.isPlaceholder()) {
            day.setText(NetworkUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
            name.setText(R.string.jintianhaimeiyourizhi);
            // Removes the listener a recycled real row may still carry, so the placeholder opens
            // nothing.
            view.setOnClickListener(null);
            return view;
        }
        final TemplateRecord record = item.getTemplateRecord();
        String time;
        // createTime is epoch millis as text; a null or non-numeric value makes parseLong throw
        // NumberFormatException, and the day cell is left empty.
        try {
            time = NetworkUtil.formatTime(Long.parseLong(record.createTime), "yyyy-MM-dd");
        } catch (RuntimeException e) {
            time = "";
        }
        day.setText(time);
        name.setText(record.empName);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DailyDetailActivity.class);
                intent.putExtra("detailId", record.detailId);
                intent.putExtra("type", type);
                intent.putExtra("templateId", templateId);
                intent.putExtra("employeeCode", employeeCode);
                // Tells the detail screen to offer previous/next navigation over the log list
                // given by type, templateId and employeeCode.
                intent.putExtra("isShowNextOrPre", true);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
