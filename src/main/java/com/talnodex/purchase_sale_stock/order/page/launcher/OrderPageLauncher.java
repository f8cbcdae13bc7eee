/*
 * Starts the order flow screens. The customer picker opens with request code 1000.
 * handleActivityResult then takes the picked customer's code into the commodity selection screen,
 * which uses request code 1004.
 */
package com.talnodex.purchase_sale_stock.order.page.launcher;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.customer.contact.selectcustomer.SelectCustomerActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;

public final class OrderPageLauncher {

    /**
     * 打开客户选择页面
     *
     * @param activity
     */
    public static void openCustomerPicker(Activity activity) {
        // Request code 1000 must match the case in handleActivityResult, or the picked customer is
        // never forwarded.
        SelectCustomerActivity.startForResult(activity, 1000, 1);
    }


    /**
     * Must be called from the activity's result callback. It acts only on request 1000 with
     * RESULT_OK and non-null data. It reads the "code" extra and opens commodity selection as a
     * customer cart. Every other result is ignored.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String customerCode = data.getStringExtra("code");
                    SelectCommodityActivity.start(activity, 1004, new CartType(customerCode, true), true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开商品选择页面
     *
     * @param activity
     */
    public static void openCommoditySelect(Activity activity, String targetCode, boolean isCustomer) {
        // Uses the same request code 1004 as the customer-picker path. isCustomer is passed both
        // into CartType and as the separate flag.
        SelectCommodityActivity.start(activity, 1004, new CartType(targetCode, isCustomer), isCustomer);
    }

}
