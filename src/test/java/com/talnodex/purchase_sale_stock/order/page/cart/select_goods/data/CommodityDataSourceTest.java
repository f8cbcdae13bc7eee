/*
 * Checks that a CommodityDataSource built over a CartCalculator collects the gift commodities
 * named in the promotions of the calculator's cart lines. The cart holds one line with no
 * promotion and one line whose promotion has two detail entries that both present commodity 7. The
 * overridden getCommodity records every id it is asked for and returns an entity only for 7 and 5.
 * The asserts show that the ids are asked in first-seen order with repeats dropped, and that an id
 * whose fetch gives null is left out of the result.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.talnodex.commodity.entity.CommodityEntity;
import cn.talnodex.promotion.PromotionTip;

/**
 * getGifts: the gifts of the cart lines' promotions, each commodity once, fetched by id.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityDataSourceTest {

    @Test
    public void giftsAreEachCommodityOnceInOrderWithoutUnfetchedOnes() {
        CartCalculator calculator = CartCalculator.getInstance(new CartType("gift-test", true));
        CartItem withGifts = new CartItem();
        // The two promotionDetail entries present 7 and 9, then 7 and 5, so the ids are visited as
        // 7, 9, 7, 5; dropping the repeated 7 gives the 7, 9, 5 asserted below.
        withGifts.setPromotion(new Gson().fromJson("{\"promotionDetail\":[{\"presents\":["
                + "{\"commodity\":{\"commodityId\":\"7\"}},{\"commodity\":{\"commodityId\":\"9\"}}]},"
                + "{\"presents\":[{\"commodity\":{\"commodityId\":\"7\"}},{\"commodity\":{\"commodityId\":\"5\"}}]}]}",
                PromotionTip.class));
        // A line without a promotion comes first, so getGifts must pass over it before reaching
        // the line with gifts.
        calculator.getModelList().add(new CartItem());
        calculator.getModelList().add(withGifts);
        final CommodityEntity seven = new CommodityEntity();
        final CommodityEntity five = new CommodityEntity();
        final List<Long> asked = new ArrayList<>();
        CommodityDataSource dataSource = new CommodityDataSource(calculator) {
            @Override
            public CommodityEntity getCommodity(long commodityId) {
                asked.add(commodityId);
                // Id 9 yields null here, so it plays a commodity that cannot be fetched.
                return commodityId == 7 ? seven : commodityId == 5 ? five : null;
            }
        };

        List<CommodityEntity> gifts = dataSource.getGifts();

        assertEquals(Arrays.asList(7L, 9L, 5L), asked);
        // Three ids were asked but only two results came back: the null for 9 is dropped and the
        // order of the asks is kept.
        assertEquals(2, gifts.size());
        assertSame(seven, gifts.get(0));
        assertSame(five, gifts.get(1));
    }
}
