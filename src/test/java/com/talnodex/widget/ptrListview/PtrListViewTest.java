/*
 * Checks the state kept by the pull-to-refresh widgets. The load-more list refuses a load while
 * one is open or once nothing is left. The frame runs a refresh started from code with begin and
 * end callbacks, and the distance of a pull decides its state. Each frame gets a list child and a
 * manual onFinishInflate before use, because no inflater runs here.
 */
package com.talnodex.widget.ptrListview;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PtrListViewTest {

    @Test
    public void nextPageLoadsOnlyWhileMoreIsLeftAndNoLoadRuns() {
        LoadMoreListView list = new LoadMoreListView(RuntimeEnvironment.getApplication());
        final int[] loads = {0};
        list.setOnMoreRefreshListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        // first-page state: more to come; one load at a time, and setHasMore (a page arrived) ends it
        assertTrue(list.startLoadMore());
        // A second start while the first load is still open is refused, and the listener is not
        // called for it.
        assertFalse(list.startLoadMore());
        list.setHasMore(true);
        assertTrue(list.startLoadMore());
        // finishLoadMore and then showNoMore leave the list with nothing more to load, so the next
        // start is refused and only two loads are counted.
        list.finishLoadMore();
        list.showNoMore();
        assertFalse(list.startLoadMore());
        assertEquals(2, loads[0]);
    }

    @Test
    public void autoRefreshStartsARefreshThatCompleteEnds() {
        PtrFrameLayout frame = new PtrFrameLayout(RuntimeEnvironment.getApplication());
        frame.addView(new ListView(RuntimeEnvironment.getApplication()));
        frame.onFinishInflate();
        final List<String> calls = new ArrayList<>();
        frame.setOnRefreshListener(new PtrFrameLayout.RefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                calls.add("begin");
            }

            @Override
            public void onRefreshEnd() {
                calls.add("end");
            }
        });
        frame.autoRefresh();
        assertTrue(frame.isRefreshing());
        // This call comes while a refresh is running, and the expected calls hold a single begin,
        // so it must not start a second one.
        frame.autoRefresh();
        frame.refreshComplete();
        assertFalse(frame.isRefreshing());
        assertEquals("[begin, end]", calls.toString());
    }

    @Test
    public void pullingPastTheThresholdArmsTheRefresh() {
        PtrFrameLayout frame = new PtrFrameLayout(RuntimeEnvironment.getApplication());
        frame.addView(new ListView(RuntimeEnvironment.getApplication()));
        frame.onFinishInflate();
        // 10 is a short pull and 10000 a very long one; the test relies only on the threshold
        // lying between them.
        frame.onPull(10);
        assertEquals(PtrFrameLayout.STATE_PULLING, frame.getState());
        frame.onPull(10000);
        assertEquals(PtrFrameLayout.STATE_RELEASE_TO_REFRESH, frame.getState());
    }
}
