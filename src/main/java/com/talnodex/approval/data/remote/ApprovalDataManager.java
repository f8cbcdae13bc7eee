/*
 * Wraps each approval server call in an RxJava Observable or Single that, when subscribed, posts a
 * request synchronously and turns the parsed reply into one value or an error. post appends each
 * path to AppConfig.getBaseUrl(), except that a query's designatedUrl replaces the whole address.
 * postTo encodes the body with Jackson and sets the tag. Most calls replace missing server data
 * with an empty page, an empty list, false, 0 or a new RemindSetting. Nothing is sent until
 * subscription, and each new subscription sends a new request.
 */
package com.talnodex.approval.data.remote;

import com.talnodex.approval.data.entity.ApprovalAction;
import com.talnodex.approval.data.entity.ApprovalCommonTemplateQuery;
import com.talnodex.approval.data.entity.ApprovalGroup;
import com.talnodex.approval.data.entity.ApprovalOperateParams;
import com.talnodex.approval.data.entity.ApprovalPage;
import com.talnodex.approval.data.entity.ApprovalQuery;
import com.talnodex.base.entity.approval.RemindSetting;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.callback.WholeResult;
import com.talnodex.lib.okhttp.callback.sync.TCallback4Sync;
import com.talnodex.lib.okhttp.callback.sync.WholeResultCallback4Sync;
import com.talnodex.lib.okhttp.utils.JacksonUtil;
import com.talnodex.lib.okhttp.utils.SyncResponseParser;
import com.talnodex.util.PreferenceHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Response;

/**
 * 高级审批的服务端接口. 每个请求把参数以 JSON 放在 userStr 字段中 POST, 在 io 线程上执行;
 * tag 用于取消请求.
 */
public class ApprovalDataManager {
    /**
     * These paths are relative to AppConfig.getBaseUrl(), and post joins them by plain
     * concatenation, so the base is expected to end with a slash.
     */
    private static final String PROCESS_LIST = "seniorExamine/app/processList.do";
    private static final String COMMON_TEMPLATE_PROCESSES = "seniorExamine/app/commonTemplateProcessList.do";
    private static final String USABLE_TEMPLATES = "seniorExamine/app/usableTemplates.do";
    private static final String HANDLE_PROCESS = "seniorExamine/app/handleProcess.do";
    private static final String IS_TEMPLATE_MANAGER = "seniorExamine/app/isTemplateManager.do";
    private static final String NOT_READ_COUNT = "seniorExamine/app/notReadCount.do";
    private static final String NEED_TO_PROCESS_COUNT = "seniorExamine/app/needToProcessCount.do";
    private static final String GET_USER_CONFIG = "seniorExamine/app/getUserConfig.do";
    private static final String SAVE_USER_CONFIG = "seniorExamine/app/saveUserConfig.do";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ApprovalDataManager instance;

    /**
     * Checks once without the lock and again inside it, so two threads racing on first use still
     * create only one instance.
     */
    public static ApprovalDataManager getInstance() {
        if (instance == null) {
            synchronized (ApprovalDataManager.class) {
                if (instance == null) {
                    instance = new ApprovalDataManager();
                }
            }
        }
        return instance;
    }

    public Observable<ApprovalPage> getProcessList(final ApprovalQuery query, final Object tag) {
        // A non-null designatedUrl is used as the full address; otherwise the process list path is
        // appended to the base URL. An IOException from the post is thrown out of the lambda, and
        // Observable.create delivers it as onError.
        return Observable.create((ObservableOnSubscribe<ApprovalPage>) emitter ->
                SyncResponseParser.handleResponse(postTo(query.getDesignatedUrl() != null ? query.getDesignatedUrl()
                        : AppConfig.getBaseUrl() + PROCESS_LIST, query, tag), new TCallback4Sync<ApprovalPage>() {
                    @Override
                    public void onResponse(ApprovalPage data) {
                        // A null body becomes an empty page, with records null and count 0,
                        // because RxJava 2 rejects null items.
                        emitter.onNext(data == null ? new ApprovalPage() : data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Exception e) {
                        // tryOnError drops the error when the subscriber has already disposed,
                        // instead of passing it to RxJava's global error handler.
                        emitter.tryOnError(e);
                    }
                })).subscribeOn(Schedulers.io());
    }

    public Observable<ApprovalPage> getCommonTemplateProcesses(final ApprovalCommonTemplateQuery query, final Object tag) {
        // Follows the same flow as getProcessList, but always posts to the common-template path
        // under the base URL.
        return Observable.create((ObservableOnSubscribe<ApprovalPage>) emitter ->
                SyncResponseParser.handleResponse(post(COMMON_TEMPLATE_PROCESSES, query, tag), new TCallback4Sync<ApprovalPage>() {
                    @Override
                    public void onResponse(ApprovalPage data) {
                        emitter.onNext(data == null ? new ApprovalPage() : data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Exception e) {
                        emitter.tryOnError(e);
                    }
                })).subscribeOn(Schedulers.io());
    }

    public Observable<List<ApprovalGroup>> getUsableTemplates(final Object tag) {
        return Observable.create((ObservableOnSubscribe<List<ApprovalGroup>>) emitter ->
                SyncResponseParser.handleResponse(post(USABLE_TEMPLATES, null, tag), new TCallback4Sync<List<ApprovalGroup>>() {
                    @Override
                    public void onResponse(List<ApprovalGroup> data) {
                        // An empty ArrayList replaces null, so subscribers can iterate the groups
                        // without a null check.
                        emitter.onNext(data == null ? new java.util.ArrayList<ApprovalGroup>() : data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Exception e) {
                        emitter.tryOnError(e);
                    }
                })).subscribeOn(Schedulers.io());
    }

    /**
     * 对一条审批执行操作; 服务端的回复(成功与否看 isOK)原样给出, 只有请求失败时报错
     */
    public Single<WholeResult> handleProcess(final ApprovalAction action, final ApprovalOperateParams params, final Object tag) {
        // Builds the body as a map, putting the action's value beside the params fields; HashMap
        // keeps null values, so unset fields are sent as null.
        return Single.create((SingleOnSubscribe<WholeResult>) emitter -> {
            Map<String, Object> body = new HashMap<>();
            body.put("action", action.getValue());
            body.put("approvalId", params.getApprovalId());
            body.put("detailId", params.getDetailId());
            body.put("opinion", params.getOpinion());
            body.put("candidateId", params.getCandidateId());
            body.put("candidateName", params.getCandidateName());
            body.put("images", params.getImages());
            body.put("attachments", params.getAttachments());
            SyncResponseParser.handleResponse(post(HANDLE_PROCESS, body, tag), new WholeResultCallback4Sync<Object>() {
                @Override
                public void onResponse(WholeResult<Object> data) {
                    // Callers read isOK and desc from the emitted result themselves, because this
                    // path never turns a refusal into an error.
                    emitter.onSuccess(data);
                }

                @Override
                public void onError(Exception e) {
                    emitter.tryOnError(e);
                }
            });
        }).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> isTemplateManager(final Object tag) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter ->
                SyncResponseParser.handleResponse(post(IS_TEMPLATE_MANAGER, null, tag), new TCallback4Sync<Boolean>() {
                    @Override
                    public void onResponse(Boolean data) {
                        // A null body and false both give false, so a missing reply means the user
                        // is not treated as a manager.
                        emitter.onSuccess(data != null && data);
                    }

                    @Override
                    public void onError(Exception e) {
                        emitter.tryOnError(e);
                    }
                })).subscribeOn(Schedulers.io());
    }

    /**
     * 抄送我的未读数
     */
    public Single<Integer> getNotReadCount(final Object tag) {
        return count(NOT_READ_COUNT, tag);
    }

    /**
     * 待我处理的审批数
     */
    public Single<Integer> getNeedToProcessCount(final Object tag) {
        // 工作台高级审批的角标读这个数
        return count(NEED_TO_PROCESS_COUNT, tag)
                .doOnSuccess(count -> PreferenceHelper.getPreferences().edit().putInt("ADVANCE_APPROVAL_COUNT", count).apply());
    }

    public Single<RemindSetting> getUserConfig(final Object tag) {
        return Single.create((SingleOnSubscribe<RemindSetting>) emitter ->
                SyncResponseParser.handleResponse(post(GET_USER_CONFIG, null, tag), new TCallback4Sync<RemindSetting>() {
                    @Override
                    public void onResponse(RemindSetting data) {
                        // A missing config becomes a new RemindSetting holding that class's own
                        // default values.
                        emitter.onSuccess(data == null ? new RemindSetting() : data);
                    }

                    @Override
                    public void onError(Exception e) {
                        emitter.tryOnError(e);
                    }
                })).subscribeOn(Schedulers.io());
    }

    /**
     * 保存提醒设置, 成功时给出服务端的 desc
     */
    public Single<String> saveUserConfig(final Object tag, final RemindSetting setting) {
        return Single.create((SingleOnSubscribe<String>) emitter ->
                SyncResponseParser.handleResponse(post(SAVE_USER_CONFIG, setting, tag), new WholeResultCallback4Sync<Object>() {
                    @Override
                    public void onResponse(WholeResult<Object> data) {
                        // A reply that is not OK becomes an IllegalStateException with desc as its
                        // message, which may be null; an OK reply yields desc, or an empty string
                        // when desc is null.
                        if (data.isOK()) {
                            emitter.onSuccess(data.desc == null ? "" : data.desc);
                        } else {
                            emitter.tryOnError(new IllegalStateException(data.desc));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        emitter.tryOnError(e);
                    }
                })).subscribeOn(Schedulers.io());
    }

    /**
     * Shared by both count calls: it posts with no body and turns a null number into 0, so an
     * empty reply yields 0 instead of an error.
     */
    private Single<Integer> count(final String path, final Object tag) {
        return Single.create((SingleOnSubscribe<Integer>) emitter ->
                SyncResponseParser.handleResponse(post(path, null, tag), new TCallback4Sync<Integer>() {
                    @Override
                    public void onResponse(Integer data) {
                        emitter.onSuccess(data == null ? 0 : data);
                    }

                    @Override
                    public void onError(Exception e) {
                        emitter.tryOnError(e);
                    }
                })).subscribeOn(Schedulers.io());
    }

    private Response post(String path, Object body, Object tag) throws IOException {
        // Reads the base URL at each call and prefixes it to the relative path.
        return postTo(AppConfig.getBaseUrl() + path, body, tag);
    }

    private Response postTo(String url, Object body, Object tag) throws IOException {
        // execute() returns the Response directly, so the request runs on the subscribing thread,
        // which every public method sets to Schedulers.io(). A null body is sent as "{}", so even
        // an empty body is JSON.
        return OkHttpUtils.post()
                .url(url)
                .addParams(OkHttpUtils.PARAM_BUILDER_DEFAULT_NAME, body == null ? "{}" : JacksonUtil.encode(body))
                .tag(tag)
                .build()
                .execute();
    }
}
