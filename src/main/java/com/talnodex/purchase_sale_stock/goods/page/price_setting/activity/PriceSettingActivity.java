/*
 * Edits the prices carried by a PriceWrapper: the market and cost price in a list header, and a
 * list of price-level and customer rows. start() passes the wrapper in under the "setting" extra.
 * initData reads the commodity config flags. initLayout builds the header, the adapter and the
 * scroll-linked chart bar. initView reads the wrapper and hands its params to
 * PriceSettingPresenter, which calls back through the view methods to fill and refresh the list.
 * The code relies on initData running before initLayout, and initLayout before initView, because
 * each reads fields the previous step sets. Confirming calls validate and then save;
 * showPriceSetting returns the wrapper with RESULT_OK.
 */
package com.talnodex.purchase_sale_stock.goods.page.price_setting.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commodity.entity.CommodityConfig;
import com.talnodex.deprecated._customernew.activity.CustomerSelectFromNetActivity;
import com.talnodex.im.helper.ItemDragHelper;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.PriceWrapper;
import com.talnodex.purchase_sale_stock.goods.page.price_setting.PriceSettingContract;
import com.talnodex.purchase_sale_stock.goods.page.price_setting.adapter.PriceSettingAdapter2;
import com.talnodex.purchase_sale_stock.goods.page.price_setting.entity.PriceLevel;
import com.talnodex.purchase_sale_stock.goods.page.price_setting.presenter.PriceSettingPresenter;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.DecimalParser;
import com.talnodex.util.NumberFormatter;
import com.talnodex.widget.dialog.NumberInputDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The presenter drives the content; this class turns its callbacks into adapter updates and turns
 * clicks and dialog input into presenter calls.
 */
public class PriceSettingActivity extends BaseActivity implements PriceSettingContract.PriceSettingView {
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.top_container)
    RelativeLayout topContainer;
    @BindView(com.talnodex.api.R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * 上下滑动时同步的view
     */
    @BindView(R.id.top_chart_bar)
    View topChartBar;
    @BindView(R.id.min_order_tv)
    TextView minOrderTv;
    @BindView(R.id.max_order_tv)
    TextView maxOrderTv;
    @BindView(R.id.more_iv)
    ImageView moreIv;

    /**
     * 最大允许的价格 限制1亿
     */
    public static final BigDecimal MAX_PRICE = new BigDecimal(100000000);

    private PriceSettingPresenter presenter;
    private LinearLayoutManager layoutManager;
    private PriceSettingAdapter2 adapter;
    private PriceWrapper setting;
    private TextView marketPriceTv;
    private TextView costPriceTv;// 成本价
    private CommodityConfig commodityConfig;
    /**
     * Read once from ConfigCache in initData. These flags decide whether the chart-bar labels are
     * hidden and are passed to presenter.init.
     */
    private boolean minOrderEnabled;
    private boolean maxOrderEnabled;
    /**
     * Null when the wrapper has no params; the adapter and the chart-bar labels then get a null
     * unit name.
     */
    private String unitName;
    /**
     * Created lazily by showModifyEntDialog and reused on later calls.
     */
    private Dialog dialog;

    /**
     * The wrapper travels as a Serializable extra under "setting". The result reaches the
     * fragment's onActivityResult with the same requestCode, and showPriceSetting sends it back
     * under the same key.
     */
    public static void start(Fragment fragment, PriceWrapper setting, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PriceSettingActivity.class);
        intent.putExtra("setting", setting);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must be loaded before initLayout, which reads the price decimal count and builds the
        // adapter from this config.
        commodityConfig = ConfigCache.getCommodityConfig();
        minOrderEnabled = commodityConfig.isEnableCommodityMinOrderAmount();
        maxOrderEnabled = commodityConfig.isEnableCommodityMaxOrderAmount();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_price_setting);
        ButterKnife.bind(this);
        topRightText.setText(StringResources.getString(R.string.baocun));
        topActivityName.setText(StringResources.getString(R.string.jiageshezhi));

        // 顶部条滑动
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Kept in a field because onScrolled asks it for the first visible position.
        recyclerView.setLayoutManager(layoutManager);

        // 市场价 & 成本价
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_price_setting_market_cost_price, recyclerView, false);
        // This view becomes the adapter header at adapter.addHeaderView, so every data position
        // below is shifted by getHeaderLayoutCount().
        View rlCostPrice = inflate.findViewById(R.id.rl_cost_price);
        marketPriceTv = (TextView) inflate.findViewById(R.id.market_value_et);
        costPriceTv = (TextView) inflate.findViewById(R.id.cost_price_et);
        ImageView ivMarketEdit = (ImageView) inflate.findViewById(R.id.iv_market_edit);
        ImageView ivCostEdit = (ImageView) inflate.findViewById(R.id.iv_cost_edit);

        // Shared by the price text and its edit icon. The dialog opens with the presenter's
        // current market price, MAX_PRICE as the ceiling, 14 as the input length limit and the
        // configured decimal count.
        View.OnClickListener marketPriceClick = v -> {
            NumberInputDialog inputDialog = new NumberInputDialog(
                    PriceSettingActivity.this,
                    presenter.getMarketPrice(),
                    MAX_PRICE,
                    14 /* 最大只允许输入14位 而不是允许输入14位小数 */,
                    commodityConfig.getCommodityPriceDecimal());
            inputDialog.setTitleRes(R.string.shichangjia);

            inputDialog.setOnInputListener(new NumberInputDialog.OnInputListener() {
                @Override
                public boolean onInputChanged(String replacePrice) {
                    return true;
                }

                @Override
                public boolean onConfirm(String price) {
                    boolean commit;
                    BigDecimal number = DecimalParser.parse(price);
                    // The confirmed value is checked against MAX_PRICE again. Example: "150000000"
                    // compares greater, so a toast shows and commit is false, leaving the label
                    // and presenter unchanged; exactly 100000000 compares equal and is accepted.
                    if (number.compareTo(MAX_PRICE) > 0) {
                        ToastUtils.show(getApplicationContext(), R.string.zuidajine1yi);
                        commit = false;
                    } else {
                        // The label shows the value formatted to the configured decimals, while
                        // the presenter keeps the parsed BigDecimal.
                        marketPriceTv.setText(NumberFormatter.format(number, commodityConfig.getCommodityPriceDecimal(), false, true));
                        presenter.setMarketPrice(number);
                        commit = true;
                    }
                    return commit;
                }
            });
            inputDialog.show();
        };
        // Same flow as the market price, but it reads and writes the presenter's cost price.
        View.OnClickListener costPriceClick = v -> {
            NumberInputDialog inputDialog = new NumberInputDialog(
                    PriceSettingActivity.this,
                    presenter.getCostPrice(),
                    MAX_PRICE,
                    14 /* 最大只允许输入14位 而不是允许输入14位小数 */,
                    commodityConfig.getCommodityPriceDecimal());
            inputDialog.setTitleRes(R.string.chengbenjia);

            inputDialog.setOnInputListener(new NumberInputDialog.OnInputListener() {
                @Override
                public boolean onInputChanged(String replacePrice) {
                    return true;
                }

                @Override
                public boolean onConfirm(String price) {
                    boolean commit;
                    BigDecimal number = DecimalParser.parse(price);
                    if (number.compareTo(MAX_PRICE) > 0) {
                        ToastUtils.show(getApplicationContext(), R.string.zuidajine1yi);
                        commit = false;
                    } else {
                        costPriceTv.setText(NumberFormatter.format(number, commodityConfig.getCommodityPriceDecimal(), false, true));
                        presenter.setCostPrice(number);
                        commit = true;
                    }
                    return commit;
                }
            });
            inputDialog.show();
        };
        marketPriceTv.setOnClickListener(marketPriceClick);
        ivMarketEdit.setOnClickListener(marketPriceClick);
        costPriceTv.setOnClickListener(costPriceClick);
        ivCostEdit.setOnClickListener(costPriceClick);
        // Without the F_PSI_COMMODITY / COST_PRICE_CHECK authority the whole cost row is GONE, so
        // its listeners cannot be reached.
        rlCostPrice.setVisibility(AuthorityManager.getInstance().hasAuthority("F_PSI_COMMODITY", "COST_PRICE_CHECK") ? View.VISIBLE : View.GONE);

        // Built from the same config as the dialogs, so the row input filters use the same decimal
        // counts.
        adapter = new PriceSettingAdapter2(commodityConfig);
        adapter.addHeaderView(inflate);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int padding) {
                // These child ids are registered in the adapter's convert, so a tap arrives here
                // only for rows that registered it. `padding` is used as a data-list index by both
                // getItem and remove.
                switch (view.getId()) {
                    case R.id.tv_add:
                        Intent intent = new Intent();
                        intent.setClass(PriceSettingActivity.this, CustomerSelectFromNetActivity.class);
                        // The current selection is passed to the picker; the request code 1006 is
                        // matched in onActivityResult.
                        intent.putParcelableArrayListExtra("selected_customers", presenter.getSelectedCustomers(false));
                        intent.putExtra("goneAdd", true);
                        startActivityForResult(intent, 1006);
                        break;
                    case R.id.iv_delete:
                        // The item is read before adapter.remove(padding) runs, so it refers to the
                        // tapped row. The presenter drops its raw before onCustomerRemoved is
                        // called.
                        PriceLevel item = (PriceLevel) adapter.getItem(padding);
                        presenter.removeCustomer(item.getRaw());

                        adapter.remove(padding);
                        presenter.onCustomerRemoved();

                        break;
                    case R.id.customer_level_iv:
                        // Only rows of type 1001 register customer_level_iv.
                        showModifyEntDialog();
                        break;
                    default:
                        break;
                }
            }
        });

        // Binding happens after the header and the click listener are set, so both are in place
        // from the first layout.
        adapter.bindToRecyclerView(recyclerView);

        // The adapter uses this helper to scroll when the customer switch is turned on.
        ItemDragHelper dragHelper = new ItemDragHelper(recyclerView);
        adapter.setDragHelper(dragHelper);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Converts the first visible adapter position to a data index. Example: with one
                // header and position 4 visible, index is 3. While the header itself is first
                // visible, index is -1 and the bar keeps its last state.
                int index = layoutManager.findFirstVisibleItemPosition() - adapter.getHeaderLayoutCount();
                if (index >= 0) {
                    PriceLevel item = adapter.getData().get(index);
                    // The bar shows for types 1002, 1005, 1003 and 1006 and is hidden for every
                    // other type.
                    if (item.getItemType() == 1002 || item.getItemType() == 1005
                            || item.getItemType() == 1003
                            || item.getItemType() == 1006) {
                        topChartBar.setVisibility(View.VISIBLE);
                    } else {
                        topChartBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        // The extra must hold a PriceWrapper; setting is used without a null check on the next
        // lines.
        setting = (PriceWrapper) getIntent().getSerializableExtra("setting");

        // The presenter is created here, after initLayout has attached listeners that use it;
        // those listeners only dereference it when clicked.
        presenter = new PriceSettingPresenter(this, commodityConfig);

        PriceWrapper.ProductPriceInfo params = setting.getParams();
        unitName = params != null ? params.getUnitName() : null;
        // Without params, presenter.init is skipped.
        if (params != null) {
            presenter.init(params, minOrderEnabled, maxOrderEnabled);
        }
        // Must come after adapter creation in initLayout; rows already bound keep their old text
        // until they rebind.
        adapter.setUnitName(unitName);
        // topChartBar is the root, so its min/max labels are the same views bound to minOrderTv
        // and maxOrderTv.
        bindOrderLimitLabels(topChartBar);
    }

    private void showModifyEntDialog() {
        // A new content view is built only when no dialog is showing; the Dialog instance itself
        // is kept, and its layout is replaced on each call.
        if (dialog == null || !dialog.isShowing()) {
            if (dialog == null) {
                dialog = new Dialog(this, com.talnodex.api.R.style.DialogNoTitle);
            }
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_message_with_one_button, null);
            TextView textView = (TextView) layout.findViewById(com.talnodex.R.id.message);
            textView.setText(StringResources.getString(R.string.modify_ent_desc));

            Button button = (Button) layout.findViewById(R.id.button);
            button.setText(StringResources.getString(com.talnodex.api.R.string.zhidaole));
            button.setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(layout);
            dialog.show();
        }
    }

    @Override
    public void showPriceRange(BigDecimal marketPrice, BigDecimal costPrice) {
        // 市场价格
        marketPriceTv.setText(NumberFormatter.format(marketPrice, commodityConfig.getCommodityPriceDecimal(), false, true));
        // 成本价
        costPriceTv.setText(NumberFormatter.format(costPrice, commodityConfig.getCommodityPriceDecimal(), false, true));
    }

    @Override
    public void showLevels(List<PriceLevel> levels) {
        // Replaces the whole data list; the header stays.
        adapter.setNewData(levels);
    }

    @OnClick({R.id.top_left_text, R.id.top_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left_text:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.top_right_text:
                // save runs only when validate passes; otherwise nothing happens here.
                if (presenter.validate()) {
                    presenter.save();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showPriceSetting(PriceWrapper setting) {
        Intent intent = new Intent();
        intent.putExtra("setting", setting);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setPageRange(int start, int count) {
        // start and count are passed through unchanged, with no header offset added here.
        adapter.notifyItemRangeChanged(start, count);
    }

    @Override
    public void showPriceLevels(int index, List<PriceLevel> levels) {
        // index is a data-list position where the levels are inserted.
        adapter.addData(index, levels);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1006 with result code 55 and non-null data is handled; every other result
        // is ignored.
        if (requestCode == 1006 && resultCode == 55 && data != null) {
            ArrayList items = (ArrayList) data.getSerializableExtra("items");
            presenter.addCustomers(items);
        }
    }

    /**
     * Each disabled limit label is hidden; each enabled one gets its format string filled with
     * unitName.
     */
    private void bindOrderLimitLabels(View root) {
        TextView min = (TextView) root.findViewById(R.id.min_order_tv);
        TextView max = (TextView) root.findViewById(R.id.max_order_tv);

        if (!minOrderEnabled) {
            min.setVisibility(View.GONE);
        } else {
            min.setText(StringResources.getFormattedString(R.string.qidingliang_, new Object[]{unitName}));
        }
        if (!maxOrderEnabled) {
            max.setVisibility(View.GONE);
        } else {
            max.setText(StringResources.getFormattedString(R.string.xiangouliang_, new Object[]{unitName}));
        }
    }
}
