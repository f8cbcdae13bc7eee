/*
 * Edits a commodity's units: one switch for multiple units, one for whether the unit may be
 * switched when ordering, and one row per unit with a name, an exchange rate and a min-unit radio
 * button. start() passes the current values in as extras, and onCreate sets the switches from them
 * and builds one row per unit, keeping each row's original CommodityUnit as the row's view tag.
 * confirm() reads the rows back in on-screen order, checks them, updates the tagged units or makes
 * new ones, and returns them with RESULT_OK. On any invalid row it shows a toast and the page
 * stays open.
 */
package com.talnodex.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import cn.talnodex.commodity.entity.CommodityUnit;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 多单位设置: 是否多单位、下单时能否切换单位、各单位及其换算数量;
 * 确定后返回 "isMultiUnit"、"orderUnitSwitch"(y/n) 和 "commodity_units"
 */
public class CommodityUnitSettingActivity extends UserTrackActivity {

    /**
     * These keys only read the input; confirm() writes its result keys literally, and the units go
     * back under "commodity_units" rather than under this "units" key.
     */
    private static final String EXTRA_MULTI_UNIT = "isMultiUnit";
    private static final String EXTRA_ORDER_UNIT_SWITCH = "orderUnitSwitch";
    private static final String EXTRA_UNITS = "units";

    private Switch multiUnitSwitch;
    private Switch orderUnitSwitch;
    private LinearLayout rows;

    /**
     * isMultiUnit and orderUnitSwitch are "y"/"n" strings, and the result reaches the fragment's
     * onActivityResult under requestCode.
     */
    public static void start(Fragment fragment, int requestCode, String isMultiUnit, String orderUnitSwitch, ArrayList<CommodityUnit> unitList) {
        Intent intent = new Intent(fragment.getActivity(), CommodityUnitSettingActivity.class);
        intent.putExtra(EXTRA_MULTI_UNIT, isMultiUnit);
        intent.putExtra(EXTRA_ORDER_UNIT_SWITCH, orderUnitSwitch);
        intent.putExtra(EXTRA_UNITS, unitList);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shouldContinueCreate() is false, the method returns before the layout is set, so
        // none of the view fields are assigned.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_commodity_norms);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.core_unit_setting_title));
        // The switch block in this layout is made visible here, and the generic sw_first and
        // sw_second switches get their meaning only from the texts set below.
        findViewById(R.id.ll_switches).setVisibility(View.VISIBLE);
        multiUnitSwitch = (Switch) findViewById(R.id.sw_first);
        orderUnitSwitch = (Switch) findViewById(R.id.sw_second);
        multiUnitSwitch.setText(R.string.core_unit_multi);
        orderUnitSwitch.setText(R.string.core_unit_order_switch);
        rows = (LinearLayout) findViewById(R.id.ll_rows);

        Intent intent = getIntent();
        // The defaults differ: multi-unit is on unless the extra is exactly "n", so a missing
        // extra turns it on, while the order switch is on only for exactly "y", so a missing extra
        // leaves it off.
        multiUnitSwitch.setChecked(!"n".equals(intent.getStringExtra(EXTRA_MULTI_UNIT)));
        orderUnitSwitch.setChecked("y".equals(intent.getStringExtra(EXTRA_ORDER_UNIT_SWITCH)));
        ArrayList<CommodityUnit> units = (ArrayList<CommodityUnit>) intent.getSerializableExtra(EXTRA_UNITS);
        // There is always at least one row on entry, so there is a place to type the first unit
        // even when no list was passed.
        if (units == null || units.isEmpty()) {
            addRow(null);
        } else {
            for (CommodityUnit unit : units) {
                addRow(unit);
            }
        }
        Button addButton = (Button) findViewById(R.id.btn_add);
        addButton.setText(R.string.core_unit_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRow(null);
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /**
     * A null unit gives a blank row. The tag keeps the passed object so that confirm() can update
     * the same CommodityUnit and keep its other fields.
     */
    private void addRow(CommodityUnit unit) {
        final View row = LayoutInflater.from(this).inflate(R.layout.item_commodity_edit_row, rows, false);
        row.setTag(unit);
        EditText nameView = (EditText) row.findViewById(R.id.et_first);
        EditText rateView = (EditText) row.findViewById(R.id.et_second);
        final RadioButton minView = (RadioButton) row.findViewById(R.id.rb_check);
        nameView.setHint(R.string.core_unit_name_hint);
        rateView.setHint(R.string.core_unit_rate_hint);
        rateView.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        minView.setVisibility(View.VISIBLE);
        if (unit != null) {
            nameView.setText(unit.getUnitName());
            if (unit.getExchangeRate() != null) {
                // stripTrailingZeros alone can give exponent form, so toPlainString is needed:
                // 10.00 strips to 1E+1 and shows as "10", and 12.500 shows as "12.5".
                rateView.setText(unit.getExchangeRate().stripTrailingZeros().toPlainString());
            }
            minView.setChecked(unit.isMinUnit());
        }
        minView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clearing the other buttons fires this listener again with false, and this early
                // return stops those calls from looping over the rows again.
                if (!isChecked) {
                    return;
                }
                // 只能有一个最小单位
                for (int i = 0; i < rows.getChildCount(); i++) {
                    // Each row's radio button is in its own row, not in a shared RadioGroup, so
                    // exclusivity is kept by hand: checking one clears the button in every other
                    // row.
                    RadioButton other = (RadioButton) rows.getChildAt(i).findViewById(R.id.rb_check);
                    if (other != buttonView) {
                        other.setChecked(false);
                    }
                }
            }
        });
        row.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A removed row takes its tagged unit out of the result, and the last row can be
                // removed too, which leaves nothing to return.
                rows.removeView(row);
            }
        });
        rows.addView(row);
    }

    private void confirm() {
        boolean multiUnit = multiUnitSwitch.isChecked();
        ArrayList<CommodityUnit> units = new ArrayList<CommodityUnit>();
        boolean hasMinUnit = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // An empty name in any row examined aborts the whole confirm, not only that row.
            String name = ((EditText) row.findViewById(R.id.et_first)).getText().toString().trim();
            String rate = ((EditText) row.findViewById(R.id.et_second)).getText().toString().trim();
            boolean isMin = ((RadioButton) row.findViewById(R.id.rb_check)).isChecked();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(this, R.string.core_unit_empty);
                return;
            }
            // Rows built from an existing unit update that same object, while added rows get a new
            // CommodityUnit.
            CommodityUnit unit = row.getTag() instanceof CommodityUnit ? (CommodityUnit) row.getTag() : new CommodityUnit();
            unit.setUnitName(name);
            unit.setIsMinUnit(isMin ? "y" : "n");
            // A rate is parsed and set only for non-min units in multi-unit mode. The min unit
            // keeps whatever rate its tagged object had, and in single-unit mode the rate field is
            // never read.
            if (multiUnit && !isMin) {
                BigDecimal exchangeRate = parseRate(rate);
                if (exchangeRate == null) {
                    ToastUtils.show(this, R.string.core_unit_rate_invalid);
                    return;
                }
                unit.setExchangeRate(exchangeRate);
            }
            hasMinUnit |= isMin;
            units.add(unit);
            // Besides dropping later rows, this break means later rows are never validated, and no
            // min unit is required.
            if (!multiUnit) {
                // 单单位只保留第一个
                break;
            }
        }
        // In multi-unit mode a min unit is required; for example, two named rows with rates but no
        // radio checked give the need-min toast.
        if (multiUnit && !hasMinUnit) {
            ToastUtils.show(this, R.string.core_unit_need_min);
            return;
        }
        Intent data = new Intent();
        data.putExtra("isMultiUnit", multiUnit ? "y" : "n");
        data.putExtra("orderUnitSwitch", orderUnitSwitch.isChecked() ? "y" : "n");
        data.putExtra("commodity_units", units);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private static BigDecimal parseRate(String rate) {
        try {
            BigDecimal value = new BigDecimal(rate);
            // Only positive values pass: "1.5" gives 1.5, while "0" (signum 0), "-2" and a
            // non-number such as "" (which throws) all give null.
            return value.signum() > 0 ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
