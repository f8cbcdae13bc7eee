/*
 * Binds the select-commodity activity's views to its fields with Butter Knife and sends their
 * clicks to its handler methods. The constructor looks up each view under source by id, casts it
 * to the field's type and assigns it on target. For each clickable view it also keeps the view in
 * a private field and attaches a debouncing listener that calls onViewClicked, doScan, doSearch or
 * onClick on target. unbind() undoes this: it nulls the activity's fields, detaches each listener
 * through the private references and drops target, so it can run only once per binding.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;
import com.talnodex.widget.menu_window.menu_button.FilterButton;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;

public class SelectCommodityActivity_ViewBinding<T extends SelectCommodityActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind(); null means the binding has already been
     * undone.
     */
    protected T target;
    /**
     * Private copies of each clickable view, kept so unbind() can detach their listeners after the
     * matching activity fields are nulled; rightContainerView has no activity field at all.
     */
    private View mbLeftView;
    private View mbMiddleView;
    private View mbRightView;
    private View fbFilterView;
    private View scanIconView;
    private View searchView;
    private View leftContainerView;
    private View rightContainerView;

    /**
     * Must run on the UI thread. Every lookup is required: if an id is missing under source,
     * Butter Knife throws with the quoted field and method description, and no binding object is
     * returned.
     */
    @UiThread
    public SelectCommodityActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View mbLeft = Utils.findRequiredView(source, R.id.mb_left, "field 'mbLeft' and method 'onViewClicked'");
        target.mbLeft = Utils.castView(mbLeft, R.id.mb_left, "field 'mbLeft'", MenuButton.class);
        mbLeftView = mbLeft;
        // mbLeft, mbMiddle, mbRight and fbFilter all go to the same onViewClicked(View), which
        // receives the clicked view. DebouncingOnClickListener ignores further debounced clicks
        // until the main thread has processed the current one, so a double tap calls the handler
        // once.
        mbLeft.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View mbMiddle = Utils.findRequiredView(source, R.id.mb_middle, "field 'mbMiddle' and method 'onViewClicked'");
        target.mbMiddle = Utils.castView(mbMiddle, R.id.mb_middle, "field 'mbMiddle'", MenuButton.class);
        mbMiddleView = mbMiddle;
        mbMiddle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View mbRight = Utils.findRequiredView(source, R.id.mb_right, "field 'mbRight' and method 'onViewClicked'");
        target.mbRight = Utils.castView(mbRight, R.id.mb_right, "field 'mbRight'", MenuButton.class);
        mbRightView = mbRight;
        mbRight.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View fbFilter = Utils.findRequiredView(source, R.id.fb_filter, "field 'fbFilter' and method 'onViewClicked'");
        target.fbFilter = Utils.castView(fbFilter, R.id.fb_filter, "field 'fbFilter'", FilterButton.class);
        fbFilterView = fbFilter;
        fbFilter.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These views get a field but no listener, so unbind() only nulls them.
        target.filterMenuView = Utils.findRequiredViewAsType(source, R.id.ll_menu_container, "field 'filterMenuView'", LinearLayout.class);
        target.mlwListFilter = Utils.findRequiredViewAsType(source, R.id.menu_list_window, "field 'mlwListFilter'", MenuListWindow.class);
        target.smMenu = Utils.findRequiredViewAsType(source, R.id.sm_menu, "field 'smMenu'", DrawerLayout.class);
        // The scan icon is bound as a plain View with no cast; it is stored both on the activity
        // and privately so its listener can still be removed after the activity field is cleared.
        View scanIcon = Utils.findRequiredView(source, R.id.scan_icon, "field 'scanIconView' and method 'doScan'");
        target.scanIconView = scanIcon;
        scanIconView = scanIcon;
        scanIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doScan(v);
            }
        });
        View etSearch = Utils.findRequiredView(source, R.id.et_search, "field 'searchView' and method 'doSearch'");
        target.searchView = etSearch;
        searchView = etSearch;
        // The search field reacts to a click, not to typed text; tapping it calls doSearch.
        etSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doSearch(v);
            }
        });
        target.scanAndFilterContainerView = Utils.findRequiredView(source, R.id.scan_filter_container, "field 'scanAndFilterContainerView'");
        target.categoryContainerView = Utils.findRequiredView(source, R.id.fl_category_list, "field 'categoryContainerView'");
        // These ids come from com.talnodex.R and com.talnodex.api.R rather than com.talnodex.mgm.R. The
        // views must still exist under source, or binding fails.
        target.title = Utils.findRequiredViewAsType(source, com.talnodex.R.id.title, "field 'title'", TextView.class);
        target.rightText = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.right_text, "field 'rightText'", TextView.class);
        target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
        target.rightRedPoint = Utils.findRequiredViewAsType(source, R.id.right_red_point, "field 'rightRedPoint'", TextView.class);
        // The left container calls onClick, the same handler the right container uses below.
        View leftContainer = Utils.findRequiredView(source, R.id.left_container, "field 'leftContainer' and method 'onClick'");
        target.leftContainer = leftContainer;
        leftContainerView = leftContainer;
        leftContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.backText = Utils.findRequiredView(source, R.id.back_text, "field 'backText'");
        target.mswBrand = Utils.findRequiredViewAsType(source, R.id.msw_brand_list, "field 'mswBrand'", MenuSelectWindow.class);
        target.searchGroupContainer = Utils.findRequiredViewAsType(source, R.id.et_search_group_container, "field 'searchGroupContainer'", RelativeLayout.class);
        target.searchView2 = Utils.findRequiredViewAsType(source, R.id.et_search_group, "field 'searchView2'", EditText.class);
        target.promotion_details = Utils.findRequiredViewAsType(source, R.id.promotion_details, "field 'promotion_details'", PromotionConditionAndReachVIew.class);
        // Bound only for its click: the activity has no field for it, so only the private
        // reference is kept, and unbind() clears its listener but nothing on the activity.
        View rightContainer = Utils.findRequiredView(source, R.id.right_container, "method 'onClick'");
        rightContainerView = rightContainer;
        rightContainer.setOnClickListener(new DebouncingOnClickListener() {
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
        // A second call hits this check and throws instead of failing later on the already-nulled
        // view references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mbLeft = null;
        target.mbMiddle = null;
        target.mbRight = null;
        target.fbFilter = null;
        target.filterMenuView = null;
        target.mlwListFilter = null;
        target.smMenu = null;
        target.scanIconView = null;
        target.searchView = null;
        target.scanAndFilterContainerView = null;
        target.categoryContainerView = null;
        target.title = null;
        target.rightText = null;
        target.rightImage = null;
        target.rightRedPoint = null;
        target.leftContainer = null;
        target.backText = null;
        target.mswBrand = null;
        target.searchGroupContainer = null;
        target.searchView2 = null;
        target.promotion_details = null;
        // Listeners are removed through the private references because the activity fields were
        // nulled above; this also drops the anonymous listeners' hold on target.
        mbLeftView.setOnClickListener(null);
        mbLeftView = null;
        mbMiddleView.setOnClickListener(null);
        mbMiddleView = null;
        mbRightView.setOnClickListener(null);
        mbRightView = null;
        fbFilterView.setOnClickListener(null);
        fbFilterView = null;
        scanIconView.setOnClickListener(null);
        scanIconView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        leftContainerView.setOnClickListener(null);
        leftContainerView = null;
        rightContainerView.setOnClickListener(null);
        rightContainerView = null;
        // Cleared last, so the null check above catches any later call.
        this.target = null;
    }
}
