/*
 * Connects the activity's annotated fields to views in the inflated layout. The constructor finds
 * each view by id, casts it to the field's type and assigns it to the target. It also routes
 * ll_kucun clicks to clickKucun through a debouncing listener. unbind reverses all of this,
 * clearing every field and the listener, and may run only once.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

public class WarehouseSettingActivity_ViewBinding<T extends WarehouseSettingActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the target's own field has been cleared.
   */
  private View llKucunView;

  @UiThread
  public WarehouseSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The lookup fails with an exception naming the field if the view is missing or has another
    // type.
    target.radioZongcang = Utils.findRequiredViewAsType(source, R.id.radio_zongcang, "field 'radioZongcang'", RadioButton.class);
    target.radioDuiying = Utils.findRequiredViewAsType(source, R.id.radio_duiying, "field 'radioDuiying'", RadioButton.class);
    target.rgDinghuocangku = Utils.findRequiredViewAsType(source, R.id.rg_dinghuocangku, "field 'rgDinghuocangku'", RadioGroup.class);
    target.radioBuxianshi = Utils.findRequiredViewAsType(source, R.id.radio_buxianshi, "field 'radioBuxianshi'", RadioButton.class);
    target.radioXianshiyouwu = Utils.findRequiredViewAsType(source, R.id.radio_xianshiyouwu, "field 'radioXianshiyouwu'", RadioButton.class);
    target.radioXianshishuliang = Utils.findRequiredViewAsType(source, R.id.radio_xianshishuliang, "field 'radioXianshishuliang'", RadioButton.class);
    target.dinghuoxianshi = Utils.findRequiredViewAsType(source, R.id.dinghuoxianshi, "field 'dinghuoxianshi'", RadioGroup.class);
    target.radioYunxu = Utils.findRequiredViewAsType(source, R.id.radio_yunxu, "field 'radioYunxu'", RadioButton.class);
    target.radioBuyunxu = Utils.findRequiredViewAsType(source, R.id.radio_buyunxu, "field 'radioBuyunxu'", RadioButton.class);
    target.kucunchuku = Utils.findRequiredViewAsType(source, R.id.kucunchuku, "field 'kucunchuku'", RadioGroup.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBarView.class);
    target.imgKucuncheck = Utils.findRequiredViewAsType(source, R.id.img_kucuncheck, "field 'imgKucuncheck'", ImageView.class);
    View view;
    // One lookup serves both the llKucun field and the click wiring; the message names both uses.
    view = Utils.findRequiredView(source, R.id.ll_kucun, "field 'llKucun' and method 'clickKucun'");
    target.llKucun = Utils.castView(view, R.id.ll_kucun, "field 'llKucun'", LinearLayout.class);
    llKucunView = view;
    // Repeated taps in quick succession are filtered, so a double tap toggles the check image only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickKucun();
      }
    });
    target.llSettins = Utils.findRequiredViewAsType(source, R.id.ll_settins, "field 'llSettins'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind is rejected instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.radioZongcang = null;
    target.radioDuiying = null;
    target.rgDinghuocangku = null;
    target.radioBuxianshi = null;
    target.radioXianshiyouwu = null;
    target.radioXianshishuliang = null;
    target.dinghuoxianshi = null;
    target.radioYunxu = null;
    target.radioBuyunxu = null;
    target.kucunchuku = null;
    target.titleBar = null;
    target.imgKucuncheck = null;
    target.llKucun = null;
    target.llSettins = null;

    // Removing the listener stops the view from keeping a reference to the activity.
    llKucunView.setOnClickListener(null);
    llKucunView = null;

    this.target = null;
  }
}
