/*
 * Drives the area and address pickers through their list views, tapping items by position. Each
 * level loads asynchronously, so awaitLevel waits until the list shows the expected first area
 * before the next tap. The cases cover the region filter round trip through onActivityResult and
 * complete(), and a tap made while a level loads. They also cover AddressChooseActivity results
 * read from CacheManager under RESULT_KEY, with addresses passed in through start. The notice
 * screen's sales area picker is reached after sign-in and sync, and ProCityAreaCasCadeActivity's
 * result extras are checked.
 */
package com.talnodex.basechoose.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.SignedInApp;
import com.talnodex.basechoose.entity.Area;
import com.talnodex.commonfilters.entity.RegionFilter;
import com.talnodex.commonfilters.entity.RegionFilterWrap;
import com.talnodex.commonfilters.entity.model.CheckableResult;
import com.talnodex.customer.page.address_choose.Address;
import com.talnodex.customer.page.address_choose.AddressChooseActivity;
import com.talnodex.data.CacheManager;
import com.talnodex.data.UserSession;
import com.talnodex.deprecated._customernew.activity.ProCityAreaCasCadeActivity;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.notice.SendNoticeExtraActivity;
import com.talnodex.userdefined.notice.entity.CommitInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The area pickers walk the stand-in's area tree: a tapped area opens its children, back goes up a level;
 * the region filter gets the checked leaves' full names, the address picker returns the checked addresses,
 * the province-city-district picker the names down to the leaf.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaChooseActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // Marks the session logged in for the tests that open pickers without signing in.
        UserSession.getInstance().setLoggedIn(true);
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Returns the list once its first item is an Area named firstName, waiting up to 10 seconds.
     * Matching by name tells a new level from the previous one still on screen.
     */
    private static ListView awaitLevel(Activity page, int listId, String firstName) throws Exception {
        ListView list = (ListView) page.findViewById(listId);
        return SignedInApp.await(() -> list.getCount() > 0
                && firstName.equals(((Area) list.getItemAtPosition(0)).getName()) ? list : null, 10000);
    }

    @Test
    public void regionFilterGetsTheCheckedLeafByItsFullNameAndBackGoesUp() throws Exception {
        Activity panel = Robolectric.buildActivity(Activity.class).setup().get();
        // The filter is built with 5, the key under which complete() later returns its result.
        RegionFilterWrap filter = new RegionFilterWrap(panel, new RegionFilter(5));
        LinearLayout container = new LinearLayout(panel);
        filter.generateViews(container);
        container.findViewById(R.id.rl_selector).performClick();
        // The picker is built from the intent the filter started, so it receives the filter's
        // extras.
        AreaChooseActivity page = Robolectric.buildActivity(AreaChooseActivity.class,
                shadowOf(panel).getNextStartedActivity()).setup().get();
        ListView list = awaitLevel(page, R.id.lv_area, "上海市");
        list.performItemClick(null, 0, 0);
        list = awaitLevel(page, R.id.lv_area, "上海市辖区");
        list.performItemClick(null, 0, 0);
        list = awaitLevel(page, R.id.lv_area, "浦东新区");
        // The path joins the ancestors' names without a separator: 上海市 then 上海市辖区.
        assertEquals("上海市上海市辖区", ((TextView) page.findViewById(R.id.tv_area_path)).getText().toString());
        // At the leaf level a tap checks the area instead of opening a deeper level, as the final
        // result shows.
        list.performItemClick(null, 0, 0);

        // Back returns to the parent level, and the check made below it is kept for the OK tap.
        page.onBackPressed();
        assertNotNull(awaitLevel(page, R.id.lv_area, "上海市辖区"));
        page.findViewById(R.id.tv_area_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Feeds the picker's result intent to the filter, whose result is the checked leaf's names
        // joined from the top down.
        filter.onActivityResult(shadowOf(page).getResultIntent());
        CheckableResult result = (CheckableResult) filter.complete().get(5);
        assertEquals(Collections.singletonList("上海市上海市辖区浦东新区"), result.getDatas());
    }

    @Test
    public void aTapWhileTheNextLevelLoadsDoesNotOpenASibling() throws Exception {
        AreaChooseActivity page = Robolectric.buildActivity(AreaChooseActivity.class).setup().get();
        ListView list = awaitLevel(page, R.id.lv_area, "上海市");
        list.performItemClick(null, 0, 0);
        // the top level is still on screen
        list.performItemClick(null, 1, 1);
        assertNotNull(awaitLevel(page, R.id.lv_area, "上海市辖区"));
        assertEquals("上海市", ((TextView) page.findViewById(R.id.tv_area_path)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addressPickerReturnsTheCheckedLevelWithItsParents() throws Exception {
        AddressChooseActivity page = Robolectric.buildActivity(AddressChooseActivity.class).setup().get();
        ListView list = awaitLevel(page, R.id.lv_address, "上海市");
        // Position 1 of the top level opens 杭州市's province. Then 杭州市 opens its districts, and
        // tapping 西湖区 checks it, so the result is the single address 330106.
        list.performItemClick(null, 1, 1);
        list = awaitLevel(page, R.id.lv_address, "杭州市");
        list.performItemClick(null, 0, 0);
        list = awaitLevel(page, R.id.lv_address, "西湖区");
        list.performItemClick(null, 0, 0);
        page.findViewById(R.id.tv_address_ok).performClick();

        List<Address> result = (List<Address>) CacheManager.getInstance().get(AddressChooseActivity.RESULT_KEY);
        assertEquals(1, result.size());
        assertEquals("330106", result.get(0).getCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addressesPassedInKeepTheirNamesAndGiveWayToAnAncestorPickedLater() throws Exception {
        Activity panel = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.ArrayList<Address> picked = new java.util.ArrayList<>();
        // Passed-in addresses carry a code, a name and their parent codes, top level first.
        picked.add(new Address("310104", "徐汇区", java.util.Arrays.asList("310000", "310100")));
        picked.add(new Address("330106", "西湖区", java.util.Arrays.asList("330000", "330100")));
        AddressChooseActivity.start(panel, 1, null, picked);
        AddressChooseActivity page = Robolectric.buildActivity(AddressChooseActivity.class,
                shadowOf(panel).getNextStartedActivity()).setup().get();
        ListView list = awaitLevel(page, R.id.lv_address, "上海市");
        // Checks the first top-level area, 上海市, through its checkbox in the adapter's view. The
        // passed-in 徐汇区 below it gives way, 西湖区 keeps its name, and the new pick comes last.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cb_address).performClick();
        page.findViewById(R.id.tv_address_ok).performClick();

        List<Address> result = (List<Address>) CacheManager.getInstance().get(AddressChooseActivity.RESULT_KEY);
        assertEquals("西湖区,上海市", result.stream().map(Address::getName).collect(java.util.stream.Collectors.joining(",")));
    }

    @Test
    public void theNoticesSalesAreaPickerListsTheTopAreas() throws Exception {
        // Signs in and syncs, then opens the notice screen with an empty CommitInfo.
        app.signInAndSync("13800000001");
        SendNoticeExtraActivity notice = SignedInApp.open(SendNoticeExtraActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SendNoticeExtraActivity.class).putExtra("mNoticeCommitInfo", new CommitInfo())).get();
        notice.findViewById(R.id.customer).performClick();
        notice.findViewById(R.id.customer_sales_area).performClick();
        // awaitStarted waits up to 5 seconds for the picker's intent, and open builds the screen
        // from it.
        AddressChooseActivity page = SignedInApp.open(AddressChooseActivity.class,
                SignedInApp.awaitStarted(AddressChooseActivity.class, 5000)).get();
        // Exactly two top-level areas are expected.
        assertEquals(2, awaitLevel(page, R.id.lv_address, "上海市").getCount());
    }

    @Test
    public void provinceCityDistrictPickerEndsAtTheLeafWithTheNames() throws Exception {
        ProCityAreaCasCadeActivity page = Robolectric.buildActivity(ProCityAreaCasCadeActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.lv_area);
        // The tap position for each level, paired with the first name that level must show. Here
        // the items are plain strings compared with equals.
        int[] taps = {1, 0, 0};
        String[] levels = {"上海市", "杭州市", "西湖区"};
        for (int i = 0; i < taps.length; i++) {
            String first = levels[i];
            // first is copied from levels[i] because a lambda may only capture an effectively
            // final local.
            assertNotNull(SignedInApp.await(() -> list.getCount() > 0 && first.equals(list.getItemAtPosition(0)) ? list : null, 10000));
            list.performItemClick(null, taps[i], taps[i]);
        }

        // The third tap ends at a district, so the page has set a result naming the province, city
        // and district.
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("浙江省", result.getStringExtra(ProCityAreaCasCadeActivity.EXTRA_PROVINCE));
        assertEquals("杭州市", result.getStringExtra(ProCityAreaCasCadeActivity.EXTRA_CITY));
        assertEquals("西湖区", result.getStringExtra(ProCityAreaCasCadeActivity.EXTRA_DISTRICT));
    }
}
