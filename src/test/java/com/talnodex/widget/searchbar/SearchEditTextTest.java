/*
 * Checks the search field's listener calls. Typing reports an unforced search, the keyboard's
 * search action reports a forced one, and emptying the field reports a clear.
 */
package com.talnodex.widget.searchbar;

import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchEditTextTest {

    @Test
    public void typingSearchesQuietlyTheSearchKeyForcesAndEmptyingClears() {
        SearchEditText editText = new SearchEditText(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        editText.setOnSearchListener((force, fromHistory, keyword) -> calls.add(force + ":" + keyword));
        editText.setOnClearListener(() -> calls.add("clear"));
        editText.setText(" 华东 ");
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        editText.setText("");
        // The expected keyword has no spaces around it, so the typed text is trimmed before it is
        // passed on, and emptying the field gives a clear and no search.
        assertEquals("[false:华东, true:华东, clear]", calls.toString());
    }
}
