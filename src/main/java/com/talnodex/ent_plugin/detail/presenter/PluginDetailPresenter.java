/*
 * Drives the plugin detail screen. Every public load or submit method builds request parameters
 * keyed on pluginId, posts them through the application's shared HTTP client to a URL from
 * AppConfig, and gets its answer through an anonymous RemoteResultHandler. Each handler's
 * onSuccess funnels into handleResult, which on success hands a payload to one PluginDetailView
 * callback and otherwise shows a toast through showError; onFailure also ends in showError, with
 * no message. The constructor must attach the view before any call, because every path uses
 * getView2(). The only state kept between calls is pageIndex, which loadComments advances, resets
 * and rolls back.
 */
package com.talnodex.ent_plugin.detail.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.ResUtil;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.ent_plugin.data.entity.PluginEntity;
import com.talnodex.ent_plugin.detail.model.PluginDetail;
import com.talnodex.ent_plugin.detail.model.PluginEvaluation;
import com.talnodex.ent_plugin.detail.model.ContentPage;
import com.talnodex.ent_plugin.detail.model.PluginFeature;
import com.talnodex.ent_plugin.detail.model.PluginFeatureData;
import com.talnodex.ent_plugin.detail.model.PluginExtra;
import com.talnodex.ent_plugin.detail.view.PluginDetailView;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginDetailPresenter extends BasePresenter<PluginDetailView> {
    // Current page of the comment list, restarted at 1 on a fresh load.
    private long pageIndex;

    /**
     * The view is attached here, so getView2() in every callback refers to this view.
     */
    public PluginDetailPresenter(PluginDetailView view) {
        attach(view);
    }

    /**
     * Fetches the plugin entity and hands it to onPluginLoaded. The loading indicator shown first
     * is hidden on both the handleResult path and the onFailure path, so either outcome clears it.
     */
    public void loadDetail(final Activity activity, String pluginId) {
        getView2().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("pluginId", (Object) pluginId);
        RequestParams params = builder.build();
        // The activity is captured by the handler so that showError can toast on the same screen
        // that started the request.
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getPluginDetailUrl(), params, new RemoteResultHandler<PluginEntity>() {
            @Override
            protected void onSuccess(RemoteResult<PluginEntity> data, String content) {
                // The raw RemoteResult goes into a typed parameter without a check, so the
                // declared type of handleResult decides what getConvertedData() is treated as.
                handleResult((RemoteResult) data, content);
            }

            protected void handleResult(final RemoteResult<PluginEntity> result, String content) {
                getView2().hideLoading();
                if (result.isSuccess()) {
                    // result is final so the posted Runnable can read getConvertedData() when it runs.
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView2().onPluginLoaded(result.getConvertedData());
                        }
                    });
                } else {
                    // An unsuccessful result passes the server's desc to showError, which falls
                    // back to the network-error string when desc is null or empty.
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                getView2().hideLoading();
                // The failure code and message arguments are ignored, and passing null makes
                // showError use the net_error string.
                showError(activity, null);
            }
        });
    }

    /**
     * Same flow as loadDetail, but against the structure URL; the PluginDetail payload goes to
     * onDetailLoaded.
     */
    public void loadStructure(final Activity activity, String pluginId) {
        getView2().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("pluginId", (Object) pluginId);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getPluginStructureUrl(), params, new RemoteResultHandler<PluginDetail>() {
            @Override
            protected void onSuccess(RemoteResult<PluginDetail> data, String content) {
                handleResult((RemoteResult) data, content);
            }

            protected void handleResult(final RemoteResult<PluginDetail> result, String content) {
                getView2().hideLoading();
                if (result.isSuccess()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView2().onDetailLoaded(result.getConvertedData());
                        }
                    });
                } else {
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                getView2().hideLoading();
                showError(activity, null);
            }
        });
    }

    /**
     * Same flow as loadDetail, but against the evaluation URL; the PluginEvaluation payload goes
     * to onEvaluationLoaded, the same callback that loadSummary and submitComment use.
     */
    public void loadEvaluation(final Activity activity, String pluginId) {
        getView2().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("pluginId", (Object) pluginId);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getPluginEvaluationUrl(), params, new RemoteResultHandler<PluginEvaluation>() {
            @Override
            protected void onSuccess(RemoteResult<PluginEvaluation> data, String content) {
                handleResult((RemoteResult) data, content);
            }

            protected void handleResult(final RemoteResult<PluginEvaluation> result, String content) {
                getView2().hideLoading();
                if (result.isSuccess()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView2().onEvaluationLoaded(result.getConvertedData());
                        }
                    });
                } else {
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                getView2().hideLoading();
                showError(activity, null);
            }
        });
    }

    /**
     * Unlike the other loads, this one shows no loading indicator before the request and its
     * handleResult hides none; only its onFailure calls hideLoading. The PluginFeatureData payload
     * goes to onFeaturesLoaded.
     */
    public void loadFeatures(final Activity activity, String pluginId) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("pluginId", (Object) pluginId);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getPluginFeaturesUrl(), params, new RemoteResultHandler<PluginFeatureData>() {
            @Override
            protected void onSuccess(RemoteResult<PluginFeatureData> data, String content) {
                handleResult((RemoteResult) data, content);
            }

            protected void handleResult(final RemoteResult<PluginFeatureData> result, String content) {
                if (result.isSuccess()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView2().onFeaturesLoaded(result.getConvertedData());
                        }
                    });
                } else {
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                getView2().hideLoading();
                showError(activity, null);
            }
        });
    }

    /**
     * Posts to the summary URL but decodes the reply as a PluginEvaluation and reports it through
     * onEvaluationLoaded. The view therefore cannot tell a summary reply from a loadEvaluation
     * reply by the callback alone.
     */
    public void loadSummary(final Activity activity, String pluginId) {
        getView2().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("pluginId", (Object) pluginId);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getPluginSummaryUrl(), params, new RemoteResultHandler<PluginEvaluation>() {
            @Override
            protected void onSuccess(RemoteResult<PluginEvaluation> data, String content) {
                handleResult((RemoteResult) data, content);
            }

            protected void handleResult(final RemoteResult<PluginEvaluation> result, String content) {
                getView2().hideLoading();
                if (result.isSuccess()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView2().onEvaluationLoaded(result.getConvertedData());
                        }
                    });
                } else {
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                getView2().hideLoading();
                showError(activity, null);
            }
        });
    }

    /**
     * Decodes the tag-list reply as a single PluginFeature rather than a list and passes it to
     * onTagListLoaded.
     */
    public void loadTagList(final Activity activity, String pluginId) {
        getView2().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("pluginId", (Object) pluginId);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getPluginTagListUrl(), params, new RemoteResultHandler<PluginFeature>() {
            @Override
            protected void onSuccess(RemoteResult<PluginFeature> data, String content) {
                handleResult((RemoteResult) data, content);
            }

            protected void handleResult(final RemoteResult<PluginFeature> result, String content) {
                getView2().hideLoading();
                if (result.isSuccess()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView2().onTagListLoaded(result.getConvertedData());
                        }
                    });
                } else {
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                getView2().hideLoading();
                showError(activity, null);
            }
        });

    }

    /**
     * Sends the comment text, score and tag codes in one post. On success the view gets a new,
     * empty PluginEvaluation through onEvaluationLoaded, not data from the reply; the JsonElement
     * body of the reply is never read.
     */
    public void submitComment(final Activity activity, String pluginId, String comment, double score, List<String> tags) {
        getView2().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        try {
            builder.put("pluginId", (Object) pluginId);
            builder.put("comment", (Object) comment);
            builder.put("score", Double.valueOf(score));
            // Gson turns tags into a JSON string, which org.json parses back into a JSONArray, so
            // ["a","b"] becomes a two-element array. A null list serializes to the text null,
            // which JSONArray rejects with a JSONException.
            builder.put("tagCode", new JSONArray(new Gson().toJson(tags)));
        } catch (JSONException e) {
            // When the JSONException is caught, the three earlier puts are already in the builder
            // and the request still goes out, just without tagCode.
            e.printStackTrace();
        }
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getSubmitCommentUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> data, String content) {
                handleResult((RemoteResult) data, content);
            }

            // result is not final here because the posted Runnable never reads it.
            protected void handleResult(RemoteResult<JsonElement> result, String content) {
                getView2().hideLoading();
                if (!result.isSuccess()) {
                    showError(activity, result.getDesc());
                } else {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The new PluginEvaluation carries only default values: score 0.0,
                            // total 0, canComment false, and null tags and displayInfo.
                            getView2().onEvaluationLoaded(new PluginEvaluation());
                        }
                    });
                }
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                getView2().hideLoading();
                showError(activity, null);
            }
        });
    }

    /**
     * Requests one 20-item page of comments filtered by tagCode. A fresh load resets pageIndex to
     * 1, and loadMore advances it before sending. Any failure of a loadMore request steps it back
     * so that a retry asks for the same page: with pageIndex at 3, loadMore sends 4, and an error
     * restores 3.
     */
    public void loadComments(final Activity activity, String pluginId, String tagCode, final boolean loadMore) {
        getView2().showLoading();
        if (loadMore) {
            // pageIndex has the field default of 0 until the first fresh load, so a loadMore
            // before any fresh load sends page 1.
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("pluginId", (Object) pluginId);
        builder.put("tagCode", (Object) tagCode);
        builder.put("pageSize", Long.valueOf(20L));
        // pageIndex is read at this point, after the increment or reset, so the updated value is
        // what the server receives.
        builder.put("pageIndex", Long.valueOf(pageIndex));
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getCommentListUrl(), params, new RemoteResultHandler<ContentPage>() {
            @Override
            protected void onSuccess(RemoteResult<ContentPage> data, String content) {
                handleResult((RemoteResult) data, content);
            }

            protected void handleResult(final RemoteResult<ContentPage> result, String content) {
                getView2().hideLoading();
                if (result.isSuccess()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The page is passed whole, and onCommentsLoaded does not receive the
                            // loadMore flag, so appending versus replacing is decided elsewhere.
                            getView2().onCommentsLoaded(result.getConvertedData());
                        }
                    });
                } else {
                    // Only a loadMore rolls back. A failed fresh load leaves pageIndex at 1, the
                    // value the next fresh load would set anyway.
                    if (loadMore) {
                        pageIndex--;
                    }
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                getView2().hideLoading();
                if (loadMore) {
                    // Transport failures roll back the same way as unsuccessful results, so both
                    // error paths keep pageIndex pointing at the last page that loaded.
                    pageIndex--;
                }
                showError(activity, null);
            }
        });
    }

    /**
     * Same flow as loadDetail, but against the extra URL; the PluginExtra payload goes to
     * onExtraLoaded.
     */
    public void loadExtra(final Activity activity, String pluginId) {
        getView2().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("pluginId", (Object) pluginId);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getPluginExtraUrl(), params, new RemoteResultHandler<PluginExtra>() {
            @Override
            protected void onSuccess(RemoteResult<PluginExtra> data, String content) {
                handleResult((RemoteResult) data, content);
            }

            protected void handleResult(final RemoteResult<PluginExtra> result, String content) {
                getView2().hideLoading();
                if (result.isSuccess()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView2().onExtraLoaded(result.getConvertedData());
                        }
                    });
                } else {
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                getView2().hideLoading();
                showError(activity, null);
            }
        });
    }

    /**
     * Shows a toast on the UI thread through Activity.runOnUiThread. It uses message when that has
     * text and the R.string.net_error string when message is null or empty. The TimerTask serves
     * only as the Runnable this call accepts and is never scheduled on a Timer.
     */
    private void showError(final Activity activity, final String message) {
        activity.runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.show(activity, TextUtils.isEmpty(message) ? ResUtil.getString(R.string.net_error) : message);
            }
        });

    }
}
