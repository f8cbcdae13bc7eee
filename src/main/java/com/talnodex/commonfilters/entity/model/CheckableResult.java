/*
 * Serializable pair of a checkbox flag and a generic list of selected data. Unlike the lists in
 * the filter classes, datas starts as null and is never defaulted.
 */
package com.talnodex.commonfilters.entity.model;

import java.io.Serializable;
import java.util.List;

/**
 * 带复选框的筛选结果：复选框状态和已选数据
 */
public class CheckableResult<T> implements Serializable {
    private boolean checked;
    private List<T> datas;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }
}
