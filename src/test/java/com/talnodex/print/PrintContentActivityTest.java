/*
 * Checks how the print screen is reached and what it does. The first test signs in, then gets
 * ActivityStarter from its ARouter route and uses the PrintContentActivity starters; each started
 * intent is captured from a bare host activity, and the print screen built from it gives the URL
 * its WebView loaded. The second test uses PrintJobs as the PrintManager shadow, so a tap on the
 * title bar's print button records a job name without a print service. Both tests stop the
 * signed-in app in finally, so a failed assertion still ends it.
 */
package com.talnodex.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.activity.SignedInApp;
import com.talnodex.api.activity.ActivityStarter;
import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The print screen as the activity starter route and the print callers open it: a full address is
 * opened as given, a print parameter goes onto the print page's address.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintContentActivityTest {

    private static String loadedUrl(Intent intent) {
        // setup drives the activity through create, start and resume, so it has loaded its page
        // before web_view's last loaded URL is read.
        PrintContentActivity page = Robolectric.buildActivity(PrintContentActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void theStarterRouteAndThePrintCallersOpenTheirPagesOnThePrintScreen() throws Exception {
        SignedInApp app = new SignedInApp();
        try {
            app.signInAndSync("13800000001");
            // A plain Activity is enough as the host: started intents are only recorded on its
            // shadow, and none is launched.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // a full address is opened as given
            ActivityStarter starter = (ActivityStarter) ARouter.getInstance().build("/activity/starter").navigation();
            starter.openWebPage(host, "https://print.example/order.html?id=7");
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(PrintContentActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("https://print.example/order.html?id=7", loadedUrl(started));

            // a print parameter goes onto the print page's address; a record id gives its record's page
            PrintContentActivity.start(host, AppConfig.buildDeliveryPrintParam("D1", "S2"));
            String delivery = loadedUrl(shadowOf(host).getNextStartedActivity());
            // startsWith rather than equals, so the print address may carry more after sendId.
            assertTrue(delivery, delivery.startsWith(AppConfig.getWebBaseUrl() + "print/content.html?type=delivery&detailId=D1&sendId=S2"));
            PrintContentActivity.startWithId(host, "42");
            // startWithId loads exactly the address that getPrintContentUrl builds from true and
            // the same id.
            assertEquals(AppConfig.getPrintContentUrl(true, "42"), loadedUrl(shadowOf(host).getNextStartedActivity()));
        } finally {
            app.stop();
        }
    }

    /** The phone's print service (the test machine has none): keeps each job's name. */
    @Implements(PrintManager.class)
    public static class PrintJobs {
        /**
         * Static, so the names survive whatever shadow instance records them; the test clears the
         * list right before its click.
         */
        static final List<String> JOBS = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            // Records the job's name; no PrintJob is made, so null is returned.
            JOBS.add(name);
            return null;
        }
    }

    @Test
    @Config(shadows = PrintJobs.class)
    public void theTitleBarsPrintHandsThePageToThePrintService() throws Exception {
        SignedInApp app = new SignedInApp();
        try {
            app.signInAndSync("13800000001");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            PrintContentActivity.startWithId(host, "42");
            PrintContentActivity page = Robolectric.buildActivity(PrintContentActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            TextView print = (TextView) page.findViewById(R.id.right_text);
            assertTrue(print.isShown());
            assertEquals("打印", print.getText().toString());
            PrintJobs.JOBS.clear();
            page.findViewById(R.id.right_container).performClick();
            // One tap gives exactly one job, named "打印 " followed by more text.
            assertEquals(1, PrintJobs.JOBS.size());
            assertTrue(PrintJobs.JOBS.get(0), PrintJobs.JOBS.get(0).startsWith("打印 "));
        } finally {
            app.stop();
        }
    }
}
