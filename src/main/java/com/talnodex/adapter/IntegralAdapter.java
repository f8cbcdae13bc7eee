/*
 * Adapts integral records to list rows, each showing its creation time and points. Records only
 * accumulate: the constructor and each setData call append a page to the one internal list.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.entity.IntegralRecord;
import com.talnodex.mgm.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 积分记录列表: 积分日和获得的积分
 */
public class IntegralAdapter extends BaseAdapter {

    private final Context context;
    private final List<IntegralRecord> records = new ArrayList<IntegralRecord>();
    /**
     * Formats as, for example, 2020-01-31 08:05, with a fixed locale so rows read the same on
     * every device.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public IntegralAdapter(Context context, List<IntegralRecord> records) {
        this.context = context;
        // A null initial list leaves the adapter empty.
        setData(records);
    }

    /**
     * 追加一页记录
     */
    public void setData(List<IntegralRecord> page) {
        // A null page is ignored; records are appended, never replaced or removed.
        if (page != null) {
            records.addAll(page);
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public IntegralRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list has no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_record, parent, false);
        }
        IntegralRecord record = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_integral_date)).setText(dateFormat.format(new Date(record.getCreateon())));
        ((TextView) convertView.findViewById(R.id.tv_integral_value)).setText(context.getString(R.string.core_integral_value, record.getIntegral()));
        return convertView;
    }
}
