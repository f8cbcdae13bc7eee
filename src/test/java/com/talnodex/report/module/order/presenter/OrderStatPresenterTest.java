/*
 * Checks two helpers the presenter uses to label a figure's change against the period before.
 * formatPercent takes a trend code and a value and builds the text, and pickDefaultColor maps the
 * same trend code to a colour.
 */
package com.talnodex.report.module.order.presenter;

import static org.junit.Assert.assertEquals;

import com.talnodex.report.module.order.OrderFormView;
import com.talnodex.report.module.order.model.OrderStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a summary figure's change against the period before is told: its text and colour.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStatPresenterTest {

    /**
     * Every view callback is empty, because these tests check only what the two helpers return.
     */
    private final OrderStatPresenter presenter = new OrderStatPresenter(new OrderFormView() {
        @Override
        public void onDataLoaded(OrderStatistics data) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showMessage(String message) {
        }

        @Override
        public void onRequestFailed() {
        }

        @Override
        public void showError() {
        }
    });

    @Test
    public void aChangeIsSignedUnlessThereIsNothingToCompareOrItIsEqual() {
        // Code "1" is a rise and gets a leading plus. Code "2" keeps the value's own minus, so
        // "-3" becomes "-3%" and no second sign is added.
        assertEquals("+12.5%", presenter.formatPercent("1", "12.5"));
        assertEquals("-3%", presenter.formatPercent("2", "-3"));
        // A value of "-" means there is nothing to compare, and it comes back unchanged, with no
        // sign or percent.
        assertEquals("-", presenter.formatPercent("1", "-"));
        // Code "0" with value "0" gives the fixed equal label instead of "0%".
        assertEquals("持平", presenter.formatPercent("0", "0"));
    }

    @Test
    public void moreIsRedLessIsGreenAndEqualOrUnknownKeepsTheLabelsColour() {
        assertEquals(0xffe55151, presenter.pickDefaultColor("1"));
        assertEquals(0xff59d684, presenter.pickDefaultColor("2"));
        // Codes "0" and "-" share one colour, which differs from the colours for "1" and "2".
        assertEquals(0xff999999, presenter.pickDefaultColor("0"));
        assertEquals(0xff999999, presenter.pickDefaultColor("-"));
    }
}
