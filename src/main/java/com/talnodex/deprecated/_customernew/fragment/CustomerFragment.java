/*
 * Customer tab that shows one of two customer lists in a single ListView of names: the list fed by
 * MyCustomerListPresenter, or the name search results from the injected CustomerListPresenter.
 * searching(), true when the trimmed search text is non-empty, decides which list is shown and
 * which presenter gets refresh and load-more requests. The loading flag blocks repeated load-more
 * calls until a view callback clears it. Sorting, grouping, filtering and opening customers are
 * handed to MyCustomerListPresenter, which answers through the view methods below. EventBus add
 * and update events reach it while the view exists.
 */
package com.talnodex.deprecated._customernew.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.event.CustomerAddedEvent;
import com.talnodex.customer.data.event.CustomerUpdatedEvent;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.page.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.customer.page.list.CustomerListContract;
import com.talnodex.customer.page.list.MyCustomerListPresenter;
import com.talnodex.deprecated._customer.presenter.CustomerListPresenter;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

import dagger.android.support.AndroidSupportInjection;
import de.greenrobot.event.EventBus;

/**
 * 主界面的客户页签: 排序(排序列表)、最近浏览、附近客户、筛选面板、分页, 点客户进详情, 右上角新建客户.
 * 搜索框输入名称时列出按名称搜到的客户, 清空后回到列表.
 */
public class CustomerFragment extends Fragment implements CustomerListContract.CustomerListView, CustomerListPresenter.View {
    /**
     * Only activity results with this request code are passed on to onFilterResult; all others are
     * ignored here.
     */
    private static final int REQUEST_FILTER = 601;

    /**
     * 按名称搜索
     */
    CustomerListPresenter presenter;
    /**
     * Created in onViewCreated rather than injected; the listeners set in onCreateView call it, so
     * they rely on onViewCreated running first.
     */
    private MyCustomerListPresenter listPresenter;

    /**
     * Both lists are kept at the same time, so clearing the search shows listed again at once,
     * without a new request.
     */
    private final List<Customer> listed = new ArrayList<>();
    private final List<Customer> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> sortAdapter;
    private TextView emptyView;
    private TextView countView;
    private TextView sortView;
    private TextView[] groupViews;
    private TextView filterView;
    private View toolbar;
    private View maskView;
    private ListView sortList;
    private SwipeRefreshLayout refreshLayout;
    private EditText searchEdit;
    private boolean hasMore;
    private boolean loading;
    private boolean searchHasMore;
    /**
     * Holds a reference to either listed or found; the item click compares it with == to tell
     * which list the position belongs to.
     */
    private List<Customer> shown;

    @Override
    public void onAttach(Context context) {
        // Injection happens before super.onAttach so that presenter is set before any later
        // lifecycle step uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_tab, container, false);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        countView = (TextView) view.findViewById(R.id.tv_record_count);
        sortView = (TextView) view.findViewById(R.id.tv_sort);
        groupViews = new TextView[]{(TextView) view.findViewById(R.id.tv_group_0), (TextView) view.findViewById(R.id.tv_group_1)};
        filterView = (TextView) view.findViewById(R.id.tv_filter);
        toolbar = view.findViewById(R.id.ll_customer_toolbar);
        maskView = view.findViewById(R.id.v_mask);
        sortList = (ListView) view.findViewById(R.id.lv_sort_types);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_customers);
        ListView listView = (ListView) view.findViewById(R.id.lv_customers);
        // The adapter holds only names; positions line up with the list in shown because showRows
        // fills both together.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        sortAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        sortList.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // For search results the row opens the detail screen directly from found; for the
                // normal list the position goes to listPresenter, which resolves it.
                if (shown == found) {
                    CustomerDetailActivity.start(getActivity(), found.get(position).getCode());
                } else {
                    listPresenter.onItemClick(position);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load-more uses the flag that belongs to the list on screen. For example, with 20
                // rows, the first visible at 15 and 5 visible, 15 + 5 >= 20 triggers a load;
                // totalItemCount > 0 stops an empty list from triggering.
                boolean more = searching() ? searchHasMore : hasMore;
                if (more && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Set before the request so that further scroll callbacks don't send it again
                    // until a callback such as showCustomers or finishLoadMore clears the flag.
                    loading = true;
                    if (searching()) {
                        presenter.loadMore();
                    } else {
                        listPresenter.loadMore();
                    }
                }
            }
        });
        sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                listPresenter.onSortItemSelected(position);
            }
        });
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listPresenter.onSortButtonClick();
            }
        });
        for (int i = 0; i < groupViews.length; i++) {
            // A final copy is needed for the anonymous listener; group view i always calls
            // onSortGroupSelected(i).
            final int index = i;
            groupViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listPresenter.onSortGroupSelected(index);
                }
            });
        }
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listPresenter.onFilterClick();
            }
        });
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listPresenter.closeSortList();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads whichever list is on screen: a new search from the
                // start, or the normal list.
                if (searching()) {
                    search();
                } else {
                    listPresenter.refresh();
                }
            }
        });
        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CustomerCreateOrUpdateActivity.class));
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listPresenter.onSearchClick();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The presenter is told about every change first. Non-empty text then starts a
                // fresh search, while empty text shows listed again with no request.
                listPresenter.onSearchTextChanged(s.toString());
                if (searching()) {
                    search();
                } else {
                    showRows(listed);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        // Built with the shared repository instance and this fragment as its view, so its
        // callbacks land in the methods below.
        listPresenter = new MyCustomerListPresenter(CustomerRepository.getInstance(), this);
        EventBus.getDefault().register(this);
        // Marked as loading before the first load so that scrolling during it can't trigger a
        // load-more.
        loading = true;
        listPresenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume and again after each add or update event.
        listPresenter.onPageShown();
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onViewCreated, so events stop reaching this fragment once
        // its views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTER) {
            listPresenter.onFilterResult(resultCode, data);
        }
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread, so the presenter may
     * touch views here.
     */
    public void onEventMainThread(CustomerAddedEvent event) {
        listPresenter.onCustomerAdded(event);
        listPresenter.onPageShown();
    }

    public void onEventMainThread(CustomerUpdatedEvent event) {
        listPresenter.onCustomerUpdated(event);
        listPresenter.onPageShown();
    }

    private boolean searching() {
        // Text made only of spaces counts as not searching; for example "  " gives false and the
        // normal list stays on screen.
        return searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString().trim());
    }

    private void search() {
        loading = true;
        // Sends the same trimmed text that searching() tested, starting again from the first page.
        presenter.refresh(searchEdit.getText().toString().trim());
    }

    /**
     * Replaces the adapter contents with the names of rows and remembers rows as the list on
     * screen; the empty view shows only when rows has no entries.
     */
    private void showRows(List<Customer> rows) {
        List<String> names = new ArrayList<>();
        for (Customer customer : rows) {
            names.add(customer.getName());
        }
        shown = rows;
        adapter.clear();
        adapter.addAll(names);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 按名称搜索的结果
     */
    @Override
    public void showCustomers(List<Customer> list, boolean append, boolean hasMore) {
        // Loading and the spinner are cleared first, so a search answer also ends a pending
        // load-more or refresh.
        loading = false;
        refreshLayout.setRefreshing(false);
        searchHasMore = hasMore;
        // A first page (append false) replaces earlier results, and later pages add to them; a
        // null list adds nothing.
        if (!append) {
            found.clear();
        }
        if (list != null) {
            found.addAll(list);
        }
        // Results that arrive after the search text was cleared are stored but not shown.
        if (searching()) {
            showRows(found);
        }
    }

    @Override
    public void showCustomers(List<Customer> customers) {
        loading = false;
        // The normal list is always replaced as a whole, and it is shown only while no search is
        // active.
        listed.clear();
        listed.addAll(customers);
        if (!searching()) {
            showRows(listed);
        }
    }

    @Override
    public void showRecordCount(int recordCount) {
        // Fills the count into the formatted record-count string resource.
        countView.setText(getString(R.string.p10_record_count, recordCount));
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void finishRefresh() {
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    @Override
    public void hideLoading() {
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void setLoadingText(String text) {
        // Set as a hint, so it shows only while the empty view has no text of its own.
        emptyView.setHint(text);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    @Override
    public void setServerStateRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showError(String message) {
        loading = false;
        refreshLayout.setRefreshing(false);
        if (getActivity() != null) {
            // A null or empty message falls back to the generic network-error string; the toast is
            // skipped while the fragment has no activity.
            ToastUtils.show(getActivity(), TextUtils.isEmpty(message) ? getString(R.string.net_error) : message);
        }
    }

    @Override
    public void showErrorView() {
        // Only the normal list is emptied; search results in found are left as they are.
        listed.clear();
        if (!searching()) {
            showRows(listed);
        }
    }

    @Override
    public void setDowngrade(boolean downgrade) {
        // Chooses the empty view's text: the downgrade notice or the no-data string.
        emptyView.setText(downgrade ? R.string.p10_downgrade : R.string.zanwu);
    }

    @Override
    public void showDowngradeTip() {
        ToastUtils.show(getActivity(), R.string.p10_downgrade);
    }

    @Override
    public void setSortTypeTexts(List<String> texts) {
        sortAdapter.clear();
        sortAdapter.addAll(texts);
    }

    @Override
    public void setGroupSortTypeTexts(List<String> texts) {
        for (int i = 0; i < groupViews.length; i++) {
            // Missing entries blank out the remaining group views; for example, a single text
            // leaves the second view empty. Entries beyond the two views are ignored.
            groupViews[i].setText(i < texts.size() ? texts.get(i) : null);
        }
    }

    @Override
    public void setSortText(String text) {
        sortView.setText(text);
    }

    @Override
    public void setSortButtonSelected(boolean selected) {
        sortView.setSelected(selected);
    }

    @Override
    public void setSortItemChecked(int index) {
        sortList.setItemChecked(index, true);
    }

    @Override
    public void setGroupItemSelected(int index, boolean selected) {
        // Indices outside the two group views, such as -1, are ignored.
        if (index >= 0 && index < groupViews.length) {
            groupViews[index].setSelected(selected);
        }
    }

    @Override
    public void showSortList() {
        sortList.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSortList() {
        sortList.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
    }

    @Override
    public void setFilterEnabled(boolean enabled) {
        filterView.setEnabled(enabled);
    }

    @Override
    public void setFilterSelected(boolean selected) {
        filterView.setSelected(selected);
    }

    @Override
    public void setMaskVisible(boolean visible) {
        maskView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshItemStyle() {
        // Redraws the rows without changing the data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openSearch() {
        searchEdit.requestFocus();
    }

    @Override
    public void openCustomerDetail(String code) {
        CustomerDetailActivity.start(getActivity(), code);
    }

    @Override
    public void openRecentCustomer(String code) {
        // Opens the same detail screen as openCustomerDetail.
        CustomerDetailActivity.start(getActivity(), code);
    }

    /**
     * Does nothing in this fragment.
     */
    @Override
    public void showGuide() {
    }
}
