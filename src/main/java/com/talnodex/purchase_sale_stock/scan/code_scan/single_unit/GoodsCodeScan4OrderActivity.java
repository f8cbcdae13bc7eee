/*
 * An order scan page that looks up a typed code among on-sale goods off the main thread and hands
 * the exact barcode matches, or failing those all goods found, to
 * GoodsCodeScanResult4OrderActivity. Both the query button and the keyboard search action go
 * through onCodeScanned. The search callbacks come back on the UI thread, and each UI step checks
 * isFinishing first. The result page's answer decides whether this page closes or clears the field
 * for another scan.
 */
package com.talnodex.purchase_sale_stock.scan.code_scan.single_unit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.datasource.FallbackGoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.scan.code_scan.multi_unit.GoodsCodeScanMultiUnitActivity;

import java.util.List;

import cn.talnodex.commodity.entity.CommodityModel;

/**
 * 下单扫码: 扫描或输入条码查出在售商品, 交给扫码结果页加入购物车;
 * 结果页完成(结果码 103)时以 RESULT_OK 返回, 返回或取消时留在本页继续扫码。
 */
public class GoodsCodeScan4OrderActivity extends UserTrackActivity {
    /**
     * The request code of the result page; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_RESULT = 1;

    private CartType cartType;
    private boolean showPromotion;
    private EditText codeView;

    public static void start(Activity activity, CartType cartType, int requestCode, boolean showPromotion) {
        Intent intent = new Intent(activity, GoodsCodeScan4OrderActivity.class);
        intent.putExtra("carttype", cartType);
        intent.putExtra("promotion", showPromotion);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_list);
        cartType = (CartType) getIntent().getSerializableExtra("carttype");
        // Defaults to true and is passed to the result page unchanged.
        showPromotion = getIntent().getBooleanExtra("promotion", true);
        ((TextView) findViewById(R.id.tv_biz_title)).setText(R.string.saomiaotiaoma);
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView queryView = findViewById(R.id.tv_biz_ok);
        queryView.setText(R.string.chaxun);
        queryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the keyboard search; onCodeScanned drops a code that is empty after
                // trimming.
                onCodeScanned(codeView.getText().toString().trim());
            }
        });
        codeView = findViewById(R.id.et_biz_search);
        codeView.setVisibility(View.VISIBLE);
        codeView.setHint(R.string.qingshurutiaoma);
        codeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike the multi-unit page, the search action is consumed even when the code is
                // empty; onCodeScanned then ignores it.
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
        // The lookup runs on the cached pool, and both callbacks post back with runOnUiThread
        // because they touch views and start activities.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Only on-sale goods are searched. matchBarcode narrows the result to exact
                // barcode matches and falls back to all found goods; a null result becomes an
                // empty list, which shows the not-found toast.
                FallbackGoodsDataSource.create().searchGoodsByStatus(code, GoodsListStatus.ON_SALE, new DataCallback<List<CommodityModel>>() {
                    @Override
                    public void onSuccess(final List<CommodityModel> data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showScanned(GoodsCodeScanMultiUnitActivity.matchBarcode(data, code));
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // No toast once the page is closing, because the answer can arrive
                                // after the user has left.
                                if (!isFinishing()) {
                                    ToastUtils.showText(GoodsCodeScan4OrderActivity.this, message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void showScanned(List<CommodityModel> models) {
        // The search is asynchronous, so the page may already be closing when results arrive; then
        // nothing is started.
        if (isFinishing()) {
            return;
        }
        if (models.isEmpty()) {
            ToastUtils.showText(this, R.string.weizhaodaoshangpin);
            return;
        }
        GoodsCodeScanResult4OrderActivity.start(this, cartType, REQUEST_RESULT, models, showPromotion);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 103 from the result page closes this page with RESULT_OK. Any other result
        // from that page, such as back or cancel, clears the field and keeps the page open for
        // scanning.
        if (requestCode == REQUEST_RESULT && resultCode == 103) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_RESULT) {
            codeView.setText("");
        }
    }
}
