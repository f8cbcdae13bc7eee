/*
 * Robolectric tests of the unit setting screen, fed through an intent with the multi-unit flag,
 * the order-unit switch and a list of units, and read back from the result intent after the
 * confirm button. open builds that intent and starts the activity, unit builds a unit from a name,
 * a y/n minimum flag and a rate string, and row finds a unit's row in the rows layout by index. A
 * confirm the screen refuses leaves the activity running, which is how the tests tell refusal
 * apart.
 */
package com.talnodex.commodity.activity;

import com.talnodex.permission.PermissionRequester;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import cn.talnodex.commodity.entity.CommodityUnit;

import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommodityUnitSettingActivityTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLoggedIn(true);
    }

    /**
     * The order-unit switch is always passed as "y"; the units go in as a Serializable ArrayList
     * under "units".
     */
    private CommodityUnitSettingActivity open(String isMultiUnit, CommodityUnit... units) {
        Intent intent = new Intent();
        intent.putExtra("isMultiUnit", isMultiUnit);
        intent.putExtra("orderUnitSwitch", "y");
        ArrayList<CommodityUnit> list = new ArrayList<CommodityUnit>();
        for (CommodityUnit unit : units) {
            list.add(unit);
        }
        intent.putExtra("units", list);
        return Robolectric.buildActivity(CommodityUnitSettingActivity.class, intent).setup().get();
    }

    /**
     * The rate string goes through new BigDecimal, so a non-numeric string throws before any
     * activity is opened.
     */
    private static CommodityUnit unit(String name, String isMin, String rate) {
        CommodityUnit unit = new CommodityUnit();
        unit.setUnitName(name);
        unit.setIsMinUnit(isMin);
        unit.setExchangeRate(new BigDecimal(rate));
        return unit;
    }

    private static View row(Activity activity, int index) {
        return ((LinearLayout) activity.findViewById(R.id.ll_rows)).getChildAt(index);
    }

    @Test
    public void multiUnitReturnsEveryUnitWithItsRateAndTheSwitches() {
        // The second row's rate is changed from 12 to 24 before confirming.
        CommodityUnitSettingActivity activity = open("y", unit("瓶", "y", "1"), unit("箱", "n", "12"));
        ((EditText) row(activity, 1).findViewById(R.id.et_second)).setText("24");
        activity.findViewById(R.id.btn_confirm).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("y", result.getStringExtra("isMultiUnit"));
        assertEquals("y", result.getStringExtra("orderUnitSwitch"));
        ArrayList<CommodityUnit> units = (ArrayList<CommodityUnit>) result.getSerializableExtra("commodity_units");
        assertEquals(2, units.size());
        assertTrue(units.get(0).isMinUnit());
        // compareTo rather than equals, so 24 and 24.00 count as the same rate.
        assertEquals(0, new BigDecimal("24").compareTo(units.get(1).getExchangeRate()));
    }

    @Test
    public void multiUnitWithoutMinimumUnitOrWithBadRateIsNotReturned() {
        // Neither unit is marked minimum, so confirm must not finish the screen.
        CommodityUnitSettingActivity activity = open("y", unit("瓶", "n", "1"), unit("箱", "n", "12"));
        activity.findViewById(R.id.btn_confirm).performClick();
        assertFalse(activity.isFinishing());

        ((RadioButton) row(activity, 0).findViewById(R.id.rb_check)).setChecked(true);
        ((EditText) row(activity, 1).findViewById(R.id.et_second)).setText("0");
        // A minimum unit is now checked, but the second rate is 0, so the confirm is still
        // refused.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void checkingOneMinimumUnitUnchecksTheOthers() {
        CommodityUnitSettingActivity activity = open("y", unit("瓶", "y", "1"), unit("箱", "n", "12"));
        ((RadioButton) row(activity, 1).findViewById(R.id.rb_check)).setChecked(true);
        // The minimum-unit radio buttons act as one group across rows: checking row 1 unchecks row
        // 0.
        assertFalse(((RadioButton) row(activity, 0).findViewById(R.id.rb_check)).isChecked());
    }

    @Test
    public void singleUnitKeepsOnlyTheFirstUnit() {
        // With the flag "n" the multi-unit switch shows off, and only the first of the two units
        // passed comes back.
        CommodityUnitSettingActivity activity = open("n", unit("瓶", "n", "1"), unit("箱", "n", "12"));
        assertFalse(((Switch) activity.findViewById(R.id.sw_first)).isChecked());
        activity.findViewById(R.id.btn_confirm).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("n", result.getStringExtra("isMultiUnit"));
        ArrayList<CommodityUnit> units = (ArrayList<CommodityUnit>) result.getSerializableExtra("commodity_units");
        assertEquals(1, units.size());
        assertEquals("瓶", units.get(0).getUnitName());
    }
}
