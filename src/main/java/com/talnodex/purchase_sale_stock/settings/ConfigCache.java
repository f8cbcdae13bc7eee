/*
 * Restores cached settings that are kept as JSON strings in the app's shared preferences, turning
 * each back into an entity with Gson, and stores one of them, the commodity setting options. Every
 * loader reads its own fixed key afresh on each call, so there is no in-memory state and no call
 * order to respect. When the stored string is empty or parsing throws, the loaders fall back to an
 * empty list or a newly constructed entity, printing the exception in the second case. The get
 * methods and saveCustomOptions are extra names that delegate to these loaders and the saver.
 */
package com.talnodex.purchase_sale_stock.settings;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import cn.talnodex.commodity.entity.CommodityType;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.commodity.entity.CommodityConfig;
import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.commodity.entity.OrderApprovalConfig;
import com.talnodex.commodity.entity.OrderConfig;
import com.talnodex.commodity.entity.TransactionRecords;
import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.purchase_sale_stock.sync.CommodityTypeListTask;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;
import com.talnodex.purchase_sale_stock.order.entity.HqOrdersSettings;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfigCache {

    @WorkerThread
    public static List<CommodityBrand> loadBrands() {
        List<CommodityBrand> commodityList = new ArrayList<>();
        try {
            // Changing this key, or any loader's key, leaves data already stored under the old one
            // unread.
            String str = PreferenceHelper.getPreferences().getString("commoditybrandlistkey1", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the List element type, which Gson needs
                // to build CommodityBrand objects instead of generic maps.
                return gson.fromJson(str, new TypeToken<List<CommodityBrand>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commodityList;
    }

    @WorkerThread
    public static List<CommodityType> loadTypes() {
        List<CommodityType> commodityList = new ArrayList<>();
        try {
            String str = PreferenceHelper.getPreferences().getString("commoditytypelistkey1", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                return gson.fromJson(str, new TypeToken<List<CommodityType>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commodityList;
    }

    @WorkerThread
    public static List<CommodityLabel> loadTags() {
        List<CommodityLabel> commodityList = new ArrayList<>();
        try {
            String str = PreferenceHelper.getPreferences().getString("commoditytaglistkey1", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                return gson.fromJson(str, new TypeToken<List<CommodityLabel>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commodityList;
    }

    @WorkerThread
    public static CommodityConfig loadCommodityConfig() {
        // Starting from a new CommodityConfig gives callers an object when nothing is stored or
        // the JSON fails to parse; a successful parse replaces it with the object Gson builds.
        CommodityConfig commodityConfig = new CommodityConfig();
        try {
            String str = PreferenceHelper.getPreferences().getString("commodityconfigkey_1", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                commodityConfig = gson.fromJson(str, CommodityConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commodityConfig;
    }

    @WorkerThread
    public static OrderConfig loadOrderConfig() {
        OrderConfig orderConfig = new OrderConfig();
        try {
            String str = PreferenceHelper.getPreferences().getString("ORDERCONFIGKEY1", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                orderConfig = gson.fromJson(str, OrderConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderConfig;
    }

    /**
     * Unlike the loaders it reads no preference here; it hands the work to a new
     * CommodityTypeListTask and carries no WorkerThread mark.
     */
    public static void refreshCommodityTypes() {
        CommodityTypeListTask task = new CommodityTypeListTask("CommodityTypeListTask");
        task.syncTypes();
    }

    @WorkerThread
    public static TransactionRecords loadOrderFlowConfig() {
        TransactionRecords transactionRecords = new TransactionRecords();
        try {
            String str = PreferenceHelper.getPreferences().getString("orderflowconfigtaskkey1", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                transactionRecords = gson.fromJson(str, TransactionRecords.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transactionRecords;
    }

    @WorkerThread
    public static WarehouseConfig loadWarehouseSettings() {
        WarehouseConfig warehouseConfig = new WarehouseConfig();
        try {
            String str = PreferenceHelper.getPreferences().getString("warehousesettingskey1", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                warehouseConfig = gson.fromJson(str, WarehouseConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return warehouseConfig;
    }

    @WorkerThread
    public static HqOrdersSettings loadHqOrdersSettings() {
        HqOrdersSettings hqOrdersSettings = new HqOrdersSettings();
        try {
            String str = PreferenceHelper.getPreferences().getString("hqorderssettingskey1", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                hqOrdersSettings = gson.fromJson(str, HqOrdersSettings.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hqOrdersSettings;
    }

    @WorkerThread
    public static OrderApprovalConfig loadOrderApprovalConfig() {
        OrderApprovalConfig orderApprovalConfig = new OrderApprovalConfig();
        try {
            String str = PreferenceHelper.getPreferences().getString("OrderApprovalConfigTask1", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                orderApprovalConfig = gson.fromJson(str, OrderApprovalConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderApprovalConfig;
    }

    /**
     * There is no empty-string check here; instead a null result, such as Gson gives for an empty
     * string, or a parse failure becomes a new empty list.
     */
    public static List<CommoditySettingOption> loadCommoditySettingOptions() {
        String str = PreferenceHelper.getPreferences()
                .getString("CommoditySettingOptionsKey1", "");
        List<CommoditySettingOption> retList = null;

        try {
            retList = new Gson()
                    .fromJson(str, new TypeToken<List<CommoditySettingOption>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retList == null ? new ArrayList<CommoditySettingOption>() : retList;
    }

    public static void saveCommoditySettingOptions(List<CommoditySettingOption> options) {
        // Null or empty input is stored as "[]", so a later load returns an empty list parsed from
        // that string.
        List<CommoditySettingOption> params = CollectionUtils.isEmpty(options) ? new ArrayList<CommoditySettingOption>() : options;
        String str = new Gson().toJson(params);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load right after this call already sees the new string.
        PreferenceHelper.getPreferences()
                .edit().putString("CommoditySettingOptionsKey1", str)
                .apply();
    }

    /**
     * The names callers use for the loaders above; each reads preferences like its loader.
     */
    @WorkerThread
    public static CommodityConfig getCommodityConfig() {
        return loadCommodityConfig();
    }

    /**
     * Like getCommodityConfig and getSettings, this parses the stored string again on every call,
     * so two calls return distinct CommodityConfig objects.
     */
    @WorkerThread
    public static CommodityConfig getCommoditySettings() {
        return loadCommodityConfig();
    }

    @WorkerThread
    public static CommodityConfig getSettings() {
        return loadCommodityConfig();
    }

    @WorkerThread
    public static List<CommodityBrand> getCommodityBrands() {
        return loadBrands();
    }

    /**
     * Both warehouse names go through loadWarehouseSettings and so read the same key.
     */
    @WorkerThread
    public static WarehouseConfig getWarehouseConfig() {
        return loadWarehouseSettings();
    }

    @WorkerThread
    public static WarehouseConfig getInventorySettings() {
        return loadWarehouseSettings();
    }

    /**
     * Behaves exactly as saveCommoditySettingOptions, including storing "[]" for null or empty
     * input.
     */
    public static void saveCustomOptions(List<CommoditySettingOption> options) {
        saveCommoditySettingOptions(options);
    }
}
