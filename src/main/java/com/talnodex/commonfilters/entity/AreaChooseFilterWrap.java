/*
 * Lets a SelectorFilterWrap pick areas through AreaChooseActivity, reading the chosen areas back
 * from that activity rather than from the returned Intent, copying them into the filter data and
 * reporting them from complete under the filter's index.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.basechoose.ui.AreaChooseActivity;
import com.talnodex.commonfilters.entity.model.CheckableResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区类筛选(地区、销售区域)的视图：在地区选择页中选择地区，复选框表示未填写
 */
public abstract class AreaChooseFilterWrap<T extends SelectorFilterData> extends SelectorFilterWrap<T> {
    private List selection = new ArrayList();

    protected AreaChooseFilterWrap(Activity context, T filterData) {
        super(context, filterData);
    }

    @Override
    protected void openSelector() {
        AreaChooseActivity.resetSelection();
        mContext.startActivityForResult(new Intent(mContext, AreaChooseActivity.class), getRequestCode());
    }

    /**
     * 地区选择页把结果留在 AreaChooseActivity.getSelection() 中
     */
    @Override
    public void onActivityResult(Intent data) {
        Object result = AreaChooseActivity.getSelection();
        selection = new ArrayList();
        // A collection adds every element, a single non-null object adds one, and null leaves the
        // list empty.
        if (result instanceof Collection) {
            selection.addAll((Collection) result);
        } else if (result != null) {
            selection.add(result);
        }
        mFilterData.clearSelected();
        for (Object area : selection) {
            // Each area, turned into text, is passed as both of the first two arguments.
            mFilterData.addSelected(String.valueOf(area), String.valueOf(area), false);
        }
        refresh();
    }

    @Override
    public void clear() {
        selection = new ArrayList();
        super.clear();
    }

    /**
     * 键为筛选索引，值为复选框状态和选中的地区
     */
    @Override
    public Map complete() {
        CheckableResult result = new CheckableResult();
        result.setChecked(mFilterData.isChecked());
        // When checked, the areas are left out and an empty list is sent; otherwise a copy is
        // sent, so the result does not share this list.
        result.setDatas(mFilterData.isChecked() ? new ArrayList() : new ArrayList(selection));
        Map map = new HashMap();
        map.put(mFilterData.getIndex(), result);
        return map;
    }
}
