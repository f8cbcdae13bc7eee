/*
 * Routes CompoundButton's checked-change callback to the abstract onCheckChanged, which a subclass
 * writes; the row's adapter is passed in at construction and kept in a final field.
 */
package com.talnodex.widget.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

/**
 * Check box listener of a list row, kept with the row's adapter.
 */
public abstract class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final RecyclerView.Adapter adapter;

    public CheckedChangeListener(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        onCheckChanged(buttonView, isChecked);
    }

    public abstract void onCheckChanged(CompoundButton buttonView, boolean isChecked);
}
