/*
 * Drives the create/edit screen for one warehouse: launch extras choose the mode, the presenter
 * loads existing details in edit mode, and the user's name, code and chosen location are handed
 * back to the presenter for saving. A location comes back from SearchLocationActivity through
 * onActivityResult. Its coordinates are passed through GeoUtils.transform and kept in pointInfo
 * until save. On a successful save the activity returns RESULT_OK to its caller and closes. Load
 * errors show a dialog that closes the screen. Duplicate name or code errors show a dialog and
 * keep the screen open.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.dao.PointInfo;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseDetailInfo;
import com.talnodex.util.GeoUtils;
import com.talnodex.visit.activity.SearchLocationActivity;

public class WarehouseEditActivity extends BaseActivity implements WarehouseEditContract.WarehouseEditView {
    /**
     * Intent extra keys shared by the two start helpers and initData; the caller must use those
     * helpers so the keys match.
     */
    private static final String EXTRA_KEY_WAREHOUSE_ID = "extra_key_warehouse_ID";
    private static final String EXTRA_KEY_EDIT = "extra_key_edit";

    private static final String RESULT_KEY_WAREHOUSE = "result_key_warehouse";
    /**
     * Request code for the location picker; onActivityResult only acts on this value.
     */
    private static final int REQUEST_LOACTION = 1;
    @BindView(R.id.title_bar)
    TitleBarView titleBarView;
    @BindView(R.id.et_name)
    EditText warehouseNameEditView;
    @BindView(R.id.et_code)
    EditText warehouseCodeEditView;
    @BindView(R.id.tv_address)
    TextView warehousePoiAddressTextView;

    private WarehouseEditPresenter presenter;
    /**
     * Only read in edit mode; stays 0 in create mode because initData skips reading it.
     */
    private long warehouseId;
    private boolean isEdit;

    /**
     * Stays null until a location is picked, so a save without picking one sends no coordinates.
     */
    private PointInfo pointInfo;

    /**
     * Set only by showDetail, so it is null in create mode or if loading failed.
     */
    private WarehouseDetailInfo detailInfo;

    /**
     * Opens the screen in edit mode for the given id; the caller gets the result through its own
     * onActivityResult with requestCode.
     */
    public static void startEditForResult(FragmentActivity activity, long warehouseID, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, WarehouseEditActivity.class);
        intent.putExtra(EXTRA_KEY_WAREHOUSE_ID, warehouseID);
        intent.putExtra(EXTRA_KEY_EDIT, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen in create mode; no id extra is written, so the presenter keeps its default
     * id of -1.
     */
    public static void startCreateForResult(FragmentActivity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, WarehouseEditActivity.class);
        intent.putExtra(EXTRA_KEY_EDIT, false);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (getIntent() != null) {
            // A missing flag defaults to false, which means create mode.
            isEdit = getIntent().getBooleanExtra(EXTRA_KEY_EDIT, false);
            if (isEdit) {
                // Falls back to -1 when the id extra is absent.
                warehouseId = getIntent().getLongExtra(EXTRA_KEY_WAREHOUSE_ID, -1);
            }
        }

        presenter = new WarehouseEditPresenter();
        // Attaching here lets the presenter's later callbacks reach this activity.
        presenter.attach(this);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_warehouse_edit);
        ButterKnife.bind(this);
        // Save validates first; the address sent is whatever text the address view currently
        // shows, whether it came from loaded details or from the picker.
        titleBarView.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                if (isInputValid()) {
                    String name = warehouseNameEditView.getText().toString();
                    String code = warehouseCodeEditView.getText().toString();
                    String address = warehousePoiAddressTextView.getText().toString();

                    presenter.save(name, code, address, pointInfo);
                }
            }
        });
        if (!isEdit) {
            titleBarView.setTitle(StringResources.getString(R.string.xinzengcangku));
        }
        // In edit mode the save button stays hidden until showDetail makes it visible, so a save
        // cannot run before the loaded data fills the fields.
        titleBarView.setRightContainerVisible(!isEdit);
    }

    @OnClick(R.id.ll_address)
    public void onAddressClick() {
        SearchLocationActivity.start(this, REQUEST_LOACTION);
    }

    @Override
    public void initView() {
        // Only edit mode has existing data to load; create mode starts with empty fields.
        if (isEdit) {
            presenter.loadDetail(warehouseId);
        }
    }

    /**
     * Checks the name first, then the code. Only the first empty field gets a dialog: with both
     * empty, only the name message appears and false is returned.
     */
    private boolean isInputValid() {
        boolean isValid = false;
        String name = warehouseNameEditView.getText().toString();
        if (StringUtils.isEmpty(name)) {
            showMessageOneButtonDialog(StringResources.getString(R.string.cangkumingchengbunengweikong), StringResources.getString(com.talnodex.api.R.string.queding), false, null);
            return isValid;
        }
        String code = warehouseCodeEditView.getText().toString();
        if (StringUtils.isEmpty(code)) {
            showMessageOneButtonDialog(StringResources.getString(R.string.cangkubianmabunengweikong), StringResources.getString(com.talnodex.api.R.string.queding), false, null);
            return isValid;
        }

        isValid = true;

        return isValid;
    }


    @Override
    public void showDetail(WarehouseDetailInfo detailInfo) {
        titleBarView.setRightContainerVisible(true);
        WarehouseEditActivity.this.detailInfo = detailInfo;
        warehouseNameEditView.setText(detailInfo.getName());
        warehouseCodeEditView.setText(detailInfo.getCode());
        // Falls back to an empty address when the loaded warehouse has no PoiInfo.
        String address = "";
        if (detailInfo.getPoiInfo() != null) {
            address = detailInfo.getPoiInfo().getPoiDesc();
        }
        warehousePoiAddressTextView.setText(address);

    }

    @Override
    public void showError(String msg) {
        // The msg argument is not shown; pressing the button finishes the activity, so a failed
        // load cannot be edited.
        showMessageOneButtonDialog(StringResources.getString(R.string.shujucuowu), StringResources.getString(com.talnodex.api.R.string.zhidaole), false, new BaseDialogFragment.ViewClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onSaveSuccess() {
        ToastUtils.show(getApplicationContext(), StringResources.getString(R.string.save_success));
        Intent intent = new Intent();
        // In edit mode only the name and code are refreshed on the returned object. In create mode
        // detailInfo is null, so the result extra carries null.
        if (detailInfo != null) {
            detailInfo.setCode(warehouseCodeEditView.getText().toString());
            detailInfo.setName(warehouseNameEditView.getText().toString());
        }
        intent.putExtra(RESULT_KEY_WAREHOUSE, detailInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showNameDuplicate() {
        showMessageOneButtonDialog(StringResources.getString(R.string.qingbimianxiangtongmingchengdecangku), StringResources.getString(com.talnodex.api.R.string.queding), false, null);
    }

    @Override
    public void showCodeDuplicate() {
        showMessageOneButtonDialog(StringResources.getString(R.string.cangkubianmabudechongfu), StringResources.getString(com.talnodex.api.R.string.queding), false, null);
    }

    /**
     * Prefers the point's address and uses the picker's returned name only when no point came
     * back; the point, even null, replaces any earlier selection.
     */
    private void setPoiAddress(String name, PointInfo info) {
        this.pointInfo = info;
        if (info != null) {
            warehousePoiAddressTextView.setText(info.getAddress());
        } else {
            warehousePoiAddressTextView.setText(name);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(getApplicationContext(), msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOACTION:
                // A cancelled pick or a missing result Intent leaves the current address and point
                // unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String locationName = data.getStringExtra("result_key");
                    PointInfo locatonPoint = data.getParcelableExtra("result_pointinfo");
                    if (locatonPoint != null) {
                        // The coordinates are overwritten in place with the transformed values,
                        // and these are the values the presenter later saves.
                        MapPoint point = com.talnodex.util.GeoUtils.transform(locatonPoint.getLatitude(), locatonPoint.getLongitude());
                        locatonPoint.setLatitude(point.getLatitude());
                        locatonPoint.setLongitude(point.getLongitude());
                    }
                    setPoiAddress(locationName, locatonPoint);
                }
                break;
        }
    }
}
