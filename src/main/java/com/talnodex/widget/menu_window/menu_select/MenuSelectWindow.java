/*
 * The choice lives in the ListView's checked positions in multiple-choice mode, not in a field;
 * getSelectedIndexes reads it back row by row and returns a sorted TreeSet. A row with reset and
 * confirm buttons is appended below the list inside the base class's content column. setItems
 * clears the checks so old positions do not carry over to new rows, and setSelectedIndexes skips
 * indexes outside the list. Confirm reads the choice, hides the window, and then calls the
 * listener.
 */
package com.talnodex.widget.menu_window.menu_select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;
import com.talnodex.widget.menu_window.BaseMenuWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Multi-choice drop-down menu with a reset and a confirm button. Confirm closes the menu and
 * hands the listener the chosen row indexes in ascending order; reset clears the choice.
 */
public class MenuSelectWindow extends BaseMenuWindow {
    /**
     * Shared with the adapter as its backing list, so it is refilled in place.
     */
    private final List<String> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private MenuSelectListener selectListener;

    public MenuSelectWindow(Context context) {
        this(context, null);
    }

    public MenuSelectWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuSelectWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The multiple-choice row layout draws a check mark that the ListView sets from its
        // checked positions.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, items);
        // Without CHOICE_MODE_MULTIPLE, row taps would not toggle checks and isItemChecked would
        // always return false.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView reset = newButton(context, R.string.chongzhi, R.color.widget_text_dark);
        // Gives both buttons ids from the library's R class so they can be found with
        // findViewById.
        reset.setId(R.id.btn_reset);
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearChoices does not redraw on its own; notifyDataSetChanged makes the visible
                // rows drop their checks. Reset neither closes the window nor calls the listener.
                listView.clearChoices();
                adapter.notifyDataSetChanged();
            }
        });
        TextView confirm = newButton(context, R.string.queding, R.color.widget_blue);
        confirm.setId(R.id.btn_confirm);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before hide, so the set holds the checks as they were at the moment of the
                // tap; for example, rows 2 and 0 checked give {0, 2}.
                Set<Integer> selected = getSelectedIndexes();
                hide();
                if (selectListener != null) {
                    // v is the confirm button, and the listener receives the set even when it is
                    // empty.
                    selectListener.onClick(v, selected);
                }
            }
        });
        buttons.addView(reset, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        contentView.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newButton(Context context, int textRes, int colorRes) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextColor(context.getResources().getColor(colorRes));
        button.setGravity(android.view.Gravity.CENTER);
        // Three times the drawable-padding dimension; for example, 4 px gives 12 px on every side.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.widget_menu_button_drawable_padding) * 3;
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Checks are stored by position, so without clearing they would tick the same positions in
        // the new list.
        listView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    public void setData(List<String> items) {
        setItems(items);
    }

    public Set<Integer> getSelectedIndexes() {
        Set<Integer> selected = new TreeSet<>();
        // Loops only up to items.size(), so checked positions beyond the list are never returned.
        for (int i = 0; i < items.size(); i++) {
            if (listView.isItemChecked(i)) {
                selected.add(i);
            }
        }
        return selected;
    }

    public void setSelectedIndexes(Set<Integer> selectedIndexes) {
        // Replaces the whole choice rather than adding to it; a null set leaves nothing checked.
        listView.clearChoices();
        if (selectedIndexes != null) {
            for (Integer index : selectedIndexes) {
                // Skips null entries and indexes outside 0 to size minus 1; for example, with 3
                // items, {1, 5, -1} checks only row 1.
                if (index != null && index >= 0 && index < items.size()) {
                    listView.setItemChecked(index, true);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectListener(MenuSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setMenuSelectListener(MenuSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
