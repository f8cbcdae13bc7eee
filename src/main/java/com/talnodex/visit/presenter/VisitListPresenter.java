/*
 * Keeps the list of visit customers shown on the page, lets the user remove entries and uploads
 * the remaining list. loadList and submitList run repository calls on the cached thread pool and
 * post their results to the main thread. removeItem runs on the calling thread and edits the same
 * selectedList that loadList refills.
 */
package com.talnodex.visit.presenter;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.visit.contract.VisitListContract;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.visit.http.VisitRepository;

import java.util.ArrayList;
import java.util.List;

public class VisitListPresenter extends BasePresenter<VisitListContract.ListView>
    implements VisitListContract.ListPresenter {

  private final VisitRepository historyModel;
  /**
   * The same list object is passed to showList, so removals change what the view was given.
   */
  private List<VisitCustomer2> selectedList;

  public VisitListPresenter(VisitListContract.ListView visitListView) {
    attach(visitListView);
    historyModel = new VisitRepository();
    selectedList = new ArrayList<>();
  }

  @Override
  public void submitList() {
    // Copied on the calling thread so the background upload never iterates the live list while
    // removeItem or loadList changes it.
    final List<VisitCustomer2> uploadList = new ArrayList<>(selectedList);
    ThreadPools.getCachedPool().submit(new Runnable() {
      @Override
      public void run() {
        // Uploads what selectedList held when submitList was called, including removals made since
        // loading.
        historyModel.uploadVisitList(uploadList, new Refreshable() {
          @Override
          public void refresh() {
            postToMainThread(new Runnable() {
              @Override
              public void run() {
                getView().onSubmitSuccess();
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
  public void loadList() {
    // Cleared on the calling thread before the load starts, and again on the main thread when the
    // result arrives, so a reload does not duplicate entries.
    selectedList.clear();
    ThreadPools.getCachedPool().submit(new Runnable() {
      @Override
      public void run() {
        historyModel.loadVisitList(new DataCallback<List<VisitCustomer2>>() {
          @Override
          public void onSuccess(final List<VisitCustomer2> visitCustomer2s) {
            postToMainThread(new Runnable() {
              @Override
              public void run() {
                selectedList.clear();
                selectedList.addAll(visitCustomer2s);
                getView().showList(selectedList);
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
  public void removeItem(final VisitCustomer2 customer) {
    // Matches by code through NumberUtils.isEqual and removes the matched stored entry rather than
    // the object passed in. If nothing matches, remove(null) leaves the list unchanged and the
    // view is still told the item was removed.
    final String code = customer.getCode();
    VisitCustomer2 visit = CollectionUtils.findItem(selectedList, new CollectionUtils.ItemMatcher<VisitCustomer2>() {
      @Override
      public boolean matches(int index, VisitCustomer2 item) {
        return NumberUtils.isEqual(item.getCode(), code);
      }
    });
    selectedList.remove(visit);
    getView().onItemRemoved(customer);
  }

}
