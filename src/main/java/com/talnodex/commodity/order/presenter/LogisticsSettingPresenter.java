/*
 * Reads and writes the logistics setting, an ExpressConfig, on the settings service and supplies
 * logistics company data to a LogisticsSettingView. The setting is selected by product and user
 * scope "GLOBAL", the tenant's enterprise code and the key GLOBAL_PSI_ORDER_LOGISTICS_SET. Saving
 * sends the config as a JSON object and then calls onSaveSuccess; loading calls
 * showLogisticsSetting. Company lists come synchronously from LogisticsCompanyLoader, and company
 * names are extracted in list order.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.CommodityItem;
import com.talnodex.commodity.entity.ExpressConfig;
import com.talnodex.commodity.order.api2.LogisticsCompanyLoader;
import com.talnodex.commodity.order.view.LogisticsSettingView;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsSettingPresenter extends BasePresenter<LogisticsSettingView> {

    /**
     * Holds the last list returned by loadLogisticsCompanies; null until that method runs.
     */
    private List<CommodityItem> logisticsList;
    private final LogisticsCompanyLoader repository;

    public LogisticsSettingPresenter(LogisticsSettingView v) {
        attach(v);
        repository = new LogisticsCompanyLoader();
    }

    //保存物流设置
    public void saveLogisticsSet(final Activity activity, ExpressConfig expressConfig) {
        getView2().showLoading();

        RequestParamBuilder paramBuilder = new RequestParamBuilder();

        try {
            paramBuilder.put("productScope", (Object) "GLOBAL");
            paramBuilder.put("tenantScope", (Object) UserInfo.getUserInfo().getEntCode());
            paramBuilder.put("userScope", (Object) "GLOBAL");
            paramBuilder.put("key", (Object) "GLOBAL_PSI_ORDER_LOGISTICS_SET");
            Gson gson = new Gson();
            // Gson output is reparsed into a JSONObject so "value" is sent nested. A JSONException
            // is printed, and the request is still sent with the fields already put.
            paramBuilder.put("value", new JSONObject(gson.toJson(expressConfig)));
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

                    protected void handleResult(RemoteResult<JsonElement> result, String rawData) {
                        // The loading state is dismissed on the callback thread before any toast
                        // or onSaveSuccess is posted.
                        getView2().dismissLoading();
                        // Success depends only on isSuccess here, so a response without data still
                        // counts as saved; the invoice save also requires data.
                        if (result.isSuccess()) {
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
                        // The client's error message is dropped; showToast's null fallback shows
                        // the generic network error text.
                        showToast(activity, null);
                    }
                });
    }

    //加载物流设置
    public void loadLogisticsSet(final Activity activity) {
        getView2().showLoading();

        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        // put returns the builder, so the four fields are chained; they match the ones
        // saveLogisticsSet sends.
        paramBuilder.put("productScope", (Object) "GLOBAL")
                .put("tenantScope", (Object) UserInfo.getUserInfo().getEntCode())
                .put("userScope", (Object) "GLOBAL")
                .put("key", (Object) "GLOBAL_PSI_ORDER_LOGISTICS_SET");

        RequestParams params = paramBuilder.build();

        SOSApplication.getInstance().getHttpClient().post(activity,
                AppConfig.getQuerySettingUrl(),
                params,
                new RemoteResultHandler<ExpressConfig>() {

                    protected void handleResult(final RemoteResult<ExpressConfig> result, String rawData) {
                        getView2().dismissLoading();
                        if (result.isSuccess()) {
                            // A successful response without data changes nothing on the view
                            // except dismissing the loading state.
                            if (result.getConvertedData() != null) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The view update ends up on the main thread; result is
                                        // final so the inner Runnable can read it.
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView2().showLogisticsSetting(result.getConvertedData());
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            showToast(activity,
                                    result.getDesc());
                        }
                    }

                    @Override
                    protected void onSuccess(RemoteResult<ExpressConfig> o, String rawData) {
                        handleResult(o, rawData);
                    }

                    @Override
                    protected void onFailure(final int statusCode, final boolean connectFail, final String errorMsg) {
                        getView2().dismissLoading();
                        // As in saving, the failure message is ignored in favour of the net_error
                        // text.
                        showToast(activity, null);
                    }
                });
    }


    public void loadLogisticsCompanies(Activity activity) {
        // The loader runs on the caller's thread, and its result is both kept in logisticsList and
        // passed straight to the view.
        logisticsList = repository.loadLogisticsCompanies(activity);
        getView2().showLogisticsCompanies(logisticsList);
    }

    /**
     * Names are copied in the order of companies, so an empty list gives an empty name list;
     * companies must not be null because the loop reads it directly.
     */
    public void showCompanyNames(List<ExpressConfig.ExpressCompany> companies) {
        List<String> names = new ArrayList<>();
        for (ExpressConfig.ExpressCompany company : companies) {
            names.add(company.getName());
        }
        getView2().setCompanyNames(names);
    }

    //toast提示
    private void showToast(final Activity activity, final String msg) {
        // Null or empty messages are replaced by the net_error string.
        postToMainThread(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.showToast(activity,
                        TextUtils.isEmpty(msg) ? StringResources.getString(R.string.net_error) : msg);
            }
        });
    }

}
