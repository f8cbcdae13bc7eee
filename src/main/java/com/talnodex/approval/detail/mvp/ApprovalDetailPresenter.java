/*
 * Validates the approver's opinion, uploads any chosen images and then attachments, and only after
 * both uploads complete sends the approval action with the uploaded file references. submit drives
 * the flow. The two uploads run one after another through Observable.concat, and each stores its
 * result in a field that buildSubmitRequest reads when doSubmit runs. The view supplies the
 * opinion text and local files, and it receives messages, loading changes and the final comment.
 * The constructor builds the displayed hint once and keeps a shorter form for the empty-opinion
 * error.
 */
package com.talnodex.approval.detail.mvp;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.approval.ApprovalHelper;
import com.talnodex.approval.data.entity.ApprovalAction;
import com.talnodex.approval.data.entity.ApprovalOperateParams;
import com.talnodex.approval.data.remote.ApprovalDataManager;
import com.talnodex.base.entity.approval.ApprovalOpereationIntentParams;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.upload.FileUploader;
import com.talnodex.base.upload.UploadCallbacks;
import com.talnodex.lib.okhttp.callback.WholeResult;
import com.talnodex.module.approval.R;
import com.talnodex.util.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 审批操作Presenter
 */
public class ApprovalDetailPresenter extends BasePresenter<ApprovalDetailContract.ApprovalDetailView>
    implements ApprovalDetailContract.CommentActions {

    /**
     * When false, submit rejects an empty or null opinion and the hint gains the required marker.
     */
    private final boolean commentEmptyable;
    private final ApprovalAction approvalType;
    private final ApprovalDataManager repository;
    /**
     * Starts as the caller's hint and is replaced in initCommentHint by the full hint with the
     * length note; getComment returns this value.
     */
    private String commentHint;
    private final String approvalId;
    private final String detailId;
    private final String candidateId;
    private final String candidateName;

    /**
     * Filled by the upload observables during submit and read by buildSubmitRequest; null when
     * nothing was chosen, so the request carries no files.
     */
    private List<String> uploadedImagePaths;
    private List<ApprovalOperateParams.ApprovalAttachment> uploadedAttachments;
    /**
     * The opinion hint without the bracketed note, shown as the error when a required opinion is
     * empty.
     */
    private String baseHint;
    /**
     * Stays "-1" until a failed submission stores the server's result string.
     */
    private String resultCode = "-1";

    public ApprovalDetailPresenter(ApprovalDetailContract.ApprovalDetailView view,
                                   ApprovalOpereationIntentParams params) {
        attach(view);
        approvalId = params.getApprovalID();
        detailId = params.getDetailId();
        commentEmptyable = params.isCommentEmptyable();
        commentHint = params.getCommentHint();
        approvalType = ApprovalAction.from(params.getType());
        candidateId = params.getCandidateId();
        candidateName = params.getCandidateName();
        repository = ApprovalDataManager.getInstance();
        // Must stay last because it reads approvalType, commentHint and commentEmptyable, which
        // are assigned above.
        initCommentHint();
    }

    @Override
    public void submit() {
        String opinion = getView().getComment();
        // Checks run in order: a missing required opinion first, then the 1000-character limit. So
        // a 1001-character text gets the limit message, and an empty optional opinion goes
        // straight to upload.
        if (!commentEmptyable && TextUtils.isEmpty(opinion)) {
            getView().showMessage(baseHint);
        } else if (!TextUtils.isEmpty(opinion) && opinion.length() > 1000) {
            getView().showMessage(String.format(StringResources.getString(R.string.qingshuru_ziyinei), 1000));
        } else {
            List<String> imgs = getView().getImagePaths();
            List<ApprovalOperateParams.ApprovalAttachment> attachments = getView().getAttachments();
            // concat subscribes to the attachment upload only after the image upload completes, so
            // both fields are set before onComplete calls doSubmit; an error in either upload
            // skips the other one and the submission.
            Observable.concat(
                uploadImages(imgs),
                uploadAttachments(attachments)
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onNext(Object o) { }

                // Runs when the chain is subscribed, before any upload has finished.
                @Override
                public void onSubscribe(Disposable disposable) {
                    getView().onSubmitSuccess();
                }

                // Upload failures end here with the uploader's message or the default message, and
                // the action is not sent.
                @Override
                public void onError(Throwable e) {
                    getView().showMessage(e.getMessage());
                    getView().hideLoading();
                }

                @Override
                public void onComplete() {
                    doSubmit();
                }
            });
        }
    }

    /**
     * Returns the decorated hint built by initCommentHint, not the text the user typed.
     */
    @Override
    public String getComment() {
        return commentHint;
    }

    @Override
    public String getResultCode() {
        return resultCode;
    }

    private void initCommentHint() {
        // The result of buildOpinionHint is kept both as baseHint and as the start of the full
        // hint. For a required opinion the final text is baseHint, then "(", the required marker
        // and a space, the formatted 1000-character note, and ")". For an optional opinion the
        // marker is left out.
        StringBuilder builder = ApprovalHelper.buildOpinionHint(approvalType, commentHint);
        baseHint = builder.toString();
        String hintExtra = String.format(StringResources.getString(R.string._ziyinei), 1000);
        builder.append("(");
        if (!commentEmptyable) {
            builder.append(StringResources.getString(R.string.bitian) + " ");
        }
        commentHint = builder.append(hintExtra).append(")").toString();
    }

    private void doSubmit() {
        // The request is built at this moment, after both uploads, so it uses the view's current
        // opinion and the newly stored upload results.
        repository.handleProcess(approvalType, buildSubmitRequest(), getActivity())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new SingleObserver<WholeResult>() {
                      @Override
                      public void onSubscribe(Disposable disposable) {
                      }

                      @Override
                      public void onSuccess(WholeResult o) {
                          handleResult(o);
                      }

                      private void handleResult(WholeResult result) {
                          // On success the server's result string replaces the view's comment; on
                          // a business failure it is kept as resultCode and desc is shown instead.
                          if (result.isOK()) {
                              getView().hideLoading();
                              getView().showMessage(StringResources.getString(R.string.caozuochenggong));
                              getView().setComment(result.result);
                          } else {
                              getView().hideLoading();
                              getView().showMessage(result.desc);
                              resultCode = result.result;
                          }
                      }

                      // Transport errors hide loading and show the exception message without
                      // changing resultCode.
                      @Override
                      public void onError(Throwable e) {
                          getView().hideLoading();
                          getView().showMessage(e.getMessage());
                      }
                  });
    }

    private ApprovalOperateParams buildSubmitRequest() {
        // Read again from the view rather than reusing the copy from submit, so edits made during
        // upload are sent.
        String opinion = getView().getComment();
        return new ApprovalOperateParams(approvalId,
                                         detailId,
                                         opinion,
                                         candidateId,
                                         candidateName,
                                         uploadedImagePaths,
                                         uploadedAttachments);
    }

    private Observable<Object> uploadImages(final List<String> imgs) {
        // Observable.create defers the work until concat subscribes, so images upload only when
        // the chain starts.
        return Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            // With no images this clears uploadedImagePaths and completes at once.
            if (CollectionUtils.isEmpty(imgs)) {
                // Clearing matters on a repeated submit, since paths from an earlier upload would
                // otherwise be sent again.
                uploadedImagePaths = null;
                emitter.onComplete();
            } else {
                new FileUploader(false).upload(imgs, false, false, new UploadCallbacks.UploadListener() {
                    @Override
                    public void onSuccess(List<String> data) {
                        // An empty result list counts as a failure, even though the uploader
                        // reported success.
                        if (CollectionUtils.isEmpty(data)) {
                            String msg = StringResources.getString(R.string.shangchuantupianshibai);
                            emitter.onError(new IllegalStateException(msg));
                        } else {
                            uploadedImagePaths = data;
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A blank failure message is replaced by the default image-upload error,
                        // so onError gets text to show.
                        if (TextUtils.isEmpty(msg)) {
                            msg = StringResources.getString(R.string.shangchuantupianshibai);
                        }
                        emitter.onError(new IllegalStateException(msg));
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        });
    }

    private Observable<Object> uploadAttachments(final List<ApprovalOperateParams.ApprovalAttachment> attachments) {
        return Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            if (CollectionUtils.isEmpty(attachments)) {
                uploadedAttachments = null;
                emitter.onComplete();
            } else {
                // The copies are edited instead of the view's objects, so the attachments the view
                // holds keep their original paths.
                final List<ApprovalOperateParams.ApprovalAttachment> copies;
                copies = CollectionUtils.map(attachments,
                                             (CollectionUtils.Converter<ApprovalOperateParams.ApprovalAttachment, ApprovalOperateParams.ApprovalAttachment>) (index, approvalAttachment) -> {
                                                 return new ApprovalOperateParams.ApprovalAttachment(approvalAttachment.name,
                                                                                                     approvalAttachment.path,
                                                                                                     approvalAttachment.size);
                                             });
                // Paths are listed in the same order as the copies, which lets the upload result
                // be matched by index.
                List<String> paths = CollectionUtils.map(attachments, (CollectionUtils.Converter<ApprovalOperateParams.ApprovalAttachment, String>) (index, source) -> {
                    return source.path;
                });
                new FileUploader(true).upload(paths, false, false, new UploadCallbacks.UploadListener() {
                    @Override
                    public void onSuccess(List<String> data) {
                        // Each returned path replaces the path of the attachment at the same
                        // index. For example, three attachments with two returned paths fail with
                        // the attachment-upload error rather than leaving one unmatched.
                        if (copies.size() == data.size()) {
                            for (int i = 0; i < copies.size(); i++) {
                                copies.get(i).path = data.get(i);
                            }
                            uploadedAttachments = copies;
                            emitter.onComplete();
                        } else {
                            String msg = StringResources.getString(R.string.shangchuanfujianshibai);
                            emitter.onError(new IllegalStateException(msg));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new IllegalStateException(msg));
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        });
    }

}
