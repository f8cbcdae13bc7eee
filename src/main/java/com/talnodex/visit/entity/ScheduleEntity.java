/*
 * Serializable model of one schedule: raw fields with getters and setters, plus checks derived
 * from them. Visit state is read only from visitRecord, through isStatusDefault, isStatusVisiting
 * and isStatusVisited, and isVisiting and isVisited add the type check. toNewCardJson turns the
 * schedule into a sharable IMCardEntity whose time line uses the device's zone and locale.
 * deepClone and Java serialization both go through a Gson JSON round trip, so a copy carries
 * exactly what Gson writes and reads back.
 */
package com.talnodex.visit.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnodex.dao.PointInfo;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleExecutor;
import com.talnodex.db.entity.ScheduleProject;
import com.talnodex.entity.ScheduleRefreshEvent;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 一个日程(拜访是 type 为 "1" 的日程, 其中 visitType 为 "1" 的是从客户开始的临时拜访). 时间为毫秒; 标志字段为 "1"/"0" 文本;
 * remind/repeat/extend 保留服务端的 JSON. 拜访状态由拜访记录得出: 没有签到为未开始, 已签到未签退为拜访中, 已签退为已拜访.
 */
public class ScheduleEntity implements Serializable {
    private String scheduleId;
    /**
     * Id of this execution, distinct from scheduleId; the share card puts it in ext instead of
     * using it as the detail id.
     */
    private String exeScheduleId;
    private String entCode;
    /**
     * Schedule type as text: "1" is a visit, and toNewCardJson parses the value as the card's int
     * type.
     */
    private String type;
    private String name;
    private String isAllday;
    private String isEach;
    private String isRepeat;
    private String place;
    /**
     * Milliseconds; the share card shows an end time only when endTime is later than this.
     */
    private long startTime;
    private long endTime;
    private String describe;
    private String tempId;
    private String isRevoke;
    private String visitType;
    private long executeDate;
    private long createon;
    /**
     * remind and repeat are kept as raw JSON objects, so their inner keys are not checked here.
     */
    private JsonObject remind;
    private JsonObject repeat;
    private ScheduleExecutor creator;
    private List<ScheduleProject> project;
    private List<ScheduleProject> crmProject;
    /**
     * The field is named executor but its getter is getExecutors. Gson maps JSON keys to field
     * names, so the field name is what must match the data.
     */
    private List<ScheduleExecutor> executor;
    private List<ScheduleCustomer> customer;
    private JsonObject extend;
    private RouteInfo routeInfo;
    private String repScheduleId;
    private String repStartTime;
    private String repEndTime;
    private String isLocation;
    /**
     * Gson reads and writes by field name, so renaming this underscored field, or any field here,
     * changes its JSON key. That also affects deepClone and serialization.
     */
    private PointInfo poi_info;
    private String newTask;
    private String isReport;
    private String reportStatus;
    /**
     * The only source of visit state; null means the visit has not started.
     */
    private ScheduleVisitRecord visitRecord;
    private List<AttachmentEntity> attachment;
    private ScheduleExecutor submitter;
    private long showTime;
    /**
     * Has a getter but no setter, so it is set only by deserialization.
     */
    private List<ScheduleRefreshEvent.ScheduleRecordItem> records;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getExeScheduleId() {
        return exeScheduleId;
    }

    public void setExeScheduleId(String exeScheduleId) {
        this.exeScheduleId = exeScheduleId;
    }

    public String getEntCode() {
        return entCode;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsAllday() {
        return isAllday;
    }

    public void setIsAllday(String isAllday) {
        this.isAllday = isAllday;
    }

    public String getIsEach() {
        return isEach;
    }

    public void setIsEach(String isEach) {
        this.isEach = isEach;
    }

    public String getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(String isRepeat) {
        this.isRepeat = isRepeat;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getIsRevoke() {
        return isRevoke;
    }

    public void setIsRevoke(String isRevoke) {
        this.isRevoke = isRevoke;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public long getExecuteDate() {
        return executeDate;
    }

    public void setExecuteDate(long executeDate) {
        this.executeDate = executeDate;
    }

    public long getCreateon() {
        return createon;
    }

    public void setCreateon(long createon) {
        this.createon = createon;
    }

    public JsonObject getRemind() {
        return remind;
    }

    public void setRemind(JsonObject remind) {
        this.remind = remind;
    }

    public JsonObject getRepeat() {
        return repeat;
    }

    public void setRepeat(JsonObject repeat) {
        this.repeat = repeat;
    }

    public ScheduleExecutor getCreator() {
        return creator;
    }

    public void setCreator(ScheduleExecutor creator) {
        this.creator = creator;
    }

    public List<ScheduleProject> getProject() {
        return project;
    }

    public void setProject(List<ScheduleProject> project) {
        this.project = project;
    }

    public List<ScheduleProject> getCrmProject() {
        return crmProject;
    }

    public void setCrmProject(List<ScheduleProject> crmProject) {
        this.crmProject = crmProject;
    }

    public List<ScheduleExecutor> getExecutors() {
        return executor;
    }

    public void setExecutor(List<ScheduleExecutor> executor) {
        this.executor = executor;
    }

    /**
     * 用执行人列表的 JSON 文本设置执行人(本地保存的日程以 JSON 文本存执行人)
     */
    public void setExecutorJsonStr(String executorJson) {
        // A null or empty string sets the executors to null, and malformed text makes Gson throw
        // JsonSyntaxException. The TypeToken keeps the element type so each entry becomes a
        // ScheduleExecutor.
        this.executor = TextUtils.isEmpty(executorJson) ? null
                : new Gson().<List<ScheduleExecutor>>fromJson(executorJson, new TypeToken<List<ScheduleExecutor>>() {
                }.getType());
    }

    public List<ScheduleCustomer> getCustomer() {
        return customer;
    }

    public void setCustomer(List<ScheduleCustomer> customer) {
        this.customer = customer;
    }

    public JsonObject getExtend() {
        return extend;
    }

    public void setExtend(JsonObject extend) {
        this.extend = extend;
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(RouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    public String getRepScheduleId() {
        return repScheduleId;
    }

    public void setRepScheduleId(String repScheduleId) {
        this.repScheduleId = repScheduleId;
    }

    public String getRepStartTime() {
        return repStartTime;
    }

    public void setRepStartTime(String repStartTime) {
        this.repStartTime = repStartTime;
    }

    public String getRepEndTime() {
        return repEndTime;
    }

    public void setRepEndTime(String repEndTime) {
        this.repEndTime = repEndTime;
    }

    public String getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(String isLocation) {
        this.isLocation = isLocation;
    }

    public PointInfo getPoiInfo() {
        return poi_info;
    }

    public void setPoiInfo(PointInfo poi_info) {
        this.poi_info = poi_info;
    }

    public String getNewTask() {
        return newTask;
    }

    public void setNewTask(String newTask) {
        this.newTask = newTask;
    }

    public String getIsReport() {
        return isReport;
    }

    public void setIsReport(String isReport) {
        this.isReport = isReport;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public ScheduleVisitRecord getVisitRecord() {
        return visitRecord;
    }

    public void setVisitRecord(ScheduleVisitRecord visitRecord) {
        this.visitRecord = visitRecord;
    }

    public List<AttachmentEntity> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<AttachmentEntity> attachment) {
        this.attachment = attachment;
    }

    public ScheduleExecutor getSubmitter() {
        return submitter;
    }

    public void setSubmitter(ScheduleExecutor submitter) {
        this.submitter = submitter;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    /**
     * 日程的处理记录(创建、接受、开始拜访、汇报...), 详情接口返回
     */
    public List<ScheduleRefreshEvent.ScheduleRecordItem> getRecords() {
        return records;
    }

    /**
     * 拜访日程(type 为 "1"); visitType 为 "1" 的是其中的临时拜访
     */
    public boolean isVisit() {
        return "1".equals(type);
    }

    /**
     * 拜访需要签到签退(开始/结束拜访时定位)
     */
    public boolean isRequireStartEndInfo() {
        return "1".equals(isLocation);
    }

    /**
     * True when there is no record or no start. These checks do not exclude each other: a record
     * with endInfo but no startInfo passes both this check and isStatusVisited.
     */
    public boolean isStatusDefault() {
        return visitRecord == null || visitRecord.getStartInfo() == null;
    }

    /**
     * Started and not yet ended; a record with both start and end set reads as visited instead.
     */
    public boolean isStatusVisiting() {
        return visitRecord != null && visitRecord.getStartInfo() != null && visitRecord.getEndInfo() == null;
    }

    /**
     * Looks at endInfo alone, so the start does not matter once an end exists.
     */
    public boolean isStatusVisited() {
        return visitRecord != null && visitRecord.getEndInfo() != null;
    }

    /**
     * The isStatus checks apply to any type. These two add the visit type check, so a non-visit
     * schedule is never visiting or visited.
     */
    public boolean isVisiting() {
        return isVisit() && isStatusVisiting();
    }

    public boolean isVisited() {
        return isVisit() && isStatusVisited();
    }

    /**
     * 已汇报(完成)的日程: reportStatus 为 "1" 或 "12"
     */
    public boolean isAgendaComplete() {
        return "1".equals(reportStatus) || "12".equals(reportStatus);
    }

    /**
     * Only the text "1" counts as revoked; null and "0" do not.
     */
    public boolean isAgendaRevoke() {
        return "1".equals(isRevoke);
    }

    /**
     * 临时拜访(visitType 为 "1")且已经有了拜访记录
     */
    public boolean isTempVisitHasWorkRecord() {
        return "1".equals(visitType) && visitRecord != null;
    }

    public IMCardEntity toNewCardJson(long createon) {
        // Without execute times, the card's ext holds at most exeScheduleId.
        return toNewCardJson(createon, false);
    }

    /**
     * 生成分享用的日程卡片: 卡片类型即日程类型, 详情 id 为计划日程 id, ext 带执行日程 id;
     * withExecuteTime 为 true 时 ext 还带本次执行的开始/结束时间
     */
    public IMCardEntity toNewCardJson(long createon, boolean withExecuteTime) {
        // A null or empty type becomes card type 1. Any other text must parse as an int, because a
        // non-numeric type throws NumberFormatException here.
        int cardType = TextUtils.isEmpty(type) ? 1 : Integer.parseInt(type);
        IMCardEntity card = new IMCardEntity();
        card.setType(cardType);
        card.setCreateon(createon);
        // The card's own detail id may stay null, while the content's detail id and texts below
        // get "" in place of null.
        card.setDetailId(scheduleId);

        IMCardEntity.OaCard content = card.getContent();
        content.setType(cardType);
        content.setDetailId(scheduleId == null ? "" : scheduleId);
        content.getBody().setTitle(name == null ? "" : name);
        content.getBody().setContent(describe == null ? "" : describe);

        // A new formatter is built on each call, using the device's default locale and time zone.
        // SimpleDateFormat is not thread-safe, so it is not shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        List<IMCardEntity.FormBean> form = new ArrayList<>();
        String time = format.format(new Date(startTime));
        // With endTime 0 or equal to startTime, only the start is shown. With a start of 09:00 and
        // an end of 10:30 on the same day, both full date-times appear joined by " - ".
        if (endTime > startTime) {
            time += " - " + format.format(new Date(endTime));
        }
        form.add(new IMCardEntity.FormBean("时间", time));
        // The place row is added only when place is non-empty, so the form holds one or two rows.
        if (!TextUtils.isEmpty(place)) {
            form.add(new IMCardEntity.FormBean("地点", place));
        }
        content.getBody().setForm(form);

        Map<String, Object> ext = new HashMap<>();
        if (!TextUtils.isEmpty(exeScheduleId)) {
            ext.put("exeScheduleId", exeScheduleId);
        }
        if (withExecuteTime) {
            // Times go into ext as decimal text of the milliseconds, so 1500 becomes "1500".
            ext.put("startTime", String.valueOf(startTime));
            ext.put("endTime", String.valueOf(endTime));
        }
        // ext is set even when it is empty, which happens when there is no exeScheduleId and
        // withExecuteTime is false.
        content.setExt(ext);
        return card;
    }

    /**
     * 深拷贝(经 JSON 复制), 修改副本不影响原日程
     */
    public ScheduleEntity deepClone() {
        Gson gson = new Gson();
        // Fields Gson skips, such as static or transient ones, come back at their defaults.
        // Everything else, including the JsonObject fields and nested lists, is rebuilt as new
        // objects.
        return gson.fromJson(gson.toJson(this), ScheduleEntity.class);
    }

    /**
     * Java 序列化(如放入 Intent)时以 JSON 文本传递, 因为 JSON 字段和位置信息本身不能直接序列化
     */
    private Object writeReplace() {
        // Java serialization writes this SerializedForm in place of the entity, so the stream
        // holds one JSON string. SerializedForm.readResolve turns it back into an entity when
        // read.
        return new SerializedForm(new Gson().toJson(this));
    }

    private static class SerializedForm implements Serializable {
        /**
         * Kept fixed so that streams written with one build can be read by another while the form
         * stays the same. Changing this value makes older streams unreadable.
         */
        private static final long serialVersionUID = 1L;
        private final String json;

        SerializedForm(String json) {
            this.json = json;
        }

        private Object readResolve() {
            // Returns a fresh ScheduleEntity parsed from the JSON, which replaces the
            // SerializedForm in the object graph being read. Whatever Gson cannot rebuild is lost
            // in transit.
            return new Gson().fromJson(json, ScheduleEntity.class);
        }
    }

    /**
     * 拜访线路信息
     */
    public static class RouteInfo implements Serializable {
        /**
         * Read-only route data with getters only; locked is false when the data omits it.
         */
        private String routeInstanceId;
        private String name;
        private boolean locked;

        public String getRouteInstanceId() {
            return routeInstanceId;
        }

        public String getName() {
            return name;
        }

        public boolean isLocked() {
            return locked;
        }
    }
}
