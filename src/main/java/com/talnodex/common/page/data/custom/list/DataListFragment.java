/*
 * Shows a paged list inside a RefreshLoadMoreLayout and plays the view side for a DataListContract
 * presenter. Pull-to-refresh and load-more gestures go to the presenter. Its results come back as
 * showData, showEmpty or showError, which fill or clear the DataListAdapter unless the optional
 * interceptor handles them by returning true. Most calls that touch views are posted through a
 * MainThreadDispatcher that is marked ready once initViews has built the views, so they may be
 * made before onCreateView. The adapter should be set before the views are created, because
 * initViews attaches it then.
 */
package com.talnodex.common.page.data.custom.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnodex.base.R;
import com.talnodex.base.fragment.BaseBaseFragment;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.widget.RefreshLoadMoreLayout;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.util.thread.MainThreadDispatcher;
import com.talnodex.widget.dialog.LoadingDialog;

import java.util.List;

public class DataListFragment extends BaseBaseFragment implements DataListContract.View2 {

    /**
     * Optional hook. When one of its on methods returns true, the fragment skips its own handling
     * of that event.
     */
    private DataListCallback interceptor;

    private DataListContract.Presenter presenter;

    private DataListAdapter adapter;

    private IRecyclerView recyclerView;

    private RefreshLoadMoreLayout refreshLayout;

    private LoadingDialog loadingDialog;

    /**
     * Holds view work posted before the views exist. setReady in initViews lets that work run, and
     * onDestroy cancels and releases it.
     */
    private MainThreadDispatcher dispatcher = new MainThreadDispatcher();

    /**
     * Read from the arguments. When true, initViews removes the RecyclerView's item animator.
     */
    private boolean noItemAnimator;

    /**
     * Create instances through these factories: readArguments calls getArguments() without a null
     * check, so each factory supplies a bundle, even an empty one.
     */
    public static DataListFragment newInstance() {
        DataListFragment fragment = new DataListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static DataListFragment newInstanceWithNoItemAnimator(boolean noItemAnimator) {
        DataListFragment fragment = new DataListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("noItemAnimator", noItemAnimator);
        fragment.setArguments(bundle);
        return fragment;
    }
    public static DataListFragment newInstanceWithTag(String tag) {
        DataListFragment fragment = new DataListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("GrowingIOTAG", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_page_list, container, false);
        // The layout's root view must be a RefreshLoadMoreLayout, because this cast depends on it.
        refreshLayout = (RefreshLoadMoreLayout) contentView;
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        hideLoading();
        dispatcher.cancelAll();
        dispatcher.release();
        super.onDestroy();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        arguments.getString("GrowingIOTAG");
        noItemAnimator = arguments.getBoolean("noItemAnimator",false);
    }

    private void initViews(View parentView) {

        recyclerView = (IRecyclerView) parentView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Attaches whichever adapter was set before the view was created. After that, only
        // setAdapter(adapter, true) swaps the one the RecyclerView shows.
        recyclerView.setIAdapter(adapter);
        if (noItemAnimator){
            recyclerView.setItemAnimator(null);
        }
        // presenter is read only when a gesture fires, so setPresenter may come after view
        // creation but must come before the first gesture.
        refreshLayout.setOnRefreshListener(()-> presenter.refresh());
        refreshLayout.setOnLoadMoreListener(()-> presenter.loadMore());
        // IRecyclerView's own refresh and load-more are turned off, and the surrounding
        // RefreshLoadMoreLayout drives both gestures instead.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(false);

        // views are ready, queued runnables may run from now on
        dispatcher.setReady();
    }

    private void initData() {

    }


    public void setInterceptor(DataListCallback interceptor) {
        this.interceptor = interceptor;
    }

    public void setAdapter(DataListAdapter adapter) {
        setAdapter(adapter, false);
    }

    /**
     * Without immediate, or before the views exist, only the field changes. showData and the other
     * methods then fill this adapter, and the RecyclerView picks it up only when initViews runs
     * later.
     */
    public void setAdapter(DataListAdapter adapter, boolean immediate) {
        this.adapter = adapter;
        if (immediate && this.recyclerView != null) {
            recyclerView.setIAdapter(adapter);
        }
    }

    /**
     * Posted, so a header can be added before onCreateView. The dispatcher holds it until the
     * recycler exists.
     */
    public void addHeaderView(@NonNull final View view) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.addHeaderView(view);
            }
        });
    }

    public void addItemDecoration(@NonNull final RecyclerView.ItemDecoration decor) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.addItemDecoration(decor);
            }
        });
    }

    public void removeItemDecoration(@NonNull final RecyclerView.ItemDecoration decor) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.removeItemDecoration(decor);
            }
        });
    }

    @Override
    public void setPresenter(@NonNull DataListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (interceptor != null && interceptor.onShowLoading()) {
                    return;
                }

                // Skips showing the dialog when the fragment is inactive or has no activity,
                // because the dialog is built on that activity.
                if (!isActive() || activity == null) {
                    return;
                }

                // Created once and reused for every later showLoading.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                loadingDialog.show();
            }
        });
    }

    @Override
    public void hideLoading() {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (interceptor != null && interceptor.onHideLoading()) {
                    return;
                }

                // Only a dialog that an earlier showLoading created can be dismissed.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void setLoadMoreEnabled(final boolean enabled) {
        // Runs at once instead of through the dispatcher, so refreshLayout must already exist. The
        // presenter calls it from its main-thread callbacks.
        refreshLayout.setLoadMoreEnabled(enabled);
    }

    public void setRefreshEnabled(final boolean enabled) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshEnabled(enabled);
            }
        });
    }

    @Override
    public void showData(final List<DataItem> items) {
        if (interceptor != null && interceptor.onShowData(items)) {
            return;
        }

        // The adapter copies the list into its own storage. Later changes to the presenter's list
        // reach the screen only through the next showData.
        adapter.setItems(items);
    }

    @Override
    public void showEmpty() {
        if (interceptor != null && interceptor.onShowEmpty()) {
            return;
        }

        adapter.setItems(null);
    }

    @Override
    public void showError(int code, String message) {
        if (interceptor != null && interceptor.onShowError(code, message)) {
            return;
        }

        // An error also empties the list, so a failed loadPage or reload leaves a blank screen
        // unless the interceptor handles it.
        adapter.setItems(null);
    }

    @Override
    public void stopRefresh() {
        // Called directly, not posted, so the views must exist.
        refreshLayout.finishRefresh();
    }

    @Override
    public void stopLoadMore() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showToast(final String message) {
        if (interceptor != null && interceptor.onShowToast(message)) {
            return;
        }

        // Like showLoading, the toast is dropped once the fragment is inactive or detached.
        if (!isActive() || activity == null) {
            return;
        }

        ToastUtils.show(activity, message);
    }

    /**
     * index counts the header container's children from 0 in the order they were added.
     */
    public void removeHeaderAt(final int index) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.getHeaderContainer().removeViewAt(index);
            }
        });
    }
}
