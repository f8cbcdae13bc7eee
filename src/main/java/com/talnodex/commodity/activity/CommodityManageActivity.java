/*
 * Shows the commodity settings and lets the user change them. CommoditySettingPresenter holds the
 * state, and this activity acts only as its view. Each tap is forwarded to the presenter, which
 * answers through the view methods. showSetting redraws every control from a CommoditySetting, the
 * two decimal methods open pickers, and the save outcomes show a toast, closing the screen on
 * success. Settings are loaded once, at the end of onCreate, after every listener is in place.
 */
package com.talnodex.commodity.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.commodity.entity.CommoditySetting;
import com.talnodex.commodity.presenter.CommoditySettingPresenter;
import com.talnodex.commodity.view.CommoditySettingView;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

/**
 * 商品设置: 价格/数量小数位数, 商品图片、起订量、限订量、条码重复
 */
public class CommodityManageActivity extends UserTrackActivity implements CommoditySettingView {

    /**
     * Picker labels whose index equals their value. Choosing the third entry passes 2 to the
     * presenter.
     */
    private static final String[] DECIMALS = {"0", "1", "2", "3", "4"};

    private CommoditySettingPresenter presenter;
    private TextView priceDecimalView;
    private TextView amountDecimalView;
    private Switch imagesSwitch;
    private Switch minOrderSwitch;
    private Switch maxOrderSwitch;
    private Switch barcodeRepeatSwitch;
    private View progressView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CommodityManageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_commodity_manage);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.core_commodity_setting_title));
        priceDecimalView = (TextView) findViewById(R.id.tv_price_decimal);
        amountDecimalView = (TextView) findViewById(R.id.tv_amount_decimal);
        imagesSwitch = (Switch) findViewById(R.id.sw_images);
        minOrderSwitch = (Switch) findViewById(R.id.sw_min_order);
        maxOrderSwitch = (Switch) findViewById(R.id.sw_max_order);
        barcodeRepeatSwitch = (Switch) findViewById(R.id.sw_barcode_repeat);
        progressView = findViewById(R.id.progress);

        // The presenter is created before the listeners that call it, and loadSettings runs last,
        // so every view field is found before any callback arrives.
        presenter = new CommoditySettingPresenter(this);
        priceDecimalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPriceDecimalClick();
            }
        });
        amountDecimalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAmountDecimalClick();
            }
        });
        // a tap flips a switch back: it shows the setting as the presenter gives it (unchanged when refused)
        imagesSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagesSwitch.toggle();
                presenter.toggleCommodityImages();
            }
        });
        minOrderSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minOrderSwitch.toggle();
                presenter.toggleMinOrderAmount();
            }
        });
        maxOrderSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maxOrderSwitch.toggle();
                presenter.toggleMaxOrderAmount();
            }
        });
        barcodeRepeatSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeRepeatSwitch.toggle();
                presenter.toggleBarcodeRepeat();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save button goes through onMoreSettingClick. The presenter decides what
                // happens and reports back through onSaveSuccess or onSaveFailure.
                presenter.onMoreSettingClick();
            }
        });
        presenter.loadSettings();
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showSetting(CommoditySetting setting) {
        // Each decimal count is formatted into a string resource that takes one argument.
        priceDecimalView.setText(getString(R.string.core_commodity_price_decimal, setting.getCommodityPriceDecimal()));
        amountDecimalView.setText(getString(R.string.core_commodity_amount_decimal, setting.getCommodityAmountDecimal()));
        imagesSwitch.setChecked(setting.isEnableCommodityImages());
        minOrderSwitch.setChecked(setting.isEnableCommodityMinOrderAmount());
        maxOrderSwitch.setChecked(setting.isEnableCommodityMaxOrderAmount());
        barcodeRepeatSwitch.setChecked(setting.isCommodityBarcodeRepeatAllow());
    }

    @Override
    public void showNoPermission() {
        // Only the save button is disabled. The switches and decimal fields stay clickable, and
        // their taps still reach the presenter.
        findViewById(R.id.tv_no_permission).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_save).setEnabled(false);
    }

    @Override
    public void setPriceDecimal(int priceDecimal) {
        // Opens a picker with the current value preselected. Nothing changes until an entry is
        // tapped; the tap closes the dialog and passes the index to the presenter.
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(DECIMALS, priceDecimal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.setPriceDecimal(which);
                    }
                })
                .show();
    }

    @Override
    public void setAmountDecimal(int amountDecimal) {
        // Same picker as for the price, here for the amount decimal.
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(DECIMALS, amountDecimal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.setAmountDecimal(which);
                    }
                })
                .show();
    }

    @Override
    public void onSaveSuccess() {
        ToastUtils.show(this, getString(R.string.save_success));
        // Success closes the screen, while onSaveFailure only shows a toast and keeps the screen
        // open.
        finish();
    }

    @Override
    public void onSaveFailure() {
        ToastUtils.show(this, getString(R.string.core_commodity_save_failed));
    }
}
