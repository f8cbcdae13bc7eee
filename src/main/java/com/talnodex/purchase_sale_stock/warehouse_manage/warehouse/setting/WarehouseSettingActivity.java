/*
 * Loads warehouse settings through the presenter, shows them as one check image and three radio
 * groups, and saves a new WarehouseConfig built from those controls when the title bar's right
 * button is tapped. The presenter calls back into showSetting with the loaded config, and after a
 * successful save it closes the screen. Only enterprise admins can edit. Other users get no right
 * button, dimmed groups whose options ignore clicks, a check row that does not toggle, and a
 * toast. The settings container stays invisible until showSetting runs, and that visibility is
 * also what allows saving.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ActivityLauncher;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;

public class WarehouseSettingActivity extends BaseActivity implements WarehouseSettingView {
    @BindView(R.id.img_kucuncheck)
    ImageView imgKucuncheck;
    @BindView(R.id.radio_zongcang)
    RadioButton radioZongcang;
    @BindView(R.id.radio_duiying)
    RadioButton radioDuiying;
    @BindView(R.id.rg_dinghuocangku)
    RadioGroup rgDinghuocangku;
    @BindView(R.id.radio_buxianshi)
    RadioButton radioBuxianshi;
    @BindView(R.id.radio_xianshiyouwu)
    RadioButton radioXianshiyouwu;
    @BindView(R.id.radio_xianshishuliang)
    RadioButton radioXianshishuliang;
    @BindView(R.id.dinghuoxianshi)
    RadioGroup dinghuoxianshi;
    @BindView(R.id.radio_yunxu)
    RadioButton radioYunxu;
    @BindView(R.id.radio_buyunxu)
    RadioButton radioBuyunxu;
    @BindView(R.id.kucunchuku)
    RadioGroup kucunchuku;
    @BindView(R.id.title_bar)
    TitleBarView titleBar;
    @BindView(R.id.ll_kucun)
    LinearLayout llKucun;
    @BindView(R.id.ll_settins)
    LinearLayout llSettins;
    /**
     * Created and attached in onCreate; both loading and saving go through it.
     */
    private WarehouseSettingPresenter presenter;

    /**
     * Opens this screen with an explicit intent handed to ActivityLauncher.
     */
    public static void start(Context context) {
        ActivityLauncher.startActivity(context, new Intent(context, WarehouseSettingActivity.class));
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_warehouse_setting);
        ButterKnife.bind(this);
        // Non-admins get no save button at all; the admin check inside the listener covers the
        // case where it is still reached.
        if (!AppConfig.isEnterpriseAdmin()) {
            titleBar.setRightContainerVisible(false);
        }
        // INVISIBLE keeps the layout's space but hides the controls' defaults until real values
        // arrive, and it is the flag the click listener checks.
        llSettins.setVisibility(View.INVISIBLE);
        titleBar.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View v) {
                // Nothing is saved until showSetting has filled in the loaded values.
                if (llSettins.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (AppConfig.isEnterpriseAdmin()) {
                    WarehouseConfig config = new WarehouseConfig();
                    config.setNotAllowOrderWhileStorageLEZero(imgKucuncheck.isSelected());
                    // Only the zongcang option maps to 1. Any other state, including no checked
                    // button (id -1), is saved as 2.
                    config.setCustomerOrderWarehouseRule(rgDinghuocangku.getCheckedRadioButtonId() == R.id.radio_zongcang ? 1 : 2);
                    // For example, with xianshiyouwu checked the value is 2. With nothing checked,
                    // neither comparison matches, so 3 is saved.
                    config.setCustomerOrderAppStorageShowMethod(dinghuoxianshi.getCheckedRadioButtonId() == R.id.radio_buxianshi ? 1 : dinghuoxianshi.getCheckedRadioButtonId() == R.id.radio_xianshiyouwu ? 2 : 3);
                    // True only when yunxu is checked; buyunxu or no selection both save false.
                    config.setAllowOutboundWhileStorageNotEnough(kucunchuku.getCheckedRadioButtonId() == R.id.radio_yunxu);
                    presenter.saveSetting(config);
                } else {
                    Toast.makeText(WarehouseSettingActivity.this, StringResources.getString(R.string.jinqiyeguanliyuankeyibianji), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Dimming to 0.6 alpha signals the read-only state. The check row is guarded separately in
        // clickKucun.
        if (!AppConfig.isEnterpriseAdmin()) {
            disableChildClicks(rgDinghuocangku);
            rgDinghuocangku.setAlpha(0.6f);
            disableChildClicks(dinghuoxianshi);
            dinghuoxianshi.setAlpha(0.6f);
            disableChildClicks(kucunchuku);
            kucunchuku.setAlpha(0.6f);
        }
    }

    // Makes the group's options read-only
    private void disableChildClicks(ViewGroup group) {
        // Only direct children are changed, so buttons nested inside another layout would stay
        // clickable.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setClickable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new WarehouseSettingPresenter();
        // The presenter must be attached before loadSetting, because loadSetting immediately calls
        // showProgress on the view.
        presenter.attach(this);
        presenter.loadSetting();
    }

    @OnClick(R.id.ll_kucun)
    public void clickKucun() {
        if (AppConfig.isEnterpriseAdmin()) {
            // The image's selected state is the stored value itself: the save step reads it back
            // as the stock-limit flag.
            imgKucuncheck.setSelected(!imgKucuncheck.isSelected());
        }
    }

    @Override
    public void showSetting(WarehouseConfig config) {
        // Making the container visible here is what later lets the title bar click go on to save.
        llSettins.setVisibility(View.VISIBLE);
        imgKucuncheck.setSelected(config.isNotAllowOrderWhileStorageLEZero());
        // Rule values other than 1 or 2 leave this group's current selection unchanged; saving
        // then writes 2 unless zongcang is checked.
        if (config.getCustomerOrderWarehouseRule() == 1) {
            rgDinghuocangku.check(R.id.radio_zongcang);
        } else if (config.getCustomerOrderWarehouseRule() == 2) {
            rgDinghuocangku.check(R.id.radio_duiying);
        }
        // An unknown display method leaves the group as it was, and saving then writes 3 unless
        // another option is checked.
        if (config.getCustomerOrderAppStorageShowMethod() == 1) {
            dinghuoxianshi.check(R.id.radio_buxianshi);
        } else if (config.getCustomerOrderAppStorageShowMethod() == 2) {
            dinghuoxianshi.check(R.id.radio_xianshiyouwu);
        } else if (config.getCustomerOrderAppStorageShowMethod() == 3) {
            dinghuoxianshi.check(R.id.radio_xianshishuliang);
        }
        // Because this value is a boolean, exactly one of the two options is always checked here.
        if (config.isAllowOutboundWhileStorageNotEnough()) {
            kucunchuku.check(R.id.radio_yunxu);

        } else {
            kucunchuku.check(R.id.radio_buyunxu);
        }
        if (!AppConfig.isEnterpriseAdmin()) {
            // The toast comes after the fields are filled, so non-admins still see the current
            // values.
            showToast2(StringResources.getString(R.string.ninmeiyouquanxianxiugaibenyeshezhi));
        }
    }

    @Override
    public void hideLoading() {
        // Ends the progress indicator that the presenter started with showProgress.
        dismissProgress();
    }
}
