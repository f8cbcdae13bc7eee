/*
 * Binds the views of a CommodityModelSearchActivity layout to the activity's fields and routes
 * clicks on the back icon and the right container to its onClick. The constructor looks each view
 * up under the given source view and casts it to the field's type; unbind later clears those
 * fields and both listeners, and can run only once per binding.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.searchbar.SearchEditText;

public class CommodityModelSearchActivity_ViewBinding<T extends CommodityModelSearchActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View cartView;

  @UiThread
  public CommodityModelSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the id is absent from the layout; the quoted text only
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_search_bar_back, "field 'ivSearchBarBack' and method 'onClick'");
    target.ivSearchBarBack = Utils.castView(view, R.id.iv_search_bar_back, "field 'ivSearchBarBack'", ImageView.class);
    backView = view;
    // The debouncing listener ignores further clicks that arrive too soon after one, then passes
    // the tapped view to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etSearchBarKeyword = Utils.findRequiredViewAsType(source, R.id.et_search_bar_keyword, "field 'etSearchBarKeyword'", SearchEditText.class);
    target.ivSearchBarClearIcon = Utils.findRequiredViewAsType(source, R.id.iv_search_bar_clear_icon, "field 'ivSearchBarClearIcon'", ImageView.class);
    target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
    target.flFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fl_fragment_container, "field 'flFragmentContainer'", FrameLayout.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    // This id comes from a different R class than the other views, so the layout must contain a
    // view with that module's right_text id.
    target.rightText = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.right_text, "field 'rightText'", TextView.class);
    target.rightRedPoint = Utils.findRequiredViewAsType(source, R.id.right_red_point, "field 'rightRedPoint'", TextView.class);
    // The container gets only a click listener and no field; it is kept in cartView so unbind can
    // remove that listener.
    view = Utils.findRequiredView(source, R.id.right_container, "method 'onClick'");
    cartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSearchBarBack = null;
    target.etSearchBarKeyword = null;
    target.ivSearchBarClearIcon = null;
    target.flStatus = null;
    target.flFragmentContainer = null;
    target.rightImage = null;
    target.rightText = null;
    target.rightRedPoint = null;

    // Removing the listeners drops the anonymous classes that still hold the target.
    backView.setOnClickListener(null);
    backView = null;
    cartView.setOnClickListener(null);
    cartView = null;

    this.target = null;
  }
}
