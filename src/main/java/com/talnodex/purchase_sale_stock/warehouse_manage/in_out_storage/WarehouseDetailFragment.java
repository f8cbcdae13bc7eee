/*
 * Shows one stock transfer once both its view and its data exist. The activity may hand over the
 * transfer before or after the view is created, so setTransfer and onViewCreated each call show,
 * and whichever comes second fills the fields.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.WarehouseTransfer;
import com.talnodex.util.DateFormatUtils;

/**
 * The body of the stock transfer detail: number, the two warehouses, state, times and manager of
 * the transfer that {@link WarehouseTransferDetailActivity} loads.
 */
public class WarehouseDetailFragment extends Fragment {
    private WarehouseTransfer transfer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_warehouse_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        show();
    }

    public void setTransfer(WarehouseTransfer transfer) {
        this.transfer = transfer;
        show();
    }

    private void show() {
        View view = getView();
        // Either the view or the transfer may still be missing on the first of the two calls, and
        // returning here leaves the work to the second call.
        if (view == null || transfer == null) {
            return;
        }
        setText(view, R.id.tv_serial_num, transfer.getSerialNum());
        setText(view, R.id.tv_warehouse_from, transfer.getFromWarehouseName());
        setText(view, R.id.tv_warehouse_to, transfer.getToWarehouseName());
        int[] states = {R.string.transfer_state_waiting, R.string.transfer_state_received, R.string.transfer_state_cancelled};
        // States 1, 2 and 3 index the array at 0, 1 and 2 (waiting, received, cancelled). Any
        // other value, including the default 0, shows an empty text instead of indexing out of
        // range.
        setText(view, R.id.tv_state, transfer.getState() >= 1 && transfer.getState() <= 3 ? StringResources.getString(states[transfer.getState() - 1]) : "");
        // The outbound time always shows, and the inbound time is added after an arrow only when
        // it is above 0, so a transfer still waiting shows just one time.
        setText(view, R.id.tv_time, DateFormatUtils.format(transfer.getOutTime(), "yyyy-MM-dd HH:mm")
                + (transfer.getInTime() > 0 ? " → " + DateFormatUtils.format(transfer.getInTime(), "yyyy-MM-dd HH:mm") : ""));
        setText(view, R.id.tv_name, transfer.getManagerName());
        setText(view, R.id.tv_remark, StringResources.getString(R.string.beizhu_) + (transfer.getRemark() == null ? "" : transfer.getRemark()));
    }

    private static void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
