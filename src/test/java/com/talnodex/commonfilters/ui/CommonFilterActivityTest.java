/*
 * Runs the filter panel end to end in Robolectric against a signed-in app. In the first test the
 * customer tab opens the panel, text, number-range and contact widgets are filled, and the
 * completed result is fed back to the tab, whose list must narrow and then widen again after
 * reset. The second test launches the panel directly with a brand list and a region filter,
 * follows each into its picker page and returns the picks to the panel before reading its final
 * result map. The helpers find views by shown text, find a widget by title and list a ListView's
 * rows.
 */
package com.talnodex.commonfilters.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.basechoose.ui.AreaChooseActivity;
import com.talnodex.commonfilters.entity.FilterData;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.FilterParams;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.entity.RegionFilter;
import com.talnodex.commonfilters.entity.model.CheckableResult;
import com.talnodex.deprecated._customernew.fragment.CustomerFragment;
import com.talnodex.lib.common_filters.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The filter panel as its launchers open it: each widget that the items ask for, filled in, hands its part of the
 * result back; the pickers it opens (the "more options" list, the area choice) hand their choice back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonFilterActivityTest {
    /**
     * Created before each test and stopped after it, so no signed-in state carries from one test
     * to the next.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given one; isShown
     * skips hidden views that carry the same text, and null means no match anywhere below.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The panel's widget whose title is that text. */
    private static View widget(Activity panel, String title) {
        // Each direct child of the container counts as one widget; the first whose subtree shows
        // the title is returned, and a missing title fails the test at once.
        ViewGroup container = (ViewGroup) panel.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (withText(container.getChildAt(i), title) != null) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no widget " + title);
    }

    /**
     * Joins every row's toString with a trailing bar, so two rows A and B give "A|B|", which the
     * tests compare as a whole.
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            text.append(list.getItemAtPosition(i)).append('|');
        }
        return text.toString();
    }

    @Test
    public void theCustomerTabsPanelNarrowsTheListByTextRangeAndContactWidgets() throws Exception {
        // Customer 502 gets scale 80, inside the 50 to 100 range set below, and customer 501 gets
        // 300, outside it.
        JsonObject baijia = app.server.getStore().findFirst("customers", "code", "502");
        baijia.addProperty("scale", "80");
        app.server.getStore().findFirst("customers", "code", "501").addProperty("scale", "300");
        MainFragmentActivity main = app.signIn("13800000001").get();
        main.findViewById(com.talnodex.mgm.R.id.main_tab_customer).performClick();
        CustomerFragment tab = SignedInApp.await(() -> (CustomerFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainFragmentActivity.TAG_CUSTOMER), 5000);
        assertNotNull(SignedInApp.await(() -> tab.getView(), 5000));
        ListView list = (ListView) tab.getView().findViewById(com.talnodex.mgm.R.id.lv_customers);
        // The four customers must be loaded before filtering so that the narrowing is measured
        // against the full list.
        assertNotNull(SignedInApp.await(() -> "百佳便利店|好又多|华联超市|永辉超市|".equals(rows(list)) ? list : null, 10000));

        tab.getView().findViewById(com.talnodex.mgm.R.id.tv_filter).performClick();
        // The panel is brought up from the intent the tab started when the filter button was
        // tapped.
        CommonFilterActivity panel = SignedInApp.open(CommonFilterActivity.class, SignedInApp.awaitStarted(CommonFilterActivity.class, 10000)).get();
        // the template's text fields and its number range, the contact status chips
        ((EditText) widget(panel, "地址").findViewById(R.id.et_keyword)).setText("上海");
        ((EditText) widget(panel, "门店面积").findViewById(R.id.et_min)).setText("50");
        ((EditText) widget(panel, "门店面积").findViewById(R.id.et_max)).setText("100");
        ((View) withText(widget(panel, "客户联系人："), "无").getParent()).performClick();
        // Completing sets the panel's result; the tab then receives it directly under request code
        // 601, because the test drives both activities.
        panel.findViewById(R.id.complete).performClick();
        tab.onActivityResult(601, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
        // A single row must remain after all three widgets apply; the rows text serves as the
        // failure message.
        assertNotNull(rows(list), SignedInApp.await(() -> "百佳便利店|".equals(rows(list)) ? list : null, 10000));

        // the panel reopens as it was left; reset clears every widget and the list is whole again
        tab.getView().findViewById(com.talnodex.mgm.R.id.tv_filter).performClick();
        CommonFilterActivity again = SignedInApp.open(CommonFilterActivity.class, SignedInApp.awaitStarted(CommonFilterActivity.class, 10000)).get();
        // Reopening must show the range minimum kept from the last completion.
        EditText min = (EditText) widget(again, "门店面积").findViewById(R.id.et_min);
        assertEquals("50", min.getText().toString());
        // Reset empties every widget; completing with nothing set must bring back all four rows.
        again.findViewById(R.id.reset).performClick();
        assertEquals("", min.getText().toString());
        again.findViewById(R.id.complete).performClick();
        tab.onActivityResult(601, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertNotNull(rows(list), SignedInApp.await(() -> "百佳便利店|好又多|华联超市|永辉超市|".equals(rows(list)) ? list : null, 10000));
    }

    @Test
    public void theMoreOptionsListAndTheAreaChoiceHandTheirPicksBackToThePanel() throws Exception {
        // The panel is launched by its own intent here, carrying a FilterParams extra under
        // "entity".
        app.signInAndSync("13800000001");
        FilterData brands = new FilterData();
        // Indexes 0 and 1 are the keys under which each filter's part appears in the result map
        // read at the end.
        brands.setIndex(0);
        brands.setMultiable(true);
        brands.setTitle("商品品牌");
        List<ListFilterData.FilterItem> items = new ArrayList<>();
        // Twelve brands, B1 to B12, so list position 10 is the eleventh brand.
        for (int i = 1; i <= 12; i++) {
            items.add(new ListFilterData.FilterItem("品牌" + i, "B" + i));
        }
        brands.setItems(items);
        RegionFilter region = new RegionFilter(1);
        region.setTitle("地区");
        region.setSelectText("选择地区");
        ArrayList<FilterItem> data = new ArrayList<>();
        data.add(brands);
        data.add(region);
        FilterParams params = new FilterParams();
        params.setData(data);
        params.setType("test");
        CommonFilterActivity panel = SignedInApp.open(CommonFilterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommonFilterActivity.class).putExtra("entity", params)).get();

        // twelve brands are more than the panel lays out: one row opens the list page
        widget(panel, "商品品牌").performClick();
        // The list page must have been started for a result by the brand row's click.
        ShadowActivity.IntentForResult more = started(panel, IntentFilterWrapActivity.class);
        IntentFilterWrapActivity page = SignedInApp.open(IntentFilterWrapActivity.class, more.intent).get();
        ListView options = (ListView) page.findViewById(com.talnodex.mgm.R.id.lv_select);
        assertNotNull(SignedInApp.await(() -> options.getCount() == 12 ? options : null, 5000));
        // Position 10 picks the eleventh brand, the one expected back in the panel and in the
        // result.
        options.performItemClick(null, 10, 10);
        page.findViewById(com.talnodex.mgm.R.id.btn_select_confirm).performClick();
        assertTrue(page.isFinishing());
        // The page's result is delivered to the panel under the same intent the panel started it
        // with.
        shadowOf(panel).receiveResult(more.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertNotNull(withText(widget(panel, "商品品牌"), "品牌11"));

        // the region row opens the area choice; its picks come back to the region widget
        widget(panel, "地区").findViewById(R.id.rl_selector).performClick();
        ShadowActivity.IntentForResult areas = started(panel, AreaChooseActivity.class);
        AreaChooseActivity choose = SignedInApp.open(AreaChooseActivity.class, areas.intent).get();
        ListView areaList = (ListView) choose.findViewById(com.talnodex.mgm.R.id.lv_area);
        // The area list goes one level deeper on each tap: two entries at the top, one below, then
        // two again; the first entry is taken each time, giving the three-part area name checked
        // afterwards.
        assertNotNull(SignedInApp.await(() -> areaList.getCount() == 2 ? areaList : null, 10000));
        areaList.performItemClick(null, 0, 0);
        assertNotNull(SignedInApp.await(() -> areaList.getCount() == 1 ? areaList : null, 10000));
        areaList.performItemClick(null, 0, 0);
        assertNotNull(SignedInApp.await(() -> areaList.getCount() == 2 ? areaList : null, 10000));
        areaList.performItemClick(null, 0, 0);
        choose.findViewById(com.talnodex.mgm.R.id.tv_area_ok).performClick();
        shadowOf(panel).receiveResult(areas.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertNotNull(withText(widget(panel, "地区"), "上海市上海市辖区浦东新区"));

        panel.findViewById(R.id.complete).performClick();
        // The result extra is a serialized map from filter index to that filter's part: a list of
        // checked items for the brands and a CheckableResult for the region.
        Map result = (Map) shadowOf(panel).getResultIntent().getSerializableExtra("result");
        assertEquals("[品牌11]", String.valueOf(names((List) result.get(0))));
        assertEquals("[上海市上海市辖区浦东新区]", String.valueOf(((CheckableResult) result.get(1)).getDatas()));
    }

    /**
     * Drains the activity's started-for-result queue until an intent targets the wanted class;
     * entries before it are consumed, and an empty queue fails the test.
     */
    private static ShadowActivity.IntentForResult started(Activity from, Class<? extends Activity> page) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (page.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(page.getSimpleName() + " not started");
    }

    /**
     * Turns the brand part's raw list into item names so it can be compared as text.
     */
    private static List<String> names(List items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(((ListFilterData.FilterItem) item).name);
        }
        return names;
    }
}
