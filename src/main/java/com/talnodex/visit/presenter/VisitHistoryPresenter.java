/*
 * Loads a visit's history log page by page into one shared list. loadFirstPage, refresh and
 * loadMore each run loadHistory on the cached thread pool with the current pageIndex and a page
 * size of 50. A successful page advances pageIndex and updates historyList on the callback thread,
 * and the view update is then posted to the main thread. onStart only shows the loading state; the
 * fetch itself starts in loadFirstPage.
 */
package com.talnodex.visit.presenter;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ViewUtils;
import com.talnodex.visit.contract.HistoryLogContract;
import com.talnodex.visit.http.VisitRepository;

import java.util.ArrayList;
import java.util.List;

public class VisitHistoryPresenter extends BasePresenter<HistoryLogContract.HistoryLogView>
    implements HistoryLogContract.Presenter {

  private final String visitId;
  private final String ownerId;
  private final VisitRepository historyModel;

  /**
   * Accumulates every loaded page; the same list object is handed to showHistory after each load.
   */
  private List<HistoryLog> historyList;
  private int pageIndex;
  private final int PAGE_SIZE = 50;

  public VisitHistoryPresenter(HistoryLogContract.HistoryLogView view, String visitId, String ownerId) {
    // visitId must be non-empty, since every request uses it.
    ViewUtils.requireNotEmpty(visitId);
    attach(view);
    this.visitId = visitId;
    this.ownerId = ownerId;
    historyModel = new VisitRepository();
    historyList = new ArrayList<>();
    pageIndex = 1;
  }

  @Override
  public void onStart() {
    getView().showLoading();
  }

  @Override
  public void loadFirstPage() {
    // Reset on the calling thread before the background request so the first page starts from an
    // empty list.
    historyList.clear();
    pageIndex = 1;
    ThreadPools.getCachedPool().submit(new Runnable() {
      @Override
      public void run() {
        historyModel.loadHistory(visitId, pageIndex, PAGE_SIZE, new DataCallback<List<HistoryLog>>() {
          @Override
          public void onSuccess(List<HistoryLog> list) {
            // A full page means more may follow: 50 items set more to true and pageIndex to 2,
            // while 12 items set more to false.
            pageIndex++;
            final boolean more = CollectionUtils.size(list) >= PAGE_SIZE;
            if (!CollectionUtils.isEmpty(list)) {
              historyList.addAll(list);
            }
            postToMainThread(new Runnable() {
              @Override
              public void run() {
                getView().showHistory(historyList);
                getView().setHasMore(more);
              }
            });
          }

          @Override
          public void onFailure(int errorCode, final String message) {
            postToMainThread(new Runnable() {
              @Override
              public void run() {
                getView().showError(message);
              }
            });
          }
        });
      }
    });
  }

  @Override
  public void refresh() {
    // refresh resets the page without clearing the list first; entries are replaced only when the
    // new page is non-empty, so an empty reply keeps the old items on screen.
    pageIndex = 1;
    // Pulling is disabled while the refresh runs and re-enabled on both success and failure.
    getView().setPullEnabled(false);
    ThreadPools.getCachedPool().submit(new Runnable() {
      @Override
      public void run() {
        historyModel.loadHistory(visitId, pageIndex, PAGE_SIZE, new DataCallback<List<HistoryLog>>() {
          @Override
          public void onSuccess(List<HistoryLog> list) {
            pageIndex++;
            final boolean more = CollectionUtils.size(list) >= PAGE_SIZE;
            if (!CollectionUtils.isEmpty(list)) {
              historyList.clear();
              historyList.addAll(list);
            }
            postToMainThread(new Runnable() {
              @Override
              public void run() {
                getView().setHasMore(more);
                getView().setPullEnabled(true);
                getView().hideRefreshing();
                getView().showHistory(historyList);
              }
            });
          }

          @Override
          public void onFailure(int errorCode, final String message) {
            postToMainThread(new Runnable() {
              @Override
              public void run() {
                getView().setPullEnabled(true);
                getView().hideRefreshing();
                getView().showError(message);
              }
            });
          }
        });
      }
    });
  }

  @Override
  public void loadMore() {
    // Requests pageIndex as the last success left it, and a failure leaves it unchanged, so a
    // retry asks for the same page; setHasMore(true) keeps load-more available for that retry.
    ThreadPools.getCachedPool().submit(new Runnable() {
      @Override
      public void run() {
        historyModel.loadHistory(visitId, pageIndex, PAGE_SIZE, new DataCallback<List<HistoryLog>>() {
          @Override
          public void onSuccess(List<HistoryLog> list) {
            pageIndex++;
            final boolean more = CollectionUtils.size(list) >= PAGE_SIZE;
            if (!CollectionUtils.isEmpty(list)) {
              historyList.addAll(list);
            }
            postToMainThread(new Runnable() {
              @Override
              public void run() {
                getView().setHasMore(more);
                getView().hideLoadMore();
                getView().showHistory(historyList);
              }
            });
          }

          @Override
          public void onFailure(int errorCode, final String message) {
            postToMainThread(new Runnable() {
              @Override
              public void run() {
                getView().hideLoadMore();
                getView().setHasMore(true);
                getView().showError(message);
              }
            });
          }
        });
      }
    });
  }

}
