/*
 * Checks how the section adapter maps rows to the sections its callback creates. findSectionFor
 * returns the last section starting at or before a row, while getSection needs the exact start
 * position.
 */
package com.talnodex.widget.recyclerView.decoration.section;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {

    @Test
    public void aRowBelongsToTheLastSectionStartingAtOrBeforeIt() {
        // The callback adds sections starting at rows 2 and 5. The first keeps its text as an
        // extra and the second as data, and the test reads them back through getExtra, get and
        // getData.
        SectionAdapter adapter = new SectionAdapter(RuntimeEnvironment.getApplication(), new View(RuntimeEnvironment.getApplication()),
                new SectionAdapter.SectionAdapterCallback() {
                    @Override
                    public void onCreateSections(List<SectionItem> sections) {
                        SectionItem first = new SectionItem(2);
                        first.putExtra("text", "周一");
                        sections.add(first);
                        SectionItem second = new SectionItem(5);
                        second.putData("text", "周二");
                        sections.add(second);
                    }
                });
        // Row 1 comes before the first section starts, so no section owns it. Row 4 falls in the
        // one from row 2, and row 9 in the one from row 5.
        assertNull(adapter.findSectionFor(1));
        assertEquals("周一", adapter.findSectionFor(4).getExtra("text"));
        assertEquals("周二", adapter.findSectionFor(9).get("text"));
        assertEquals("周二", adapter.getSection(5).getData("text"));
        // Row 4 lies inside a section but is not a start, so the exact lookup finds nothing.
        assertNull(adapter.getSection(4));
    }
}
