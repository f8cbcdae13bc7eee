/*
 * Shows one employee's customers as a paged list with pull-to-refresh, or an authority-failure
 * layout when the customer config does not enable that employee. onCreate reads empCode from the
 * arguments and decides hasAuthority. onActivityCreated then binds views, attaches the adapter,
 * starts a first load and schedules an automatic refresh 200 ms later. Page requests run on a
 * cached thread pool, and their callbacks post results to messageHandler. There handleMessage2
 * replaces or appends records, updates the count and toggles the has-more and no-data states.
 * pageIndex is shared by the first-page, refresh and load-more paths, and server state events can
 * show or hide an updating view and reload.
 */
package com.talnodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerPageResult;
import com.talnodex.customer.data.filter.CustomerConfig;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.customer.page.list.CustomerListAdapter;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.OffsetAware;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.widget.ptrListview.VerticalOffsetListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoCustomerFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, LoadMoreListView.LoadMoreListener, PtrFrameLayout.RefreshListener {
    private ClassicLoadMoreListView listView;
    private String empCode;
    private RelativeLayout noDataLayout;
    private Activity activity6;
    private LinearLayout toTopButton;
    private PtrClassicDefaultFrameLayout pullRefreshLayout;
    private CustomerRepository dataSource;
    private List<Customer> records = new ArrayList<>();
    private CustomerListAdapter adapter;
    private int pageIndex = 1;
    /**
     * Posts a count and then a list for every outcome; a null, empty or failed result posts 0 and
     * an empty list, which hides the count bar and, with an empty adapter, shows the no-data
     * layout.
     */
    private DataCallback<CustomerPageResult> firstPageCallback = new DataCallback<CustomerPageResult>() {
        @Override
        public void onSuccess(CustomerPageResult data) {
            if (data == null || CollectionUtils.isEmpty(data.getRecords())) {
                messageHandler.obtainMessage(MESSAGE_REFRESH_COUNT, 0).sendToTarget();
                messageHandler.obtainMessage(MESSAGE_REFRESH_DATA, new ArrayList<>()).sendToTarget();
            } else {
                messageHandler.obtainMessage(MESSAGE_REFRESH_COUNT, data.getRecordCount()).sendToTarget();
                messageHandler.obtainMessage(MESSAGE_REFRESH_DATA, data.getRecords()).sendToTarget();
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            messageHandler.obtainMessage(MESSAGE_REFRESH_COUNT, 0).sendToTarget();
            messageHandler.obtainMessage(MESSAGE_REFRESH_DATA, new ArrayList<>()).sendToTarget();
        }
    };
    /**
     * An empty, null or failed next page posts an empty list.
     */
    private DataCallback<CustomerPageResult> nextPageCallback = new DataCallback<CustomerPageResult>() {
        @Override
        public void onSuccess(CustomerPageResult data) {
            if (data == null || CollectionUtils.isEmpty(data.getRecords())) {
                messageHandler.obtainMessage(MESSAGE_LOAD_DATA, new ArrayList<>()).sendToTarget();
            } else {
                messageHandler.obtainMessage(MESSAGE_LOAD_DATA, data.getRecords()).sendToTarget();
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            messageHandler.obtainMessage(MESSAGE_LOAD_DATA, new ArrayList<>()).sendToTarget();
        }
    };
    /**
     * Message codes passed only between the callbacks and handleMessage2.
     */
    private final static int MESSAGE_REFRESH_DATA = 106;
    private final static int MESSAGE_LOAD_DATA = 107;
    private final static int MESSAGE_REFRESH_COUNT= 108;

    @Override
    public void handleMessage2(Message msg) {
        super.handleMessage2(msg);
        switch (msg.what) {
            case MESSAGE_REFRESH_COUNT:
                // The count arrives boxed as an Integer; zero hides the count bar rather than
                // showing a zero total.
                int count = (int) msg.obj;
                if (count == 0) {
                    countLayout.setVisibility(View.GONE);
                } else {
                    countLayout.setVisibility(View.VISIBLE);
                    countText.setText("共"+count+"家客户");
                }
                break;
            case MESSAGE_REFRESH_DATA:
                // A first-page result replaces the whole list, so records is cleared before the
                // new page is added; the adapter wraps this same list object.
                pullRefreshLayout.refreshComplete();
                List<Customer> targetList = (List<Customer>) msg.obj;
                records.clear();
                records.addAll(targetList);
                adapter.notifyDataSetChanged();
                updateLoadMoreState(targetList.size());
                break;
            case MESSAGE_LOAD_DATA:
                // onLoadMore turned pull-to-refresh off for the duration of the request; it is
                // turned back on whatever the result.
                pullRefreshLayout.setPullRefreshEnable(true);
                List<Customer> resultList = (List<Customer>) msg.obj;
                if (resultList.isEmpty()) {
                    // An empty next page steps pageIndex back, so the next load-more asks for the
                    // same page again. Example: page 3 comes back empty, pageIndex returns to 2,
                    // and the next onLoadMore requests 3 again.
                    pageIndex--;
                }
                records.addAll(resultList);
                adapter.notifyDataSetChanged();
                updateLoadMoreState(resultList.size());
                break;
        }
    }

    private void updateLoadMoreState(int listSize) {
        // Pages hold 20 items, so a shorter batch marks the last page: 20 items keep load-more on
        // and 19 turn it off. A full final page therefore allows one more request, which returns
        // empty.
        if (listSize < 20) {
            listView.setHasMore(false);
        } else {
            listView.setHasMore(true);
        }
        // The no-data layout follows the adapter's total count, not the batch size, so an empty
        // next page keeps earlier rows visible.
        if (adapter.getCount() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    public static ContactInfoCustomerFragment newInstance(String empCode) {
        ContactInfoCustomerFragment fragment = new ContactInfoCustomerFragment();
        Bundle b = new Bundle();
        b.putString("empCode", empCode);
        fragment.setArguments(b);
        return fragment;
    }

    private boolean hasAuthority;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the conditional unregister in onDestroy; server state events reach
        // onEventMainThread for the whole created lifetime.
        EventBus.getDefault().register(this);
        Bundle b = getArguments();
        if (b != null) {
            empCode = b.getString("empCode");
        }
        // Decided once per creation; it picks the layout in onCreateView and guards the setup in
        // onActivityCreated and the event handling.
        hasAuthority = new CustomerConfig().isEnabled(empCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Forwards the host's vertical offset to the refresh layout; the null check covers offsets
        // that arrive before bindViews has found the layout. A finishing host is not given the
        // listener.
        if (activity instanceof OffsetAware && !activity.isFinishing()) {
            ((OffsetAware) activity).setVerticalOffsetListener(new VerticalOffsetListener() {
                @Override
                public void onVerticalOffset(int verticalOffset) {
                    if (pullRefreshLayout != null) {
                        pullRefreshLayout.setVerticalOffset(verticalOffset);
                    }
                }
            });
        }
    }

    @Override
    public void onDetach() {
        Activity activity = getActivity();
        // Clears the listener so the host no longer holds a reference to this fragment through it
        // after detach.
        if (activity instanceof OffsetAware) {
            ((OffsetAware) activity).setVerticalOffsetListener(null);
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        if (hasAuthority) {
            v = inflater.inflate(R.layout.fragment_contactinfo_customer, container, false);
        } else {
            v = inflater.inflate(R.layout.layout_fragment_authorize_failure, container, false);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without authority no views are bound and no request is made.
        if (hasAuthority) {
            activity6 = getActivity();
            bindViews();
            stopLoadMore();

            // Runs 200 ms later on the handler, after stopLoadMore has already queued the first
            // load.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshLayout.autoRefresh();
                }
            }, 200);
        }
    }

    private LinearLayout countLayout;
    private TextView countText;
    private ServerUpdatingView serverUpdatingView;

    private void stopLoadMore() {
        // The adapter shares records, so handleMessage2 only changes that list and notifies the
        // adapter.
        adapter = new CustomerListAdapter(getActivity(), records);
        listView.setAdapter(adapter);
        dataSource = new CustomerRepository();

        loadPage();
    }


    private int requestCount;

    private void loadPage() {
        // Counts every first-page load, including refreshes and reloads; onEventMainThread
        // compares it with 1.
        requestCount++;
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Always passes firstPageCallback, so the result replaces the list; pageIndex is
                // read on the pool thread when the task runs.
                dataSource.queryCustomerPage(pageIndex, 20, empCode, firstPageCallback);
            }
        });
    }

    private void bindViews() {
        // Views are looked up on the host activity, not on this fragment's own view, so the first
        // match in the host's hierarchy is used.
        serverUpdatingView = (ServerUpdatingView) activity6.findViewById(R.id.server_updating_view);
        toTopButton = (LinearLayout) activity6.findViewById(R.id.tv_totop);
        toTopButton.setVisibility(View.GONE);
        toTopButton.setOnClickListener(this);

        pullRefreshLayout = (PtrClassicDefaultFrameLayout) activity6.findViewById(R.id.listview_ptr);
        pullRefreshLayout.setOnRefreshListener(this);
        pullRefreshLayout.setNested(true);

        listView = (ClassicLoadMoreListView) activity6.findViewById(R.id.listview_contactinfo_customer);
        listView.setOnMoreRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Customer customer = adapter.getCustomer(position);
                // Opens the detail page with the tapped customer's code, using the activity that
                // BaseFragment stored.
                CustomerDetailActivity.start(activity2, customer.getCode());
            }
        });
        listView.setOnScrollListener(this);
        noDataLayout = (RelativeLayout) activity6.findViewById(R.id.nodata);
        countLayout = (LinearLayout) activity6.findViewById(R.id.ll_count);
        countText = (TextView) activity6.findViewById(R.id.tv_count);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The to-top button shows whenever the first row has scrolled out of view.
        if (firstVisibleItem == 0) {
            toTopButton.setVisibility(View.GONE);
        } else {
            toTopButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_totop) {
            scrollToTop();
        }
    }

    @Override
    public void onLoadMore() {
        // Pull-to-refresh stays off until MESSAGE_LOAD_DATA enables it again, so a refresh cannot
        // start while a next page is loading.
        pullRefreshLayout.setPullRefreshEnable(false);
        // Incremented before the request; handleMessage2 steps it back if the page comes back
        // empty.
        pageIndex++;
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                dataSource.queryCustomerPage(pageIndex, 20, empCode, nextPageCallback);
            }
        });
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Restarting at page 1 means the result replaces the list through firstPageCallback.
        pageIndex = 1;
        loadPage();
    }

    private final static int UPDATE_CUSTOMER_REQUEST_CODE = 2449;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this request code that carry data are handled; the update flag reloads
        // page 1, otherwise a non-empty address is patched in place.
        if (UPDATE_CUSTOMER_REQUEST_CODE == requestCode && data != null) {
            boolean update = data.getBooleanExtra("update", false);
            String address = data.getStringExtra("address");
            String code = data.getStringExtra("code");
            if (update) {
                pageIndex = 1;
                loadPage();
            } else if (!TextUtils.isEmpty(address)) {
               updateAddress(code, address);
            }
        }
    }


    private void updateAddress(String code, String address) {
        for (Customer customer : records) {
            // Patches only the first record with a matching code, and only when its address type
            // is empty or "0". The adapter is notified even when nothing matched.
            if (customer.getCode().equals(code)) {
                if (TextUtils.isEmpty(customer.getAddressType()) || "0".equals(customer.getAddressType())) {
                    customer.setAddress(address);
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    public void onEventMainThread(ServerStateEvent event) {
        // Reacts only to this module's events and only with authority. Status -902 shows the
        // updating view; status 200 hides it and reloads page 1 unless exactly one first-page load
        // has been made so far.
        if (hasAuthority && TextUtils.equals("M_CONTACT_CUSTOMER", event.getModule())) {
            if (event.getStatus() == -902) {
                serverUpdatingView.setVisibility(View.VISIBLE);
            } else if (event.getStatus() == 200) {
                if (requestCount != 1) {
                    serverUpdatingView.setVisibility(View.GONE);
                    pageIndex = 1;
                    loadPage();
                }
            }
        }
    }
}
