// Stands in for the phone around the app (README start command): the launcher, the screen, the finger, the keyboard, the back key, the permission prompt, and the system's activity stack that starts what the app asks for and hands results back, and runs the services it starts.
package standin.runner;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.lib.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in, boots the app under Robolectric from its manifest (the Application, then the
 * launcher activity) and takes steps from a file (first argument) or stdin:
 * {@code tap <id-name or text>}, {@code hold <id-name or text>} (a long press), {@code type <id-name or hint> <text>},
 * {@code back}, {@code allow}/{@code deny} (the permission prompt), {@code open <activity class> [name=value ...]} (a
 * declared activity started with extras, as the system's activity manager starts it: string ones, or
 * {@code name:int=}, {@code name:long=}, {@code name:bool=}), {@code push [sender] <attributes as JSON>} (an IM command
 * message, as the server pushes it), {@code swipe left|right} (over the pager shown), {@code answer <json>} or
 * {@code answer error <message>} (the page's answer to the app's last call of it), {@code wait <seconds>},
 * {@code screen}, {@code quit}; {@code <id-name or text>#<n>} is the n-th such view, a view below the fold is scrolled
 * to, and {@code tap <title>} opens a posted notification. After each step it prints the
 * screen's visible text and writes its PNG (system property {@code standin.screens}, default target/screens).
 * The phone's gallery, camera app ({@link DeviceGallery}), storage ({@link DeviceStorage}) and phone book ({@link DeviceContacts}) are in place.
 * Host names resolve as on a phone ({@link DeviceInetAddresses}), so that uploads through OSS work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = {DeviceInetAddresses.class, DeviceCamera.class, DeviceStorage.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("standin.steps", args[0]);
        }
        Result result = new JUnitCore().run(Request.method(Phone.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An activity on the stack, with who started it for which result. */
    private static class Task {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Task caller;
        final int requestCode;

        Task(ActivityController<? extends Activity> controller, Intent intent, Task caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
    private final List<Task> stack = new ArrayList<>();
    private Application app;
    private Activity anyActivity;
    private ShadowActivity.PermissionsRequest shownRequest;
    private Toast shownToast;
    private File screens;
    private int shot;

    public Phone() throws Exception {
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        screens = new File(System.getProperty("standin.screens", "target/screens"));
        screens.mkdirs();
        DeviceCamera.install();
        DeviceGallery.install(app);
        DeviceStorage.install();
        DeviceContacts.install();
        BackendServer server = BackendServer.start(Integer.getInteger("standin.port", 0));
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        out.println("backend stand-in at " + server.getHost());
        try {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch(launcher, null, -1);
            settle(20000);
            show();
            String steps = System.getProperty("standin.steps");
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    steps == null ? System.in : new FileInputStream(steps), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                out.println("> " + line);
                if (line.equals("quit")) {
                    break;
                }
                try {
                    if (step(line)) {
                        settle(20000);
                    }
                } catch (Throwable t) {
                    failed("the app", t);
                }
                show();
            }
        } finally {
            server.stop();
        }
    }

    /** One step; false when it was only a look. */
    private boolean step(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                String what = line.substring(4).trim();
                if (find(what) == null && openNotification(what)) {
                    return true;
                }
                View target = reach(what);
                if (target == null) {
                    out.println("?? nothing on the screen or among the notifications matches \"" + what + "\"");
                    return false;
                }
                tap(target);
                return true;
            case "hold":
                View held = reach(line.substring(5).trim());
                if (held == null) {
                    out.println("?? nothing on the screen matches \"" + line.substring(5).trim() + "\"");
                    return false;
                }
                hold(held);
                return true;
            case "push":
                return push(line.substring(5).trim());
            case "swipe":
                return swipe(words.length > 1 && words[1].equals("right") ? -1 : 1);
            case "type":
                View field = words.length < 2 ? null : reach(words[1]);
                if (!(field instanceof TextView)) {
                    out.println("?? no field \"" + (words.length < 2 ? "" : words[1]) + "\"");
                    return false;
                }
                field.requestFocus();
                ((TextView) field).setText(words.length < 3 ? "" : words[2]);
                return true;
            case "back":
                Dialog dialog = dialog();
                PopupWindow popup = popup();
                if (popup != null) {
                    // Any showing popup is dismissed here, focusable or not; on a phone a popup
                    // that does not take focus gets no key events, so the back key goes past it to
                    // the window below.
                    popup.dismiss();
                } else if (dialog != null) {
                    dialog.onBackPressed();
                } else if (top() != null) {
                    // onBackPressed is called straight away, so an activity's onKeyDown, onKeyUp
                    // or dispatchKeyEvent for the back key never runs, unlike a phone, where the
                    // key press reaches those first.
                    top().activity().onBackPressed();
                }
                return true;
            case "allow":
            case "deny":
                answerPermissions(words[0].equals("allow"));
                return true;
            case "open":
                return open(line.substring(4).trim().split("\\s+"));
            case "js":
                return js(words.length < 2 ? "" : words[1], words.length < 3 ? null : words[2]);
            case "answer":
                return answer(line.substring(6).trim());
            case "wait":
                settle(1000L * (words.length < 2 ? 5 : Integer.parseInt(words[1])));
                return false;
            case "screen":
                return false;
            default:
                out.println("?? steps: tap <id|text|notification title>, hold <id|text>, type <id|hint> <text>, back, allow, deny, open <activity> [name[:int|:long|:bool]=value ...], push [sender] <json>, swipe left|right, js <bridge name> [json], answer <json> | answer error <message>, wait <s>, screen, quit");
                return false;
        }
    }

    /** A call of the page shown, as its script makes it through the app's JS bridge; prints the answer to the page. */
    private boolean js(String name, String params) throws Exception {
        List<View> all = new ArrayList<>();
        collect(root(), all);
        for (View view : all) {
            Object bridge = view instanceof android.webkit.WebView
                    ? shadowOf((android.webkit.WebView) view).getJavascriptInterface("TalnodexNative") : null;
            if (bridge != null) {
                java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class, int.class);
                call.setAccessible(true);
                call.invoke(bridge, name, params, ++jsCalls);
                settle(2000);
                out.println("-- the page got: " + shadowOf((android.webkit.WebView) view).getLastEvaluatedJavascript());
                return true;
            }
        }
        out.println("?? no page with the JS bridge on the screen");
        return false;
    }

    private int jsCalls;

    /** The app's last call of a page (JsBridge.invoke: TalnodexBridge._invoke(name, data, invokeId)), not yet answered. */
    private android.webkit.WebView invokedPage;
    private String invoked;

    /** Prints each call that the app makes of the page shown, as the page's script would receive it. */
    private void watchPages() {
        List<View> all = new ArrayList<>();
        collect(root(), all);
        for (View view : all) {
            String script = view instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) view).getLastEvaluatedJavascript() : null;
            if (script != null && script != invoked && script.contains("._invoke(")) {
                invoked = script;
                invokedPage = (android.webkit.WebView) view;
                out.println("-- the app calls the page: " + script.substring(script.indexOf("_invoke(")) + " (answer <json> | answer error <message>)");
            }
        }
    }

    /** Answers the app's last call of the page through the app's own native callback, as the page's script does: a result, or {@code error <message>}. */
    private boolean answer(String answer) throws Exception {
        if (invokedPage == null) {
            out.println("?? the app has called no page");
            return false;
        }
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("(\\d+)\\)$").matcher(invoked);
        boolean error = answer.startsWith("error");
        Object bridge = shadowOf(invokedPage).getJavascriptInterface("TalnodexNative");
        java.lang.reflect.Method callback = bridge.getClass().getMethod(error ? "onInvokeError" : "onInvokeResult", int.class, String.class);
        callback.setAccessible(true);
        callback.invoke(bridge, id.find() ? Integer.parseInt(id.group(1)) : 0, error ? answer.substring(5).trim() : answer);
        invokedPage = null;
        return true;
    }

    /** Prints each notification as it is posted (its title, then its text). */
    private void watchNotifications() {
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            if (notified.add(posted.getNotification())) {
                Bundle extras = posted.getNotification().extras;
                out.println("-- notification: " + extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + extras.getCharSequence(Notification.EXTRA_TEXT) + " (tap <title>)");
            }
        }
    }

    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A tap on a posted notification of that title sends its intent, as the system does, and an auto-cancel one goes. */
    private boolean openNotification(String title) throws Exception {
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                if (shadowOf(notification.contentIntent).isActivity()) {
                    for (Intent intent : shadowOf(notification.contentIntent).getSavedIntents()) {
                        launch(new Intent(intent), top(), -1); // the task's screens, bottom first
                    }
                } else {
                    notification.contentIntent.send();
                }
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notificationManager().cancel(posted.getTag(), posted.getId());
                }
                return true;
            }
        }
        return false;
    }

    /** The view, as a finger reaches it: a scrolling view of the screen scrolls down until the view shows (a list's rows below the fold are made then), and a view found below the fold is scrolled into sight. */
    private View reach(String what) {
        View found = find(what);
        for (int turn = 0; found == null && turn < 30; turn++) {
            List<View> all = new ArrayList<>();
            collect(root(), all);
            boolean moved = false;
            for (View view : all) {
                if (view.canScrollVertically(1)) {
                    if (view instanceof android.widget.AbsListView) {
                        ((android.widget.AbsListView) view).scrollListBy(view.getHeight() / 2);
                    } else {
                        view.scrollBy(0, view.getHeight() / 2);
                    }
                    moved = true;
                }
            }
            if (!moved) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            found = find(what);
        }
        if (found != null) {
            found.requestRectangleOnScreen(new android.graphics.Rect(0, 0, found.getWidth(), found.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return found;
    }

    /** A finger's swipe over the pager shown: to the left it brings the next page, to the right the one before. */
    private boolean swipe(int by) {
        List<View> all = new ArrayList<>();
        collect(root(), all);
        for (View view : all) {
            if (view instanceof ViewPager) {
                ((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + by);
                return true;
            }
        }
        out.println("?? no pager on the screen");
        return false;
    }

    /** A command message of the IM server (its attributes; from the sender's IM id, else the server's admin) at the IM client's receive door. */
    private boolean push(String words) throws Exception {
        int json = Math.max(words.indexOf('{'), 0);
        JSONObject attributes = new JSONObject(words.substring(json));
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.setFrom(json > 0 ? words.substring(0, json).trim() : "admin");
        message.addBody(new EMCmdMessageBody("cmd"));
        for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            message.ext().put(key, attributes.get(key));
        }
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(message));
        return true;
    }

    /** Starts a declared activity by its full class name, with string extras or typed ones (name:int=, name:long=, name:bool=). */
    private boolean open(String[] words) {
        String name = words[0];
        ComponentName component = new ComponentName(app.getPackageName(), name);
        try {
            app.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            out.println("?? the manifest declares no activity " + name);
            return false;
        }
        Intent intent = new Intent().setComponent(component);
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            String key = eq > 0 ? words[i].substring(0, eq) : "", value = words[i].substring(eq + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else if (eq > 0) {
                intent.putExtra(key, value);
            }
        }
        launch(intent, top(), -1);
        return true;
    }

    // ---- the system's part: starting activities, finishing them, results ----

    private Task top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Task caller, int requestCode) {
        ComponentName component = intent.getComponent();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // On a phone the prompt is an activity of its own that pauses the asking one until it
            // is answered; here nothing starts, the asking activity stays resumed and
            // answerPermissions later hands it the result directly.
            return; // the system's permission prompt: shown with the screen, answered by allow or deny
        }
        if (component == null) {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            // On a phone startActivity throws ActivityNotFoundException for an intent no app
            // resolves; here the app's call has already returned, so the app never sees that
            // exception and only this line is printed.
            if (resolved == null || resolved.activityInfo == null) {
                out.println("-- the phone has no app for " + intent + " (another app would open)");
                return;
            }
            String phoneApp = resolved.activityInfo.packageName;
            // The camera's or gallery's answer is dispatched at once, with the caller never paused
            // or stopped; on a phone another app's activity is started and the caller gets
            // onActivityResult only as it comes back to the front.
            if (caller != null && (phoneApp.equals(DeviceGallery.CAMERA_APP) || phoneApp.equals(DeviceGallery.GALLERY_APP))) {
                out.println(phoneApp.equals(DeviceGallery.CAMERA_APP) ? "-- the phone's camera app takes a picture" : "-- the phone's gallery hands back its newest picture");
                Intent data = DeviceGallery.answer(intent);
                shadowOf(caller.activity()).internalCallDispatchActivityResult(null, requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                return;
            }
            component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            intent.setComponent(component);
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            out.println("-- " + component.getClassName() + " is not in the build");
            return;
        }
        int flags = intent.getFlags();
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // All activities share the one stack: NEW_TASK on its own, task affinity and the separate
        // task of singleInstance are not modelled, unlike a phone, where these can put an activity
        // in a task of its own.
        int clearTask = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK; // CLEAR_TASK works only with NEW_TASK
        if ((flags & clearTask) == clearTask) {
            for (Task task : new ArrayList<>(stack)) {
                task.activity().finish();
            }
        }
        boolean reuse = (flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        for (int i = stack.size() - 1; reuse && i >= 0; i--) {
            Task task = stack.get(i);
            boolean onTop = i == stack.size() - 1;
            if (task.activity().getClass() == type && !task.activity().isFinishing()
                    && (onTop || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK)) {
                for (int j = stack.size() - 1; j > i; j--) {
                    stack.get(j).activity().finish();
                }
                reap();
                if (!onTop) {
                    task.controller.restart();
                }
                // A CLEAR_TOP match is kept and given the intent through onNewIntent whatever its
                // launch mode; on a phone a standard-mode activity reached by CLEAR_TOP without
                // SINGLE_TOP is finished and created again with the new intent.
                task.controller.newIntent(intent).resume();
                return;
            }
        }
        out.println("-- starts " + type.getSimpleName() + (requestCode >= 0 ? " for a result" : ""));
        Task below = top();
        if (below != null && !below.activity().isFinishing()) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Task task = new Task(controller, intent, caller, requestCode);
        stack.add(task);
        anyActivity = controller.get();
        controller.setup();
        if (below != null && !below.activity().isFinishing() && !translucent(controller.get())) {
            below.controller.stop();
        }
    }

    /** As the system decides it from the activity's theme: a translucent or floating one leaves the one below it only paused (not stopped). */
    private static boolean translucent(Activity activity) {
        android.content.res.TypedArray theme = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean translucent = theme.getBoolean(0, false) || theme.getBoolean(1, false);
        theme.recycle();
        return translucent;
    }

    /** Starts what the app asked for since the last look. */
    private void startRecorded() {
        if (anyActivity == null) {
            return;
        }
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(anyActivity).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            Task caller = top();
            while (caller != null && caller.activity().isFinishing() && next.requestCode >= 0) {
                caller = caller.caller;
            }
            launch(next.intent, caller, next.requestCode);
        }
    }

    private void failed(String what, Throwable t) {
        out.println("!! " + what + " failed: " + t);
        StackTraceElement[] trace = t.getStackTrace();
        for (int i = 0; i < Math.min(12, trace.length); i++) {
            out.println("!!     at " + trace[i]);
        }
    }

    /** The running services by class name, and the id of each one's latest start. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Integer> startIds = new HashMap<>();

    /**
     * Runs the services that the app started or stopped since the last look, as the system does: a declared service
     * is created at its first start, each start (a foreground one too) goes to its onStartCommand, and it is destroyed
     * when the app stops it or it stops itself (stopSelf() or stopSelf(its latest start id)).
     */
    @SuppressWarnings("unchecked")
    private void runServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stop(intent.getComponent().getClassName(), "-- stops ");
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            try {
                app.getPackageManager().getServiceInfo(intent.getComponent(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                out.println("-- the manifest declares no service " + name);
                continue;
            }
            if (!services.containsKey(name)) {
                out.println("-- runs " + name.substring(name.lastIndexOf('.') + 1));
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
                startIds.put(name, 0);
            }
            startIds.put(name, startIds.get(name) + 1);
            services.get(name).withIntent(intent).startCommand(0, startIds.get(name));
        }
        for (String name : new ArrayList<>(services.keySet())) {
            ShadowService shadow = shadowOf(services.get(name).get());
            int id = Math.max(shadow.getStopSelfId(), shadow.getStopSelfResultId());
            if (shadow.isStoppedBySelf() && (id == 0 || id == startIds.get(name))) {
                stop(name, "-- it stops itself: ");
            }
        }
    }

    private void stop(String name, String how) {
        if (services.containsKey(name)) {
            out.println(how + name.substring(name.lastIndexOf('.') + 1));
            services.remove(name).destroy();
        }
    }

    /** Destroys finished activities, hands their results back and resumes the one below (restarted, unless it was under a translucent one). */
    private void reap() {
        boolean changed = false;
        boolean stopped = true;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Task task = stack.get(i);
            if (!task.activity().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) {
                task.controller.pause();
                stopped = !translucent(task.activity());
            }
            task.controller.stop().destroy();
            if (task.caller != null && task.requestCode >= 0 && stack.contains(task.caller)) {
                ShadowActivity finished = shadowOf(task.activity());
                // The result reaches the caller after the finished activity is stopped and
                // destroyed and before the caller's onRestart and onStart; on a phone
                // onActivityResult comes just before onResume, and the finished activity is
                // stopped and destroyed only after that.
                shadowOf(task.caller.activity()).internalCallDispatchActivityResult(null, task.requestCode, finished.getResultCode(), finished.getResultIntent());
            }
            changed |= wasTop;
        }
        Task top = top();
        if (changed && top != null && !top.activity().isFinishing()) {
            if (stopped) {
                top.controller.restart();
            }
            top.controller.resume();
        }
    }

    private void settle(long maxMillis) throws InterruptedException {
        long start = System.currentTimeMillis();
        long quietSince = start;
        String was = "";
        while (System.currentTimeMillis() - start < maxMillis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            startRecorded();
            reap();
            try {
                runServices();
            } catch (Throwable t) {
                failed("a service", t);
            }
            showSurfaces();
            watchPages();
            watchNotifications();
            String now = signature();
            if (!now.equals(was) || busy()) {
                was = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1000) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** As the window shows them, each surface of the screen is created once (a camera preview opens its camera then). */
    private void showSurfaces() {
        List<View> all = new ArrayList<>();
        collect(root(), all);
        for (View view : all) {
            if (view instanceof SurfaceView && surfaces.add(((SurfaceView) view).getHolder())) {
                SurfaceHolder holder = ((SurfaceView) view).getHolder();
                for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                    // Only surfaceCreated is called, once per holder; a phone also calls
                    // surfaceChanged after it with the surface's size, and surfaceDestroyed when
                    // the window goes, so code that starts a camera preview in surfaceChanged
                    // never gets there.
                    callback.surfaceCreated(holder);
                }
            }
        }
    }

    private final Set<SurfaceHolder> surfaces = Collections.newSetFromMap(new IdentityHashMap<SurfaceHolder, Boolean>());

    private boolean busy() {
        try {
            okhttp3.Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
            return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
        } catch (Throwable t) {
            return false;
        }
    }

    private String signature() {
        StringBuilder s = new StringBuilder();
        for (Task task : stack) {
            s.append(System.identityHashCode(task.activity())).append(' ');
        }
        s.append('|').append(System.identityHashCode(dialog())).append('|').append(System.identityHashCode(popup()));
        s.append('|').append(anyActivity == null ? 0 : System.identityHashCode(shadowOf(anyActivity).getLastRequestedPermission()));
        List<String> lines = new ArrayList<>();
        View root = root();
        if (root != null) {
            describe(root, lines);
        }
        return s.append('|').append(lines.size()).toString();
    }

    private void answerPermissions(boolean allow) {
        Task top = top();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top.activity()).getLastRequestedPermission();
        if (request == null) {
            out.println("?? no permission prompt");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            // Allow grants every permission of the request at once and deny refuses them all; a
            // phone asks for each permission group in turn, so each can be answered differently.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        shownRequest = request;
        top.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    // ---- the screen and the finger ----

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The window on top: a popup, a dialog, or the top activity. */
    private View root() {
        PopupWindow popup = popup();
        if (popup != null) {
            return popup.getContentView();
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        Task top = top();
        return top == null ? null : top.activity().getWindow().getDecorView();
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The visible views that show something or take a tap, one line each. */
    private void describe(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        StringBuilder line = new StringBuilder(id == null ? "" : "#" + id + " ");
        if (view instanceof EditText) {
            line.append("[field] \"").append(((EditText) view).getText()).append("\" hint \"")
                    .append(((EditText) view).getHint() == null ? "" : ((EditText) view).getHint()).append('"');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append('"').append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
            if (view instanceof CompoundButton) {
                line.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
            }
        } else if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            line.append('(').append(view.getContentDescription()).append(')');
        } else if (id == null || !(view.isClickable() || view instanceof TextView)) {
            line = null;
        } else {
            line.append('<').append(view.getClass().getSimpleName()).append('>');
        }
        if (line != null) {
            lines.add((view.isClickable() ? "* " : "  ") + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), lines);
            }
        }
    }

    /** The view by id name, text or hint (then text containing it); {@code <what>#<n>}: the n-th such view on the screen. */
    private View find(String what) {
        View root = root();
        List<View> all = new ArrayList<>();
        collect(root, all);
        int nth = 1;
        if (what.matches(".+#\\d+")) {
            nth = Integer.parseInt(what.substring(what.lastIndexOf('#') + 1));
            what = what.substring(0, what.lastIndexOf('#'));
        }
        for (int pass = 0, seen = 0; pass < 3; pass++, seen = 0) {
            for (View view : all) {
                CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
                CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
                if (pass == 0 && what.equals(idName(view))
                        || pass == 1 && (text != null && what.equals(text.toString().trim()) || hint != null && what.equals(hint.toString()))
                        || pass == 2 && text != null && text.toString().contains(what)) {
                    if (++seen == nth) {
                        return view;
                    }
                }
            }
        }
        return null;
    }

    private void collect(View view, List<View> all) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** A tap lands on the view or the nearest ancestor that takes it (a list row goes to its list). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void tap(View view) {
        for (View v = view; v != null; ) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                if (v.isEnabled()) {
                    // performClick runs only the click listener: OnTouchListeners and pressed
                    // states that a finger's touch would go through are skipped.
                    v.performClick();
                } else {
                    out.println("-- it is not enabled: the tap does nothing");
                }
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView list = (AdapterView) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        view.performClick();
    }

    /** A long press lands on the view or the nearest ancestor that takes it (a list row goes to its list's long-click listener). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void hold(View view) {
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            if (v.isLongClickable()) {
                if (v.isEnabled()) {
                    v.performLongClick();
                } else {
                    out.println("-- it is not enabled: the long press does nothing");
                }
                return;
            }
            if (parent instanceof AdapterView && ((AdapterView) parent).getOnItemLongClickListener() != null) {
                AdapterView list = (AdapterView) parent;
                int position = list.getPositionForView(v);
                list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        out.println("-- nothing there takes a long press");
    }

    private void show() throws Exception {
        Task top = top();
        StringBuilder title = new StringBuilder();
        for (Task task : stack) {
            title.append(title.length() == 0 ? "" : " > ").append(task.activity().getClass().getSimpleName());
        }
        out.println("==== screen " + (shot + 1) + ": " + (top == null ? "(the app has no screen)" : title));
        if (top == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        describe(top.activity().getWindow().getDecorView(), lines);
        for (String line : lines) {
            out.println(line);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.println("---- dialog");
            lines.clear();
            describe(dialog.getWindow().getDecorView(), lines);
            for (String line : lines) {
                out.println(line);
            }
        }
        PopupWindow popup = popup();
        if (popup != null && popup.getContentView() != null) {
            out.println("---- popup");
            lines.clear();
            describe(popup.getContentView(), lines);
            for (String line : lines) {
                out.println(line);
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            out.println("---- toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top.activity()).getLastRequestedPermission();
        if (request != null && request != shownRequest) {
            out.println("---- permission prompt (allow | deny): " + String.join(", ", request.requestedPermissions));
        }
        File png = new File(screens, String.format("%02d-%s.png", ++shot, top.activity().getClass().getSimpleName()));
        picture(top.activity().getWindow().getDecorView(), dialog == null ? null : dialog.getWindow().getDecorView(),
                popup == null ? null : popup.getContentView(), png);
        out.println("(picture: " + png.getPath() + ")");
    }

    private void picture(View screen, View dialog, View popup, File png) throws Exception {
        int width = screen.getWidth() > 0 ? screen.getWidth() : app.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getHeight() > 0 ? screen.getHeight() : app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFFFFF);
        screen.draw(canvas);
        for (View window : new View[]{dialog, popup}) {
            if (window != null && window.getWidth() > 0) {
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        try (OutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }
}
