/*
 * Keeps a private list of items and rebuilds its children from it. Every change made through
 * setItems or addItem ends in refresh, which removes all rows, asks the subclass's createItemView
 * for one row per item, and appends a final add row. Both row taps and add taps go to the single
 * OnEditItemListener, which is read at tap time. The list holds the caller's own objects, not
 * copies of them.
 */
package com.talnodex.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可编辑的条目列表: 每项一行(由子类生成), 点一行交给 OnEditItemListener.onItemEdit, 末尾的"添加"行交给 onAddItem.
 */
public abstract class ItemEditableLinearLayout<T> extends LinearLayout {

    public interface OnEditItemListener<T> {
        void onAddItem();

        void onItemEdit(T item);
    }

    private final List<T> items = new ArrayList<>();
    private OnEditItemListener<T> editItemListener;

    public ItemEditableLinearLayout(Context context) {
        this(context, null);
    }

    public ItemEditableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Builds the add row before any items exist, so an empty list still shows it. This runs
        // inside the constructor of any subclass before that subclass's fields are assigned, but
        // the list is still empty at this point, so createItemView is not called yet.
        refresh();
    }

    public void setEditItemListener(OnEditItemListener<T> listener) {
        this.editItemListener = listener;
    }

    public List<T> getItems() {
        // Returns a new list on each call, so a caller cannot add or remove items without going
        // through refresh. The elements are the same objects as in the private list.
        return new ArrayList<>(items);
    }

    public void setItems(List<T> data) {
        // Clears the list first, so a null argument leaves an empty list that shows only the add
        // row.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        refresh();
    }

    public void addItem(T item) {
        items.add(item);
        refresh();
    }

    /**
     * 按当前条目重建各行
     */
    public void refresh() {
        // Also removes the old add row, so the children are always one row per item followed by
        // exactly one add row.
        removeAllViews();
        for (final T item : items) {
            View row = createItemView(item);
            // Replaces any click listener the subclass set on the row itself. Child views that
            // handle their own touches, such as an EditText, still keep those touches.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editItemListener != null) {
                        editItemListener.onItemEdit(item);
                    }
                }
            });
            addView(row);
        }
        TextView add = new TextView(getContext());
        add.setText(R.string.tianjiazidingyi);
        // 12 dp in pixels, truncated; at density 2.0 this is 24 px on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        add.setPadding(padding, padding, padding, padding);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editItemListener != null) {
                    editItemListener.onAddItem();
                }
            }
        });
        addView(add);
    }

    protected abstract View createItemView(T item);
}
