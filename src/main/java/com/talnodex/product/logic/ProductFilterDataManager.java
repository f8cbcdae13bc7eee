/*
 * Builds the product-category filter list: a fixed entry with value "0", followed by recently used
 * categories read from a JSON string kept in preferences. loadFilterGroups builds one group, ticks
 * the items whose value appears in the given codes and posts the group list to the handler as
 * message 109. applySelectedCodes unticks the list, then adds or replaces an entry for each
 * comma-separated code found in the product table. saveRecentItems writes the list back in the
 * same {"recently": [...]} shape that loadRecentItems reads, skipping the "0" entry.
 */
package com.talnodex.product.logic;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.callback.ResultCallback;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.Product;
import com.talnodex.deprecated._customernew.entity.CustomerFilterGroup;
import com.talnodex.deprecated._customernew.entity.CustomerFilterItem;
import com.talnodex.mgm.R;
import com.talnodex.util.NoProguard;
import com.talnodex.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFilterDataManager extends BaseLogicManager {
    /**
     * Used by applySelectedCodes to look up each requested code.
     */
    private ProductDao productDao = new ProductDao();

    public ProductFilterDataManager(UiHandler handler) {
        super(handler);
    }

    /**
     * 加载数据
     *
     * @param codes 原始选中的项
     */
    public void loadFilterGroups(final ArrayList<String> codes) {
        executeAsync(new Callable<List<CustomerFilterGroup>>() {
            @Override
            public List<CustomerFilterGroup> call() throws Exception {
                return buildFilterGroups(codes);
            }
        }, new ResultCallback<List<CustomerFilterGroup>>() {
            @Override
            public void onResult(List<CustomerFilterGroup> result) {
                Message msg = new Message();
                // 109 is the message code under which the handler receives the filter group list
                // as obj.
                msg.what = 109;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 根据选中的产品code更新数据源，勾选选中产品
     *
     * @param customerFilterItems 源数据，最近数据
     * @param productIDs          选中项
     */
    public List<CustomerFilterItem> applySelectedCodes(List<CustomerFilterItem> customerFilterItems,
                                                       String productIDs) {
        // Every existing item is unchecked first, so only codes listed in productIDs end up
        // checked. The list must be non-null whenever productIDs names a stored code, because
        // items are added to it.
        if (customerFilterItems != null && customerFilterItems.size() > 0) {
            for (CustomerFilterItem customerFilterItem : customerFilterItems) {
                customerFilterItem.setIsCheck(false);
            }
        }

        if (!TextUtils.isEmpty(productIDs)) {
            // For example, "A,B" is split into A and B; each is looked up by code, and codes with
            // no stored product are skipped.
            String[] strArray = productIDs.split(",");
            for (String item : strArray) {
                Product product = productDao.findByCode(item);
                if (product != null) {
                    CustomerFilterItem tmpItem = new CustomerFilterItem();
                    tmpItem.setIsCheck(true);
                    tmpItem.setType("classic");
                    tmpItem.setValue(product.getCode());
                    tmpItem.setLabel(StringResources.getString(R.string.fenlei));
                    tmpItem.setName(product.getName());
                    // The new checked item takes the place of an equal item, or is appended at the
                    // end when none is equal.
                    addOrReplaceItem(customerFilterItems, tmpItem);
                }
            }
        }

        return customerFilterItems;
    }

    /**
     * Replaces only the first item that equals the new one and then stops; when none matches, it
     * appends, so the list grows by at most one per call.
     */
    private void addOrReplaceItem(List<CustomerFilterItem> items, CustomerFilterItem item) {
        boolean exist = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                items.set(i, item);
                exist = true;
                break;
            }
        }
        if (!exist) {
            items.add(item);
        }
    }


    /**
     * 【构造数据】
     *
     * @param codes 源数据选中项
     */
    private List<CustomerFilterGroup> buildFilterGroups(ArrayList<String> codes) {
        // Always returns exactly one group. codes must be non-null, because the item list always
        // holds at least the fixed entry that gets tested.
        List<CustomerFilterGroup> filterGroups = new ArrayList<>();

        CustomerFilterGroup filterGroup = new CustomerFilterGroup();
        filterGroup.setName(StringResources.getString(R.string.chanpinfenlei));
        List<CustomerFilterItem> filterItems = loadRecentItems();
        // Set checked.
        for (CustomerFilterItem filterItem : filterItems) {
            // The fixed entry is also ticked if codes contains "0".
            if (codes.contains(filterItem.getValue())) {
                filterItem.setIsCheck(true);
            }
        }
        filterGroup.setFilterItems(filterItems);
        filterGroups.add(filterGroup);
        return filterGroups;
    }

    public List<CustomerFilterItem> loadRecentItems() {
        List<CustomerFilterItem> result = new ArrayList<>();

        // The first item is always the fixed select-category entry with value "0" and an icon;
        // saveRecentItems skips value "0", so this entry is never stored.
        CustomerFilterItem item = new CustomerFilterItem();
        item.setType("classic");
        item.setIcon(R.drawable.product_filter_select);
        item.setIsCheck(false);
        item.setName(StringResources.getString(R.string.xuanzefenlei));
        item.setValue("0");
        item.setLabel(StringResources.getString(R.string.fenlei));
        result.add(item);

        String customerCache = PreferenceHelper.getRecentProducts();

        if (!TextUtils.isEmpty(customerCache)) {
            try {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(customerCache);
                // getJSONArray throws JSONException when "recently" is missing. The catch then
                // keeps the items added so far, which is at least the fixed entry.
                JSONArray jsonArray = jsonObject.getJSONArray("recently");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element goes back to text and is read by Gson. Only name and code are
                    // used; the label is always reset to the category label.
                    RecentlyProductClassic r = gson.fromJson(jsonArray.get(i).toString(),
                            RecentlyProductClassic.class);
                    item = new CustomerFilterItem();
                    item.setType("classic");
                    item.setIsCheck(false);
                    item.setName(r.getName());
                    item.setValue(r.getCode());
                    item.setLabel(StringResources.getString(R.string.fenlei));
                    result.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public void saveRecentItems(List<CustomerFilterItem> items) {
        // Null or empty input saves nothing and leaves the previous string in place.
        if (items == null || items.size() == 0) {
            return;
        }

        Gson gson = new Gson();

        JSONObject allCustomer = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            for (CustomerFilterItem i : items) {
                // getValue() must be non-null for each item passed in.
                if (i.getValue().equals("0")) {
                    continue;
                }
                RecentlyProductClassic rc = new RecentlyProductClassic();
                rc.setName(i.getName());
                rc.setCode(i.getValue());
                rc.setLabel(i.getLabel());
                String gString = gson.toJson(rc);
                JSONObject jsonObject = new JSONObject(gString);
                jsonArray.put(jsonObject);
            }
            // If a JSONException interrupts the loop, "recently" is never put and "{}" is saved.
            // loadRecentItems then finds no array and shows only the fixed entry.
            allCustomer.put("recently", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        PreferenceHelper.saveRecentProducts(allCustomer.toString());
    }


    @NoProguard
    class RecentlyProductClassic {
        private String code;
        private String name;
        private String lable;

        public void setLabel(String str) {
            this.lable = str;
        }

        public String getCode() {
            return this.code;
        }

        public void setCode(String str) {
            this.code = str;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String str) {
            this.name = str;
        }
    }
}
