/*
 * Lets the user enter barcodes for one or more commodity models and hands the edited models back
 * to the calling fragment. onCreate picks one of three modes from the intent extras: a passed
 * model list, models built from spec combinations, or a single model built from a code and a
 * barcode. Each model gets one inflated row, appended to the rows layout in the same order as the
 * models list. confirm relies on that order to copy each row's text back into its model. Results
 * go out under "bar_codes" in the multi-model modes, or under "bar_code" plus "isedit" in the
 * single mode.
 */
package com.talnodex.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.CommoditySpec;
import cn.talnodex.commodity.entity.ModelSpec;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 条码设置. 单个型号: 以 "bar_code" 返回型号(编码和条码)及 "isedit";
 * 多个型号(按规格组合或传入的型号): 以 "bar_codes" 返回各型号
 */
public class BarCodeSettingActivity extends UserTrackActivity {

    private static final String EXTRA_CODE = "code";
    private static final String EXTRA_BARCODE = "barcode";
    private static final String EXTRA_IS_EDIT = "isedit";
    private static final String EXTRA_SPECS = "specs";
    private static final String EXTRA_MODELS = "models";

    /**
     * Holds one row per entry in models, at the same index. Rows are never removed, because each
     * row's delete control is hidden.
     */
    private LinearLayout rows;
    private boolean isEdit;
    /**
     * Set when the screen opens with a non-empty model list or spec list. It decides both how rows
     * are labelled and which extra the result uses.
     */
    private boolean multiModel;
    private final ArrayList<CommodityModel> models = new ArrayList<CommodityModel>();

    /**
     * Opens with no extras. This falls into the single-model mode with a null code, a null barcode
     * and isedit false.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), BarCodeSettingActivity.class), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode, String code, String barcode, boolean isEdit) {
        Intent intent = new Intent(fragment.getActivity(), BarCodeSettingActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_BARCODE, barcode);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 按规格值的组合生成型号
     */
    public static void startForResult(Fragment fragment, int requestCode, ArrayList<CommoditySpec> specList) {
        Intent intent = new Intent(fragment.getActivity(), BarCodeSettingActivity.class);
        intent.putExtra(EXTRA_SPECS, specList);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode, ArrayList<CommoditySpec> specList, ArrayList<CommodityModel> modelList) {
        Intent intent = new Intent(fragment.getActivity(), BarCodeSettingActivity.class);
        intent.putExtra(EXTRA_SPECS, specList);
        intent.putExtra(EXTRA_MODELS, modelList);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_commodity_norms);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.core_barcode_title));
        // The layout is shared with the spec editors. Hiding the add button keeps the row count
        // equal to the number of models.
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        rows = (LinearLayout) findViewById(R.id.ll_rows);

        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra(EXTRA_IS_EDIT, false);
        ArrayList<CommodityModel> modelList = (ArrayList<CommodityModel>) intent.getSerializableExtra(EXTRA_MODELS);
        ArrayList<CommoditySpec> specList = (ArrayList<CommoditySpec>) intent.getSerializableExtra(EXTRA_SPECS);
        // A passed model list wins over a spec list when both are non-empty. So the overload that
        // takes both lists builds rows only from the models.
        if (modelList != null && !modelList.isEmpty()) {
            multiModel = true;
            models.addAll(modelList);
        } else if (specList != null && !specList.isEmpty()) {
            multiModel = true;
            // One new model is made per combination returned by SpecRowsEditor.combine. These
            // models carry only their spec list, so their code and barcode start unset.
            for (List<ModelSpec> combination : SpecRowsEditor.combine(specList)) {
                CommodityModel model = new CommodityModel();
                model.setSpecList(combination);
                models.add(model);
            }
        } else {
            // The single mode adds exactly one model, which confirm later reads as models.get(0).
            CommodityModel model = new CommodityModel();
            model.setCode(intent.getStringExtra(EXTRA_CODE));
            model.setBarcode(intent.getStringExtra(EXTRA_BARCODE));
            models.add(model);
        }
        for (CommodityModel model : models) {
            addRow(model);
        }
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void addRow(CommodityModel model) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_commodity_edit_row, rows, false);
        EditText firstView = (EditText) row.findViewById(R.id.et_first);
        EditText barcodeView = (EditText) row.findViewById(R.id.et_second);
        row.findViewById(R.id.tv_delete).setVisibility(View.GONE);
        barcodeView.setHint(R.string.core_barcode_hint);
        barcodeView.setText(model.getBarcode());
        // In multi-model mode the first field is a read-only label. It shows the described spec
        // combination, or the model code when that description is empty.
        if (multiModel) {
            String spec = SpecRowsEditor.describe(model.getSpecList());
            firstView.setText(TextUtils.isEmpty(spec) ? model.getCode() : spec);
            firstView.setEnabled(false);
        } else {
            firstView.setHint(R.string.core_model_code_hint);
            firstView.setText(model.getCode());
            // When editing an existing model its code is locked; only a new model lets the user
            // type a code.
            firstView.setEnabled(!isEdit);
        }
        rows.addView(row);
    }

    private void confirm() {
        // Row i is matched to models.get(i). This holds because addRow ran once per model in list
        // order, and rows cannot be added or deleted afterwards.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            CommodityModel model = models.get(i);
            model.setBarcode(((EditText) row.findViewById(R.id.et_second)).getText().toString().trim());
            // The code is read back only in single mode. In multi mode the first field shows a
            // spec description, so copying it would overwrite the model code.
            if (!multiModel) {
                model.setCode(((EditText) row.findViewById(R.id.et_first)).getText().toString().trim());
            }
        }
        Intent data = new Intent();
        if (multiModel) {
            // The models list itself goes into the extra, with each barcode trimmed. A barcode of
            // only spaces is stored as an empty string.
            data.putExtra("bar_codes", models);
        } else {
            data.putExtra("bar_code", models.get(0));
            data.putExtra("isedit", isEdit);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
