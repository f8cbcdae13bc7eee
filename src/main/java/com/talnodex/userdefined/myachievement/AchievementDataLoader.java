/*
 * Handles achievement data: it syncs rows from the server into the local SQLite table and reads
 * them back into AchievementItem lists. It also picks achievement icons and shows detail dialogs.
 * The three public sync methods differ only in the request "type" and share sync(). sync() adds
 * the user's uid and entCode and runs the request on a pooled thread. It upserts each returned row
 * by module_id and then reports success or failure to the single static callback. The callback
 * runs on that pool thread, not the main thread, so a page must switch threads before touching
 * views.
 */
package com.talnodex.userdefined.myachievement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.database.DbOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * 成就数据: 从服务器同步到本地表 v40_achievement_info, 从本地表查询, 成就图标和详情。
 * 每次同步结束(成功或失败)都通过回调告诉页面。
 */
public class AchievementDataLoader {
    private static final String TAG = "AchievementDataLoader";
    private static final String TABLE = "v40_achievement_info";

    public interface AchievementDataCallback {
        void onServerDataLoaded(boolean isSuccess);
    }

    /**
     * One shared listener for every sync; setting a new one replaces the old, and null stops
     * notifications.
     */
    private static AchievementDataCallback callback;
    /**
     * Application context (not an Activity), set by init.
     */
    private static Context appContext;

    private AchievementDataLoader() {
    }

    public static void setCallback(AchievementDataCallback dataCallback) {
        callback = dataCallback;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 同步一组成就: 1 为模块 id 小于 2000 的成就, 2 为 2000 及以上的业绩统计
     */
    public static void syncAchievements(Context context, DbOperator db, int group) {
        // The cast to Object picks the put overload taking an Object value.
        sync(db, RequestParamBuilder.create().put("type", (Object) "achievement").put("group", group));
    }

    /**
     * 同步成就模块的标题、说明、单位、图标和是否显示
     */
    public static void syncModuleInfo(Context context, DbOperator db) {
        sync(db, RequestParamBuilder.create().put("type", (Object) "module"));
    }

    /**
     * 同步各成就的累计次数
     */
    public static void syncStatistics(Context context, DbOperator db) {
        sync(db, RequestParamBuilder.create().put("type", (Object) "statistics"));
    }

    private static void sync(final DbOperator db, final RequestParamBuilder builder) {
        // Adds uid and entCode to the caller's builder itself, before the request is built on the
        // pool thread.
        builder.put("uid", (Object) UserInfo.getUserInfo().getUid())
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode());
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    ResultHolder<JsonElement> holder = SOSApplication.getInstance().getSyncHttpClient()
                            .syncRequest(AppConfig.getMyAchievementUrl(), builder.build(), JsonElement.class);
                    // Counts as success only when the HTTP call succeeded, a body was parsed and
                    // the body itself reports success; anything else leaves success false.
                    if (holder.isSuccess() && holder.data != null && holder.data.isSuccess()) {
                        saveRows(db, holder.data.getData());
                        success = true;
                    }
                } catch (RuntimeException e) {
                    Logger.error(TAG, "sync achievements error", e);
                }
                // Copied to a local first so that a setCallback(null) from another thread cannot
                // clear it between the null check and the call.
                AchievementDataCallback cb = callback;
                if (cb != null) {
                    cb.onServerDataLoaded(success);
                }
            }
        });
    }

    /**
     * 每行按 module_id 覆盖; 服务器没给的字段不改
     */
    private static void saveRows(DbOperator db, JsonElement data) {
        // A body that is not a JSON array saves nothing, yet the sync is still reported as
        // success.
        if (data == null || !data.isJsonArray()) {
            return;
        }
        JsonArray rows = data.getAsJsonArray();
        for (JsonElement element : rows) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject row = element.getAsJsonObject();
            // Rows without moduleId are skipped, as there is no key to upsert on.
            if (!row.has("moduleId")) {
                continue;
            }
            String moduleId = row.get("moduleId").getAsString();
            ContentValues values = new ContentValues();
            putString(values, row, "moduleTitle", "module_title");
            putString(values, row, "moduleDescription", "module_description");
            putString(values, row, "counts", "counts");
            putString(values, row, "doubleCounts", "doublecounts");
            putString(values, row, "unit", "unit");
            putString(values, row, "moduleIcon", "module_icon");
            putString(values, row, "updateTime", "update_time");
            putString(values, row, "showFlag", "showflag");
            // Update first; e.g. a reply row with moduleId 12 and only counts "5" changes counts
            // of row 12 and leaves its other columns as they were. With no fields at all the
            // update is skipped and an insert is tried instead.
            int updated = values.size() == 0 ? 0 : db.update(TABLE, values, "module_id=?", new String[]{moduleId});
            // No existing row was matched, so a new one is inserted; showflag defaults to "1" when
            // the server sent none.
            if (updated == 0) {
                values.put("module_id", moduleId);
                if (!values.containsKey("showflag")) {
                    values.put("showflag", "1");
                }
                db.insert(TABLE, null, values);
            }
        }
    }

    private static void putString(ContentValues values, JsonObject row, String key, String column) {
        // Missing keys and JSON nulls are both left out, so they never overwrite a stored value.
        if (row.has(key) && !row.get(key).isJsonNull()) {
            values.put(column, row.get(key).getAsString());
        }
    }

    /**
     * sql 须按 module_id,module_title,module_description,counts,doublecounts,unit,module_icon,
     * update_time,expand1,expand2,expand3,showflag 的顺序取列
     */
    public static List<AchievementItem> queryAchievements(DbOperator db, String sql) {
        List<AchievementItem> items = new ArrayList<>();
        // A null cursor gives an empty list rather than an error.
        Cursor cursor = db.rawQuery(sql);
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                AchievementItem item = new AchievementItem();
                // Columns are read by position, so the SQL must select them in the documented
                // order; positions 8 to 10 are skipped and showflag is read from position 11.
                item.setModuleId(cursor.getInt(0));
                item.setModuleTitle(cursor.getString(1));
                item.setModuleDescription(cursor.getString(2));
                item.setCounts(cursor.getInt(3));
                item.setDoubleCounts(cursor.getDouble(4));
                item.setUnit(cursor.getString(5));
                item.setModuleIcon(cursor.getString(6));
                item.setUpdateTime(cursor.getString(7));
                item.setShowflag(cursor.getString(11));
                items.add(item);
            }
        } finally {
            // Closed in finally, so the cursor is released even if a read throws.
            cursor.close();
        }
        return items;
    }

    /**
     * 成就图标; gray 为未获得时的灰色图标
     */
    public static Drawable getAchievementIcon(Context context, int moduleId, boolean gray) {
        // E.g. moduleId 2005 gives the performance icon and 150 the achievement icon; gray
        // overrides both with the gray icon.
        int res = moduleId >= 2000 ? R.drawable.ic_performance : R.drawable.ic_achievement;
        return ContextCompat.getDrawable(context, gray ? R.drawable.ic_achievement_gray : res);
    }

    /**
     * 业绩项的详情: 标题、说明和当前值
     */
    public static void openDetail(Activity activity, String title, String description, int type, String value, int moduleId) {
        // Shows the description line above the value; only title, description and value are used
        // here.
        showDetail(activity, title, description, value);
    }

    /**
     * 成就项的详情
     */
    public static void openDetail(Activity activity, int moduleId, String title, int type, String value, boolean achievement) {
        // Passes no description, so the dialog message is just the value.
        showDetail(activity, title, null, value);
    }

    private static void showDetail(Activity activity, String title, String description, String value) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage((description == null ? "" : description + "\n") + value)
                .setPositiveButton(R.string.queding, null)
                .show();
    }
}
