/*
 * Drives filter rows inside a Robolectric activity. tapSelector lays a wrap's views into a fresh
 * container, clicks its selector row and reads the activity started next, so each test sees the
 * picker's intent extras. The time row is built from two presets and its completed result is read
 * back by index.
 */
package com.talnodex.commonfilters.entity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/**
 * The selector rows of the filter panel: people and department filters open the organization picker
 * with what is already picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectorFilterWrapTest {

    /**
     * The wrap's views must be generated before the click, since the selector row is looked up
     * inside the container; getNextStartedActivity consumes the intent, so each call sees only its
     * own tap.
     */
    private static Intent tapSelector(Activity activity, SelectorFilterWrap<?> wrap) {
        LinearLayout container = new LinearLayout(activity);
        wrap.generateViews(container);
        container.findViewById(R.id.rl_selector).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void peopleAndDepartmentFiltersOpenTheOrganizationPicker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmployeeFilter employees = new EmployeeFilter(3);
        // An employee added beforehand must reach the picker as its selectedCodes extra.
        employees.addSelected("E10001", "张三", true);
        Intent picker = tapSelector(activity, new EmployeeFilterWrap(activity, employees));
        assertEquals("0", picker.getStringExtra("selectType"));
        assertEquals(Collections.singletonList("E10001"), picker.getStringArrayListExtra("selectedCodes"));

        // The position filter opens the same picker, but with selectType "1" where employees give
        // "0".
        Intent departments = tapSelector(activity, new PositionFilterWrap(activity, new PositionFilter(4)));
        assertEquals("1", departments.getStringExtra("selectType"));
    }

    @Test
    public void theTimeRowHandsBackItsCheckedPreset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeChooseFilterPlusData data = TimeChooseFilterPlusData.TimeChooseFilterPlusDataBuilder.create("时间", 5)
                .chooseFilterItems(TimeChooseFilterPlusData.TimeChooseFilterItemType.TODAY,
                        TimeChooseFilterPlusData.TimeChooseFilterItemType.CURRENT_WEEK)
                .defalutSelectedItemType(TimeChooseFilterPlusData.TimeChooseFilterItemType.CURRENT_WEEK).build();
        Map result = new TimeChooseFilterItem(activity, data).complete();
        // CURRENT_WEEK is the second of the two presets and the checked default, so the completed
        // result gives index 1.
        assertEquals(1, TimeChooseFilterItem.getTimeIndex(result, 5));
    }
}
