/*
 * Turns send/receive summary responses into the values the list screens draw. createCostInfos
 * wraps one summary block in a CostInfos whose four getters each build a cost tile from the
 * block's matching amount, a unit suffix, a label and a color, and format every amount the same
 * way. buildTableInfos walks the current page's items and, through buildTableRows and toTableInfo,
 * yields one table row per item with its spec text attached. buildSpecText and buildSpecTags
 * render an item's spec list as a plain string or as bracketed tags. Every method is static and no
 * state is kept between calls.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.talnodex.StringResources;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.DetailResponse;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.SpecItem;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.SummaryResponse;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.widget.GoodsCostItemView;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.widget.GoodsDeliverSummaryTableView;
import com.talnodex.util.NumberUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SummaryHelper {

    /**
     * The block and inWan are captured by the returned object and read each time a getter runs.
     * inWan also decides whether each tile gets the wan unit string or an empty suffix, so the
     * suffix and the scaling in formatCost always agree.
     */
    public static CostInfos createCostInfos(final SummaryResponse.SummaryBlock block, final boolean inWan) {
        return new CostInfos() {
            @Override
            public GoodsCostItemView.Info beginningInfo() {
                return GoodsCostItemView.Info.create(formatCost(block.getBeginningCost()),
                        inWan ? StringResources.getString(R.string.wan) : "",
                        StringResources.getString(R.string.qichuchengbenwuyuan),
                        Color.parseColor("#ff726b"));
            }

            @Override
            public GoodsCostItemView.Info inStorageInfo() {
                return GoodsCostItemView.Info.create(formatCost(block.getInStorageCost()),
                        inWan ? StringResources.getString(R.string.wan) : "",
                        StringResources.getString(R.string.rukuchengbenwuyuan),
                        Color.parseColor("#4acdff"));
            }

            @Override
            public GoodsCostItemView.Info outStorageInfo() {
                return GoodsCostItemView.Info.create(formatCost(block.getOutStorageCost()),
                        inWan ? StringResources.getString(R.string.wan) : "",
                        StringResources.getString(R.string.chukuchengbenwuyuan),
                        Color.parseColor("#ffcd00"));
            }

            @Override
            public GoodsCostItemView.Info finalInfo() {
                return GoodsCostItemView.Info.create(formatCost(block.getFinalCost()),
                        inWan ? StringResources.getString(R.string.wan) : "",
                        StringResources.getString(R.string.qimochengbenwuyuan),
                        Color.parseColor("#00e9dc"));
            }

            // Values are shown in units of ten thousand when inWan is set
            private String formatCost(BigDecimal costValue) {
                // Dividing by 10000 always ends in an exact decimal, so this unbounded divide
                // cannot throw. Rounding to two places happens after the division, so 102335.12
                // becomes 10.233512 and then 10.23; without inWan only the rounding applies, so
                // 9982.0019 becomes 9982.00.
                return inWan ?   costValue.divide(new BigDecimal(10000)).setScale(2, RoundingMode.HALF_UP).toString()
                        : costValue.setScale(2, RoundingMode.HALF_UP).toString();
            }
        };
    }

    /**
     * Four cost tiles, in order beginning, inbound, outbound and final, which the view fills from
     * one summary block.
     */
    public interface CostInfos {
        GoodsCostItemView.Info beginningInfo();
        GoodsCostItemView.Info inStorageInfo();
        GoodsCostItemView.Info outStorageInfo();
        GoodsCostItemView.Info finalInfo();
    }

    /**
     * Flattens the page's items into rows in their original order. When StringUtils.isNotEmpty
     * rejects the item list, the result is an empty list, never null.
     */
    public static List<GoodsDeliverSummaryTableView.TableInfo> buildTableInfos(SummaryResponse response) {
        List<GoodsDeliverSummaryTableView.TableInfo> results = new ArrayList<>();
        List<SummaryResponse.SummaryItem> summaryItems = response.getPagination().getResult();

        if (StringUtils.isNotEmpty(summaryItems)) {
            for (SummaryResponse.SummaryItem summaryItem : summaryItems) {
                results.addAll(buildTableRows(summaryItem));
            }
        }

        return results;
    }

    /**
     * Returns a one-element list holding the row for this item. Each spec is written as name,
     * full-width colon, value and a trailing full-width comma, so specs A=x and B=y build
     * "A：x，B：y，" and the last comma is then dropped to give "A：x，B：y". Items with no specs keep
     * whatever spec text a new row starts with.
     */
    public static List<GoodsDeliverSummaryTableView.TableInfo> buildTableRows(SummaryResponse.SummaryItem summaryItem) {
        List<GoodsDeliverSummaryTableView.TableInfo> results = new ArrayList<>();
        GoodsDeliverSummaryTableView.TableInfo tableInfo = toTableInfo(summaryItem);
        if (StringUtils.isNotEmpty(summaryItem.getSpec())) {
            StringBuilder specText = new StringBuilder();
            for (SpecItem specItem : summaryItem.getSpec()) {
                specText.append(specItem.getSpecName()).append("：").append(specItem.getSpecVal().getVal()).append('，');
            }
            // Guards deleteCharAt, which would throw on an empty builder if the spec list held no
            // entries.
            if (!summaryItem.getSpec().isEmpty()) {
                specText.deleteCharAt(specText.length() - 1);
            }
            tableInfo.setSpecText(specText.toString());
        }
        results.add(tableInfo);
        return results;
    }

    /**
     * Copies the identity, warehouse and unit fields straight across. The four cost values are set
     * only when the item has a cost block; otherwise they keep the TableInfo defaults.
     */
    @NonNull
    private static GoodsDeliverSummaryTableView.TableInfo toTableInfo(SummaryResponse.SummaryItem summaryItem) {
        GoodsDeliverSummaryTableView.TableInfo tableInfo = new GoodsDeliverSummaryTableView.TableInfo();
        tableInfo.setModelCode(summaryItem.getModelCode());
        tableInfo.setCommodityName(summaryItem.getCommodityName());
        tableInfo.setWarehouseName(summaryItem.getWarehouseName());
        tableInfo.setWarehouseId(summaryItem.getWarehouseId());
        tableInfo.setModelId(summaryItem.getModelId());
        tableInfo.setUnitName(summaryItem.getUnitName());
        SummaryResponse.SummaryItem.CostBlock costBlock = summaryItem.getCosts();
        if (costBlock != null) {
            tableInfo.setBegin(costBlock.getBegin());
            tableInfo.setEnd(costBlock.getEnd());
            tableInfo.setInStorage(costBlock.getInStorage());
            tableInfo.setOutStorage(costBlock.getOutStorage());
        }
        return tableInfo;
    }

    /**
     * Joins each spec as name, full-width colon, value, with two spaces between entries and none
     * after the last, so A=x and B=y give "A：x  B：y". With no specs it returns an empty string.
     */
    public static String buildSpecText(SummaryResponse.SummaryItem initialItem) {
        List<SpecItem> specItems = initialItem.getSpec();
        StringBuilder specText = new StringBuilder();
        if (StringUtils.isNotEmpty(specItems)) {
            int maxSize = specItems.size();
            for (int i = 0; i < specItems.size(); i++) {
                SpecItem specItem = specItems.get(i);
                specText.append(specItem.getSpecName()).append("：").append(specItem.getSpecVal().getVal());
                if (i != maxSize - 1) {
                    specText.append("  ");
                }
            }
        }
        return specText.toString();
    }

    /**
     * Keeps only the spec values, maps each one through the mapper and hands them to
     * NumberUtils.join with "-" as the separator, then wraps the result in full-width brackets.
     * With no specs it returns "" rather than empty brackets.
     */
    public static String buildSpecTags(DetailResponse.DetailItem initialItem) {
        List<SpecItem> specItems = initialItem.getSpec();

        if (!StringUtils.isNotEmpty(specItems)) {
            return "";
        }
        return "【" + NumberUtils.join(specItems, "-", new NumberUtils.Mapper<SpecItem, String>() {
            @Override
            public String map(SpecItem specItem) {
                return specItem.getSpecVal().getVal();
            }
        }) + "】";
    }
}
