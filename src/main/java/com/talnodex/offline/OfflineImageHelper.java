/*
 * Keeps offline photo records as a single JSON array in private SharedPreferences. createRecord
 * builds a record stamped with the current time but does not store it. saveRecord reads the whole
 * list, appends the record and writes the list back. saveRecord is synchronized, so two saves on
 * the same helper instance cannot lose each other's entry.
 */
package com.talnodex.offline;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线图片记录: H5 离线时拍的照片先记下(所属客户 + 本地路径)，联网后再补传。
 */
public class OfflineImageHelper {
    private static final String PREF_NAME = "offline_image";
    private static final String KEY_RECORDS = "offline_image_records";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public OfflineImageHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public Record createRecord(String customerCode, String imagePath) {
        Record record = new Record();
        record.customerCode = customerCode;
        record.imagePath = imagePath;
        // The timestamp is wall-clock milliseconds at creation, not at save.
        record.createTime = System.currentTimeMillis();
        return record;
    }

    public synchronized void saveRecord(Record record) {
        List<Record> records = loadRecords();
        records.add(record);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the next loadRecords already sees this entry.
        preferences.edit().putString(KEY_RECORDS, gson.toJson(records)).apply();
    }

    private List<Record> loadRecords() {
        String json = preferences.getString(KEY_RECORDS, null);
        List<Record> records = null;
        if (json != null) {
            // The anonymous TypeToken subclass keeps the generic type List<Record>, so Gson builds
            // Record objects instead of maps.
            records = gson.fromJson(json, new TypeToken<List<Record>>() {
            }.getType());
        }
        // A missing key and a stored JSON null both give a new empty list, so saveRecord can
        // always add.
        return records == null ? new ArrayList<Record>() : records;
    }

    public static class Record {
        private String customerCode;
        private String imagePath;
        private long createTime;

        public String getCustomerCode() {
            return customerCode;
        }

        public String getImagePath() {
            return imagePath;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
