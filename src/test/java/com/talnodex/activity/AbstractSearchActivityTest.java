/*
 * Tests AbstractSearchActivity through FruitSearch, a subclass that searches a fixed list of three
 * words by substring and counts resets. Typing into search_input runs search at once, and a null
 * result shows search_empty. The list's adapter changes between the history and the subclass
 * adapter, which the assertSame checks catch.
 */
package com.talnodex.activity;

import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RuntimeEnvironment;
import com.talnodex.permission.PermissionRequester;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;

import com.talnodex.mgm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The search page: typing searches, no match shows the empty tip, clearing the box resets and
 * shows the history, and a history row searches again.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractSearchActivityTest {

    public static class FruitSearch extends AbstractSearchActivity {
        final List<String> fruits = Arrays.asList("apple", "banana", "cherry");
        final List<String> matched = new ArrayList<>();
        final List<String> searched = new ArrayList<>();
        int resets;
        /**
         * Kept so the tests can compare it with the adapter the list actually shows.
         */
        ArrayAdapter<String> adapter;

        @Override
        protected boolean isLoginRequired() {
            return false;
        }

        @Override
        protected void onSearchReset() {
            // Counted so clearing can be checked to reset exactly once.
            resets++;
        }

        @Override
        protected List<String> getSearchHistory() {
            return Collections.singletonList("ban");
        }

        @Override
        protected HashMap<String, List<Map<String, String>>> search(String key) {
            // Refills matched in place, since the ArrayAdapter wraps that very list, and returns
            // null for no match. an matches only banana; kiwi matches nothing.
            searched.add(key);
            matched.clear();
            for (String fruit : fruits) {
                if (fruit.contains(key)) {
                    matched.add(fruit);
                }
            }
            return matched.isEmpty() ? null : new HashMap<String, List<Map<String, String>>>();
        }

        @Override
        protected void onSearchResult(HashMap<String, List<Map<String, String>>> result) {
            // The result map is empty and unused; only the shared list matters.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected BaseAdapter createAdapter() {
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, matched);
            return adapter;
        }

        @Override
        protected int getIconResId() {
            return 0;
        }

        @Override
        protected String getTitleText() {
            return "fruit";
        }
    }

    private FruitSearch open() {
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(FruitSearch.class).setup().get();
    }
    @Before
    public void grantTheSplashPermissions() {
        // Grants every permission PermissionRequester lists, before each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
    }


    @Test
    public void typingShowsMatchesAndNoMatchShowsTheEmptyTip() {
        FruitSearch page = open();
        EditText input = (EditText) page.findViewById(R.id.search_input);
        ListView list = (ListView) page.findViewById(R.id.search_list);
        View empty = page.findViewById(R.id.search_empty);

        // setText alone runs the search, and the count is read straight after.
        input.setText("an");
        assertSame(page.adapter, list.getAdapter());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());

        input.setText("kiwi");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void clearingShowsHistoryAndAHistoryRowSearchesAgain() {
        FruitSearch page = open();
        EditText input = (EditText) page.findViewById(R.id.search_input);
        ListView list = (ListView) page.findViewById(R.id.search_list);

        input.setText("ch");
        // Clearing the box calls onSearchReset once and puts the history under the list, its first
        // row the single entry ban.
        input.setText("");
        assertEquals(1, page.resets);
        assertEquals("ban", list.getAdapter().getItem(0));

        // Clicking history row 0, with no view, puts ban in the box and searches it. The list then
        // goes back to the subclass adapter, showing banana.
        list.performItemClick(null, 0, 0);
        assertEquals("ban", input.getText().toString());
        assertTrue(page.searched.contains("ban"));
        assertSame(page.adapter, list.getAdapter());
        assertEquals("banana", page.adapter.getItem(0));
    }
}
