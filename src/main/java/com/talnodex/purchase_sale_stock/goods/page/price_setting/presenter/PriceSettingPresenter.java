/*
 * Turns a product's price info into the typed rows of the price setting list and turns the edited
 * rows back into a `PriceWrapper`. `init` must run first. It parses the market and cost prices,
 * splits the price list into level prices and customer prices, and fills `levels` in a fixed
 * order, so customer rows always sit between the 1005 header and the final 1007 row. The view's
 * adapter holds a copy of these rows, and `addCustomers`, `removeCustomer` and `onCustomerRemoved`
 * keep `levels` in step with it. `validate` and `save` then read the level and customer rows from
 * `levels`.
 */
package com.talnodex.purchase_sale_stock.goods.page.price_setting.presenter;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.commodity.entity.CommodityConfig;
import com.talnodex.entity.ItemModel;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.PriceWrapper;
import com.talnodex.purchase_sale_stock.goods.page.price_setting.PriceSettingContract;
import com.talnodex.purchase_sale_stock.goods.page.price_setting.entity.PriceLevel;
import com.talnodex.util.DecimalParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 价格设置: 把商品的价格信息展开成列表各行(标准价格体系的各级别价格, 客户定价开关和各客户价格),
 * 编辑后按同样的结构放回 PriceWrapper.data 交给页面返回。
 */
public class PriceSettingPresenter {
    private final PriceSettingContract.PriceSettingView view;
    private final List<PriceLevel> levels = new ArrayList<>();
    /**
     * Null until `init` runs; in that case `save` writes no unit name.
     */
    private PriceWrapper.ProductPriceInfo params;
    /**
     * Starts switched off, so `validate` and `save` have a switch to read even before `init`.
     */
    private PriceWrapper.CustomerSwitchConfig customerSwitch = new PriceWrapper.CustomerSwitchConfig(false);
    private BigDecimal marketPrice = BigDecimal.ZERO;
    private BigDecimal costPrice = BigDecimal.ZERO;
    private boolean minOrderEnabled;
    private boolean maxOrderEnabled;

    public PriceSettingPresenter(PriceSettingContract.PriceSettingView view, CommodityConfig config) {
        this.view = view;
    }

    /**
     * 行的顺序: 1001 标准价格体系标题, 1002 表头, 1003 各级别, 1004 客户定价标题(开关),
     * 1005 表头, 1006 各客户, 1007 新增客户
     */
    public void init(PriceWrapper.ProductPriceInfo params, boolean minOrderEnabled, boolean maxOrderEnabled) {
        this.params = params;
        this.minOrderEnabled = minOrderEnabled;
        this.maxOrderEnabled = maxOrderEnabled;
        marketPrice = DecimalParser.parse(params.getMarketPrice());
        costPrice = DecimalParser.parse(params.getCostPrice());
        customerSwitch = new PriceWrapper.CustomerSwitchConfig(params.isEnableCustomerSwitch());

        levels.clear();
        levels.add(new PriceLevel(1001, null));
        levels.add(new PriceLevel(1002, null));
        List<PriceWrapper.CustomerPriceConfig> customers = new ArrayList<>();
        // A null price list gives only the fixed rows 1001, 1002, 1004, 1005 and 1007.
        if (params.getPriceList() != null) {
            for (PriceWrapper.CustomerPriceConfig price : params.getPriceList()) {
                // Level prices keep their order and go straight after the header. Customer prices
                // are held back so they land after the customer header.
                if (price.isLevel()) {
                    levels.add(new PriceLevel(1003, price));
                } else {
                    customers.add(price);
                }
            }
        }
        // This row holds the same switch object that `validate` and `save` read, so a change made
        // through the row reaches them.
        levels.add(new PriceLevel(1004, customerSwitch));
        levels.add(new PriceLevel(1005, null));
        for (PriceWrapper.CustomerPriceConfig customer : customers) {
            levels.add(new PriceLevel(1006, customer));
        }
        levels.add(new PriceLevel(1007, null));

        view.showPriceRange(marketPrice, costPrice);
        // The adapter gets its own list: it removes and inserts rows itself, and this class mirrors
        // each change in levels.
        view.showLevels(new ArrayList<>(levels));
    }

    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(BigDecimal marketPrice) {
        this.marketPrice = marketPrice;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    private List<PriceWrapper.CustomerPriceConfig> getCustomerPrices() {
        List<PriceWrapper.CustomerPriceConfig> customers = new ArrayList<>();
        for (PriceLevel level : levels) {
            // Customer prices come only from 1006 rows, in list order, so customers added or
            // removed through the methods below are reflected.
            if (level.getItemType() == 1006) {
                customers.add((PriceWrapper.CustomerPriceConfig) level.getRaw());
            }
        }
        return customers;
    }

    /**
     * 已定价的客户; onlyNewAdded 时只取本次新增的客户
     */
    public ArrayList<ItemModel> getSelectedCustomers(boolean onlyNewAdded) {
        ArrayList<ItemModel> selected = new ArrayList<>();
        for (PriceWrapper.CustomerPriceConfig customer : getCustomerPrices()) {
            // With `onlyNewAdded`, only prices whose newly-added flag is set are kept.
            // `addCustomers` sets that flag on each price it creates.
            if (onlyNewAdded && !customer.isNewAddCustomerType()) {
                continue;
            }
            ItemModel item = new ItemModel();
            item.setCode(customer.getCustomerCode());
            item.setName(customer.getCustomerName());
            item.setLevelName(customer.getCustomerLeverlName());
            item.setCheck(true);
            selected.add(item);
        }
        return selected;
    }

    /**
     * 选客户页返回的客户中, 还没有定价的加在"新增客户"一行之前, 可下单, 价格待填
     */
    public void addCustomers(ArrayList items) {
        if (items == null) {
            return;
        }
        // `existing` also gains each code as it is added, so a code listed twice in `items` yields
        // only one row.
        List<String> existing = new ArrayList<>();
        for (PriceWrapper.CustomerPriceConfig customer : getCustomerPrices()) {
            existing.add(customer.getCustomerCode());
        }
        List<PriceLevel> added = new ArrayList<>();
        for (Object item : items) {
            // Entries that are not `ItemModel` are skipped, since the raw `ArrayList` gives no
            // element type.
            if (!(item instanceof ItemModel) || existing.contains(((ItemModel) item).getCode())) {
                continue;
            }
            ItemModel model = (ItemModel) item;
            PriceWrapper.CustomerPriceConfig customer = new PriceWrapper.CustomerPriceConfig();
            customer.setPriceType(PriceWrapper.CustomerPriceConfig.TYPE_CUSTOMER);
            customer.setCustomerCode(model.getCode());
            customer.setCustomerName(model.getName());
            customer.setCustomerLeverlName(model.getLevelName());
            customer.setOrderEnable(true);
            customer.setNewAddCustomerType(true);
            existing.add(model.getCode());
            added.add(new PriceLevel(1006, customer));
        }
        if (!added.isEmpty()) {
            // `index` is the position of the last row (1007), so new customers go just before it.
            // For example, with rows 1001, 1002, 1003, 1004, 1005, 1007 the size is 6 and
            // insertion happens at 5.
            int index = levels.size() - 1;
            levels.addAll(index, added);
            // The view gets the same start index and rows, so its copy stays aligned with
            // `levels`.
            view.showPriceLevels(index, added);
        }
    }

    /**
     * 页面删去该客户的一行时调用, 这里删去对应的客户价格
     */
    public void removeCustomer(Object raw) {
        // Matches by reference, not equality, and only on 1006 rows, so another customer with
        // equal fields stays. Walking backwards keeps the indexes valid while removing.
        for (int i = levels.size() - 1; i >= 0; i--) {
            if (levels.get(i).getRaw() == raw && levels.get(i).getItemType() == 1006) {
                levels.remove(i);
            }
        }
    }

    /**
     * 删去客户后, 客户表头是否显示取决于剩余的行数, 从客户定价标题起重绘
     */
    public void onCustomerRemoved() {
        // Finds the 1004 row and asks the view to redraw from it to the end. For example, 1004 at
        // index 3 with 7 rows gives a count of 7 - 3 + 1 = 5.
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).getItemType() == 1004) {
                // The adapter counts its header row too, so the range reaches one row further.
                view.setPageRange(i, levels.size() - i + 1);
                return;
            }
        }
    }

    /**
     * 可下单的级别或客户, 起订量不能大于限购量
     */
    public boolean validate() {
        for (PriceLevel level : levels) {
            // Level rows are always checked; customer rows only while customer pricing is on.
            if (level.getItemType() != 1003 && !(level.getItemType() == 1006 && customerSwitch.isEnableCustomerSwitch())) {
                continue;
            }
            PriceWrapper.CustomerPriceConfig price = (PriceWrapper.CustomerPriceConfig) level.getRaw();
            // The check applies only when both limits are enabled for the page, the row can order
            // and both quantities are present. A minimum of 10 with a maximum of 5 fails, while 5
            // and 5 passes because `compareTo` returns 0.
            if (minOrderEnabled && maxOrderEnabled && price.isOrder()
                    && price.hasMinOrderQuantity() && price.hasMaxOrderQuantity()
                    && DecimalParser.parse(price.getMinOrderQuantity()).compareTo(DecimalParser.parse(price.getMaxOrderQuantity())) > 0) {
                String name = price.isLevel() ? price.getCustomerLeverlName() : price.getCustomerName();
                // Stops at the first failing row and names its level or customer, using an empty
                // name when none is set.
                view.showToast2(StringResources.getString(R.string.qidingliangdayuxiangouliang, name == null ? "" : name));
                return false;
            }
        }
        return true;
    }

    public void save() {
        PriceWrapper.ProductPriceInfo data = new PriceWrapper.ProductPriceInfo();
        if (params != null) {
            data.setUnitName(params.getUnitName());
        }
        // Prices are written as plain strings, so a value such as 1E+3 is saved as 1000.
        data.setMarketPrice(marketPrice == null ? null : marketPrice.toPlainString());
        data.setCostPrice(costPrice == null ? null : costPrice.toPlainString());
        data.setIsPermitCustomerCode(customerSwitch.isEnableCustomerSwitch() ? "y" : "n");
        List<PriceWrapper.CustomerPriceConfig> priceList = new ArrayList<>();
        for (PriceLevel level : levels) {
            // Saved rows mirror `validate`: levels always, customers only with the switch on.
            // Switching off therefore drops every customer price from the result, although the
            // rows remain in `levels`.
            if (level.getItemType() == 1003 || (level.getItemType() == 1006 && customerSwitch.isEnableCustomerSwitch())) {
                priceList.add((PriceWrapper.CustomerPriceConfig) level.getRaw());
            }
        }
        data.setPriceList(priceList);
        PriceWrapper wrapper = new PriceWrapper();
        // The original `params` go back alongside the edited data.
        wrapper.setParams(params);
        wrapper.setData(data);
        view.showPriceSetting(wrapper);
    }
}
