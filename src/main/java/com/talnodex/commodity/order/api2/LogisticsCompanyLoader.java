/*
 * Loads logistics companies as key/value CommodityItem entries, either from a JSON object cached
 * in preferences or, when nothing is cached, by fetching it through LogisticsRawApi. On a cache
 * hit the list is filled before it is returned. On a miss the list comes back empty and is filled
 * in place on the UI thread once the reply arrives, so callers see items only after that. A
 * network failure ends in a toast, not in data.
 */
package com.talnodex.commodity.order.api2;

import android.app.Activity;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.CommodityItem;
import com.talnodex.mgm.R;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

public class LogisticsCompanyLoader {

    public List<CommodityItem> loadLogisticsCompanies(final Activity activity) {
        final List<CommodityItem> companyList = new ArrayList<>();
        // The reply's data is cached under this preference key. A missing or empty value triggers a
        // network fetch.
        final String prevStoredData = PreferenceHelper.getPreferences().getString("logisticsCompanyListKey", "");
        if (TextUtils.isEmpty(prevStoredData)) {
            // Only a non-empty reply is cached and parsed. LogisticsRawApi sends null data when
            // the reply holds none, and that leaves both the list and the cache empty.
            new LogisticsRawApi().fetchRawString(activity, new DataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        // Storing before parsing means a reply that fails to parse is written and
                        // then cleared again by the parser's catch, so no bad text stays cached.
                        PreferenceHelper.putString("logisticsCompanyListKey", data);
                        final List<CommodityItem> parsed = parseLogisticsCompanies(data);
                        // The addAll is posted to the UI thread, so the list the caller already
                        // holds changes on that thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                companyList.addAll(parsed);
                            }
                        });

                    }
                }

                @Override
                public void onFailure(int code, String info) {
                    // Passing null makes showError fall back to the net_error string.
                    LogisticsCompanyLoader.this.showError(activity, null);
                }
            });
        } else {
            companyList.addAll(parseLogisticsCompanies(prevStoredData));
        }

        return companyList;
    }

    /**
     * Turns each top-level key of the JSON object into one item holding that key and its string
     * value, in the iterator's order. For example, {"a":"x","b":"y"} gives two items, (a, x) and
     * (b, y).
     */
    private List<CommodityItem> parseLogisticsCompanies(String raw) {
        List<CommodityItem> result = new ArrayList<>();
        try {
            SafeJsonObject json = new SafeJsonObject(raw);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                CommodityItem item = new CommodityItem();
                String key = it.next();
                String value = json.getString(key);
                item.setKey(key);
                item.setValue(value);
                result.add(item);
            }
        } catch (JsonException e) {
            e.printStackTrace();
            // Clearing the cache makes the next load fetch again. Items added before the failure
            // stay in the returned list.
            PreferenceHelper.putString("logisticsCompanyListKey", "");
        }
        return result;
    }

    private void showError(Activity activity, String errMsg) {
        activity.runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                // An empty or null message shows the generic network error text instead.
                ToastUtils.show(activity, TextUtils.isEmpty(errMsg)
                        ? StringResources.getString(R.string.net_error) : errMsg);
            }
        });
    }

}
