/*
 * Backs a single-choice list. Each row is inflated from item_radio_list or recycled, shows the
 * name at its position, and has its radio button checked only when the position equals
 * selectedIndex. setSelectedIndex stores a new choice and calls notifyDataSetChanged, so the
 * visible rows redraw with the check moved.
 */
package com.talnodex.exreport.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.util.List;

/**
 * Single-choice list of names; the chosen row shows a checked radio button.
 */
public class RadioListAdapter extends BaseAdapter {
    private final List<String> items;
    private final LayoutInflater inflater;
    /**
     * A plain position that is never checked against the list; a value such as -1, or one past the
     * end, leaves every row unchecked.
     */
    private int selectedIndex;

    public RadioListAdapter(List<String> items, int selectedIndex, LayoutInflater inflater) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.inflater = inflater;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // setChecked runs on every bind, so a recycled row never keeps the check state of the row
        // it showed before.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_radio_list, parent, false);
        ((TextView) view.findViewById(R.id.tv_radio_name)).setText(items.get(position));
        ((RadioButton) view.findViewById(R.id.rb_radio_check)).setChecked(position == selectedIndex);
        return view;
    }
}
