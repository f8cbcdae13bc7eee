/*
 * Fragment for the single-select customer search screen, acting as the View2 of a
 * CustomerSearchListPresenter created in onCreate. Keyword searches from the keyboard action or
 * the search button, pull-to-refresh, load-more and row taps are forwarded to the presenter. The
 * presenter calls back through View2 to fill the list, toggle load-more, stop spinners and switch
 * between the start hint, the results and the empty view. The selection callback reaches the
 * presenter either at once or, when set before onCreate, through the callback field. The adapter
 * and customerList share one list that showCustomers refills in place.
 */
package com.talnodex.customer.page.select_single.search.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.fragment.BaseBaseFragment;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.customer.page.select_single.CustomerSelectListener;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.KeyboardUtil;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.util.ViewUtils;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomerListFragment extends BaseBaseFragment implements TextWatcher, AdapterView.OnItemClickListener, SearchListContract.View2, LoadMoreListView.LoadMoreListener, PtrFrameLayout.RefreshListener {

    @BindView(R.id.et_keyword)
    EditText etKeyword;

    @BindView(R.id.fl_empty_view)
    FrameLayout flEmptyView;

    @BindView(R.id.fl_result_container)
    PtrClassicDefaultFrameLayout flResultContainer;

    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    @BindView(R.id.ll_start_layout)
    LinearLayout llStartLayout;

    @BindView(R.id.lv_search_results)
    ClassicLoadMoreListView lvSearchResults;
    private SearchResultAdapter adapter;
    private Context appContext;
    /**
     * Holds a callback only until initData passes it to the presenter. Once the presenter exists,
     * setCallback forwards directly and leaves this field untouched.
     */
    private CustomerSelectListener callback;
    private List<CustomerRecord> customerList;
    private String customerCode;
    /**
     * Created lazily on first showLoading and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    private CustomerSearchListPresenter presenter;
    private View rootView;

    /**
     * The host activity calls this straight after creating or finding the fragment, which may be
     * before onCreate. In that case the callback is held here until initData.
     */
    public void setCallback(CustomerSelectListener callback) {
        ViewUtils.checkNotNull(callback);
        if (this.presenter != null) {
            this.presenter.setListener(callback);
        } else {
            this.callback = callback;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_search_customer, container, false);
        initViews();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Safe to call here because the presenter is created in onCreate, which always runs before
        // onResume.
        this.presenter.redrawList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing, so it does not outlive the fragment's
        // window.
        hideLoading();
    }

    private void initData() {
        // getArguments is null unless the fragment was made through newInstance, and this line
        // would then throw NullPointerException. The key must match the one newInstance writes.
        this.customerCode = getArguments().getString("selected_customer_code");
        this.appContext = SOSApplication.getAppContext();
        this.presenter = new CustomerSearchListPresenter(this);
        this.presenter.setSelectedCode(this.customerCode);
        // Covers a setCallback call that arrived before onCreate.
        if (this.callback != null) {
            this.presenter.setListener(this.callback);
        }
        // The adapter holds this same list object. showCustomers refills it in place, so the
        // field must never be reassigned.
        this.customerList = new ArrayList();
        this.adapter = new SearchResultAdapter(this.appContext, this.customerList);
    }

    private void initViews() {
        // Binding must come first, because every line below uses the view fields it assigns.
        ButterKnife.bind(this, this.rootView);
        this.lvSearchResults.setAdapter(this.adapter);
        this.lvSearchResults.setOnItemClickListener(this);
        this.lvSearchResults.setOnMoreRefreshListener(this);
        // Load-more stays off until the presenter turns it on through setHasMore.
        this.lvSearchResults.setHasMore(false);
        this.flResultContainer.setOnRefreshListener(this);
        this.etKeyword.addTextChangedListener(this);
        this.etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other IME actions leaves them to the default handling. Only
                // the search action is consumed.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                KeyboardUtil.hideSoftInput(SelectCustomerListFragment.this.getActivity());
                // The keyword is trimmed before searching, so "  Li " is searched as "Li".
                SelectCustomerListFragment.this.presenter.search(SelectCustomerListFragment.this.etKeyword.getText().toString().trim());
                return true;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List views report a negative id for header and footer rows, such as a load-more footer,
        // and those taps are skipped. The id, narrowed to int, is what the presenter toggles.
        if (id >= 0) {
            this.presenter.toggleSelection((int) id);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_search, R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                closeScreen();
                return;
            case R.id.tv_search:
                // Same trimmed search as the keyboard search action.
                this.presenter.search(this.etKeyword.getText().toString().trim());
                return;
            case R.id.iv_delete:
                this.presenter.clearKeyword();
                return;
            default:
                return;
        }
    }

    @Override
    public void onPullDown() {
    }

    @Override
    public void onPullUp() {
    }

    @Override
    public void onRefresh(PtrFrameLayout ptrFrameLayout) {
        this.presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        this.presenter.loadMore();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            String keyword = s.toString().trim();
            // The presenter gets the trimmed text, so input of only spaces reaches it as "".
            this.presenter.updateClearButton(keyword);
        }
    }

    @Override
    public void showLoading() {
        FragmentActivity activity;
        // No dialog is shown when the fragment is not active or not attached.
        if (isActive() && (activity = getActivity()) != null) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(activity);
            }
            // A dialog that is already showing is dismissed and shown again, so back-to-back loads
            // keep one dialog instead of failing.
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void showCustomers(List<CustomerRecord> list, String keyword) {
        // The state is chosen before the list is refilled. An empty list with keyword "" gives the
        // start hint (0). An empty list with keyword "Li" gives the empty view (2). Any non-empty
        // list gives the results (1).
        if (CollectionUtils.isEmpty(list)) {
            if (TextUtils.isEmpty(keyword)) {
                showContentState(0);
            } else {
                showContentState(2);
            }
        } else {
            showContentState(1);
        }
        // Refills the list the adapter already holds, then notifies it, so the rows redraw without
        // a new adapter.
        this.customerList.clear();
        this.customerList.addAll(list);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String message) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ToastUtils.show(activity, message);
        }
    }

    @Override
    public void onStarted() {
        // Start of a search session shows the start hint and hides results and empty view.
        showContentState(0);
    }

    @Override
    public void showCustomerCount(int count) {
        // 搜索页不显示总数
    }

    @Override
    public void hideClearButton() {
        this.ivDelete.setVisibility(View.GONE);
    }

    @Override
    public void showClearButton() {
        this.ivDelete.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectionChanged(int position) {
    }

    @Override
    public void showLoadFailed() {
        // A failed load shows the same empty view as a search with no hits, with no separate error
        // state.
        showContentState(2);
    }

    @Override
    public void setHasMore(boolean status) {
        // Called by the presenter whenever it knows whether a further page exists, enabling or
        // disabling pull-up loading.
        this.lvSearchResults.setPullLoadEnable(status);
    }

    @Override
    public void finishRefresh() {
        // Stops the pull-to-refresh header. Without this call it keeps spinning.
        this.flResultContainer.refreshComplete();
    }

    @Override
    public void finishLoadMore() {
        // Stops the load-more footer after each page request, whether the request succeeded or
        // failed.
        this.lvSearchResults.onLoadMoreComplete();
    }

    // 0: start hint, 1: result list, 2: empty result
    private void showContentState(int state) {
        // Exactly one of the three containers is visible after states 0, 1 and 2. Any other value
        // leaves visibility unchanged.
        switch (state) {
            case 0:
                this.llStartLayout.setVisibility(View.VISIBLE);
                this.flResultContainer.setVisibility(View.GONE);
                this.flEmptyView.setVisibility(View.GONE);
                return;
            case 1:
                this.llStartLayout.setVisibility(View.GONE);
                this.flResultContainer.setVisibility(View.VISIBLE);
                this.flEmptyView.setVisibility(View.GONE);
                return;
            case 2:
                this.llStartLayout.setVisibility(View.GONE);
                this.flResultContainer.setVisibility(View.GONE);
                this.flEmptyView.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    @Override
    public void closeScreen() {
        // When the fragment is detached, getActivity is null and the tap does nothing.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Going back returns no customer to the caller.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    @Override
    public void clearSearchInput() {
        // setText fires the TextWatcher, so afterTextChanged then passes "" to updateClearButton.
        this.etKeyword.setText("");
    }

    /**
     * Puts the code under the same key initData reads. A null customerCode is stored as null.
     */
    public static SelectCustomerListFragment newInstance(String customerCode) {
        SelectCustomerListFragment fragment = new SelectCustomerListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selected_customer_code", customerCode);
        fragment.setArguments(bundle);
        return fragment;
    }
}
