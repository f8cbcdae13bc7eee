/*
 * Feeds a horizontally scrolling card list of customers, where each card shows a name, a category
 * line and a button that opens that customer's detail page. setItems copies the given list and
 * notifies observers. getCount inflates the count so that positions wrap around the real list, and
 * getView maps each position back with a modulo. Recycled views are reused through a holder stored
 * as the view's tag, and the card width is measured once from the display and cached for later
 * cards.
 */
package com.talnodex.report.map.customer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.deprecated._customer.bean.CustomerItem;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;

import java.util.ArrayList;
import java.util.List;

public class CustomerGalleryAdapter extends BaseAdapter {

    /**
     * Keeps the three text views found in a card, so a recycled view skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView visitView;
    }


    private Context context;
    private LayoutInflater inflater;
    private List<CustomerItem> items;
    /**
     * Zero until the first card is built, then the shorter screen side in pixels, so cards keep
     * one width in either orientation.
     */
    private int cardWidth;//卡片宽度

    public CustomerGalleryAdapter(LayoutInflater inflater, Context context) {
        super();
        this.inflater = inflater;
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen until the next call.
     */
    public void setItems(List<CustomerItem> customerItems) {
        items.clear();
        items.addAll(customerItems);
        notifyDataSetChanged();
    }

    /**
     * With two or more entries the count is size times 10000, so 3 customers give 30000 positions
     * and scrolling seems endless. With 0 or 1 entries the real count is returned, so a single
     * card does not repeat.
     */
    @Override
    public int getCount() {
        // 增加 count - 以呈现循环播放效果
        return items == null ? 0 : (items.size() == 0 || items.size() == 1) ? items.size() : items.size() * 10000;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.customer_gallery_item, null);
            holder = new ViewHolder();
            //设置卡片宽度
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.gallery_item);
            if (cardWidth == 0) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                // On a 1080x1920 screen this gives 1080 whatever the rotation, and the card below
                // then takes 90% of it, 972 px.
                cardWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            }
            layout.setLayoutParams(new LinearLayout.LayoutParams((int) (cardWidth * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));

            holder.titleView = (TextView) view.findViewById(R.id.textview_title);
            holder.subtitleView = (TextView) view.findViewById(R.id.textview_subtitle);
            holder.visitView = (TextView) view.findViewById(R.id.imageview_visit);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Position 7 with 3 customers maps to index 1. The list is never empty here, because
        // getCount returns 0 for an empty list.
        CustomerItem item = items.get(position % items.size());
        holder.titleView.setText(item.name);
        holder.subtitleView.setText(StringResources
                .getString(R.string.fenlei) + ":"
                + item.levelText);
        // A new listener is set on every bind, so a recycled view opens the customer for its
        // current position rather than the one it first showed.
        holder.visitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomerItem item = items.get(position % items.size());
                //跳转至客户详情页面
                CustomerDetailActivity.start(context, item.code);
            }
        });
        return view;
    }
}
