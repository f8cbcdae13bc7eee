/*
 * Renders HistoryLog entries as a ListView timeline. Each row shows the date and time of the
 * change, the log's name followed by its title, and content with clickable links, beside a dot
 * whose colour is chosen from the log's type code. Rows are recycled through a LogViewHolder kept
 * in the view tag. The adapter starts with an empty list that addItems extends page by page, while
 * setItems swaps in a caller's list by reference. No mutator notifies the view, so callers call
 * notifyDataSetChanged after changing the data.
 */
package com.talnodex.customer.page.history_records;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HistoryLogAdapter extends BaseAdapter {
    /**
     * Must stay non-null, because getCount, getLog and addItems all dereference it.
     */
    private List<HistoryLog> logs = null;
    private LayoutInflater inflater = null;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getLog(position);
    }

    public HistoryLogAdapter(Context c) {
        inflater = LayoutInflater.from(c);
        context = c;
        logs = new ArrayList<>();
    }

    public void setItems(List<HistoryLog> logs) {
        // Keeps the caller's list itself, so later addItems calls append to that list.
        this.logs = logs;
    }

    public void addItems(List<HistoryLog> logs) {
        // Appends in order, so pages loaded one after another show as one continuous timeline.
        this.logs.addAll(logs);
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    public HistoryLog getLog(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while items are appended, not
        // inserted.
        return position;
    }

    /**
     * View.setBackground(Drawable) needs API 16, which is why this method carries the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_customer_history_records, null);
            holder = new LogViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.lineView = convertView.findViewById(R.id.v_line);
            holder.circleView = convertView.findViewById(R.id.v_circle);
            // The layout's own dot drawable is saved before any bind changes it, so the default
            // branch can restore it on a recycled row that showed a coloured dot.
            holder.defaultCircle = holder.circleView.getBackground();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contentText = (ClickableLinksTextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (LogViewHolder) convertView.getTag();
        }

        HistoryLog log = getLog(position);

        // the timeline dot's colour depends on the kind of change
        switch (log.getType()) {
            // The type is matched as a string: "1" and "5" get blue, "2", "6" and "8" green, "3"
            // and "7" red, "4" yellow, and anything else gets the layout's default dot. A switch
            // on a null String throws NullPointerException, so getType must not return null.
            case "1":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_blue));
                StringResources.getString(R.string.chuangjianlekehu);
                break;
            case "3":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_red));
                StringResources.getString(R.string.shanchulekehu);
                break;
            case "2":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
                StringResources.getString(R.string.bianjilekehu);
                break;
            case "4":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_yellow));
                StringResources.getString(R.string.huifulekehu);
                break;
            case "5":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_blue));
                StringResources.getString(R.string.chuangjianlianxiren);
                break;
            case "6":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
                StringResources.getString(R.string.bianjilianxiren);
                break;
            case "7":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_red));
                StringResources.getString(R.string.shanchulianxiren);
                break;
            case "8":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
                StringResources.getString(R.string.bianjikehubiaozhudizhi);
                break;
            default:
                holder.circleView.setBackground(holder.defaultCircle);
        }
        // The current time is the fallback when the timestamp cannot be parsed. BigDecimal accepts
        // plain, decimal and exponent forms, so "1.5E12" becomes 1500000000000, and longValue
        // drops any fractional part.
        long time = DateUtils.now();
        try {
            time = new BigDecimal(log.getTimestamp()).longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both labels come from the same value, so time and date describe one instant.
        holder.timeText.setText(DateUtils.formatTime(time));
        holder.dateText.setText(DateUtils.formatDate(time));

        // Name and title are joined with no separator, and by string concatenation a null part
        // shows as the text "null".
        holder.nameText.setText(log.getName() + log.getTitle());
        holder.contentText.setText(log.getContent());
        holder.contentText.setTextWithLinks(log.getContent(), 7, false);
        return convertView;
    }

    class LogViewHolder {
        TextView dateText;
        TextView timeText;
        View lineView;
        View circleView;
        Drawable defaultCircle;
        TextView nameText;
        ClickableLinksTextView contentText;
    }
}
