package com.talnodex.common.page.data.custom.list;

import com.talnodex.common.page.data.DataItem;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import java.util.List;

/**
 * Lets a page take over what its {@link DataListFragment} shows. Each hook returns true when it
 * has handled the event, so the fragment skips its own handling; by default none does. Pages name
 * the hooks in several ways (showData, onDataLoaded, onData, onSuccess, onIntercept,
 * interceptData; showLoading, onLoading; showEmpty, onEmpty; showError, onError, onLoadFailed):
 * every name of an event is asked.
 *
 * @param <T> the item type of the page
 */
public abstract class DataListCallback<T> {

    /** Shows the list's content, empty or error layer on a page's status frame, and lets the list go on as usual. */
    public static DataListCallback<DataItem> showingLayers(final HLayerFrameLayout status) {
        return new DataListCallback<DataItem>() {
            @Override
            protected boolean onDataLoaded(List<DataItem> items) {
                status.setLayer(HLayerFrameLayout.LAYER_CONTENT);
                return super.onDataLoaded(items);
            }

            @Override
            protected boolean onEmpty() {
                status.setLayer(HLayerFrameLayout.LAYER_EMPTY);
                return super.onEmpty();
            }

            @Override
            protected boolean onError(int code, String message) {
                status.setLayer(HLayerFrameLayout.LAYER_ERROR);
                return super.onError(code, message);
            }
        };
    }

    boolean onShowData(List<DataItem> items) {
        return showData(items) || onDataLoaded(items) || onData(items) || onSuccess(items)
                || onIntercept(items) || interceptData(items);
    }

    boolean onShowLoading() {
        return showLoading() || onLoading();
    }

    boolean onHideLoading() {
        return hideLoading();
    }

    boolean onShowEmpty() {
        return showEmpty() || onEmpty();
    }

    boolean onShowError(int code, String message) {
        return showError(code, message) || onError(code, message) || onLoadFailed(code, message);
    }

    boolean onShowToast(String message) {
        return showToast(message);
    }

    protected boolean showData(List<DataItem> items) {
        return false;
    }

    protected boolean onDataLoaded(List<DataItem> items) {
        return false;
    }

    protected boolean onData(List<DataItem> items) {
        return false;
    }

    protected boolean onSuccess(List<DataItem> items) {
        return false;
    }

    protected boolean onIntercept(List<DataItem> items) {
        return false;
    }

    protected boolean interceptData(List<DataItem> items) {
        return false;
    }

    protected boolean showLoading() {
        return false;
    }

    protected boolean onLoading() {
        return false;
    }

    protected boolean hideLoading() {
        return false;
    }

    protected boolean showEmpty() {
        return false;
    }

    protected boolean onEmpty() {
        return false;
    }

    protected boolean showError(int code, String message) {
        return false;
    }

    protected boolean onError(int code, String message) {
        return false;
    }

    protected boolean onLoadFailed(int code, String message) {
        return false;
    }

    protected boolean showToast(String message) {
        return false;
    }
}
