package com.talnodex.deprecated._customernew.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.talnodex.customer.page.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.deprecated._customer.presenter.CustomerListPresenter;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

import dagger.android.support.AndroidSupportInjection;
import de.greenrobot.event.EventBus;

/**
 * 主界面的客户页签: 按名称搜索客户, 滑到底加载下一页, 点客户进详情, 右上角新建客户.
 * 新建或修改了客户后重新加载.
 */
public class CustomerFragment extends Fragment implements CustomerListPresenter.View {

    CustomerListPresenter presenter;

    private final List<Customer> customers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private EditText searchEdit;
    private boolean hasMore;
    private boolean loading;

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_tab, container, false);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        ListView listView = (ListView) view.findViewById(R.id.lv_customers);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CustomerDetailActivity.start(getActivity(), customers.get(position).getCode());
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    presenter.loadMore();
                }
            }
        });
        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new android.content.Intent(getActivity(), CustomerCreateOrUpdateActivity.class));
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
                reload();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        EventBus.getDefault().register(this);
        reload();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(CustomerAddedEvent event) {
        reload();
    }

    public void onEventMainThread(CustomerUpdatedEvent event) {
        reload();
    }

    private void reload() {
        loading = true;
        String keyword = searchEdit.getText().toString().trim();
        presenter.refresh(TextUtils.isEmpty(keyword) ? null : keyword);
    }

    @Override
    public void showCustomers(List<Customer> list, boolean append, boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        if (!append) {
            customers.clear();
        }
        if (list != null) {
            customers.addAll(list);
        }
        List<String> names = new ArrayList<>();
        for (Customer customer : customers) {
            names.add(customer.getName());
        }
        adapter.clear();
        adapter.addAll(names);
        emptyView.setVisibility(customers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String message) {
        loading = false;
        if (getActivity() != null) {
            ToastUtils.show(getActivity(), message);
        }
    }
}
