/*
 * Shows one warehouse transfer document. initData reads transferId from the launching intent and
 * builds a WarehouseDetailFragment, which initLayout then places in fl_container, so initData must
 * run before initLayout. loadTransferDetail fetches the transfer on a background thread and hands
 * it to showTransfer, which fills the fragment and decides which action controls appear. Only a
 * transfer in state 1 shows the receive group and the right-hand menu, whose single item cancels
 * the transfer. A successful receive (request code 1) or cancel calls initView again, which
 * reloads the transfer and recomputes the buttons.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.print.PrintContentActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.WarehouseTransfer;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.dialog.ListMenuDialog;
import com.talnodex.widget.dialog.PasswordInputDialog;

public class WarehouseTransferDetailActivity extends BaseActivity {


    /**
     * Set by ButterKnife.bind in initLayout and released in onDestroy, which clears every bound
     * view field.
     */
    private Unbinder unbinder;
    @BindView(R.id.back_image)
    ImageView backImage;
    @BindView(R.id.back_text)
    TextView backText;
    @BindView(com.talnodex.api.R.id.right_text)
    TextView rightText;
    @BindView(R.id.left_container)
    LinearLayout leftContainer;
    @BindView(com.talnodex.R.id.title)
    TextView title;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.right_container)
    FrameLayout rightContainer;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.layout_header)
    RelativeLayout header;
    @BindView(R.id.warehouse_transfer_in_group)
    View warehouse_transfer_in_group;
    @BindView(R.id.warehouse_print_group)
    View warehouse_print_group;


    /**
     * Sent as the key for the load, cancel and receive requests and for printing; it is 0 when the
     * launching intent carried no extra.
     */
    private long transferId;

    /**
     * Stays null until the first successful load; updateButtonVisibility and onViewClicked both
     * check for null before using it.
     */
    WarehouseTransfer warehouseTransfer;//调拨单

    /**
     * Created in initData, attached in initLayout and filled by showTransfer after each load.
     */
    private WarehouseDetailFragment detailFragment;



    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Intent intent = getIntent();
        transferId = intent.getLongExtra("transferId", 0);

        detailFragment = new WarehouseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("transerId",transferId);
        detailFragment.setArguments(bundle);

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_warehouse_detail);
        unbinder = ButterKnife.bind(this);

        // commitAllowingStateLoss still commits if the activity state has already been saved,
        // instead of throwing IllegalStateException.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_container,detailFragment);
        fragmentTransaction.commitAllowingStateLoss();

        title.setText(R.string.warehouse_transfer_detail);
        rightImage.setImageResource(R.drawable.collpase_more);
        rightText.setVisibility(View.GONE);


        // Every action control starts hidden, so nothing can be tapped until a transfer has loaded
        // and updateButtonVisibility has run.
        warehouse_transfer_in_group.setVisibility(View.GONE);
        rightContainer.setVisibility(View.GONE);
        warehouse_print_group.setVisibility(View.GONE);
        header.setBackgroundColor(Color.WHITE);



    }

    @Override
    public void initView() {
        super.initView();
        // initView is also called after a successful receive or cancel, so this reload refreshes
        // both the fragment and the buttons.
        loadTransferDetail();
    }


    /**
     * requestSync blocks, so it runs on a new plain thread, and every view change is passed back
     * through runOnUiThread. The progress shown here is dismissed in showTransfer on success or in
     * the failure branch.
     */
    private void loadTransferDetail() {
        showProgress();
        new Thread() {
            @Override
            public void run() {

                final ResultHolder<WarehouseTransfer> result = SOSApplication.getInstance().getSyncHttpClient().requestSync(
                        AppConfig.getBaseUrl() + "psi/inventory/transferDetail.do",
                        RequestParamBuilder.create()
                                .put("transferId", transferId)
                                .build(),
                        WarehouseTransfer.class);

                // Both the transport result and the server's own success flag must be true;
                // otherwise the load-failed toast is shown and the screen keeps its hidden
                // buttons.
                if (result.isSuccess() && result.data.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 再投递到主线程消息队列中执行
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    warehouseTransfer = result.data.getConvertedData();
                                    showTransfer(warehouseTransfer);
                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast2(getResources().getString(R.string.jiazaishibai));
                            dismissProgress();
                        }
                    });
                }
            }
        }.start();
    }


    /**
     * Called on the UI thread. It dismisses the progress, stores the transfer, passes it to the
     * fragment, then recomputes the buttons.
     */
    public void showTransfer(WarehouseTransfer transfer) {
        dismissProgress();

        warehouseTransfer = transfer;
        detailFragment.setTransfer(transfer);
        updateButtonVisibility();

        //是否可见入库操作按钮
        if (!AuthorityManager.getInstance().hasAuthority("F_PSI_INVENTORY", "MANAGE",transfer.getToWarehouseDeptCode())) {
            warehouse_transfer_in_group.setVisibility(View.GONE);
        }



    }


    /**
     * Resets to the defaults on every call (print shown, the rest hidden) so that a reload after a
     * state change leaves no stale buttons. For example, state 1 shows receive and the menu, while
     * any other state leaves only print.
     */
    private void updateButtonVisibility() {
        rightContainer.setVisibility(View.GONE);
        warehouse_transfer_in_group.setVisibility(View.GONE);
        warehouse_print_group.setVisibility(View.VISIBLE);

        if (warehouseTransfer == null) return;
        switch (warehouseTransfer.getState()) {
            case 1: {
                warehouse_transfer_in_group.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.VISIBLE);
                break;
            }
            default:
        }
    }

    /**
     * Kept in a field so that onDestroy can dismiss a menu that is still open.
     */
    private ListMenuDialog actionDialog;

    private void showActionMenu() {
        String is_deleted = StringResources.getString(R.string.zuofei);
        // The menu has a single entry, so position 0 is the only item that can be clicked.
        actionDialog = new ListMenuDialog(this).setItems(new String[]{is_deleted})
                .setOnItemClickListener(new ListMenuDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(String value, int pos) {
                        if (pos == 0) {
                            //作废
                            cancelTransfer();
                        }
                    }
                });
        actionDialog.setTitle(R.string.choose_warehouse_menu_title);
        actionDialog.show();
    }

    /**
     * Nulls the reference after dismissing, so a second call does nothing.
     */
    private void dismissActionDialog() {
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        dismissActionDialog();
        super.onDestroy();
    }

    @OnClick({R.id.left_container, R.id.right_container,
            R.id.warehouse_transfer_in_group, R.id.warehouse_print_group})
    public void onViewClicked(View view) {

        // Until a load succeeds every click is ignored, including the header back area; the system
        // back key still closes the screen through onBackPressed.
        if (warehouseTransfer == null) return;

        switch (view.getId()) {

            case R.id.warehouse_print_group: {
                // Printing needs only the id, sent as a string.
                PrintContentActivity.startTransferPrint(this, String.valueOf(transferId));
                break;
            }
            case R.id.right_container: {
                if (warehouseTransfer == null) break;
                if (warehouseTransfer.getState() == 1) {
                    //状态为1的单据可作废
                    showActionMenu();
                }
                break;
            }
            case R.id.left_container: {
               closeActivity();
                break;
            }

            case R.id.warehouse_transfer_in_group: {

                // Request code 1 is matched in onActivityResult. The outbound time is passed so
                // the confirm screen can reject earlier receive dates. This case has no break and
                // falls into the empty default.
                WarehouseTransferInConfirmActivity.start(this, 1, transferId, warehouseTransfer.getToWarehouseName(),
                        warehouseTransfer.getSerialNum(),warehouseTransfer.getOutTime(),warehouseTransfer.getManagerCode());
            }
            default:
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK triggers a reload; cancelled or unknown results leave
        // the screen as it is.
        switch (requestCode) {

            case 1: {
                if (resultCode == RESULT_OK) {
                    //接收
                    initView();
                }
                break;
            }

            default:
                break;

        }
    }

    /**
     * A transfer that has been carried over only gets an alert. Otherwise a reason-input dialog
     * opens, with the serial number formatted into its prompt.
     */
    void cancelTransfer() {
        if(warehouseTransfer.isHasCarriedOver()) {
            ToastUtils.showAlert(this, getString(R.string.cancle_psi_transfer_alert));
        }else {
            final PasswordInputDialog dialog = new PasswordInputDialog(this,
                    String.format(StringResources.getString(R.string.transfer_cancel_confirm), warehouseTransfer.getSerialNum()));
            dialog.setListener(new PasswordInputDialog.PasswordInputListener() {
                @Override
                public void onCancel(String reason) {
                }

                @Override
                public void onConfirm(String reason) {
                    // The callback argument is replaced by the dialog's current text.
                    reason = dialog.getInputText();
                    // A reason of 4 to 200 characters inclusive is accepted. For example, 3
                    // characters is rejected, and cancelTransfer is called again to open a fresh
                    // dialog.
                    if (TextUtils.isEmpty(reason) || reason.length() < 4 || reason.length() > 200) {
                        ToastUtils.showMessage(WarehouseTransferDetailActivity.this, StringResources.getString(R.string.zishuxianzhi) + "4-200" + StringResources.getString(R.string.zi));
                        cancelTransfer();
                        return;
                    }
                    // An asynchronous post; both the success and failure handlers route their
                    // outcome through runOnUiThread before touching views.
                    SOSApplication.getInstance().getHttpClient().post(AppConfig.getBaseUrl() + "psi/inventory/cancelTransfer.do", new RequestParamBuilder().put("transferId", transferId).put("reason", (Object) reason).build(), new RemoteResultHandler<JsonElement>() {
                        // A local helper, not an override; onSuccess hands the server result here,
                        // and the server's isSuccess flag decides the outcome.
                        protected void handleResult(final RemoteResult<JsonElement> result, String rawJson) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onCancelResult(result.isSuccess(), result.getDesc());
                                }
                            });
                        }

                        @Override
                        protected void onSuccess(RemoteResult<JsonElement> o, String rawJson) {
                            handleResult(o, rawJson);
                        }

                        @Override
                        protected void onFailure(int statusCode, boolean isTimeout, String result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A transport failure is reported with an empty description,
                                    // so the failure toast gets no ":" suffix.
                                    onCancelResult(false, "");
                                }
                            });
                        }
                    });
                }
            });
            dialog.show();
        }

    }
    /**
     * On success it shows a toast and reloads through initView. On failure it appends ":" plus the
     * server description only when that description is non-empty.
     */
    private void onCancelResult(boolean success, String desc) {
        {
            if (success) {
                ToastUtils.showMessage(this, StringResources.getString(R.string.diaobodanzuofeichenggong));
                initView();
            } else {
                ToastUtils.showMessage(this, StringResources.getString(R.string.diaobodanzuofeishibai) + (!TextUtils.isEmpty(desc) ? ":" + desc : ""));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
        closeActivity();
    }

    private void closeActivity(){
        finish();
    }

    /**
     * If the F_PSI_INVENTORY function is not enabled, it shows a toast and does not launch.
     * Otherwise it starts the screen for a result with the caller's request code.
     */
    public static void start(Activity activity, int requestCode, long transferId) {
        if(!AuthorityManager.getInstance().isFunctionEnabled("F_PSI_INVENTORY")){
            com.talnodex.lib.common.utils.ToastUtils.show(activity, StringResources.getString(R.string.zanwuquanxianchakan));
        }else{
            Intent intent = new Intent(activity, WarehouseTransferDetailActivity.class);
            intent.putExtra("transferId", transferId);
            activity.startActivityForResult(intent, requestCode);
        }
    }

}
