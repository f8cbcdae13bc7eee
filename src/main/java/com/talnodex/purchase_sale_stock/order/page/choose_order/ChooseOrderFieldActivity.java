/*
 * Shows the order fields from two parallel string arrays, keys and display names, as a
 * multi-choice list with the passed keys ticked. startForResult reduces whatever the caller holds
 * to unique key strings. The OK button collects the ticked rows and finishes with them, while the
 * back button finishes without setting a result.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.ItemInfo;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择订单信息字段(多选): 传入已选字段的 key, 确定后以 RESULT_OK 返回,
 * "selected" 为选中字段的 MenuItem 列表(code 为 key, name 为字段名)。
 */
public class ChooseOrderFieldActivity extends UserTrackActivity {
    private String[] keys;
    private ListView listView;

    /**
     * The list is raw: an ItemInfo entry contributes its key and anything else its toString, while
     * nulls and repeats are dropped. For instance [ItemInfo with key "a", "a", null] becomes
     * ["a"].
     */
    public static void startForResult(Fragment fragment, ArrayList selectedKeys, int requestCode) {
        ArrayList<String> keys = new ArrayList<>();
        if (selectedKeys != null) {
            for (Object item : selectedKeys) {
                if (item instanceof ItemInfo) {
                    item = ((ItemInfo) item).getKey();
                }
                if (item != null && !keys.contains(item.toString())) {
                    keys.add(item.toString());
                }
            }
        }
        Intent intent = new Intent(fragment.getActivity(), ChooseOrderFieldActivity.class);
        intent.putStringArrayListExtra("selected_keys", keys);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_list);
        ((TextView) findViewById(R.id.tv_biz_title)).setText(R.string.xuanzeziduan);
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_biz_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        // keys and names are matched by index, so names needs at least as many entries as keys;
        // row i shows names[i] and stands for keys[i].
        keys = getResources().getStringArray(R.array.order_field_keys);
        String[] names = getResources().getStringArray(R.array.order_field_names);
        listView = findViewById(R.id.lv_biz_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<String> selectedKeys = getIntent().getStringArrayListExtra("selected_keys");
        // Every row is set explicitly; passed keys that are not in the array are ignored.
        for (int i = 0; i < keys.length; i++) {
            listView.setItemChecked(i, selectedKeys != null && selectedKeys.contains(keys[i]));
        }
    }

    private void returnSelection() {
        // The names are read again from resources rather than kept from onCreate; it is the same
        // array.
        String[] names = getResources().getStringArray(R.array.order_field_names);
        ArrayList<MenuItem> selected = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            if (listView.isItemChecked(i)) {
                // Only ticked rows are returned, in array order and not in the order they were
                // ticked.
                selected.add(new MenuItem(true, names[i], keys[i]));
            }
        }
        Intent data = new Intent();
        data.putExtra("selected", selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
