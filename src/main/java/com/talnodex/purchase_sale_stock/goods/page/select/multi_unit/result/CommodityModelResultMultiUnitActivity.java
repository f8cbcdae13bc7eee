/*
 * Lists the chosen multi-unit model selections, all pre-checked, and hands back only those still
 * checked when confirmed. `start` copies the caller's list into the intent, and `onCreate` reads
 * it back, builds one text line per wrapper and checks every row. Rows and wrappers share
 * positions, so the confirm handler maps each checked position back to its wrapper. Going back
 * without confirming finishes with no result set.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;

import java.util.ArrayList;
import java.util.List;

import cn.talnodex.commodity.entity.CommodityModel;

/**
 * 已选商品规格(多单位): 列出已选的规格, 取消勾选即移出; 确定后以 RESULT_OK 返回,
 * "selected_goods_wrappers" 为仍勾选的规格。
 */
public class CommodityModelResultMultiUnitActivity extends UserTrackActivity {
    private ArrayList<ModelMultiUnitWrapper> wrappers;
    private ListView listView;

    public static void start(Activity activity, int requestCode, List<ModelMultiUnitWrapper> wrappers) {
        Intent intent = new Intent(activity, CommodityModelResultMultiUnitActivity.class);
        // A null list is sent as an empty one, and a non-null list is copied before being placed
        // in the intent.
        intent.putParcelableArrayListExtra("selected_goods_wrappers",
                wrappers == null ? new ArrayList<ModelMultiUnitWrapper>() : new ArrayList<>(wrappers));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_list);
        wrappers = getIntent().getParcelableArrayListExtra("selected_goods_wrappers");
        if (wrappers == null) {
            wrappers = new ArrayList<>();
        }
        ((TextView) findViewById(R.id.tv_biz_title)).setText(R.string.yixuanshangpin);
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_biz_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions line up because `names` was built from `wrappers` in the same order.
                // An unchecked row is left out of the result.
                ArrayList<ModelMultiUnitWrapper> kept = new ArrayList<>();
                for (int i = 0; i < wrappers.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        kept.add(wrappers.get(i));
                    }
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra("selected_goods_wrappers", kept);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        List<String> names = new ArrayList<>();
        for (ModelMultiUnitWrapper wrapper : wrappers) {
            names.add(describe(wrapper));
        }
        listView = findViewById(R.id.lv_biz_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Every row starts checked, so confirming without changes returns the full list.
        for (int i = 0; i < wrappers.size(); i++) {
            listView.setItemChecked(i, true);
        }
        findViewById(R.id.tv_biz_empty).setVisibility(wrappers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 商品名、规格和数量
     */
    private static String describe(ModelMultiUnitWrapper wrapper) {
        CommodityModel model = wrapper.getModel();
        StringBuilder text = new StringBuilder();
        // A wrapper without a model shows only its count, or an empty line if it has no count
        // either.
        if (model != null) {
            text.append(model.getCommodityName());
            // The spec text is appended only when it is non-empty, separated by one space.
            if (!TextUtils.isEmpty(model.getSpecDesc())) {
                text.append(' ').append(model.getSpecDesc());
            }
        }
        // The count is shown in plain notation without trailing zeros, so 2.500 shows as x2.5 and
        // 1E+1 as x10.
        if (wrapper.getCount() != null) {
            text.append("  x").append(wrapper.getCount().stripTrailingZeros().toPlainString());
        }
        return text.toString();
    }
}
