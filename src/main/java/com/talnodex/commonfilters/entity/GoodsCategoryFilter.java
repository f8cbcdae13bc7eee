/*
 * Keeps the chosen goods categories as two parallel lists of codes and names, which serialize as
 * plain strings, and rebuilds GoodsCategory objects on request. setSelectedCategories replaces
 * both lists together, so they always have the same length; reset empties them. The filter always
 * reports non-empty, so it is always shown.
 */
package com.talnodex.commonfilters.entity;

import android.text.TextUtils;

import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类筛选：在分类选择页中选择。分类按代码和名称保存，以便随筛选参数序列化。
 */
public class GoodsCategoryFilter implements FilterItem, Serializable {
    /**
     * Fixed at construction; used as the result key.
     */
    private final int index;
    private String selectTitle;
    private String defaultSelectText;
    private ArrayList<String> selectedCodes = new ArrayList<>();
    private ArrayList<String> selectedNames = new ArrayList<>();

    public GoodsCategoryFilter(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public String getSelectTitle() {
        return selectTitle;
    }

    public void setSelectTitle(String selectTitle) {
        this.selectTitle = selectTitle;
    }

    public String getDefaultSelectText() {
        return defaultSelectText;
    }

    public void setDefaultSelectText(String defaultSelectText) {
        this.defaultSelectText = defaultSelectText;
    }

    /**
     * Pairs the i-th code with the i-th name, which relies on the two lists having the same
     * length.
     */
    public List<GoodsCategory> getSelectedCategories() {
        List<GoodsCategory> categories = new ArrayList<>();
        for (int i = 0; i < selectedCodes.size(); i++) {
            categories.add(new GoodsCategory(selectedCodes.get(i), selectedNames.get(i)));
        }
        return categories;
    }

    public void setSelectedCategories(List<GoodsCategory> categories) {
        selectedCodes = new ArrayList<>();
        selectedNames = new ArrayList<>();
        // A null argument leaves both lists empty, which is how reset clears the selection.
        if (categories != null) {
            for (GoodsCategory category : categories) {
                selectedCodes.add(category.getCode());
                selectedNames.add(category.getName());
            }
        }
    }

    public ArrayList<String> getSelectedCodes() {
        // Returns a copy, so callers cannot change the stored codes.
        return new ArrayList<>(selectedCodes);
    }

    /**
     * 已选分类名称，以逗号分隔；未选择时为空串
     */
    public String getSelectedNames() {
        return TextUtils.join(",", selectedNames);
    }

    public void reset() {
        setSelectedCategories(null);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
