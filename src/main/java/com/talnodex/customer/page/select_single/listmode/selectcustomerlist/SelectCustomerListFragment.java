/*
 * Single-select customer list fragment. Pages of the user's customers, PAGE_SIZE at a time, are
 * loaded on the IO pool and collected in loaded. They are copied into shown, sorted by pinyin or
 * name when name sort is on, and the adapter renders shown. Pull-to-refresh restarts at page 1 and
 * load-more asks for the next page. Results are applied only while the fragment is active and its
 * views are still bound. Tapping a row marks it selected and passes the customer to the listener.
 * The letter bar jumps to the first shown customer with that initial and is visible only under
 * name sort.
 */
package com.talnodex.customer.page.select_single.listmode.selectcustomerlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.fragment.BaseBaseFragment;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.page.select_single.CustomerSelectListener;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.widget.QuickIndexBar;
import com.talnodex.widget.SideBar;
import com.talnodex.widget.popMenu.DropDownMenu;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 单选客户的列表(列表模式)：分页加载我的客户，下拉刷新、上拉加载更多；排序在"默认"和"按名称"之间切换，
 * 右侧字母条按名称拼音首字母定位；点中一个客户即回调 CustomerSelectListener.onCustomerPicked。
 * newInstance 传入的客户编码在列表中标为已选。
 */
public class SelectCustomerListFragment extends BaseBaseFragment implements View.OnClickListener,
        LoadMoreListView.LoadMoreListener, PtrFrameLayout.RefreshListener {
    private static final String ARG_CUSTOMER_CODE = "selected_customer_code";
    /**
     * Page size of each request, and also the threshold for deciding whether more pages may exist.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.rl_sort_customer)
    RelativeLayout rlSortCustomer;
    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.iv_sort_arrow)
    ImageView ivSortArrow;
    @BindView(R.id.ll_custom_container)
    LinearLayout llCustomContainer;
    @BindView(R.id.rl_customer_filter)
    RelativeLayout rlCustomerFilter;
    @BindView(R.id.tv_filter)
    TextView tvFilterCustomer;
    @BindView(R.id.iv_filter_icon)
    ImageView ivFilterIcon;
    @BindView(R.id.fl_pull_to_refresh_container)
    PtrClassicDefaultFrameLayout flPullToRefreshContainer;
    @BindView(R.id.lv_customer_list)
    ClassicLoadMoreListView lvCustomerList;
    @BindView(R.id.tv_selected_char)
    TextView tvSelectedChar;
    @BindView(R.id.tv_quick_top)
    TextView tvQuickTop;
    @BindView(R.id.qib_index_bar)
    QuickIndexBar qibIndexBar;
    @BindView(R.id.ll_empty_container)
    LinearLayout llEmptyContainer;
    @BindView(R.id.tv_empty_text)
    TextView tvEmptyText;
    @BindView(R.id.ddm_menu)
    DropDownMenu ddmMenu;
    @BindView(R.id.suv_server_state)
    ServerUpdatingView suvServerState;

    /**
     * Every customer loaded so far, in server order. A refresh clears it and load-more appends to
     * it.
     */
    private final List<Customer> loaded = new ArrayList<>();
    /**
     * Display copy of loaded, rebuilt by showLoaded and sorted when sortByName is on. The adapter
     * is bound to this list, so row positions index it.
     */
    private final List<Customer> shown = new ArrayList<>();
    private ArrayAdapter<Customer> adapter;
    private CustomerSelectListener selectListener;
    /**
     * Code of the customer that gets the check icon. It starts from the argument and changes on
     * each tap.
     */
    private String selectedCode;
    private boolean sortByName;
    /**
     * 1-based page to request next. onLoadMore increments it before loading and a failed load-more
     * steps it back.
     */
    private int pageIndex;
    private Unbinder unbinder;

    public static SelectCustomerListFragment newInstance(String customerCode) {
        SelectCustomerListFragment fragment = new SelectCustomerListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CUSTOMER_CODE, customerCode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectListener(CustomerSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing starts out selected.
        selectedCode = getArguments() == null ? null : getArguments().getString(ARG_CUSTOMER_CODE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_customer_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // ArrayAdapter finds tv_name in the item layout; getView then sets the real name and shows
        // the icon only when the code matches selectedCode. INVISIBLE keeps the icon's space so
        // rows stay aligned.
        adapter = new ArrayAdapter<Customer>(getActivity(), R.layout.listview_item_customer_search_single_select, R.id.tv_name, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                Customer customer = getItem(position);
                ((TextView) item.findViewById(R.id.tv_name)).setText(customer.getName());
                item.findViewById(R.id.iv_selected_icon).setVisibility(
                        customer.getCode() != null && customer.getCode().equals(selectedCode) ? View.VISIBLE : View.INVISIBLE);
                return item;
            }
        };
        lvCustomerList.setAdapter(adapter);
        lvCustomerList.setOnMoreRefreshListener(this);
        // Load-more stays off until a first page shows that another one may exist.
        lvCustomerList.setHasMore(false);
        lvCustomerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The id is the adapter's item id, which for ArrayAdapter equals the position in
                // shown. The range check ignores taps on rows outside the data.
                if (id >= 0 && id < shown.size()) {
                    Customer customer = shown.get((int) id);
                    // Updating selectedCode and redrawing moves the check icon before the listener
                    // runs.
                    selectedCode = customer.getCode();
                    adapter.notifyDataSetChanged();
                    if (selectListener != null) {
                        selectListener.onCustomerPicked(customer);
                    }
                }
            }
        });
        flPullToRefreshContainer.setOnRefreshListener(this);
        rlSortCustomer.setOnClickListener(this);
        tvQuickTop.setOnClickListener(this);
        // This list mode has no filtering, so the filter control is hidden.
        rlCustomerFilter.setVisibility(View.GONE);
        qibIndexBar.setTextView(tvSelectedChar);
        qibIndexBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Scans shown in display order and jumps to the first customer whose initial
                // matches the letter, ignoring case. If none matches, the list does not move.
                for (int i = 0; i < shown.size(); i++) {
                    if (initial(shown.get(i)).equalsIgnoreCase(letter)) {
                        lvCustomerList.setSelection(i);
                        return;
                    }
                }
            }
        });
        tvSort.setText(StringResources.getString(R.string.moren_paixu));
        // Starts the first load as a refresh of page 1.
        refreshList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so onPageLoaded and onPageFailed can tell the views are gone and skip any
            // late result.
            unbinder = null;
        }
    }

    /**
     * 从第一页重新加载
     */
    public void refreshList() {
        // Resets to page 1; the old rows stay visible until the new page arrives.
        pageIndex = 1;
        load(true);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        refreshList();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        load(false);
    }

    private void load(final boolean refresh) {
        // The page number is captured now, so later changes to pageIndex do not alter this
        // request.
        final int page = pageIndex;
        ThreadPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                // An empty keyword requests the unfiltered customer list.
                CustomerRepository.getInstance().searchCustomers(page, PAGE_SIZE, "", new DataCallback<List<Customer>>() {
                    @Override
                    public void onSuccess(final List<Customer> value) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onPageLoaded(refresh, value);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String message) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onPageFailed(refresh, message);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Results that arrive after the fragment is inactive or detached are dropped instead of being
     * posted to the UI.
     */
    private void post(Runnable runnable) {
        if (isActive() && getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    private void onPageLoaded(boolean refresh, List<Customer> page) {
        if (unbinder == null) {
            return;
        }
        if (refresh) {
            // loaded is cleared only when a refresh succeeds. A failed refresh keeps the previous
            // rows.
            loaded.clear();
            flPullToRefreshContainer.refreshComplete();
        } else {
            lvCustomerList.onLoadMoreComplete();
        }
        if (page != null) {
            loaded.addAll(page);
        }
        // A full page means more may follow. Example: 20 rows turns load-more on and 13 turns it
        // off. If the last page has exactly 20 rows, one more request returns fewer and ends
        // paging.
        lvCustomerList.setHasMore(page != null && page.size() >= PAGE_SIZE);
        showLoaded();
    }

    private void onPageFailed(boolean refresh, String message) {
        if (unbinder == null) {
            return;
        }
        if (refresh) {
            flPullToRefreshContainer.refreshComplete();
        } else {
            // Steps back so the next load-more asks for the same page again rather than skipping
            // it.
            pageIndex--;
            lvCustomerList.onLoadMoreComplete();
        }
        ToastUtils.showText(getActivity(), TextUtils.isEmpty(message) ? StringResources.getString(R.string.net_error) : message);
        // Re-renders so the empty view reflects the current data even after a failure.
        showLoaded();
    }

    private void showLoaded() {
        shown.clear();
        shown.addAll(loaded);
        if (sortByName) {
            // Collections.sort is stable, so customers with equal keys keep their server order.
            Collections.sort(shown, new Comparator<Customer>() {
                @Override
                public int compare(Customer o1, Customer o2) {
                    return sortKey(o1).compareTo(sortKey(o2));
                }
            });
        }
        adapter.notifyDataSetChanged();
        // The letter bar only makes sense when rows are in initial order, so it is visible only
        // under name sort.
        qibIndexBar.setVisibility(sortByName ? View.VISIBLE : View.GONE);
        llEmptyContainer.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        tvEmptyText.setText(StringResources.getString(R.string.zanwukehu));
    }

    private static String sortKey(Customer customer) {
        // Prefers the pinyin name and falls back to the plain name, upper-cased. Example: pinyin
        // "zhang san" gives "ZHANG SAN", which sorts after "LI SI". A customer with neither gets
        // "" and sorts first.
        String key = TextUtils.isEmpty(customer.getName_py()) ? customer.getName() : customer.getName_py();
        return key == null ? "" : key.toUpperCase();
    }

    private static String initial(Customer customer) {
        String key = sortKey(customer);
        // A customer with an empty key gets "#", so only a "#" letter can jump to it.
        return key.isEmpty() ? "#" : key.substring(0, 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_sort_customer) {
            // Toggles between default and name order. The arrow turns 180 degrees for name sort,
            // and the rows are rebuilt from loaded without a new request.
            sortByName = !sortByName;
            tvSort.setText(StringResources.getString(sortByName ? R.string.anmingcheng_paixu : R.string.moren_paixu));
            ivSortArrow.setRotation(sortByName ? 180 : 0);
            showLoaded();
        } else if (id == R.id.tv_quick_top) {
            // Jumps back to the first row.
            lvCustomerList.setSelection(0);
        }
    }
}
