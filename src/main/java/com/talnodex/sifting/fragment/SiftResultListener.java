/*
 * Callback interface with a single method that receives the confirmed list of filter items.
 */
package com.talnodex.sifting.fragment;

import com.talnodex.sifting.entity.SiftItem;

import java.util.List;

/**
 * 筛选面板确定时收到已选的筛选项
 */
public interface SiftResultListener {

    void onSiftConfirmed(List<SiftItem> datas);
}
