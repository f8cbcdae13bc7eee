/*
 * Connects ProductWithClassifySelectActivity's annotated fields and click handler to the views in
 * its layout. The constructor looks up each view by id in source, casts it to the field's type and
 * stores it on target. For the five clickable views it also keeps a private reference and installs
 * a listener that forwards to target.onClick. unbind reverses this: it clears all thirteen bound
 * fields, detaches the five listeners and drops target, after which a second unbind throws.
 */
package com.talnodex.product.activity;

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

import com.talnodex.mgm.R;
import com.talnodex.widget.layout.SlidingMenu;
import com.talnodex.widget.menu_window.menu_button.MenuButton;

public class ProductWithClassifySelectActivity_ViewBinding<T extends ProductWithClassifySelectActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's fields so that unbind can still detach the listeners after those
   * fields are nulled.
   */
  private View ivBackView;
  private View mbClassifyView;
  private View etSearchView;
  private View tvSelectView;
  private View tvConfirmView;

  @UiThread
  public ProductWithClassifySelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so a layout
    // missing any of these views stops the binding here.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores further clicks until its reset has run on the main thread,
    // so a quick double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed so that the activity's switch on its id can choose the
        // action.
        target.onClick(p0);
      }
    });
    target.rlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'rlTitleBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.mb_classify, "field 'mbClassify' and method 'onClick'");
    target.mbClassify = Utils.castView(view, R.id.mb_classify, "field 'mbClassify'", MenuButton.class);
    mbClassifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onClick'");
    target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", TextView.class);
    etSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
    // vLine is declared as a plain View, so no typed lookup or cast is needed.
    target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.flClassifyList = Utils.findRequiredViewAsType(source, R.id.fl_classify_list, "field 'flClassifyList'", FrameLayout.class);
    target.flListContainer = Utils.findRequiredViewAsType(source, R.id.fl_list_container, "field 'flListContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onClick'");
    target.tvSelect = Utils.castView(view, R.id.tv_select, "field 'tvSelect'", TextView.class);
    tvSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.smMenu = Utils.findRequiredViewAsType(source, R.id.sm_menu, "field 'smMenu'", SlidingMenu.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", RelativeLayout.class);
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.data_layout, "field 'dataLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks an earlier unbind, so calling unbind twice is an error rather than a
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.rlTitleBar = null;
    target.mbClassify = null;
    target.etSearch = null;
    target.llMenu = null;
    target.vLine = null;
    target.flClassifyList = null;
    target.flListContainer = null;
    target.tvSelect = null;
    target.tvConfirm = null;
    target.smMenu = null;
    target.nodata = null;
    target.dataLayout = null;

    // Listeners are removed through the private references, because the target's fields were
    // cleared just above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    mbClassifyView.setOnClickListener(null);
    mbClassifyView = null;
    etSearchView.setOnClickListener(null);
    etSearchView = null;
    tvSelectView.setOnClickListener(null);
    tvSelectView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;

    // Clearing target is what makes a repeat call throw.
    this.target = null;
  }
}
