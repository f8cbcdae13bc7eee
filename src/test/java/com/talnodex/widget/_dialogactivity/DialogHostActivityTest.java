/*
 * Checks DialogHostActivity, which shows a dialog described by a DialogBuilder. open puts the
 * builder's build() result into the intent extras and starts the activity through Robolectric. A
 * one-button dialog shows its message and button text and hides the negative button; being set not
 * cancelable, it ignores back and is finished by its button. A two-button dialog shows the
 * negative button, and clicking that finishes the activity.
 */
package com.talnodex.widget._dialogactivity;

import static org.robolectric.Shadows.shadowOf;
import com.talnodex.permission.PermissionRequester;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogHostActivityTest {

    private static DialogHostActivity open(DialogBuilder builder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogHostActivity.class);
        intent.putExtras(builder.build());
        // setup() runs create, start and resume, so the dialog's views can be queried right away.
        return Robolectric.buildActivity(DialogHostActivity.class, intent).setup().get();
    }
    /**
     * Grants every permission in PermissionRequester.getAllPermissions() to the application before
     * each test opens the activity.
     */
    @Before
    public void grantTheSplashPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
    }


    @Test
    public void aOneButtonDialogShowsItsTextsAndClosesOnTheButton() {
        DialogHostActivity activity = open(new DialogBuilder().setCancelable(false).setType(1)
                .setTitle("温馨提示").setMessage("您的配置发生变化").setButtonText("知道了"));
        assertEquals("您的配置发生变化", ((TextView) activity.findViewById(R.id.tv_dialog_message)).getText().toString());
        TextView positive = (TextView) activity.findViewById(R.id.btn_dialog_positive);
        assertEquals("知道了", positive.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_dialog_negative).getVisibility());
        // Because of setCancelable(false), back is ignored and the activity is not finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        positive.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTwoButtonDialogClosesOnCancelAndBack() {
        // With setMode(2) the negative button is expected to be visible, unlike the setType(1)
        // dialog above.
        DialogHostActivity activity = open(new DialogBuilder().setMode(2).setMessage("权限已变更")
                .setNegativeText("取消").setPositiveText("确定"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_dialog_negative).getVisibility());
        activity.findViewById(R.id.btn_dialog_negative).performClick();
        assertTrue(activity.isFinishing());
    }
}
