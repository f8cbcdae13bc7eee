/*
 * Shows a customer's name, address and department code in three text views, taking the
 * CustomerDetail either from the arguments set by newInstance or from later showDetail calls. Both
 * routes end in bind, which does nothing until the detail and the views both exist, so the two may
 * arrive in either order. The first bind that fills the views turns isReady true. The industrys
 * list is only stored for getIndustrys and plays no part in the display.
 */
package com.talnodex.customer.page.detail.baseinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.List;

/**
 * 客户详情的基本信息: 名称、地址、所属部门. 显示了详情之后 isReady 为 true
 */
public class CustomerBaseInfoFragment extends Fragment {

    /**
     * 行业选项, 由 DI 注入(可为 null)
     */
    List<MenuItem> industrys;

    private TextView nameView;
    private TextView addressView;
    private TextView deptView;
    private CustomerDetail detail;
    private boolean ready;

    public static CustomerBaseInfoFragment newInstance(CustomerDetail detail) {
        CustomerBaseInfoFragment fragment = new CustomerBaseInfoFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreateView, and the detail goes in as a
        // Parcelable so it survives the fragment being recreated.
        args.putParcelable("customer_detail", detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_base_info, container, false);
        nameView = (TextView) view.findViewById(R.id.tv_customer_name);
        addressView = (TextView) view.findViewById(R.id.tv_customer_address);
        deptView = (TextView) view.findViewById(R.id.tv_customer_dept);
        // The null check keeps a detail already delivered through showDetail from being replaced
        // by the older one in the arguments.
        if (getArguments() != null && detail == null) {
            detail = getArguments().getParcelable("customer_detail");
        }
        bind();
        return view;
    }

    public void showDetail(CustomerDetail detail) {
        this.detail = detail;
        bind();
    }

    public boolean isReady() {
        return ready;
    }

    public List<MenuItem> getIndustrys() {
        return industrys;
    }

    private void bind() {
        // Before onCreateView the views are null, so an early showDetail only stores the detail
        // and onCreateView binds it later.
        if (detail == null || nameView == null) {
            return;
        }
        nameView.setText(detail.getName());
        // A null or empty address shows the R.string.weitianxie text instead, and the department
        // line below does the same.
        addressView.setText(TextUtils.isEmpty(detail.getAddress()) ? getString(R.string.weitianxie) : detail.getAddress());
        deptView.setText(TextUtils.isEmpty(detail.getDeptCode()) ? getString(R.string.weitianxie) : detail.getDeptCode());
        // ready is never reset, so it stays true once any detail has been shown.
        ready = true;
    }
}
