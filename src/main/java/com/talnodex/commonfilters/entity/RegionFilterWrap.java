/*
 * Shows a RegionFilter through AreaChooseFilterWrap, adding nothing but a constructor that passes
 * both arguments up.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;

/**
 * RegionFilter 的视图：在地区选择页中选择地区
 */
public class RegionFilterWrap extends AreaChooseFilterWrap<RegionFilter> {

    public RegionFilterWrap(Activity context, RegionFilter filterData) {
        super(context, filterData);
    }
}
