/*
 * Describes one tile of a work grid and knows how to open and draw it. The funDiv kind decides the
 * click path: onItemClick opens a plugin's mobileUrl through PluginManager, or maps a common
 * module's code to a screen with pageOf. showIcon draws the local resource icon before it falls
 * back to loading iconUrl. The item is Parcelable so grids can pass it between screens, and the
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.talnodex.work.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talnodex.approval.ApprovalMainActivity;
import com.talnodex.attendance.activity.AttendanceActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.plugin.PluginManager;
import com.talnodex.product.activity.ProductActivity;
import com.talnodex.purchase_sale_stock.goods.page.list.GoodsListActivity;
import com.talnodex.purchase_sale_stock.order.page.order_list.OrderListActivity;
import com.talnodex.purchase_sale_stock.order.page.refund_list.SimpleRefundListActivity;
import com.talnodex.purchase_sale_stock.promotion.PromotionListActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.commodity.CommodityInventoryActivity;
import com.talnodex.userdefined.approve.ApproveActivity;
import com.talnodex.userdefined.daily.DailyActivity;
import com.talnodex.userdefined.notice.NoticeActivity;
import com.talnodex.visit.activity.VisitRouteSearchActivity;
import com.talnodex.work.ui.activity.MyProjectActivity;

/**
 * One entry of a work grid (the work page's modules, PSI, a customer's related work): a module
 * code with its name, icon and badge count. A common module has a local icon; a plugin has its
 * icon URL and mobile URL; a report row carries its data.
 */
public class WorkItem implements Parcelable {

    public static final String TYPE_COMMON = "common";
    public static final String TYPE_PLUGIN = "plugin";
    public static final String TYPE_REPROT = "report";

    /**
     * Defaults to TYPE_COMMON, so items from the no-argument or resource-icon constructors count
     * as common modules unless setFunDiv changes it.
     */
    private String funDiv = TYPE_COMMON;
    private String id;
    private String name;
    /**
     * The local icon's resource id, as text.
     */
    private String icon;
    private String iconUrl;
    private String mobileUrl;
    private int num;
    private boolean enabled;
    /**
     * Free payload, for example a report row's data; it is written with Parcel.writeValue, so it
     * must be a type Parcel can marshal or writeToParcel throws.
     */
    private Object data;

    public WorkItem() {
    }

    /**
     * Stores the resource id as text through setIcon, and showIcon later parses it back with
     * Integer.valueOf.
     */
    public WorkItem(String id, String name, int iconResId) {
        this.id = id;
        this.name = name;
        setIcon(iconResId);
    }

    public WorkItem(String funDiv, String id, String name, String iconUrl, String mobileUrl) {
        this.funDiv = funDiv;
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.mobileUrl = mobileUrl;
    }

    /**
     * Reads the same fields in the same order as writeToParcel; adding a field means changing
     * both, or every later field shifts.
     */
    protected WorkItem(Parcel in) {
        funDiv = in.readString();
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        iconUrl = in.readString();
        mobileUrl = in.readString();
        num = in.readInt();
        // The boolean travels as a byte: 1 for true, 0 for false.
        enabled = in.readByte() != 0;
        data = in.readValue(WorkItem.class.getClassLoader());
    }

    public static final Creator<WorkItem> CREATOR = new Creator<WorkItem>() {
        @Override
        public WorkItem createFromParcel(Parcel in) {
            return new WorkItem(in);
        }

        @Override
        public WorkItem[] newArray(int size) {
            return new WorkItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(funDiv);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(iconUrl);
        dest.writeString(mobileUrl);
        dest.writeInt(num);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeValue(data);
    }

    /**
     * Opens the module: a plugin opens its mobile URL, a common module the screen its code names.
     */
    public void onItemClick(Context context) {
        // A plugin never reaches pageOf, so its id needs no entry there; its mobileUrl goes
        // through AppConfig.resolveUrl before it is opened.
        if (TextUtils.equals(funDiv, TYPE_PLUGIN)) {
            PluginManager.openUrl(context, AppConfig.resolveUrl(mobileUrl));
            return;
        }
        // The refund screen casts context to Activity, so a click on that module from a Context
        // that is not an Activity throws ClassCastException.
        Class<?> page = pageOf(id);
        if (page == AttendanceActivity.class) {
            // Attendance opens with the current time and statistics not expanded, instead of with
            // a plain Intent.
            AttendanceActivity.start(context, null, System.currentTimeMillis(), AttendanceActivity.StatisticsExpend.NOT_EXPEND);
        } else if (page == SimpleRefundListActivity.class) {
            // the module list: its option rows and, with the right, its create bar
            SimpleRefundListActivity.start((Activity) context, 0, null, name, null, 1);
        } else if (page != null) {
            // Any other mapped code opens with a plain Intent; an unmapped code, null included,
            // does nothing.
            context.startActivity(new Intent(context, page));
        }
    }

    public void onItemClick(Fragment fragment) {
        // Passes the fragment's hosting activity as the Context, which also satisfies the refund
        // module's Activity cast.
        onItemClick(fragment.getActivity());
    }

    static Class<?> pageOf(String code) {
        // Both attendance codes open the same screen. Each comparison calls equals on the
        // constant, so a null code falls through to null without an exception.
        if ("M_ATTENDANCE".equals(code) || "M_ATTENDANCE_NEW".equals(code)) {
            return AttendanceActivity.class;
        } else if ("M_APPROVAL".equals(code)) {
            return ApproveActivity.class;
        } else if ("M_ADVANCE_APPROVAL".equals(code)) {
            return ApprovalMainActivity.class;
        } else if ("M_JOURNEL".equals(code)) {
            return DailyActivity.class;
        } else if ("M_PRODUCT".equals(code)) {
            return ProductActivity.class;
        } else if ("M_PROJECT".equals(code)) {
            return MyProjectActivity.class;
        } else if ("M_ANNOUNCEMENT".equals(code)) {
            return NoticeActivity.class;
        } else if ("M_VISIT_ROUTE".equals(code)) {
            return VisitRouteSearchActivity.class;
        } else if ("F_PSI_ORDER".equals(code)) {
            return OrderListActivity.class;
        } else if ("F_PSI_REFUND".equals(code)) {
            return SimpleRefundListActivity.class;
        } else if ("F_PSI_COMMODITY".equals(code)) {
            return GoodsListActivity.class;
        } else if ("F_PSI_INVENTORY".equals(code)) {
            return CommodityInventoryActivity.class;
        } else if ("F_PSI_PROMOTION".equals(code)) {
            return PromotionListActivity.class;
        }
        return null;
    }

    /**
     * The local icon, or for a plugin the icon from its URL.
     */
    public void showIcon(ImageView imageView) {
        // The local icon wins when both are set; with neither, the view's current image is left as
        // it is.
        if (!TextUtils.isEmpty(icon)) {
            // icon is set only through setIcon(int) or from a Parcel, so for items built here it
            // is decimal text and parses back to the resource id.
            imageView.setImageResource(Integer.valueOf(icon));
        } else if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.with(imageView.getContext()).load(iconUrl).into(imageView);
        }
    }

    public String getFunDiv() {
        return funDiv;
    }

    public void setFunDiv(String funDiv) {
        this.funDiv = funDiv;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Takes an int and stores its decimal text, e.g. 42 becomes "42".
     */
    public void setIcon(int iconResId) {
        this.icon = String.valueOf(iconResId);
    }

    /**
     * iconUrl and mobileUrl have no setters; only the five-argument constructor or a Parcel sets
     * them.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * True when the module is shown greyed out.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
