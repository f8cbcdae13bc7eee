/*
 * Keeps the ordered list of subscribed report items as one shared instance, built by getInstance
 * and rebuilt by recreate. The constructor loads stored items, filters them, and drops plugin
 * entries (type "14") and customer-type entries (types "3" and "4") that no longer resolve. It
 * then saves the result back with an upload. Each instance mutator edits the list and saves it at
 * once. Static helpers move lists to and from PreferenceHelper as JSON and push changes through
 * SettingsSync. After clear or release, the next getInstance reloads everything from preferences.
 */
package com.talnodex.report.firstpage;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.customer.data.cache.CustomerTypeCache;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.plugin.Plugin;
import com.talnodex.plugin.PluginManager;
import com.talnodex.report.SubscriptionItemFilter;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.JsonUtil;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.SettingsSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SubscriptionManager {
	public final static String[] DEFAULT_IDS = new String[] {
			"27",
			"28"
	};
	/**
	 * Null until the first getInstance and again after clear(). recreate replaces it
	 * unconditionally.
	 */
	private static SubscriptionManager instance = null;
	private List<SubscriptionItem> items = new ArrayList<>();
	private ArrayList<CustomerType> typesForType3 = new ArrayList<>();
	private ArrayList<CustomerType> typesForType4 = new ArrayList<>();
	private ArrayList<SubscriptionItem> pendingItems = new ArrayList<>();

	private SubscriptionManager(Context context) {
		this.load();
	}

	public static SubscriptionManager getInstance(Context c) {
		if (instance == null) {
			instance = new SubscriptionManager(c);
		}
		return instance;
	}

	public static SubscriptionManager recreate(Context c) {
		instance = new SubscriptionManager(c);
		return instance;
	}

	private static void notifyChanged() {
		SettingsSync.uploadReportFormItem();
	}

	public static void clear() {
		instance = null;
	}

	/**
	 * Each loader parses the JSON that PreferenceHelper holds under its own key into a fresh list.
	 */
	public static List<SubscriptionItem> loadCustomItems() {
		return JsonUtil.fromJsonList(PreferenceHelper.getCustomSubscriptionsJson(),
				SubscriptionItem.class);
	}

	public static List<SubscriptionItem> loadHiddenItems() {
		return JsonUtil.fromJsonList(PreferenceHelper.getHiddenSubscriptionsJson(),
				SubscriptionItem.class);
	}

	public static List<SubscriptionItem> loadDefaultItems() {
		return JsonUtil.fromJsonList(PreferenceHelper.getDefaultSubscriptionsJson(),
				SubscriptionItem.class);
		
	}
	
	public static void saveCustomItems(List<SubscriptionItem> items) {
		if (items != null) {
			PreferenceHelper.saveCustomSubscriptionsJson(JsonUtil.toJson(items));
		}
	}
	
	public static List<SubscriptionItem> loadPluginItems() {
		return JsonUtil.fromJsonList(PreferenceHelper.getPluginSubscriptionsJson(),
				SubscriptionItem.class);
	}

	public static void saveHiddenItems(List<SubscriptionItem> items) {
		if (items != null) {
			PreferenceHelper.saveHiddenSubscriptionsJson(JsonUtil.toJson(items));
		}
	}

	/**
	 * Defaults: saveItems syncs custom items, and saveItemsAndSync skips the repair step.
	 */
	public static void saveItems(List<SubscriptionItem> items, boolean upload) {
		saveItemsAndSync(items, upload, true);
	}
	
	public static void saveItemsAndSync(List<SubscriptionItem> items, boolean upload, boolean shouldSyncCustomItems) {
		saveItemsWithOptions(items, upload, shouldSyncCustomItems, false);
	}

	/**
	 * With repairBwwItems, each incoming item is swapped for the first saved custom item of the
	 * same type. When both have sub types, they must match: "3"/"A" is not replaced by "3"/"B" but
	 * is by "3" with a null sub type. The caller's list is changed in place.
	 */
	public static void saveItemsWithOptions(List<SubscriptionItem> items, boolean upload, boolean shouldSyncCustomItems, boolean repairBwwItems) {
		if (items != null) {
			List<SubscriptionItem> customItems = SubscriptionManager.loadCustomItems();
			// 用已保存的同类型(及同子类型)项替换传入的项
			if (customItems != null && repairBwwItems) {
				for (int i = 0; i < items.size(); i++) {
					SubscriptionItem item = items.get(i);
					for (SubscriptionItem customItem : customItems) {
						if (customItem.getType().equals(item.getType())) {
							if (customItem.getDisplaySubType() != null && item.getDisplaySubType() != null) {
								if (customItem.getDisplaySubType().equals(item.getDisplaySubType())) {
									items.set(i, customItem);
									break;
								}
							} else {
								items.set(i, customItem);
								break;
							}
						}
					}
				}
			}
			PreferenceHelper.saveSubscriptionsJson(JsonUtil.toJson(items));
			if (shouldSyncCustomItems) {
				// The custom list becomes every installed report plugin not in the saved list,
				// compared with equals.
				List<SubscriptionItem> customItemsList = getPluginSubscriptions();
				customItemsList.removeAll(items);
				saveCustomItems(customItemsList);
			}
			if (upload) {
				notifyChanged();
			}
		}
	}

	/**
	 * Same plugin bookkeeping as saveItemsWithOptions, but it always uploads.
	 */
	public static void saveDisabledItems(List<SubscriptionItem> items) {
		if (items != null) {
			PreferenceHelper.saveDisabledSubscriptionsJson(JsonUtil.toJson(items));
			List<SubscriptionItem> customItemsList = getPluginSubscriptions();
			customItemsList.removeAll(items);
			saveCustomItems(customItemsList);
			notifyChanged();
		}
	}

	private void load() {
		List<SubscriptionItem> customItems = SubscriptionManager
				.loadCustomItems();
		// 首次加载且本地配置为空时,使用全部订阅项
		if (PreferenceHelper.isFirstSubscriptionLoad()) {
			if (customItems.size() == 0) {
				customItems = SubscriptionItemFilter.filter(SubscriptionItem
						.getAllSubscriptions());
			}
			PreferenceHelper.setFirstSubscriptionLoad(false);
		}
		List<SubscriptionItem> finalItems = SubscriptionItemFilter
				.filter(customItems);
		
		List<SubscriptionItem> pluginItems = SubscriptionManager.loadPluginItems();
		Iterator<SubscriptionItem> finalIter = finalItems.iterator();
		// A plugin entry survives only if the stored plugin list still contains it.
		while (finalIter.hasNext()) {
			SubscriptionItem item = finalIter.next();
			if ("14".equals(item.getType())) {
				if (!pluginItems.contains(item)) {
					finalIter.remove();
				}
			}
		}
		HashMap<String, CustomerType> map = getCustomerTypeMap();

		this.items.clear();
		for (SubscriptionItem item : finalItems) {
			String type = item.getType();
			// Items with an empty type are dropped. Types "3" and "4" are kept only when their sub
			// type maps to a current customer type, and their shown name is refreshed to that
			// type's name.
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("3")
						|| type.equals("4")) {
					CustomerType t = map.get(item.getDisplaySubType());
					if (t != null) {
						if (!t.getName().equals(item.getSubTypeText())) {
							item.setSubTypeText(t.getName());
						}
						this.items.add(item);
					}
				} else {
					this.items.add(item);
				}
			}
		}

		// Every construction writes the rebuilt list back and uploads it.
		SubscriptionManager.saveItems(this.items, true);
	}

	public List<SubscriptionItem> getItems() {
		// Reassigns the field, so later mutators work on the filtered list.
		items = SubscriptionItemFilter.filter(items);
		return items;
	}

	public HashMap<String, SubscriptionItem> getPluginItemMap() {
		HashMap<String, SubscriptionItem> map = new HashMap<>();
		if (items != null && items.size() > 0) {
			for (SubscriptionItem subscription : items) {
				if ("14".equals(subscription.getType())) {
					// Keyed by the plugin's sub type, which getNewPluginItems compares with the
					// plugin's appid. A later item with the same key replaces an earlier one.
					map.put(subscription.getDisplaySubType(), subscription);
				}
			}
		}
		return map;
	}
	
	public static List<SubscriptionItem> getPluginSubscriptions() {
		List<Plugin> appPlugins = PluginManager.getInstance().getPluginsByType(Plugin.PLUGIN_TYPE_REPORT);
		List<SubscriptionItem> pluginItems = new ArrayList<SubscriptionItem>();
		for (Plugin p : appPlugins) {
			// Built with order -1, so these entries carry no position in the subscribed list.
			pluginItems.add(new SubscriptionItem("14",
					String.valueOf(p.getAppid()),
					p.getAppname(), -1));
		}
		return pluginItems;
	}
	
	public List<SubscriptionItem> getNewPluginItems() {
		List<SubscriptionItem> newPlugins = new ArrayList<>();
		HashMap<String, SubscriptionItem> pluginMap = getPluginItemMap();
		List<Plugin> appPlugins = PluginManager.getInstance().getPluginsByType(Plugin.PLUGIN_TYPE_REPORT);
		if (appPlugins != null && appPlugins.size() > 0) {
			for (Plugin p : appPlugins) {
				String pid = String.valueOf(p.getAppid());
				boolean contains = false;
				// Any installed report plugin whose appid is not already a subscribed type-"14"
				// entry counts as new.
				if (pluginMap.containsKey(pid)) {
					contains = true;
				}
				if (!contains) {
					newPlugins.add(new SubscriptionItem("14", pid, p.getAppname()));
				}
			}
		}
		return newPlugins;
	}

	public void addItem(String type, String subType, String subTypeText) {
		// The new order is the last item's order plus one, not the largest: orders [1, 5, 3] give
		// 4. An empty list gives 1.
		int maxOrder = this.items.size() > 0 ? this.items.get(this.items.size() - 1).getOrder() + 1 : 1;
		SubscriptionItem item = new SubscriptionItem(type, subType, subTypeText, maxOrder);
		// Duplicates by equals are ignored and nothing is saved.
		if (!this.items.contains(item)) {
			this.items.add(item);
			SubscriptionManager.saveItems(this.items, true);
		}
	}

	public void addExistingItem(SubscriptionItem item) {
		int maxOrder = this.items.size() > 0 ? this.items.get(this.items.size() - 1).getOrder() + 1 : 1;
		// Copies the given item with the new order rather than inserting the caller's object.
		item = new SubscriptionItem(item, maxOrder);
		if (!this.items.contains(item)) {
			this.items.add(item);
			SubscriptionManager.saveItems(this.items, true);
		}
	}

	public void addCustomerType(String type, String subType) {
		CustomerType t = SubscriptionManager.getCustomerTypeMap().get(subType);
		// An unknown sub type still adds an item, with a null name.
		String name = t != null ? t.getName() : null;

		int maxOrder = this.items.size() > 0 ? this.items.get(this.items.size() - 1).getOrder() + 1 : 1;
		SubscriptionItem item = new SubscriptionItem(type, subType, name, maxOrder);

		if (!this.items.contains(item)) {
			this.items.add(item);
			SubscriptionManager.saveItems(this.items, true);
		}
	}

	public void removeItemAt(int position) {
		// Positions out of range are ignored and nothing is saved.
		if (position < this.items.size() && position >= 0) {
			SubscriptionItem t = this.items.get(position);
			this.items.remove(position);
			SubscriptionManager.saveItems(this.items, true);
		}
	}

	public void removeItem(SubscriptionItem item) {
		if (this.items != null) {
			// Saves even when the item was not present.
			this.items.remove(item);
			SubscriptionManager.saveItems(this.items, true);
		}
	}

	public void replaceItem(SubscriptionItem item) {
		if (this.items != null) {
			// Only the first item of the same type is replaced, whatever its sub type. The list is
			// saved even if nothing matched.
			for (int i = 0; i < this.items.size(); i++) {
				if (this.items.get(i).getType().equals(item.getType())) {
					this.items.set(i, item);
					break;
				}
			}
			SubscriptionManager.saveItems(this.items, true);
		}
	}

	public void swapItems(int from, int to) {
		// List.get throws for indexes out of range. Both the list positions and the stored order
		// values are swapped, so the two stay in step.
		SubscriptionItem item1 = items.get(from);
		SubscriptionItem item2 = items.get(to);

		if (item1 != null && item2 != null) {
			int order = item1.getOrder();
			item1.setOrder(item2.getOrder());
			item2.setOrder(order);

			items.set(from, item2);
			items.set(to, item1);
			// Uploads but leaves the custom-items preference unchanged.
			SubscriptionManager.saveItemsAndSync(this.items, true, false);
		}
	}

	/**
	 * Filled by loadCustomerTypes; empty until that runs.
	 */
	public List<CustomerType> getCustomerTypes3() {
		return typesForType3;
	}

	public List<CustomerType> getCustomerTypes4() {
		return typesForType4;
	}

	public static void release() {
		SubscriptionManager.clear();
	}

	/**
	 * 尚未订阅、可供添加的订阅项
	 */
	public List<SubscriptionItem> getDisplayItems() {
		List<SubscriptionItem> temp = SubscriptionItem
				.getAllSubscriptions();
		List<SubscriptionItem> newPluginItems = getNewPluginItems();
		for (SubscriptionItem item : newPluginItems) {
			temp.add(item);
		}
		// Must run before the loop so the type-"3" and type-"4" lists reflect current
		// subscriptions.
		loadCustomerTypes();

		for (SubscriptionItem item : items) {
			String type = item.getType();
			for (int i = 0; i < temp.size(); i++) {
				if (type.equals(temp.get(i).getType())) {
					// A "3" or "4" entry is withdrawn only when every customer type is already
					// subscribed under it. With one type still free, the entry stays offered.
					if (type.equals("3")) {
						if (typesForType3.size() == 0) {
							temp.remove(i);
						}
					} else if (type.equals("4")) {
						if (typesForType4.size() == 0) {
							temp.remove(i);
						}
					} else {
						temp.remove(i);
						break;
					}
					break;
				}
			}

		}
		// Stored plugin items are appended after the filter, minus custom items and minus anything
		// already in the list.
		List<SubscriptionItem> realTemp = SubscriptionItemFilter.filter(temp);
		List<SubscriptionItem> plugins = SubscriptionManager
				.loadPluginItems();
		List<SubscriptionItem> loadCustomItems = SubscriptionManager.loadCustomItems();
		if (!CollectionUtils.isEmpty(loadCustomItems)) {
			plugins.removeAll(loadCustomItems);
		}
		plugins.removeAll(realTemp); // an installed plug-in's report is already offered above
		realTemp.addAll(plugins);
		return realTemp;
	}

	public void loadCustomerTypes() {
		typesForType3.clear();
		typesForType4.clear();
		// Both lists start from the full type list and then lose each type already subscribed
		// under "3" or "4" respectively.
		List<CustomerType> types = CustomerTypeCache.getInstance().getTypes(
				true);
		typesForType3.addAll(types);
		typesForType4.addAll(types);

		HashMap<String, CustomerType> map = SubscriptionManager.getCustomerTypeMap();

		for (SubscriptionItem item : items) {
			String type = item.getType();
			String subType = item.getDisplaySubType();
			if (type.equals("3")) {
				typesForType3.remove(map.get(subType));
			} else if (type.equals("4")) {
				typesForType4.remove(map.get(subType));
			}
		}

		pendingItems.clear();
	}

	public static HashMap<String, CustomerType> getCustomerTypeMap() {
		List<CustomerType> types = CustomerTypeCache.getInstance().getTypes(true);
		HashMap<String, CustomerType> map = new HashMap<>();
		for (CustomerType type : types) {
			// 代码为 -NaN- 的类型同时以 -1 为键保存
			if("-NaN-".equals(type.getCode())){
				map.put("-1",type);
			}
			// Types sharing a code overwrite earlier ones, so the last one wins.
			map.put(type.getCode(), type);
		}

		return map;
	}
}
