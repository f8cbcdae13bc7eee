package com.talnodex.sifting.logic;

import android.app.Activity;

import com.talnodex.sifting.entity.SiftItem;
import com.talnodex.sifting.fragment.SiftDataSource;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 带人员选择的筛选数据：默认的人员项打开选择页（请求码 100），返回的结果再变成筛选项
 */
public interface SelectableDataSource extends SiftDataSource {

    /**
     * 打开选择页，请求码 100；筛选范围页返回 3000，人员/部门选择页返回 1000
     */
    void startSelect(Activity activity);

    /**
     * 由筛选范围页返回的人员代码和范围名称生成一个筛选项
     */
    SiftItem createItem(List<String> employeeCodes, String title);

    /**
     * 由人员/部门选择页选中的项生成筛选项
     */
    List<SiftItem> createItems(ArrayList<MenuItem> items);
}
