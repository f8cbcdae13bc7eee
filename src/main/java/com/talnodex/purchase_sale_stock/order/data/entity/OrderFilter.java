/*
 * Holds the criteria picked for an order list query and turns them into a request body. Setters
 * fill the fields. hasFilter reports whether any of a fixed set of criteria is set. toRequestParam
 * builds a JSONObject that has a key only for criteria that are present, and maps enum lists to
 * integer codes. The same state moves between Android components through Parcelable, where
 * writeToParcel and the Parcel constructor must keep one field order. A new instance sorts by
 * OrderSortField.TIME, while an unparcelled one keeps whatever sort was written.
 */
package com.talnodex.purchase_sale_stock.order.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnodex.purchase_sale_stock.order.data.enums.ApprovalStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.ModifiedStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderSortField;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderType;
import com.talnodex.purchase_sale_stock.order.data.enums.PayStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.PriceMode;
import com.talnodex.purchase_sale_stock.order.data.enums.PromotionFlag;
import com.talnodex.purchase_sale_stock.order.data.enums.ShippingStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.WarehouseOutStatus;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ListJsonUtil;
import com.talnodex.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable filter holder. No setter copies its argument, so each list field is the caller's own
 * list, and later edits to that list show up in hasFilter, toRequestParam and parcelling.
 */
public class OrderFilter implements Parcelable , Serializable {

    /**
     * 价格模式
     * @see PriceMode
     */
    private List<PriceMode> priceModes;

    /**
     * 修改标志
     * @see ModifiedStatus
     */
    private List<ModifiedStatus> modifiedStatus;

    /**
     * 审批结果
     * @see ApprovalStatus
     */
    private List<ApprovalStatus> approvedStatus;

    /**
     * 配送开始时间
     */
    private long deliveryDateStart;

    /**
     * 配送结束时间
     */
    private long deliveryDateEnd;

    /**
     * 商品类别
     */
    private List<Long> commodityTypeIds;

    /**
     * 商品品牌
     */
    private List<Long> commodityBrandIds;

    /**
     * 查询类型
     * @see OrderType
     */
    private OrderType type;
    /**
     * 排序
     * @see OrderSortField
     */
    private OrderSortField sort;

    /**
     * Free-text criteria. toRequestParam and hasFilter treat null and "" alike through
     * TextUtils.isEmpty, so an empty string means the criterion is unset.
     */
    private String orderNumber;
    private String orderTime;
    private String customerName;
    /**
     * Sent as the custLevel array. Stored as plain strings rather than an enum, so whatever the
     * caller supplies goes into the request unchanged.
     */
    private List<String> customerLevels;
    /**
     * Sent under the key consigneeInfo, not under its own field name.
     */
    private String recvInfo;
    private String commodityInfo;

    //订单状态 单据状态
    private List<OrderListStatus> statusList;
    // 出库状态
    private List<WarehouseOutStatus> warehouseOutStatusList;
    //物流状态
    private List<ShippingStatus> shippingStatusList;
    //付款状态
    private List<PayStatus> payStatusList;
    //商品为/非喜好券
    private List<PromotionFlag> promotionList;

    //小组ID
    private List<String> departmentCodes;
    /**
     * Written to and read from the parcel right after departmentCodes. toRequestParam does not
     * read it.
     */
    private boolean departmentCodeIncludeSub;
    //业绩归属人为空
    private boolean noAchieveOwner;
    //业绩归属人
    private List<String> achieveOwnerCodes;
    //订单制单人
    private List<String> orderCreatorCodes;

    //客户code
    private String customerCode;
    //穿透查询
    private String penetrate;
    // 订单来源
    private List<String> orderCreateModes;

    /**
     * Only this constructor sets the TIME sort default. The Parcel constructor instead restores
     * the written value, which may be null.
     */
    public OrderFilter(){
        sort = OrderSortField.TIME;
    }

    public List<PriceMode> getPriceModes() {
        return priceModes;
    }

    /**
     * Several price modes can be kept here, but toRequestParam sends orderMethod only when the
     * list holds exactly one entry.
     */
    public void setPriceModes(List<PriceMode> priceModes) {
        this.priceModes = priceModes;
    }

    public List<ModifiedStatus> getModifiedStatus() {
        return modifiedStatus;
    }

    /**
     * As with price modes, isModified is sent only when exactly one status is in this list.
     */
    public void setModifiedStatus(List<ModifiedStatus> modifiedStatus) {
        this.modifiedStatus = modifiedStatus;
    }

    public List<ApprovalStatus> getApprovedStatus() {
        return approvedStatus;
    }

    /**
     * isCorrected is sent only when exactly one approval status is in this list.
     */
    public void setApprovedStatus(List<ApprovalStatus> approvedStatus) {
        this.approvedStatus = approvedStatus;
    }

    public long getDeliveryDateStart() {
        return deliveryDateStart;
    }

    /**
     * A value of 0, the field default, means no start bound, because toRequestParam writes the key
     * only for values above 0.
     */
    public void setDeliveryDateStart(long deliveryDateStart) {
        this.deliveryDateStart = deliveryDateStart;
    }

    public long getDeliveryDateEnd() {
        return deliveryDateEnd;
    }

    /**
     * Same rule as the start date: 0 or a negative value leaves deliveryDateEnd out of the
     * request.
     */
    public void setDeliveryDateEnd(long deliveryDateEnd) {
        this.deliveryDateEnd = deliveryDateEnd;
    }

    public List<Long> getCommodityTypeIds() {
        return commodityTypeIds;
    }

    /**
     * Sent as the commodityTypeIds array when the list is non-empty.
     */
    public void setCommodityTypeIds(List<Long> commodityTypeIds) {
        this.commodityTypeIds = commodityTypeIds;
    }

    public List<Long> getCommodityBrandIds() {
        return commodityBrandIds;
    }

    public void setCommodityBrandIds(List<Long> commodityBrandIds) {
        this.commodityBrandIds = commodityBrandIds;
    }

    public OrderType getType() {
        return type;
    }

    public void setType(OrderType type) {
        this.type = type;
    }

    public OrderSortField getSort() {
        return sort;
    }

    public void setSort(OrderSortField sort) {
        this.sort = sort;
    }

    public List<OrderListStatus> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<OrderListStatus> statusList) {
        this.statusList = statusList;
    }

    public List<WarehouseOutStatus> getWarehouseOutStatusList() {
        return warehouseOutStatusList;
    }

    public void setWarehouseOutStatusList(List<WarehouseOutStatus> warehouseOutStatusList) {
        this.warehouseOutStatusList = warehouseOutStatusList;
    }

    public List<ShippingStatus> getShippingStatusList() {
        return shippingStatusList;
    }

    public void setShippingStatusList(List<ShippingStatus> shippingStatusList) {
        this.shippingStatusList = shippingStatusList;
    }

    public List<PayStatus> getPayStatusList() {
        return payStatusList;
    }

    public void setPayStatusList(List<PayStatus> payStatusList) {
        this.payStatusList = payStatusList;
    }

    public List<String> getCustomerLevels() {
        return customerLevels;
    }

    public void setCustomerLevels(List<String> customerLevels) {
        this.customerLevels = customerLevels;
    }

    public List<String> getDepartmentCodes() {
        return departmentCodes;
    }

    public void setDepartmentCodes(List<String> departmentCodes) {
        this.departmentCodes = departmentCodes;
    }

    public boolean isDepartmentCodeIncludeSub() {
        return departmentCodeIncludeSub;
    }

    public void setDepartmentCodeIncludeSub(boolean departmentCodeIncludeSub) {
        this.departmentCodeIncludeSub = departmentCodeIncludeSub;
    }

    public String getOrderTime() {
        return orderTime;
    }

    /**
     * Any non-empty value makes toRequestParam also send createDateType "customize" next to
     * queryTime.
     */
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getRecvInfo() {
        return recvInfo;
    }

    public void setRecvInfo(String recvInfo) {
        this.recvInfo = recvInfo;
    }

    public String getCommodityInfo() {
        return commodityInfo;
    }

    public void setCommodityInfo(String commodityInfo) {
        this.commodityInfo = commodityInfo;
    }

    public List<PromotionFlag> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionFlag> promotionList) {
        this.promotionList = promotionList;
    }

    public List<String> getAchieveOwnerCodes() {
        return achieveOwnerCodes;
    }

    /**
     * Ignored by toRequestParam while noAchieveOwner is true, because the empty-owner flag wins.
     */
    public void setAchieveOwnerCodes(List<String> achieveOwnerCodes) {
        this.achieveOwnerCodes = achieveOwnerCodes;
    }

    public List<String> getOrderCreatorCodes() {
        return orderCreatorCodes;
    }

    public void setOrderCreatorCodes(List<String> orderCreatorCodes) {
        this.orderCreatorCodes = orderCreatorCodes;
    }

    public boolean isNoAchieveOwner() {
        return noAchieveOwner;
    }

    /**
     * When true, toRequestParam sends noOwner 1 and skips employeeCodes. This flag alone also
     * makes hasFilter return true.
     */
    public void setNoAchieveOwner(boolean noAchieveOwner) {
        this.noAchieveOwner = noAchieveOwner;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getPenetrate() {
        return penetrate;
    }

    /**
     * Sent under the key penetrate when non-empty. hasFilter does not check it.
     */
    public void setPenetrate(String penetrate) {
        this.penetrate = penetrate;
    }

    @Override
    public String toString() {
        return "OrderFilter{" +
                "deliveryDateStart=" + deliveryDateStart +
                ", deliveryDateEnd=" + deliveryDateEnd +
                ", commodityTypeIds=" + commodityTypeIds +
                ", commodityBrandIds=" + commodityBrandIds +
                ", type=" + type +
                ", sort=" + sort +
                ", orderNumber='" + orderNumber + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", customerName='" + customerName + '\'' +
                ", customerLevels=" + customerLevels +
                ", recvInfo='" + recvInfo + '\'' +
                ", commodityInfo='" + commodityInfo + '\'' +
                ", statusList=" + statusList +
                ", warehouseOutStatusList=" + warehouseOutStatusList +
                ", shippingStatusList=" + shippingStatusList +
                ", payStatusList=" + payStatusList +
                ", promotionList=" + promotionList +
                ", priceModes=" + priceModes +
                ", modifiedStatus=" + modifiedStatus +
                ", approvedStatus=" + approvedStatus +
                ", departmentCodes=" + departmentCodes +
                ", departmentCodeIncludeSub=" + departmentCodeIncludeSub +
                ", noAchieveOwner=" + noAchieveOwner +
                ", achieveOwnerCodes=" + achieveOwnerCodes +
                ", orderCreatorCodes=" + orderCreatorCodes +
                ", customerCode='" + customerCode + '\'' +
                ", penetrate='" + penetrate + '\'' +
                ", orderCreateModes=" + orderCreateModes +
                '}';
    }

    /**
     * Returns true as soon as one listed criterion is set, checking in order and stopping at the
     * first hit. Lists and strings count when non-empty, and noAchieveOwner counts when true.
     * Delivery dates, commodity type and brand ids, type, sort, penetrate,
     * departmentCodeIncludeSub and orderCreateModes are not part of this check. A filter holding
     * only a delivery date therefore reports false.
     */
    public boolean hasFilter(){
        return  !CollectionUtils.isEmpty(statusList)
                || !CollectionUtils.isEmpty(warehouseOutStatusList)
                || !CollectionUtils.isEmpty(shippingStatusList)
                || !CollectionUtils.isEmpty(payStatusList)
                || !CollectionUtils.isEmpty(customerLevels)
                || !CollectionUtils.isEmpty(departmentCodes)
                || !TextUtils.isEmpty(orderTime)
                || !TextUtils.isEmpty(orderNumber)
                || !TextUtils.isEmpty(customerName)
                || !TextUtils.isEmpty(recvInfo)
                || !TextUtils.isEmpty(commodityInfo)
                || !CollectionUtils.isEmpty(promotionList)
                || !CollectionUtils.isEmpty(priceModes)
                || !CollectionUtils.isEmpty(modifiedStatus)
                || !CollectionUtils.isEmpty(approvedStatus)
                || !CollectionUtils.isEmpty(achieveOwnerCodes)
                || !CollectionUtils.isEmpty(orderCreatorCodes)
                || noAchieveOwner
                || !TextUtils.isEmpty(customerCode);
    }

    /**
     * Builds the query body one criterion at a time. Each key is put only when its field is set,
     * so the server never receives empty arrays, blank strings or zero dates. Enum lists become
     * arrays of integers taken from each constant's code. Single-choice criteria are sent only
     * when exactly one value is chosen. Returns a new object on each call, never null.
     */
    public JSONObject toRequestParam(){
        JSONObject jsonObject = new JSONObject();
        // Any JSONException is caught below, and the object is returned with whatever keys were
        // put before the failure.
        try {
            // Dates are sent as the raw long values. A value of 0 stands for "not chosen", so it
            // is skipped.
            if(deliveryDateStart > 0){
                jsonObject.put("deliveryDateStart", deliveryDateStart);
            }
            if(deliveryDateEnd > 0){
                jsonObject.put("deliveryDateEnd", deliveryDateEnd);
            }
            //商品品牌
            if(!CollectionUtils.isEmpty(commodityBrandIds)){
                jsonObject.put("commodityBrandIds", ListJsonUtil.toJsonArray(commodityBrandIds));
            }
            //类别
            if(!CollectionUtils.isEmpty(commodityTypeIds)){
                jsonObject.put("commodityTypeIds", ListJsonUtil.toJsonArray(commodityTypeIds));
            }
            //订单时间
            if(!TextUtils.isEmpty(orderTime)){
                jsonObject.put("createDateType", "customize");
                jsonObject.put("queryTime", orderTime);
            }
            //客户名称
            if(!TextUtils.isEmpty(customerName)){
                jsonObject.put("customerName", customerName);
            }
            //客户级别
            if(!CollectionUtils.isEmpty(customerLevels)){
                jsonObject.put("custLevel", ListJsonUtil.toJsonArray(customerLevels));
            }
            //收件人
            if(!TextUtils.isEmpty(recvInfo)){
                jsonObject.put("consigneeInfo", recvInfo);
            }
            //商品
            if(!TextUtils.isEmpty(commodityInfo)){
                jsonObject.put("commodityInfo", commodityInfo);
            }
            //订单状态
            if(!CollectionUtils.isEmpty(statusList)){
                // Each status is turned into an Integer through NumberUtils.toInt on its code. The
                // array therefore holds numbers, not the enum names that JSON would otherwise get
                // from the constants.
                jsonObject.put("orderStatus", ListJsonUtil.toJsonArray(statusList, new ListJsonUtil.ListItemConverter<OrderListStatus, Integer>() {
                    @Override
                    public Integer convert(int i, OrderListStatus orderListStatus) {
                        return NumberUtils.toInt(orderListStatus.getCode());
                    }
                }));
            }
            //出库状态
            if(!CollectionUtils.isEmpty(warehouseOutStatusList)) {
                // Same code-to-integer conversion as orderStatus, sent under the key
                // warehOutStatus.
                jsonObject.put("warehOutStatus", ListJsonUtil.toJsonArray(warehouseOutStatusList, new ListJsonUtil.ListItemConverter<WarehouseOutStatus, Integer>() {
                    @Override
                    public Integer convert(int i, WarehouseOutStatus warehouseOutStatus) {
                        return NumberUtils.toInt(warehouseOutStatus.getCode());
                    }
                }));
            }
            //物流状态
            if(!CollectionUtils.isEmpty(shippingStatusList)) {
                // Shipping statuses go out as integers under deliveryStatus, a key name different
                // from the field.
                jsonObject.put("deliveryStatus", ListJsonUtil.toJsonArray(shippingStatusList, new ListJsonUtil.ListItemConverter<ShippingStatus, Integer>() {
                    @Override
                    public Integer convert(int i, ShippingStatus shippingStatus) {
                        return NumberUtils.toInt(shippingStatus.getCode());
                    }
                }));
            }
            //付款状态
            if(!CollectionUtils.isEmpty(payStatusList)){
                jsonObject.put("payStatus", ListJsonUtil.toJsonArray(payStatusList, new ListJsonUtil.ListItemConverter<PayStatus, Integer>() {
                    @Override
                    public Integer convert(int i, PayStatus payStatus) {
                        return NumberUtils.toInt(payStatus.getCode());
                    }
                }));
            }
            //商品类型
            if(!CollectionUtils.isEmpty(promotionList)){
                // Promotion flags go out as integer codes under specialType.
                jsonObject.put("specialType", ListJsonUtil.toJsonArray(promotionList, new ListJsonUtil.ListItemConverter<PromotionFlag, Integer>() {
                    @Override
                    public Integer convert(int i, PromotionFlag promotionFlag) {
                        return NumberUtils.toInt(promotionFlag.getCode());
                    }
                }));
            }
            //价格模式（仅单选时传入）
            if(!CollectionUtils.isEmpty(priceModes) && CollectionUtils.size(priceModes) == 1){
                jsonObject.put("orderMethod", priceModes.get(0).getCode());
            }
            //修改标志
            if(!CollectionUtils.isEmpty(modifiedStatus) && CollectionUtils.size(modifiedStatus) == 1){
                jsonObject.put("isModified", modifiedStatus.get(0).getCode());
            }
            //审批结果
            if(!CollectionUtils.isEmpty(approvedStatus) && CollectionUtils.size(approvedStatus) == 1){
                jsonObject.put("isCorrected", approvedStatus.get(0).getCode());
            }
            //小组ID
            if(!CollectionUtils.isEmpty(departmentCodes)){
                jsonObject.put("deptCodes", ListJsonUtil.toJsonArray(departmentCodes));
            }
            //穿透品名参数
            if (!TextUtils.isEmpty(penetrate)) {
                jsonObject.put("penetrate", penetrate);
            }
            //业绩归属人codes or 为空
            if (noAchieveOwner) {
                jsonObject.put("noOwner", 1);
            } else if (!CollectionUtils.isEmpty(achieveOwnerCodes)) {
                jsonObject.put("employeeCodes", ListJsonUtil.toJsonArray(achieveOwnerCodes));
            }
            //制单人codes
            if (!CollectionUtils.isEmpty(orderCreatorCodes)) {
                jsonObject.put("creators", ListJsonUtil.toJsonArray(orderCreatorCodes));
            }

            //客户code
            if(!TextUtils.isEmpty(customerCode)){
                jsonObject.put("customerCode", customerCode);
            }

            // Order create modes follow the single-selection rule: exactly one entry sends that
            // string as operatorType, and several entries send nothing.
            if (!CollectionUtils.isEmpty(orderCreateModes) && orderCreateModes.size() == 1) {
                jsonObject.put("operatorType", orderCreateModes.get(0));
            }

        } catch (JSONException e) {
            // The failure is only printed. The caller still receives a partly built object and
            // cannot tell it is incomplete.
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the fields read back by OrderFilter(Parcel). Any change to
     * the order here must be mirrored in the reading constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are written as ordinals, with -1 standing for null, so the parcel depends on the
        // declaration order of OrderType and OrderSortField constants. For example, a null type
        // writes -1 and reads back as null.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.sort == null ? -1 : this.sort.ordinal());
        dest.writeString(this.orderNumber);
        dest.writeString(this.orderTime);
        dest.writeString(this.customerName);
        dest.writeStringList(this.customerLevels);
        dest.writeString(this.recvInfo);
        dest.writeString(this.commodityInfo);
        // Enum lists go through writeList, which stores each element with its own type
        // information. The reader needs a class loader for those elements.
        dest.writeList(this.statusList);
        dest.writeList(this.warehouseOutStatusList);
        dest.writeList(this.shippingStatusList);
        dest.writeList(this.payStatusList);
        dest.writeList(this.promotionList);
        dest.writeStringList(this.departmentCodes);
        // Booleans are stored as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.departmentCodeIncludeSub ? (byte) 1 : (byte) 0);
        dest.writeByte(this.noAchieveOwner ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.achieveOwnerCodes);
        dest.writeStringList(this.orderCreatorCodes);
        dest.writeString(this.customerCode);
        dest.writeString(this.penetrate);
        dest.writeList(this.priceModes);
        dest.writeList(this.modifiedStatus);
        dest.writeList(this.approvedStatus);
        // Dates go after the approval statuses and before the id lists. Moving them would shift
        // every later read in the constructor.
        dest.writeLong(this.deliveryDateStart);
        dest.writeLong(this.deliveryDateEnd);
        dest.writeList(this.commodityTypeIds);
        dest.writeList(this.commodityBrandIds);
        dest.writeStringList(this.orderCreateModes);
    }

    /**
     * Required by Android to rebuild instances from a Parcel. It delegates to the protected
     * constructor so that the read order stays in one place.
     */
    public static final Creator<OrderFilter> CREATOR = new Creator<OrderFilter>() {
        @Override
        public OrderFilter createFromParcel(Parcel in) {
            return new OrderFilter(in);
        }

        @Override
        public OrderFilter[] newArray(int size) {
            // Gives an array of the requested size with every slot null, as Parcelable arrays
            // expect.
            return new OrderFilter[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any mismatch makes later reads
     * take the wrong bytes. Lists read through readList are first set to fresh ArrayLists, so they
     * come back as non-null containers. String lists come from createStringArrayList instead.
     */
    protected OrderFilter(Parcel in) {
        int tmpType = in.readInt();
        // An ordinal of -1 gives null. Any other value indexes values(), so it must be a valid
        // position in the current enum.
        this.type = tmpType == -1 ? null : OrderType.values()[tmpType];
        int tmpSort = in.readInt();
        this.sort = tmpSort == -1 ? null : OrderSortField.values()[tmpSort];
        this.orderNumber = in.readString();
        this.orderTime = in.readString();
        this.customerName = in.readString();
        this.customerLevels = in.createStringArrayList();
        this.recvInfo = in.readString();
        this.commodityInfo = in.readString();
        this.statusList = new ArrayList<>();
        in.readList(this.statusList, OrderListStatus.class.getClassLoader());
        this.warehouseOutStatusList = new ArrayList<>();
        in.readList(this.warehouseOutStatusList, WarehouseOutStatus.class.getClassLoader());
        this.shippingStatusList = new ArrayList<>();
        in.readList(this.shippingStatusList, ShippingStatus.class.getClassLoader());
        this.payStatusList = new ArrayList<>();
        in.readList(this.payStatusList, PayStatus.class.getClassLoader());
        this.promotionList = new ArrayList<>();
        in.readList(this.promotionList, PromotionFlag.class.getClassLoader());
        this.departmentCodes = in.createStringArrayList();
        this.departmentCodeIncludeSub = in.readByte() != 0;
        this.noAchieveOwner = in.readByte() != 0;
        this.achieveOwnerCodes = in.createStringArrayList();
        this.orderCreatorCodes = in.createStringArrayList();
        this.customerCode = in.readString();
        this.penetrate = in.readString();
        this.priceModes = new ArrayList<>();
        in.readList(this.priceModes, PriceMode.class.getClassLoader());
        this.modifiedStatus = new ArrayList<>();
        in.readList(this.modifiedStatus, ModifiedStatus.class.getClassLoader());
        this.approvedStatus = new ArrayList<>();
        in.readList(this.approvedStatus, ApprovalStatus.class.getClassLoader());
        this.deliveryDateStart = in.readLong();
        this.deliveryDateEnd = in.readLong();
        this.commodityTypeIds = new ArrayList<>();
        // Commodity ids are read with Long's class loader because they were written as boxed Long
        // values through writeList.
        in.readList(this.commodityTypeIds, Long.class.getClassLoader());
        this.commodityBrandIds = new ArrayList<>();
        in.readList(this.commodityBrandIds, Long.class.getClassLoader());
        // Read last, matching its last place in writeToParcel. Any new field must be added at the
        // end of both methods in the same order.
        this.orderCreateModes = in.createStringArrayList();
    }

    /**
     * Stores the caller's list. toRequestParam uses it only when it holds exactly one mode, and
     * hasFilter never checks it.
     */
    public void setOrderCreateModes(List<String> orderCreateModes) {
        this.orderCreateModes = orderCreateModes;
    }

    public List<String> getOrderCreateModes() {
        return orderCreateModes;
    }
}
