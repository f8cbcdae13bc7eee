/*
 * Robolectric end-to-end tests of ContinuousCameraActivity, opened from an H5 plugin page. Each
 * test signs in, opens the module page, calls a bridge method through the WebView's native
 * interface and opens the camera the page started for result. It then fakes creation of the
 * preview surface and drives the shutter, the counter and completion or the back key. Results are
 * passed back with receiveResult, and the page's answer is read from the last JavaScript its
 * WebView evaluated. The camera permission and the DeviceCamera installed in setUp supply the back
 * camera that the picture-size checks measure. tearDown drains the looper, clears the camera info
 * and stops the app.
 */
package com.talnodex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.page.select_single.listmode.SelectCustomerSingleModeActivity;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCodes;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.userdefined.photomsgs.PhotoViewsActivity;
import com.talnodex.util.scan.ScanHelper;
import com.talnodex.work.WorkModulesTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import standin.runner.DeviceCamera;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The continuous camera as an H5 page opens it through the bridge, taking pictures with the phone's back camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class ContinuousCameraActivityTest {

    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionCodes.CAMERA);
        DeviceCamera.install();
    }

    @After
    public void tearDown() {
        // Drains pending main-looper work before the camera info is cleared and the app is
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowCamera.clearCameraInfo();
        app.stop();
    }

    /**
     * Calls call(name, params, callbackId) by reflection on the object registered under
     * NATIVE_INTERFACE, as page JavaScript would. It then idles the main looper so the bridge's
     * work and any activity it starts are visible to the caller.
     */
    private static void callBridge(WebView webView, String name, String params, int callbackId) throws Exception {
        Object nativeInterface = shadowOf(webView).getJavascriptInterface(JsBridge.NATIVE_INTERFACE);
        Method call = nativeInterface.getClass().getMethod("call", String.class, String.class, int.class);
        // setAccessible lets the reflective call go through even when the interface's class is not
        // public.
        call.setAccessible(true);
        call.invoke(nativeInterface, name, params, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in with a test number and opens the module by its name, which must start a
     * PluginActivity; the final idle lets the page finish loading.
     */
    private PluginActivity openPage() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        Intent intent = WorkModulesTest.openModule(main, "巡店", PluginActivity.class);
        PluginActivity page = SignedInApp.open(PluginActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Opens the camera the page started, and shows its preview surface as the phone does once the screen is up. */
    private static ContinuousCameraActivity openCamera(ShadowActivity.IntentForResult opened) {
        assertEquals(ContinuousCameraActivity.class.getName(), opened.intent.getComponent().getClassName());
        ContinuousCameraActivity camera = SignedInApp.open(ContinuousCameraActivity.class, opened.intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView surface = (SurfaceView) camera.findViewById(R.id.camera_preview);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric never creates the surface, so the callbacks the camera registered on the
        // fake holder are invoked here as a device would invoke them.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return camera;
    }

    /** The intent as the system hands it to the other screen: through a parcel, so its lists are the receiver's own. */
    private static Intent sent(Intent intent) {
        // The data position is reset to 0 after writing, because createFromParcel reads from the
        // current position, which is at the end after the write. recycle returns the parcel to the
        // pool.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * inJustDecodeBounds reads only the image header, so outWidth and outHeight are filled without
     * allocating a bitmap.
     */
    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds;
    }

    /**
     * Waits up to 15000 ms for the last evaluated script to contain the response prefix for this
     * callback id, then parses the text between that prefix and the last ')' as JSON. For example,
     * the script X._handleResponse(1,{"success":true}) yields {"success":true}. Only the most
     * recent script is inspected.
     */
    private static JSONObject answer(WebView webView, int callbackId) throws Exception {
        String prefix = JsBridge.JS_OBJECT + "._handleResponse(" + callbackId + ",";
        String script = SignedInApp.await(() -> {
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            return last != null && last.contains(prefix) ? last : null;
        }, 15000);
        assertNotNull(script);
        return new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(')')));
    }

    @Test
    public void picturesTakenUpToTheCountAndKeptInTheViewerGoBackToThePageAndAreUploaded() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // The size "2" sets the picture limit that the counter shows as taken/limit.
        callBridge(webView, "biz.util.continuousUploadImageFromCamera", "{\"size\":\"2\",\"isMark\":\"1\"}", 1);
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        ContinuousCameraActivity camera = openCamera(opened);

        camera.findViewById(R.id.takephoto).performClick();
        camera.findViewById(R.id.takephoto).performClick();
        assertEquals("2/2", ((TextView) camera.findViewById(R.id.how_much)).getText().toString());
        // a third shot is refused once the page's count is reached
        camera.findViewById(R.id.takephoto).performClick();
        assertEquals("已到达拍照上限", ShadowToast.getTextOfLatestToast());

        // the taken pictures' viewer deletes one of them
        camera.findViewById(R.id.preview_img).performClick();
        // The viewer gets a parcelled copy of the intent, so deleting in the viewer changes only
        // its own list. Its result is parcelled the same way before the camera receives it.
        ShadowActivity.IntentForResult viewing = shadowOf(camera).getNextStartedActivityForResult();
        PhotoViewsActivity viewer = SignedInApp.open(PhotoViewsActivity.class, sent(viewing.intent)).get();
        // The right-hand text deletes the shown picture and the left-hand text leaves the viewer.
        viewer.findViewById(R.id.top_right_text).performClick();
        viewer.findViewById(R.id.top_left_text).performClick();
        shadowOf(camera).receiveResult(viewing.intent, shadowOf(viewer).getResultCode(), sent(shadowOf(viewer).getResultIntent()));
        assertEquals("1/2", ((TextView) camera.findViewById(R.id.how_much)).getText().toString());

        camera.findViewById(R.id.complete).performClick();
        assertTrue(camera.isFinishing());
        ShadowActivity shadow = shadowOf(camera);
        // The camera finishes with result code 1 and its paths under "resultlist"; the same code
        // and intent are passed on to the page below.
        assertEquals(1, shadow.getResultCode());
        ArrayList<String> pictures = shadow.getResultIntent().getStringArrayListExtra("resultlist");
        assertEquals(1, pictures.size());
        for (String path : pictures) {
            // the back camera's 90 degrees stand the 1280x960 picture upright
            assertEquals(960, size(path).outWidth);
            assertEquals(1280, size(path).outHeight);
        }

        shadowOf(page).receiveResult(opened.intent, 1, shadow.getResultIntent());
        JSONObject answer = answer(webView, 1);
        assertTrue(answer.toString(), answer.getBoolean("success"));
        // The url field joins one entry per uploaded picture with ';', so one kept picture gives
        // one entry.
        assertEquals(1, answer.getJSONObject("data").getString("url").split(";").length);
    }

    @Test
    public void aSquarePictureFromThePhotoSourceDialogAndTheBackKeyCancelsThePagesCall() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // One picture, cut to a square.
        callBridge(webView, "biz.util.uploadMultiImage", "{\"size\":1,\"isProportionOne\":true}", 2);
        // the page's photo source dialog: take a picture
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        ContinuousCameraActivity camera = openCamera(opened);

        camera.findViewById(R.id.takephoto).performClick();
        assertEquals("1/1", ((TextView) camera.findViewById(R.id.how_much)).getText().toString());
        // the camera's pictures are named by the time they are taken
        File picture = Collections.max(Arrays.asList(AppConfig.getDir("camera").listFiles()));
        // the square is cut from the upright picture
        assertEquals(960, size(picture.getPath()).outWidth);
        // The side of the square equals the shorter side of the upright 960x1280 picture.
        assertEquals(960, size(picture.getPath()).outHeight);

        // the back key leaves without the pictures, and the page's call is cancelled
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(camera.isFinishing());
        assertNull(shadowOf(camera).getResultIntent());
        // The camera's result code is handed back with no data, which the page must report as a
        // user cancel.
        shadowOf(page).receiveResult(opened.intent, shadowOf(camera).getResultCode(), null);
        assertEquals(JsBridge.ERROR_USER_CANCELLED, answer(webView, 2).getString("errorCode"));
    }

    @Test
    public void aCardScanFromTheCustomerChooserTakesOnePictureWithTheScanTip() throws Exception {
        PluginActivity page = openPage();
        // The empty params open the single-mode customer chooser for result.
        callBridge((WebView) page.findViewById(R.id.webview), "biz.enterprise.customerChooseByCustomerList", "{}", 3);
        ShadowActivity.IntentForResult chooserIntent = shadowOf(page).getNextStartedActivityForResult();
        SelectCustomerSingleModeActivity chooser = SignedInApp.open(SelectCustomerSingleModeActivity.class, chooserIntent.intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        // new customer, then the card scan of its menu
        chooser.findViewById(R.id.tv_xinjian).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.scan_ll).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(chooser).getNextStartedActivityForResult();
        // The scan request code routes the camera's result back to the chooser's scan handling.
        assertEquals(ScanHelper.REQUEST_SCAN, opened.requestCode);
        ContinuousCameraActivity camera = openCamera(opened);

        // In scan mode the tip is shown, the front-camera button is hidden and the limit is one
        // picture.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.group_scan_tip).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.btn_front).getVisibility());
        camera.findViewById(R.id.takephoto).performClick();
        assertEquals("1/1", ((TextView) camera.findViewById(R.id.how_much)).getText().toString());
        camera.findViewById(R.id.takephoto).performClick();
        assertEquals("已到达拍照上限", ShadowToast.getTextOfLatestToast());
        camera.findViewById(R.id.complete).performClick();
        ArrayList<String> card = shadowOf(camera).getResultIntent().getStringArrayListExtra("resultlist");
        assertEquals(1, card.size());
        // The scanned card keeps the upright picture's 960-pixel width.
        assertEquals(960, size(card.get(0)).outWidth);
    }
}
