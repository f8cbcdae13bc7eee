/*
 * Checks that NumberPicker stays between a minimum of 1 and a maximum of 3, and which changes it
 * reports. setUp wires a change listener and a limit listener that both write into events, so each
 * test asserts the order of callbacks as one list. Stepping past a bound keeps the value and calls
 * the limit listener. setValue clamps the value and reports a change, and
 * setValueWithoutCHeckLimit does neither.
 */
package com.talnodex.widget;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {
    private NumberPicker picker;
    /**
     * Records callbacks in order as "change N", "min" or "max"; JUnit builds a new test instance,
     * and so a new list, for each test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        picker = new NumberPicker(RuntimeEnvironment.getApplication());
        picker.setMinValue(BigDecimal.ONE);
        picker.setMaxValue(new BigDecimal(3));
        picker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(BigDecimal value, View view) {
                events.add("change " + value.toPlainString());
            }
        });
        picker.setOnLimitListener(new NumberPicker.LimitListener() {
            @Override
            public void onMinLimit() {
                events.add("min");
            }

            @Override
            public void onMaxLimit() {
                events.add("max");
            }
        });
    }

    @Test
    public void steppingStopsAtTheBoundsAndTellsTheLimitListener() {
        // The false argument keeps these setValue calls out of events, leaving only the two limit
        // callbacks, max and then min.
        picker.setValue(new BigDecimal(3), false);
        picker.increase();
        assertEquals(3, picker.getValue().intValue());
        picker.setValue(BigDecimal.ONE, false);
        picker.decrease();
        assertEquals(1, picker.getValue().intValue());
        assertEquals("[max, min]", events.toString());
    }

    @Test
    public void setValueKeepsWithinBoundsAndReportsChanges() {
        // 10 is clamped to 3. Both calls end at 3, yet one "change 3" is recorded in all.
        picker.setValue(new BigDecimal(10));
        assertEquals(3, picker.getValue().intValue());
        picker.setValue(new BigDecimal(3));
        assertEquals("[change 3]", events.toString());
    }

    @Test
    public void valueWithoutLimitCheckIsShownAsGivenAndNotReported() {
        // 10 is above the maximum yet kept as given, and neither listener hears of it.
        picker.setValueWithoutCHeckLimit(new BigDecimal(10));
        assertEquals(10, picker.getValue().intValue());
        assertEquals(0, events.size());
    }
}
