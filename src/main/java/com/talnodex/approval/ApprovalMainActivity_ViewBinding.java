/*
 * Connects ApprovalMainActivity's annotated view fields and its onViewClicked handler to a view
 * tree, and undoes that link on unbind. The constructor looks up each required view by id and
 * casts it into the matching target field. For the eight clickable views it installs a debouncing
 * listener that passes the clicked view to target.onViewClicked, and it keeps each of those views
 * so the listener can be removed later. unbind may run only once; it nulls the fields, detaches
 * every listener and drops the target.
 */
package com.talnodex.approval;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.module.approval.R;

public class ApprovalMainActivity_ViewBinding<T extends ApprovalMainActivity> implements Unbinder {
  /**
   * This stays non-null from construction until unbind, which uses null here to detect a second
   * call.
   */
  protected T target;

  /**
   * Clickable views are kept apart from the target's fields so that unbind can still clear their
   * listeners after those fields are nulled.
   */
  private View initiateRootView;

  private View myInitiateRootView;

  private View myApprovedRootView;

  private View copyToMeRootView;

  private View myManageRootView;

  private View moreIvView;

  private View titleRightView;

  /**
   * top_left_text has no field in the target, so this is the only reference to it.
   */
  private View topLeftTextView;

  /**
   * Must run on the UI thread, because it reads views and sets their listeners.
   */
  @UiThread
  public ApprovalMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not in source or the view is of the wrong type,
    // and the message names the field.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.tvInitiate = Utils.findRequiredViewAsType(source, R.id.tv_initiate, "field 'tvInitiate'", TextView.class);
    // The description names both the field and the method, so an error for a missing view reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.rl_initiate_root, "field 'rlInitiateRoot' and method 'onViewClicked'");
    target.rlInitiateRoot = Utils.castView(view, R.id.rl_initiate_root, "field 'rlInitiateRoot'", RelativeLayout.class);
    initiateRootView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
    // main-thread message, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvMyInitiate = Utils.findRequiredViewAsType(source, R.id.tv_my_initiate, "field 'tvMyInitiate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_my_initiate_root, "field 'rlMyInitiateRoot' and method 'onViewClicked'");
    target.rlMyInitiateRoot = Utils.castView(view, R.id.rl_my_initiate_root, "field 'rlMyInitiateRoot'", RelativeLayout.class);
    myInitiateRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvMyApproved = Utils.findRequiredViewAsType(source, R.id.tv_my_approved, "field 'tvMyApproved'", TextView.class);
    target.tvTotransactMyApprovedNum = Utils.findRequiredViewAsType(source, R.id.tv_totransact_my_approved_num, "field 'tvTotransactMyApprovedNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_my_approved_root, "field 'rlMyApprovedRoot' and method 'onViewClicked'");
    target.rlMyApprovedRoot = Utils.castView(view, R.id.rl_my_approved_root, "field 'rlMyApprovedRoot'", RelativeLayout.class);
    myApprovedRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvCopyToMe = Utils.findRequiredViewAsType(source, R.id.tv_copy_to_me, "field 'tvCopyToMe'", TextView.class);
    target.tvUnreadCopyToMeNum = Utils.findRequiredViewAsType(source, R.id.tv_unread_copy_to_me_num, "field 'tvUnreadCopyToMeNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_copy_to_me_root, "field 'rlCopyToMe' and method 'onViewClicked'");
    target.rlCopyToMe = Utils.castView(view, R.id.rl_copy_to_me_root, "field 'rlCopyToMe'", RelativeLayout.class);
    copyToMeRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvMyManage = Utils.findRequiredViewAsType(source, R.id.tv_my_manage, "field 'tvMyManage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_my_manage_root, "field 'rlMyManageRoot' and method 'onViewClicked'");
    target.rlMyManageRoot = Utils.castView(view, R.id.rl_my_manage_root, "field 'rlMyManageRoot'", RelativeLayout.class);
    myManageRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottomBarLayout, "field 'bottomBarLayout'", LinearLayout.class);
    target.topRightText = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'topRightText'", TextView.class);
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.more_iv, "field 'moreIv' and method 'onViewClicked'");
    target.moreIv = Utils.castView(view, R.id.more_iv, "field 'moreIv'", ImageView.class);
    moreIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight' and method 'onViewClicked'");
    target.ivTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Only a listener is set on this view; no target field receives it.
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onViewClicked'");
    topLeftTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails at once here, before it reaches the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the target's hold on the view tree.
    target.flContainer = null;
    target.tvInitiate = null;
    target.rlInitiateRoot = null;
    target.tvMyInitiate = null;
    target.rlMyInitiateRoot = null;
    target.tvMyApproved = null;
    target.tvTotransactMyApprovedNum = null;
    target.rlMyApprovedRoot = null;
    target.tvCopyToMe = null;
    target.tvUnreadCopyToMeNum = null;
    target.rlCopyToMe = null;
    target.tvMyManage = null;
    target.rlMyManageRoot = null;
    target.bottomBarLayout = null;
    target.topRightText = null;
    target.topActivityName = null;
    target.moreIv = null;
    target.ivTitleRight = null;

    // Removing each listener cuts the path from the view back to the target through the anonymous
    // class.
    initiateRootView.setOnClickListener(null);
    initiateRootView = null;
    myInitiateRootView.setOnClickListener(null);
    myInitiateRootView = null;
    myApprovedRootView.setOnClickListener(null);
    myApprovedRootView = null;
    copyToMeRootView.setOnClickListener(null);
    copyToMeRootView = null;
    myManageRootView.setOnClickListener(null);
    myManageRootView = null;
    moreIvView.setOnClickListener(null);
    moreIvView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    topLeftTextView.setOnClickListener(null);
    topLeftTextView = null;

    // This is cleared last, so the guard above rejects any later call.
    this.target = null;
  }
}
