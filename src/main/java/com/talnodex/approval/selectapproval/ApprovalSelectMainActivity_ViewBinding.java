/*
 * Connects ApprovalSelectMainActivity's bound fields to the views in its layout and routes clicks
 * on four of them to onViewClicked. The constructor looks up each id in source through Utils,
 * which throws if a view is missing or of the wrong type. It also keeps the clickable views so
 * that unbind can later detach their listeners. unbind nulls every bound field and listener, and
 * because it clears target last, a second call throws IllegalStateException.
 */
package com.talnodex.approval.selectapproval;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.module.approval.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ApprovalSelectMainActivity_ViewBinding<T extends ApprovalSelectMainActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are held here as well as on the target, because unbind nulls the target's
   * fields before it clears the listeners.
   */
  private View viewTopLeftText;

  private View viewIvTitleRight;

  private View viewMoreIv;

  private View viewBtnConfirm;

  @UiThread
  public ApprovalSelectMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onViewClicked'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    viewTopLeftText = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick; the activity
    // still adds its own 1500 ms lock for more_iv.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed through so that onViewClicked can switch on its id.
        target.onViewClicked(clickedView);
      }
    });
    // Views without click handling are found and cast in one step.
    target.topRightText = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'topRightText'", TextView.class);
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight' and method 'onViewClicked'");
    target.ivTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
    viewIvTitleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_iv, "field 'moreIv' and method 'onViewClicked'");
    target.moreIv = Utils.castView(view, R.id.more_iv, "field 'moreIv'", ImageView.class);
    viewMoreIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tvSelected'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.clConfirmRoot = Utils.findRequiredViewAsType(source, R.id.cl_confirm_root, "field 'clConfirmRoot'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.topLeftText = null;
    target.topRightText = null;
    target.topActivityName = null;
    target.ivTitleRight = null;
    target.moreIv = null;
    target.magicIndicator = null;
    target.viewPager = null;
    target.tvSelected = null;
    target.btnConfirm = null;
    target.clConfirmRoot = null;

    // Listeners are removed through the kept references because the target's fields are already
    // null at this point.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewIvTitleRight.setOnClickListener(null);
    viewIvTitleRight = null;
    viewMoreIv.setOnClickListener(null);
    viewMoreIv = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;

    // Clearing target last is what makes the guard above trip on a repeated call.
    this.target = null;
  }
}
