/*
 * Checks LoadingDialog's helper on plain Robolectric activities. getInstance and with return the
 * same helper for an activity, as do create and from, and get differs between two activities.
 * Showing a second dialog replaces the first, cancelling calls the callback's onRetry, and
 * DialogCallback.onClick reaches an overridden onConfirm.
 */
package com.talnodex.exreport.widget;

import org.robolectric.RuntimeEnvironment;
import com.talnodex.permission.PermissionRequester;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    @Before
    public void grantTheSplashPermissions() {
        // All app permissions are granted first so that the app's permission check does not finish
        // the activities built here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
    }


    @Test
    public void everyEntryPointGivesTheSameHelperForAScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(LoadingDialog.getInstance(activity), LoadingDialog.with(activity));
        assertSame(LoadingDialog.create(activity), LoadingDialog.from(activity));
        // Only the pairs asserted above are shown to match; the last line proves that two
        // activities get different helpers.
        assertNotSame(LoadingDialog.get(activity), LoadingDialog.get(other));
    }

    @Test
    public void aLaterLoadingDialogReplacesTheEarlierAndDismissClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog first = LoadingDialog.getInstance(activity).show("请稍候", "a");
        Dialog second = LoadingDialog.getInstance(activity).show("请稍候", "b");
        // A second show with another message must close the first Dialog object, and the helper
        // must report the newer one as showing.
        assertFalse(first.isShowing());
        assertTrue(LoadingDialog.getInstance(activity).isShowing());
        LoadingDialog.getInstance(activity).dismiss();
        assertFalse(second.isShowing());
        assertFalse(LoadingDialog.getInstance(activity).isShowing());
    }

    @Test
    public void cancellingTheLoadingDialogReachesTheCallbackUnderAnyName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        Dialog dialog = LoadingDialog.getInstance(activity).show("请稍候", "a", new LoadingDialog.LoadingCallback() {
            @Override
            public void onRetry() {
                calls.add("retry");
            }
        });
        // The dialog is made cancelable before cancel; idling the looper then runs the posted
        // cancel handling, and onRetry must be recorded exactly once.
        LoadingDialog.getInstance(activity).setCancelable(true);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[retry]", calls.toString());
    }

    @Test
    public void aButtonCallbackOverridingOnConfirmIsCalledThroughOnClick() {
        final List<String> calls = new ArrayList<>();
        // onClick is called directly on an anonymous DialogCallback that overrides only onConfirm;
        // the recorded list proves the call reached onConfirm once.
        new LoadingDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        }.onClick();
        assertEquals("[confirm]", calls.toString());
    }
}
