/*
 * Adapts a list of CustomerOrderInfo to rows of name and count, and also serves as the list's item
 * click listener. setData replaces the data and addData appends to it, and both refresh the list.
 * onItemClick turns the list position into a data index before calling the listener.
 */
package com.talnodex.purchase_sale_stock.order.page.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.CustomerOrderInfo;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of customers, each with its order count (or refund count when not for orders); a tapped row goes to the
 * item click listener.
 */
public class CustomerCountAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final LayoutInflater inflater;
    /**
     * getView passes the negation of this flag to getOrderCount, so false here asks for the other
     * count.
     */
    private final boolean isOrder;
    private final List<CustomerOrderInfo> data = new ArrayList<>();
    private CustomerCountItemClickListener itemClickListener;

    public CustomerCountAdapter(Context context, boolean isOrder) {
        this.inflater = LayoutInflater.from(context);
        this.isOrder = isOrder;
    }

    public void setItemClickListener(CustomerCountItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears first, so a null list leaves the adapter empty.
     */
    public void setData(List<CustomerOrderInfo> list) {
        data.clear();
        addData(list);
    }

    public void addData(List<CustomerOrderInfo> list) {
        // A null list adds nothing, but the list is still refreshed.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomerOrderInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows are filled again on every call, and their views are looked up by id each
        // time.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_customer_order_count, parent, false);
        CustomerOrderInfo item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_customer_name)).setText(item.getCustomerName());
        ((TextView) view.findViewById(R.id.tv_order_count)).setText(item.getOrderCount(!isOrder));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows; with one header, a tap at position 3 is data index
        // 2, and a tap on the header gives a negative index that the check below drops.
        int index = parent instanceof ListView ? position - ((ListView) parent).getHeaderViewsCount() : position;
        if (itemClickListener != null && index >= 0 && index < data.size()) {
            // The listener receives the row as an OrderItem.
            itemClickListener.onItemClick(index, (OrderItem) data.get(index));
        }
    }

    public interface CustomerCountItemClickListener {
        void onItemClick(int position, OrderItem orderItem);
    }
}
