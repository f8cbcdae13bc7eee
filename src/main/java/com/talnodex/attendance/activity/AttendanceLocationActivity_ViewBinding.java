/*
 * Connects AttendanceLocationActivity to its layout. The constructor looks up each required view
 * in source by id, casts it to the field's type and stores it on the target. The five clickable
 * views also get a debouncing click listener that forwards to target.onClick, and these views are
 * kept in fields here so unbind can detach the listeners. unbind clears every view field on the
 * target, removes the listeners and drops the target, and it throws if called a second time.
 */
package com.talnodex.attendance.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.lib_map.MapView;
import com.talnodex.map.widget.SwichMapIcon;
import com.talnodex.mgm.R;

public class AttendanceLocationActivity_ViewBinding<T extends AttendanceLocationActivity> implements Unbinder {
  /**
   * The bound activity; it becomes null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * These five views carry click listeners and are kept so unbind can remove the listeners without
   * going through the target.
   */
  private View viewTopLeftText;

  private View viewTopRightText;

  private View viewTakePhotoImg;

  private View viewSign;

  private View viewChangePoi;

  @UiThread
  public AttendanceLocationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is absent from source, and
    // castView then checks that the view has the field's type.
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onClick'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    viewTopLeftText = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_text, "field 'topRightText' and method 'onClick'");
    target.topRightText = Utils.castView(view, R.id.top_right_text, "field 'topRightText'", TextView.class);
    viewTopRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are looked up and type-checked in a single call.
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mv_map_view, "field 'mapView'", MapView.class);
    target.ivSwitchMap = Utils.findRequiredViewAsType(source, R.id.iv_switch_map, "field 'ivSwitchMap'", SwichMapIcon.class);
    target.moreIv = Utils.findRequiredViewAsType(source, R.id.more_iv, "field 'moreIv'", ImageView.class);
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", RelativeLayout.class);
    target.location_poi_info = Utils.findRequiredViewAsType(source, R.id.location_poi_info, "field 'location_poi_info'", TextView.class);
    target.locationAddressInfo = Utils.findRequiredViewAsType(source, R.id.location_address_info, "field 'locationAddressInfo'", TextView.class);
    target.location_tag = Utils.findRequiredViewAsType(source, R.id.location_tag, "field 'location_tag'", TextView.class);
    target.locationInfo = Utils.findRequiredViewAsType(source, R.id.location_info, "field 'locationInfo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.take_photo_img, "field 'takePhotoImg' and method 'onClick'");
    target.takePhotoImg = Utils.castView(view, R.id.take_photo_img, "field 'takePhotoImg'", ImageView.class);
    viewTakePhotoImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", RelativeLayout.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sign, "field 'sign' and method 'onClick'");
    target.sign = Utils.castView(view, R.id.sign, "field 'sign'", Button.class);
    viewSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_poi, "field 'changePoi' and method 'onClick'");
    target.changePoi = Utils.castView(view, R.id.change_poi, "field 'changePoi'", TextView.class);
    viewChangePoi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTakePhoto = Utils.findRequiredViewAsType(source, R.id.tv_take_photo, "field 'tvTakePhoto'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLeftText = null;
    target.topRightText = null;
    target.topActivityName = null;
    target.mapView = null;
    target.ivSwitchMap = null;
    target.moreIv = null;
    target.topContainer = null;
    target.location_poi_info = null;
    target.locationAddressInfo = null;
    target.location_tag = null;
    target.locationInfo = null;
    target.takePhotoImg = null;
    target.takePhoto = null;
    target.note = null;
    target.sign = null;
    target.changePoi = null;
    target.tvTakePhoto = null;

    // Listeners are removed through the views stored here, because the target's fields were nulled
    // just above.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewTopRightText.setOnClickListener(null);
    viewTopRightText = null;
    viewTakePhotoImg.setOnClickListener(null);
    viewTakePhotoImg = null;
    viewSign.setOnClickListener(null);
    viewSign = null;
    viewChangePoi.setOnClickListener(null);
    viewChangePoi = null;

    this.target = null;
  }
}
