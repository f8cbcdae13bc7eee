package com.talnodex.treesift.datapicker.model;

/**
 * 选择器加载的数据(交给 SelectionModel)
 */
public class PickerData {
}
