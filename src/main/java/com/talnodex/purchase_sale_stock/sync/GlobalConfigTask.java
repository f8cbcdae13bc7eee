/*
 * Fetches global settings in one request and stores three of them in shared preferences: a
 * daily-edit boolean, the order approval flag as OrderApprovalConfig JSON, and the order logistics
 * OrderConfig JSON. run builds a JSON array of two scoped key queries for the user's enterprise
 * code. It performs the blocking request inside a Completable on the io scheduler, so run returns
 * before the work is done. The response callback completes or fails the emitter, and either
 * outcome marks the task finished. The approval key is the same one OrderApprovalConfigTask
 * writes, so whichever task stores last wins.
 */
package com.talnodex.purchase_sale_stock.sync;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.OrderApprovalConfig;
import com.talnodex.commodity.entity.OrderConfig;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.request.RequestHelper;

import io.reactivex.Completable;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局配置：
 * 1.日志编辑开启状态
 * 2.订单审核
 * 3.订单的物流设置
 *
 */
public class GlobalConfigTask extends SyncTask {
    public GlobalConfigTask(String name) {
        super(name);
    }


    /**
     * The Disposable returned by subscribe is not kept, which is what this lint suppression
     * covers.
     */
    @SuppressLint("CheckResult")
    @Override
    public void run() {
        Completable.create((CompletableOnSubscribe) emitter -> {
            RequestParamBuilder param = new RequestParamBuilder();
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            // A JSONException here is only printed, and the possibly incomplete object is still
            // added to the array.
            try {
                obj.put("productScope", "GLOBAL");
                // The enterprise code from UserInfo scopes the query to the current tenant; the
                // other scopes are fixed.
                obj.put("tenantScope", UserInfo.getUserInfo().getEntCode());
                obj.put("userScope", "GLOBAL");
                obj.put("key", "GLOBAL_PSI_ORDER_APPROVAL_SET");
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            array.put(obj);
            JSONObject obj2 = new JSONObject();
            try {
                obj2.put("productScope", "GLOBAL");
                obj2.put("tenantScope", UserInfo.getUserInfo().getEntCode());
                obj2.put("userScope", "GLOBAL");
                obj2.put("key", "GLOBAL_PSI_ORDER_LOGISTICS_SET");
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            array.put(obj2);
            // Both queries go into a single "config" array, so one round trip serves them.
            param.put("config", array);
            RequestHelper.handleResult(SOSApplication.getInstance().getSyncHttpClient().syncRequest(AppConfig.getGlobalConfigUrl(), param.build(), JsonElement.class), new DataCallback<JsonElement>() {
                @Override
                public void onSuccess(JsonElement data) {
                    Gson gson = new Gson();
                    try {
                        // Each key is handled only if present, so a missing key leaves its earlier
                        // stored value untouched.
                        JSONObject obj = new JSONObject(data.toString());
                        if (obj.has("GLOBAL_DAILY_UPDATE_SET")) {
                            String logEdit = obj.getString("GLOBAL_DAILY_UPDATE_SET");
                            boolean isOpen = "".equals(logEdit);
                            SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
                            editor.putBoolean("DailyEditSyncTask1", isOpen).apply();
                        }
                        if (obj.has("GLOBAL_PSI_ORDER_APPROVAL_SET")) {
                            String value = obj.getString("GLOBAL_PSI_ORDER_APPROVAL_SET");
                            OrderApprovalConfig orderApprovalConfig = new OrderApprovalConfig();
                            // Only the exact text "1" turns approval on; any other value stores
                            // false.
                            orderApprovalConfig.setApprovalOpened("1".equals(value));
                            String resultStr = gson.toJson(orderApprovalConfig);
                            SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
                            editor.putString("OrderApprovalConfigTask1", resultStr).apply();
                        }
                        //全局订单物流
                        if (obj.has("GLOBAL_PSI_ORDER_LOGISTICS_SET")) {
                            String value = obj.getString("GLOBAL_PSI_ORDER_LOGISTICS_SET");
                            // The value is read as text, parsed into OrderConfig, then
                            // re-serialized, so only the fields OrderConfig maps are kept. A null
                            // parse result writes nothing.
                            OrderConfig config = gson.fromJson(value, OrderConfig.class);
                            if (config != null) {
                                String configStr = gson.toJson(config);
                                SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
                                editor.putString("ORDERCONFIGKEY1", configStr).apply();
                            }
                        }

                        emitter.onComplete();
                    } catch (Exception e) {
                        // Writes already applied above stay in place when a later key fails to
                        // parse.
                        emitter.onError(new RuntimeException(""));
                    }

                }

                @Override
                public void onFailure(int errCode, String error) {
                    emitter.onError(new RuntimeException(error));
                }
            });
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(() -> {
                    Logger.info("ConfigListTask", "同步日志编辑开关成功");
                    setFinished(true);
                }, e -> {
                    ThrowableExtension.printStackTrace(e);
                    setFinished(true);
                });
    }
}
