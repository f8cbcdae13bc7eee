/*
 * Drives DataListPresenter with a scripted loader and a view that records what it is told. A
 * PagedLoader serves pages whose sizes are fixed up front and notes each page number requested.
 * With a page size of 2, a page of 2 keeps load more enabled and a shorter page turns it off. Each
 * action goes through await, which waits for the loader to answer and then runs the main looper,
 * so view calls posted there land before the asserts.
 */
package com.talnodex.common.page.data.custom.list;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataListPresenterTest {

    /** Pages of the given sizes; page numbers are recorded. */
    static class PagedLoader implements DataLoader {
        /**
         * Size of each page, indexed by page number minus one; a test must not request more pages
         * than this array holds.
         */
        final int[] sizes;
        final List<Integer> requested = new ArrayList<>();
        /**
         * Replaced with a new latch before each action; volatile so a loader running on another
         * thread sees the new one.
         */
        volatile CountDownLatch done;
        /**
         * When set, every later request fails with code -1 and message "offline" instead of
         * returning data.
         */
        boolean fail;

        PagedLoader(int... sizes) {
            this.sizes = sizes;
        }

        @Override
        public void loadPage(int page, int pageSize, DataCallback<List<DataItem>> callback) {
            requested.add(page);
            if (fail) {
                callback.onFailure(-1, "offline");
            } else {
                List<DataItem> data = new ArrayList<>();
                for (int i = 0; i < sizes[page - 1]; i++) {
                    data.add(new DataItem("p" + page + "-" + i, "item"));
                }
                callback.onSuccess(data);
            }
            // Counted down after either outcome, so await also returns on failure.
            done.countDown();
        }
    }

    static class RecordingView implements DataListContract.View2 {
        /**
         * Stored as a copy, so later changes to the presenter's list do not alter what a test saw.
         */
        List<DataItem> shown;
        /**
         * A Boolean that stays null until the presenter first calls setLoadMoreEnabled.
         */
        Boolean loadMoreEnabled;
        String toast;
        boolean empty;

        @Override public void setPresenter(@NonNull DataListContract.Presenter presenter) { }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void setRefreshing(boolean refreshing) { }
        @Override public void setLoadMoreEnabled(boolean enabled) { loadMoreEnabled = enabled; }
        @Override public void stopRefresh() { }
        @Override public void stopLoadMore() { }
        @Override public void showData(List<DataItem> data) { shown = new ArrayList<>(data); }
        @Override public void showEmpty() { empty = true; }
        @Override public void showError(int errorCode, String errorMessage) { }
        @Override public void showToast(String message) { toast = message; }
    }

    private static void await(PagedLoader loader, Runnable action) throws InterruptedException {
        // The latch must exist before the action runs, since the loader counts it down during the
        // call.
        loader.done = new CountDownLatch(1);
        action.run();
        assertTrue(loader.done.await(5, TimeUnit.SECONDS));
        // A short pause so results handed off after countDown can be posted before the looper is
        // run.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fullPageEnablesLoadMoreAndNextPageAppends() throws Exception {
        final PagedLoader loader = new PagedLoader(2, 1);
        final DataListPresenter presenter = new DataListPresenter(1, 2, loader);
        RecordingView view = new RecordingView();
        presenter.attachView(view);

        await(loader, presenter::reload);
        assertEquals(2, view.shown.size());
        // Page 1 returned 2 items, equal to the page size of 2, so another page may exist.
        assertTrue(view.loadMoreEnabled);

        await(loader, presenter::loadMore);
        // Page 2 returned 1 item, appended to the first 2 for 3 in all; because it is short of 2,
        // load more is turned off.
        assertEquals(3, view.shown.size());
        assertEquals("p2-0", view.shown.get(2).getCode());
        assertFalse(view.loadMoreEnabled);
        assertEquals(2, (int) loader.requested.get(1));
    }

    @Test
    public void refreshRestartsAtFirstPageAndFailedLoadMoreKeepsItems() throws Exception {
        final PagedLoader loader = new PagedLoader(2, 2);
        final DataListPresenter presenter = new DataListPresenter(1, 2, loader);
        RecordingView view = new RecordingView();
        presenter.attachView(view);

        await(loader, presenter::reload);
        await(loader, presenter::loadMore);
        assertEquals(4, view.shown.size());

        await(loader, presenter::refresh);
        assertEquals(2, view.shown.size());
        // The third request, at index 2, is page 1 again: refresh starts over instead of going on
        // to page 3.
        assertEquals(1, (int) loader.requested.get(2));

        loader.fail = true;
        await(loader, presenter::loadMore);
        assertEquals("offline", view.toast);
        assertEquals(2, view.shown.size());
        // After the refresh the next page is 2 again; its failure shows a toast and leaves the 2
        // items on screen.
        assertEquals(2, (int) loader.requested.get(3));
    }

    @Test
    public void emptyFirstPageShowsEmpty() throws Exception {
        final PagedLoader loader = new PagedLoader(0);
        final DataListPresenter presenter = new DataListPresenter(1, 2, loader);
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        await(loader, presenter::reload);
        // A first page of 0 items is reported as empty, and load more is turned off.
        assertTrue(view.empty);
        assertFalse(view.loadMoreEnabled);
    }
}
