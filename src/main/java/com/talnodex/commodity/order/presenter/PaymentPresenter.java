/*
 * Drives the add-payment screen: it gathers payment fields into a save request, manages a list of
 * local attachments and their uploads, and loads a customer's sale items. The caller owns the
 * attachment list. addAttachments, removeAttachment and retryUpload change it in place, and
 * uploadAttachment updates each entry's status and progress, after which the view is told to
 * refresh or is handed the list again. Upload callbacks are posted to the main thread before they
 * touch entries or the view. savePayment sends the attachments as they stand at that moment,
 * whatever status each has.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.CommodityItem;
import com.talnodex.commodity.entity.PaymentInfo;
import com.talnodex.commodity.order.view.PaymentView;
import com.talnodex.config.AppConfig;
import com.talnodex.exreport.widget.ConfirmDialogState;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.send.api.upload.UploadCallback;
import com.talnodex.im.send.dispatch.FileUploader;
import com.talnodex.lib.common.utils.FileUtils2;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.visit.entity.AttachmentEntity;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 添加收款Presenter
 */

public class PaymentPresenter extends BasePresenter<PaymentView> {
    public PaymentPresenter(PaymentView paymentView) {
        attach(paymentView);
    }

    /**
     * 保存收款信息
     */
    public void savePayment(final Activity activity, PaymentInfo payment) {
        getView().showLoading();
        final RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
        // Scalar fields are put directly, and attachments are serialized by Gson into a JSONArray.
        // A JSONException is only printed, and the request is still sent with the fields put
        // before it.
        try {
            requestParamBuilder.put("orderId", payment.getOrderId());
            requestParamBuilder.put("advanceAccount", payment.getAdvanceAccount());
            requestParamBuilder.put("returnAccount", payment.getReturnAccount());
            requestParamBuilder.put("offlineAccount", payment.getOfflineAccount());
            requestParamBuilder.put("payTime", payment.getPayTime());
            requestParamBuilder.put("collectingAccountId", payment.getCollectingAccountId());
            requestParamBuilder.put("comment", payment.getComment());
            requestParamBuilder.put("attachments", new JSONArray(new Gson().toJson(payment.getAttachments())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = requestParamBuilder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getSavePaymentUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(final RemoteResult<JsonElement> result, String tag) {
                getView().hideProgress();
                if (result.isSuccess()) {
                    // The success message goes through showError, which is only a toast helper;
                    // onPaymentSaved is posted separately after it.
                    showError(activity, StringResources.getString(R.string.tianjiachenggong));
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().onPaymentSaved();
                        }
                    });
                } else {
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int arg0, boolean arg1, String tag) {
                getView().hideProgress();
                showError(activity, null);
            }
        });
    }

    /**
     * For each path, a missing or empty file is skipped with a toast. Otherwise an entry keyed by
     * FileUtils2.getFileKey is built. If an entry with the same key is already in attachments, it
     * is rejected with a confirm dialog; if not, it is appended and its upload starts. The full
     * list is handed back to the view once, at the end.
     */
    public void addAttachments(List<String> filePaths, List<AttachmentEntity> attachments) {
        for (String filePath : filePaths) {
            // A null path ends the whole method, so later paths are not processed and
            // updateAttachments is not called.
            if (filePath == null)
                return;
            File file = new File(filePath);
            if (!file.exists()) {
                Toast.makeText(getActivity(), StringResources.getString(R.string.File_does_not_exist), Toast.LENGTH_SHORT).show();
                continue;
            }
            if (file.length() == 0) {
                Toast.makeText(getActivity(), StringResources.getString(R.string.The_file_cannot_by_empty), Toast.LENGTH_SHORT).show();
                continue;
            }
            // The entry starts at status 0 and progress 0 with its local path; the server object
            // name is filled in only after upload.
            final AttachmentEntity attachment = new AttachmentEntity();
            attachment.setName(file.getName());
            attachment.setSize(file.length());
            attachment.setObjectKey(FileUtils2.getFileKey(file));
            attachment.setStatus(0);
            attachment.setLocalPath(filePath);
            attachment.setProcess(0);
            // 判断是否重复添加如果重复添加则进行提示
            boolean isRepeat = false;
            // Duplicates are matched on object key alone. An entry appended earlier in this same
            // call is already in attachments, so a repeat within one batch is caught too.
            for (AttachmentEntity attachmentEntity : attachments) {
                if (attachment.getObjectKey().equals(attachmentEntity.getObjectKey())) {
                    isRepeat = true;
                    break;
                }
            }
            if (isRepeat) {
                // The confirm dialog stays non-dismissable until the user presses OK, and
                // onConfirm resets the flag.
                ConfirmDialogState.getInstance().setDismissable(false);
                LoadingDialog.create(getActivity())
                        .showConfirm(StringResources.getString(R.string.wenxintishi), StringResources.getString(R.string.The_file_cannont_repeat) + file.getName(),
                                StringResources.getString(R.string.ok), new LoadingDialog.DialogCallback() {

                                    @Override
                                    public void onConfirm() {
                                        ConfirmDialogState.getInstance().setDismissable(true);
                                    }

                                });
                // A repeat is skipped and the remaining paths are still processed.
                continue;
            }
            // Appended before the upload starts, so the entry the upload callbacks change is the
            // one held in the caller's list.
            attachments.add(attachment);
            uploadAttachment(attachment);
        }
        getView().updateAttachments(attachments);
    }

    /**
     * If the local file is gone, nothing happens: no status change and no refresh. Over the size
     * limit, the entry gets status 3 and is never uploaded. Otherwise it is reset to status 0,
     * loading is shown and FileUploader runs.
     */
    private void uploadAttachment(final AttachmentEntity attachment) {
        File file = new File(attachment.getLocalPath());
        if (file.exists()) {
            // 超过200MB的文件不上传
            if (file.length() > 209715200L) {
                attachment.setStatus(3);
                getView().refreshAttachments();
                return;
            } else {
                // Resetting to 0 matters for retryUpload, which calls this on an entry that may
                // still carry an earlier status.
                attachment.setStatus(0);
                getView().refreshAttachments();
                getView().showLoading();
            }
            FileUploader fileUploader = new FileUploader(true);
            fileUploader.uploadFile(attachment.getLocalPath(), new UploadCallback() {
                @Override
                public void onUploadProgress(final int percent) {
                    postToMainThread(new Runnable() {

                        @Override
                        public void run() {
                            // Progress arrives off the main thread, so the entry is only changed
                            // inside the posted Runnable.
                            attachment.setProcess(percent);
                            getView().refreshAttachments();
                        }
                    });
                }

                @Override
                public void onUploadSuccess(final List<String> objects) {
                    postToMainThread(new Runnable() {

                        @Override
                        public void run() {
                            getView().hideProgress();
                            // Only a non-empty object list sets status 1 and stores the first
                            // object name via setAliyun. A success with a null or empty list is
                            // recorded as status 2 at progress 100, the same status a failure
                            // gets.
                            if (objects != null && objects.size() > 0) {
                                attachment.setAliyun(objects.get(0));
                                attachment.setStatus(1);
                                attachment.setProcess(100);
                            } else {
                                attachment.setStatus(2);
                                attachment.setProcess(100);
                            }
                            getView().refreshAttachments();
                        }
                    });
                }

                @Override
                public void onUploadFailure(int errorCode, String message) {
                    postToMainThread(new Runnable() {

                        @Override
                        public void run() {
                            getView().hideProgress();
                            // Failure resets progress to 0, so a retry starts the bar from empty.
                            attachment.setStatus(2);
                            attachment.setProcess(0);
                            getView().refreshAttachments();
                        }
                    });
                }
            });
        }
    }

    /**
     * 删除附件
     */
    public void removeAttachment(int position, List<AttachmentEntity> existingAttachment) {
        // Only the upper bound is checked, so position must not be negative.
        if (position < existingAttachment.size()) {
            existingAttachment.remove(position);
            getView().updateAttachments(existingAttachment);
        }
    }

    /**
     * 重试上传
     */
    public void retryUpload(int position, List<AttachmentEntity> existingAttachment) {
        // Re-uploads the entry in place; the list itself is not handed to the view again.
        if (position < existingAttachment.size()) {
            AttachmentEntity attachmentEntity = existingAttachment.get(position);
            uploadAttachment(attachmentEntity);
        }
    }

    /**
     * 加载顾客信息获取销售项
     */
    public void loadCustomerInfo(final Activity activity, String customerCode) {
        // Loading opens here and closes in both handlers below before the result is checked.
        getView().showLoading();
        final RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
        requestParamBuilder.put("customerCode", customerCode);
        RequestParams requestParams = requestParamBuilder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getCustomerInfoUrl(), requestParams, new RemoteResultHandler<List<CommodityItem>>() {
            @Override
            protected void onSuccess(final RemoteResult<List<CommodityItem>> result, String tag) {
                getView().hideProgress();
                // Success needs both the flag and non-null data; otherwise the server desc, or the
                // network-error fallback, is toasted.
                if (result.isSuccess() && result.getConvertedData() != null) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().showCommodityList(result.getConvertedData());
                        }
                    });
                } else {
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int arg0, boolean arg1, String tag) {
                getView().hideProgress();
                showError(activity, null);
            }
        });
    }

    /**
     * Shows any message, success or error, as a toast on the main thread; empty text becomes the
     * network-error string.
     */
    private void showError(final Activity activity, final String errorMsg) {
        postToMainThread(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.show(activity, TextUtils.isEmpty(errorMsg) ? StringResources.getString(R.string.net_error) : errorMsg);
            }
        });
    }
}
