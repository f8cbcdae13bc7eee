/*
 * Shows the package info dialog in a Robolectric activity and checks that it is on screen with its
 * close icon and list bound from the inflated layout.
 */
package com.talnodex.commodity.order.dialog;

import android.support.v4.app.FragmentActivity;

import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PackageInfoDialogTest {

    @Test
    public void showsItsLayoutWithTheViewsBound() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PackageInfoDialog dialog = new PackageInfoDialog();
        dialog.show(activity.getSupportFragmentManager(), "package_info");
        // Runs the show transaction now, so getDialog() and getView() are set before the asserts
        // read them.
        activity.getSupportFragmentManager().executePendingTransactions();

        assertTrue(dialog.getDialog().isShowing());
        // assertSame, not equality: the field must hold the very view inflated with id iv_close.
        assertSame(dialog.getView().findViewById(R.id.iv_close), dialog.ivClose);
        assertNotNull(dialog.recyclerView);
    }
}
