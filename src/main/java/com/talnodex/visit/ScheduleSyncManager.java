/*
 * Keeps two local schedule tables, plan and execution, in step with the server through incremental
 * sync. Each sync reads a stored last-update watermark from preferences and posts it with
 * subordinate "0". It then applies the returned items in order, deleting those whose status is "1"
 * and upserting the rest, and saves the new watermark only when every item was applied. syncAll
 * runs both syncs on pool threads, looked up by name, and blocks on a latch until both calls
 * return. Local writes, whether from sync or from the public insert and delete methods, each lock
 * this manager.
 */
package com.talnodex.visit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig;
import com.talnodex.db.dao.ExecSelfScheduleDaoUtil;
import com.talnodex.db.dao.PlanSelfScheduleDaoUtil;
import com.talnodex.db.entity.PlanSelfScheduleEntity;
import com.talnodex.db.entity.ExecSelfScheduleEntity;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.json.JsonArrayWrapper;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.SafeJsonObject;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.util.ScheduleFinalTimeCalculator;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class ScheduleSyncManager {
	/**
	 * In-memory copy of the plan watermark; syncPlanSelf reloads it from preferences on every
	 * call, so only the stored value carries over between syncs.
	 */
	private long lastUpdateTime_planself = 0;
	private long lastUpdateTime_execself = 0;
	/**
	 * Single shared instance, created on the first getInst call; clear drops it so the next
	 * getInst builds a fresh one with zeroed watermark fields.
	 */
	private static ScheduleSyncManager mManager = null;
	private final static String TAG = "ScheduleSyncManager";

	private ScheduleSyncManager() {
	}

	public static ScheduleSyncManager getInst() {
		if (mManager == null) {
			mManager = new ScheduleSyncManager();
		}
		return mManager;
	}

	/**
	 * A caller still holding the old instance keeps using it; only later getInst calls see the new
	 * one.
	 */
	public static void clear() {
		mManager = null;
	}
	
	/**
	 * Wipes both tables and resets both watermarks to 0, in memory and in preferences, so the next
	 * syncs send lastUpdateTime 0.
	 */
	public void removeCurrUserAllScheduleInfos() {
		Logger.debug(TAG, "removeCurrUserAllScheduleInfos>>>");
		getPlanSelfScheduleDaoUtil().deleteAll();
		getExecSelfScheduleDaoUtil().deleteAll();
		lastUpdateTime_planself = 0;
		lastUpdateTime_execself = 0;
		PreferenceHelper.putLong(PreferenceHelper.KEY_PLAN_SELF_LAST_UPDATE_TIME, 0L);
		PreferenceHelper.putLong(PreferenceHelper.KEY_EXEC_SELF_LAST_UPDATE_TIME, 0L);
	}

	/**
	 * 全部同步
	 */
	public void syncAll() {
		// Each name must match a public no-argument method of this class, because SyncMethodTask
		// finds it with getMethod; a renamed method fails only at run time.
		String[] schedules = new String[]{"syncPlanSelf","syncExecSelf"};
		// One count per task; each task counts down in a finally block, so await returns even when
		// a sync throws.
		CountDownLatch countDownLatch = new CountDownLatch(schedules.length);
		for (String schedule : schedules) {
			ThreadPools.getCachedPool().execute(new SyncMethodTask(this, schedule, countDownLatch));
		}
		try {
			countDownLatch.await();
		} catch (InterruptedException e) {
			Logger.debug(TAG, e.getMessage(), e);
			// The interrupt flag is restored and the method falls through, so the sync time below
			// is still written after an interrupt.
			Thread.currentThread().interrupt();
		}

		// The stored time marks when both sync methods returned, whether their requests succeeded
		// or only logged a failure.
		Calendar calendar = Calendar.getInstance();
		PreferenceHelper.putLong(PreferenceHelper.KEY_SCHEDULE_LAST_SYNC_TIME, calendar.getTimeInMillis());
	}

	public void deleteExecSelf(ScheduleEntity entity) {
		// Locking on this manager orders this delete against the upserts and deletes that sync
		// runs from pool threads.
		synchronized (this) {
			getExecSelfScheduleDaoUtil().deleteById(entity.getExeScheduleId());
		}
	}
	
	public void deleteExecSelf(SafeJsonObject object) {
		synchronized (this) {
			getExecSelfScheduleDaoUtil().deleteById(object.optString("exeScheduleId"));		}
	}

	public void deletePlanSelf(ScheduleEntity entity) {
		synchronized (this) {
			getPlanSelfScheduleDaoUtil().deleteById(entity.getScheduleId());
		}

	}
	
	/**
	 * A null object is ignored; the row is found by the object's scheduleId field.
	 */
	public void deletePlanSelf(SafeJsonObject object) {
		if (object != null) {
			synchronized (this) {
				getPlanSelfScheduleDaoUtil().deleteById(object.optString("scheduleId"));
			}
		}
	}

	/**
	 * Handle of the last plan request; a new syncPlanSelf cancels it if it is still live, so a new
	 * call replaces an older request instead of running beside it.
	 */
	private RequestHandle planSelfRH;

	/**
	 * 同步计划
	 */
	public void syncPlanSelf() {
		if (planSelfRH != null && !planSelfRH.isCancelled()) {
			planSelfRH.cancel(true);
		}
		// Preferences, not the field, hold the watermark that counts: an earlier apply that failed
		// partway may have left the field ahead of the stored value.
		lastUpdateTime_planself = PreferenceHelper.getLong(PreferenceHelper.KEY_PLAN_SELF_LAST_UPDATE_TIME);
		String url = AppConfig.getPlanSelfScheduleUrl();

		RequestParams params = RequestParamBuilder.create()
				.put("subordinate", (Object) "0").put("lastUpdateTime", lastUpdateTime_planself).build();
		planSelfRH = SOSApplication.getInstance().getSyncHttpClient().post(SOSApplication.getAppContext(), url, params,
				new RemoteResultHandler<ArrayList<SafeJsonObject>>() {

					@Override
					protected void onSuccess(RemoteResult<ArrayList<SafeJsonObject>> data, String rawData) {
						handlePlanSyncResult(data, rawData);
					}
					@Override
					protected void onFailure(int statusCode, boolean isCache, String res) {
						Logger.warn(TAG, "syncPlanSelf failure网络请求返回值:" + res);
					}

					protected void handlePlanSyncResult(RemoteResult<ArrayList<SafeJsonObject>> result, String rawData) {
						// Any non-zero result code leaves both the table and the stored watermark
						// untouched.
						if (0 == result.getResultCode()) {
							// Computed before the items are applied, and saved only once all of
							// them have been applied.
							lastUpdateTime_planself = processLastUpdateTime(result, rawData);
							try {
								// The list is re-parsed from its toString form, "[a, b]", which
								// depends on each element's toString producing JSON text.
								JsonArrayWrapper json = new JsonArrayWrapper(result.getData().toString());
								if (json != null && json.length() > 0) {
									for (int i = 0; i < json.length(); i++) {
										final SafeJsonObject itemObj = json.getObject(i);
										// Status "1" marks a removal on the server; any other or
										// missing status is treated as an add or a change.
										if (!TextUtils.isEmpty(itemObj.optString("status")) && "1".equals(itemObj.optString("status"))) {
											deletePlanSelf(itemObj);
										} else {
											insertOrReplacePlanSelf(itemObj);
										}
									}
								}
							} catch (Exception e) {
								// A failure partway through leaves the earlier items applied but
								// keeps the old stored watermark, so the next sync asks for the
								// same range again and re-applies them.
								e.printStackTrace();
								return;
							}
							// Runs after the catch, so the new watermark is stored only when
							// every item was applied.
							PreferenceHelper.putLong(PreferenceHelper.KEY_PLAN_SELF_LAST_UPDATE_TIME, lastUpdateTime_planself);
						}
					}
				});
	}

	/**
	 * Copies the scalar fields from the parsed entity and turns each nested object into a Gson
	 * JSON string, keeping null as null rather than letting Gson write the text "null".
	 */
	private PlanSelfScheduleEntity buildPlanSelfScheduleEntityFromScheduleEntity(Gson gson, ScheduleEntity sche) {
		PlanSelfScheduleEntity entity = new PlanSelfScheduleEntity();
		entity.setScheduleId(sche.getScheduleId());
		entity.setExeScheduleId(sche.getExeScheduleId());
		entity.setEntCode(sche.getEntCode());
		entity.setType(sche.getType());
		entity.setName(sche.getName());
		entity.setIsAllday(sche.getIsAllday());
		entity.setIsEach(sche.getIsEach());
		entity.setIsRepeat(sche.getIsRepeat());
		entity.setPlace(sche.getPlace());
		entity.setStartTime(sche.getStartTime());
		entity.setEndTime(sche.getEndTime());
		entity.setDescribe(sche.getDescribe());
		entity.setTempId(sche.getTempId());
		entity.setIsRevoke(sche.getIsRevoke());
		entity.setVisitType(sche.getVisitType());
		entity.setExecuteDate(sche.getExecuteDate());
		entity.setCreateon(sche.getCreateon());
		// finalTime is derived by the calculator from the repeat rule and the end time, not copied
		// from the source.
		entity.setFinalTime(ScheduleFinalTimeCalculator.calculate(sche.getRepeat(), sche.getEndTime()));
		entity.setRemindJsonStr(sche.getRemind() == null ? null : gson.toJson(sche.getRemind()));
		entity.setRepeatJsonStr(sche.getRepeat() == null ? null : gson.toJson(sche.getRepeat()));
		entity.setCreatorJsonStr(sche.getCreator() == null ? null : gson.toJson(sche.getCreator()));
		entity.setProjectJsonStr(sche.getProject() == null ? null : gson.toJson(sche.getProject()));
		entity.setCrmprojectJsonStr(sche.getCrmProject() == null ? null : gson.toJson(sche.getCrmProject()));
		entity.setExecutorJsonStr(sche.getExecutors() == null ? null : gson.toJson(sche.getExecutors()));
		entity.setCustomerJsonStr(sche.getCustomer() == null ? null : gson.toJson(sche.getCustomer()));
		entity.setExtendJsonStr(sche.getExtend() == null ? null : gson.toJson(sche.getExtend()));
		entity.setRouteInfoJsonStr(sche.getRouteInfo() == null ? null : gson.toJson(sche.getRouteInfo()));
		entity.setRepScheduleId(sche.getRepScheduleId());
		entity.setRepStartTime(sche.getRepStartTime());
		entity.setRepEndTime(sche.getRepEndTime());
		entity.setIsLocation(sche.getIsLocation());
		entity.setNewTask(sche.getNewTask());
		return entity;
	}
	
	/**
	 * Same mapping from raw JSON: each nested object is stored through optString as its JSON text,
	 * and finalTime is computed from the repeat object rather than read from the item.
	 */
	private PlanSelfScheduleEntity buildPlanSelfScheduleEntityFromScheduleEntity(SafeJsonObject sche) {
		PlanSelfScheduleEntity entity = new PlanSelfScheduleEntity();
		entity.setScheduleId(sche.optString("scheduleId"));
		entity.setExeScheduleId(sche.optString("exeScheduleId"));
		entity.setEntCode(sche.optString("entCode"));
		entity.setType(sche.optString("type"));
		entity.setName(sche.optString("name"));
		entity.setIsAllday(sche.optString("isAllday"));
		entity.setIsEach(sche.optString("isEach"));
		entity.setIsRepeat(sche.optString("isRepeat"));
		entity.setPlace(sche.optString("place"));
		entity.setStartTime(sche.optLong("startTime"));
		entity.setEndTime(sche.optLong("endTime"));
		entity.setDescribe(sche.optString("describe"));
		entity.setTempId(sche.optString("tempId"));
		entity.setIsRevoke(sche.optString("isRevoke"));
		entity.setVisitType(sche.optString("visitType"));
		entity.setExecuteDate(sche.optLong("executeDate"));
		entity.setCreateon(sche.optLong("createon"));
		entity.setFinalTime(ScheduleFinalTimeCalculator.calculate(sche.optJSONObject("repeat"), sche.optLong("endTime")));
		entity.setRemindJsonStr(sche.optString("remind"));
		entity.setRepeatJsonStr(sche.optString("repeat"));
		entity.setCreatorJsonStr(sche.optString("creator"));
		entity.setProjectJsonStr(sche.optString("project"));
		entity.setCrmprojectJsonStr(sche.optString("crmProject"));
		entity.setExecutorJsonStr(sche.optString("executor"));
		entity.setCustomerJsonStr(sche.optString("customer"));
		entity.setExtendJsonStr(sche.optString("extend"));
		entity.setRouteInfoJsonStr(sche.optString("routeInfo"));
		entity.setRepScheduleId(sche.optString("repScheduleId"));
		entity.setRepStartTime(sche.optString("repStartTime"));
		entity.setRepEndTime(sche.optString("repEndTime"));
		entity.setIsLocation(sche.optString("isLocation"));
		entity.setPoiInfoJsonStr(sche.optString("poi_info"));
		entity.setNewTask(sche.optString("newTask"));
		return entity;
	}

	/**
	 * Null input is ignored; the entity is built outside the lock so only the DAO write is
	 * serialized.
	 */
	public void insertOrReplacePlanSelf(SafeJsonObject obj) {
		if (obj != null) {
			PlanSelfScheduleEntity entity = buildPlanSelfScheduleEntityFromScheduleEntity(obj);
			synchronized (this) {
				getPlanSelfScheduleDaoUtil().insertOrReplace(entity);
			}
		}
	}

	public void insertOrReplacePlanSelf(Gson gson, ScheduleEntity sche) {
		// Built outside the lock and written under it, like the JSON overload.
		PlanSelfScheduleEntity entity = buildPlanSelfScheduleEntityFromScheduleEntity(gson, sche);
		synchronized (this) {
			getPlanSelfScheduleDaoUtil().insertOrReplace(entity);
		}
	}

	/**
	 * Handle of the last execution request, cancelled by the next syncExecSelf call in the same
	 * way as the plan handle.
	 */
	private RequestHandle execSelfRH;

	public void syncExecSelf() {
		if (execSelfRH != null && !execSelfRH.isCancelled()) {
			execSelfRH.cancel(true);
		}
		lastUpdateTime_execself = PreferenceHelper.getLong(PreferenceHelper.KEY_EXEC_SELF_LAST_UPDATE_TIME);
		String url = AppConfig.getExecSelfScheduleUrl();

		RequestParams params = RequestParamBuilder.create()
				.put("subordinate", (Object) "0").put("lastUpdateTime", lastUpdateTime_execself).build();
		execSelfRH = SOSApplication.getInstance().getSyncHttpClient().post(SOSApplication.getAppContext(), url, params,
				new RemoteResultHandler<ArrayList<SafeJsonObject>>() {

					@Override
					protected void onSuccess(RemoteResult<ArrayList<SafeJsonObject>> data, String rawData) {
						handlePlanSyncResult(data, rawData);
					}

					@Override
					protected void onFailure(int statusCode, boolean isCache, String res) {
						Logger.warn(TAG, "syncExecSelf failure网络请求返回值:" + res);
					}

					protected void handlePlanSyncResult(RemoteResult<ArrayList<SafeJsonObject>> result, String rawData) {
						// Only result code 0 reaches the apply step; other codes are dropped
						// without touching the table or the watermark.
						if (0 == result.getResultCode()) {
							onSyncExecSelfSuccess(result, rawData);
						}
					}

				});
	}

	/**
	 * Follows the same rule as the plan sync: the watermark is computed first and stored only if
	 * every item in the response was applied.
	 */
	private void onSyncExecSelfSuccess(RemoteResult<ArrayList<SafeJsonObject>> result, String rawData) {
		lastUpdateTime_execself = processLastUpdateTime(result, rawData);
		try {
			JsonArrayWrapper json = new JsonArrayWrapper(result.getData().toString());
			if (json.length() > 0) {
				// One DAO helper is reused for the whole loop; each write takes the lock on its
				// own, so other writers may interleave between items.
				ExecSelfScheduleDaoUtil util = getExecSelfScheduleDaoUtil();
				for (int i = 0; i < json.length(); i++) {
					final SafeJsonObject itemObj = json.getObject(i);
					if (!TextUtils.isEmpty(itemObj.optString("status")) && "1".equals(itemObj.optString("status"))) {
						//删除
						synchronized (this) {
							util.deleteById(itemObj.optString("exeScheduleId"));
						}
					} else {
						ExecSelfScheduleEntity entity = buildExecSelfScheduleEntityFromScheduleEntity(itemObj);
						synchronized (this) {
							util.insertOrReplace(entity);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Stored after the catch, so the watermark advances only if the loop completed.
		PreferenceHelper.putLong(PreferenceHelper.KEY_EXEC_SELF_LAST_UPDATE_TIME, lastUpdateTime_execself);
	}

	/**
	 * exePrimaryId joins exeScheduleId and executeDate, so one execution schedule yields one row
	 * per date; for example, "a1" with executeDate 1000 gives "a1_1000".
	 */
	private ExecSelfScheduleEntity buildExecSelfScheduleEntityFromScheduleEntity(SafeJsonObject sche) {
		ExecSelfScheduleEntity entity = new ExecSelfScheduleEntity();
		entity.setScheduleId(sche.optString("scheduleId"));
		entity.setExeScheduleId(sche.optString("exeScheduleId"));
		entity.setExePrimaryId(sche.optString("exeScheduleId") + "_" + sche.optLong("executeDate"));
		entity.setEntCode(sche.optString("entCode"));
		entity.setType(sche.optString("type"));
		entity.setName(sche.optString("name"));
		entity.setIsAllday(sche.optString("isAllday"));
		entity.setIsEach(sche.optString("isEach"));
		entity.setIsRepeat(sche.optString("isRepeat"));
		entity.setPlace(sche.optString("place"));
		entity.setStartTime(sche.optLong("startTime"));
		entity.setEndTime(sche.optLong("endTime"));
		entity.setDescribe(sche.optString("describe"));
		entity.setTempId(sche.optString("tempId"));
		entity.setIsRevoke(sche.optString("isRevoke"));
		entity.setVisitType(sche.optString("visitType"));
		entity.setExecuteDate(sche.optLong("executeDate"));
		entity.setCreateon(sche.optLong("createon"));
		entity.setFinalTime(ScheduleFinalTimeCalculator.calculate(sche.optJSONObject("repeat"), sche.optLong("endTime")));
		entity.setSubmitterJsonStr(sche.optString("submitter"));
		entity.setEmpCode(sche.optString("empCode"));
		entity.setCreatorJsonStr(sche.optString("creator"));
		entity.setProjectJsonStr(sche.optString("project"));
		entity.setCrmprojectJsonStr(sche.optString("crmProject"));
		entity.setExecutorJsonStr(sche.optString("executor"));
		entity.setCustomerJsonStr(sche.optString("customer"));
		entity.setExtendJsonStr(sche.optString("extend"));
		entity.setRouteInfoJsonStr(sche.optString("routeInfo"));
		entity.setRepScheduleId(sche.optString("repScheduleId"));
		entity.setRepStartTime(sche.optString("repStartTime"));
		entity.setRepEndTime(sche.optString("repEndTime"));
		entity.setIsLocation(sche.optString("isLocation"));
		entity.setPoiInfoJsonStr(sche.optString("poi_info"));
		entity.setFirstReportTime(sche.optLong("firstReportTime"));
		entity.setFinishTime(sche.optLong("finishTime"));
		entity.setNewTask(sche.optString("newTask"));
		return entity;
	}
	
	/**
	 * Same mapping for a plain org.json object, where optString gives "" and optLong gives 0 for a
	 * missing key; an item without executeDate therefore gets a key ending in "_0".
	 */
	private ExecSelfScheduleEntity buildExecSelfScheduleEntityFromScheduleEntity(JSONObject sche) {
		ExecSelfScheduleEntity entity = new ExecSelfScheduleEntity();
		entity.setScheduleId(sche.optString("scheduleId"));
		entity.setExeScheduleId(sche.optString("exeScheduleId"));
		entity.setExePrimaryId(sche.optString("exeScheduleId") + "_" + sche.optLong("executeDate"));
		entity.setEntCode(sche.optString("entCode"));
		entity.setType(sche.optString("type"));
		entity.setName(sche.optString("name"));
		entity.setIsAllday(sche.optString("isAllday"));
		entity.setIsEach(sche.optString("isEach"));
		entity.setIsRepeat(sche.optString("isRepeat"));
		entity.setPlace(sche.optString("place"));
		entity.setStartTime(sche.optLong("startTime"));
		entity.setEndTime(sche.optLong("endTime"));
		entity.setDescribe(sche.optString("describe"));
		entity.setTempId(sche.optString("tempId"));
		entity.setIsRevoke(sche.optString("isRevoke"));
		entity.setVisitType(sche.optString("visitType"));
		entity.setExecuteDate(sche.optLong("executeDate"));
		entity.setCreateon(sche.optLong("createon"));
		entity.setFinalTime(ScheduleFinalTimeCalculator.calculate(sche.optJSONObject("repeat"), sche.optLong("endTime")));
		entity.setSubmitterJsonStr(sche.optString("submitter"));
		entity.setEmpCode(sche.optString("empCode"));
		entity.setCreatorJsonStr(sche.optString("creator"));
		entity.setProjectJsonStr(sche.optString("project"));
		entity.setCrmprojectJsonStr(sche.optString("crmProject"));
		entity.setExecutorJsonStr(sche.optString("executor"));
		entity.setCustomerJsonStr(sche.optString("customer"));
		entity.setExtendJsonStr(sche.optString("extend"));
		entity.setRouteInfoJsonStr(sche.optString("routeInfo"));
		entity.setRepScheduleId(sche.optString("repScheduleId"));
		entity.setRepStartTime(sche.optString("repStartTime"));
		entity.setRepEndTime(sche.optString("repEndTime"));
		entity.setIsLocation(sche.optString("isLocation"));
		entity.setPoiInfoJsonStr(sche.optString("poi_info"));
		entity.setFirstReportTime(sche.optLong("firstReportTime"));
		entity.setFinishTime(sche.optLong("finishTime"));
		entity.setNewTask(sche.optString("newTask"));
		return entity;
	}

	/**
	 * Writes a single execution row outside of sync; the entity is built outside the lock and
	 * written under it.
	 */
	public void insertOrReplaceExecSelf(JSONObject object) {
		ExecSelfScheduleEntity entity = buildExecSelfScheduleEntityFromScheduleEntity(object);
		synchronized (this) {
			getExecSelfScheduleDaoUtil().insertOrReplace(entity);
		}
	}

	/**
	 * Prefers the result's lastUpdateTime: an empty value becomes -1, and any value not above zero
	 * falls back to serverTime in the raw body. For example, "0" leads to serverTime, while "1500"
	 * returns 1500. If the raw body does not parse, the non-positive value is returned and the
	 * caller stores it.
	 */
	private long processLastUpdateTime(RemoteResult result, String rawData) {
		long lastUpdataTime = TextUtils.isEmpty(result.getLastUpdateTime()) ? -1 : Long.parseLong(result.getLastUpdateTime());
		if (lastUpdataTime <= 0) {
			// fall back to the server time carried in the raw response
			try {
				SafeJsonObject data = new SafeJsonObject(rawData);
				lastUpdataTime = data.optLong("serverTime");
			} catch (JsonException e) {
				Logger.debug(TAG, e.getMessage(), e);
			}
		}
		return lastUpdataTime;
	}

	/**
	 * Unchecked wrapper that lets reflection failures leave Runnable.run, which cannot throw
	 * checked exceptions; it is thrown on the pool thread, not in syncAll.
	 */
	class SyncTaskException extends RuntimeException{

		public SyncTaskException(Throwable throwable) {
			super(throwable);
		}
	}

	class SyncMethodTask implements Runnable {

		private ScheduleSyncManager syncManager;
		private String methodName;
		private CountDownLatch latch;

		public SyncMethodTask(ScheduleSyncManager syncManager, String methodName, CountDownLatch latch) {
			this.syncManager = syncManager;
			this.methodName = methodName;
			this.latch = latch;
		}

		@Override
		public void run() {
			try {
				// getMethod finds only public methods, and with no parameter types given it needs
				// a no-argument method; an exception thrown inside the sync arrives wrapped in
				// InvocationTargetException.
				ScheduleSyncManager.class.getMethod(methodName).invoke(syncManager);
			} catch (Exception e) {
				throw new SyncTaskException(e);
			} finally {
				// Counting down in finally keeps the await in syncAll from hanging when the lookup
				// or the invocation fails.
				latch.countDown();
			}
		}
	}

	public PlanSelfScheduleEntity findInPlanSelf(String scheduleId) {
		// The DAO's lookup result is cast to the plan entity type.
		return (PlanSelfScheduleEntity) getPlanSelfScheduleDaoUtil().findById(scheduleId);
	}

	/**
	 * Returns a new helper on every call, so no DAO state is kept here, and the locks are taken on
	 * this manager rather than on a helper.
	 */
	public PlanSelfScheduleDaoUtil getPlanSelfScheduleDaoUtil() {
		return new PlanSelfScheduleDaoUtil();
	}

	public ExecSelfScheduleDaoUtil getExecSelfScheduleDaoUtil() {
		return new ExecSelfScheduleDaoUtil();
	}
}
