/*
 * Finds each required view of the delivery record form under the given root, stores it in the
 * activity's fields, and attaches debounced click listeners that forward to the activity's two
 * click handlers. The constructor must run after the activity's content is set and before the
 * activity reads those fields. unbind releases the fields and the listeners once; a second call
 * throws.
 */
package com.talnodex.commodity.order.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * Binds the delivery record form's views; the company field and icon go to onCompayClick, the
 * title bar, time row, scan icon and freight button to onViewClicked.
 */
public class AddDeliverRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, where null marks the binding as already
   * released.
   */
  private AddDeliverRecordActivity target;

  /**
   * Every view that got a click listener, in binding order: the two company views first, then the
   * five others. unbind walks it to detach them.
   */
  private View[] clickViews;

  @UiThread
  public AddDeliverRecordActivity_ViewBinding(AddDeliverRecordActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDeliverRecordActivity_ViewBinding(final AddDeliverRecordActivity target, View source) {
    this.target = target;
    // Each findRequired call throws with the quoted description if the id is missing from the
    // layout or the view is of another type, so a layout that drifts fails here and not on first
    // use.
    target.commentEt = Utils.findRequiredViewAsType(source, R.id.comment_et, "field 'commentEt'", EditText.class);
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.companyEt = Utils.findRequiredViewAsType(source, R.id.company_et, "field 'companyEt'", EditText.class);
    target.orderNumEt = Utils.findRequiredViewAsType(source, R.id.order_num_et, "field 'orderNumEt'", EditText.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.topRightText = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'topRightText'", TextView.class);
    target.rightIv = Utils.findRequiredViewAsType(source, R.id.right_iv, "field 'rightIv'", ImageView.class);
    target.addDelverRecordRl = Utils.findRequiredViewAsType(source, R.id.add_delver_record_rl, "field 'addDelverRecordRl'", RelativeLayout.class);
    // These two roots are kept as plain View, with no cast.
    target.clFreightEditRoot = Utils.findRequiredView(source, R.id.cl_freight_edit_root, "field 'clFreightEditRoot'");
    target.tvBtnFreight = Utils.findRequiredViewAsType(source, R.id.tv_btn_freight, "field 'tvBtnFreight'", TextView.class);
    target.tvFreightDesc = Utils.findRequiredViewAsType(source, R.id.tv_freight_desc, "field 'tvFreightDesc'", TextView.class);
    target.etFreight = Utils.findRequiredViewAsType(source, R.id.et_freight, "field 'etFreight'", EditText.class);
    target.clFreightDescRoot = Utils.findRequiredView(source, R.id.cl_freight_desc_root, "field 'clFreightDescRoot'");
    target.ivCompany = Utils.findRequiredViewAsType(source, R.id.iv_company, "field 'ivCompany'", ImageView.class);
    int[] companyIds = {R.id.company_et, R.id.iv_company};
    int[] viewIds = {R.id.top_left_text, R.id.time_rl, R.id.scan_iv, R.id.top_right_text, R.id.tv_btn_freight};
    // Sized to both id lists, 2 + 5 = 7 slots, filled through the index i that both loops share.
    clickViews = new View[companyIds.length + viewIds.length];
    int i = 0;
    for (int id : companyIds) {
      View view = Utils.findRequiredView(source, id, "method 'onCompayClick'");
      // The debouncing listener drops rapid repeat clicks, so a double tap reaches the handler
      // once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCompayClick();
        }
      });
      clickViews[i++] = view;
    }
    for (int id : viewIds) {
      View view = Utils.findRequiredView(source, id, "method 'onViewClicked'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The clicked view is passed on so onViewClicked can tell its five sources apart;
          // onCompayClick gets no argument because both of its sources mean the same thing.
          target.onViewClicked(p0);
        }
      });
      clickViews[i++] = view;
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeliverRecordActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.commentEt = null;
    target.topActivityName = null;
    target.companyEt = null;
    target.orderNumEt = null;
    target.timeTv = null;
    target.topRightText = null;
    target.rightIv = null;
    target.addDelverRecordRl = null;
    target.clFreightEditRoot = null;
    target.tvBtnFreight = null;
    target.tvFreightDesc = null;
    target.etFreight = null;
    target.clFreightDescRoot = null;
    target.ivCompany = null;
    // Clearing the listeners removes the views' references to the anonymous classes, which hold
    // the activity.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
