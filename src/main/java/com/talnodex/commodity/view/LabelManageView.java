/*
 * Pairs the label management screen with its Actions. The actions load, add, rename, move and
 * remove labels, and the view shows or updates the list, enables the add button, and opens the add
 * and edit dialogs.
 */
package com.talnodex.commodity.view;

import com.talnodex.commodity.entity.CommodityLabel;

import java.util.ArrayList;

/**
 * 商品标签管理: 最多5个标签, 新增、重命名、排序、删除
 */
public interface LabelManageView {

    void showLoading();

    void hideLoading();

    void showLabels(ArrayList<CommodityLabel> labels);

    void updateLabels(ArrayList<CommodityLabel> labels);

    void setAddEnabled(boolean enabled);

    /**
     * @param name  输入框中的名称, 为空时显示标签原名
     * @param error 错误提示, 可为空
     */
    void showEditLabelDialog(int index, CommodityLabel label, String name, String error);

    /**
     * Unlike the edit dialog, the add dialog has no index or existing label to pass, only the
     * typed name and error.
     */
    void showAddLabelDialog(String name, String error);

    interface Actions {

        void refresh();

        void loadLabels();

        void removeLabel(int position);

        void renameLabel(int index, String name);

        void showAddLabelDialog();

        void showEditLabelDialog(int index);

        void moveLabel(int from, int to);

        void addLabel(String name);
    }
}
