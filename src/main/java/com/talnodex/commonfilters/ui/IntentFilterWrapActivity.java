/*
 * Lets the user pick entries from a FilterData list passed in the "data" extra and returns the
 * updated FilterData. initData reads the data and collects the codes already checked. initLayout
 * then builds a CombinationSelectImpl with a made-up "all" root, those codes, and one
 * ListDataProvider as all three data sources, and attaches it to a DataSelectFragment. When the
 * user confirms, the check flags are reset and set on the chosen items, and the same FilterData
 * comes back as "result" with RESULT_OK. initLayout uses fragmentManager and filterData, which
 * only initData sets, so initData must run first.
 */
package com.talnodex.commonfilters.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.R;
import com.talnodex.StringResources;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.select.SelectCallback;
import com.talnodex.common.page.data.select.combination.CombinationSelect;
import com.talnodex.common.page.data.select.combination.CombinationSelectImpl;
import com.talnodex.common.page.data.select.combination.DataSelectFragment;
import com.talnodex.commonfilters.entity.FilterData;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.provider.ListDataProvider;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class IntentFilterWrapActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    private FragmentManager fragmentManager;
    private DataSelectFragment dataSelectFragment;
    private CombinationSelect.CombinationSelector combinationSelector;
    private FilterData filterData;
    private List<String> selectedCodes = new ArrayList<>();

    public IntentFilterWrapActivity() {

    }

    /**
     * The caller gets the updated FilterData under "result" in onActivityResult for the given
     * request code.
     */
    public static void launch(Activity activity, FilterData data, int requestCode) {
        Intent in = new Intent();
        in.setClass(activity, IntentFilterWrapActivity.class);
        in.putExtra("data", data);
        activity.startActivityForResult(in, requestCode);
    }

    @Override
    public void initLayout() {
        setContentView(com.talnodex.mgm.R.layout.activity_intent_filter_wrap);
        ButterKnife.bind(this);
        // A DataSelectFragment already in the container is reused, so a new one is only added when
        // none is there.
        Fragment fragment = fragmentManager.findFragmentById(com.talnodex.mgm.R.id.fl_fragment_container);
        if (fragment != null && fragment instanceof DataSelectFragment) {
            dataSelectFragment = (DataSelectFragment) fragment;
        } else {
            dataSelectFragment = DataSelectFragment.newInstance(true);
            fragmentManager.beginTransaction().add(com.talnodex.mgm.R.id.fl_fragment_container, dataSelectFragment).commit();
        }
        // The root uses code "-1" because ListDataProvider.loadTopLevel only lists children for
        // that code.
        ListFilterData.FilterItem allItem = new ListFilterData.FilterItem();
        allItem.code = "-1";
        allItem.name = StringResources.getString(com.talnodex.mgm.R.string.quanbu);
        DataItem item = new DataItem(allItem.code, allItem.name, allItem);

        final ListDataProvider dataSource = new ListDataProvider(filterData);
        // The pre-selected codes are copied into a HashSet, so duplicates collapse into one.
        combinationSelector = new CombinationSelectImpl(new HashSet<>(selectedCodes), item,
                true,
                dataSource,
                dataSource,
                dataSource,
                new SelectCallback() {
                    @Override
                    public void onSelected(List<DataItem> list) {
                        Intent intent = new Intent();
                        // All flags are cleared first, so items the user unchecked come back
                        // unchecked. The map is only used to set each chosen item's flag, and its
                        // returned list is thrown away.
                        filterData.clearCheckStatus();
                        // Marks the chosen items as checked inside filterData
                        CollectionUtils.map(list, new CollectionUtils.Converter() {
                            @Override
                            public Object convert(int index, Object element) {
                                return toFilterItem(index, (DataItem) element);
                            }

                            public ListFilterData.FilterItem toFilterItem(int index, DataItem item) {
                                // The raw object is the very FilterItem from filterData that
                                // ListDataProvider wrapped, so setting the flag changes the
                                // filterData that is returned.
                                ListFilterData.FilterItem raw = (ListFilterData.FilterItem) item.getRaw();
                                raw.isChecked = true;
                                return raw;
                            }
                        });
                        intent.putExtra("result", filterData);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        combinationSelector.attachTo(dataSelectFragment);
        dataSelectFragment.setCombinationSelector(combinationSelector);
        title.setText(filterData.getTitle());

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        filterData = (FilterData) getIntent().getSerializableExtra("data");
        // Keeps only the checked items; for example, A checked, B unchecked and C checked give A
        // and C, whose codes become the selection.
        List<ListFilterData.FilterItem> selectedItems =
                CollectionUtils.filter(filterData.getItems(), new CollectionUtils.ItemFilter() {
                    @Override
                    public boolean isFit(int index, Object element) {
                        return isItemChecked(index, (ListFilterData.FilterItem) element);
                    }

                    public boolean isItemChecked(int index, ListFilterData.FilterItem item) {
                        return item.isChecked;
                    }
                });
        selectedCodes = CollectionUtils.map(selectedItems, new CollectionUtils.Converter() {
            @Override
            public Object convert(int index, Object element) {
                return toCode(index, (ListFilterData.FilterItem) element);
            }

            public String toCode(int index, ListFilterData.FilterItem item) {
                return item.code;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The selector goes back a level first. Only at the top does the activity close, without
        // a result.
        if (combinationSelector != null && combinationSelector.canGoBack()) {
            combinationSelector.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The back button steps up like the system back key, while close finishes at once, with no
     * result, at any level.
     */
    @OnClick({R.id.tv_back, R.id.tv_close})
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.talnodex.mgm.R.id.tv_back) {
            onBackPressed();
        } else if (id == com.talnodex.mgm.R.id.tv_close) {
            finish();
        }

    }
}
