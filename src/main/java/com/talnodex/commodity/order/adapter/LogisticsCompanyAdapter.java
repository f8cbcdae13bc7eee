/*
 * Backs a ListView of logistics companies grouped by letter, with a header on the first item of
 * each group. getView reuses rows through a tag holder and asks getSectionForPosition for the
 * item's first char. It then compares the position with getPositionForSection to choose between
 * showing the catalog header and the top divider. Each row's check icon follows the item's
 * isCheck. The list is held by reference and read directly, so it must not be null.
 */
package com.talnodex.commodity.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talnodex.commodity.entity.CommodityItem;
import com.talnodex.config.AppConfig2;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;

import java.util.List;

/**
 * 物流公司adapter
 */
public class LogisticsCompanyAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<CommodityItem> items = null;

    public LogisticsCompanyAdapter(Context context, List<CommodityItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and stored as the view's tag, so recycled
        // rows skip findViewById.
        LogisticsViewHolder viewHolder = null;
        final CommodityItem mContent = items.get(position);

        if (convertView == null) {
            viewHolder = new LogisticsViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_logistics_company, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.logistics_tv);
            viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.divider = convertView.findViewById(R.id.top_divider);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.logistics_cb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LogisticsViewHolder) convertView.getTag();
        }

        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example with items A, A, B: position 1 gets section 'A', getPositionForSection
            // returns 0, so it shows the divider; position 2 gets 'B', which first matches at 2,
            // so it shows a header.
            viewHolder.catalog.setVisibility(View.VISIBLE);
            // 首个字母串
            String sortLetter = TextUtils.isEmpty(mContent.getSortLetter()) ? AppConfig2.DEFAULT_SECTION
                    : mContent.getSortLetter();
            // An empty sort letter falls back to AppConfig2.DEFAULT_SECTION as the header text.
            viewHolder.catalog.setText(sortLetter);
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        viewHolder.title.setText(mContent.getValue());
        // Only the selected state is set; the icon's drawable decides how checked looks.
        viewHolder.checkIcon.setSelected(items.get(position).isCheck());
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first char as an int. If reading the item throws, the error is logged and 0
        // ('\0') is returned, which getPositionForSection then scans for.
        char firstChar = '\0';

        try {
            firstChar = items.get(position).getFirstChar();
        } catch (Exception e) {
            Logger.error("imcontact_adapter", Log.getStackTraceString(e));
        }
        return firstChar;
    }

    /**
     * Linear scan from the start, run once per getView. It matches on the first char, or else on
     * the first char of the sort letter; an item with an empty sort letter matches on the first char only.
     * Returns -1 when nothing matches.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            CommodityItem item = items.get(i);
            char firstChar = item.getFirstChar();
            if (firstChar == section) {
                return i;
            } else if (!TextUtils.isEmpty(item.getSortLetter())) {
                char c = item.getSortLetter().charAt(0);
                if (section == c) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section array is exposed; only the position and section mapping above is used.
        return null;
    }

    static final class LogisticsViewHolder {

        TextView catalog;

        View divider;

        TextView title;

        ImageView checkIcon;
    }
}
