/*
 * Checks a cart item's ordered quantity against available stock and, for purchases, against its
 * minimum and maximum order quantities, writing the outcome into the item's error state. All
 * quantities are converted from base units into the item's chosen unit before comparison.
 * checkCart walks a cart, computing a state only for items whose stored state is 0. It shows a
 * dialog for the first item whose state is 1 and stops there.
 */
package com.talnodex.purchase_sale_stock.order.format;

import android.content.Context;

import cn.talnodex.commodity.entity.UnitCount;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.widget.dialog.MessageDialog;

import java.math.BigDecimal;
import java.util.List;

/**
 *
 * 进销存下单时校验库存
 *
 */

public class OrderStockValidator {

    /**
     * @return 错误码
     */
    public static int calculateErrorState(CartCalculator calculator,CartItem cartItem,int scale){

        // Each limit stays null when its source is missing or does not apply, and a null limit
        // skips its check below.
        BigDecimal modelAvailableInventoryQuantity = null;//商品剩余可用库存
        BigDecimal maxOrderQuantity = null;//商品允许下单最大库存
        BigDecimal minOrderQuantity = null;//商品最小订货量

        int errorState = 0;
        UnitCount goodsUnitCount = cartItem.getGoodsUnitCount();
        if(cartItem.getModelAvailableInventoryQuantity()!= null){
            //真实可用库存
            modelAvailableInventoryQuantity = cartItem.getModelAvailableInventoryQuantity().divide(goodsUnitCount.getUnit().getExchangeRate(),scale,BigDecimal.ROUND_DOWN);
        }
        if (calculator.getOwner().isBuy()) {
            // A maximum of -1 means no maximum; both the minimum and the maximum only apply when
            // the calculator's owner is a buy.
            if (cartItem.getMaxOrderQuantity() != null && cartItem.getMaxOrderQuantity().intValue() != -1) {
                maxOrderQuantity = cartItem.getMaxOrderQuantity().divide(goodsUnitCount.getUnit().getExchangeRate(),scale,BigDecimal.ROUND_DOWN);
            }
            if(ConfigCache.loadCommodityConfig().isEnableCommodityMinOrderAmount() && cartItem.getMinOrderQuantity()!= null && cartItem.getMinOrderQuantity().compareTo(BigDecimal.ZERO) > 0) {
                // Rounded up so the minimum is never understated; for example, 13 base units at
                // rate 12 with scale 0 give 2.
                minOrderQuantity = cartItem.getMinOrderQuantity().divide(goodsUnitCount.getUnit().getExchangeRate(), scale, BigDecimal.ROUND_UP);
            }
        }

        //先校验库存为0
        int zeroStockFlag = 0;
        // The three stock checks run only when the warehouse forbids ordering at zero or lower
        // stock. Stock at or below zero sets zeroStockFlag, stock below the minimum sets 0x1100,
        // and stock below a positive count adds 0x1001.
        if (calculator.getWarehouse().isNotAllowOrderWhileStorageLEZero()) {
            if(modelAvailableInventoryQuantity != null && modelAvailableInventoryQuantity.compareTo(BigDecimal.ZERO) <= 0){
                zeroStockFlag |= 0x1000;
            }
        }
        if (calculator.getWarehouse().isNotAllowOrderWhileStorageLEZero()) {
            if(modelAvailableInventoryQuantity != null && minOrderQuantity != null &&
                    modelAvailableInventoryQuantity.compareTo(minOrderQuantity) < 0){
                errorState = 0x1100;
            }
        }

        if (calculator.getWarehouse().isNotAllowOrderWhileStorageLEZero()){
            if(modelAvailableInventoryQuantity != null && goodsUnitCount.getCount().compareTo(BigDecimal.ZERO) > 0 &&
                    modelAvailableInventoryQuantity.compareTo(goodsUnitCount.getCount()) < 0){
                errorState |= 0x1001;
                cartItem.setErroState(CartItem.STATE_STORAGE_NOT_ENOUGH);
            }
        }
        // Later setErroState calls override earlier ones, so the minimum overrides the stock
        // shortage and the maximum overrides both, until the checks below force the shortage back.
        // The maximum check also runs for a zero count.
        if (minOrderQuantity != null){
            if( goodsUnitCount.getCount().compareTo(BigDecimal.ZERO) > 0 && minOrderQuantity.compareTo(goodsUnitCount.getCount())>0){
                errorState |= 0x101;
                cartItem.setErroState(CartItem.STATE_OVERSTEP_MIN_LIMIT);
            }
        }
        if (maxOrderQuantity != null){
            if(maxOrderQuantity.compareTo(goodsUnitCount.getCount()) < 0){
                errorState |= 0x11;
                cartItem.setErroState(CartItem.STATE_OVERSTEP_MAX_LIMIT);
            }
        }

        // 0x1001 | 0x101 gives 0x1101, which also contains these bits, so a stock shortage
        // together with a minimum violation ends here too.
        if((errorState & 0x1100) == 0x1100){
            //可用库存小于起订量的时候,就相当于库存不足
            cartItem.setErroState(CartItem.STATE_STORAGE_NOT_ENOUGH);
        }
        if((zeroStockFlag & 0x1000) == 0x1000){
            //库存小于等于零,相当于库存不足
            cartItem.setErroState(CartItem.STATE_STORAGE_NOT_ENOUGH);
        }
        // Every error path above has already set a state, so only a fully clean check writes
        // STATE_NO_ERRO.
        if(errorState == 0 && zeroStockFlag == 0){
            cartItem.setErroState(CartItem.STATE_NO_ERRO);
        }
        // Read back from the item, so the caller and the item hold the same state.
        return cartItem.getErroState();
    }

    /**
     * 库存校验提示窗口,库存错误码为-1时请勿调用.
     */
    public static void showErrorDialog(Context context,String message,int errorCode){
        // A null message shows only the appended text, and an unknown code appends nothing.
        if(message == null){
            message = "";
        }
        StringBuilder builder = new StringBuilder(message);
        switch (errorCode){
            case CartItem.STATE_STORAGE_NOT_ENOUGH://库存不足
                builder.append(StringResources.getString(R.string.kucunbuzu)).append(",").append(StringResources.getString(R.string.qingqiugaidinghuoshuliang));
                break;
            case CartItem.STATE_OVERSTEP_MIN_LIMIT://低于起订量
                builder.append(StringResources.getString(R.string.diyuqidingliang_desc)).append(",").append(StringResources.getString(R.string.qingqiugaidinghuoshuliang));
                break;
            case CartItem.STATE_OVERSTEP_MAX_LIMIT://超出限购量
                builder.append(StringResources.getString(R.string.chaochuxiangouliang_desc)).append(",").append(StringResources.getString(R.string.qingqiugaidinghuoshuliang));
                break;
            default:
                break;
        }

        new MessageDialog(context,StringResources.getString(R.string.tishi),builder.toString(),StringResources.getString(com.talnodex.api.R.string.zhidaole)).show();
    }

    /**
     *
     * @return 当前购物车里面的货品是否都没有库存不足的错误
     */
    public static boolean checkCart(Context context,CartCalculator calculator,List<CartItem> goodsList){
        /**
         * 显示全部校验都OK才算成功
         */
        boolean checkResult = true;
        int errorCode = 0;
        // The commodity amount decimal setting is the scale of every unit conversion in
        // calculateErrorState.
        int decimal = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
        for(CartItem item:goodsList){
            // Items with a zero num are not checked at all.
            if(item.getNum().compareTo(BigDecimal.ZERO) == 0){
                continue;
            }
            errorCode = item.getErroState();
            // A stored nonzero state is used as is; only 0 triggers a fresh calculation.
            if(errorCode == 0){
                errorCode = calculateErrorState(calculator,item,decimal);
            }
            // A state of -1 skips the item. A state of 1 shows the dialog for that item alone and
            // ends the loop, so later items go unchecked. Any other state never fails the cart.
            if(errorCode == -1){
                continue;
            }
            //只提示库存不足
            if (errorCode == 1) {
                showErrorDialog(context, item.getCommodityName()+item.getSpecDesc(), errorCode);
                checkResult = false;
                break;
            }
        }
        return checkResult;
    }

}
