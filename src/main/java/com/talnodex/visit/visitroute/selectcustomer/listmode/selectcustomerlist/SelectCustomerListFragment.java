/*
 * Shows the picker's customers and sort menu, and passes every tap and scroll to a
 * SelectCustomerListPresenter, which answers through the View2 methods. The presenter is made in
 * onActivityCreated, given the host as its SelectCustomerListener when the host implements it, and
 * asked to refresh. Paging then runs off the scroll listener, gated by hasMore and loading.
 * Submitting runs submit, then presenter.submitSelection, then onSubmitted, which closes the host.
 */
package com.talnodex.visit.visitroute.selectcustomer.listmode.selectcustomerlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.customer.data.entity.Customer;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.visit.visitroute.selectcustomer.SelectCustomerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The route customer picker's list: the customers a page at a time in the chosen sort, each
 * chosen or dropped with a tap, all loaded ones at once with "select all"; the choice is the route
 * cache, saved by {@link #submit()}.
 */
public class SelectCustomerListFragment extends Fragment implements SelectCustomerContract.View2 {

    /**
     * Null until onActivityCreated. The listeners set in onCreateView read it only once tapped,
     * and scroll paging is also held off by hasMore, which stays false until the presenter sets
     * it.
     */
    private SelectCustomerContract.Presenter presenter;
    /**
     * Backing list of adapter. showCustomers replaces its contents in place, so the adapter keeps
     * the same list.
     */
    private final List<Customer> shown = new ArrayList<>();
    /**
     * Backing list of sortAdapter, refilled in place by setSortItems.
     */
    private final List<String> sortItems = new ArrayList<>();
    private ArrayAdapter<Customer> adapter;
    private ArrayAdapter<String> sortAdapter;
    private TextView sortText;
    private TextView filterText;
    private TextView countText;
    private TextView loadingText;
    private TextView emptyText;
    private CheckBox allBox;
    private ListView sortList;
    private boolean hasMore;
    /**
     * True from a load request until a finish call. Without it, onScroll, which fires again and
     * again while the list rests at its end, would keep calling loadMore.
     */
    private boolean loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_select_customer_list, container, false);
        sortText = view.findViewById(R.id.tv_sort);
        filterText = view.findViewById(R.id.tv_filter);
        countText = view.findViewById(R.id.tv_count);
        loadingText = view.findViewById(R.id.tv_loading);
        emptyText = view.findViewById(R.id.tv_empty);
        allBox = view.findViewById(R.id.cb_all);
        sortList = view.findViewById(R.id.lv_sort);
        sortAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, sortItems);
        sortList.setAdapter(sortAdapter);
        // The tapped row's position is the sort type index handed to the presenter.
        sortList.setOnItemClickListener((parent, item, position, id) -> presenter.selectSortType(position));
        sortText.setOnClickListener(v -> presenter.toggleSortGroup());
        filterText.setOnClickListener(v -> presenter.chooseArea());
        view.findViewById(R.id.ll_all).setOnClickListener(v -> {
            // the presenter reads the box as it was before this tap
            presenter.toggleAll(allBox);
            // Nothing else in this class sets the box, so this flip is what keeps it showing the
            // new state.
            allBox.setChecked(!allBox.isChecked());
        });
        ListView listView = view.findViewById(R.id.lv_customer_list);
        adapter = new ArrayAdapter<Customer>(getActivity(), R.layout.item_route_select_customer, R.id.tv_name, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView reuses convertView and fills tv_name with the customer's toString,
                // which is then overwritten with the name.
                View row = super.getView(position, convertView, parent);
                Customer customer = getItem(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText(customer.getName());
                ((TextView) row.findViewById(R.id.tv_desc)).setText(customer.getAddress());
                ((CheckBox) row.findViewById(R.id.cb_selected)).setChecked(customer.isSelected());
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The position indexes shown directly, since no header rows are added to this
                // list.
                presenter.toggleSelect(position);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen. For example, 20 rows with the first
                // visible at 12 and 8 visible gives 12 + 8 ≥ 20. The totalItemCount > 0 check
                // keeps an empty list from paging.
                if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    presenter.loadMore();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Made after onCreateView, so the views its View2 calls update already exist.
        presenter = new SelectCustomerListPresenter(this);
        // A host that does not implement the interface gets no listener set.
        if (getActivity() instanceof SelectCustomerListener) {
            presenter.setSelectListener((SelectCustomerListener) getActivity());
        }
        // Set before refresh so that scroll events during the first load cannot request a second
        // page.
        loading = true;
        presenter.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped, and the presenter gets requestCode and data but not
        // resultCode.
        if (resultCode == Activity.RESULT_OK) {
            presenter.onActivityResult(requestCode, data);
        }
    }

    /** Saves the choice as the route cache; the host hears of it through {@link #onSubmitted()}. */
    public void submit() {
        presenter.submitSelection();
    }

    @Override
    public void setSortItems(List<String> items) {
        sortItems.clear();
        sortItems.addAll(items);
        sortAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty, because this fragment draws no group list.
     */
    @Override
    public void setGroupItems(List<String> items) {
    }

    @Override
    public void setSortTabSelected(boolean selected) {
        sortText.setSelected(selected);
    }

    @Override
    public void setSortTitle(String title) {
        sortText.setText(title);
    }

    @Override
    public void setSortIndex(int index) {
        sortList.setItemChecked(index, true);
    }

    @Override
    public void setLoadingText(String text) {
        loadingText.setText(text);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        loadingText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setGroupSelected(int index, boolean selected) {
    }

    @Override
    public void showSortList() {
        sortList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSortList() {
        sortList.setVisibility(View.GONE);
    }

    @Override
    public void setMenuVisible(boolean visible) {
        // Only hiding acts here; the sort list is shown by showSortList.
        if (!visible) {
            hideSortList();
        }
    }

    @Override
    public void setFilterActive(boolean active) {
        filterText.setSelected(active);
    }

    /**
     * Left empty, as are setRefreshEnabled and setLimited, so these states change nothing on this
     * screen.
     */
    @Override
    public void setRefreshPending(boolean pending) {
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
    }

    @Override
    public void setLimited(boolean limited) {
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void setRecordCount(int count) {
        countText.setText(getString(R.string.route_customer_count, count));
    }

    @Override
    public void updateHeader() {
    }

    @Override
    public void showCustomers(List<Customer> customers) {
        shown.clear();
        shown.addAll(customers);
        adapter.notifyDataSetChanged();
        // The empty label follows the new list: it is shown when no customers came back and hidden
        // otherwise.
        emptyText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmptyView() {
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadFailed() {
        // Swaps the empty label's text for the load-failed text before showing it.
        emptyText.setText(R.string.jiazaishibai);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoPermission() {
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void finishLoading() {
        // Besides clearing loading, this hides the loading label. finishRefresh and finishLoadMore
        // clear only the flag.
        loading = false;
        setLoadingVisible(false);
    }

    @Override
    public void finishRefresh() {
        loading = false;
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    @Override
    public void onFilterConfirmed() {
        presenter.reloadWithFilter(true);
    }

    @Override
    public void onSubmitted() {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, and then nothing is set or closed.
        if (activity != null) {
            // No data Intent goes with the result.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
