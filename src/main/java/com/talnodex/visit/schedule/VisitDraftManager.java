/*
 * Keeps a per-user record of visit schedules in progress, keyed by schedule id plus start and end
 * time, and also answers queries on the local ScheduleDraft table. The record is loaded lazily
 * from shared preferences on first use. rememberSchedule, onDraftUpdated and onDraftRemoved change
 * it, and each change is written back. clearDrafts drops both the cached map and the stored copy.
 * openVisitDraft makes sure a default visit draft exists for a customer, then registers it through
 * onDraftUpdated. The static getters read the same singleton map.
 */
package com.talnodex.visit.schedule;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.visit.VisitScheduleUtil;
import com.talnodex.visit.entity.ScheduleEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 拜访暂存: 本地的日程暂存(ScheduleDraft)和"拜访中"的日程。
 * 拜访类的暂存建立或更新时记为拜访中, 提交后暂存删除即不再是拜访中;
 * 拜访中且计划结束时间已过的为未结束的拜访。拜访中的日程按用户存在偏好里。
 */
public class VisitDraftManager {
    /**
     * prefKey appends the current user's uid, so each user has a separately stored map.
     */
    private static final String KEY_PREFIX = "visit_draft_schedules_";
    private static final String TEMPLATE_TYPE_VISIT = "visit";

    private static VisitDraftManager instance;

    private final Gson gson = new Gson();
    /**
     * Null until first read, when visiting() fills it from preferences. clearDrafts sets it back
     * to null so the next read reloads under the then-current user's key. LinkedHashMap keeps
     * insertion order, and the getters return values in that order.
     */
    private Map<String, ScheduleEntity> visiting;

    private VisitDraftManager() {
    }

    public static synchronized VisitDraftManager getInstance() {
        if (instance == null) {
            instance = new VisitDraftManager();
        }
        return instance;
    }

    /**
     * A null uid falls back to the bare prefix rather than appending "null".
     */
    private static String prefKey() {
        String uid = UserInfo.getUserInfo().getUid();
        return KEY_PREFIX + (uid == null ? "" : uid);
    }

    /**
     * Example: id "S1", start "1000", end "2000" gives "S1|1000|2000". rememberSchedule builds the
     * times with String.valueOf on the entity's longs, while the draft paths pass the draft's
     * strings. Entries from the two paths line up only when those strings are the same decimal
     * values.
     */
    static String keyOf(String scheduleId, String startTime, String endTime) {
        return scheduleId + "|" + startTime + "|" + endTime;
    }

    private synchronized Map<String, ScheduleEntity> visiting() {
        if (visiting == null) {
            visiting = new LinkedHashMap<>();
            String json = PreferenceHelper.getPrefs().getString(prefKey(), null);
            if (!TextUtils.isEmpty(json)) {
                // Deserialized as a LinkedHashMap so the stored order is kept. A null result
                // leaves the freshly created map empty.
                Map<String, ScheduleEntity> saved = gson.fromJson(json, new TypeToken<LinkedHashMap<String, ScheduleEntity>>() {
                }.getType());
                if (saved != null) {
                    visiting.putAll(saved);
                }
            }
        }
        return visiting;
    }

    private synchronized void save() {
        SharedPreferences.Editor editor = PreferenceHelper.getPrefs().edit();
        // An empty map removes the key instead of storing an empty object. apply() writes
        // asynchronously, so readers rely on the in-memory map.
        if (visiting == null || visiting.isEmpty()) {
            editor.remove(prefKey());
        } else {
            editor.putString(prefKey(), gson.toJson(visiting));
        }
        editor.apply();
    }

    /**
     * 开始汇报一个日程前记下它, 以便拜访中的日程有名字等信息
     */
    public synchronized void rememberSchedule(ScheduleEntity schedule) {
        // Non-visit schedules are ignored. Unlike onDraftUpdated, this overwrites an existing
        // entry, replacing a stub built from a draft with the full entity.
        if (schedule == null || !schedule.isVisit()) {
            return;
        }
        visiting().put(keyOf(schedule.getScheduleId(), String.valueOf(schedule.getStartTime()),
                String.valueOf(schedule.getEndTime())), schedule);
        save();
    }

    public synchronized void onDraftUpdated(ScheduleDraft draft) {
        if (draft == null || !TEMPLATE_TYPE_VISIT.equals(draft.getTemplateType())) {
            return;
        }
        String key = keyOf(draft.getScheduleId(), draft.getStartTime(), draft.getEndTime());
        // Only adds when absent, so a full entity stored by rememberSchedule is not replaced by
        // this stub. An existing entry also skips the save.
        if (!visiting().containsKey(key)) {
            ScheduleEntity schedule = new ScheduleEntity();
            schedule.setScheduleId(draft.getScheduleId());
            schedule.setExeScheduleId(draft.getExeScheduleId());
            schedule.setType("1");
            schedule.setVisitType(draft.getVisitType());
            schedule.setTempId(draft.getTemplateId());
            // Draft times are strings; parseTime turns them into longs, with unparseable values
            // becoming 0.
            schedule.setStartTime(parseTime(draft.getStartTime()));
            schedule.setEndTime(parseTime(draft.getEndTime()));
            visiting().put(key, schedule);
            save();
        }
    }

    public synchronized void onDraftRemoved(ScheduleDraft draft) {
        if (draft == null) {
            return;
        }
        // Removes by key whatever the draft's template type. Preferences are rewritten only when
        // an entry was actually present.
        if (visiting().remove(keyOf(draft.getScheduleId(), draft.getStartTime(), draft.getEndTime())) != null) {
            save();
        }
    }

    /**
     * Null, empty or non-numeric input gives 0, which getUnfinishedSchedules then treats as
     * already ended.
     */
    private static long parseTime(String time) {
        try {
            return TextUtils.isEmpty(time) ? 0 : Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 这次日程(计划 id + 开始/结束时间)在本地有暂存
     */
    public boolean checkDraft(String scheduleId, String startTime, String endTime) {
        // Matches all three columns exactly, with any template type. An empty id returns false
        // without a query.
        if (TextUtils.isEmpty(scheduleId)) {
            return false;
        }
        ScheduleDraftDao dao = DaoManager.getInstance().getScheduleDraftDao();
        return dao.queryBuilder().where(ScheduleDraftDao.Properties.ScheduleId.eq(scheduleId),
                ScheduleDraftDao.Properties.StartTime.eq(startTime),
                ScheduleDraftDao.Properties.EndTime.eq(endTime)).count() > 0;
    }

    /**
     * 某客户的拜访暂存
     */
    public List<ScheduleDraft> getDraftList(String customerCode) {
        // An empty code returns a new empty list without querying. Otherwise only visit-type
        // drafts of that customer come back.
        if (TextUtils.isEmpty(customerCode)) {
            return new ArrayList<>();
        }
        ScheduleDraftDao dao = DaoManager.getInstance().getScheduleDraftDao();
        return dao.queryBuilder().where(ScheduleDraftDao.Properties.CustomCode.eq(customerCode),
                ScheduleDraftDao.Properties.TemplateType.eq(TEMPLATE_TYPE_VISIT)).list();
    }

    /**
     * H5 拜访页以 {"from":1,"customCode":...,"crmProject":...} 打开时(临时拜访),
     * 保证这个客户的默认拜访计划有一条暂存
     */
    public void openVisitDraft(Activity activity, WebViewFragment.VisitExtra extra) {
        if (extra == null || TextUtils.isEmpty(extra.data)) {
            return;
        }
        String customCode;
        String crmProject;
        try {
            // Malformed JSON ends the call silently. optString yields "" for a missing key, which
            // the check below rejects for customCode.
            JSONObject json = new JSONObject(extra.data);
            customCode = json.optString("customCode");
            crmProject = json.optString("crmProject");
        } catch (Exception e) {
            return;
        }
        if (TextUtils.isEmpty(customCode)) {
            return;
        }
        String scheduleId = VisitScheduleUtil.getDefaultScheduleId(customCode, crmProject);
        ScheduleDraftDao dao = DaoManager.getInstance().getScheduleDraftDao();
        // Looks up by schedule id alone, so any existing draft for the default plan is reused,
        // whatever its times or template type.
        List<ScheduleDraft> drafts = dao.queryBuilder()
                .where(ScheduleDraftDao.Properties.ScheduleId.eq(scheduleId)).list();
        ScheduleDraft draft;
        if (drafts.isEmpty()) {
            // A new draft gets no start or end time and is inserted before being registered.
            draft = new ScheduleDraft();
            draft.setTemplateType(TEMPLATE_TYPE_VISIT);
            draft.setVisitType("1");
            draft.setCustomCode(customCode);
            draft.setScheduleId(scheduleId);
            draft.setSelectEnable("0");
            if (!TextUtils.isEmpty(crmProject)) {
                draft.setExtension1("{\"crmProject\":\"" + crmProject + "\"}");
            }
            dao.insert(draft);
        } else {
            draft = drafts.get(0);
        }
        // Marks the draft as in progress. If a reused draft is not visit-type, onDraftUpdated
        // ignores it.
        onDraftUpdated(draft);
    }

    /**
     * 退出登录时清掉拜访中的记录
     */
    public static synchronized void clearDrafts() {
        if (instance != null) {
            // Dropping the cached map forces the next access to reload from preferences under the
            // current user's key.
            instance.visiting = null;
        }
        PreferenceHelper.getPrefs().edit().remove(prefKey()).apply();
    }

    /**
     * 拜访中的日程
     */
    public static List<ScheduleEntity> getVisitingSchedules() {
        // Returns a copy of the values, so callers may change the list without altering the map.
        // The entities themselves are shared.
        return new ArrayList<>(getInstance().visiting().values());
    }

    /**
     * 计划结束时间已过还没有结束的拜访
     */
    public static List<ScheduleEntity> getUnfinishedSchedules() {
        long now = System.currentTimeMillis();
        List<ScheduleEntity> result = new ArrayList<>();
        for (ScheduleEntity schedule : getInstance().visiting().values()) {
            // The comparison is inclusive, so a visit ending exactly now counts. Entries with end
            // time 0 always count.
            if (schedule.getEndTime() <= now) {
                result.add(schedule);
            }
        }
        return result;
    }
}
