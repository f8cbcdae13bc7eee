/*
 * Concrete MultiTypeAdapter whose four overrides each call straight through to the superclass.
 * They are declared public so callers can add, insert, clear and replace items on it directly.
 */
package com.talnodex.common.adapter;

import android.content.Context;

import java.util.List;

/**
 * 可以做为 {@link MultiTypeAdapter} 使用的实现类
 */
public class SimpleMultiTypeAdapter extends MultiTypeAdapter {


    public SimpleMultiTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public void addItem(ItemAdapter<?> item) {
        super.addItem(item);
    }

    @Override
    public void insertItem(ItemAdapter<?> item, int index) {
        super.insertItem(item, index);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void setItems(List<ItemAdapter<?>> items) {
        super.setItems(items);
    }
}
