/*
 * Checks the three-state checkbox. Taps starting from the third state go to checked and then
 * toggle, and each reports its new state. setThirdState called from code puts the box back in the
 * state where getState returns null.
 */
package com.talnodex.widget.thirdstatebutton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ThreeStateCheckboxTest {

    @Test
    public void tapsCheckFromTheThirdStateThenToggleAndCodeResetsQuietly() {
        ThreeStateCheckbox checkbox = new ThreeStateCheckbox(RuntimeEnvironment.getApplication());
        final List<Boolean> states = new ArrayList<>();
        checkbox.setmOnStateChangedListener((box, status) -> states.add(status));
        checkbox.performClick();
        checkbox.performClick();
        checkbox.performClick();
        // The expected list holds only the three tap states, so this reset, with false as its
        // second argument, reaches no listener.
        checkbox.setThirdState(true, false);
        assertNull(checkbox.getState());
        assertEquals("[true, false, true]", states.toString());
    }
}
