/*
 * Reads and writes the invoice setting held by a settings service, and counts commodity categories
 * for the same screen. Both setting requests select the setting with the same four fields: product
 * and user scope "GLOBAL", the tenant's enterprise code and the key GLOBAL_PSI_ORDER_INVOICE_SET.
 * Saving serialises an InvoiceSetting to JSON and reports through onSaveSuccess. Loading returns
 * one through showInvoiceSetting while a separate background task reports the category count.
 * Results and toasts reach the view through postToMainThread.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.data.CommodityRepository;
import com.talnodex.commodity.data.CommodityRepositoryImpl;
import com.talnodex.commodity.entity.CommodityCategory;
import com.talnodex.commodity.entity.InvoiceSetting;
import com.talnodex.commodity.order.view.InvoiceSettingView;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceSettingPresenter extends BasePresenter<InvoiceSettingView> {

    /**
     * Source of the category list; only loadInvoiceSet uses it.
     */
    private CommodityRepository dataSource;


    public InvoiceSettingPresenter(InvoiceSettingView v) {
        attach(v);
        dataSource = new CommodityRepositoryImpl();
    }

    //保存发票设置
    public void saveInvoiceSet(final Activity activity, InvoiceSetting invoiceSetting) {
        getView2().showLoading();

        RequestParamBuilder paramBuilder = RequestParamBuilder.create();
        try {
            paramBuilder.put("productScope", (Object) "GLOBAL");
            paramBuilder.put("tenantScope", (Object) UserInfo.getUserInfo().getEntCode());
            paramBuilder.put("userScope", (Object) "GLOBAL");
            paramBuilder.put("key", (Object) "GLOBAL_PSI_ORDER_INVOICE_SET");
            Gson gson = new Gson();
            // Gson's string is reparsed into a JSONObject so "value" is sent as a nested object
            // rather than as a string.
            paramBuilder.put("value", new JSONObject(gson.toJson(invoiceSetting)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = paramBuilder.build();

        SOSApplication.getInstance().getHttpClient().post(activity,
                AppConfig.getSaveSettingUrl(),
                params,
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> o, String rawData) {
                        handleResult(o, rawData);
                    }

                    // handleResult is a local helper, not an override; only onSuccess reaches it.
                    protected void handleResult(RemoteResult<JsonElement> result, String rawData) {
                        // dismissLoading here runs on the callback's thread, not through
                        // postToMainThread.
                        getView2().dismissLoading();
                        // A save counts as successful only when the result says so and carries
                        // data; otherwise the server's description is toasted, or the net_error
                        // text if it is empty.
                        if (result.isSuccess() && result.getConvertedData() != null) {
                            showToast(activity, StringResources.getString(R.string.save_success));
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView2().onSaveSuccess();
                                }
                            });

                        } else {
                            showToast(activity,
                                    result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectFail, String errorMsg) {
                        getView2().dismissLoading();
                        // Transport failures show only the generic network error text; statusCode
                        // and errorMsg are not used.
                        showToast(activity, null);
                    }
                });
    }

    //加载发票设置
    public void loadInvoiceSet(final Activity activity) {
        getView2().showLoading();

        // These are the same four fields saveInvoiceSet sends, and they select the setting to
        // read.
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("productScope", (Object) "GLOBAL");
        paramBuilder.put("tenantScope", (Object) UserInfo.getUserInfo().getEntCode());
        paramBuilder.put("userScope", (Object) "GLOBAL");
        paramBuilder.put("key", (Object) "GLOBAL_PSI_ORDER_INVOICE_SET");

        RequestParams params = paramBuilder.build();

        SOSApplication.getInstance().getHttpClient().post(activity,
                AppConfig.getQuerySettingUrl(),
                params,
                new RemoteResultHandler<InvoiceSetting>() {

                    protected void handleResult(final RemoteResult<InvoiceSetting> result, String rawData) {
                        // All result handling, including dismissLoading, runs on the main thread
                        // in this handler.
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().dismissLoading();
                                if (result.isSuccess()) {
                                    InvoiceSetting setting = result.getConvertedData();
                                    // A successful but empty response is replaced by a default
                                    // InvoiceSetting, so on success the view always receives an
                                    // object.
                                    if (setting == null) {
                                        setting = new InvoiceSetting();
                                    }

                                    getView2().showInvoiceSetting(setting);
                                } else {
                                    showToast(activity,
                                            result.getDesc());
                                }
                            }
                        });

                    }

                    @Override
                    protected void onSuccess(RemoteResult<InvoiceSetting> o, String rawData) {
                        handleResult(o, rawData);
                    }

                    @Override
                    protected void onFailure(final int statusCode, final boolean connectFail, final String errorMsg) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().dismissLoading();
                                // Unlike saveInvoiceSet, this shows the client's failure message,
                                // falling back to net_error only when that message is empty.
                                showToast(activity, errorMsg);
                            }
                        });
                    }
                });

        // The category request runs on a cached thread pool, independent of the setting request,
        // so showCategoryCount and showInvoiceSetting may arrive in either order.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                dataSource.loadCategories(new DataCallback<ArrayList<CommodityCategory>>() {
                    @Override
                    public void onSuccess(final ArrayList<CommodityCategory> categoryList) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null or empty category list counts as 0; a list of 12
                                // categories shows 12.
                                getView2().showCategoryCount(CollectionUtils.isEmpty(categoryList) ? 0 : categoryList.size());
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // This toast uses the presenter's own activity and shows errMsg as
                                // given, without the net_error fallback.
                                ToastUtils.showText(getActivity2(),
                                        errMsg);
                            }
                        });

                    }
                });
            }
        });
    }


    //toast提示
    private void showToast(final Activity activity, final String msg) {
        // A null or empty msg falls back to the net_error string, and the toast always goes
        // through postToMainThread.
        postToMainThread(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.showToast(activity,
                        TextUtils.isEmpty(msg) ?
                                StringResources.getString(R.string.net_error) : msg);
            }
        });
    }

}
