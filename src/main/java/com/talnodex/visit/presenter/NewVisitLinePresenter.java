/*
 * Saves a visit route to the server, optionally after uploading its thumbnail first.
 * uploadThumbnail shows the loading state and uploads the image. On a successful result it stores
 * the first ';'-separated segment of the returned content as route.picUrl, then calls saveRoute.
 * saveRoute renumbers the route's customers, submits the route, clears the repository cache, and
 * then hides the loading state and reports the outcome on the main thread. confirmAbandon asks for
 * confirmation and finishes the view shortly after the user agrees.
 */
package com.talnodex.visit.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.UrlConfig;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.FileUploader;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.activity.NewVisitLineView;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.http.VisitRepository;
import com.talnodex.visit.http.VisitRouteHttp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端拜访路线相关业务处理
 */
public class NewVisitLinePresenter extends BasePresenter<NewVisitLineView> {

    /**
     * Attaches the view at construction; every callback below reaches it through getView(), and
     * the upload and save callbacks skip UI work when that returns null.
     */
    public NewVisitLinePresenter(NewVisitLineView view) {
        attach(view);
    }

    /**
     * 上传图片，返回图片url，保存路线明细
     */
    public void uploadThumbnail(String newPath, final VisitRoute route, final int routeType) {
        // Loading is not hidden here on success: it stays up through saveRoute and is hidden in
        // that method's callbacks.
        getView().showLoading();
        FileUploader.upload(newPath, new RemoteResultHandler<String>() {

            @Override
            protected void onSuccess(RemoteResult<String> result, String rawResponse) {
                handleResult(result, rawResponse);
            }

            protected void handleResult(RemoteResult<String> result, String rawResponse) {
                boolean success = false;
                // A successful result counts as success even when content is empty or yields no
                // segment; picUrl then keeps its previous value and the route is still saved.
                if (result.isSuccess()) {
                    String content = result.getConvertedData();
                    if (!TextUtils.isEmpty(content)) {
                        // Example: content "a.jpg;b.jpg" gives contents[0] = "a.jpg", which
                        // convertUrl turns into picUrl; content ";" splits to an empty array,
                        // which is why the length is checked.
                        String[] contents = content.split(";");
                        if (contents.length > 0) {
                            String url = contents[0];
                            route.picUrl = UrlConfig.convertUrl(url);
                        }
                    }
                    success = true;
                }

                if (success) {
                    // Runs on the upload callback's thread; saveRoute does its own posting to the
                    // main thread, so no post is needed here.
                    saveRoute(route, routeType);
                } else {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            NewVisitLineView view = getView();
                            if (view != null) {
                                view.hideLoading();
                                view.showMessage("缩略图上传失败");
                            }
                        }
                    });
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isNetworkError, String rawBody) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        NewVisitLineView view = getView();
                        if (view != null) {
                            view.hideLoading();
                            view.showMessage("缩略图上传失败");
                        }
                    }
                });
            }
        });
    }


    /**
     * 保存路线
     */
    public void saveRoute(VisitRoute route, final int routeType) {
        // Numbering happens before submission so the server receives orderIndex values that follow
        // the current list order.
        sortCustomerOrder(route);
        VisitRouteHttp.submitRoute(route, routeType, new RemoteResultHandler<String>() {

            @Override
            protected void onSuccess(RemoteResult<String> o, String s) {
                handleResult(o, s);
            }

            // The cache is cleared for every response that reaches onSuccess, whether the server
            // accepted or rejected the route; a transport failure in onFailure leaves the cache as
            // it is.
            protected void handleResult(final RemoteResult<String> result, final String rawResponse) {
                // 清除缓存
                clearCache();

                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        NewVisitLineView view = getView();
                        if (view != null) {
                            view.hideLoading();
                            if (result.isSuccess()) {
                                // Only routeType 88 reads a routeId back, from the "data" object
                                // of the raw JSON. If parsing fails, the error is logged and
                                // onRouteSaved still receives null; a missing routeId key yields
                                // the empty string from optString. Other route types always report
                                // null.
                                if (routeType == 88) {
                                    String routeId = null;
                                    try {
                                        JSONObject json = new JSONObject(rawResponse);
                                        JSONObject data = json.optJSONObject("data");
                                        if (null != data) {
                                            routeId = data.optString("routeId");
                                        }
                                    } catch (JSONException e) {
                                        Logger.error("NewVisitLinePresenter", e.getMessage(), e);
                                    }

                                    view.onRouteSaved(routeId);
                                } else {
                                    view.onRouteSaved(null);
                                }
                            } else {
                                // A rejected save shows the server's own description instead of
                                // the generic failure text used for transport errors.
                                view.showMessage(result.getDesc());
                            }
                        }
                    }
                });
            }

            @Override
            protected void onFailure(int statusCode, boolean isNetworkError, String rawBody) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        NewVisitLineView view = getView();
                        if (view != null) {
                            view.hideLoading();
                            view.showMessage(StringResources.getString(
                                    R.string.shibaile));
                        }
                    }
                });
            }
        });
    }


    /**
     * 按列表顺序设置客户序号
     */
    private void sortCustomerOrder(VisitRoute route) {
        // Assigns 1-based positions in list order: customers [A, B, C] get orderIndex 1, 2, 3. A
        // null route or an empty customer list is left untouched.
        if (null != route) {
            List<VisitRoute.RouteCustomer> customers = route.refRouteCustomerList;
            if (!CollectionUtils.isEmpty(customers)) {
                int index = 0;
                for (VisitRoute.RouteCustomer rc : customers) {
                    index++;
                    rc.orderIndex = index;
                }
            }
        }
    }


    /**
     * 放弃编辑
     */
    public void confirmAbandon(Activity activity) {
        // Confirming finishes the view after a 50 ms delay posted to the main looper; cancelling
        // does nothing and leaves the form as it is.
        LoadingDialog.create(activity).showConfirmDialog(null,
                StringResources.getString(R.string.querenfangqiyitianxiedeshuju), StringResources.getString(R.string.fangqi),
                new LoadingDialog.DialogCallback() {
                    @Override
                    public void onClick() {
                        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                getView().finish();
                            }
                        }, 50);
                    }
                }, StringResources.getString(R.string.quxiao), new LoadingDialog.DialogCallback() {

                    @Override
                    public void onClick() {}
                });

    }


    /**
     * 清除缓存
     */
    private void clearCache() {
        // Builds a fresh repository for each clear and passes a null Refreshable, so this
        // presenter receives no completion callback.
        VisitRepository repository = new VisitRepository();
        repository.clearCache((Refreshable) null);
    }

}
