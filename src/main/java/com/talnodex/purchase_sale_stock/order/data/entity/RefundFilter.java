/*
 * Holds the criteria for a refund list and turns them into a JSON request body. hasFilter reports
 * whether any user-visible criterion is set, and toRequestParam adds each criterion under its
 * request key only when it is non-empty. The class is also Parcelable: writeToParcel and the
 * protected constructor must write and read the same fields in the same order. Only the fields
 * handled there survive parceling. After a round trip, associateOrderId, achieveOwnerCodes,
 * noAchieveOwner, orderCreatorCodes and orderCreateModes come back at their defaults.
 */
package com.talnodex.purchase_sale_stock.order.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnodex.purchase_sale_stock.order.data.enums.RefundPayStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.RefundSort;
import com.talnodex.purchase_sale_stock.order.data.enums.RefundStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.RefundType;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ListJsonUtil;
import com.talnodex.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONException;
import org.json.JSONObject;

@Getter
@Setter
public class RefundFilter implements Parcelable, Serializable {
    //是否渗透到下级
    private String penetrate;

    private RefundType type;
    private RefundSort sort;
    // region Cust fields in filter
    private String refundNumber;
    /**
     * When set, it also causes createDateType "customize" to be sent, with this value as
     * queryTime.
     */
    private String refundTime;
    private String customerName;
    private String commodityInfo;
    /**
     * Both status lists are sent as arrays of integer codes, under "orderStatus" and "payStatus".
     */
    private List<RefundStatus> refundStatusList;
    private List<RefundPayStatus> refundPayStatusList;
    private String customerCode;

    private List<String> departmentCodes;
    private List<String> customerLevels;
    private boolean departmentCodeIncludeSub;
    // endregion

    /**
     * 是否有筛选条件
     *
     * @return 是否有筛选条件
     */
    public boolean hasFilter() {
        // True as soon as any listed string is non-empty, any listed list is non-empty, or
        // noAchieveOwner is set. type, sort, penetrate, associateOrderId and orderCreateModes do
        // not affect the result.
        return
                !TextUtils.isEmpty(refundNumber)
                        || !TextUtils.isEmpty(refundTime)
                        || !TextUtils.isEmpty(customerName)

                        || !TextUtils.isEmpty(commodityInfo)
                        || !CollectionUtils.isEmpty(refundStatusList)
                        || !CollectionUtils.isEmpty(refundPayStatusList)

                        || !TextUtils.isEmpty(customerCode)
                        || !CollectionUtils.isEmpty(customerLevels)

                        || !CollectionUtils.isEmpty(departmentCodes)
                        || !CollectionUtils.isEmpty(achieveOwnerCodes)
                        || !CollectionUtils.isEmpty(orderCreatorCodes)
                        || noAchieveOwner;
    }

    public JSONObject toRequestParam() {
        JSONObject requestParam = new JSONObject();
        try {
            // The two keys are always added together, so a request never carries queryTime without
            // the custom date type.
            if (!TextUtils.isEmpty(refundTime)) {
                requestParam.put("createDateType", "customize");
                requestParam.put("queryTime", refundTime);
            }
            if (!TextUtils.isEmpty(customerName)) {
                requestParam.put("customerName", customerName);
            }
            if (!TextUtils.isEmpty(commodityInfo)) {
                requestParam.put("commodityInfo", commodityInfo);
            }
            if (!CollectionUtils.isEmpty(refundStatusList)) {
                requestParam.put("orderStatus", ListJsonUtil.toJsonArray(refundStatusList, new ListJsonUtil.ListItemConverter<RefundStatus, Integer>() {
                    @Override
                    public Integer convert(int index, RefundStatus value) {
                        return NumberUtils.toInteger(value.getCode());
                    }
                }));
            }
            if (!CollectionUtils.isEmpty(refundPayStatusList)) {
                requestParam.put("payStatus", ListJsonUtil.toJsonArray(refundPayStatusList, new ListJsonUtil.ListItemConverter<RefundPayStatus, Integer>() {
                    @Override
                    public Integer convert(int index, RefundPayStatus value) {
                        return NumberUtils.toInteger(value.getCode());
                    }
                }));
            }
            if (!TextUtils.isEmpty(customerCode)) {
                requestParam.put("customerCode", customerCode);
            }

            if (!TextUtils.isEmpty(associateOrderId)) {
                requestParam.put("associateOrderId", associateOrderId);
            }

            // Department codes and customer levels are sent as string arrays, under "deptCodes"
            // and "custLevel".
            if (!CollectionUtils.isEmpty(departmentCodes)) {
                requestParam.put("deptCodes", ListJsonUtil.toJsonArray(departmentCodes));
            }
            if (!TextUtils.isEmpty(penetrate)) {
                requestParam.put("penetrate",penetrate);
            }
            if (!CollectionUtils.isEmpty(customerLevels)) {
                requestParam.put("custLevel", ListJsonUtil.toJsonArray(customerLevels));
            }
            // noAchieveOwner takes precedence. When it is true, "noOwner" is sent as 1 and
            // achieveOwnerCodes is not sent even if the list is non-empty.
            if (noAchieveOwner) {
                requestParam.put("noOwner", 1);
            } else if (!CollectionUtils.isEmpty(achieveOwnerCodes)) {
                requestParam.put("employeeCodes", ListJsonUtil.toJsonArray(achieveOwnerCodes));
            }
            if (!CollectionUtils.isEmpty(orderCreatorCodes)) {
                requestParam.put("creators", ListJsonUtil.toJsonArray(orderCreatorCodes));
            }
            // "operatorType" is sent only when exactly one mode is selected; with zero, two or
            // more modes the key is left out.
            if(!CollectionUtils.isEmpty(orderCreateModes) && orderCreateModes.size() == 1){
                requestParam.put("operatorType", orderCreateModes.get(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestParam;
    }

    // region Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are stored by ordinal, with -1 for null, and the constructor rebuilds them with
        // values()[ordinal]. Reordering the constants in RefundType or RefundSort therefore
        // changes how stored parcels decode.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.sort == null ? -1 : this.sort.ordinal());
        // This write order must match the reads in the protected constructor exactly. For example,
        // customerLevels sits between customerName and commodityInfo in both.
        dest.writeString(this.refundNumber);
        dest.writeString(this.refundTime);
        dest.writeString(this.customerName);
        dest.writeStringList(this.customerLevels);
        dest.writeString(this.commodityInfo);
        // The enum lists go through writeList and are read back with their own class loaders in
        // the constructor.
        dest.writeList(this.refundStatusList);
        dest.writeList(this.refundPayStatusList);
        dest.writeString(this.customerCode);
        dest.writeStringList(this.departmentCodes);
        dest.writeString(this.penetrate);
    }

    /**
     * Required by Parcelable; it rebuilds instances through the protected Parcel constructor and
     * creates arrays of the requested size.
     */
    public static final Parcelable.Creator<RefundFilter> CREATOR = new Parcelable.Creator<RefundFilter>() {
        @Override
        public RefundFilter createFromParcel(Parcel source) {
            return new RefundFilter(source);
        }

        @Override
        public RefundFilter[] newArray(int size) {
            return new RefundFilter[size];
        }
    };

    /**
     * A filter created this way has every criterion null or false, so hasFilter returns false
     * until a setter is used.
     */
    public RefundFilter() {
    }

    protected RefundFilter(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : RefundType.values()[tmpType];
        int tmpSort = in.readInt();
        this.sort = tmpSort == -1 ? null : RefundSort.values()[tmpSort];
        this.refundNumber = in.readString();
        this.refundTime = in.readString();
        this.customerName = in.readString();
        this.customerLevels = in.createStringArrayList();
        this.commodityInfo = in.readString();
        // The lists are created before reading because readList fills an existing list instead of
        // returning a new one.
        this.refundStatusList = new ArrayList<>();
        in.readList(this.refundStatusList, RefundStatus.class.getClassLoader());
        this.refundPayStatusList = new ArrayList<>();
        in.readList(this.refundPayStatusList, RefundPayStatus.class.getClassLoader());
        this.customerCode = in.readString();
        this.departmentCodes = in.createStringArrayList();
        this.penetrate=in.readString();
    }

    // endregion

    private String associateOrderId;

    public String getAssociateOrderId() {
        return associateOrderId;
    }

    public void setAssociateOrderId(String associateOrderId) {
        this.associateOrderId = associateOrderId;
    }

    /**
     * Sent as "employeeCodes" only when noAchieveOwner is false; it counts toward hasFilter.
     */
    private List<String> achieveOwnerCodes;

    /**
     * When true, it alone makes hasFilter return true and replaces the owner codes with "noOwner"
     * 1 in the request.
     */
    private boolean noAchieveOwner;


    /**
     * Sent as the "creators" string array when non-empty.
     */
    private List<String> orderCreatorCodes;

    public boolean isNoAchieveOwner() {
        return noAchieveOwner;
    }

    public List<String> getAchieveOwnerCodes() {
        return achieveOwnerCodes;
    }

    public void setNoAchieveOwner(boolean noAchieveOwner) {
        this.noAchieveOwner = noAchieveOwner;
    }

    public void setAchieveOwnerCodes(List<String> achieveOwnerCodes) {
        this.achieveOwnerCodes = achieveOwnerCodes;
    }

    public List<String> getOrderCreatorCodes() {
        return orderCreatorCodes;
    }

    public void setOrderCreatorCodes(List<String> orderCreatorCodes) {
        this.orderCreatorCodes = orderCreatorCodes;
    }

    /**
     * Only a single-element list affects the request; its one value is sent as "operatorType".
     */
    private List<String> orderCreateModes;
    public List<String> getOrderCreateModes() {
        return orderCreateModes;
    }

    public void setOrderCreateModes(List<String> orderCreateModes) {
        this.orderCreateModes = orderCreateModes;
    }
}
