package com.talnodex.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.commodity.entity.SelectableItem;
import com.talnodex.commodity.presenter.LabelSelectPresenter;
import com.talnodex.commodity.view.LabelSelectView;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;

/**
 * 选择商品标签(可多选), 确定后以 "selected_labels" 返回
 */
public class CommodityLabelsListActivity extends UserTrackActivity implements LabelSelectView {

    private static final String EXTRA_SELECTED_IDS = "selected_ids";

    private LabelSelectPresenter presenter;
    private ListView listView;
    private View emptyView;
    private View progressView;
    private ArrayAdapter<String> adapter;

    /**
     * @param selectedIds 已选标签的 id
     */
    public static void start(Fragment fragment, ArrayList<String> selectedIds, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CommodityLabelsListActivity.class);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IDS, selectedIds);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_commodity_setting_list);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.core_label_select_title));
        titleBar.setRightTextContent(getString(R.string.core_confirm));
        titleBar.setRightContainerVisible(true);
        titleBar.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                presenter.confirmSelection();
            }
        });
        listView = (ListView) findViewById(R.id.list_view);
        emptyView = findViewById(R.id.tv_empty);
        progressView = findViewById(R.id.progress);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.toggleSelection(position);
            }
        });

        presenter = new LabelSelectPresenter(this);
        presenter.setSelectedIds(getIntent().getStringArrayListExtra(EXTRA_SELECTED_IDS));
        presenter.loadItems();
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showItems(ArrayList<SelectableItem> items) {
        adapter.clear();
        for (SelectableItem item : items) {
            adapter.add(((CommodityLabel) item.getTag()).getShowingTag());
        }
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, items.get(i).isSelected());
        }
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void returnSelected(ArrayList<CommodityLabel> selected) {
        Intent data = new Intent();
        data.putExtra("selected_labels", selected);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
