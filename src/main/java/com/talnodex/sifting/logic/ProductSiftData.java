/*
 * Builds one category group for the filter panel from a JSON list stored in preferences, checking
 * entries that match the selection passed to setSiftItems. saveItems writes that JSON back, and
 * startSelect opens the category picker with the current codes. checkItems and createItems turn
 * the picker's comma-separated codes into checked items by looking each code up in ProductDao.
 * Every item made here has type TYPE_CLASSIC and the same label, so items compare by code alone.
 */
package com.talnodex.sifting.logic;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.Product;
import com.talnodex.mgm.R;
import com.talnodex.product.activity.ProductTypeSelectActivity;
import com.talnodex.sifting.entity.SiftGroup;
import com.talnodex.sifting.entity.SiftItem;
import com.talnodex.sifting.fragment.SiftDataSource;
import com.talnodex.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表的筛选数据：一组"产品分类"，首项为"选择分类"（值 "0"，打开分类选择页），其后为最近用过的分类。
 * 最近分类与 ProductFilterDataManager 存在同一处（{"recently":[{code,name,lable}]}）。
 */
public class ProductSiftData implements SiftDataSource {
    /**
     * The type of the group and of every item built here; startSelect keeps only selected items of
     * this type.
     */
    public static final String TYPE_CLASSIC = "classic";
    /**
     * 分类选择页的请求码，也是它的结果码
     */
    public static final int REQUEST_SELECT_CLASSIC = 121;

    private final ProductDao productDao = new ProductDao();
    /**
     * Starts empty so that loadGroups and getSelectedItems work before setSiftItems is called.
     */
    private List<SiftItem> siftItems = new ArrayList<>();

    /**
     * 打开面板时已选的筛选项
     */
    public void setSiftItems(List<SiftItem> siftItems) {
        this.siftItems = siftItems;
    }

    @Override
    public List<SiftItem> getSelectedItems() {
        return siftItems;
    }

    @Override
    public List<SiftGroup> loadGroups() {
        // Items come back unchecked. Any item whose type and value equal a selected item is
        // checked, because SiftItem equality ignores name and label.
        List<SiftItem> items = loadRecentItems();
        for (SiftItem item : items) {
            if (siftItems.contains(item)) {
                item.setIsCheck(true);
            }
        }
        SiftGroup group = new SiftGroup();
        group.setName(StringResources.getString(R.string.chanpinfenlei));
        group.setType(TYPE_CLASSIC);
        group.setSiftItems(items);
        List<SiftGroup> groups = new ArrayList<>();
        groups.add(group);
        return groups;
    }

    private List<SiftItem> loadRecentItems() {
        List<SiftItem> result = new ArrayList<>();
        // The "0" entry is always first, even when nothing is stored; saveItems skips it, so it is
        // never stored.
        SiftItem select = newItem("0", StringResources.getString(R.string.xuanzefenlei));
        select.setIcon(R.drawable.product_filter_select);
        result.add(select);

        String cache = PreferenceHelper.getRecentProducts();
        if (!TextUtils.isEmpty(cache)) {
            try {
                // Only code and name are read back, and newItem sets the label again. If parsing
                // fails, only the entries parsed before the error are kept; optString turns a
                // missing key into an empty string.
                JSONArray recently = new JSONObject(cache).getJSONArray("recently");
                for (int i = 0; i < recently.length(); i++) {
                    JSONObject object = recently.getJSONObject(i);
                    result.add(newItem(object.optString("code"), object.optString("name")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 确定时把右侧的分类（除"选择分类"外）存为最近分类；为空时不改动已存的
     */
    public void saveItems(List<SiftItem> items) {
        // Null or empty input returns before writing, so the stored list stays as it was.
        if (items == null || items.isEmpty()) {
            return;
        }
        JSONArray recently = new JSONArray();
        JSONObject all = new JSONObject();
        try {
            for (SiftItem item : items) {
                // The picker entry is skipped; for example, items "0", "12" and "15" store two
                // entries.
                if ("0".equals(item.getValue())) {
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put("code", item.getValue());
                object.put("name", item.getName());
                object.put("lable", item.getLabel());
                recently.put(object);
            }
            // Replaces the stored list rather than merging with it, so what is saved is exactly
            // this call's items without the "0" entry. If only the "0" entry was given, an empty
            // array is saved.
            all.put("recently", recently);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Written even after a JSONException, in which case the object may lack the recently
        // array.
        PreferenceHelper.saveRecentProducts(all.toString());
    }

    /**
     * 打开分类选择页（多选），已选的分类预先勾上
     */
    public void startSelect(Activity activity, List<SiftItem> selected) {
        // Joins the values of TYPE_CLASSIC items with commas; for example, values 12 and 15 give
        // "12,15". A null selected list gives an empty string.
        StringBuilder codes = new StringBuilder();
        if (selected != null) {
            for (SiftItem item : selected) {
                if (TYPE_CLASSIC.equals(item.getType())) {
                    if (codes.length() > 0) {
                        codes.append(",");
                    }
                    codes.append(item.getValue());
                }
            }
        }
        Intent intent = new Intent(activity, ProductTypeSelectActivity.class);
        intent.putExtra("isMult", true);
        intent.putExtra("flag_select_filter_items", codes.toString());
        // The result arrives in the activity's onActivityResult with request code 121.
        activity.startActivityForResult(intent, REQUEST_SELECT_CLASSIC);
    }

    /**
     * 只勾上 codes（逗号分隔）中的分类：已在列表中的替换为勾选项，不在的追加；本地没有的代码略过
     */
    public void checkItems(List<SiftItem> items, String codes) {
        // Every check is cleared first, so only the given codes end up checked.
        for (SiftItem item : items) {
            item.setIsCheck(false);
        }
        for (SiftItem checked : createItems(codes)) {
            // indexOf matches by type and value, so an existing entry is swapped for the checked
            // one at the same position. For example, codes "12" with "12" already listed replaces
            // that entry, while a code not yet listed is appended.
            int index = items.indexOf(checked);
            if (index >= 0) {
                items.set(index, checked);
            } else {
                items.add(checked);
            }
        }
    }

    /**
     * codes（逗号分隔）中本地存在的分类，各为一个勾选的筛选项
     */
    public List<SiftItem> createItems(String codes) {
        List<SiftItem> result = new ArrayList<>();
        // Null or empty codes give an empty list, which leaves everything unchecked when called
        // from checkItems.
        if (TextUtils.isEmpty(codes)) {
            return result;
        }
        for (String code : codes.split(",")) {
            // Each piece is looked up as it is, without trimming; codes with no local product are
            // dropped.
            Product product = productDao.findByCode(code);
            if (product != null) {
                SiftItem item = newItem(product.getCode(), product.getName());
                item.setIsCheck(true);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Shared item builder: classic type, unchecked, with the common category label.
     */
    private SiftItem newItem(String code, String name) {
        SiftItem item = new SiftItem();
        item.setType(TYPE_CLASSIC);
        item.setValue(code);
        item.setName(name);
        item.setLabel(StringResources.getString(R.string.fenlei));
        item.setIsCheck(false);
        return item;
    }
}
