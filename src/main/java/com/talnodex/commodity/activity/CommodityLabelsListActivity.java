/*
 * Shows labels as a multiple-choice list, starting from the ids the caller marks as chosen. When
 * the title-bar confirm is tapped, it returns the chosen labels as "selected_labels".
 * LabelSelectPresenter loads the items and holds the selection. Row taps toggle the selection, and
 * confirmSelection makes the presenter call returnSelected with the result.
 */
package com.talnodex.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.commodity.presenter.LabelSelectPresenter;
import com.talnodex.commodity.view.LabelSelectView;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;

/**
 * 选择商品标签(可多选), 确定后以 "selected_labels" 返回
 */
public class CommodityLabelsListActivity extends CommoditySettingListActivity implements LabelSelectView {

    private static final String EXTRA_SELECTED_IDS = "selected_ids";

    private LabelSelectPresenter presenter;

    /**
     * @param selectedIds 已选标签的 id
     */
    public static void start(Fragment fragment, ArrayList<String> selectedIds, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CommodityLabelsListActivity.class);
        // The ids travel as a string list and may be null; the presenter receives them as they
        // are, before loading.
        intent.putStringArrayListExtra(EXTRA_SELECTED_IDS, selectedIds);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        TitleBarView titleBar = setUpList(R.string.core_label_select_title,
                android.R.layout.simple_list_item_multiple_choice, ListView.CHOICE_MODE_MULTIPLE);
        // The right-hand text of the title bar serves as this screen's confirm button.
        titleBar.setRightTextContent(getString(R.string.core_confirm));
        titleBar.setRightContainerVisible(true);
        titleBar.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                presenter.confirmSelection();
            }
        });

        presenter = new LabelSelectPresenter(this);
        presenter.setSelectedIds(getIntent().getStringArrayListExtra(EXTRA_SELECTED_IDS));
        presenter.loadItems();
    }

    @Override
    protected void onRowClick(int position) {
        presenter.toggleSelection(position);
    }

    @Override
    public void returnSelected(ArrayList<CommodityLabel> selected) {
        Intent data = new Intent();
        // The list built by the presenter goes into the extra as given.
        data.putExtra("selected_labels", selected);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
