/*
 * Collects a comment of up to 200 characters and sends it with one of three actions. start packs
 * the title, ids, starting text and tip flag into an Intent. initLayout shows the title, pre-fills
 * the text and keeps the character count current. On submit, the first non-empty id decides the
 * path: an order id goes through OrderEditPresenter, and a warehouse-out or delivery id goes
 * through voidRecord. On success both paths reach onFinished, which posts a sticky refresh event,
 * sets RESULT_OK and closes the screen.
 */
package com.talnodex.commodity.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.commodity.order.event.OrderEventType;
import com.talnodex.commodity.order.presenter.OrderEditPresenter;
import com.talnodex.commodity.order.view.OrderEditView;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

/**
 * A comment that goes with an action: approving an order or a return order (orderId), voiding a
 * warehouse-out (warehouseOutId) or a delivery (sendId). The title names the action.
 */
public class AddCommentActivity extends BaseActivity implements OrderEditView {
    /**
     * Checked against the trimmed text in submit, while the count on screen uses the untrimmed
     * length. For example, 199 letters plus 3 trailing spaces show 202 yet pass.
     */
    private static final int MAX_LENGTH = 200;

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_ORDER_ID = "orderId";
    private static final String EXTRA_WAREHOUSE_OUT_ID = "warehouseOutId";
    private static final String EXTRA_SEND_ID = "sendId";
    private static final String EXTRA_COMMENT = "comment";
    private static final String EXTRA_SHOW_TIP = "showTip";

    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.comment_et)
    EditText commentEt;
    @BindView(R.id.tip_tv)
    TextView tipTv;

    /**
     * If several are set, submit uses only the first non-empty one, in the order orderId,
     * warehouseOutId, sendId.
     */
    private String orderId;
    private String warehouseOutId;
    private String sendId;

    /**
     * @param comment the text the box starts with; may be null
     * @param showTip whether the count of typed characters is shown under the box
     */
    public static void start(Context context, String title, String orderId, String warehouseOutId,
                             String sendId, String comment, boolean showTip) {
        Intent intent = new Intent(context, AddCommentActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_WAREHOUSE_OUT_ID, warehouseOutId);
        intent.putExtra(EXTRA_SEND_ID, sendId);
        intent.putExtra(EXTRA_COMMENT, comment);
        intent.putExtra(EXTRA_SHOW_TIP, showTip);
        // Launching is handed to OrderDetailActivity.startScreen with the built Intent rather than
        // calling startActivity here.
        OrderDetailActivity.startScreen(context, intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        warehouseOutId = getIntent().getStringExtra(EXTRA_WAREHOUSE_OUT_ID);
        sendId = getIntent().getStringExtra(EXTRA_SEND_ID);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_add_comment);
        ButterKnife.bind(this);
        topActivityName.setText(getIntent().getStringExtra(EXTRA_TITLE));
        String comment = getIntent().getStringExtra(EXTRA_COMMENT);
        // A null or empty starting comment leaves the box blank; otherwise the cursor moves to the
        // end of the pre-filled text.
        if (!TextUtils.isEmpty(comment)) {
            commentEt.setText(comment);
            commentEt.setSelection(comment.length());
        }
        tipTv.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_TIP, false) ? View.VISIBLE : View.GONE);
        // Runs once before the watcher is attached, so the count also matches text that setText
        // put in before any listener existed.
        showCount();
        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
    }

    private void showCount() {
        // Formats the string resource with commentEt.length(), the raw length including leading
        // and trailing spaces.
        tipTv.setText(StringResources.getFormattedString(R.string.zuiduokeshuruerbaiziyishuruzi, commentEt.length()));
    }

    public void onViewClicked(View view) {
        // Only top_right_text submits; any other view passed here closes the screen without
        // sending anything or setting a result.
        if (view.getId() == R.id.top_right_text) {
            submit();
        } else {
            finish();
        }
    }

    private void submit() {
        String comment = commentEt.getText().toString().trim();
        if (comment.length() > MAX_LENGTH) {
            // When the text is too long, this shows the same count message, now with the trimmed
            // length, and stays open so the text can be shortened. An empty comment is not stopped
            // here.
            ToastUtils.show(this, StringResources.getFormattedString(R.string.zuiduokeshuruerbaiziyishuruzi, comment.length()));
            return;
        }
        if (!TextUtils.isEmpty(orderId)) {
            // This activity is passed as the OrderEditView; onStatusChanged and onFinished below
            // close the screen the same way, whichever one is called.
            new OrderEditPresenter(this, true).saveOrder(this, orderId, comment);
        } else if (!TextUtils.isEmpty(warehouseOutId)) {
            voidRecord(AppConfig.baseUrl() + "psi/warehouse/voidOut.do", "warehouseOutId", warehouseOutId, comment);
        } else if (!TextUtils.isEmpty(sendId)) {
            voidRecord(AppConfig.baseUrl() + "psi/send/void.do", "sendId", sendId, comment);
        } else {
            // With no id at all, the screen just closes, with no request and no result set.
            finish();
        }
    }

    private void voidRecord(String url, String idKey, String id, String comment) {
        // Each outcome below calls hideLoading inside runOnUiThread, so the view updates run on
        // the main thread.
        showLoading();
        HttpClients.getAsyncClient().post(this, url,
                RequestParamBuilder.create().put(idKey, id).put("comment", comment).build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(final RemoteResult<JsonElement> result, String raw) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                if (result.isSuccess()) {
                                    ToastUtils.show(AddCommentActivity.this, StringResources.getString(R.string.tijiaochenggong));
                                    // Posted before onFinished, which then posts the sticky
                                    // ORDER_DETAIL_REFRESH, so listeners get both events.
                                    EventBus.getDefault().post(OrderEventType.ORDER_RECEIVE_OUT_DELIVER);
                                    onFinished();
                                } else {
                                    // A failed result keeps the screen open and shows the server's
                                    // description, or the generic network error when that is
                                    // empty.
                                    ToastUtils.show(AddCommentActivity.this, TextUtils.isEmpty(result.getDesc())
                                            ? StringResources.getString(R.string.net_error) : result.getDesc());
                                }
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // A transport failure only shows a toast; the status code and
                                // timeout flag are not used, and the screen stays open.
                                ToastUtils.show(AddCommentActivity.this, StringResources.getString(R.string.net_error));
                            }
                        });
                    }
                });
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
    public void onFinished() {
        // Sticky, so a screen that registers with EventBus after this call still receives the
        // refresh.
        EventBus.getDefault().postSticky(OrderEventType.ORDER_DETAIL_REFRESH);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onStatusChanged() {
        onFinished();
    }
}
