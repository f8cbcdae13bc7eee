/*
 * Shows schedule form columns in a list, loaded from the launching intent and handed back to the
 * caller on back. initLayout sets up the title bar and a vertical RecyclerView backed by
 * ColumnAdapter, then calls loadColumns. The columns either arrive ready-made in the listColumn
 * extra or are built from the columnArr JSON string, each given a display name and key. Pressing
 * back or the top-left text returns the current list under columnList with RESULT_CANCELED.
 */
package com.talnodex.visit.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.visit.adapter.ColumnAdapter;
import com.talnodex.visit.entity.ScheduleColumn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnSettingActivity extends com.talnodex.im.view.BaseActivity implements View.OnClickListener {
    /**
     * List shown by the adapter and returned on back; loadColumns may replace it with the list
     * from the intent.
     */
    private List<ScheduleColumn> columns = new ArrayList<>();
    private ColumnAdapter adapter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_column_setting);
        ((TextView) this.findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.lanweishezhi));
        ((TextView) this.findViewById(R.id.top_left_text)).setOnClickListener(this);
        TextView rightBtn = (TextView) this.findViewById(R.id.top_right_text);
        // The right button is hidden; if a click does reach onClick, it is ignored because only
        // top_left_text is handled.
        rightBtn.setVisibility(View.GONE);
        rightBtn.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the empty list, so loadColumns calls setData after it fills or
        // replaces the list.
        adapter = new ColumnAdapter(this, columns);
        recyclerView.setAdapter(adapter);

        loadColumns();
    }

    private void loadColumns() {
        // A listColumn extra takes priority; when it is present, columnArr is not read.
        List<ScheduleColumn> list = (List<ScheduleColumn>) getIntent().getSerializableExtra("listColumn");
        if (list != null) {
            columns = list;
            adapter.setData(columns);
        } else {
            // columnArr is read as a JSON array of objects, each expected to carry one of the keys
            // below mapped to an object that Gson reads as ScheduleColumn.
            String str = getIntent().getStringExtra("columnArr");
            try {
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    JSONObject nameJson = json.optJSONObject("name");
                    JSONObject placeJson = json.optJSONObject("place");
                    JSONObject poiInfoJson = json.optJSONObject("poi_info");
                    JSONObject customerJson = json.optJSONObject("customer");
                    JSONObject contactsJson = json.optJSONObject("contacts");
                    JSONObject executorJson = json.optJSONObject("executor");
                    JSONObject startEndTimeJson = json.optJSONObject("startEndTime");
                    JSONObject describeJson = json.optJSONObject("describe");
                    JSONObject attachmentJson = json.optJSONObject("attachment");
                    JSONObject projectJson = json.optJSONObject("project");
                    JSONObject tempIdJson = json.optJSONObject("tempId");
                    JSONObject repeatJson = json.optJSONObject("repeat");
                    JSONObject remindJson = json.optJSONObject("remind");
                    // Keys are checked in a fixed order and only the first present one becomes a
                    // column. An element holding both name and place yields only the name column,
                    // and an element with none of these keys is skipped. Example:
                    // [{"place":{}},{"remind":{}}] gives two columns, keyed place and then remind.
                    if (nameJson != null) {
                        // Gson fills the parsed fields; the setters then overwrite the display
                        // name with a string resource and the key with the matched JSON key.
                        ScheduleColumn column = new Gson().fromJson(nameJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.richengmingcheng));
                        column.setColumnKey("name");
                        columns.add(column);
                    } else if (placeJson != null) {
                        ScheduleColumn column = new Gson().fromJson(placeJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.didian));
                        column.setColumnKey("place");
                        columns.add(column);
                    } else if (poiInfoJson != null) {
                        ScheduleColumn column = new Gson().fromJson(poiInfoJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.if_auto_location));
                        column.setColumnKey("poi_info");
                        columns.add(column);
                    } else if (customerJson != null) {
                        ScheduleColumn column = new Gson().fromJson(customerJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.kehu));
                        column.setColumnKey("customer");
                        columns.add(column);
                    } else if (contactsJson != null) {
                        ScheduleColumn column = new Gson().fromJson(contactsJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.kehulianxiren_));
                        column.setColumnKey("contacts");
                        columns.add(column);
                    } else if (executorJson != null) {
                        ScheduleColumn column = new Gson().fromJson(executorJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.zhixingren));
                        column.setColumnKey("executor");
                        columns.add(column);
                    } else if (startEndTimeJson != null) {
                        ScheduleColumn column = new Gson().fromJson(startEndTimeJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.qizhishijian));
                        column.setColumnKey("startEndTime");
                        columns.add(column);
                    } else if (describeJson != null) {
                        ScheduleColumn column = new Gson().fromJson(describeJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.richengmiaoshu));
                        column.setColumnKey("describe");
                        columns.add(column);
                    } else if (attachmentJson != null) {
                        ScheduleColumn column = new Gson().fromJson(attachmentJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.fujian));
                        column.setColumnKey("attachment");
                        columns.add(column);
                    } else if (projectJson != null) {
                        ScheduleColumn column = new Gson().fromJson(projectJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.relation_programmer));
                        column.setColumnKey("project");
                        columns.add(column);
                    } else if (tempIdJson != null) {
                        ScheduleColumn column = new Gson().fromJson(tempIdJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.appoint_template));
                        column.setColumnKey("tempId");
                        columns.add(column);
                    } else if (repeatJson != null) {
                        ScheduleColumn column = new Gson().fromJson(repeatJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.richengzhongfu));
                        column.setColumnKey("repeat");
                        columns.add(column);
                    } else if (remindJson != null) {
                        ScheduleColumn column = new Gson().fromJson(remindJson.toString(), ScheduleColumn.class);
                        column.setColumnName(StringResources.getString(R.string.tixing));
                        column.setColumnKey("remind");
                        columns.add(column);
                    }
                }
                // setData is reached only if the whole array parses; a JSONException skips it and
                // is only printed.
                adapter.setData(columns);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_left_text) {
            onBackPressed();
        }
    }

    /**
     * The list is sent with RESULT_CANCELED; both the top-left text and the system back key end
     * here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("columnList", (Serializable) columns);
        setResult(RESULT_CANCELED, intent);
        this.finish();
    }
}
