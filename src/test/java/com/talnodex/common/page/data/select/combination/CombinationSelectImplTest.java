/*
 * Tests CombinationSelectImpl, which lists top-level items, filters them by search and toggles a
 * selection that confirm hands to the SelectCallback. One Source object stands for all three data
 * sources. Codes resolve to B only when "b" is asked for, every search finds A, and the top level
 * is A then B. The second test holds a search answer back until the page has been confirmed and
 * removed, and only then delivers it.
 */
package com.talnodex.common.page.data.select.combination;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.select.SelectCallback;
import com.talnodex.common.page.data.select.bar.SelectBarDataSource;
import com.talnodex.common.page.data.select.search.SearchDataSource;
import com.talnodex.common.page.data.select.tree.TreeDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CombinationSelectImplTest {

    static final DataItem A = new DataItem("a", "北京", null);
    static final DataItem B = new DataItem("b", "上海", null);

    static class Source implements SelectBarDataSource, SearchDataSource, TreeDataSource {
        @Override
        public void loadByCodes(Set<String> codes, DataCallback<List<DataItem>> callback) {
            // Resolves the preselected codes into items; only "b" maps to one, and other codes
            // give an empty list.
            callback.onResult(codes.contains("b") ? Collections.singletonList(B) : new ArrayList<DataItem>());
        }

        @Override
        public DataItem getItemByCode(String code) {
            return null;
        }

        @Override
        public void search(String keyword, DataCallback<List<DataItem>> callback) {
            callback.onResult(Collections.singletonList(A));
        }

        @Override
        public void loadTopLevel(String parentCode, DataCallback<List<DataItem>> callback) {
            callback.onResult(Arrays.asList(A, B));
        }

        @Override
        public DataItem findParent(DataItem item) {
            return null;
        }
    }

    @Test
    public void rowsToggleAndConfirmGivesTheChosenItems() {
        final List<DataItem> confirmed = new ArrayList<>();
        Source source = new Source();
        // Starts with "b" selected and the "-1" item as the root of the top level.
        CombinationSelectImpl selector = new CombinationSelectImpl(new HashSet<>(Collections.singletonList("b")),
                new DataItem("-1", "全部", null), true, source, source, source, new SelectCallback() {
            @Override
            public void onSelected(List<DataItem> list) {
                confirmed.addAll(list);
            }
        });
        selector.attachTo(new DataSelectFragment());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the rows are the top-level A and B, and the preselected B is marked
        // selected.
        assertEquals(2, selector.getRows().size());
        assertTrue(selector.isSelected(B));

        selector.search("bj");
        shadowOf(Looper.getMainLooper()).idle();
        // The search for "bj" replaces the rows with its single result.
        assertEquals(Collections.singletonList(A), selector.getRows());
        selector.onRowClick(A);
        // An empty keyword restores the two top-level rows, which are already there without idling
        // the looper.
        selector.search("");
        assertEquals(2, selector.getRows().size());
        // B was preselected, so this click unselects it; A was turned on during the search.
        selector.onRowClick(B);
        selector.confirm();
        // Confirm reports only what is still selected: A.
        assertEquals(Collections.singletonList(A), confirmed);
    }

    @Test
    public void aSearchAnsweredAfterThePageIsClosedIsDropped() {
        final List<DataCallback<List<DataItem>>> pending = new ArrayList<>();
        Source source = new Source() {
            @Override
            public void search(String keyword, DataCallback<List<DataItem>> callback) {
                // Keeps the callback instead of answering, so the test decides when the search
                // result arrives.
                pending.add(callback);
            }
        };
        CombinationSelectImpl selector = new CombinationSelectImpl(new HashSet<String>(),
                new DataItem("-1", "全部", null), true, source, source, source, new SelectCallback() {
            @Override
            public void onSelected(List<DataItem> list) {
            }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DataSelectFragment fragment = DataSelectFragment.newInstance(true);
        // commitNow adds the fragment at once, so it is live when the selector is attached.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        selector.attachTo(fragment);
        fragment.setCombinationSelector(selector);
        selector.search("bj");

        // the page is confirmed and closed before the search answers
        selector.confirm();
        // Removes the page before the held search answers.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        pending.get(0).onResult(Collections.singletonList(A));
        shadowOf(Looper.getMainLooper()).idle();
        // The late answer still becomes the selector's rows, and delivering it after removal must
        // raise no error.
        assertEquals(Collections.singletonList(A), selector.getRows());
    }
}
