/*
 * Models an order with its order-level totals, its commodity lines, promotion data, giveaway
 * lines, cart item details and custom discount settings. The outer class is a plain bean, but
 * every nested bean implements Parcelable: each writes its fields to a Parcel in a fixed sequence
 * and rebuilds itself through a protected Parcel constructor that reads them back in that same
 * sequence, nesting inner beans through writeParcelable, writeList or writeTypedList. Commodity
 * keeps original quantities and prices beside modified copies, which initModified seeds and
 * calculateUnitCount reads. GiveAwayBean can be built from a cart item by from and keeps its
 * smallest-unit count in step through updateMinUnitNum.
 */
package com.talnodex.commodity.order.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.talnodex.commodity.entity.CommodityUnit;
import cn.talnodex.commodity.entity.ModelSpec;
import com.talnodex.commodity.entity.CartItemDetail;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;
import com.talnodex.purchase_sale_stock.order.data.enums.DiscountType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike its nested types, this container does not implement Parcelable; only the nested beans
 * carry parcel code, so the order-level fields below travel only through their getters and
 * setters.
 */
public class ModifyOrderEntityFromNet {

    private int modelNum;
    /**
     * Held as BigDecimal, while the weight and money totals beside it are doubles, so arithmetic
     * across them needs a conversion.
     */
    private BigDecimal totalNum;
    private double totalWeight;
    private double orderAmount;
    private double discountAmount;
    private double freightAmount;
    private PromotionBean orderPromotion;
    /**
     * Stays null until set; the same holds for giveawayList, unlike cartItemList, which starts
     * empty.
     */
    private List<Commodity> modelList;

    private int orderMethod;

    /**
     * Starts as an empty list, so getCartItemList returns a non-null list on a new instance unless
     * a caller later sets null.
     */
    private List<CartItemDetail> cartItemList = new ArrayList<>();
    private List<GiveAwayBean> giveawayList;

    /**
     * The custom discount type, rate and amount are stored independently; nothing in this class
     * keeps them consistent with one another or with discountAmount.
     */
    private CodeVersion codeVersion;
    private DiscountType customizeDiscountType;
    private BigDecimal customizeDiscountRate;
    private BigDecimal customizeDiscountAmount;

    /**
     * Describes one promotion at order or line level. Its parcel form is nine values, and both
     * Commodity and the outer order hold instances of it.
     */
    public static class PromotionBean implements Parcelable {

        private String title;
        private int discountAmount;
        private String tag;
        private int tagCode;
        private int type;
        private String promotionId;

        public PromotionBean() {
        }

        /**
         * Reads title, discountAmount, tag, tagCode, type, promotionId, the detail bean, reachText
         * and promotionText in exactly the sequence writeToParcel writes them; moving one read or
         * write without the other shifts every later value into the wrong field.
         */
        protected PromotionBean(Parcel in) {
            title = in.readString();
            discountAmount = in.readInt();
            tag = in.readString();
            tagCode = in.readInt();
            type = in.readInt();
            promotionId = in.readString();
            // Passing the detail bean's class loader lets readParcelable find
            // PromotionDetailBean.CREATOR; a null written by writeParcelable comes back as null
            // here.
            promotionDetail = in.readParcelable(PromotionDetailBean.class.getClassLoader());
            reachText = in.readString();
            // Pairs with writeStringList, so the text list survives as a new ArrayList of the same
            // strings.
            promotionText = in.createStringArrayList();
        }

        /**
         * The platform calls createFromParcel to rebuild a bean from a parcel and newArray when it
         * needs a typed array of them.
         */
        public static final Creator<PromotionBean> CREATOR = new Creator<PromotionBean>() {
            @Override
            public PromotionBean createFromParcel(Parcel in) {
                return new PromotionBean(in);
            }

            @Override
            public PromotionBean[] newArray(int size) {
                return new PromotionBean[size];
            }
        };

        public List<String> getPromotionText() {
            return promotionText;
        }

        public void setPromotionText(List<String> promotionText) {
            this.promotionText = promotionText;
        }


        /**
         * These three fields are declared after the constructor but still take part in the parcel
         * sequence, as the last three values.
         */
        private PromotionDetailBean promotionDetail;
        private String reachText;
        private List<String> promotionText;



        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(int discountAmount) {
            this.discountAmount = discountAmount;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getTagCode() {
            return tagCode;
        }

        public void setTagCode(int tagCode) {
            this.tagCode = tagCode;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public PromotionDetailBean getPromotionDetail() {
            return promotionDetail;
        }

        public void setPromotionDetail(PromotionDetailBean promotionDetail) {
            this.promotionDetail = promotionDetail;
        }

        public String getPromotionId() {
            return promotionId;
        }

        public void setPromotionId(String promotionId) {
            this.promotionId = promotionId;
        }

        public String getReachText() {
            return reachText;
        }

        public void setReachText(String reachText) {
            this.reachText = reachText;
        }

        /**
         * Identity is only type plus promotionId: two beans that differ in title, tag, amount or
         * detail still compare equal, so list lookups and sets treat them as one promotion. A null
         * promotionId equals only another null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PromotionBean bean = (PromotionBean) o;

            if (type != bean.type) return false;
            if (promotionId != null ? !promotionId.equals(bean.promotionId) : bean.promotionId != null)
                return false;
            return true;
        }

        /**
         * Built from the same two fields as equals, so equal beans hash alike. Example: type 1 and
         * a null promotionId give 31 * 1 + 0 = 31.
         */
        @Override
        public int hashCode() {
            int result = type;
            result = 31 * result + (promotionId != null ? promotionId.hashCode() : 0);
            return result;
        }

        /**
         * Details of a threshold promotion, with every amount as an int; its parcel form is six
         * ints followed by the presents list.
         */
        public static class PromotionDetailBean implements Parcelable {


            private int discountPercent;//满减按比例优惠的比例
            private int discountPrice;//满减优惠的金额
            private int meetAmount;//满金额
            private int meetMoney;
            private int promotionPrice;//最终优惠后的价格
            private int giveAmount;//赠送数量（不是商品）
            private List<PresentsBean> presents;

            public PromotionDetailBean() {
            }

            /**
             * The reads run discountPercent, discountPrice, giveAmount, meetAmount, meetMoney,
             * promotionPrice, which differs from the field declaration sequence; what matters is
             * that it matches writeToParcel below.
             */
            protected PromotionDetailBean(Parcel in) {
                discountPercent = in.readInt();
                discountPrice = in.readInt();
                giveAmount = in.readInt();
                meetAmount = in.readInt();
                meetMoney = in.readInt();
                promotionPrice = in.readInt();
                // readList appends into an existing list rather than returning one, so the list is
                // created first; after unparcelling, presents is therefore a non-null list,
                // possibly empty.
                presents = new ArrayList<>();
                // The PresentsBean class loader lets readList resolve each element's CREATOR.
                in.readList(presents, PresentsBean.class.getClassLoader());
            }

            public static final Creator<PromotionDetailBean> CREATOR = new Creator<PromotionDetailBean>() {
                @Override
                public PromotionDetailBean createFromParcel(Parcel in) {
                    return new PromotionDetailBean(in);
                }

                @Override
                public PromotionDetailBean[] newArray(int size) {
                    return new PromotionDetailBean[size];
                }
            };

            public int getDiscountPercent() {
                return discountPercent;
            }

            public void setDiscountPercent(int discountPercent) {
                this.discountPercent = discountPercent;
            }

            public int getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(int discountPrice) {
                this.discountPrice = discountPrice;
            }

            public int getGiveAmount() {
                return giveAmount;
            }

            public void setGiveAmount(int giveAmount) {
                this.giveAmount = giveAmount;
            }

            public int getMeetAmount() {
                return meetAmount;
            }

            public void setMeetAmount(int meetAmount) {
                this.meetAmount = meetAmount;
            }

            public int getMeetMoney() {
                return meetMoney;
            }

            public void setMeetMoney(int meetMoney) {
                this.meetMoney = meetMoney;
            }

            public int getPromotionPrice() {
                return promotionPrice;
            }

            public void setPromotionPrice(int promotionPrice) {
                this.promotionPrice = promotionPrice;
            }

            public List<PresentsBean> getPresents() {
                return presents;
            }

            public void setPresents(List<PresentsBean> presents) {
                this.presents = presents;
            }

            /**
             * Zero declares that the parcel holds no file descriptors; every describeContents in
             * this document returns the same.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the six ints and then the list, in the sequence the Parcel constructor above
             * reads them.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(discountPercent);
                dest.writeInt(discountPrice);
                dest.writeInt(giveAmount);
                dest.writeInt(meetAmount);
                dest.writeInt(meetMoney);
                dest.writeInt(promotionPrice);
                // writeList records each element with type information and writes PresentsBean
                // elements through their own writeToParcel.
                dest.writeList(presents);
            }

            /**
             * One gift entry inside a promotion detail: the gifted commodity and how many of it.
             */
            public static class PresentsBean implements Parcelable {

                private CommodityBean commodity;
                private int count;

                public PresentsBean() {
                }

                /**
                 * Reads the commodity first and the count second, matching writeToParcel.
                 */
                protected PresentsBean(Parcel in) {
                    commodity = in.readParcelable(CommodityBean.class.getClassLoader());
                    count = in.readInt();
                }

                public static final Creator<PresentsBean> CREATOR = new Creator<PresentsBean>() {
                    @Override
                    public PresentsBean createFromParcel(Parcel in) {
                        return new PresentsBean(in);
                    }

                    @Override
                    public PresentsBean[] newArray(int size) {
                        return new PresentsBean[size];
                    }
                };

                public CommodityBean getCommodity() {
                    return commodity;
                }

                public void setCommodity(CommodityBean commodity) {
                    this.commodity = commodity;
                }

                public int getCount() {
                    return count;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // The caller's flags are passed on to the nested commodity so it is written
                    // under the same conditions as its parent.
                    dest.writeParcelable(commodity, flags);
                    dest.writeInt(count);
                }

                /**
                 * Identifies a gifted commodity with four strings; modelId is a String here, while
                 * Commodity and GiveAwayBean hold it as a long.
                 */
                public static class CommodityBean implements Parcelable {

                    private String commodityCode;
                    private String commodityName;
                    private String modelId;
                    private String unitName;

                    public CommodityBean() {
                    }

                    /**
                     * Reads code, name, modelId and unitName in that sequence, the same one
                     * writeToParcel below writes.
                     */
                    protected CommodityBean(Parcel in) {
                        commodityCode = in.readString();
                        commodityName = in.readString();
                        modelId = in.readString();
                        unitName = in.readString();
                    }

                    public static final Creator<CommodityBean> CREATOR = new Creator<CommodityBean>() {
                        @Override
                        public CommodityBean createFromParcel(Parcel in) {
                            return new CommodityBean(in);
                        }

                        @Override
                        public CommodityBean[] newArray(int size) {
                            return new CommodityBean[size];
                        }
                    };

                    public String getCommodityCode() {
                        return commodityCode;
                    }

                    public void setCommodityCode(String commodityCode) {
                        this.commodityCode = commodityCode;
                    }

                    public String getCommodityName() {
                        return commodityName;
                    }

                    public void setCommodityName(String commodityName) {
                        this.commodityName = commodityName;
                    }

                    public String getModelId() {
                        return modelId;
                    }

                    public void setModelId(String modelId) {
                        this.modelId = modelId;
                    }

                    public String getUnitName() {
                        return unitName;
                    }

                    public void setUnitName(String unitName) {
                        this.unitName = unitName;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(commodityCode);
                        dest.writeString(commodityName);
                        dest.writeString(modelId);
                        dest.writeString(unitName);
                    }
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the nine values in the sequence the protected constructor reads them;
         * promotionDetail may be null, and writeParcelable records that so readParcelable returns
         * null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(discountAmount);
            dest.writeString(tag);
            dest.writeInt(tagCode);
            dest.writeInt(type);
            dest.writeString(promotionId);
            dest.writeParcelable(promotionDetail, flags);
            dest.writeString(reachText);
            dest.writeStringList(promotionText);
        }


        /**
         * Promotion kinds as plain int codes; nothing in this class checks that type holds one of
         * these values.
         */
        public static final int NOPROMOTION = -100;//无促销活动

        public static final int COMMODITYPROMOTION = 0;//订单中有一行商品参加了促销
        public static final int ORDERPROMOTION = 1;//订单整体参加了促销，一般是指商品全买

        public static final int COMBINEPROMOTION = 2;//订单即有商品参加促销，也有整体参加促销
    }

    /**
     * A free-gift line in the order. It can come from the network, from a parcel or from a cart
     * item through from, and its parcel form is twenty values.
     */
    public static class GiveAwayBean implements Parcelable {
        /**
         * transient keeps this flag out of field-based serialization, and writeToParcel skips it
         * too, so a bean rebuilt from a parcel starts with false.
         */
        private transient boolean beyondStorageLimit;

        private long commodityId;
        private String commodityName;
        private String commodityPicUrl;
        private long minUnitId;
        private String minUnitName;
        /**
         * Starts at ZERO rather than null; the other BigDecimal fields stay null until set.
         */
        private BigDecimal minUnitNum = BigDecimal.ZERO;
        private BigDecimal minUnitPrice;
        private String modelCode;
        private long modelId;
        private BigDecimal outNum;
        private List<Commodity.SpecInfoBean> specList;
        private boolean isNew;
        private BigDecimal weight;
        private BigDecimal storageNum;
        private BigDecimal availableStorageNum;
        /**
         * unitId and num give the displayed unit and quantity; minUnitNum holds the same quantity
         * in the unit list's smallest unit and is recomputed from them by updateMinUnitNum.
         */
        private long unitId; //需要展示的 单位id
        private BigDecimal num; //需要展示的 数量
        private List<CommodityUnit> unitList;
        private String unitName;
        private boolean isSoftDelete; //用户标记是否删除

        public GiveAwayBean() {
        }

        /**
         * Reads the twenty values in the exact sequence writeToParcel writes them;
         * beyondStorageLimit is not among them.
         */
        protected GiveAwayBean(Parcel in) {
            commodityId = in.readLong();
            commodityName = in.readString();
            commodityPicUrl = in.readString();
            minUnitId = in.readLong();
            minUnitName = in.readString();
            // BigDecimal is Serializable, so it travels through readSerializable and is cast back;
            // a null written by writeSerializable reads back as null.
            minUnitNum = (BigDecimal) in.readSerializable();
            minUnitPrice = (BigDecimal) in.readSerializable();
            modelCode = in.readString();
            modelId = in.readLong();
            outNum = (BigDecimal) in.readSerializable();
            // Pairs with writeTypedList, rebuilding each spec through SpecInfoBean.CREATOR.
            specList = in.createTypedArrayList(Commodity.SpecInfoBean.CREATOR);
            // Booleans travel as one byte, where any nonzero value reads as true.
            isNew = in.readByte() != 0;
            weight = (BigDecimal) in.readSerializable();
            storageNum = (BigDecimal) in.readSerializable();
            availableStorageNum = (BigDecimal) in.readSerializable();
            unitId = in.readLong();
            num = (BigDecimal) in.readSerializable();
            // The list is created before readList fills it, so unitList is non-null after
            // unparcelling even if nothing was written into it.
            unitList = new ArrayList<>();
            in.readList(unitList, CommodityUnit.class.getClassLoader());
            unitName = in.readString();
            isSoftDelete = in.readByte() != 0;
        }

        public static final Creator<GiveAwayBean> CREATOR = new Creator<GiveAwayBean>() {
            @Override
            public GiveAwayBean createFromParcel(Parcel in) {
                return new GiveAwayBean(in);
            }

            @Override
            public GiveAwayBean[] newArray(int size) {
                return new GiveAwayBean[size];
            }
        };

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public long getUnitId() {
            return unitId;
        }

        public void setUnitId(long unitId) {
            this.unitId = unitId;
        }

        public BigDecimal getNum() {
            return num;
        }

        public void setNum(BigDecimal num) {
            this.num = num;
        }

        public List<CommodityUnit> getUnitList() {
            return unitList;
        }

        public void setUnitList(List<CommodityUnit> unitList) {
            this.unitList = unitList;
        }

        /**
         * @description 库存数量
         */
        public BigDecimal getStorageNum() {
            return storageNum;
        }

        public void setStorageNum(BigDecimal storageNum) {
            this.storageNum = storageNum;
        }

        public long getCommodityId() {
            return commodityId;
        }

        public void setCommodityId(long commodityId) {
            this.commodityId = commodityId;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public void setCommodityName(String commodityName) {
            this.commodityName = commodityName;
        }

        public String getCommodityPicUrl() {
            return commodityPicUrl;
        }

        public void setCommodityPicUrl(String commodityPicUrl) {
            this.commodityPicUrl = commodityPicUrl;
        }

        public long getMinUnitId() {
            return minUnitId;
        }

        public void setMinUnitId(long minUnitId) {
            this.minUnitId = minUnitId;
        }

        public String getMinUnitName() {
            return minUnitName;
        }

        public void setMinUnitName(String minUnitName) {
            this.minUnitName = minUnitName;
        }

        public BigDecimal getMinUnitNum() {
            return minUnitNum;
        }

        public void setMinUnitNum(BigDecimal minUnitNum) {
            this.minUnitNum = minUnitNum;
        }

        public BigDecimal getMinUnitPrice() {
            return minUnitPrice;
        }

        public void setMinUnitPrice(BigDecimal minUnitPrice) {
            this.minUnitPrice = minUnitPrice;
        }

        public String getModelCode() {
            return modelCode;
        }

        public void setModelCode(String modelCode) {
            this.modelCode = modelCode;
        }

        public long getModelId() {
            return modelId;
        }

        public void setModelId(long modelId) {
            this.modelId = modelId;
        }

        public List<Commodity.SpecInfoBean> getSpecList() {
            return specList;
        }

        public void setSpecList(List<Commodity.SpecInfoBean> specList) {
            this.specList = specList;
        }

        public BigDecimal getOutNum() {
            return outNum;
        }

        public void setOutNum(BigDecimal outNum) {
            this.outNum = outNum;
        }

        public BigDecimal getAvailableStorageNum() {
            return availableStorageNum;
        }

        public void setAvailableStorageNum(BigDecimal availableStorageNum) {
            this.availableStorageNum = availableStorageNum;
        }

        public boolean isBeyondStorageLimit() {
            return beyondStorageLimit;
        }

        public void setBeyondStorageLimit(boolean beyondStorageLimit) {
            this.beyondStorageLimit = beyondStorageLimit;
        }

        /**
         * compareTo returns 1 only when outNum is greater than zero, so this is true just for a
         * positive outNum. Example: null or 0 gives false, and 2.5 gives true.
         */
        public boolean hasOut() {
            return outNum != null && outNum.compareTo(BigDecimal.ZERO) == 1;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        public BigDecimal getWeight() {
            return weight;
        }

        public void setWeight(BigDecimal weight) {
            this.weight = weight;
        }

        public boolean isSoftDelete() {
            return isSoftDelete;
        }

        public void setSoftDelete(boolean softDelete) {
            isSoftDelete = softDelete;
        }

        /**
         * 更新最小数量
         */
        public void updateMinUnitNum() {
            // Recomputes minUnitNum from num and the unit list. When the list has a unit whose id
            // equals unitId, minUnitNum becomes that unit's exchange rate times num; with no
            // match, or no list, num is copied unchanged. num must be non-null when a unit
            // matches, since multiply needs an argument.
            if (unitList != null) {
                CommodityUnit matchUnit = null;
                // The loop does not stop at the first hit, so if several units share unitId the
                // last one in the list decides the rate.
                for (CommodityUnit unit : unitList) {
                    if (unit.getUnitId() == unitId) {
                        matchUnit = unit;
                    }
                }
                if (matchUnit != null) {
                    // Example: a matched unit with exchange rate 12 and num 3 gives minUnitNum 36.
                    minUnitNum = matchUnit.getExchangeRate().multiply(num);
                } else {
                    // With a list present but no unit matching unitId, num is taken as-is, and the
                    // same happens below when the list is null.
                    minUnitNum = num;
                }
            } else {
                minUnitNum = num;
            }
        }

        /**
         * Builds a new gift line from a cart item and marks it new. Minimum-unit price and count
         * are copied directly rather than recomputed, while outNum and storageNum are left null
         * and beyondStorageLimit false.
         */
        public static GiveAwayBean from(CartItem item) {
            GiveAwayBean giveAwayBean = new GiveAwayBean();
            giveAwayBean.setCommodityId(item.getCommodityId());
            giveAwayBean.setCommodityName(item.getCommodityName());
            giveAwayBean.setCommodityPicUrl(item.getCommodityPicUrl());
            giveAwayBean.setMinUnitId(item.getMinUnitId());
            giveAwayBean.setMinUnitName(item.getMinUnitName());
            giveAwayBean.setMinUnitPrice(item.getMinUnitPrice());
            giveAwayBean.setMinUnitNum(item.getMinUnitCount());
            giveAwayBean.setModelCode(item.getModelCode());
            giveAwayBean.setModelId(item.getModelId());
            giveAwayBean.setWeight(item.getWeight());
            giveAwayBean.setAvailableStorageNum(item.getModelAvailableInventoryQuantity());
            giveAwayBean.setNew(true);
            giveAwayBean.setUnitId(item.getUnitId());
            giveAwayBean.setNum(item.getNum());
            giveAwayBean.setUnitName(item.getUnitName());
            // A null unit list from the cart item is replaced by an empty list, so a bean built
            // here always returns a non-null list from getUnitList.
            giveAwayBean.setUnitList(item.getUnitList() == null ? new ArrayList<CommodityUnit>() : item.getUnitList());
            // Converts each ModelSpec into a SpecInfoBean field by field; entCode has no source
            // and stays null. A null or empty spec list on the item still yields an empty,
            // non-null specList.
            List<Commodity.SpecInfoBean> specInfoBeans = new ArrayList<>();
            if (item.getSpecList() != null && !item.getSpecList().isEmpty()) {
                for (ModelSpec modelSpec : item.getSpecList()) {
                    Commodity.SpecInfoBean specInfoBean = new Commodity.SpecInfoBean();
                    specInfoBean.commodityId = modelSpec.getCommodityId();
                    specInfoBean.createdBy = modelSpec.getCreatedBy();
                    specInfoBean.createdOn = modelSpec.getCreatedOn();
                    specInfoBean.id = modelSpec.getId();
                    specInfoBean.specId = modelSpec.getSpecId();
                    specInfoBean.lastUpdatedBy = modelSpec.getLastUpdatedBy();
                    specInfoBean.lastUpdatedOn = modelSpec.getLastUpdatedOn();
                    specInfoBean.modelId = modelSpec.getModelId();
                    specInfoBean.status = modelSpec.getStatus();
                    specInfoBean.specName = modelSpec.getSpecName();
                    specInfoBean.specVal = modelSpec.getSpecVal();
                    specInfoBean.specValId = modelSpec.getSpecValId();
                    specInfoBeans.add(specInfoBean);
                }
            }
            giveAwayBean.setSpecList(specInfoBeans);
            return giveAwayBean;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the twenty values in the sequence the protected constructor reads them; adding a
         * field means adding it at the same position on both sides.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(commodityId);
            dest.writeString(commodityName);
            dest.writeString(commodityPicUrl);
            dest.writeLong(minUnitId);
            dest.writeString(minUnitName);
            dest.writeSerializable(minUnitNum);
            dest.writeSerializable(minUnitPrice);
            dest.writeString(modelCode);
            dest.writeLong(modelId);
            dest.writeSerializable(outNum);
            // writeTypedList writes only the spec contents, without class names, which is why the
            // reading side must name SpecInfoBean.CREATOR.
            dest.writeTypedList(specList);
            dest.writeByte((byte) (isNew ? 1 : 0));
            dest.writeSerializable(weight);
            dest.writeSerializable(storageNum);
            dest.writeSerializable(availableStorageNum);
            dest.writeLong(unitId);
            dest.writeSerializable(num);
            dest.writeList(unitList);
            dest.writeString(unitName);
            dest.writeByte((byte) (isSoftDelete ? 1 : 0));
        }
    }

    /**
     * One commodity line of the order. It keeps the quantities and prices from the order beside
     * modified copies for editing, and its parcel form is thirty-one values, with
     * beyondStorageLimit left out.
     */
    public static class Commodity implements Parcelable {

        private String commodityId;
        private String commodityName;
        private String commodityPicUrl;
        private long modelId;
        private String modelCode;
        private long unitId;
        private String unitName;
        /**
         * num and all three modified or minimum-unit counts start at ZERO, so arithmetic on a
         * fresh line sees zero rather than null; the price and subtotal fields start null.
         */
        private BigDecimal num = BigDecimal.ZERO;
        private BigDecimal modifiedNum = BigDecimal.ZERO;
        private BigDecimal minUnitNum = BigDecimal.ZERO;
        private BigDecimal modifiedMinNum = BigDecimal.ZERO;
        private BigDecimal outNum;
        private BigDecimal unitPrice;
        private BigDecimal specialAmount;
        private BigDecimal subtotal;
        private BigDecimal modifiedSubtotal;
        private BigDecimal modifiedUnitPrice;
        private BigDecimal originalPrice;
        private BigDecimal storageNum;
        private String comment;
        private double weight;
        private String weightUnit;
        /**
         * Both order-quantity bounds start at -1 and keep that value unless a setter or the parcel
         * replaces it.
         */
        private BigDecimal minOrderQuantity = new BigDecimal(-1);
        private BigDecimal maxOrderQuantity = new BigDecimal(-1);
        private PromotionBean promotion;
        private List<SpecInfoBean> specList;
        private List<CommodityUnit> unitList;
        private BigDecimal availableStorageNum;
        private boolean isModified;   //是否被用户编辑过
        /**
         * Left out of the parcel, so a line rebuilt from a parcel starts with false.
         */
        private transient boolean beyondStorageLimit;
        private String specDesc;
        private boolean isSoftDelete; //用户标记是否删除


        public Commodity() {
        }

        /**
         * Reads thirty-one values. The sequence differs from the field declarations (num comes
         * before unitId, for example) but matches writeToParcel below, which is what the parcel
         * requires.
         */
        protected Commodity(Parcel in) {
            commodityId = in.readString();
            commodityName = in.readString();
            commodityPicUrl = in.readString();
            modelId = in.readLong();
            modelCode = in.readString();
            num = (BigDecimal) in.readSerializable();
            unitId = in.readLong();
            unitName = in.readString();
            minUnitNum = (BigDecimal) in.readSerializable();
            unitPrice = (BigDecimal) in.readSerializable();
            originalPrice = (BigDecimal) in.readSerializable();
            outNum = (BigDecimal) in.readSerializable();
            comment = in.readString();
            weight = in.readDouble();
            weightUnit = in.readString();
            subtotal = (BigDecimal) in.readSerializable();
            // Uses PromotionBean's class loader to find its CREATOR; a line written without a
            // promotion reads back with a null promotion.
            promotion = in.readParcelable(PromotionBean.class.getClassLoader());
            specDesc = in.readString();
            isSoftDelete = in.readByte() != 0;
            specialAmount = (BigDecimal) in.readSerializable();
            modifiedNum = (BigDecimal) in.readSerializable();
            modifiedMinNum = (BigDecimal) in.readSerializable();
            minOrderQuantity = (BigDecimal) in.readSerializable();
            maxOrderQuantity = (BigDecimal) in.readSerializable();
            storageNum = (BigDecimal) in.readSerializable();
            modifiedSubtotal = (BigDecimal) in.readSerializable();
            modifiedUnitPrice = (BigDecimal) in.readSerializable();
            availableStorageNum = (BigDecimal) in.readSerializable();
            // Created before readList fills it, so unitList is non-null after unparcelling,
            // possibly empty.
            unitList = new ArrayList<>();
            in.readList(unitList, CommodityUnit.class.getClassLoader());
            isModified = in.readByte() != 0;
            // The spec list comes last, matching its position at the end of writeToParcel.
            specList = in.createTypedArrayList(SpecInfoBean.CREATOR);
        }

        public static final Creator<Commodity> CREATOR = new Creator<Commodity>() {
            @Override
            public Commodity createFromParcel(Parcel in) {
                return new Commodity(in);
            }

            @Override
            public Commodity[] newArray(int size) {
                return new Commodity[size];
            }
        };

        public long getUnitId() {
            return unitId;
        }

        public void setUnitId(long unitId) {
            this.unitId = unitId;
        }

        public BigDecimal getModifiedSubtotal() {
            return modifiedSubtotal;
        }

        public void setModifiedSubtotal(BigDecimal modifiedSubtotal) {
            this.modifiedSubtotal = modifiedSubtotal;
        }

        public BigDecimal getModifiedUnitPrice() {
            return modifiedUnitPrice;
        }

        public void setModifiedUnitPrice(BigDecimal modifiedUnitPrice) {
            this.modifiedUnitPrice = modifiedUnitPrice;
        }

        public boolean isModified() {
            return isModified;
        }

        public void setModified(boolean modified) {
            isModified = modified;
        }

        public boolean isSoftDelete() {
            return isSoftDelete;
        }

        public void setSoftDelete(boolean softDelete) {
            isSoftDelete = softDelete;
        }

        public String getSpecDesc() {
            return specDesc;
        }

        public void setSpecDesc(String specDesc) {
            this.specDesc = specDesc;
        }

        public String getCommodityId() {
            return commodityId;
        }

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public void setCommodityName(String commodityName) {
            this.commodityName = commodityName;
        }

        public String getCommodityPicUrl() {
            return commodityPicUrl;
        }

        public void setCommodityPicUrl(String commodityPicUrl) {
            this.commodityPicUrl = commodityPicUrl;
        }

        public long getModelId() {
            return modelId;
        }

        public void setModelId(long modelId) {
            this.modelId = modelId;
        }

        public String getModelCode() {
            return modelCode;
        }

        public void setModelCode(String modelCode) {
            this.modelCode = modelCode;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public BigDecimal getNum() {
            return num;
        }

        public void setNum(BigDecimal num) {
            this.num = num;
        }

        public BigDecimal getMinUnitNum() {
            return minUnitNum;
        }

        public void setMinUnitNum(BigDecimal minUnitNum) {
            this.minUnitNum = minUnitNum;
        }

        public BigDecimal getModifiedNum() {
            return modifiedNum;
        }

        public void setModifiedNum(BigDecimal modifiedNum) {
            this.modifiedNum = modifiedNum;
        }

        public BigDecimal getModifiedMinNum() {
            return modifiedMinNum;
        }

        public void setModifiedMinNum(BigDecimal modifiedMinNum) {
            this.modifiedMinNum = modifiedMinNum;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public String getWeightUnit() {
            return weightUnit;
        }

        public void setWeightUnit(String weightUnit) {
            this.weightUnit = weightUnit;
        }

        public PromotionBean getPromotion() {
            return promotion;
        }

        public void setPromotion(PromotionBean promotion) {
            this.promotion = promotion;
        }

        public List<SpecInfoBean> getSpecList() {
            return specList;
        }

        public void setSpecList(List<SpecInfoBean> specList) {
            this.specList = specList;
        }

        public List<CommodityUnit> getUnitList() {
            return unitList;
        }

        public void setUnitList(List<CommodityUnit> unitList) {
            this.unitList = unitList;
        }

        public BigDecimal getOutNum() {
            return outNum;
        }

        public void setOutNum(BigDecimal outNum) {
            this.outNum = outNum;
        }

        public BigDecimal getMinOrderQuantity() {
            return minOrderQuantity;
        }

        public void setMinOrderQuantity(BigDecimal minOrderQuantity) {
            this.minOrderQuantity = minOrderQuantity;
        }

        public BigDecimal getMaxOrderQuantity() {
            return maxOrderQuantity;
        }

        public void setMaxOrderQuantity(BigDecimal maxOrderQuantity) {
            this.maxOrderQuantity = maxOrderQuantity;
        }

        public BigDecimal getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(BigDecimal unitPrice) {
            this.unitPrice = unitPrice;
        }

        public BigDecimal getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(BigDecimal originalPrice) {
            this.originalPrice = originalPrice;
        }

        public BigDecimal getSubtotal() {
            return subtotal;
        }

        public void setSubtotal(BigDecimal subtotal) {
            this.subtotal = subtotal;
        }

        public BigDecimal getSpecialAmount() {
            return specialAmount;
        }

        public void setSpecialAmount(BigDecimal specialAmount) {
            this.specialAmount = specialAmount;
        }

        public BigDecimal getStorageNum() {
            return storageNum;
        }

        public void setStorageNum(BigDecimal storageNum) {
            this.storageNum = storageNum;
        }


        public boolean isBeyondStorageLimit() {
            return beyondStorageLimit;
        }

        public void setBeyondStorageLimit(boolean beyondStorageLimit) {
            this.beyondStorageLimit = beyondStorageLimit;
        }

        public BigDecimal getAvailableStorageNum() {
            return availableStorageNum;
        }

        public void setAvailableStorageNum(BigDecimal availableStorageNum) {
            this.availableStorageNum = availableStorageNum;
        }

        /**
         * True only when outNum is non-null and above zero, because BigDecimal.compareTo yields 1
         * just for a greater value; 0 and null both give false.
         */
        public boolean hasOut() {
            return outNum != null && outNum.compareTo(BigDecimal.ZERO) == 1;
        }

        /**
         * A line's identity is its commodityId plus modelId; quantities, prices, the soft-delete
         * flag and the modified state are ignored, so two edits of the same model compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Commodity commodity = (Commodity) o;
            // modelId is compared as a long. hashCode below hashes its double bits, which are
            // equal whenever the longs are, so the two stay consistent.
            return commodity.modelId == modelId
                    && (commodityId != null ? commodityId.equals(commodity.commodityId) : commodity.commodityId == null);
        }

        @Override
        public int hashCode() {
            int result;
            long temp;
            result = commodityId != null ? commodityId.hashCode() : 0;
            // Converting the long to a double first means ids above 2^53 that round to the same
            // double hash alike; that only adds collisions, since equal ids still give equal
            // hashes.
            temp = Double.doubleToLongBits(modelId);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        /**
         * Copies the four original values into their modified counterparts. On a fresh line
         * modifiedNum starts at ZERO and the modified price and subtotal start null, so without
         * this call or the setters calculateUnitCount returns zero. The fields share BigDecimal
         * instances, and a later setter replaces a reference rather than changing the original.
         */
        public void initModified() {
            this.modifiedNum = this.num;
            this.modifiedSubtotal = this.subtotal;
            this.modifiedUnitPrice = this.unitPrice;
            this.modifiedMinNum = this.minUnitNum;
        }

        /**
         * Converts the modified quantity into smallest units. It looks for the unit whose id
         * equals the line's unitId and for a unit flagged "y" as the minimum unit; only when both
         * exist does it return the matched unit's exchange rate times modifiedNum, and otherwise
         * it returns modifiedNum unchanged. Example: rate 6 and modifiedNum 2 give 12, and with no
         * unit flagged "y" the result is 2.
         */
        public static BigDecimal calculateUnitCount(Commodity commodity) {
            long unitId = commodity.getUnitId();
            List<CommodityUnit> units = commodity.getUnitList();
            CommodityUnit src = null;
            CommodityUnit dest = null;
            // A null unit list skips the search and falls through to returning modifiedNum as it
            // is.
            if (units != null) {
                for (CommodityUnit unit : units) {
                    if (unit.getUnitId() == unitId) {
                        src = unit;
                    }
                    // Calling equals on the literal means a unit whose flag is null simply fails
                    // the test instead of throwing.
                    if ("y".equals(unit.getIsMinUnit())) {
                        dest = unit;
                    }
                }
                // The minimum unit's own exchange rate is never read; its presence alone allows
                // the conversion. The loops take the last match for each role when several units
                // qualify.
                if (src != null && dest != null) {
                    return src.getExchangeRate().multiply(commodity.getModifiedNum());
                }
            }
            return commodity.getModifiedNum();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes thirty-one values in the sequence the protected constructor reads them; a field
         * added here needs a matching read at the same position there.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(commodityId);
            dest.writeString(commodityName);
            dest.writeString(commodityPicUrl);
            dest.writeLong(modelId);
            dest.writeString(modelCode);
            dest.writeSerializable(num);
            dest.writeLong(unitId);
            dest.writeString(unitName);
            dest.writeSerializable(minUnitNum);
            dest.writeSerializable(unitPrice);
            dest.writeSerializable(originalPrice);
            dest.writeSerializable(outNum);
            dest.writeString(comment);
            // weight is a primitive double, written raw rather than as a Serializable like the
            // BigDecimal fields around it.
            dest.writeDouble(weight);
            dest.writeString(weightUnit);
            dest.writeSerializable(subtotal);
            dest.writeParcelable(promotion, flags);
            dest.writeString(specDesc);
            dest.writeByte((byte) (isSoftDelete ? 1 : 0));
            dest.writeSerializable(specialAmount);
            dest.writeSerializable(modifiedNum);
            dest.writeSerializable(modifiedMinNum);
            dest.writeSerializable(minOrderQuantity);
            dest.writeSerializable(maxOrderQuantity);
            dest.writeSerializable(storageNum);
            dest.writeSerializable(modifiedSubtotal);
            dest.writeSerializable(modifiedUnitPrice);
            dest.writeSerializable(availableStorageNum);
            // writeList records each CommodityUnit with type information, and the constructor
            // reads them back into a fresh list.
            dest.writeList(unitList);
            dest.writeByte(isModified ? (byte) 1 : (byte) 0);
            dest.writeTypedList(specList);
        }

        /**
         * One specification name and value attached to a commodity model, carried as thirteen
         * parcel values in declaration sequence.
         */
        public static class SpecInfoBean implements Parcelable {

            private long commodityId;
            private String createdBy;
            private long createdOn;
            private String entCode;
            private long id;
            private String lastUpdatedBy;
            private long lastUpdatedOn;
            private long modelId;
            private long specId;
            private String specName;
            private String specVal;
            private long specValId;
            private int status;

            public SpecInfoBean() {
            }

            /**
             * Reads the thirteen values in the same sequence writeToParcel below writes them,
             * which here is also the field declaration sequence.
             */
            protected SpecInfoBean(Parcel in) {
                commodityId = in.readLong();
                createdBy = in.readString();
                createdOn = in.readLong();
                entCode = in.readString();
                id = in.readLong();
                lastUpdatedBy = in.readString();
                lastUpdatedOn = in.readLong();
                modelId = in.readLong();
                specId = in.readLong();
                specName = in.readString();
                specVal = in.readString();
                specValId = in.readLong();
                status = in.readInt();
            }

            public static final Creator<SpecInfoBean> CREATOR = new Creator<SpecInfoBean>() {
                @Override
                public SpecInfoBean createFromParcel(Parcel in) {
                    return new SpecInfoBean(in);
                }

                @Override
                public SpecInfoBean[] newArray(int size) {
                    return new SpecInfoBean[size];
                }
            };

            public long getCommodityId() {
                return commodityId;
            }

            public void setCommodityId(long commodityId) {
                this.commodityId = commodityId;
            }

            public String getCreatedBy() {
                return createdBy;
            }

            public void setCreatedBy(String createdBy) {
                this.createdBy = createdBy;
            }

            public long getCreatedOn() {
                return createdOn;
            }

            public void setCreatedOn(long createdOn) {
                this.createdOn = createdOn;
            }

            public String getEntCode() {
                return entCode;
            }

            public void setEntCode(String entCode) {
                this.entCode = entCode;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getLastUpdatedBy() {
                return lastUpdatedBy;
            }

            public void setLastUpdatedBy(String lastUpdatedBy) {
                this.lastUpdatedBy = lastUpdatedBy;
            }

            public long getLastUpdatedOn() {
                return lastUpdatedOn;
            }

            public void setLastUpdatedOn(long lastUpdatedOn) {
                this.lastUpdatedOn = lastUpdatedOn;
            }

            public long getModelId() {
                return modelId;
            }

            public void setModelId(long modelId) {
                this.modelId = modelId;
            }

            public long getSpecId() {
                return specId;
            }

            public void setSpecId(long specId) {
                this.specId = specId;
            }

            public String getSpecName() {
                return specName;
            }

            public void setSpecName(String specName) {
                this.specName = specName;
            }

            public String getSpecVal() {
                return specVal;
            }

            public void setSpecVal(String specVal) {
                this.specVal = specVal;
            }

            public long getSpecValId() {
                return specValId;
            }

            public void setSpecValId(long specValId) {
                this.specValId = specValId;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes every field, entCode included, even when GiveAwayBean.from left it null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(commodityId);
                dest.writeString(createdBy);
                dest.writeLong(createdOn);
                dest.writeString(entCode);
                dest.writeLong(id);
                dest.writeString(lastUpdatedBy);
                dest.writeLong(lastUpdatedOn);
                dest.writeLong(modelId);
                dest.writeLong(specId);
                dest.writeString(specName);
                dest.writeString(specVal);
                dest.writeLong(specValId);
                dest.writeInt(status);
            }

        }
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this order.
     */
    public List<CartItemDetail> getCartItemList() {
        return cartItemList;
    }

    public void setCartItemList(List<CartItemDetail> cartItemList) {
        this.cartItemList = cartItemList;
    }

    public void setModelNum(int modelNum) {
        this.modelNum = modelNum;
    }

    public int getModelNum() {
        return modelNum;
    }

    public BigDecimal getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(BigDecimal totalNum) {
        this.totalNum = totalNum;
    }

    public double getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(double totalWeight) {
        this.totalWeight = totalWeight;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getFreightAmount() {
        return freightAmount;
    }

    public void setFreightAmount(double freightAmount) {
        this.freightAmount = freightAmount;
    }

    public PromotionBean getOrderPromotion() {
        return orderPromotion;
    }

    public void setOrderPromotion(PromotionBean orderPromotion) {
        this.orderPromotion = orderPromotion;
    }

    /**
     * Returns the stored list or null; the outer class never creates it, so callers see null until
     * setModelList runs.
     */
    public List<Commodity> getModelList() {
        return modelList;
    }

    public void setModelList(List<Commodity> modelList) {
        this.modelList = modelList;
    }

    /**
     * Like modelList, this stays null until set, and the getter returns the stored list itself.
     */
    public List<GiveAwayBean> getGiveawayList() {
        return giveawayList;
    }

    public void setGiveawayList(List<GiveAwayBean> giveawayList) {
        this.giveawayList = giveawayList;
    }


    /**
     * The pay and special amounts are primitive doubles that default to 0.0, and no code here
     * derives them from the line subtotals or the other totals.
     */
    private double payAmount;

    private double specialAmount;

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getSpecialAmount() {
        return specialAmount;
    }

    public void setSpecialAmount(double specialAmount) {
        this.specialAmount = specialAmount;
    }

    public int getOrderMethod() {
        return orderMethod;
    }

    public void setOrderMethod(int orderMethod) {
        this.orderMethod = orderMethod;
    }

    /**
     * codeVersion and the custom discount type are enums that stay null until set; nothing here
     * gives them a default.
     */
    public CodeVersion getCodeVersion() {
        return codeVersion;
    }

    public void setCodeVersion(CodeVersion codeVersion) {
        this.codeVersion = codeVersion;
    }

    public DiscountType getCustomizeDiscountType() {
        return customizeDiscountType;
    }

    public void setCustomizeDiscountType(DiscountType customizeDiscountType) {
        this.customizeDiscountType = customizeDiscountType;
    }

    /**
     * The rate and the amount are kept separately; nothing here works one out from the other or
     * checks them against customizeDiscountType.
     */
    public BigDecimal getCustomizeDiscountRate() {
        return customizeDiscountRate;
    }

    public void setCustomizeDiscountRate(BigDecimal customizeDiscountRate) {
        this.customizeDiscountRate = customizeDiscountRate;
    }

    public BigDecimal getCustomizeDiscountAmount() {
        return customizeDiscountAmount;
    }

    public void setCustomizeDiscountAmount(BigDecimal customizeDiscountAmount) {
        this.customizeDiscountAmount = customizeDiscountAmount;
    }
}
