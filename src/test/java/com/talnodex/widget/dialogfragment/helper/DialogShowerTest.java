/*
 * Opens dialogs through DialogShower on a plain FragmentActivity and drives them by clicking their
 * views, calling settle after every step that shows or dismisses a dialog. The number dialog
 * passes the operation type and the typed value to its listener and closes; a click with nothing
 * typed reaches no listener. The bottom sheet passes the clicked view to its listener and removes
 * itself from the fragment manager.
 */
package com.talnodex.widget.dialogfragment.helper;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.widget.dialogfragment.CustomBottomSheetDialogFragment;
import com.talnodex.widget.dialogfragment.DialogChangeNumberFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dialogs that screens open through DialogShower: the cart's number dialog and a bottom sheet of choices. */
@RunWith(RobolectricTestRunner.class)
public class DialogShowerTest {

    private FragmentManager fm;
    /**
     * Listener calls in order, as "type:result" or as a choice name.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        fm = activity.getSupportFragmentManager();
    }

    /**
     * Runs committed transactions, then the main-looper tasks they queue. After this, shown
     * dialogs have views and dismissed ones are gone from the manager.
     */
    private void settle() {
        fm.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedNumberReachesTheListenerAndAnEmptyOneKeepsTheDialogOpen() {
        DialogShower.showChangeNumber(fm, "数量", 1, (type, result) -> calls.add(type + ":" + result));
        settle();
        // The number dialog is found under the tag TAG_DialogSingleConfirmLongContentFragment.
        View view = fm.findFragmentByTag("TAG_DialogSingleConfirmLongContentFragment").getView();
        // Nothing typed yet, so the listener is expected not to be called.
        view.findViewById(R.id.btn_add).performClick();
        settle();
        assertTrue(calls.isEmpty());

        ((EditText) view.findViewById(R.id.et_number)).setText("3");
        view.findViewById(R.id.btn_add).performClick();
        settle();
        // The result arrives as TYPE_ADD with 3, and after settle the dialog's fragment is gone.
        assertEquals("[" + DialogChangeNumberFragment.TYPE_ADD + ":3]", calls.toString());
        assertNull(fm.findFragmentByTag("TAG_DialogSingleConfirmLongContentFragment"));
    }

    @Test
    public void bottomSheetChoiceReachesTheListenerAndClosesTheSheet() {
        DialogShower.showBottomSheet(fm, true, R.layout.dlg_customer_order_pay_again_chose_cart_type,
                v -> calls.add(v.getId() == R.id.dlg_tv_zhuijia ? "append" : "other"), new int[]{});
        settle();
        android.app.Dialog sheet = ((CustomBottomSheetDialogFragment) fm.findFragmentByTag(CustomBottomSheetDialogFragment.TAG)).getDialog();
        // the two choices read as the cart is replaced or added to
        assertEquals("替换", ((android.widget.TextView) sheet.findViewById(R.id.dlg_tv_tihuan)).getText().toString());
        assertEquals("追加", ((android.widget.TextView) sheet.findViewById(R.id.dlg_tv_zhuijia)).getText().toString());
        // Clicking a choice inside the sheet's dialog records "append"; after settle the sheet's
        // fragment is removed from the manager.
        sheet.findViewById(R.id.dlg_tv_zhuijia).performClick();
        settle();
        assertEquals("[append]", calls.toString());
        assertNull(fm.findFragmentByTag(CustomBottomSheetDialogFragment.TAG));
    }
}
