/*
 * Holds the picker's loaded data, which setPickerData replaces; nothing else is kept here.
 */
package com.talnodex.treesift.datapicker;

import com.talnodex.treesift.datapicker.model.PickerData;

/**
 * 几个选择页与已选列表共用的选择状态: 选择器加载的数据
 */
public class SelectionModel {
    private PickerData pickerData;

    public void setPickerData(PickerData pickerData) {
        this.pickerData = pickerData;
    }
}
