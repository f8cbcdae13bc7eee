/*
 * Lets the user search customers by name; it is started for a result, optionally with a name
 * already filled in, and it searches as soon as it opens. It serves as the CustomerListContract
 * view for CustomerSearchPresenter. Search-bar submit and back go to the presenter, and the
 * presenter pushes back the keyword reads, results, errors and loading state. Results are copied
 * into the list the adapter reads. Every typed keyword is handed to each row holder so that names
 * are drawn with it highlighted in red. Tapping a row asks the presenter to open that customer's
 * detail page.
 */
package com.talnodex.customer.page.search_at_create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.debugsetting.base.BaseItemAdapter;
import com.talnodex.debugsetting.base.BaseItemHolder;
import com.talnodex.deprecated._customer.net.entity.CustomerBrief;
import com.talnodex.deprecated._customer.view.CustomerListContract;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.user.util.ActivityJumper;
import com.talnodex.util.DensityUtils;
import com.talnodex.widget.dialog.ConfirmDialog;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.searchbar.SearchBar;
import com.talnodex.widget.searchbar.OnSearchSubmitListener;
import com.talnodex.widget.searchbar.OnKeywordChangedListener;
import com.talnodex.widget.searchbar.OnSearchClearListener;

import java.util.ArrayList;
import java.util.List;

public class CustomerSearchByNameActivity extends BaseActivity implements AdapterView.OnItemClickListener, CustomerListContract {

    /**
     * The name is stored under PARAM_CUSTOMER_NAME, and initView reads it back to prefill the
     * search bar; the caller matches requestCode in its own result handler.
     */
    public static void start(Activity activity, String customerName, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_CUSTOMER_NAME, customerName);
        ActivityJumper.startForResult(activity, CustomerSearchByNameActivity.class, intent, requestCode);
    }

    private static final String PARAM_CUSTOMER_NAME = "customer_name";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a loading dialog that is still showing from staying attached to
        // the window of the finishing activity.
        hideLoading();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initLayout hands this adapter to the list view, so it depends on initData having run
        // first.
        appContext = getApplicationContext();

        presenter = new CustomerSearchPresenter(this);

        customers = new ArrayList<>();
        // The adapter keeps this exact list instance, so later updates must change its contents
        // rather than assign a new list.
        adapter = new CustomerSearchAdapter(appContext, customers);
    }

    @Override
    public void initLayout() {
        // The layout must be set before initViews, otherwise the findViewById and getView lookups
        // have nothing to search.
        setContentView(R.layout.activity_customer_search_by_name);

        initViews();
        bindListeners();

        listView.setAdapter(adapter);
    }

    private void initViews() {
        searchBar = (SearchBar) findViewById(R.id.sb_search);
        foundText = (TextView) getView(R.id.tv_text_found_customer);
        listView = (ListView) getView(R.id.lv_found_customers);
        emptyLayout = (RelativeLayout) getView(R.id.rl_empty_status);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);

        searchBar.setOnSearchListener(new OnSearchSubmitListener() {
            @Override
            public void onSearchSubmit(boolean historyClicked, boolean idClicked, String keyword) {
                // The flags and keyword passed to the listener are ignored; the presenter reads
                // the keyword back through getKeyword.
                presenter.onSearch();
            }
        });
        searchBar.setOnKeywordChangedListener(new OnKeywordChangedListener() {
            @Override
            public void onKeywordChanged(String keyword) {
                // The keyword reaches every item view. createHolder copies it into each new
                // holder, and setKeyword passes it on to the existing holders.
                adapter.setKeyword(keyword);
            }
        });
        searchBar.setOnClearListener(new OnSearchClearListener() {
            @Override
            public void onSearchClear() {
                // Clearing only hides the list and shows the empty layout. The old rows stay in
                // customers until the next showCustomers call.
                showEmpty();
            }
        });
        searchBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBack();
            }
        });
        // Caps the typed keyword at 100 characters.
        searchBar.setInputFilter(new InputFilter.LengthFilter(100));
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        String name = intent.getStringExtra(PARAM_CUSTOMER_NAME);
        // With no extra, or an empty one, the bar keeps its current text. An empty keyword makes
        // onSearch show the presenter's error dialog instead of sending a request.
        if (!TextUtils.isEmpty(name)) {
            searchBar.setKeyword(name);
        }

        presenter.onSearch();
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public String getKeyword() {
        return searchBar.getKeyword();
    }

    @Override
    public void showCustomers(List<CustomerBrief> customerBriefs) {
        // The list is made visible even for an empty input, because the presenter calls this with
        // an empty list at the start of each search to clear the old rows while loading.
        foundText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        // The incoming list belongs to the presenter, so its items are copied into the adapter's
        // own list and the adapter is told to redraw.
        customers.clear();
        customers.addAll(customerBriefs);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        foundText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String errorMsg) {
        // When isAlive reports false, for example because a search reply arrives after the screen
        // has closed, no dialog is shown.
        if (isAlive()) {
            new ConfirmDialog(this, StringResources.getString(R.string.wenxintishi),
                    errorMsg).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The presenter's own customers list is indexed in the same order as the rows, so passing
        // the position is enough.
        presenter.onItemClicked(position);
    }

    @Override
    public void showLoading() {
        // A single LoadingDialog is created lazily and then reused for every search.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // This does nothing if the dialog was never created or is already hidden, which lets both
        // onDestroy and the presenter call it at any time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void openCustomerDetail(String customerCode) {
        CustomerDetailActivity.start((Context) this, customerCode);
    }


    private Context appContext;

    private CustomerSearchPresenter presenter;

    private SearchBar searchBar;
    private TextView foundText;
    private ListView listView;
    private CustomerSearchAdapter adapter;
    private RelativeLayout emptyLayout;
    private List<CustomerBrief> customers;
    private LoadingDialog loadingDialog;

    /**
     * Keeps a reference to every holder it creates so a keyword change can reach rows that are
     * already built.
     */
    private static class CustomerSearchAdapter extends BaseItemAdapter {

        private CustomerSearchAdapter(Context context, List<CustomerBrief> list) {
            super(context, list);
        }

        private String keyword;

        /**
         * Holders are added to this list but never removed from it.
         */
        private final List<CustomerSearchItemView> holders = new ArrayList<>();

        @Override
        protected BaseItemHolder createHolder(Context context) {
            CustomerSearchItemView itemView = new CustomerSearchItemView(context);
            // A newly created row starts with the keyword current at that moment, so rows built
            // after typing still highlight correctly.
            itemView.setKeyword(keyword);
            holders.add(itemView);
            return itemView;
        }

        private void setKeyword(String keyword) {
            this.keyword = keyword;
            // This only updates the stored keyword. The visible text changes on the next bindData,
            // for example after a search calls notifyDataSetChanged.
            for (CustomerSearchItemView holder : holders) {
                holder.setKeyword(keyword);
            }
        }
    }

    public static class CustomerSearchItemView extends BaseItemHolder<CustomerBrief> {

        private TextView nameView;

        public CustomerSearchItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.listview_item_customer_search_customer_by_name_found_customer_item;
        }

        @Override
        public void findViews() {
            nameView = (TextView) getViewById(R.id.tv_customer_name);
        }

        @Override
        public void bindData(CustomerBrief object, int position, int dataSize) {
            String text = "";
            // A null customer or an empty name is shown as an empty string, and that string still
            // goes through highlightKeyword.
            if (object != null) {
                String name = object.getCustomer_name();
                if (!TextUtils.isEmpty(name)) {
                    text = name;
                }
            }

            // The name is drawn with every match of the row's current keyword colored common_red.
            nameView.setText(DensityUtils.highlightKeyword(text, keyword, StringResources.getColor(R.color.common_red)));
        }

        private String keyword;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
