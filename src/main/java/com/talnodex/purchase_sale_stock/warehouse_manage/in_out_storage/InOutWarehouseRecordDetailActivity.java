/*
 * Opens one in or out storage record by its id. onCreate builds a RecordDetailPresenter and asks
 * it to load the record, the presenter answers through the DetailView callbacks, and showData
 * fills the text views. The title bar's right button passes printing to the same presenter.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ActivityLauncher;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.RecordDetailBean;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.contract.InOutContract;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.entity.RequestKeys;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.presenter.RecordDetailPresenter;
import com.talnodex.util.DateFormatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One in or out storage record (type 1 = in, otherwise out) loaded by its id, with a print button.
 */
public class InOutWarehouseRecordDetailActivity extends BaseActivity implements InOutContract.DetailView<RecordDetailBean> {
    private RecordDetailPresenter presenter;

    /**
     * onCreate reads back type and id, and a caller passes type 1 for an in-storage record.
     */
    public static void start(Context context, int type, long id, long detailId) {
        Intent intent = new Intent(context, InOutWarehouseRecordDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("detailId", detailId);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_inout_record_detail);
        ((TitleBarView) findViewById(R.id.title_bar)).setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View v) {
                presenter.print();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type falls back to 1, an in-storage record, and a missing id falls back to 0.
        int type = getIntent().getIntExtra("type", 1);
        long id = getIntent().getLongExtra("id", 0L);
        presenter = new RecordDetailPresenter(this, type, id);
        Map<String, Object> query = new HashMap<>();
        // INOUT_TYPE only chooses which URL is queried, while ID is the field sent to the server.
        query.put(RequestKeys.INOUT_TYPE, type);
        query.put(RequestKeys.ID, id);
        presenter.loadDetail(query);
    }

    @Override
    public void showData(RecordDetailBean data) {
        setText(R.id.tv_serial_num, data.getSerialNum());
        // getTypeName maps 1 to the in-storage label and every other type to the out-storage one.
        setText(R.id.tv_type, data.getTypeName(data.getType()));
        setText(R.id.tv_warehouse, data.getWarehouseName());
        setText(R.id.tv_time, DateFormatUtils.format(data.getStorageOn(), "yyyy-MM-dd HH:mm"));
        setText(R.id.tv_name, data.getCommodityName());
        // stripTrailingZeros followed by toPlainString drops zero decimals without scientific
        // notation: 12.500 shows as 12.5, and 100.00, which stripTrailingZeros turns into 1E+2,
        // shows as 100. The unit name follows with no space, or nothing when it is null.
        setText(R.id.tv_num, data.getNum().stripTrailingZeros().toPlainString()
                + (data.getUnitName() == null ? "" : data.getUnitName()));
        // The remark label always shows, followed by an empty text when the record has no remark.
        setText(R.id.tv_remark, StringResources.getString(R.string.beizhu_) + (data.getRemark() == null ? "" : data.getRemark()));
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void showError(String message) {
        showToast2(message);
    }

    @Override
    public void showSuccess() {
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }
}
