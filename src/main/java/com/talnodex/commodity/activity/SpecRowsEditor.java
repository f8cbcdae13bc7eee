/*
 * Manages a container of spec-edit rows, each holding a spec name and its values typed as one
 * comma-separated string. addRow fills a row, and collect reads every row back into CommoditySpec
 * objects for one commodity, in on-screen order. The static helpers turn value text into lists and
 * back, expand the specs into every value combination (one per model), and label a combination by
 * its values joined with dashes. The container is the only state.
 */
package com.talnodex.commodity.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.talnodex.commodity.entity.CommoditySpec;
import cn.talnodex.commodity.entity.ModelSpec;
import cn.talnodex.commodity.entity.SpecValue;

import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格编辑行: 每行一个规格名和逗号分隔的规格值
 */
class SpecRowsEditor {

    /**
     * Rows are the container's direct children, and collect expects each of them to have been
     * inflated by addRow.
     */
    private final ViewGroup container;

    SpecRowsEditor(ViewGroup container) {
        this.container = container;
    }

    void addRow(CommoditySpec spec) {
        final View row = LayoutInflater.from(container.getContext()).inflate(R.layout.item_commodity_edit_row, container, false);
        EditText nameView = (EditText) row.findViewById(R.id.et_first);
        EditText valuesView = (EditText) row.findViewById(R.id.et_second);
        nameView.setHint(R.string.core_norms_name_hint);
        valuesView.setHint(R.string.core_norms_values_hint);
        if (spec != null) {
            nameView.setText(spec.getName());
            // Values are joined with ',', so splitting them again in collect gives the same list
            // back.
            valuesView.setText(joinValues(spec.getValList()));
        }
        row.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(row);
            }
        });
        container.addView(row);
    }

    /**
     * 填写完整的规格; 有一行只填了一半时返回 null
     */
    ArrayList<CommoditySpec> collect(long commodityId) {
        ArrayList<CommoditySpec> specs = new ArrayList<CommoditySpec>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            String name = ((EditText) row.findViewById(R.id.et_first)).getText().toString().trim();
            List<String> values = splitValues(((EditText) row.findViewById(R.id.et_second)).getText().toString());
            // Fully blank rows are skipped, so a spare empty row does not block saving.
            if (TextUtils.isEmpty(name) && values.isEmpty()) {
                continue;
            }
            // A half-filled row makes the whole result null, which is different from an empty list
            // meaning no specs at all.
            if (TextUtils.isEmpty(name) || values.isEmpty()) {
                return null;
            }
            CommoditySpec spec = new CommoditySpec();
            spec.setCommodityId(commodityId);
            spec.setName(name);
            List<SpecValue> valList = new ArrayList<SpecValue>();
            for (String value : values) {
                SpecValue specValue = new SpecValue();
                specValue.setCommodityId(commodityId);
                specValue.setVal(value);
                valList.add(specValue);
            }
            spec.setValList(valList);
            specs.add(spec);
        }
        return specs;
    }

    /**
     * Values may be separated by an ASCII comma, a full-width comma or '、'. Each value is trimmed,
     * and empties and repeats are dropped, keeping the first: "red, blue，red、" gives [red, blue].
     */
    static List<String> splitValues(String text) {
        List<String> values = new ArrayList<String>();
        for (String value : text.split("[,，、]")) {
            String trimmed = value.trim();
            if (!trimmed.isEmpty() && !values.contains(trimmed)) {
                values.add(trimmed);
            }
        }
        return values;
    }

    static String joinValues(List<SpecValue> valList) {
        StringBuilder sb = new StringBuilder();
        if (valList != null) {
            for (SpecValue value : valList) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(value.getVal());
            }
        }
        return sb.toString();
    }

    /**
     * 各规格取一个值的所有组合, 每个组合是一个型号的规格
     */
    static List<List<ModelSpec>> combine(List<CommoditySpec> specs) {
        List<List<ModelSpec>> result = new ArrayList<List<ModelSpec>>();
        // For example, color {red, blue} and size {S, M, L} give six lists in the order red-S,
        // red-M, red-L, blue-S, blue-M, blue-L, each with one ModelSpec per spec in spec order. A
        // spec with no values makes the result empty.
        if (specs == null || specs.isEmpty()) {
            return result;
        }
        // The single empty seed lets each value of the first spec start its own list.
        result.add(new ArrayList<ModelSpec>());
        for (CommoditySpec spec : specs) {
            List<List<ModelSpec>> next = new ArrayList<List<ModelSpec>>();
            for (List<ModelSpec> prefix : result) {
                for (SpecValue value : spec.getValList()) {
                    // The prefix is copied so that combinations built from the same prefix do not
                    // share one list.
                    List<ModelSpec> combination = new ArrayList<ModelSpec>(prefix);
                    ModelSpec modelSpec = new ModelSpec();
                    modelSpec.setCommodityId(spec.getCommodityId());
                    modelSpec.setSpecName(spec.getName());
                    modelSpec.setSpecVal(value.getVal());
                    combination.add(modelSpec);
                    next.add(combination);
                }
            }
            result = next;
        }
        return result;
    }

    /**
     * 型号的规格值, 如 "红-500g"
     */
    static String describe(List<ModelSpec> specs) {
        StringBuilder sb = new StringBuilder();
        if (specs != null) {
            for (ModelSpec spec : specs) {
                if (sb.length() > 0) {
                    sb.append('-');
                }
                sb.append(spec.getSpecVal());
            }
        }
        return sb.toString();
    }
}
