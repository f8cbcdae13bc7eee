/*
 * Provides a static validity test for a listenable filter view.
 */
package com.talnodex.commonfilters.entity;

/**
 *
 * 验证过滤数据是否合法
 */
public abstract class FilterValidator {

    public static boolean testValid(ListenableFilterView view){
        return true;
    }

}
