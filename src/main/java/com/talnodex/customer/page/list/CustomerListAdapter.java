/*
 * ArrayAdapter of Customer objects that shows each customer's name in a one-line row. Because the
 * caller's list is the backing store, any change to it needs notifyDataSetChanged.
 */
package com.talnodex.customer.page.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnodex.customer.data.entity.Customer;

import java.util.List;

/**
 * 客户列表: 每行一个客户名称. 直接用传入的列表, 改了列表再 notifyDataSetChanged 即可
 */
public class CustomerListAdapter extends ArrayAdapter<Customer> {

    public CustomerListAdapter(Context context, List<Customer> customers) {
        super(context, android.R.layout.simple_list_item_1, customers);
    }

    public Customer getCustomer(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 has a TextView as its root, so the cast holds. The name replaces the
        // toString text that ArrayAdapter would otherwise show.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getName());
        return row;
    }
}
