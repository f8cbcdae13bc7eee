/*
 * Binds one scanned-goods row and turns user input into callbacks. bind fills the name, spec and
 * code, hiding empty ones, then inflates a line with a name, check icon and number picker for each
 * unit of the goods. Picker edits, the tap-to-edit dialog, check taps and delete are not applied
 * to the data here. Instead they are reported to listeners set by the owner, tagged with the bound
 * position and unit index. bindPayloads later repaints just the check icons.
 */
package com.talnodex.purchase_sale_stock.scan.code_scan.multi_unit;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.CommodityUnit;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.util.GoodsFormatter;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.NumberPicker;
import com.talnodex.widget.dialogfragment.DialogChangeNumberFragment;
import com.talnodex.widget.dialogfragment.helper.DialogShower;

import java.math.BigDecimal;
import java.util.List;

public class GoodsCodeScanMultiUnitViewHolder extends ItemViewHolder {
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_spec)
    TextView tvSpec;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.ll_unit_count_container)
    LinearLayout llUnitCountContainer;
    /**
     * Listeners are read when a click or change happens, so they may be set before or after bind.
     * A null listener just drops the event.
     */
    private DeleteListener deleteListener;
    private UnitCountChangeListener countChangeListener;
    private UnitCheckListener checkListener;
    /**
     * 单位列表是否可见
     */
    private boolean unitCountVisible = true;
    /**
     * 用于弹出修改数量的对话框
     */
    private FragmentActivity activity;
    private final LayoutInflater inflater;

    public GoodsCodeScanMultiUnitViewHolder(Context context, View itemView, boolean unitCountVisible) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.inflater = LayoutInflater.from(context);
        // Any other context leaves activity null, so the tap-to-edit dialog depends on the holder
        // being built with a FragmentActivity.
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
        this.unitCountVisible = unitCountVisible;
    }

    /**
     * Fills the row from the DataItem's raw value, which must be a ModelMultiUnitWrapper. position
     * is captured by every callback, so events report the index from the last bind.
     */
    @Override
    protected void bind(final DataItem dataItem, final int position) {
        final ModelMultiUnitWrapper wrapper = (ModelMultiUnitWrapper) dataItem.getRaw();
        final CommodityModel goods = wrapper.getModel();
        tvName.setText(goods.getCommodityName());
        // Specs are formatted into one string. An empty result hides the spec line, and the code
        // line hides the same way.
        String goodsSpec = GoodsFormatter.formatSpecs(goods.getSpecList());
        if (TextUtils.isEmpty(goodsSpec)) {
            tvSpec.setVisibility(View.GONE);
        } else {
            tvSpec.setVisibility(View.VISIBLE);
            tvSpec.setText(goodsSpec);
        }
        if (TextUtils.isEmpty(goods.getCode())) {
            tvNumber.setVisibility(View.GONE);
        } else {
            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText(goods.getCode());
        }
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        });
        //为每个 unit 绘制选项
        final List<BigDecimal> count = wrapper.getCounts();
        final List<CommodityUnit> unitList = goods.getUnitList();
        final int unitIndex = wrapper.getUnitIndex();
        // Recycled holders keep their old unit lines, so these are cleared before new ones are
        // inflated.
        llUnitCountContainer.removeAllViews();
        // The container is shown only when the goods has units and unitCountVisible is true;
        // otherwise it is hidden and left with no children.
        if (!CollectionUtils.isEmpty(unitList) && unitCountVisible) {
            llUnitCountContainer.setVisibility(View.VISIBLE);
            for (int i = 0, size = unitList.size(); i < size; i++) {
                final CommodityUnit unit = unitList.get(i);
                final BigDecimal c = count.get(i);
                // The line is inflated without attaching and then added, so it gets the
                // container's layout params and is appended in unit order.
                View v = inflater.inflate(R.layout.view_commodity_code_scan_list_item_view, llUnitCountContainer, false);
                llUnitCountContainer.addView(v);
                final TextView tvName = (TextView) v.findViewById(R.id.tv_unit_name);
                final ImageView ivCheck = (ImageView) v.findViewById(R.id.iv_check);
                final NumberPicker numberPicker = (NumberPicker) v.findViewById(R.id.np_count);
                numberPicker.setEditTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog title is the bind-time count followed by the unit name, so a
                        // count of 2 gives a title starting with 2. The allowed decimals come from
                        // the commodity config.
                        DialogShower.showChangeNumber(activity.getSupportFragmentManager(), c + unit.getUnitName(), ConfigCache.loadCommodityConfig().getCommodityAmountDecimal(), new DialogChangeNumberFragment.ChangeNumberListener() {
                            @Override
                            public void onChangeNumber(int type, BigDecimal result) {
                                // 0 加, 1 减, 2 替换, 3 清零
                                switch (type) {
                                    // Add: a picker value of 2 plus 1.5 gives 3.5.
                                    case DialogChangeNumberFragment.TYPE_ADD: {
                                        BigDecimal old = numberPicker.getValue();
                                        numberPicker.setValue(old.add(result), true);
                                    }
                                    break;
                                    case DialogChangeNumberFragment.TYPE_CLEAR: {
                                        numberPicker.setValue(BigDecimal.ZERO, true);
                                    }
                                    break;
                                    // Subtract clamps at zero: 3 minus 5 gives -2, so the picker
                                    // is set to 0 and a toast is shown.
                                    case DialogChangeNumberFragment.TYPE_SUBTRACT: {
                                        BigDecimal old = numberPicker.getValue();
                                        BigDecimal newNumber = old.subtract(result);
                                        boolean valid = newNumber.compareTo(BigDecimal.ZERO) >= 0;
                                        numberPicker.setValue(valid ? newNumber : BigDecimal.ZERO, true);
                                        if (!valid) {
                                            ToastUtils.showToast(SOSApplication.getAppContext(), R.string.shuliangbunengweifushu);
                                        }
                                    }
                                    break;
                                    // Replace sets the dialog's number as entered.
                                    case DialogChangeNumberFragment.TYPE_REPLACE: {
                                        numberPicker.setValue(result, true);
                                    }
                                    break;
                                }
                            }
                        });
                    }
                });
                // The picker allows the same number of decimals as the dialog.
                numberPicker.setMaxScale(ConfigCache.loadCommodityConfig().getCommodityAmountDecimal());
                tvName.setText(unit.getUnitName());
                // The start value is set before this freshly inflated picker has a change
                // listener, so it sends no count change.
                numberPicker.setValue(c);
                setCheckIcon(ivCheck, i == unitIndex);
                final int unitPosition = i;
                // Picker changes are only forwarded; whoever listens updates the wrapper, using
                // the bound position and this unit's index.
                numberPicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(BigDecimal value, View uiChange) {
                        if (countChangeListener != null) {
                            countChangeListener.onUnitCountChanged(position, unitPosition, value, dataItem);
                        }
                    }
                });
                // A check tap only forwards the unit index. This holder repaints icons only in
                // bind or bindPayloads.
                ivCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkListener != null) {
                            checkListener.onUnitCheckClicked(position, unitPosition, dataItem);
                        }
                    }
                });
            }
        } else {
            llUnitCountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The checked drawable comes from the com.talnodex.api resources and the unchecked one from the
     * app's own resources.
     */
    private void setCheckIcon(ImageView iv, boolean isChecked) {
        if (isChecked) {
            iv.setImageDrawable(StringResources.getDrawable(com.talnodex.api.R.drawable.checkbox_select));
        } else {
            iv.setImageDrawable(StringResources.getDrawable(R.drawable.checkbox_unselect));
        }
    }

    /**
     * Partial refresh: takes the first payload as a DataItem and repaints only the check icons,
     * leaving counts and text alone. It relies on bind having inflated one child per unit, in the
     * same order.
     */
    @Override
    protected void bindPayloads(List<Object> payloads) {
        super.bindPayloads(payloads);
        final ModelMultiUnitWrapper wrapper = (ModelMultiUnitWrapper) ((DataItem) payloads.get(0)).getRaw();
        final CommodityModel goods = wrapper.getModel();
        final int unitIndex = wrapper.getUnitIndex();
        final List<CommodityUnit> unitList = goods.getUnitList();
        if (!CollectionUtils.isEmpty(unitList)) {
            for (int i = 0, size = unitList.size(); i < size; i++) {
                View v = llUnitCountContainer.getChildAt(i);
                ImageView iv = (ImageView) v.findViewById(R.id.iv_check);
                boolean isUnitChecked = unitIndex == i;
                setCheckIcon(iv, isUnitChecked);
            }
        }
    }

    public void setOnDeleteListener(DeleteListener l) {
        this.deleteListener = l;
    }

    public void setOnUnitCountChangeListener(UnitCountChangeListener l) {
        this.countChangeListener = l;
    }

    public void setOnUnitCheckListener(UnitCheckListener l) {
        this.checkListener = l;
    }

    public interface UnitCheckListener {
        void onUnitCheckClicked(int position, int unitIndex, DataItem dataItem);
    }

    public interface UnitCountChangeListener {
        void onUnitCountChanged(int position, int unitIndex, BigDecimal count, DataItem dataItem);
    }

    public interface DeleteListener {
        void onDelete(int position);
    }
}
