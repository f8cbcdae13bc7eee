/*
 * Checks two dialogs shown over a plain Robolectric activity. MessageDialogBuilder, given only a
 * message, supplies a visible confirm button labelled 确定 and hides the negative one.
 * CommonDialog's confirm button runs the listener given to setConfirmListener and then dismisses
 * the dialog. ShadowDialog.getLatestDialog finds the shown dialog so its buttons can be read and
 * clicked.
 */
package com.talnodex.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void aMessageWithoutButtonsGetsAConfirmButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MessageDialogBuilder(activity).setMessage("保存成功").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView positive = (TextView) dialog.findViewById(R.id.btn_dialog_positive);
        assertEquals(View.VISIBLE, positive.getVisibility());
        assertEquals("确定", positive.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_negative).getVisibility());
    }

    @Test
    public void aButtonRunsItsListenerThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the anonymous listener can write only through an
        // effectively final variable.
        final boolean[] confirmed = {false};
        CommonDialog commonDialog = new CommonDialog(activity).setMessage("放弃？").setCancelText("取消")
                .setConfirmText("放弃").setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmed[0] = true;
                    }
                });
        commonDialog.show();
        assertTrue(commonDialog.isShowing());
        // Clicked through the latest shown dialog. Afterwards the listener's flag is expected to
        // be set and the dialog no longer showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(confirmed[0]);
        assertFalse(commonDialog.isShowing());
    }
}
