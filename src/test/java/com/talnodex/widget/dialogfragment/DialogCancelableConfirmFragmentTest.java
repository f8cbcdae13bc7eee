/*
 * Checks that DialogCancelableConfirmFragment passes its confirm button to the listener's
 * onPositive and its cancel button to onNegative, and that it removes itself after a click.
 * showConfirm adds a new instance under a fixed tag and flushes both the fragment transactions and
 * the main looper, so the view exists before it is clicked. The same listener collects both calls
 * in order.
 */
package com.talnodex.widget.dialogfragment;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talnodex.lib.widgets.R;
import com.talnodex.widget.dialogfragment.listener.ConfirmListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogCancelableConfirmFragmentTest {

    private static View showConfirm(FragmentManager fm, ConfirmListener listener) {
        DialogCancelableConfirmFragment fragment = DialogCancelableConfirmFragment.newInstance(null, "确定删除？", "删除", "取消");
        fragment.setConfirmListener(listener);
        fragment.show(fm, "DialogCancelableConfirmFragment");
        // show() only commits a transaction. Running it and idling the looper is what creates the
        // fragment's view, which would otherwise still be null here.
        fm.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogCancelableConfirmFragment) fm.findFragmentByTag("DialogCancelableConfirmFragment")).getView();
    }

    @Test
    public void eachButtonOfTheConfirmDialogReachesItsCallbackAndClosesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        FragmentManager fm = activity.getSupportFragmentManager();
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
        showConfirm(fm, listener).findViewById(R.id.btn_confirm).performClick();
        fm.executePendingTransactions();
        // After the confirm click the tag is free again, so the second showConfirm looks up its
        // own new fragment rather than the first one.
        assertNull(fm.findFragmentByTag("DialogCancelableConfirmFragment"));
        showConfirm(fm, listener).findViewById(R.id.btn_cancel).performClick();
        // Both buttons have reached their callbacks in click order.
        assertEquals("[positive, negative]", calls.toString());
    }
}
