/*
 * Lists customers by name together with the notify phone chosen for each one, with phones kept in
 * a map keyed by customer code. A tap on a row records that customer as selected before calling
 * the listener, so the page can pick a phone and hand it to setSelectedCustomerPhone, which stores
 * it and redraws the list. The selection survives setCustomers, and customers that share a code
 * share a phone.
 */
package com.talnodex.account.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.visit.entity.VisitCustomer2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The customers with the notify phone set for each; a tapped row becomes the selected customer, whose phone
 * the page then sets.
 */
public class CustomerNotifyPhoneAdapter extends RecyclerView.Adapter<CustomerNotifyPhoneAdapter.Holder> {

    public interface OnCustomerClickListener {
        void onCustomerClick(VisitCustomer2 customer);
    }

    private final int layoutRes;
    private final List<VisitCustomer2> customers = new ArrayList<>();
    /** The phone set for each customer code. */
    private final Map<String, String> phones = new HashMap<>();
    /**
     * Null until the first tap on a row; setCustomers leaves it unchanged.
     */
    private VisitCustomer2 selected;
    private OnCustomerClickListener listener;

    public CustomerNotifyPhoneAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setOnCustomerClickListener(OnCustomerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given items into the adapter's own list, so later edits to the caller's list have
     * no effect here; null just empties the list.
     */
    public void setCustomers(List<VisitCustomer2> list) {
        customers.clear();
        if (list != null) {
            customers.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made through it skip notifyDataSetChanged.
     */
    public List<VisitCustomer2> getCustomers() {
        return customers;
    }

    public VisitCustomer2 getSelectedCustomer() {
        return selected;
    }

    /**
     * Does nothing while no row has been tapped; otherwise the phone replaces any earlier one for
     * that code, and the full redraw shows it.
     */
    public void setSelectedCustomerPhone(String phone) {
        if (selected != null) {
            phones.put(selected.getCode(), phone);
            notifyDataSetChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final VisitCustomer2 customer = customers.get(position);
        holder.name.setText(customer.getName());
        // A customer without a stored phone shows an empty text, so a reused row never keeps a
        // previous customer's number.
        String phone = phones.get(customer.getCode());
        holder.phone.setText(phone == null ? "" : phone);
        // The listener is set again on every bind so it always captures the customer currently
        // shown in that row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the callback so the listener can already read getSelectedCustomer.
                selected = customer;
                if (listener != null) {
                    listener.onCustomerClick(customer);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView phone;

        Holder(View itemView) {
            super(itemView);
            // The row layout given to the constructor must contain tv_name and tv_phone; otherwise
            // these stay null and binding fails.
            name = (TextView) itemView.findViewById(R.id.tv_name);
            phone = (TextView) itemView.findViewById(R.id.tv_phone);
        }
    }
}
