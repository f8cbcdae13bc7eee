/*
 * Shows one inventory-count record in a list row: the warehouse name, the count time, the name of
 * the employee who created it and a formatted pair of commodity-kind counts. The click listener
 * can be set at any time; each bind attaches a row click that reports the current position and
 * record.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.inventory;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity.InventoryRecord;
import com.talnodex.util.DateUtils;

public class InventoryListViewHolder extends ItemViewHolder {

    /**
     * Fields are bound in the constructor, so bind can use them every time the row is reused.
     */
    InventoryListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @BindView(R.id.cl_root)
    ConstraintLayout clRoot;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_warehouse_from)
    TextView tv_warehouse_from;
    @BindView(R.id.tv_warehouse_to)
    TextView tv_warehouse_to;

    private ItemClickListener<InventoryRecord> itemClickListener;

    @Override
    protected void bind(DataItem dataItem, final int position) {
        // Assumes every DataItem in this list carries an InventoryRecord as its raw object; a
        // different raw type fails this cast.
        final InventoryRecord record = (InventoryRecord) dataItem.getRaw();
        tvName.setText(record.getWarehouseName());
        tvStatus.setText(DateUtils.formatDateTime(record.getInventoryOn()));
        String createdBy = record.getCreatedBy();
        // The creator's user code is resolved to a name through EmployeeManager. When no employee
        // is found, a placeholder string is shown instead of a name.
        Employee emp = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, createdBy);
        String empName = emp == null ? StringResources.getString(R.string.wu) : emp.getName();
        tv_warehouse_from.setText(StringResources.getString(R.string.pandianrenyuan) + '：' + empName);
        // The format string takes the out-kind count first and the in-kind count second.
        String devInfo = String.format(StringResources.getString(R.string.pandianshangpinzhonglei_desc), record.getStorageOutCommodityKind(), record.getStorageInCommodityKind());
        tv_warehouse_to.setText(devInfo);
        // The click handler is replaced on every bind, so it always reports the position and
        // record of the latest bind. Because the listener is checked when the click happens, a
        // listener set after binding still receives it.
        clRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( itemClickListener != null ) {
                    itemClickListener.onItemClick(position, record);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener<InventoryRecord> listener) {
        this.itemClickListener = listener;
    }
}
