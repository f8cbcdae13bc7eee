/*
 * Shows a paged list of approval items under a select-all row and lets the user agree, reject or
 * transmit the checked ones in one batch. On create the screen binds its views, attaches a
 * BatchApprovePresenter and asks it for the first page. The presenter answers through the
 * BatchApproveView callbacks: onListLoaded, onBatchResult, showError and the loading and refresh
 * hooks. Each action first requires a checked type-0 item, then opens a PasswordInputDialog whose
 * text goes with the collected detail ids to the presenter. Transmit first passes through an org
 * picker whose answer arrives in onActivityResult. The needRefresh flag is handed back to the
 * launching screen when this one closes.
 */
package com.talnodex.userdefined.approve.batch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.plugin.notice.OrgNode;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.userdefined.approve.batch.model.BatchApproveItem;
import com.talnodex.userdefined.approve.batch.presenter.BatchApprovePresenter;
import com.talnodex.userdefined.approve.batch.view.BatchApproveView;
import com.talnodex.userdefined.approve.batch.view.adapters.BatchApproveAdapter;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.dialog.PasswordInputDialog;
import com.talnodex.widget.irecyclerview.LoadMoreFooterView;

import java.util.ArrayList;
import java.util.List;

public class BatchApproveActivity extends UserTrackActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, BatchApproveView {

    @BindView(R.id.approve_list)
    IRecyclerView approve_list;
    @BindView(R.id.nodata)
    RelativeLayout nodata;
    @BindView(com.talnodex.R.id.actions)
    LinearLayout actions;
    @BindView(R.id.reject)
    LinearLayout reject;
    @BindView(R.id.agree)
    LinearLayout agree;
    @BindView(R.id.transmit)
    LinearLayout transmit;
    @BindView(R.id.top_left_text)
    TextView top_left_text;
    @BindView(R.id.top_right_text)
    TextView top_right_text;
    @BindView(R.id.top_activity_name)
    TextView top_activity_name;

    /**
     * The same list object is given to the adapter, and notifyDataSetChanged follows each change;
     * type-0 entries are approvals, and index 0 may hold the type-1 select-all row.
     */
    private List<BatchApproveItem> items = new ArrayList<>();
    private BatchApproveAdapter adapter;
    /**
     * Set true after any batch result or shown error and never reset here; finishWithResult
     * returns it as the needrefresh extra.
     */
    private boolean needRefresh;
    private LoadMoreFooterView footerView;
    private BatchApprovePresenter presenter;
    /**
     * Created on the first showLoading and reused after that; it stays null if loading is never
     * shown, which hideLoading allows for.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_approve);
        initViews();
        loadFirstPage();
    }

    private void initViews() {
        // Must run before any bound field is touched, since the listeners and adapter setup below
        // use the injected views.
        ButterKnife.bind(this);
        presenter = new BatchApprovePresenter();
        // The view is attached before onCreate calls loadFirstPage, so the first page's callbacks
        // have a target.
        presenter.attach(this);
        top_left_text.setOnClickListener(this);
        top_activity_name.setText(StringResources.getString(R.string.piliangshenpi));
        top_right_text.setVisibility(View.GONE);

        adapter = new BatchApproveAdapter(this, items);
        approve_list.setLayoutManager(new LinearLayoutManager(this));
        footerView = (LoadMoreFooterView) approve_list.getLoadMoreFooterView();
        // Load-more starts off and is switched on by onListLoaded only after a full page arrives.
        approve_list.setLoadMoreEnabled(false);
        approve_list.setIAdapter(adapter);
        approve_list.setOnRefreshListener(this);
        approve_list.setOnLoadMoreListener(this);

        agree.setOnClickListener(this);
        reject.setOnClickListener(this);
        transmit.setOnClickListener(this);
    }

    private void loadFirstPage() {
        presenter.loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        // Detaches from the presenter, then dismisses any loading dialog that is still showing
        // before the activity is torn down.
        presenter.detach();
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            // The dialog can be closed by an outside touch, which only hides it; the request it
            // covers is not cancelled here.
            loadingDialog.setCanceledOnTouchOutside(true);
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Decides paging from the page size alone, because the presenter gives no total; a page of
     * exactly 20 leaves the next one possible.
     */
    @Override
    public void onListLoaded(boolean clearListSource, List<BatchApproveItem> list) {
        // 每页 20 条，满页时才允许加载更多
        if (clearListSource) {
            // A refresh replaces all rows; when that first page is short, load-more is turned off
            // but the footer status is not changed.
            items.clear();
            if (list.size() == 20) {
                approve_list.setLoadMoreEnabled(true);
                footerView.setStatus(LoadMoreFooterView.FooterStatus.GONE);
            } else {
                approve_list.setLoadMoreEnabled(false);
            }
        } else {
            if (list.size() == 20) {
                approve_list.setLoadMoreEnabled(true);
                footerView.setStatus(LoadMoreFooterView.FooterStatus.GONE);
            } else {
                approve_list.setLoadMoreEnabled(false);
                // A short appended page ends paging: for example, 20 rows followed by a page of 7
                // give 7 < 20, so load-more is disabled and the footer shows THE_END.
                footerView.setStatus(LoadMoreFooterView.FooterStatus.THE_END);
            }
        }
        items.addAll(list);
        // After a clear the header is inserted afresh; on an appended page index 0 already holds
        // it, so none is added. An empty first page gets no header.
        addSelectAll();
        refreshEmptyView();
        adapter.notifyDataSetChanged();

    }

    /**
     * With fail > 0 the toast joins templateRecords.size(), caozuochenggong, fail and
     * caozuoshibai, so 3 records and 1 failure read "3…1…"; with no failures only caozuochenggong
     * is shown.
     */
    @Override
    public void onBatchResult(String type, List<TemplateRecord> templateRecords, int fail) {
        if(fail > 0){
            Toast.makeText(this,templateRecords.size()+ StringResources.getString(R.string.caozuochenggong)+fail+ StringResources.getString(R.string.caozuoshibai),Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this,StringResources.getString(R.string.caozuochenggong),Toast.LENGTH_SHORT).show();
        }

        // Reloads from the first page and flags the screen's result as changed.
        presenter.refresh();
        needRefresh = true;
    }

    @Override
    public void onLoadMoreFinished() {
        footerView.setStatus(LoadMoreFooterView.FooterStatus.GONE);
    }

    @Override
    public void onRefreshComplete() {
        approve_list.setRefreshing(false);
    }

    @Override
    public void showError(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        needRefresh = true;
    }

    /**
     * Counts only type-0 rows, so a list holding just the select-all row still counts as empty:
     * nodata shows and the action bar hides.
     */
    private void refreshEmptyView() {
        int count = 0;
        for (BatchApproveItem item : items) {
            if (item.getType() == 0) {
                count++;
            }
        }
        boolean hasProduct = count != 0;
        nodata.setVisibility(hasProduct ? View.GONE : View.VISIBLE);
        actions.setVisibility(hasProduct ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_text:
                // The top-left text closes the screen the same way as the back button, so
                // needrefresh is reported either way.
                finishWithResult();
                break;
            case R.id.agree:
                showAgreeDialog();
                break;
            case R.id.reject:
                showRejectDialog();
                break;
            case R.id.transmit:
                showTransmitDialog();
                break;
            default:
                break;
        }
    }

    private void showAgreeDialog() {
        // An empty selection stops here with a toast, so no dialog opens and the presenter is not
        // called.
        if (!hasCheckedItems()) {
            Toast.makeText(this, "请选择需要操作的审批", Toast.LENGTH_SHORT).show();
            return;
        }

        final PasswordInputDialog passwordDialog = new PasswordInputDialog(BatchApproveActivity.this, StringResources.getString(R.string.tongyishenpideliyou_feibi));
        passwordDialog.setListener(new PasswordInputDialog.PasswordInputListener() {
            @Override
            public void onCancel(String oriPass) {

            }

            @Override
            public void onConfirm(String oriPass) {
                // The entered text and the checked ids are both read at confirm time, so boxes
                // changed while the dialog was open count. The third argument is empty because
                // only transmit has a target code.
                String approveContent = passwordDialog.getPassword();
                presenter.approve(collectCheckedIds(), approveContent, "");
            }
        });
        passwordDialog.show();
    }

    private void showRejectDialog() {
        if (!hasCheckedItems()) {
            Toast.makeText(this, "请选择需要操作的审批", Toast.LENGTH_SHORT).show();
            return;
        }
        final PasswordInputDialog passwordDialog = new PasswordInputDialog(BatchApproveActivity.this, StringResources.getString(R.string.jujueshenpideliyou_feibi));
        passwordDialog.setListener(new PasswordInputDialog.PasswordInputListener() {
            @Override
            public void onCancel(String oriPass) {

            }

            @Override
            public void onConfirm(String oriPass) {
                // Same flow as agree, but the text goes to presenter.reject.
                String rejectContent = passwordDialog.getPassword();
                presenter.reject(collectCheckedIds(), rejectContent, "");
            }
        });
        passwordDialog.show();
    }

    private void showTransmitDialog() {
        if (!hasCheckedItems()) {
            Toast.makeText(this, "请选择需要操作的审批", Toast.LENGTH_SHORT).show();
            return;
        }
        // The transmit dialog opens only later, from onActivityResult, once the picker returns a
        // node.
        openOrgPicker();
    }
    /**
     * name is the prompt built in onActivityResult and becomes the dialog text; code is captured
     * for the confirm callback and passed as the transmit target.
     */
    private void transmitTo(String name, final String code) {
        // A null or empty code from the picked node shows a toast and stops before any dialog.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, StringResources.getString(R.string.wufahuoqulianxirenxinxi));
            return;
        }

        final PasswordInputDialog passwordDialog = new PasswordInputDialog(this, name);
        passwordDialog.setListener(new PasswordInputDialog.PasswordInputListener() {
            @Override
            public void onCancel(String oriPass) {

            }

            @Override
            public void onConfirm(String oriPass) {
                String rejectContent = passwordDialog.getPassword();
                presenter.transmit(collectCheckedIds(), rejectContent, code);
            }
        });
        passwordDialog.show();
    }

    private void openOrgPicker() {
        // Single-choice picker with search off, org shown, select mode 0 and level 2, excluding
        // the F_CONTACT code; only the first returned node is used later.
        List<String> exclude = new ArrayList<>();
        exclude.add("F_CONTACT");
        // 请求码 1，结果在 onActivityResult 中处理
        DataPickerLauncher.launch(
                BatchApproveActivity.this,
                1,
                DataPickerBuilder.newBuilder()
                        .setTitle(StringResources.getString(R.string.qingxuanze))
                        .setMultiSelect(false)
                        .setShowSearch(false)
                        .setSelectMode(0)
                        .setShowOrg(true)
                        .setExcludeCodes(exclude)
                        .setLevel(2)
                        .build()
        );
    }
    /**
     * Puts the select-all row at index 0 unless the list is empty or index 0 already has type 1,
     * so appended pages never gain a second header there.
     */
    private void addSelectAll() {
        if (CollectionUtils.isEmpty(items))
            return;
        if (items.get(0).getType() == 1)
            return;
        items.add(0, BatchApproveItem.createSelectAllEntity());
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        // Runs only when the footer allows it and the adapter has rows; the footer goes to LOADING
        // before the request, and onLoadMoreFinished sets it back to GONE.
        if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
            footerView.setStatus(LoadMoreFooterView.FooterStatus.LOADING);
            presenter.loadMore();
        }
    }
    /**
     * Only checked type-0 rows with a record and a non-empty detailId add an id, so the select-all
     * row is skipped and the list can be shorter than the checked count.
     */
    private List<String> collectCheckedIds(){
        List<String> ids = new ArrayList<>();
        for(BatchApproveItem item :items){
            if(item.isChecked() && item.getType() == 0){
                TemplateRecord record = item.getTemplateRecord();
                if(record != null && !TextUtils.isEmpty(record.detailId)){
                    ids.add(record.detailId);
                }
            }
        }
        return ids;
    }
    /**
     * Uses the same checked and type-0 test as collectCheckedIds but ignores detailId, returning
     * on the first match.
     */
    private boolean hasCheckedItems(){
        for(BatchApproveItem item :items){
            if(item.isChecked() && item.getType() == 0){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled here; other codes and cancelled picks go
        // straight to super.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                // An empty node list or a null first node shows the same toast and returns before
                // super.onActivityResult is reached.
                ArrayList<OrgNode> nodes = (ArrayList<OrgNode>) data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
                if (CollectionUtils.isEmpty(nodes)) {
                    ToastUtils.show(BatchApproveActivity.this, StringResources.getString(R.string.wufahuoqulianxirenxinxi));
                    return;
                }
                OrgNode node = nodes.get(0);
                if (node == null) {
                    ToastUtils.show(BatchApproveActivity.this, StringResources.getString(R.string.wufahuoqulianxirenxinxi));
                    return;
                }
                // The prompt is zhuanjiaoji_, then the node name, then a fixed suffix, and it is
                // shown as the dialog text.
                String name = StringResources.getString(R.string.zhuanjiaoji_) + node.getName() + "/ 请备注（非必填）";
                transmitTo(name, node.getCode());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        finishWithResult();
    }
    /**
     * needrefresh is written into the launching intent and sent back only when getIntent is
     * non-null; the activity finishes in both cases.
     */
    private void finishWithResult() {
        Intent data = getIntent();
        if(data != null) {
            data.putExtra("needrefresh", needRefresh);
            setResult(Activity.RESULT_OK,data);
        }
        finish();
    }
}
