/*
 * Lists the summary rows in a vertical RecyclerView, using its own adapter over the rows list.
 * setTableInfos replaces or extends that list and redraws every row. Each bind writes the name
 * with its spec, the warehouse with the model code and unit, and four cells that show quantity
 * over cost. TableInfo is filled only through setters and is read here directly.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.SummaryResponse;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the goods in/out summary: each model in each warehouse, with its beginning, in, out
 * and final quantity and cost.
 */
public class GoodsDeliverSummaryTableView extends RecyclerView {
    /**
     * Read by the adapter below. It changes only through setTableInfos, which notifies the adapter
     * after each change.
     */
    private final List<TableInfo> rows = new ArrayList<>();

    public GoodsDeliverSummaryTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An anonymous subclass, because RecyclerView.ViewHolder is abstract. The row's
                // views are looked up again on each bind.
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_goods_deliver_summary, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                TableInfo row = rows.get(position);
                View view = holder.itemView;
                // The spec text follows the name after one space, so "Tea" with spec "500g" gives
                // "Tea 500g". A null spec shows the name alone.
                setText(view, R.id.tv_name, row.commodityName + (row.specText == null ? "" : " " + row.specText));
                // Two spaces separate the warehouse, the model code and the unit.
                setText(view, R.id.tv_warehouse, row.warehouseName + "  " + row.modelCode + "  " + row.unitName);
                setText(view, R.id.tv_begin, cell(row.begin));
                setText(view, R.id.tv_in, cell(row.inStorage));
                setText(view, R.id.tv_out, cell(row.outStorage));
                setText(view, R.id.tv_end, cell(row.end));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
    }

    private static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    /** Quantity over cost, e.g. "96\n144.00"; empty when the row has none. */
    private static String cell(SummaryResponse.Cost cost) {
        if (cost == null) {
            return "";
        }
        // stripTrailingZeros with toPlainString turns num 96.000 into "96" and 1.2E+3 into "1200".
        // Cost is rounded half up to two places, so 144 becomes "144.00" and 143.995 becomes
        // "144.00".
        return cost.getNum().stripTrailingZeros().toPlainString() + "\n"
                + cost.getCost().setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Shows these rows, after the ones shown when append is set. */
    public void setTableInfos(List<TableInfo> infos, boolean append) {
        // When append is false (page 1), earlier rows are dropped, so a reload starts from an
        // empty list.
        if (!append) {
            rows.clear();
        }
        rows.addAll(infos);
        // Redraws the whole list, so appending a page rebinds every row as well.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Row model handed in by the caller. warehouseId and modelId are stored but not shown in the
     * row.
     */
    public static class TableInfo {
        private String modelCode;
        private String commodityName;
        private String warehouseName;
        private long warehouseId;
        private long modelId;
        private String unitName;
        private String specText;
        /**
         * Each Cost may be null, in which case cell shows an empty string.
         */
        private SummaryResponse.Cost begin;
        private SummaryResponse.Cost end;
        private SummaryResponse.Cost inStorage;
        private SummaryResponse.Cost outStorage;

        public void setModelCode(String modelCode) {
            this.modelCode = modelCode;
        }

        public void setCommodityName(String commodityName) {
            this.commodityName = commodityName;
        }

        public void setWarehouseName(String warehouseName) {
            this.warehouseName = warehouseName;
        }

        public void setWarehouseId(long warehouseId) {
            this.warehouseId = warehouseId;
        }

        public void setModelId(long modelId) {
            this.modelId = modelId;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public void setSpecText(String specText) {
            this.specText = specText;
        }

        public void setBegin(SummaryResponse.Cost begin) {
            this.begin = begin;
        }

        public void setEnd(SummaryResponse.Cost end) {
            this.end = end;
        }

        public void setInStorage(SummaryResponse.Cost inStorage) {
            this.inStorage = inStorage;
        }

        public void setOutStorage(SummaryResponse.Cost outStorage) {
            this.outStorage = outStorage;
        }
    }
}
