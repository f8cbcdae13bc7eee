/*
 * Drives the voice input on the detail edit page under Robolectric. The test signs in and syncs,
 * opens the profile editor and taps the address row to launch the detail editor, then grants
 * record-audio and opens the voice panel. Each press dispatches a touch event and then drains the
 * main looper, so anything the touch posted has run before the next assertion. A hold with nothing
 * said must end in an error dialog titled R.string.wufashibie and leave the field's text alone.
 * With no active network, a press must show a toast, start no listening and also leave the text
 * alone.
 */
package com.talnodex.im.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.iflytek.cloud.SpeechRecognizer;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCodes;
import com.talnodex.usercenter.activity.UserDetailEditActivity;
import com.talnodex.usercenter.activity.UserEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The press-and-hold voice input as the profile's detail editor uses it, when the speech service makes nothing of
 * what it heard, and when the phone is offline.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputViewTest {
    /**
     * Built fresh before each test and stopped after it.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // Gives work posted in the test's last moments time to arrive, then runs it on the main
        // looper before app.stop() tears the app down.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private static void press(View view, int action) {
        // Down time, event time and both coordinates are 0, so only the action differs between
        // calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void speechNothingIsMadeOfSaysSoAndLeavesTheTextOfflineTheInputDoesNotListen() throws Exception {
        app.signInAndSync("13800000002");
        // Opened with a null intent; tapping the address row must then launch
        // UserDetailEditActivity, which awaitStarted waits up to 15 seconds to see.
        UserEditActivity profile = SignedInApp.open(UserEditActivity.class, null).get();
        profile.findViewById(R.id.consigneeAddressLayout).performClick();
        Intent started = SignedInApp.awaitStarted(UserDetailEditActivity.class, 15000);
        assertNotNull(started);
        // The detail page is opened with the very intent the tap produced, so it gets the same
        // extras.
        UserDetailEditActivity page = SignedInApp.open(UserDetailEditActivity.class, started).get();
        EditText field = (EditText) page.findViewById(R.id.info_user_address);
        // Known text set before any recording, so the test can check that neither the failed
        // recognition nor the offline press changes it.
        field.setText("上海");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionCodes.RECORD_AUDIO);
        page.findViewById(R.id.iv_voice).performClick();
        View panel = page.findViewById(R.id.fl_voice_input_container);
        // await polls the lambda until it gives a non-null value or 15 seconds pass; the panel is
        // returned only once it is visible.
        assertNotNull(SignedInApp.await(() -> panel.getVisibility() == View.VISIBLE ? panel : null, 15000));

        // held and let go with nothing said: the speech service ends with "no speech"
        View voice = page.findViewById(R.id.vi_voice_input);
        press(voice, MotionEvent.ACTION_DOWN);
        // Right after ACTION_DOWN the shared recognizer must be listening, the state the offline
        // case later asserts is absent.
        assertTrue(SpeechRecognizer.getRecognizer().isListening());
        press(voice, MotionEvent.ACTION_UP);
        // The failure arrives asynchronously, so the test polls for the latest AlertDialog rather
        // than expecting it at once.
        AlertDialog error = SignedInApp.await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), 15000);
        assertNotNull(error);
        assertEquals(page.getString(R.string.wufashibie), shadowOf(error).getTitle().toString());
        assertEquals("上海", field.getText().toString());
        // Dismissed before the offline step starts.
        error.dismiss();

        // offline: a word, and nothing listens
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report the phone as offline for the
        // next press.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        press(voice, MotionEvent.ACTION_DOWN);
        assertEquals(page.getString(R.string.wangluolianjiebukeyong_qingjian), ShadowToast.getTextOfLatestToast());
        // isListening stays false, which shows the press was refused before the recognizer
        // started.
        assertFalse(SpeechRecognizer.getRecognizer().isListening());
        // Releasing after a refused press must still leave the field as it was.
        press(voice, MotionEvent.ACTION_UP);
        assertEquals("上海", field.getText().toString());
    }
}
