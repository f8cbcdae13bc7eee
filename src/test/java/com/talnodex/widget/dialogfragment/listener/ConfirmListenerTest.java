/*
 * Checks how ConfirmListener routes its click methods. onRightClick reaches onConfirm and
 * onLeftClick reaches onCancel. When onPositive and onNegative are overridden instead, those
 * receive the clicks. Each test records the calls in order.
 */
package com.talnodex.widget.dialogfragment.listener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ConfirmListenerTest {

    @Test
    public void rightButtonReachesConfirmAndLeftButtonReachesCancel() {
        final List<String> calls = new ArrayList<>();
        ConfirmListener listener = new ConfirmListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
        listener.onRightClick();
        listener.onLeftClick();
        assertEquals("[confirm, cancel]", calls.toString());
    }

    @Test
    public void positiveNegativeOverridesTakePrecedence() {
        final List<String> calls = new ArrayList<>();
        ConfirmListener listener = new ConfirmListener() {
            @Override
            public void onPositive() {
                calls.add("positive");
            }

            @Override
            public void onNegative() {
                calls.add("negative");
            }
        };
        // Here only onPositive and onNegative are overridden, and they receive the right and left
        // clicks.
        listener.onRightClick();
        listener.onLeftClick();
        assertEquals("[positive, negative]", calls.toString());
    }
}
