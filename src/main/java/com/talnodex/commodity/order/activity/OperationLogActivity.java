/*
 * Shows an order's operation log as a vertical list, one row per record. start puts the order id
 * in the intent, and initLayout binds the views, hides the right header button, sets the title and
 * then calls loadLogs, which hands the id to a DeliveryListPresenter. The presenter reports back
 * through showLoading, hideLoading and showLogs. showLogs first runs fillYears to mark year
 * labels, then builds an adapter whose rows show time, operator text, optional reason, optional
 * year and a description built from the record's operation list.
 */
package com.talnodex.commodity.order.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.commodity.entity.OrderRecord;
import com.talnodex.commodity.order.view.OperationLogView;
import com.talnodex.commodity.order.presenter.DeliveryListPresenter;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class OperationLogActivity extends BaseActivity implements OperationLogView {


    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.bottom_recycler)
    RecyclerView bottomRecycler;

    /**
     * The three formats share each record's createdOn value: dateFormat and timeFormat give the
     * two lines of the time column, and yearFormat feeds the year grouping in fillYears.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");



    /**
     * salesOrderId is boxed; if it is null, getLongExtra in loadLogs returns its default of 0.
     */
    public static void start(Context context, Long salesOrderId) {

        Intent intent = new Intent(context, OperationLogActivity.class);
        intent.putExtra("orderId",salesOrderId);

        context.startActivity(intent);

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_operation_log);
        ButterKnife.bind(this);
        topRightText.setVisibility(View.GONE);
        topActivityName.setText(StringResources.getString(R.string.caozuorizhi));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        bottomRecycler.setLayoutManager(layoutManager);
        // Loading starts only after ButterKnife.bind, because showLogs writes to bottomRecycler.
        loadLogs();
    }

    private void loadLogs() {
        long orderId = getIntent().getLongExtra("orderId", 0);
        // The presenter is created per call and not kept in a field.
        DeliveryListPresenter presenter = new DeliveryListPresenter(this);
        presenter.loadDeliveries(this, orderId);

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
    public void showLogs(List<OrderRecord> list) {
        // An empty or null list returns before any adapter is set, so the list keeps whatever it
        // showed before.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // Must run before the adapter is built, because convert reads the year that fillYears
        // stores on each record.
        fillYears(list);
        BaseQuickAdapter<OrderRecord, BaseViewHolder> adapter = new BaseQuickAdapter<OrderRecord, BaseViewHolder>(R.layout.item_operate_log, list) {
            @Override
            protected void convert(BaseViewHolder helper, OrderRecord bean) {
                long time = bean.getCreatedOn();
                // One timestamp is shown as a date line above a time line.
                helper.setText(R.id.time_tv, dateFormat.format(time) + "\n" + timeFormat.format(time));
                String name = bean.getOperatorName() + bean.getOperatorContent();
                helper.setText(R.id.name_tv, name);

                String reason = bean.getReason();
                // The year is non-empty only on records where fillYears marked the start of a new
                // year.
                String year = bean.getYear();
                if(!TextUtils.isEmpty(reason)){
                    helper.setVisible(R.id.reason_tv,true);
                    helper.setText(R.id.reason_tv,"原因："+reason);
                }else{
                    helper.setVisible(R.id.reason_tv,false);
                }

                if(!TextUtils.isEmpty(year)){
                    helper.setVisible(R.id.year_tv,true);
                    helper.setText(R.id.year_tv,year);
                }else{
                    helper.setVisible(R.id.year_tv,false);
                }

                String desc = buildDescription(bean.getOperationList());

                if(!TextUtils.isEmpty(desc)){
                    helper.setText(R.id.desc_tv,desc);
                    helper.setVisible(R.id.desc_tv,true);
                }else{
                    helper.setVisible(R.id.desc_tv,false);
                }
            }
        };

        bottomRecycler.setAdapter(adapter);
    }

    /**
     * Builds one line for each non-blank subtitle and one line for each detail that has a key or a
     * value, written as "key：value". Example: subtitle "S" with details (k, v) and (empty, empty)
     * gives "S\nk：v\n"; the empty pair adds nothing. Any non-empty result ends with a newline.
     */
    private String buildDescription(List<OrderRecord.OperationItem> list) {
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();


        for (OrderRecord.OperationItem item : list) {
            String subTitle = item.getSubTitle() == null ? "" : item.getSubTitle();
            // The blank check uses the trimmed subtitle, but the untrimmed text is what gets
            // appended.
            if (!TextUtils.isEmpty(subTitle.trim())) {
                sb.append(subTitle + "\n");
            }

            List<OrderRecord.OperationDetail> detailList = item.getList();

            if (!CollectionUtils.isEmpty(detailList)) {
                for (OrderRecord.OperationDetail detail : detailList) {
                    String key = detail.getKey();
                    String value = detail.getValue();

                    if(!TextUtils.isEmpty(key)){
                        sb.append(key+"：");
                    }
                    if(!TextUtils.isEmpty(value)){
                        sb.append(value);
                    }
                    // A newline is added only if the key or the value was written, so pairs where
                    // both are empty leave no blank line.
                    if (TextUtils.isEmpty(key) && TextUtils.isEmpty(value)) {

                    }else{
                        sb.append("\n");
                    }


                }
            }
        }

        return sb.toString();
    }

    /**
     * Gives the first record its year, then labels each later record whose year differs from the
     * last label. Records in years A, A, B, B, A get labels at positions 0, 2 and 4. The loop
     * revisits the first record, but its year equals lastYear so nothing changes. The caller has
     * already rejected an empty list, so get(0) has an element.
     */
    private void fillYears(List<OrderRecord> list) {
        OrderRecord first = list.get(0);
        String lastYear = yearFormat.format(first.getCreatedOn());
        first.setYear(lastYear);
        for (OrderRecord item : list) {
            String year = yearFormat.format(item.getCreatedOn());
            if (!TextUtils.equals(year, lastYear)) {

                item.setYear(year);
                lastYear = year;
            }
        }
    }


    @OnClick(R.id.top_left_text)
    public void onViewClicked(View view) {
        // Only the back text is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            default:
                break;
        }
    }
}
