/*
 * Robolectric tests of the location-state and low-battery cards. setUp saves a login for uid u1,
 * marks the session logged in, enables two modules and starts the app's services. It then
 * registers a counting subscriber on the default EventBus; tearDown unregisters it and resets the
 * DaoManager. Tests toggle providers through the shadow LocationManager or send battery
 * broadcasts. Because cards can be stored after the broadcast returns, the tests poll the card
 * table by type with short sleeps instead of reading it once.
 */
package com.talnodex.broadcast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.CardDao;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.lib.authority.data.entity.Module;
import com.talnodex.service.startup.ServiceStarter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location-state cards of a tracked user: the system's PROVIDERS_CHANGED broadcast reaches the
 * manifest's LocationChangedReceiver (every change is posted to subscribers; GPS
 * off stores a "location failed" card, type 10003), and the low-battery broadcast reaches the
 * BatteryChangeReceiver that BaseApplication registers (one warning card, type 10004, per five
 * minutes).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationStateCardsTest {
    /**
     * A minimal login result handed to saveLoginResultData. Its uid matches the last-login uid
     * that setUp sets just before.
     */
    static class Login {
        String uid = "u1";
        String entCode = "E1";
    }

    /**
     * Public, with a public onEvent method, so the EventBus can find the method by name and
     * deliver each posted StringEvent; events counts the deliveries.
     */
    public static class Subscriber {
        int events;

        public void onEvent(StringEvent event) {
            events++;
        }
    }

    private Application app;
    private final Subscriber subscriber = new Subscriber();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserSession.getInstance().setLastLoginUid("u1");
        UserInfo.saveLoginResultData(new Login());
        UserSession.getInstance().setLoggedIn(true);
        // The location cards are tested with both of these modules enabled for the user.
        AuthorityManager.getInstance().saveModules(Arrays.asList(module("M_REPORT"), module("M_EMPLOYEE_LOCATION")));
        ServiceStarter.startAllServices(app);
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
        DaoManager.reset();
    }

    /**
     * Builds an enabled module (enable flag 1) whose name repeats its code.
     */
    public static Module module(String code) {
        Module module = new Module();
        module.setModuleCode(code);
        module.setModuleName(code);
        module.setModuleEnable(1);
        return module;
    }

    /**
     * Runs up to 50 rounds, each of which idles the main looper, sleeps 40 ms and queries the
     * cards of the given type, so it waits about two seconds at most. It returns the first
     * non-empty list, or the last empty list if no card appears.
     */
    static List<CardRecord> cards(int type) throws InterruptedException {
        List<CardRecord> list = null;
        for (int i = 0; i < 50 && (list == null || list.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
            list = DaoManager.getInstance().getCardDao().queryBuilder().where(CardDao.Properties.Type.eq(type)).list();
        }
        return list;
    }

    /**
     * Flips one provider and idles the main looper so the providers-changed broadcast reaches the
     * receiver before this method returns.
     */
    private void provider(String name, boolean enabled) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(name, enabled);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyProviderChangeIsPostedToSubscribers() {
        // The same provider is switched on and then off; each change posts one event, so two are
        // expected.
        provider(LocationManager.NETWORK_PROVIDER, true);
        provider(LocationManager.NETWORK_PROVIDER, false);
        assertEquals(2, subscriber.events);
    }

    @Test
    public void gpsOffStoresALocationFailedCard() throws Exception {
        // At most one card a second in the whole process; the other tests' cards may still be landing.
        Thread.sleep(1000);
        CardDao dao = DaoManager.getInstance().getCardDao();
        // A baseline count is taken so the test checks for exactly one new card rather than an
        // absolute number, since cards from earlier tests can still be in the table.
        long before = dao.queryBuilder().where(CardDao.Properties.Type.eq(10003)).count();
        provider(LocationManager.GPS_PROVIDER, true);
        // network location stays on: only GPS goes off
        provider(LocationManager.NETWORK_PROVIDER, true);
        provider(LocationManager.GPS_PROVIDER, false);
        List<CardRecord> list = null;
        // Polls until the list grows past the baseline, for at most 50 rounds of 40 ms.
        for (int i = 0; i < 50 && (list == null || list.size() == before); i++) {
            Thread.sleep(40);
            list = dao.queryBuilder().where(CardDao.Properties.Type.eq(10003)).list();
        }
        assertEquals(before + 1, list.size());
        // The last row returned must carry the card type in its content.
        assertTrue(list.get(list.size() - 1).getContent().contains("10003"));
    }

    @Test
    public void lowBatteryStoresOneWarningCardPerFiveMinutes() throws Exception {
        // Both broadcasts fall inside one five-minute window, so only the first one may store a
        // warning card.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        assertEquals(1, cards(10004).size());
    }
}
