/*
 * Declares only a nested listener that supplies the codes to pre-select when a selection page
 * opens.
 */
package com.talnodex.commonfilters.entity;

import java.util.List;

/**
 * 打开其他页面选择、通过 onActivityResult 取回结果的筛选条件
 */
public interface ActivityResultFilter {

    interface ActivityResultListener {
        /**
         * 打开选择页时预先选中的代码
         */
        List<String> getPreSelectedCodes();
    }
}
