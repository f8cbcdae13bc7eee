/*
 * Drives BaseListAdapter through a small String subclass and records each notification it sends to
 * an observer. The tests cover null-safe indexing, the adapter keeping its own copy of the items,
 * and clearing with null. They also cover how a change is reported: a narrow range when a diff
 * callback is supplied and animation is on, and one full change otherwise. Each test gets a fresh
 * adapter and recorder from setUp, so events never carry over between tests.
 */
package com.talnodex.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    static class StringAdapter extends BaseListAdapter<String, RecyclerView.ViewHolder> {
        /**
         * False by default, so createDiffCallback returns null and the tests expect a full
         * refresh; tests that want diffing set it to true.
         */
        boolean withDiff;

        StringAdapter() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected DiffCallback<String> createDiffCallback(List<String> originalData, List<String> destinationData) {
            if (!withDiff) {
                return null;
            }
            return new DiffCallback<String>(originalData, destinationData) {
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Items match by string equality and contents always count as the same, so a
                    // diff from [a, b] to [a, b, c] can only report the new "c" as an insert.
                    return this.originalData.get(oldItemPosition).equals(this.destinationData.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return true;
                }
            };
        }

        @Override
        protected int getLayoutResId(int viewType) {
            return 0;
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, String item, int position) {
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return null;
        }
    }

    /** Records the notifications the adapter sends. */
    static class Recorder extends RecyclerView.AdapterDataObserver {
        /**
         * Each entry is a readable string such as "inserted 2+1", so a test can compare the whole
         * sequence with one assertEquals.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onChanged() {
            events.add("changed");
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            events.add("inserted " + positionStart + "+" + itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            events.add("removed " + positionStart + "+" + itemCount);
        }
    }

    private StringAdapter adapter;
    private Recorder recorder;

    @Before
    public void setUp() {
        adapter = new StringAdapter();
        recorder = new Recorder();
        // Registered before any setItems call, so the first notification is seen too.
        adapter.registerAdapterDataObserver(recorder);
    }

    @Test
    public void getItemGivesNullOutsideTheList() {
        adapter.setItems(Arrays.asList("a", "b"));
        assertEquals("b", adapter.getItem(1));
        // Index 2 is one past the end of a two-item list and -1 is before its start; both are
        // expected to give null rather than throw.
        assertNull(adapter.getItem(2));
        assertNull(adapter.getItem(-1));
    }

    @Test
    public void theAdapterKeepsItsOwnCopyOfTheItems() {
        List<String> source = new ArrayList<>(Arrays.asList("a", "b"));
        adapter.setItems(source);
        // Changing the caller's list after setItems, or the list returned by getItems, must both
        // leave the adapter's contents at [a, b].
        source.add("c");
        adapter.getItems().add("d");
        assertEquals(Arrays.asList("a", "b"), adapter.getItems());
    }

    @Test
    public void refreshItemsWithNullClearsTheList() {
        adapter.setItems(Arrays.asList("a", "b"));
        adapter.refreshItems(null);
        assertTrue(adapter.isEmpty());
        // Two full changes are expected: one from setItems and one from refreshItems(null), since
        // withDiff is false here.
        assertEquals(Arrays.asList("changed", "changed"), recorder.events);
    }

    @Test
    public void withADiffCallbackOnlyTheChangedRangeIsNotified() {
        adapter.withDiff = true;
        adapter.setItems(Arrays.asList("a", "b"));
        // Drops the events of the first load so only the second update is compared.
        recorder.events.clear();

        adapter.setItems(Arrays.asList("a", "b", "c"));
        // Diffing [a, b] against [a, b, c] gives one insert of one item at position 2, with no
        // full change.
        assertEquals(Arrays.asList("inserted 2+1"), recorder.events);
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getItems());
    }

    @Test
    public void withoutAnimationTheWholeListIsRefreshed() {
        adapter.withDiff = true;
        adapter.setItems(Arrays.asList("a", "b"));
        recorder.events.clear();

        // Passing false for animation is expected to skip the diff even though a callback exists,
        // so shrinking [a, b] to [a] gives one full change.
        adapter.setItemsWithDiff(Arrays.asList("a"), false);
        assertEquals(Arrays.asList("changed"), recorder.events);
    }
}
