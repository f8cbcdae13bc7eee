/*
 * Holds a list of strings shown through an ArrayAdapter that is backed by that same list, plus
 * selectedIndex, which the adapter reads each time it draws a row to choose the text colour. After
 * changing items or the index, calling notifyDataSetChanged is enough to redraw. A row tap stores
 * the new index, hides the window, and then calls the listener's onMenuClick, whose default
 * implementation forwards to onMenuItemClick.
 */
package com.talnodex.widget.menu_window.menu_list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;
import com.talnodex.widget.menu_window.BaseMenuWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Single-choice drop-down menu. The chosen row is drawn in the highlight colour; tapping a row
 * chooses it, closes the menu and tells the listener.
 */
public class MenuListWindow extends BaseMenuWindow {
    /**
     * Final and shared with the adapter as its backing list, so the setters refill it in place.
     */
    private final List<String> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    /**
     * -1 means nothing is chosen, so no row is blue; an index past the end also leaves every row
     * dark.
     */
    private int selectedIndex = -1;
    private MenuClickListener menuClickListener;

    public MenuListWindow(Context context) {
        this(context, null);
    }

    public MenuListWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuListWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Sets the colour on every row because rows are reused; without the dark branch, a
                // recycled row that was blue would stay blue.
                view.setTextColor(getResources().getColor(position == selectedIndex ? R.color.widget_blue : R.color.widget_text_dark));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                // Hides the window before the listener runs, so a listener that reopens the window
                // is not undone afterwards.
                hide();
                if (menuClickListener != null) {
                    // position is the row's index into items, the same value now stored in
                    // selectedIndex.
                    menuClickListener.onMenuClick(position);
                }
            }
        });
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // selectedIndex is left unchanged, so after new items arrive the old index may point to
        // different text or past the end.
        adapter.notifyDataSetChanged();
    }

    public void setItems(String[] items, int selectedIndex) {
        // Stored first so the single redraw in setItems already uses it; for example, items {A, B,
        // C} with index 1 draws B in blue.
        this.selectedIndex = selectedIndex;
        // addAll copies the array's elements into items, so later changes to the array do not
        // reach the menu.
        setItems(items == null ? null : Arrays.asList(items));
    }

    public void setData(List<String> items) {
        setItems(items);
    }

    public void setData(List<String> items, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        setItems(items);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        adapter.notifyDataSetChanged();
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }
}
