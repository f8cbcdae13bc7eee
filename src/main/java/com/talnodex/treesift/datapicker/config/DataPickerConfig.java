/*
 * Wraps the builder's Bundle; toBundle returns a new Bundle built from it, so adding extras to the
 * result does not add them to the stored params.
 */
package com.talnodex.treesift.datapicker.config;

import android.os.Bundle;

/**
 * 人员/部门选择页的参数（DataPickerBuilder 生成）
 */
public class DataPickerConfig {
    private final Bundle params;

    public DataPickerConfig(Bundle params) {
        this.params = params;
    }

    /**
     * 参数的副本，可再加入附加参数后启动选择页
     */
    public Bundle toBundle() {
        return new Bundle(params);
    }
}
