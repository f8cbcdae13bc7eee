package com.talnodex.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.commodity.entity.SelectableItem;
import com.talnodex.commodity.presenter.CommodityPickPresenter;
import com.talnodex.commodity.view.CommodityPickView;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;

/**
 * 选择一个商品品牌, 选中后以 "selected_brand" 返回
 */
public class CommodityBrandsListActivity extends UserTrackActivity implements CommodityPickView {

    private static final String EXTRA_BRAND = "brand";

    private CommodityPickPresenter presenter;
    private ListView listView;
    private View emptyView;
    private View progressView;
    private ArrayAdapter<String> adapter;
    private final ArrayList<SelectableItem> shownItems = new ArrayList<SelectableItem>();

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
        setContentView(R.layout.activity_commodity_setting_list);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.core_brand_select_title));
        listView = (ListView) findViewById(R.id.list_view);
        emptyView = findViewById(R.id.tv_empty);
        progressView = findViewById(R.id.progress);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.selectItem(position, (CommodityBrand) shownItems.get(position).getTag());
            }
        });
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
        presenter.setSelectedCommodity((CommodityBrand) getIntent().getSerializableExtra(EXTRA_BRAND));
        presenter.loadCommodities();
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
        shownItems.clear();
        shownItems.addAll(items);
        adapter.clear();
        for (SelectableItem item : shownItems) {
            adapter.add(((CommodityBrand) item.getTag()).getShowingTag());
        }
        listView.clearChoices();
        for (int i = 0; i < shownItems.size(); i++) {
            listView.setItemChecked(i, shownItems.get(i).isSelected());
        }
        emptyView.setVisibility(shownItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSelectedCommodity(CommodityBrand commodity) {
        if (commodity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("selected_brand", commodity);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
