/*
 * Tests BaseDialogFragment.createFragment: it builds a fragment from its class and attaches the
 * given bundle, returning the same Bundle instance from getArguments, and it yields null rather
 * than throwing when the class has no no-argument constructor.
 */
package com.talnodex.lib.common.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogFragmentTest {

    public static class PlainFragment extends Fragment {
    }

    /**
     * Has only a String constructor, so reflective no-argument instantiation fails.
     */
    public static class NoDefaultConstructorFragment extends Fragment {
        public NoDefaultConstructorFragment(String name) {
        }
    }

    @Test
    public void createFragmentSetsTheArguments() {
        Bundle bundle = new Bundle();
        PlainFragment fragment = BaseDialogFragment.createFragment(PlainFragment.class, bundle);
        assertSame(bundle, fragment.getArguments());
    }

    @Test
    public void createFragmentGivesNullWhenTheClassCannotBeInstantiated() {
        assertNull(BaseDialogFragment.createFragment(NoDefaultConstructorFragment.class, new Bundle()));
    }
}
