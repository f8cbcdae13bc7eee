/*
 * Collects new spec names and values for an existing commodity, and returns them together with one
 * model per spec combination. The commodity id arrives as a string and is parsed once in confirm.
 * The parsed number goes to the editor's collect call and onto each new model. SpecRowsEditor owns
 * the rows: it starts with one blank row and gains one more on each add tap.
 */
package com.talnodex.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.CommoditySpec;
import cn.talnodex.commodity.entity.ModelSpec;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 为已有商品新增规格: 返回 "commodityId"、新规格 "new_specs" 和各规格值组合成的新型号 "new_models"
 */
public class CommodityNormsAddActivity extends UserTrackActivity {

    private static final String EXTRA_COMMODITY_ID = "commodityId";

    private SpecRowsEditor editor;
    private String commodityId;

    public static void startForResult(Fragment fragment, String goodsId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CommodityNormsAddActivity.class);
        intent.putExtra(EXTRA_COMMODITY_ID, goodsId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_commodity_norms);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.core_norms_add_title));
        commodityId = getIntent().getStringExtra(EXTRA_COMMODITY_ID);
        editor = new SpecRowsEditor((LinearLayout) findViewById(R.id.ll_rows));
        // One blank row is shown at the start, so the user can type without tapping add first.
        editor.addRow(null);
        Button addButton = (Button) findViewById(R.id.btn_add);
        addButton.setText(R.string.core_norms_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.addRow(null);
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        long id = parseId(commodityId);
        ArrayList<CommoditySpec> specs = editor.collect(id);
        // A null result from collect and an empty list both stop here, with a toast and no result.
        if (specs == null || specs.isEmpty()) {
            ToastUtils.show(this, R.string.core_norms_empty);
            return;
        }
        ArrayList<CommodityModel> models = new ArrayList<CommodityModel>();
        // Each combination from SpecRowsEditor.combine becomes one model tied to the parsed id;
        // its code and barcode stay unset.
        for (List<ModelSpec> combination : SpecRowsEditor.combine(specs)) {
            CommodityModel model = new CommodityModel();
            model.setCommodityId(id);
            model.setSpecList(combination);
            models.add(model);
        }
        Intent data = new Intent();
        // The id goes back in its original string form, not as the parsed number.
        data.putExtra("commodityId", commodityId);
        data.putExtra("new_specs", specs);
        data.putExtra("new_models", models);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Turns a null, empty or non-numeric id into 0, so confirm never throws on a bad id. For
     * example, "42" gives 42 and "4a" gives 0.
     */
    private static long parseId(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
