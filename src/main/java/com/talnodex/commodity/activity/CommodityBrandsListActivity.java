/*
 * Lets the user pick one brand from a filterable single-choice list and returns it as
 * "selected_brand". CommodityPickPresenter loads and filters the brands and tracks the selection.
 * This activity forwards keyword edits and row taps to the presenter, and finishes once the
 * presenter reports a chosen brand through showSelectedCommodity.
 */
package com.talnodex.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.commodity.presenter.CommodityPickPresenter;
import com.talnodex.commodity.view.CommodityPickView;
import com.talnodex.mgm.R;

/**
 * 选择一个商品品牌, 选中后以 "selected_brand" 返回
 */
public class CommodityBrandsListActivity extends CommoditySettingListActivity implements CommodityPickView {

    private static final String EXTRA_BRAND = "brand";

    private CommodityPickPresenter presenter;

    public static void startForResult(Fragment fragment, CommodityBrand brand, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CommodityBrandsListActivity.class);
        intent.putExtra(EXTRA_BRAND, brand);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setUpList(R.string.core_brand_select_title, android.R.layout.simple_list_item_single_choice, ListView.CHOICE_MODE_SINGLE);
        // The keyword box is made visible here. Each edit sends the trimmed text to the presenter,
        // so "  abc " filters by "abc".
        EditText keywordView = (EditText) findViewById(R.id.et_keyword);
        keywordView.setVisibility(View.VISIBLE);
        keywordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.filterItems(s.toString().trim());
            }
        });

        presenter = new CommodityPickPresenter(this);
        // The brand passed by the caller, which may be null, is handed to the presenter as the
        // current selection before loading.
        presenter.setSelectedCommodity((CommodityBrand) getIntent().getSerializableExtra(EXTRA_BRAND));
        presenter.loadCommodities();
    }

    @Override
    protected void onRowClick(int position) {
        // The position indexes shownItems, the rows currently displayed after filtering. So the
        // brand is taken from that row's tag, not looked up by index in a full list.
        presenter.selectItem(position, (CommodityBrand) shownItems.get(position).getTag());
    }

    @Override
    public void showSelectedCommodity(CommodityBrand commodity) {
        // A null selection leaves the screen open with no result set.
        if (commodity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("selected_brand", commodity);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
