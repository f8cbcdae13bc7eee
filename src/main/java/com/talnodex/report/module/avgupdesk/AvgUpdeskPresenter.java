/*
 * Fetches a report and drives a customer-type filter screen for the view. loadReport runs the
 * request on an IO thread and reports loading, result and failure back to the view on the main
 * thread. applyCustomerFilter builds the single filter list once, marks its items from the
 * caller's codes and launches the filter screen. The selection comes back through onActivityResult
 * into onFilter, which turns the checked items into CustomerType objects for the view.
 * getMenuItems and getMenuIndex map between the chart and table menu names and their positions.
 */
package com.talnodex.report.module.avgupdesk;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.StringResources;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.data.cache.CustomerTypeCache;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.fromcrm.handler.CRMRequests;
import com.talnodex.mgm.R;
import com.talnodex.report.presenter.BasePresenter;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.module.avgupdesk.model.AvgQueryParams;
import com.talnodex.report.module.avgupdesk.model.AvgUpDeskReport;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ParamsFactory;
import com.talnodex.widget.popMenu.entity.MenuItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AvgUpdeskPresenter extends BasePresenter<AvgUpdeskPresenter.AvgUpdeskView> implements FilterCallback {

    /**
     * Built lazily on the first applyCustomerFilter call and then kept, so the same ListFilterData
     * objects carry their checked state between launches; index 0 holds the customer-type filter.
     */
    private List<FilterItem> filters;
    private CommonFilterLauncher filterHelper = new CommonFilterLauncher();

    public AvgUpdeskPresenter(AvgUpdeskPresenter.AvgUpdeskView view) {
        super(view);
    }

    /**
     * showLoading runs when the chain is subscribed, before the request starts on the IO thread.
     * Both outcomes call hideLoading; a failure does nothing else.
     */
    public void loadReport(AvgQueryParams para) {
        subscribe(CRMRequests.fetchWithClass(AppConfig.getAvgUpDeskReportUrl(),
                ParamsFactory.create(para), AvgUpDeskReport.class).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getView().showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AvgUpDeskReport>() {
                    @Override
                    public void accept(AvgUpDeskReport report) throws Exception {
                        getView().hideLoading();
                        getView().showReport(report);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().hideLoading();
                    }
                }));
    }

    /**
     * The launcher is prepared only when filters is first created, so later calls just reset the
     * check marks and relaunch. Each item is checked exactly when its code is in filterItems, and
     * a null list unchecks everything. Example: codes ["A", "-1"] check type A and the extra "-1"
     * entry and clear every other item.
     */
    public void applyCustomerFilter(List<String> filterItems) {
        if (filters == null) {
            filters = createFilters();
            filterHelper.prepareFromActivity(getActivity(), this, filters, "avgupdestpresenter");
        }
        FilterItem filterData = filters.get(0);
        if (filterData instanceof ListFilterData) {
            for (ListFilterData.FilterItem item : ((ListFilterData) filterData)
                    .getItems()) {
                if (filterItems != null && filterItems.contains(item.code)) {
                    item.isChecked = true;
                } else {
                    item.isChecked = false;
                }
            }
        }
        // The result arrives through onActivityResult, which acts on any request code as long as
        // the result is RESULT_OK and data is present.
        filterHelper.startWithRequestCode(66);
    }

    private List<FilterItem> createFilters() {
        List<FilterItem> filterItems = new ArrayList<FilterItem>();
        filterItems.add(createCustomerFilter(0));
        return filterItems;
    }

    /**
     * Builds one multi-select list from the cached customer types and skips null entries. The
     * extra entry with code "-1" is appended only when the cache returned types, so an empty cache
     * yields a filter with no items at all.
     */
    private FilterItem createCustomerFilter(int index) {
        ListFilterData customerData = new ListFilterData();
        customerData.setMultipleSelected(true);
        customerData.setIndex(index);
        customerData.setTitle(StringResources.getString(R.string.kehufenlei));

        List<ListFilterData.FilterItem> customerItems = new ArrayList<ListFilterData.FilterItem>();
        List<CustomerType> types = CustomerTypeCache.getInstance().getCachedTypes();
        if (!CollectionUtils.isEmpty(types)) {
            for (CustomerType type : types) {
                if (type != null) {
                    ListFilterData.FilterItem item = new ListFilterData.FilterItem();
                    item.code = type.getCode();
                    item.name = type.getName();
                    customerItems.add(item);
                }
            }
            ListFilterData.FilterItem item = new ListFilterData.FilterItem();
            item.code = "-1";
            item.name = "未分类";
            customerItems.add(item);
        }
        customerData.setItems(customerItems);
        return customerData;
    }

    @Override
    public ArrayList<MenuItem> getMenuItems() {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem(false, ReportFilter.getChartMenuName(), null));
        items.add(new MenuItem(false, ReportFilter.getTableMenuName(), null));
        return items;
    }

    /**
     * Matches the name against a freshly built menu, so position 0 is chart and 1 is table; an
     * unknown or null name also falls back to 0.
     */
    public int getMenuIndex(String name) {
        List<MenuItem>  items = getMenuItems();
        for (int i=0; i< items.size(); i++) {
            if (items.get(i).getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public String getFunctionCode() {
        return "F_DATA_REPORT_REPORT";
    }

    /**
     * get(0) looks up key 0, the index given to the customer filter in createFilters. Any value
     * under that key that is not an ArrayList is treated as no selection. No selection and an
     * empty selection both reach the view as null. An empty map notifies the view of nothing. Only
     * code and name are copied into each CustomerType.
     */
    @Override
    public void onFilter(Map results) {
        if (!CollectionUtils.isEmpty(results)) {
            Object customerTypes = (results).get(0);
            List<ListFilterData.FilterItem> items = null;
            if (customerTypes != null && customerTypes instanceof ArrayList) {
                items = (ArrayList<ListFilterData.FilterItem>) customerTypes;
            }
            if (!CollectionUtils.isEmpty(items)) {
                ArrayList<CustomerType> types = new ArrayList<>();
                for (ListFilterData.FilterItem item : items) {
                    CustomerType type = new CustomerType();
                    type.setCode(item.code);
                    type.setName(item.name);
                    types.add(type);
                }
                getView().onCustomerTypesSelected(types);
            } else {
                getView().onCustomerTypesSelected(null);
            }
        }
    }

    /**
     * Expects the filter screen to put its result map under the "result" extra; a cancelled result
     * or absent data is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            Object result = data.getSerializableExtra("result");
            onFilter((Map) result);
        }
    }

    /**
     * showLoading and hideLoading bracket each loadReport call; onCustomerTypesSelected gets null
     * when the user confirms with nothing selected.
     */
    public interface AvgUpdeskView {
        void hideLoading();
        void showReport(AvgUpDeskReport report);
        void onCustomerTypesSelected(ArrayList<CustomerType> types);
        void showLoading();
    }
}
