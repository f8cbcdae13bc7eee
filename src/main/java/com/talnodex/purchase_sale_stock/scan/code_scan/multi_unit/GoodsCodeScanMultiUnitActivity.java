package com.talnodex.purchase_sale_stock.scan.code_scan.multi_unit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.datasource.FallbackGoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;

import java.util.ArrayList;
import java.util.List;

import cn.talnodex.commodity.entity.CommodityModel;

/**
 * 扫码选商品规格(多单位): 扫描或输入条码查出商品, 单选时点一项即返回, 多选时勾选后点确定;
 * 以 RESULT_OK 返回, "model_wrappers" 为选中的规格。
 * mode 1 时本次查到的规格并入已查到的列表, 其他值时只显示本次查到的规格。
 */
public class GoodsCodeScanMultiUnitActivity extends UserTrackActivity {
    private final List<CommodityModel> models = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private EditText codeView;
    private TextView emptyView;
    private int mode;
    private boolean multiSelect;
    private GoodsListStatus status;

    public static void start(Activity activity, int requestCode, String confirmText, int mode) {
        start(activity, requestCode, confirmText, mode, true, false, null);
    }

    public static void start(Activity activity, int requestCode, String confirmText, int mode,
                             boolean multiSelect, boolean withCount, String statusCode) {
        Intent intent = new Intent(activity, GoodsCodeScanMultiUnitActivity.class);
        intent.putExtra("confirm_text", confirmText);
        intent.putExtra("mode", mode);
        intent.putExtra("multi_select", multiSelect);
        intent.putExtra("with_count", withCount);
        intent.putExtra("status", statusCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_list);
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 1);
        multiSelect = intent.getBooleanExtra("multi_select", true);
        String statusCode = intent.getStringExtra("status");
        status = TextUtils.isEmpty(statusCode) ? null : GoodsListStatus.fromCode(statusCode);

        ((TextView) findViewById(R.id.tv_biz_title)).setText(R.string.saomiaotiaoma);
        TextView okView = findViewById(R.id.tv_biz_ok);
        String confirmText = intent.getStringExtra("confirm_text");
        if (!TextUtils.isEmpty(confirmText)) {
            okView.setText(confirmText);
        }
        okView.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CommodityModel> selected = new ArrayList<>();
                for (int i = 0; i < models.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        selected.add(models.get(i));
                    }
                }
                returnModels(selected);
            }
        });
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tv_biz_empty);
        listView = findViewById(R.id.lv_biz_list);
        listView.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        adapter = new ArrayAdapter<>(this, multiSelect ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!multiSelect) {
                    List<CommodityModel> selected = new ArrayList<>();
                    selected.add(models.get(position));
                    returnModels(selected);
                }
            }
        });
        codeView = findViewById(R.id.et_biz_search);
        codeView.setVisibility(View.VISIBLE);
        codeView.setHint(R.string.qingshurutiaoma);
        codeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onCodeScanned(codeView.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private void onCodeScanned(final String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                FallbackGoodsDataSource.create().searchGoodsByStatus(code, status, new DataCallback<List<CommodityModel>>() {
                    @Override
                    public void onSuccess(final List<CommodityModel> data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showModels(matchBarcode(data, code));
                            }
                        });
                    }

                    @Override
                    public void onError(int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    ToastUtils.showText(GoodsCodeScanMultiUnitActivity.this, message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 条码完全相同的规格; 没有时为搜索到的全部规格
     */
    public static List<CommodityModel> matchBarcode(List<CommodityModel> found, String code) {
        List<CommodityModel> matched = new ArrayList<>();
        if (found != null) {
            for (CommodityModel model : found) {
                if (TextUtils.equals(model.getBarcode(), code)) {
                    matched.add(model);
                }
            }
        }
        return matched.isEmpty() && found != null ? found : matched;
    }

    private void showModels(List<CommodityModel> found) {
        if (isFinishing()) {
            return;
        }
        if (found.isEmpty()) {
            ToastUtils.showText(this, R.string.weizhaodaoshangpin);
        }
        if (mode != 1) {
            models.clear();
        }
        for (CommodityModel model : found) {
            boolean known = false;
            for (CommodityModel item : models) {
                known |= item.getId() == model.getId();
            }
            if (!known) {
                models.add(model);
            }
        }
        adapter.clear();
        for (CommodityModel model : models) {
            adapter.add(model.getCommodityName() + (TextUtils.isEmpty(model.getSpecDesc()) ? "" : " " + model.getSpecDesc()));
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void returnModels(List<CommodityModel> selected) {
        ArrayList<ModelMultiUnitWrapper> wrappers = new ArrayList<>();
        for (CommodityModel model : selected) {
            wrappers.add(new ModelMultiUnitWrapper(model));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("model_wrappers", wrappers);
        setResult(RESULT_OK, data);
        finish();
    }
}
