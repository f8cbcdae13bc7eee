/*
 * Wires CommodityInventoryViewHolder's fields to its item layout. Each field gets the required
 * view under its id, cast to the field's type, and the settings icon gets a debounced click
 * listener that calls onViewClicked. The holder's constructor runs this through ButterKnife.bind
 * before it swaps any fields, so the fields here hold the views as laid out. unbind nulls every
 * field on the holder, detaches the settings listener and marks the binding cleared, and a second
 * call throws.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.commodity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CommodityInventoryViewHolder_ViewBinding<T extends CommodityInventoryViewHolder> implements Unbinder {
    /**
     * The bound holder, or null once unbind has run, which is what the unbind guard checks.
     */
    protected T target;

    /**
     * This reference is kept so unbind can detach the listener after the holder's
     * commodityItemSettings field has been nulled.
     */
    private View settingsView;

    @UiThread
    public CommodityInventoryViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;

        // findRequiredViewAsType throws if the id is missing or the view is not a TextView, and
        // the string names the field in that error.
        target.commodityItemName = Utils.findRequiredViewAsType(source, R.id.commodity_item_name, "field 'commodityItemName'", TextView.class);

        view = Utils.findRequiredView(source, R.id.commodity_item_settings, "field 'commodityItemSettings' and method 'onViewClicked'");

        target.commodityItemSettings = Utils.castView(view, R.id.commodity_item_settings, "field 'commodityItemSettings'", ImageView.class);
        settingsView = view;

        // The debouncing listener drops a second tap that comes before the first is handled, so
        // onCommodityClick is not called twice for one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });

        target.commodityItemWarehouse = Utils.findRequiredViewAsType(source, R.id.commodity_item_warehouse, "field 'commodityItemWarehouse'", TextView.class);
        target.commodityItemZtl = Utils.findRequiredViewAsType(source, R.id.commodity_item_ztl, "field 'commodityItemZtl'", TextView.class);
        target.commodityItemYgl = Utils.findRequiredViewAsType(source, R.id.commodity_item_ygl, "field 'commodityItemYgl'", TextView.class);
        target.commodityItemKcl = Utils.findRequiredViewAsType(source, R.id.commodity_item_kcl, "field 'commodityItemKcl'", TextView.class);
        target.commodityItemKykcl = Utils.findRequiredViewAsType(source, R.id.commodity_item_kykcl, "field 'commodityItemKykcl'", TextView.class);
        target.commodityItemDownLimit = Utils.findRequiredViewAsType(source, R.id.commodity_item_down_limit, "field 'commodityItemDownLimit'", TextView.class);
        target.commodityItemUpLimit = Utils.findRequiredViewAsType(source, R.id.commodity_item_up_limit, "field 'commodityItemUpLimit'", TextView.class);
        target.commodityItemKclLable = Utils.findRequiredViewAsType(source, R.id.commodity_item_kcl_lable, "field 'commodityItemKclLable'", TextView.class);
        target.commodityItemYglLable = Utils.findRequiredViewAsType(source, R.id.commodity_item_ygl_lable, "field 'commodityItemYglLable'", TextView.class);
        target.commodityItemKykclLable = Utils.findRequiredViewAsType(source, R.id.commodity_item_kykcl_lable, "field 'commodityItemKykclLable'", TextView.class);
        target.commodityItemZtlLable = Utils.findRequiredViewAsType(source, R.id.commodity_item_ztl_lable, "field 'commodityItemZtlLable'", TextView.class);
        target.commodityItemDownLimitLable = Utils.findRequiredViewAsType(source, R.id.commodity_item_down_limit_lable, "field 'commodityItemDownLimitLable'", TextView.class);
        target.commodityItemUpLimitLable = Utils.findRequiredViewAsType(source, R.id.commodity_item_up_limit_lable, "field 'commodityItemUpLimitLable'", TextView.class);
        target.groupAll = Utils.findRequiredViewAsType(source, R.id.group_all, "field 'groupAll'", Group.class);
        target.imgAlertUp = Utils.findRequiredViewAsType(source, R.id.img_alert_up, "field 'imgAlertUp'", ImageView.class);
        target.imgAlertDown = Utils.findRequiredViewAsType(source, R.id.img_alert_down, "field 'imgAlertDown'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind fails here because target was nulled at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // These are nulled by field name, so a holder that has swapped fields still has each of
        // them cleared.
        target.commodityItemName = null;
        target.commodityItemSettings = null;
        target.commodityItemWarehouse = null;
        target.commodityItemZtl = null;
        target.commodityItemYgl = null;
        target.commodityItemKcl = null;
        target.commodityItemKykcl = null;
        target.commodityItemDownLimit = null;
        target.commodityItemUpLimit = null;
        target.commodityItemKclLable = null;
        target.commodityItemYglLable = null;
        target.commodityItemKykclLable = null;
        target.commodityItemZtlLable = null;
        target.commodityItemDownLimitLable = null;
        target.commodityItemUpLimitLable = null;
        target.groupAll = null;
        target.imgAlertUp = null;
        target.imgAlertDown = null;

        // The anonymous listener captures target, so detaching it stops the icon from keeping the
        // holder reachable.
        settingsView.setOnClickListener(null);
        settingsView = null;

        this.target = null;
    }
}
