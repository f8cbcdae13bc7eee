/*
 * Checks that SimpleMultiTypeAdapter lays several ItemAdapter parts end to end and routes each
 * global position to the part that owns it. A view type packs the part's type id in its high 16
 * bits and the part's own type, as a signed short, in its low 16 bits. Creating and binding a
 * holder with that type must reach the right part, with the position local to that part.
 */
package com.talnodex.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {

    static class Part extends ItemAdapter<RecyclerView.ViewHolder> {
        final int count;
        final int type;
        /**
         * Local positions this part was asked to bind, in call order.
         */
        final List<Integer> bound = new ArrayList<>();

        Part(int count, int type) {
            this.count = count;
            this.type = type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add(position);
        }

        @Override
        public int getItemViewType(int position) {
            return type;
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * A second class with the same behaviour as Part, so the two parts in the test are of
     * different classes.
     */
    static class OtherPart extends Part {
        OtherPart(int count, int type) {
            super(count, type);
        }
    }

    @Test
    public void partsFollowEachOtherWithTheirOwnTypes() {
        SimpleMultiTypeAdapter adapter = new SimpleMultiTypeAdapter(RuntimeEnvironment.getApplication());
        Part first = new Part(2, 5);
        OtherPart second = new OtherPart(3, -2);
        adapter.setItems(Arrays.<ItemAdapter<?>>asList(first, second));

        // Two items from the first part plus three from the second give 5.
        assertEquals(5, adapter.getItemCount());
        assertEquals(1, second.viewTypeFor(3));
        assertEquals(4, second.spanSizeFor(2));

        int type = adapter.getItemViewType(3);
        // -2 is negative, so it only survives the round trip if the low 16 bits are read back as
        // signed.
        assertEquals(-2, ItemAdapter.toSignedShort(type));
        // The unsigned shift drops the low 16 bits and brings the type id down without sign
        // extension.
        assertEquals((int) second.getTypeId(), type >>> 16);

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(
                new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), type);
        adapter.onBindViewHolder(holder, 3);
        // Global position 3 lies past the first part's 2 items, so the second part binds local
        // position 1 (3 - 2) and the first part binds nothing.
        assertEquals(Arrays.asList(1), second.bound);
        assertEquals(0, first.bound.size());
    }
}
