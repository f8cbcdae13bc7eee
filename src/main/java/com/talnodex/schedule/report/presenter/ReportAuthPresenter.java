/*
 * Fetches the template detail for an execution and turns it into three flags for
 * ReportAuthView.showAuthState. The request is made from a cached-pool thread, and every view call
 * is posted to the main thread. A server refusal and a transport failure both fall back to (false,
 * true, plugin enabled).
 */
package com.talnodex.schedule.report.presenter;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.plugin.common.PluginCommonUtils;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.schedule.report.view.ReportAuthView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.TemplateDetail;
import com.loopj.android.http.RequestParams;

public class ReportAuthPresenter extends BasePresenter<ReportAuthView> {

    public ReportAuthPresenter(ReportAuthView view) {
        attach(view);
    }

    public void loadAuthState(final String executeId, final String type) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Posted rather than called directly, so the view is touched only on the main
                // thread. It may run after the request has already been sent.
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView2().showLoading();
                    }
                });
                RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
                // A missing or empty executeId is sent as "0". type is mapped through
                // TemplateManager.toRequestType before sending.
                requestParamBuilder.put("executeId", TextUtils.isEmpty(executeId) ? "0" : (Object) executeId);
                requestParamBuilder.put("type", (Object) TemplateManager.toRequestType(type));
                RequestParams params = requestParamBuilder.build();
                SOSApplication.getInstance().getHttpClient().post(getActivity2(), AppConfig.getTemplateDetailUrl(), params, new RemoteResultHandler<TemplateDetail>() {
                    @Override
                    protected void onSuccess(final RemoteResult<TemplateDetail> result, String from) {
                        if (result.isSuccess()) {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // First flag: factors present or nothingForAuthority set.
                                    // Second: other templates allowed or no factors. Third: the
                                    // second flag and the plugin switch together. Example: factors
                                    // [f], allowOther false, nothingForAuthority false gives
                                    // (true, false, false). No factors with nothingForAuthority
                                    // false gives (false, true, pluginEnabled).
                                    getView2().showAuthState(
                                            !CollectionUtils.isEmpty(result.getConvertedData().getFactors())
                                                    || result.getConvertedData().isNothingForAuthority(),
                                            result.getConvertedData().isAllowOtherTemplate()
                                                    || CollectionUtils.isEmpty(result.getConvertedData().getFactors()),
                                            (result.getConvertedData().isAllowOtherTemplate()
                                                    || CollectionUtils.isEmpty(result.getConvertedData().getFactors()))
                                                    && PluginCommonUtils.isPluginEnabled());
                                }
                            });
                        } else {
                            // A reply the server marks as unsuccessful gets the same fallback as
                            // the network failure in onFailure.
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView2().showAuthState(false, true, PluginCommonUtils.isPluginEnabled());
                                }
                            });
                        }
                    }

                    @Override
                    protected void onFailure(int resultCode, boolean isCache, String desc) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().showAuthState(false, true, PluginCommonUtils.isPluginEnabled());
                            }
                        });
                    }
                });
            }
        });
    }

}
