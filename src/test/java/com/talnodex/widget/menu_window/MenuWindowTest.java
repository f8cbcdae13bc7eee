/*
 * Checks, under Robolectric, the two menu windows: a single-choice list window tied to a menu
 * button, and a multi-select window with confirm and reset buttons. Each test builds a window on
 * the test application, sets its items and a listener, and shows it. It then drives the window's
 * own views directly and checks what the listener received and the window's state afterwards.
 */
package com.talnodex.widget.menu_window;

import android.view.View;

import com.talnodex.lib.widgets.R;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuClickListener;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.menu_window.menu_select.MenuSelectListener;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuWindowTest {

    @Test
    public void choosingARowSelectsItClosesTheMenuAndTellsTheListener() {
        MenuListWindow window = new MenuListWindow(RuntimeEnvironment.getApplication());
        MenuButton button = new MenuButton(RuntimeEnvironment.getApplication());
        // The button is bound before show so the test can check that showing marks it open and
        // that choosing a row closes it again.
        window.bindMenuButton(button);
        window.setItems(Arrays.asList("今天", "本周", "本月"));
        // A one-element array lets the anonymous listener write the position back, and it starts
        // at -1 so a missed callback fails the position check.
        final int[] clicked = {-1};
        window.setMenuClickListener(new MenuClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                clicked[0] = position;
            }
        });
        window.show();
        assertTrue(button.isOpen());
        // Clicks the third row through the list's own item-click path, with position and id both 2
        // and no row view.
        window.listView.performItemClick(null, 2, 2);
        assertEquals(2, clicked[0]);
        assertEquals(2, window.getSelectedIndex());
        assertFalse(window.isShowing());
        assertFalse(button.isOpen());
    }

    @Test
    public void confirmingAMultiSelectHandsOverTheCheckedRowsInOrder() {
        MenuSelectWindow window = new MenuSelectWindow(RuntimeEnvironment.getApplication());
        window.setItems(Arrays.asList("a", "b", "c", "d"));
        // Index 9 lies past the four items and the set is given out of order, yet the test expects
        // only 1 and 3 to be handed over on confirm.
        window.setSelectedIndexes(new HashSet<>(Arrays.asList(3, 1, 9)));
        final Set<Integer>[] result = new Set[1];
        window.setSelectListener(new MenuSelectListener() {
            @Override
            public void onClick(View view, Set<Integer> selectedIndexes) {
                result[0] = selectedIndexes;
            }
        });
        window.show();
        window.findViewById(R.id.btn_confirm).performClick();
        assertEquals("[1, 3]", result[0].toString());
        assertFalse(window.isShowing());
        // Reset is pressed after the window has closed, and the test expects it to empty the
        // selection even then.
        window.findViewById(R.id.btn_reset).performClick();
        assertTrue(window.getSelectedIndexes().isEmpty());
    }
}
