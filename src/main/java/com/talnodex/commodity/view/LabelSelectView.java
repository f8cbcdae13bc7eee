/*
 * Pairs a label picker with its Actions. The actions take preselected ids and toggle by list
 * position, while the view receives progress, the selectable items and the chosen labels to
 * return.
 */
package com.talnodex.commodity.view;

import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.commodity.entity.SelectableItem;

import java.util.ArrayList;

/**
 * 选择商品标签
 */
public interface LabelSelectView {

    void showLoading();

    void hideLoading();

    void showItems(ArrayList<SelectableItem> items);

    void returnSelected(ArrayList<CommodityLabel> selected);

    interface Actions {

        void reset();

        void loadItems();

        void setSelectedIds(ArrayList<String> selectedIds);

        void toggleSelection(int position);

        void confirmSelection();
    }
}
