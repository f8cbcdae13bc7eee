/*
 * Ties the activity's annotated view fields to views found in the given root, and routes clicks on
 * five of them to the activity's onClick. The constructor must run after the layout is inflated,
 * since each lookup fails if its id is missing or the view has another type. unbind reverses the
 * work: it nulls the fields, detaches the click listeners, and can run only once.
 */
package com.talnodex.approval.detail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.im.view.widget.VoiceInputView;
import com.talnodex.module.approval.R;

public class ApprovalDetailOperationActivity_ViewBinding<T extends ApprovalDetailOperationActivity> implements Unbinder {
  /**
   * Cleared at the end of unbind; unbind reads its null value to refuse a second call.
   */
  protected T target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after the target's
   * fields have been nulled.
   */
  private View viewIvMic;

  private View viewIvPhoto;

  private View viewIvAttachmen;

  private View viewTvConfirm;

  private View viewIvCloseVoiceInput;

  @UiThread
  public ApprovalDetailOperationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException, naming the field, when the id is absent from
    // source or the view is not of the requested class.
    target.mClRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'mClRoot'", ConstraintLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarView.class);
    target.mEtComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'mEtComment'", EditText.class);
    // Clickable views are found first and then cast, so one view object serves both the field and
    // the listener.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    viewTvConfirm = view;
    // The debouncing listener ignores clicks until the current one has been posted through, so a
    // fast double tap on confirm reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mic, "field 'mIvMic' and method 'onClick'");
    target.mIvMic = Utils.castView(view, R.id.iv_mic, "field 'mIvMic'", ImageView.class);
    viewIvMic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'mIvPhoto' and method 'onClick'");
    target.mIvPhoto = Utils.castView(view, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
    viewIvPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerViewPicturs = Utils.findRequiredViewAsType(source, R.id.recycler_view_picturs, "field 'mRecyclerViewPicturs'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_attachmen, "field 'mIvAttachmen' and method 'onClick'");
    target.mIvAttachmen = Utils.castView(view, R.id.iv_attachmen, "field 'mIvAttachmen'", ImageView.class);
    viewIvAttachmen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_voice_input, "field 'mIvCloseVoiceInput' and method 'onClick'");
    target.mIvCloseVoiceInput = Utils.castView(view, R.id.iv_close_voice_input, "field 'mIvCloseVoiceInput'", ImageView.class);
    viewIvCloseVoiceInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerViewAttachment = Utils.findRequiredViewAsType(source, R.id.recycler_view_attachment, "field 'mRecyclerViewAttachment'", RecyclerView.class);
    target.mViVoiceInput = Utils.findRequiredViewAsType(source, R.id.vi_voice_input, "field 'mViVoiceInput'", VoiceInputView.class);
    target.mFlVoiceInputContainer = Utils.findRequiredViewAsType(source, R.id.fl_voice_input_container, "field 'mFlVoiceInputContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of dereferencing the cleared listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mClRoot = null;
    target.mTitleBar = null;
    target.mEtComment = null;
    target.mTvConfirm = null;
    target.mIvMic = null;
    target.mIvPhoto = null;
    target.mRecyclerViewPicturs = null;
    target.mIvAttachmen = null;
    target.mIvCloseVoiceInput = null;
    target.mRecyclerViewAttachment = null;
    target.mViVoiceInput = null;
    target.mFlVoiceInputContainer = null;

    // Detaching the listeners stops the views from holding the activity through the anonymous
    // click classes.
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
    viewIvMic.setOnClickListener(null);
    viewIvMic = null;
    viewIvPhoto.setOnClickListener(null);
    viewIvPhoto = null;
    viewIvAttachmen.setOnClickListener(null);
    viewIvAttachmen = null;
    viewIvCloseVoiceInput.setOnClickListener(null);
    viewIvCloseVoiceInput = null;

    this.target = null;
  }
}
