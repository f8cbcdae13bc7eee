package com.talnodex.visit.http;

import android.text.TextUtils;

import com.talnodex.util.PreferenceHelper;
import com.talnodex.visit.activity.SubAgendaFiltersActivity;
import com.talnodex.visit.activity.SubAgendaFiltersActivity.AgendaFilter;
import com.talnodex.visit.presenter.AgendaFilterContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The schedule's agenda filters (ranges of departments and employees), kept where
 * SubAgendaFiltersActivity reads them: preference "agenda_filters_" + usedIn, as
 * [{code, name, isDefault, undeletable, items: [codes]}].
 */
public class AgendaFilterPresenter implements AgendaFilterContract.AgendaFilterView {
    private static final String KEY_PREFIX = "agenda_filters_";
    private int usedIn = 1;

    /**
     * The stored filters of one use as JSON; an empty array when none are stored or they do not parse.
     */
    public static JSONArray getAgendaFilters(int usedIn) {
        String json = PreferenceHelper.getString(KEY_PREFIX + usedIn, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    @Override
    public List<AgendaFilter> loadFilters(int usedIn) {
        this.usedIn = usedIn;
        return SubAgendaFiltersActivity.loadFilters(usedIn);
    }

    /**
     * Stores the filters under the use last loaded. A filter without a code gets one from its position.
     */
    @Override
    public void saveFilters(List<AgendaFilter> filters) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < filters.size(); i++) {
                AgendaFilter filter = filters.get(i);
                JSONObject object = new JSONObject();
                object.put("code", TextUtils.isEmpty(filter.getCode()) ? String.valueOf(i + 1) : filter.getCode());
                object.put("name", filter.getName());
                object.put("isDefault", filter.isDefault() ? "1" : "0");
                object.put("undeletable", filter.isUndeletable() ? "1" : "0");
                JSONArray items = new JSONArray();
                if (filter.getRange() != null) {
                    for (String code : filter.getRange()) {
                        items.put(code);
                    }
                }
                object.put("items", items);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferenceHelper.putString(KEY_PREFIX + usedIn, array.toString());
    }
}
