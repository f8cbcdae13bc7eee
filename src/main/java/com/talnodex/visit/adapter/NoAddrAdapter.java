/*
 * Plain RecyclerView adapter over a list of VisitCustomer. It inflates item_no_addr_customer rows,
 * fills the name and address texts on bind, and passes row taps to an optional
 * NoAddrItemClickListener with the position and customer. The list is read directly at bind and
 * click time, so it decides what each row and each click refers to.
 */
package com.talnodex.visit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.visit.entity.VisitCustomer;

import java.util.List;

/**
 * The scheduled customers without an address: name (or code) and the address text they have.
 */
public class NoAddrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Kept as given, not copied, so a caller that changes the list must notify the adapter.
     */
    private final List<VisitCustomer> customers;
    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    private NoAddrItemClickListener listener;

    public interface NoAddrItemClickListener {
        void onItemClick(View v, int pos, VisitCustomer customer);
    }

    public NoAddrAdapter(Context context, List<VisitCustomer> customers) {
        this.context = context;
        this.customers = customers;
    }

    public void setOnItemClickListener(NoAddrItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is enough to hold the inflated
        // view.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_no_addr_customer, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final VisitCustomer customer = customers.get(position);
        // An empty or null name falls back to the customer code.
        String name = customer.getCustomerName();
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(name) ? customer.getCustomerCode() : name);
        ((TextView) holder.itemView.findViewById(R.id.tv_address)).setText(customer.getCustomerAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than taken from the bound position, because rows can
                // move after binding. NO_POSITION means the row is being removed or laid out, and
                // the tap is dropped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, pos, customers.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }
}
