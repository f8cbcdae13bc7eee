/*
 * Binds each PaymentRecord to a row that shows the amount, pay time, account with operator, and a
 * status text. isRefund switches some status wording to refund terms. Taps go to the optional
 * ItemClickListener with the bound position and record.
 */
package com.talnodex.commodity.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.commodity.entity.PaymentRecord;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.mgm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The payment records of an order, or the refund records of a return order (isRefund): amount,
 * time, account and operator, and whether each is confirmed.
 */
public class PaymentRecordAdapter extends RecyclerView.Adapter<PaymentRecordAdapter.Holder> {
    private final List<PaymentRecord> records;
    private final boolean isRefund;
    private final ItemClickListener<PaymentRecord> listener;

    public PaymentRecordAdapter(List<PaymentRecord> records, boolean isRefund, ItemClickListener<PaymentRecord> listener) {
        this.records = records;
        this.isRefund = isRefund;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PaymentRecord record = records.get(position);
        // A null amount shows blank; otherwise the masked formatter decides the text.
        holder.amount.setText(record.getAmount() == null ? "" : AmountFormatter.formatAmountMasked(record.getAmount()));
        // Pay time is read as epoch milliseconds and formatted in the device's default time zone;
        // zero or negative shows blank. A new formatter is built on each bind.
        holder.time.setText(record.getPayTime() > 0
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(record.getPayTime())) : "");
        String account = record.getAccountName() == null ? "" : record.getAccountName();
        // Account and operator are joined with two spaces. For example, a null account and
        // operator "X" give "  X", and a null operator shows the account alone.
        holder.account.setText(record.getOperatorName() == null ? account : account + "  " + record.getOperatorName());
        // Status 1 and status 2 each have their own text, and every other value, including 0, uses
        // the pending text. isRefund changes the wording for 1 and for the fallback, but not for
        // 2.
        if (record.getStatus() == 1) {
            holder.status.setText(isRefund ? R.string.yituikuan : R.string.yiqueren);
        } else if (record.getStatus() == 2) {
            holder.status.setText(R.string.yizuofei);
        } else {
            holder.status.setText(isRefund ? R.string.tuikuandaiqueren : R.string.daiqueren);
        }
        // Keeps this bind's position for the click. With no listener the row gets a null handler,
        // which also clears a handler left from a recycled row.
        final int pos = position;
        holder.itemView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(pos, record);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return records == null ? 0 : records.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView amount;
        final TextView time;
        final TextView account;
        final TextView status;

        Holder(View itemView) {
            super(itemView);
            amount = (TextView) itemView.findViewById(R.id.tv_payment_amount);
            time = (TextView) itemView.findViewById(R.id.tv_payment_time);
            account = (TextView) itemView.findViewById(R.id.tv_payment_account);
            status = (TextView) itemView.findViewById(R.id.tv_payment_status);
        }
    }
}
