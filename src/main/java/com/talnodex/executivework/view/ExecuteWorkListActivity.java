/*
 * Shows the work list for an entry type taken from the launching intent and opens whatever the
 * user taps. initData creates the presenter and reads the entry type, customer code and admin
 * status. initLayout wires the views and the adapter, and initView asks the presenter to load; the
 * presenter's callbacks then refill the shared templates list. Templates and plugins open a URL.
 * Order entries either go straight to commodity selection with the known customer, or first pick a
 * customer and continue in onActivityResult. The two bottom buttons behave differently for admins
 * and for everyone else.
 */
package com.talnodex.executivework.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.page.select_single.listmode.SelectCustomerSingleModeActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.executivework.entity.WorkTemplate;
import com.talnodex.executivework.presenter.ExecuteWorkPresenter;
import com.talnodex.executivework.view.adapter.ExecuteWorkItemAdapter;
import com.talnodex.im.contact_manager.ContactManagerActivity;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.order.page.launcher.OrderPageLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.TemplateSortComparator;
import com.talnodex.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExecuteWorkListActivity extends BaseActivity implements ExecuteWorkView {

    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.common_search_textview)
    TextView commonSearchTextview;
    @BindView(R.id.im_search)
    LinearLayout imSearch;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.no_data)
    RelativeLayout noData;
    @BindView(R.id.sidrbar)
    SideBar sidrbar;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.tv_btn_top)
    TextView tvBtnTop;
    @BindView(R.id.tv_btn_bottom)
    TextView tvBtnBottom;

    private ExecuteWorkItemAdapter adapter;
    /**
     * The same list instance is given to the adapter in initLayout, so it is refilled in place and
     * never replaced.
     */
    private List<WorkTemplate> templates = new ArrayList<>();
    private ExecuteWorkPresenter presenter;
    /**
     * Counts resumes so the first one, which comes with the initial load, can be told apart from
     * later returns to this screen.
     */
    private int resumeCount = 0;


    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        // From the second resume on, an empty list triggers a fresh load. A load that failed or
        // found nothing is therefore retried when the user comes back.
        if(resumeCount > 1 && CollectionUtils.isEmpty(templates)){
            initView();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        presenter = new ExecuteWorkPresenter(this);
        entryType = getIntent().getStringExtra("");
        customerCode = getIntent().getStringExtra("customerCode");
        final UserInfo userInfo = UserInfo.getUserInfo();
        // isAdmin must be set here, before initLayout reads it to choose the buttons. Both
        // department and enterprise admins count.
        isAdmin = userInfo.isDepAdmin() || userInfo.isEntAdmin();
    }

    /**
     * Passes entry type "3", which equals WorkTemplate.PSI_ORDER, so plugin URLs opened from this
     * screen get the customer parameters. The customer code also lets order entries skip customer
     * selection.
     */
    public static void startWithCustomer(Activity activity, String customerCode) {
        Intent intent = new Intent(activity, ExecuteWorkListActivity.class);
        intent.putExtra("", "3");
        intent.putExtra("customerCode", customerCode);
        activity.startActivity(intent);
    }

    /**
     * Passes entry type "2" and no customer code, so order entries ask for a customer first.
     */
    public static void startDefault(Context context) {
        Intent intent = new Intent(context, ExecuteWorkListActivity.class);
        intent.putExtra("", "2");
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_execute_work_list);
        ButterKnife.bind(this);

        topRightText.setVisibility(View.GONE);
        topActivityName.setText(StringResources.getString(R.string.zhixinggongzuo));

        // 非管理员只显示“联系管理员”按钮
        if(!isAdmin)
        {
            tvBtnBottom.setVisibility(View.GONE);
            tvBtnTop.setText(StringResources.getString(R.string.lianxiguanliyuan));
        }


        // The adapter holds templates itself, so showTemplates only has to change that list and
        // notify.
        adapter = new ExecuteWorkItemAdapter(templates, this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        adapter.setOnItemClickListener(new ExecuteWorkItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(WorkTemplate template) {
                openTemplate(template);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // A null name loads every template for the entry type. This relies on initData having
        // created the presenter.
        presenter.loadTemplates(null, entryType);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void showTemplates(List<WorkTemplate> list) {
        // Cleared and refilled instead of reassigned so the adapter keeps seeing the same list.
        // Sorting here moves the order entries that the presenter put at the front to wherever
        // TemplateSortComparator places them.
        templates.clear();
        templates.addAll(list);
        Collections.sort(templates, new TemplateSortComparator());
        adapter.notifyDataChanged();
        updateEmptyView();
    }

    @Override
    public void showError(String desc) {
        // A null or empty desc falls back to the network-failure text.
        Toast.makeText(this, TextUtils.isEmpty(desc) ? StringResources.getString(R.string.wangluolianjieshibai) : desc, Toast.LENGTH_SHORT).show();
    }

    private void updateEmptyView() {
        noData.setVisibility(templates.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.top_left_text, R.id.im_search, R.id.tv_btn_top, R.id.tv_btn_bottom})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_text:
                this.finish();
                break;
            case R.id.im_search:
                Intent intent = new Intent(this, ExecuteWorkListSearchActivity.class);
                // The entry type and customer code are forwarded so plugin URLs opened from search
                // carry the same customer parameters.
                intent.putExtra("", entryType);
                intent.putExtra("customerCode", customerCode);
                startActivity(intent);
                break;
            case R.id.tv_btn_top:
                // Admins open a configured URL. For everyone else, this button, relabeled in
                // initLayout, opens the manager contact screen.
                if(isAdmin){
                    PluginManager.openUrl(this, AppConfig.getAdminTopActionUrl());
                } else {
                    ContactManagerActivity.start(this);
                }
                break;
            case R.id.tv_btn_bottom:
                // Checked again even though initLayout hides this button for non-admins.
                if(isAdmin){
                    PluginManager.openUrl(this, AppConfig.getAdminBottomActionUrl());
                }
                break;
        }
    }

    /**
     * Set in openTemplate when an order entry is tapped and read again in onActivityResult. It
     * must still hold the tapped entry's value when the customer picker returns.
     */
    private boolean orderFlag;
    private String entryType;
    private String customerCode;
    private boolean isAdmin;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1000 is the request code used by openCustomerSelect. A cancelled pick, or a result
            // without a customer, does nothing.
            case 1000: {
                if (resultCode == RESULT_OK && null != data) {
                    final Customer customer = (Customer) data.getSerializableExtra("customer");
                    if (customer != null) {
                        // Continues the order flow with the picked customer's code and the flag
                        // saved before the picker opened.
                        SelectCommodityActivity.start(this, 1004, new CartType(customer.getCode(), orderFlag), orderFlag);
                    }
                }
            }
            break;
        }
    }


    private void openCustomerSelect() {
        SelectCustomerSingleModeActivity.startFromActivity(this, 1000);
    }

    private void openOrderPage(String customerCode) {
        // Used when the intent already supplied a customer, so the picker is skipped.
        OrderPageLauncher.openCommoditySelect(this, customerCode, orderFlag);
    }


    private void openTemplate(WorkTemplate template) {
        String urlString;
        if (template.isTemplate()) {
            boolean withComments = true;
            // Template entries open a URL built from the type, the id and the detail id that
            // TemplateManager finds for them, always with comments enabled.
            urlString = AppConfig.getTemplateUrl(template.getTemplateType(), template.getTemplateId(),
                    TemplateManager.getInstance().findTemplateDetailId(template.getTemplateType(), template.getTemplateId()), withComments);
            PluginManager.openUrl(this, urlString);
        } else if (template.isPlugin()) {
            urlString = template.getMobileUrl();

            // The customer parameters are appended to the plugin's mobile URL only when the screen
            // was opened with entry type PSI_ORDER.
            if(WorkTemplate.PSI_ORDER.equals(entryType)){
                Uri.Builder builder = Uri.parse(urlString).buildUpon();
                builder.appendQueryParameter("", "1");
                builder.appendQueryParameter("", customerCode);
                urlString = builder.toString();
            }
            PluginManager.openUrl(this, urlString);
        } else if (template.isOrder()){
            // True only when pluginName is PSI_ORDER_1, as on the local new-order entry. The
            // refund entry gives false.
            this.orderFlag = WorkTemplate.PSI_ORDER_1.equals(template.getPluginName());
            // With no customer code from the intent, the user picks a customer first and the flow
            // resumes in onActivityResult. Otherwise commodity selection opens directly.
            if(TextUtils.isEmpty(customerCode)){
                openCustomerSelect();
            } else {
                openOrderPage(customerCode);
            }
        }
    }

}
