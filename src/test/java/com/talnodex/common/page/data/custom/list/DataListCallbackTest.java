/*
 * Checks that DataListCallback forwards the generic view events to its three hooks: data goes to
 * onDataLoaded, an error with its code to onLoadFailed, and empty to onEmpty. The events that have
 * no hook here, loading and toast, are expected to return false.
 */
package com.talnodex.common.page.data.custom.list;

import com.talnodex.common.page.data.DataItem;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataListCallbackTest {

    @Test
    public void everyNameOfAnEventIsAsked() {
        DataListCallback<DataItem> callback = new DataListCallback<DataItem>() {
            @Override
            protected boolean onDataLoaded(List<DataItem> items) {
                return true;
            }

            @Override
            protected boolean onLoadFailed(int code, String message) {
                // Returns true only for code 7, so the two onShowError calls show that the code is
                // passed through unchanged.
                return code == 7;
            }

            @Override
            protected boolean onEmpty() {
                return true;
            }
        };
        assertTrue(callback.onShowData(Collections.<DataItem>emptyList()));
        assertTrue(callback.onShowError(7, "x"));
        assertFalse(callback.onShowError(8, "x"));
        assertTrue(callback.onShowEmpty());
        assertFalse(callback.onShowLoading());
        assertFalse(callback.onShowToast("t"));
    }
}
