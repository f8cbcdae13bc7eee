/*
 * Checks a frame layout that shows one layer at a time: the child it already holds becomes the
 * content layer, and its own empty and error layers sit beside it. setUp adds a text view and then
 * calls onFinishInflate by hand, because the layout is built in code and no inflater runs. The
 * tests then switch layers, and add, replace and remove a custom layer by its number.
 */
package com.talnodex.widget.page_status;

import android.view.View;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HLayerFrameLayoutTest {
    private HLayerFrameLayout layout;
    private View content;

    @Before
    public void setUp() {
        layout = new HLayerFrameLayout(RuntimeEnvironment.getApplication());
        content = new TextView(RuntimeEnvironment.getApplication());
        layout.addView(content);
        // Called directly so the layout takes the text view as its content and sets up its own
        // layers, as inflation would.
        layout.onFinishInflate();
    }

    @Test
    public void eachLayerShowsAloneAndContentIsLayerZero() {
        layout.setLayer(HLayerFrameLayout.LAYER_EMPTY);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, layout.getLayerView(HLayerFrameLayout.LAYER_EMPTY).getVisibility());
        assertEquals(View.GONE, layout.getLayerView(HLayerFrameLayout.LAYER_ERROR).getVisibility());
        assertNotNull(layout.findViewById(R.id.tv_empty_text));

        layout.setLayer(HLayerFrameLayout.LAYER_CONTENT);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, layout.getLayerView(HLayerFrameLayout.LAYER_EMPTY).getVisibility());
    }

    @Test
    public void anAddedLayerReplacesTheOldOneAndShowsWhenCurrent() {
        // Layer 100 is made current before it exists, so the test expects the layer added next
        // under that number to show at once.
        layout.setLayer(100);
        View search = layout.addLayer(100, R.layout.view_page_status_error);
        assertEquals(View.VISIBLE, search.getVisibility());
        View replaced = layout.setLayerLayout(100, R.layout.view_page_status_empty);
        // An index of -1 means the first view is no longer a child, so replacing a layer's layout
        // drops the old view.
        assertEquals(-1, layout.indexOfChild(search));
        assertEquals(View.VISIBLE, replaced.getVisibility());
        layout.removeLayer(100);
        assertEquals(-1, layout.indexOfChild(replaced));
    }
}
