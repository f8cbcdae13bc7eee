/*
 * Drives the visit-route search screen. It opens the route search activity in select or list mode,
 * passes a chosen route back to the view, deletes routes and runs paged keyword searches.
 * searchType, set through setSearchType, is shared by openRouteSearch and search, and pageIndex
 * carries paging state between successive search calls. Network callbacks move to the main thread
 * before the view is touched. A successful delete also posts an EventBusObject of type 1013 on the
 * default EventBus.
 */
package com.talnodex.visit.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.UrlConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.visit.activity.RouteSearchView;
import com.talnodex.visit.activity.VisitRouteSearchActivity;
import com.talnodex.visit.entity.VisitRoute2;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 拜访路线进入搜索
 */
public class RouteSearchPresenter extends BasePresenter<RouteSearchView> {

  /**
   * 搜索条件，请求时转换为"1"/"0"
   */
  private boolean searchType = true;

  /**
   * 分页参数，当前页index
   */
  private int pageIndex = 1;

  /**
   * Keyword of the most recent search call, stored whether or not it is null.
   */
  private String keyword = null;

  public RouteSearchPresenter(RouteSearchView activity) {
    attach(activity);
  }

  public void setSearchType(boolean searchType) {
    this.searchType = searchType;
  }

  public void openRouteSearch(boolean needResult) {
    // Request code 1 must match openRequestCode in onActivityResult, otherwise the selected route
    // is never delivered; "select" mode is used when the caller wants a route back.
    Intent i = new Intent(getActivity(), VisitRouteSearchActivity.class);
    i.putExtra("type", searchType);
    String mode = needResult ? "select" : "list";
    i.putExtra("mode", mode);
    getActivity().startActivityForResult(i, 1);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    int openRequestCode = 1;
    if (requestCode == openRequestCode && resultCode == Activity.RESULT_OK) {
      // Results without a "result" extra are ignored, as are cancelled results and other request
      // codes.
      if (data != null && data.hasExtra("result")) {
        VisitRoute2 route = (VisitRoute2) data.getSerializableExtra("result");
        getView().onRouteSelected(route);
      }
    }
  }

  public void deleteRoute(String routeId) {
    getView().showLoading();
    RequestParamBuilder paramBuilder = RequestParamBuilder.create();
    paramBuilder.put("id", (Object) routeId);
    RequestParams params = paramBuilder.build();
    SOSApplication.getInstance().getHttpClient()
        .post(UrlConfig.getRouteDeleteUrl(), params, new RemoteResultHandler<JsonElement>() {
          @Override protected void onSuccess(final RemoteResult<JsonElement> result, final String rawResponse) {
            // the client answers on its worker thread
            postToMainThread(() -> handleResult(result, rawResponse));
          }

          protected void handleResult(RemoteResult<JsonElement> result, String rawResponse) {
            if (result.isSuccess()) {
              getView().showMessage(StringResources.getString(R.string.shanchuchenggong));
              getView().hideLoading();
              EventBusObject event = new EventBusObject();
              // Posted only after a successful delete, so subscribers on the default bus can react
              // to the removal.
              event.setType(1013);
              EventBus.getDefault().post(event);
            } else {
              handleFailure();
            }
          }

          @Override
          protected void onFailure(int statusCode, boolean isNetworkError, String rawBody) {
            postToMainThread(this::handleFailure);
          }

          private void handleFailure() {
            getView().showMessage(StringResources.getString(R.string.shanchushibai));
            getView().hideLoading();
          }
        });
  }

  public void search(String keyword, final boolean loadMore) {
    // Only a fresh search shows the loading state and load-more keeps the current list visible,
    // though both paths call hideLoading when done.
    if (!loadMore) {
      getView().showLoading();
    }

    this.keyword = keyword;
    // A fresh search resets paging to page 1 and each load-more advances it (1, 2, 3 ...). A
    // transport failure during load-more steps back one page, so a retry asks for the same page; a
    // server-side rejection does not step back.
    if (loadMore) {
      pageIndex += 1;
    } else {
      pageIndex = 1;
    }

    // searchName is omitted when keyword is null; searchType is sent as "1" or "0" and pageIndex
    // as a string, with a fixed page size of 20.
    RequestParams params = RequestParamBuilder.create()
        .putIfNotNull("searchName", keyword)
        .put("searchType", (Object) (searchType ? "1" : "0"))
        .put("pageIndex", (Object) ("" + pageIndex))
        .put("pageSize", 20)
        .build();
    SOSApplication.getInstance().getHttpClient()
        .get(UrlConfig.getRouteSearchUrl(), params, new RemoteResultHandler<List<VisitRoute2>>() {

          @Override protected void onSuccess(RemoteResult<List<VisitRoute2>> result, String rawResponse) {
            handleResult(result, rawResponse);
          }

          protected void handleResult(final RemoteResult<List<VisitRoute2>> result, String rawResponse) {
            postToMainThread(new Runnable() {
              @Override
              public void run() {
                if (result.isSuccess()) {
                  List<VisitRoute2> routes = result.getConvertedData();
                  onRoutesLoaded(routes);
                  // The second argument is true for a fresh search and false for appended pages.
                  getView().showRoutes(routes, !loadMore);
                } else {
                  getView().showMessage(result.getDesc());
                }
                getView().hideLoading();
              }
            });
          }

          @Override
          protected void onFailure(int statusCode, boolean isNetworkError, String rawBody) {
            postToMainThread(() -> {
              if (loadMore) {
                pageIndex -= 1;
              }
              getView().showMessage(StringResources.getString(R.string.net_error));
              getView().hideLoading();
            });
          }
        });
  }

  /**
   * Called with each successfully loaded page before the view shows it; its body is empty.
   */
  private void onRoutesLoaded(List<VisitRoute2> routes) {
  }

}
