package com.talnodex.commodity.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.commodity.entity.SelectableItem;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The brand and label pages (pick one brand, pick labels, manage brands, manage labels): one list of
 * names (layout activity_commodity_setting_list) under a title bar, with a progress view, an empty
 * view and, on the manage pages, an add button.
 */
public abstract class CommoditySettingListActivity extends UserTrackActivity {

    protected ListView listView;
    private View emptyView;
    private View progressView;
    private ArrayAdapter<String> adapter;
    /**
     * The picker rows last shown, in list order.
     */
    protected final ArrayList<SelectableItem> shownItems = new ArrayList<SelectableItem>();

    /**
     * Sets the layout and the title; a tapped row goes to {@link #onRowClick}.
     */
    protected TitleBarView setUpList(int titleId, int rowLayout, int choiceMode) {
        setContentView(R.layout.activity_commodity_setting_list);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(titleId));
        listView = (ListView) findViewById(R.id.list_view);
        emptyView = findViewById(R.id.tv_empty);
        progressView = findViewById(R.id.progress);
        adapter = new ArrayAdapter<String>(this, rowLayout);
        listView.setAdapter(adapter);
        listView.setChoiceMode(choiceMode);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(position);
            }
        });
        return titleBar;
    }

    protected void onRowClick(int position) {
    }

    /**
     * The manage pages: back on the title's left, and the add button.
     */
    protected Button setUpManage(TitleBarView titleBar, int addTextId, View.OnClickListener onAdd) {
        titleBar.setLeftClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Button addButton = (Button) findViewById(R.id.btn_add);
        addButton.setText(addTextId);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(onAdd);
        return addButton;
    }

    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * The picker rows, each checked as it is selected.
     */
    public void showItems(ArrayList<SelectableItem> items) {
        shownItems.clear();
        shownItems.addAll(items);
        showRows(shownItems);
        listView.clearChoices();
        for (int i = 0; i < shownItems.size(); i++) {
            listView.setItemChecked(i, shownItems.get(i).isSelected());
        }
    }

    /**
     * Rows of brands, labels or picker items of them, by their showing names.
     */
    protected void showRows(List<?> rows) {
        adapter.clear();
        for (Object row : rows) {
            Object tag = row instanceof SelectableItem ? ((SelectableItem) row).getTag() : row;
            adapter.add(tag instanceof CommodityBrand ? ((CommodityBrand) tag).getShowingTag()
                    : ((CommodityLabel) tag).getShowingTag());
        }
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
