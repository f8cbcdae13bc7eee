/*
 * Describes one home-page report subscription: a type code, optional subtype, plugin service id
 * and name, order, and load parameters. A static map from type code to a localized label, and a
 * static catalog built from it, are rebuilt lazily. Every constructor and getAllSubscriptions
 * checks the map and rebuilds both whenever the label for "2" no longer matches the current
 * resource. Equality and hashing use the type plus either the service id (for plugin type "14") or
 * the subtype, so order and labels never affect them.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.NoProguard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@NoProguard
public class SubscriptionItem {
    /**
     * Insertion-ordered label map. It stays null until the first constructor or
     * getAllSubscriptions call, and getTypeTextOf depends on that call having happened.
     */
    private static Map<String, String> typeToTypeTextMap;

    /**
     * Built-in catalog with one item per map entry; it is rebuilt whenever the map is.
     */
    private static List<SubscriptionItem> allSubscriptions = new ArrayList<>();

    private String type;
    private String subType;
    private String subTypeText;
    private String serviceName;
    private String serviceId;
    private Map<String, Object> firstPageLoadParamsMap;
    private int order;
    /**
     * How the home page shows the item; set to 3 for type "28" when the server settings are
     * synced. Not copied by SubscriptionItem(another, order).
     */
    private int displayMode;
    private int selectedIndex = 1;
    /**
     * Both select indexes default to 1 and 2. Only setSecondSelectIndex also writes its value into
     * the load parameters, so the default 2 is absent from the map until that setter runs.
     */
    private int secondSelectIndex = 2;

    public static final String ORDER_STATTYPE = "order_stattype";

    /**
     * 查询的分类编码，-1 表示查询全部
     */
    public static final String CATEGORY_CODE = "category_code";
    public static final String CATEGORY_CODE_ALL = "-1";
    public static final String START_TIME ="startTime";
    public static final String END_TIME ="endTime";
    private transient boolean isOpened = false;

    public static List<SubscriptionItem> getAllSubscriptions() {
        // Builds or refreshes the catalog, then returns a new list holding the same item objects.
        // Changing an item therefore changes the catalog entry, while adding to or removing from
        // the list does not.
        initTypeTextMap();
        List<SubscriptionItem> res = new ArrayList<>();

        for (SubscriptionItem item : allSubscriptions) {
            res.add(item);
        }

        return res;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    private static void initTypeTextMap() {
        // The cached map is kept only while its "2" label equals the current resource text; any
        // change in that text rebuilds both the map and the catalog.
        if (typeToTypeTextMap != null) {
            String value = typeToTypeTextMap.get("2");
            if (TextUtils.equals(StringResources.getString(R.string.baifangtongji), value)) {
                return;
            }
        }

        // Insertion order sets the catalog order: "2" gets order 1, "3" gets 2, "6" gets 4, and
        // "11" gets 8, ahead of "10" at 9. Type "14" has no entry, so its label is null.
        typeToTypeTextMap = new LinkedHashMap<>();
        typeToTypeTextMap.put("2", StringResources.getString(R.string.baifangtongji));
        typeToTypeTextMap.put("3", StringResources.getString(R.string.xinzengkehutongji));
        typeToTypeTextMap.put("4", StringResources.getString(R.string.kehuzongliangtongji));
        typeToTypeTextMap.put("6", StringResources.getString(R.string.gongzuoguiji));
        typeToTypeTextMap.put("7", StringResources.getString(R.string.kehubeibaifang));
        typeToTypeTextMap.put("8", StringResources.getString(R.string.baifangpaixingbang));
        typeToTypeTextMap.put("9", StringResources.getString(R.string.xinzengkehupaixingbang));
        typeToTypeTextMap.put("11", StringResources.getString(R.string.project_report_title));
        typeToTypeTextMap.put("10", StringResources.getString(R.string.kaoqintongji));
        typeToTypeTextMap.put("12", StringResources.getString(R.string.yuangongdianziweilan));
        typeToTypeTextMap.put("13", StringResources.getString(R.string.yuangongdingweiguiji));
        typeToTypeTextMap.put("15", StringResources.getString(R.string.xiaoshouqushi));
        typeToTypeTextMap.put("16", StringResources.getString(R.string.tuidantongji));
        typeToTypeTextMap.put("18", StringResources.getString(R.string.dingdanshoukuantongji));
        typeToTypeTextMap.put("21", StringResources.getString(R.string.fenleikehudinghuozhanbi));
        typeToTypeTextMap.put("22", StringResources.getString(R.string.shangpinfenleixiaoshoutongji));
        typeToTypeTextMap.put("17", StringResources.getString(R.string.xiaoshoumaolitongji));
        typeToTypeTextMap.put("19", StringResources.getString(R.string.kedajiafenxi));
        typeToTypeTextMap.put("20", StringResources.getString(R.string.shangpinshoufahuizong_));
        typeToTypeTextMap.put("24", StringResources.getString(R.string.dingdanchulizhuangtai));
        typeToTypeTextMap.put("23", StringResources.getString(R.string.gediqudingdanzhanbi));
        typeToTypeTextMap.put("25", StringResources.getString(R.string.kehudinghuopaihangbang));
        typeToTypeTextMap.put("26", StringResources.getString(R.string.shangpinxiaoshoutongji));
        typeToTypeTextMap.put("27", StringResources.getString(R.string.xiaoshougongzuozhixing));
        typeToTypeTextMap.put("28", StringResources.getString(R.string.pingjunshangguishutongji));
        typeToTypeTextMap.put("29", StringResources.getString(R.string.bumenxiaoshoupaihang));
        typeToTypeTextMap.put("30", StringResources.getString(R.string.yuangongxiaoshoupaihang));
        // Must run after the map is full. Each catalog constructor re-enters initTypeTextMap,
        // which returns early only because the "2" label already matches, so no further rebuild
        // follows.
        initAllSubscriptions();
    }

    private static void initAllSubscriptions() {
        allSubscriptions = new ArrayList<>();

        int i = 1;
        for (Map.Entry<String, String> entry : typeToTypeTextMap.entrySet()) {
            String type = entry.getKey();
            String subTypeText = null;
            String subType = null;
            // Only types "3" and "4" get a subtype, with both the subtype and its text set to the
            // same resource string.
            if ("3".equals(type) || "4".equals(type)) {
                subType = StringResources.getString(R.string.quanbu);
                subTypeText = StringResources.getString(R.string.quanbu);
            }
            SubscriptionItem item = new SubscriptionItem(type, subType, subTypeText, i++);
            allSubscriptions.add(item);
        }
    }

    public SubscriptionItem() {
        initTypeTextMap();
    }

    /**
     * Copies only the identity fields, and setSubType turns a "-NaN-" subtype into "-1". Load
     * parameters, both select indexes and the opened flag start at their defaults.
     */
    public SubscriptionItem(SubscriptionItem another, int order) {
        this.type = another.type;
        setSubType(another.subType);
        this.subTypeText = another.subTypeText;
        this.serviceId = another.serviceId;
        this.serviceName = another.serviceName;
        this.order = order;
        initTypeTextMap();
    }

    public SubscriptionItem(String type, String subType, String subTypeText) {
        this.type = type;
        setSubType(subType);
        // a plugin's report (14) is made with the plugin's id, which the loader and equals read as its service id
        this.serviceId = "14".equals(type) ? subType : null;
        this.serviceName = "14".equals(type) ? subTypeText : null; // the plugin's name, which the editor shows
        this.subTypeText = subTypeText;
        initTypeTextMap();
    }

    public SubscriptionItem(String type, String subType, String subTypeText, int order) {
        this.type = type;
        setSubType(subType);
        // a plugin's report (14) is made with the plugin's id, which the loader and equals read as its service id
        this.serviceId = "14".equals(type) ? subType : null;
        this.serviceName = "14".equals(type) ? subTypeText : null; // the plugin's name, which the editor shows
        this.subTypeText = subTypeText;
        this.order = order;
        initTypeTextMap();
    }

    public Map<String, Object> getFirstPageLoadParamsMap() {
        return firstPageLoadParamsMap;
    }

    public void setFirstPageLoadParamsMap(Map<String, Object> firstPageLoadParamsMap) {
        this.firstPageLoadParamsMap = firstPageLoadParamsMap;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSecondSelectIndex() {
        return secondSelectIndex;
    }

    public void setSecondSelectIndex(int secondSelectIndex) {
        this.secondSelectIndex = secondSelectIndex;
        // Creates the parameter map on first use, so the order type can always be stored under
        // ORDER_STATTYPE.
        if (firstPageLoadParamsMap == null) {
            firstPageLoadParamsMap = new HashMap<>();
        }
        firstPageLoadParamsMap.put(ORDER_STATTYPE, secondSelectIndex);
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        // Normalizes "-NaN-" to "-1", which is the CATEGORY_CODE_ALL value; null stays null.
        this.subType = "-NaN-".equals(subType) ? "-1" : subType;
    }

    public String getType() {
        return type;
    }

    public String getTypeText() {
        // Returns null for types without a label, including plugin type "14".
        return typeToTypeTextMap.get(type);
    }

    public String getDisplaySubType() {
        // The "全部" and "All" spellings both show as one resource label, as do "未分类" and "Not
        // Categorized". Any other subtype, or null, is returned as it is.
        if (TextUtils.equals("全部", subType) || TextUtils.equals("All", subType)) {
            return StringResources.getString(R.string.quanbu);
        } else if (TextUtils.equals("未分类", subType) || TextUtils.equals("Not Categorized", subType)) {
            return StringResources.getString(R.string.weifenlei);
        }

        return subType;
    }

    public String getSubTypeCode() {
        // Same mapping as getDisplaySubType, plus "-NaN-" to "-1".
        if (TextUtils.equals("全部", subType) || TextUtils.equals("All", subType)) {
            return StringResources.getString(R.string.quanbu);
        } else if (TextUtils.equals("-NaN-", subType)) {
            return "-1";
        } else if (TextUtils.equals("未分类", subType) || TextUtils.equals("Not Categorized", subType)) {
            return StringResources.getString(R.string.weifenlei);
        }

        return subType;
    }

    public String getSubTypeText() {
        return subTypeText;
    }

    public void setSubTypeText(String subTypeText) {
        this.subTypeText = subTypeText;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public String getDisplayName() {
        // Plugins show their service name, and other types show the type label. When subType is
        // set, the label is followed by subTypeText in parentheses, e.g. "L(T)" for label L and
        // text T; the check is on subType, but the text shown is subTypeText.
        if (TextUtils.equals("14", getType())) {
            return getServiceName();
        }

        return subType == null ? getTypeText() : getTypeText() + "(" + getSubTypeText() + ")";
    }

    public static String getTypeTextOf(String type) {
        // Needs the map built first: before any constructor or getAllSubscriptions call the map is
        // null, and this throws a NullPointerException.
        return typeToTypeTextMap.get(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SubscriptionItem that = (SubscriptionItem) o;

        // type must not be null, since both equals and hashCode call methods on it.
        if (!type.equals(that.type)) {
            return false;
        }

        // Plugins match on service id alone. Other types compare their subtypes null-safely, and
        // order, labels and service name never count.
        if (TextUtils.equals("14", type)) {
            return TextUtils.equals(serviceId, that.serviceId);
        }

        return !(subType != null ? !subType.equals(that.subType) : that.subType != null);
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        // Mixes in the same field that equals compares, so equal items hash alike.
        if (TextUtils.equals("14", type)) {
            result = 31 * result + (serviceId != null ? serviceId.hashCode() : 0);
        } else {
            result = 31 * result + (subType != null ? subType.hashCode() : 0);
        }
        return result;
    }

    public boolean isSubTypeSupported() {
        // isSubTypeSupported is true only for type codes in this list. "2", "3", "4", "7", "8" and
        // "9" are absent, and a null type also gives false.
        List<String> supportList = Arrays.asList(new String[] {
                "11",
                "6",
                "14",
                "10",
                "12",
                "13",

                "19",
                "17",
                "15",
                "16",
                "21",
                "23",

                "22",
                "24",
                "18",
                "20",
                "25",
                "26",
                "27",
                "28",
                "29",
                "30"
        });

        return supportList.contains(type);
    }
}
