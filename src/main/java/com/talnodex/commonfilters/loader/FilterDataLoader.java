/*
 * Contract for supplying Processors that turn a picker's result Intent into the selection on an
 * OrganizationFilterData and its value view. FilterRegistry implements it, and FilterDataRegistry
 * stores one instance.
 */
package com.talnodex.commonfilters.loader;

import android.content.Intent;

import com.talnodex.commonfilters.entity.OrganizationFilterData;
import com.talnodex.widget.views.AutoEllipsisTextView;

import java.util.List;

/**
 * 提供选择页结果的处理器：按键或按选择页类查找
 */
public interface FilterDataLoader {

    /**
     * 把选择页的结果解析为已选项并显示；清除时同样更新显示
     */
    interface Processor {
        /**
         * In the shown implementation, valueView may be null, in which case only the filter data
         * is updated.
         */
        List parseResult(Intent data, OrganizationFilterData filterData, AutoEllipsisTextView valueView);

        void clearSelection(OrganizationFilterData filterData, AutoEllipsisTextView valueView);
    }

    Processor getProcessorByKey(String key);

    Processor getProcessorByClass(Class clazz);
}
