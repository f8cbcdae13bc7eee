/*
 * Opens LocationDeviceSettingActivity with the manufacturer set and checks its list. The general
 * location service row comes first, then the maker's rows. The battery whitelist row shows its
 * check result, and a tap on the third row records an intent for the maker's auto-start activity.
 */
package com.talnodex.locationsettings.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * The "keep location alive" settings of the phone's maker, as the personal settings open them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationDeviceSettingActivityTest {

    @Test
    public void listsTheMakersSettingsAndATapOpensTheMakersScreen() {
        // The manufacturer is set before the activity is built, since the rows asserted below
        // belong to that maker.
        ShadowBuild.setManufacturer("Xiaomi");
        LocationDeviceSettingActivity page = Robolectric.buildActivity(LocationDeviceSettingActivity.class).setup().get();
        ListView list = page.findViewById(R.id.lv_settings);
        // populateItems lays out the adapter's rows, so getChildAt returns real row views instead
        // of null.
        shadowOf(list).populateItems();
        // every phone's location service first, then the maker's three
        assertEquals(4, list.getCount());
        assertEquals("定位服务", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("电池省电白名单", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // The whitelist row shows its check result, here that no power-saving whitelist entry is
        // set under Robolectric.
        assertEquals("没有省电白名单", ((TextView) list.getChildAt(1).findViewById(R.id.tv_result)).getText().toString());

        // Position 2 is the maker's second row; the intent it starts is only recorded by the
        // shadow application, so the component can be read back.
        shadowOf(list).performItemClick(2);
        Intent autoStart = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", autoStart.getComponent().getClassName());
    }
}
