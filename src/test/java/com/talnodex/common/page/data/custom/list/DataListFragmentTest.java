/*
 * Runs the shared list page end to end under Robolectric: a DataListFragment with a
 * DataListAdapter, and a DataListPresenter whose loader pages through the in-memory records list
 * 20 at a time. open() builds the page, loads page 1 and lays the list out. The first test then
 * scrolls to load the next page and fires the swipe refresh listener to reload page 1. Every step
 * that loads is followed by settle(), so results posted to the main looper are applied before the
 * asserts.
 */
package com.talnodex.common.page.data.custom.list;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnodex.common.page.data.DataItem;
import com.talnodex.permission.PermissionRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shared list page wired as its callers do (SelectCommodityFragment), over a caller's loader. */
@RunWith(RobolectricTestRunner.class)
public class DataListFragmentTest {

    /**
     * The backing data the loader pages over; a test fills it before open() and may change it
     * between loads.
     */
    private final List<String> records = new ArrayList<>();

    private DataListFragment fragment;
    private DataListAdapter adapter;
    private DataListPresenter presenter;

    private RecyclerView open() {
        // Grants every permission the app asks for up front, so no permission request interrupts
        // the page being opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before the pending fragment transaction runs, so the fragment's views are inflated
        // under an AppCompat theme.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        fragment = DataListFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        adapter = new DataListAdapter(activity).setDefaultLayoutRes(android.R.layout.simple_list_item_1)
                .setViewHolderFactory((view, typeCode) -> new ItemViewHolder(view) {
                    @Override
                    protected void bind(DataItem item, int position) {
                        ((TextView) itemView).setText(item.getName());
                    }
                });
        fragment.setAdapter(adapter);
        // Starts at page 1 with 20 per page. With 30 records, page 1 covers indexes 0 to 19 and
        // page 2 covers 20 up to min(40, 30) - 1 = 29; with no records the loop never runs and an
        // empty page is returned.
        presenter = new DataListPresenter(1, 20, (page, pageSize, callback) -> {
            List<DataItem> data = new ArrayList<>();
            for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, records.size()); i++) {
                data.add(new DataItem(String.valueOf(i), records.get(i)));
            }
            callback.onSuccess(data);
        });
        // The presenter gets the fragment as its view and the fragment gets the presenter, so each
        // can call the other.
        presenter.attachView(fragment);
        fragment.setPresenter(presenter);
        // Runs the add transaction now, so the fragment's view exists before reload() puts data
        // into it.
        activity.getSupportFragmentManager().executePendingTransactions();
        presenter.reload();
        settle();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(com.talnodex.base.R.id.rv_list);
        // Measures and lays out the list at a fixed 480 by 800 so it creates child rows and can
        // scroll without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void settle() {
        // Twenty rounds of 25 ms, about half a second in all, each followed by running whatever
        // was posted to the main looper.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (DataItem item : adapter.getItems()) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void pagesLoadAsTheUserScrollsAndPullToRefreshReloadsThem() throws Exception {
        for (int i = 0; i < 30; i++) {
            records.add("order " + i);
        }
        RecyclerView list = open();
        assertEquals(20, shown().size());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) {   // IRecyclerView's own rows are frames
                assertEquals("order 0", ((TextView) list.getChildAt(i)).getText().toString());
                break;
            }
        }

        // scrolled to the end (past IRecyclerView's empty footer rows): the next page is appended
        for (int i = 0; i < 10 && list.canScrollVertically(1); i++) {
            // Each scroll moves 400 px down; the loop runs at most ten times and stops early once
            // canScrollVertically(1) is false.
            list.scrollBy(0, 400);
        }
        settle();
        assertEquals(30, shown().size());
        assertEquals("order 29", shown().get(29));

        // the pull gesture ends in the refresh listener: page 1 again, with what changed meanwhile
        records.set(0, "order 0 (paid)");
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection; get()
        // works on fragment.getView() only because the fragment's root view is that layout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.getView())).onRefresh();
        settle();
        // The refresh replaces the list with page 1 again, so the 30 items drop back to 20 and
        // index 0 shows the changed record.
        assertEquals(20, shown().size());
        assertEquals("order 0 (paid)", shown().get(0));
    }

    @Test
    public void noRecordsLeaveTheListEmpty() {
        open();
        // With records empty, the first page is empty, so the adapter holds no rows.
        assertEquals(0, adapter.getItemCount());
    }
}
