/*
 * Robolectric tests for the price-setting presenter, driven through a fake view that records what
 * the presenter pushes to it. Each test builds a ProductPriceInfo with the info and price helpers,
 * calls init with two boolean flags, then runs validate, save or addCustomers and inspects the
 * fake. Together they check the row order, when a minimum above the maximum is rejected, that
 * customer prices are skipped while the customer switch is "n", and that a customer added twice is
 * kept once.
 */
package com.talnodex.purchase_sale_stock.goods.page.price_setting.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talnodex.entity.ItemModel;
import com.talnodex.plugin.js.entity.PriceWrapper;
import com.talnodex.purchase_sale_stock.goods.page.price_setting.PriceSettingContract;
import com.talnodex.purchase_sale_stock.goods.page.price_setting.entity.PriceLevel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.tinker.manager.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class PriceSettingPresenterTest {

    /**
     * Keeps only what the tests read; setPageRange and showPriceRange do nothing.
     */
    static class FakeView implements PriceSettingContract.PriceSettingView {
        List<PriceLevel> levels;
        PriceWrapper saved;
        String toast;
        /**
         * Stays -1 until showPriceLevels is called.
         */
        int insertedAt = -1;

        @Override
        public void showPriceSetting(PriceWrapper data) {
            saved = data;
        }

        @Override
        public void showPriceLevels(int priceType, List<PriceLevel> priceLevels) {
            // The first argument is kept as the insert position, which
            // addedCustomersGoBeforeTheAddRowOnce expects to be 5 after one add.
            insertedAt = priceType;
        }

        @Override
        public void showToast2(String value) {
            toast = value;
        }

        @Override
        public void showLevels(List<PriceLevel> levels) {
            this.levels = levels;
        }

        @Override
        public void setPageRange(int start, int end) {
        }

        @Override
        public void showPriceRange(BigDecimal rangStart, BigDecimal rangEnd) {
        }
    }

    private FakeView view;
    private PriceSettingPresenter presenter;

    /**
     * Ordering is always enabled. Min and max are strings, passed as null by tests that don't
     * check limits.
     */
    private static PriceWrapper.CustomerPriceConfig price(String type, String name, String min, String max) {
        PriceWrapper.CustomerPriceConfig price = new PriceWrapper.CustomerPriceConfig();
        price.setPriceType(type);
        price.setCustomerName(name);
        price.setOrderEnable(true);
        price.setMinOrderQuantity(min);
        price.setMaxOrderQuantity(max);
        return price;
    }

    /**
     * Unit, market price "12.5" and cost "8" are fixed; customerSwitch maps to "y" or "n" in
     * isPermitCustomerCode.
     */
    private PriceWrapper.ProductPriceInfo info(boolean customerSwitch, PriceWrapper.CustomerPriceConfig... prices) {
        PriceWrapper.ProductPriceInfo info = new PriceWrapper.ProductPriceInfo();
        info.setUnitName("箱");
        info.setMarketPrice("12.5");
        info.setCostPrice("8");
        info.setIsPermitCustomerCode(customerSwitch ? "y" : "n");
        List<PriceWrapper.CustomerPriceConfig> list = new ArrayList<>();
        for (PriceWrapper.CustomerPriceConfig price : prices) {
            list.add(price);
        }
        info.setPriceList(list);
        return info;
    }

    @Before
    public void setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        // A fresh view and presenter per test keep customers added in one test out of the next.
        view = new FakeView();
        presenter = new PriceSettingPresenter(view, null);
    }

    @Test
    public void rowsFollowLevelsThenCustomers() {
        // One level price (type "1") and one customer price (type "2"), with the switch on and
        // both flags true, give seven rows typed 1001 to 1007 in this order.
        presenter.init(info(true, price("1", "A级", null, null), price("2", "张三", null, null)), true, true);
        int[] types = new int[view.levels.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = view.levels.get(i).getItemType();
        }
        assertEquals("[1001, 1002, 1003, 1004, 1005, 1006, 1007]", java.util.Arrays.toString(types));
    }

    @Test
    public void minAboveMaxIsRejectedOnlyWhenBothLimitsAreOn() {
        presenter.init(info(false, price("1", "A级", "10", "5")), true, true);
        assertFalse(presenter.validate());
        assertNotNull(view.toast);

        // The same min 10 over max 5 passes once the second flag is false.
        presenter.init(info(false, price("1", "A级", "10", "5")), true, false);
        assertTrue(presenter.validate());
    }

    @Test
    public void customersWithTheSwitchOffAreNeitherCheckedNorSaved() {
        // The customer row has min 9 above max 2, but with the switch at "n" validation passes and
        // save keeps only the level price.
        presenter.init(info(false, price("1", "A级", "1", "5"), price("2", "张三", "9", "2")), true, true);
        assertTrue(presenter.validate());
        presenter.save();
        PriceWrapper.ProductPriceInfo data = view.saved.getData();
        assertEquals(1, data.getPriceList().size());
        assertEquals("n", data.getIsPermitCustomerCode());
        // The market price set in info() comes back unchanged in the saved data.
        assertEquals("12.5", data.getMarketPrice());
    }

    @Test
    public void addedCustomersGoBeforeTheAddRowOnce() {
        presenter.init(info(true, price("1", "A级", null, null)), false, false);
        ItemModel customer = new ItemModel();
        customer.setCode("c1");
        customer.setName("李四");
        ArrayList<ItemModel> items = new ArrayList<>();
        items.add(customer);
        presenter.addCustomers(items);
        assertEquals(5, view.insertedAt);
        // Adding code "c1" again leaves one selected customer for either argument to
        // getSelectedCustomers.
        presenter.addCustomers(items);
        assertEquals(1, presenter.getSelectedCustomers(false).size());
        assertEquals(1, presenter.getSelectedCustomers(true).size());

        presenter.save();
        // The saved list holds the level price plus the one added customer.
        assertEquals(2, view.saved.getData().getPriceList().size());
    }
}
