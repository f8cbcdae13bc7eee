/*
 * Edits spec names and values in a SpecRowsEditor and returns the collected specs as
 * "params_norms". Rows start from the specs the caller passes, one row per spec, or from one blank
 * row when none are passed. The add button appends blank rows. Specs are collected with 0 as the
 * commodity id, because this screen receives no id.
 */
package com.talnodex.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.talnodex.commodity.entity.CommoditySpec;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;

/**
 * 规格设置: 编辑规格名和规格值, 确定后以 "params_norms" 返回
 */
public class CommodityNormsSettingActivity extends UserTrackActivity {

    private static final String EXTRA_SPECS = "specs";

    private SpecRowsEditor editor;

    public static void start(Fragment fragment, int requestCode) {
        // Passing null opens the editor with one blank row.
        start(fragment, requestCode, null);
    }

    /**
     * @param specList 原来的规格, 带入编辑
     */
    public static void start(Fragment fragment, int requestCode, ArrayList<CommoditySpec> specList) {
        Intent intent = new Intent(fragment.getActivity(), CommodityNormsSettingActivity.class);
        intent.putExtra(EXTRA_SPECS, specList);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_commodity_norms);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.core_norms_setting_title));
        editor = new SpecRowsEditor((LinearLayout) findViewById(R.id.ll_rows));
        ArrayList<CommoditySpec> specs = (ArrayList<CommoditySpec>) getIntent().getSerializableExtra(EXTRA_SPECS);
        if (specs == null || specs.isEmpty()) {
            editor.addRow(null);
        } else {
            for (CommoditySpec spec : specs) {
                editor.addRow(spec);
            }
        }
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
        // Only null is rejected here; an empty list goes back as an empty "params_norms" result.
        // The add screen, by contrast, rejects both.
        ArrayList<CommoditySpec> specs = editor.collect(0);
        if (specs == null) {
            ToastUtils.show(this, R.string.core_norms_empty);
            return;
        }
        Intent data = new Intent();
        data.putExtra("params_norms", specs);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
