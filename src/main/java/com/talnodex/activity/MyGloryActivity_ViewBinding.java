/*
 * Connects MyGloryActivity's annotated fields and click handler to views found under a source
 * view. The constructor looks up each required view, casts it and stores it on the target. The
 * back text and five section layouts get debouncing listeners that forward to target.onClick, and
 * those views are kept so unbind can detach them later. unbind clears every field and listener and
 * drops the target, so a second call throws IllegalStateException.
 */
package com.talnodex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class MyGloryActivity_ViewBinding<T extends MyGloryActivity> implements Unbinder {
  /**
   * Set to null by unbind, which uses that null to detect a repeated call.
   */
  protected T target;

  /**
   * Clicked views are kept only so unbind can remove their listeners.
   */
  private View viewTopLeftText;

  private View viewPointLayout;

  private View viewRankLayout;

  private View viewLevelLayout;

  private View viewMilitaryLayout;

  private View viewPointsTitleLayout;

  @UiThread
  public MyGloryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // top_left_text is both a bound field and a click source, so it is found once and used for
    // both. The description string goes into the error raised when a required view is missing or
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onClick'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    viewTopLeftText = view;
    // DebouncingOnClickListener suppresses clicks that come in quick succession, so a rapid double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that are only displayed are bound by type and get no listeners.
    target.topRightText = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'topRightText'", TextView.class);
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.moreIv = Utils.findRequiredViewAsType(source, R.id.more_iv, "field 'moreIv'", ImageView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", TextView.class);
    target.military = Utils.findRequiredViewAsType(source, R.id.military, "field 'military'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    target.pointDetail = Utils.findRequiredViewAsType(source, R.id.point_detail, "field 'pointDetail'", TextView.class);
    target.rankDetail = Utils.findRequiredViewAsType(source, R.id.rank_detail, "field 'rankDetail'", TextView.class);
    // The section layouts have no field on the target; they are looked up only to route their
    // clicks to onClick.
    view = Utils.findRequiredView(source, R.id.point_layout, "method 'onClick'");
    viewPointLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rank_layout, "method 'onClick'");
    viewRankLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.level_layout, "method 'onClick'");
    viewLevelLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.military_layout, "method 'onClick'");
    viewMilitaryLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.points_title_layout, "method 'onClick'");
    viewPointsTitleLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLeftText = null;
    target.topRightText = null;
    target.topActivityName = null;
    target.moreIv = null;
    target.level = null;
    target.military = null;
    target.points = null;
    target.pointDetail = null;
    target.rankDetail = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the activity.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewPointLayout.setOnClickListener(null);
    viewPointLayout = null;
    viewRankLayout.setOnClickListener(null);
    viewRankLayout = null;
    viewLevelLayout.setOnClickListener(null);
    viewLevelLayout = null;
    viewMilitaryLayout.setOnClickListener(null);
    viewMilitaryLayout = null;
    viewPointsTitleLayout.setOnClickListener(null);
    viewPointsTitleLayout = null;

    this.target = null;
  }
}
