/*
 * Confirms receiving a transfer into its destination warehouse. initData reads the id, warehouse
 * name, serial number, outbound time and manager code that start() packs into the intent. The
 * receive date defaults to now and can be changed through a date-time picker, and both routes pass
 * through setStorageDate's range check. The title bar's right button posts the receipt; on success
 * the screen sets RESULT_OK and finishes, which makes the detail screen reload.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.base.picker.datepicker.DatePickerDialogs;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;
import com.talnodex.lib.common.utils.ToastUtils;

//调拨入库
public class WarehouseTransferInConfirmActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBarView titleBar;
    @BindView(R.id.transfer_in_date)
    TextView transferInDateView;
    @BindView(R.id.transfer_in_date_tips)
    TextView transfer_in_date_tips;

    private long transferId;

    /**
     * Stays 0 until setStorageDate accepts a value; submitTransferIn refuses to post while it is
     * 0.
     */
    private long storageDate;
    private String warehouseName;//入库仓库
    private String serialNum;//调拨单号
    private long outDate;//出库时间
    private String managerCode;//负责人编码

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        transferId = getIntent().getLongExtra("transferId", 0);
        warehouseName = getIntent().getStringExtra("warehouseName");
        serialNum = getIntent().getStringExtra("serName");
        // When the extra is missing, the outbound time defaults to the moment of launch, so any
        // earlier receive date is rejected.
        outDate = getIntent().getLongExtra("outdate",System.currentTimeMillis());
        managerCode = getIntent().getStringExtra("managerCode");
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_transfer_in_conform);
        ButterKnife.bind(this);
        transfer_in_date_tips.setText(String.format(getResources().getString(R.string.transfer_in_confirm_tips), serialNum,warehouseName));
        titleBar.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                submitTransferIn();
            }
        });

        // Now normally passes both checks. If outDate lies in the future, the value is rejected,
        // storageDate stays 0, and submitting asks for a date.
        setStorageDate(System.currentTimeMillis());
    }

    /**
     * Accepts only outDate <= dataTime <= now. For example, with an outbound time of 10:00,
     * picking 09:00 shows the too-early message and keeps the previous date and label.
     */
    private void setStorageDate(long dataTime) {
        if( dataTime < outDate ){
            ToastUtils.showMessage(this,"调拨入库时间不能早于出库时间");
        }else if( dataTime > System.currentTimeMillis() ){
            ToastUtils.showMessage(this,"调拨入库时间不能大于当前时间");
        }else{
            transferInDateView.setText( DateUtils.formatDateTime(dataTime) );
            storageDate = dataTime;
        }
    }
    /**
     * The extra keys here ("serName", "outdate" and the others) must match the ones initData
     * reads.
     */
    public static void start(Activity activity, int requestCode, long transferId, String warehouseName,
                             String serName,long outdate,String managerCode) {
        Intent intent = new Intent(activity, WarehouseTransferInConfirmActivity.class);
        intent.putExtra("transferId", transferId);
        intent.putExtra("warehouseName", warehouseName);
        intent.putExtra("serName", serName);
        intent.putExtra("outdate", outdate);
        intent.putExtra("managerCode",managerCode);
        activity.startActivityForResult(intent, requestCode);
    }


    @OnClick(R.id.transfer_in_date)
    void selectDate() {
        // The picker opens at the current storageDate, and its result goes through setStorageDate,
        // so the same range check applies.
        DatePickerDialogs.showDateTimePicker(this, storageDate,
                true, false, true,
                new DateRangeListener<Long>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(Long dateRange) {
                        setStorageDate(dateRange);
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    void submitTransferIn() {
        if (storageDate == 0) {
            ToastUtils.showMessage(this, "请选择调拨入库时间");
            return;
        }
        showProgress();
        // Sends the id, the receive time in milliseconds and the manager code. The progress shown
        // just above is dismissed in onSubmitResult for both outcomes.
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getBaseUrl() + "psi/inventory/transferCheckIn.do",
                new RequestParamBuilder()
                .put("transferId", transferId)
                .put("storageOn", storageDate)
                .put("managerCode", (Object) managerCode)
                .build(), new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> o, String rawJson) {
                handleResult(o, rawJson);
            }

            @Override
            protected void onFailure(int statusCode, boolean isTimeout, String result) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSubmitResult(false, "");
                    }
                });

            }

            // A local helper used by onSuccess; it moves the server's success flag and description
            // to the UI thread.
            protected void handleResult(RemoteResult<JsonElement> rs, String rawJson) {
                final RemoteResult<JsonElement> rs_ = rs;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSubmitResult(rs_.isSuccess(), rs_.getDesc());
                    }
                });
            }

        });

    }

    /**
     * RESULT_OK is set before finish so that the detail screen's onActivityResult (request code 1)
     * reloads the transfer. On failure the screen stays open, with the description appended when
     * present.
     */
    private void onSubmitResult(boolean success, String desc) {
        dismissProgress();
        if (success) {
            showToast2("入库成功");
            setResult(RESULT_OK);
            finish();
        } else {
            showToast2("入库失败" + (!TextUtils.isEmpty(desc) ? ":" + desc : ""));
        }
    }


}
