/*
 * A return version of NewOrderActivity that keeps its page and submit flow but overrides the
 * title, sets isBuy() to false so the goods list opens in return mode, posts to the return
 * endpoint, and opens the return detail page.
 */
package com.talnodex.commodity.activity;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.commodity.order.activity.ReturnOrderDetailActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;

/**
 * 提交退货单: 把该客户退货车中的商品连同备注提交为退货单, 成功后打开退货单详情
 */
public class NewChargebackActivity extends NewOrderActivity {

    /**
     * This uses the inherited key, so the parent's onCreate reads the customer code the same way.
     */
    public static void start(Activity activity, String customerCode) {
        Intent intent = new Intent(activity, NewChargebackActivity.class);
        intent.putExtra(EXTRA_CUSTOMER_CODE, customerCode);
        activity.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return R.string.core_new_chargeback_title;
    }

    @Override
    protected boolean isBuy() {
        return false;
    }

    @Override
    protected String getSubmitUrl() {
        return AppConfig.baseUrl() + "psi/return/submitCart.do";
    }

    @Override
    protected void openDetail(String orderId) {
        ReturnOrderDetailActivity.start(this, orderId);
    }
}
