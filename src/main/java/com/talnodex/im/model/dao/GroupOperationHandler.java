/*
 * Static helpers that send group-management requests to the server and, when the reply arrives,
 * bring the in-memory group map held by SOSApplication and the local database (through
 * IMGroup.GroupDao) into line with it. Most outcomes are announced on EventBus as a message
 * carrying the group id and a status: 0 when the request is sent, 1 on success, 2 on failure.
 * Renaming, adding members, removing members and deleting all post to the same update URL and
 * differ only in the addMembers, removeMembers and isUpdateMember fields. Member edits report back
 * through a listener instead of a result event. Setting toggles go through a separate IM HTTP
 * client.
 */
package com.talnodex.im.model.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.db.dao.EmployeeDao2;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.utils.GroupMessageHelper;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.messages.CreateGroupMessage;
import com.talnodex.messages.DestroyGroupMessage;
import com.talnodex.messages.NewGroupMemberMessage;
import com.talnodex.messages.NewGroupNameMessage;
import com.talnodex.messages.RMGroupMemberMessage;
import com.talnodex.mgm.R;
import com.talnodex.util.NumberUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.SafeJsonObject;
import com.talnodex.work.project.ProjectLogicManager;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupOperationHandler {

	private static String TAG = "GroupOperationHandler";
	
	/**
	 * Receives the outcome of addGroupMembers and delGroupMembers; onFail gets the server's desc
	 * text, or a localized fallback when the request itself fails.
	 */
	public interface IEditGroupMemberListener {
		void onSuccess();

		void onFail(String desc);
	}

	/**
	 * Used by getGroupInfo: onSuccess runs only after the fetched group is stored, onFail only on
	 * a transport failure; when the reply carries no group, neither is called.
	 */
	public interface Callback{
		void onSuccess();
		void onFail();
	}

	/**
	 * On success the returned group is initialised, written to the database and cached before
	 * CreateGroupMessage(id, 1) is posted; the join notice is sent after that.
	 */
	public static void createGroup(final Context context, final String memberList, final String groupName) {

        RequestParams params = new RequestParamBuilder()
            .put("groupName", (Object) groupName)
            .put("groupMembers", (Object) memberList)
            .build();
		SOSApplication.getInstance().getHttpClient().post(context, AppConfig.getCreateGroupUrl(), params, new RemoteResultHandler<IMGroup>() {
			@Override
			protected void onSuccess(RemoteResult<IMGroup> remoteResult, String rawBody) {

				Logger.info(TAG, "create group success :" + rawBody);
				if (remoteResult.isSuccess()) {
					IMGroup loginGroup = remoteResult.getConvertedData();
					loginGroup.init();
					loginGroup.writeDB();

					// Cached under its server id, so later calls that look groups up by id
					// (rename, member edits, delete) can find it.
					SOSApplication.getInstance().getGroupMap().put(loginGroup.getImGroupId(), loginGroup);
					EventBus.getDefault().post(new CreateGroupMessage(loginGroup.getImGroupId(), 1));

					// 创建群成功发送群入群通知
					GroupMessageHelper.sendGroupJoinNotice(
							UserInfo.getUserInfo().getImLoginId(),
							loginGroup.getStringDotMembers(),
							loginGroup.getImGroupId(),
							System.currentTimeMillis()
					);

				} else {
					Logger.info(TAG, "create group fail :" + rawBody);
					// On failure no group id exists yet, so an empty id with status 2 is posted.
					EventBus.getDefault().post(new CreateGroupMessage("", 2));
				}
			}

			@Override
			protected void onFailure(int statusCode, boolean isCanceled, String failMsg) {
				Logger.info(TAG, "create group fail :" + failMsg);
				EventBus.getDefault().post(new CreateGroupMessage("", 2));
			}
		});
	}

	/**
	 * Same request, with a localized default name.
	 */
	public static void createGroup(final Context context, final String memberList) {
		createGroup(context, memberList,StringResources.getString(R.string.qunliao));
	}

	/**
	 * Does nothing but log when the group is not cached. Empty add and remove lists with
	 * isUpdateMember "1" mean the request changes only the name.
	 */
	public static void changeGroupName(final Context context, final String groupId, final String groupName) {

		final IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
		if (group == null) {
			Logger.warn(TAG,"changeGroupName:  group is null");
		}else{
			final String id = group.getImGroupId();
			RequestParams params = new RequestParamBuilder()
					.put("groupName", (Object) groupName)
					.put("imGroupCode", (Object) id)
					.put("addMembers", (Object) "")
					.put("removeMembers", (Object) "")
					.put("isUpdateMember", (Object) "1")
					.build();
			SOSApplication.getInstance().getHttpClient().post(context, AppConfig.getUpdateGroupUrl(), params, new RemoteResultHandler<String>() {
				@Override
				protected void onSuccess(RemoteResult<String> remoteResult, String rawBody) {
					Logger.debug("imgroup", "changeGroupName  return=" + rawBody);
					if (!remoteResult.isSuccess()) {
						Logger.debug("imgroup", "changeGroupName(Fail) return=" + rawBody);
						// On rejection the cached entry is replaced by the copy reloaded from the
						// database, which drops any in-memory change, and status 2 is posted.
						IMGroup newGroup = new IMGroup.GroupDao(context).getgroupByLoginId(groupId);
						SOSApplication.getInstance().getGroupMap().remove(groupId);
						SOSApplication.getInstance().getGroupMap().put(groupId, newGroup);
						EventBus.getDefault().post(new NewGroupNameMessage(groupId, 2));
					} else {
						// On success the cached object is changed in place, stamped with the
						// current time and persisted, so cache and database agree before status 1
						// is posted.
						IMGroup newGroup = SOSApplication.getInstance().getGroupMap().get(groupId);
						newGroup.setGroupName(groupName);
						newGroup.setUpdateon(System.currentTimeMillis());
						(new IMGroup.GroupDao(context)).saveOrUpdategroup(newGroup);
						EventBus.getDefault().post(new NewGroupNameMessage(groupId, 1));
					}
				}

				@Override
				protected void onFailure(int statusCode, boolean isCanceled, String failMsg) {
					Logger.debug("imgroup", "changeGroupName(Fail) return=" + statusCode + failMsg);
					// A transport failure is handled the same way as a server rejection: the entry
					// is reloaded from the database.
					IMGroup newGroup = new IMGroup.GroupDao(context).getgroupByLoginId(groupId);
					SOSApplication.getInstance().getGroupMap().remove(groupId);
					SOSApplication.getInstance().getGroupMap().put(groupId, newGroup);
					EventBus.getDefault().post(new NewGroupNameMessage(groupId, 2));
				}
			});
		}
	}

	/**
	 * Posts status 0 before sending. Neither the cache nor the database is changed here; the
	 * result goes only to the listener, if one is given.
	 */
	public static void addGroupMembers(final Context context, final String groupId, final String newmemberList, final IEditGroupMemberListener listener) {
		final IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
		if (group == null) {
			Logger.warn(TAG,"addGroupMembers group is null,groupId:" + groupId);
		} else {
			EventBus.getDefault().post(new NewGroupMemberMessage(group.getImGroupId(), 0));
			final String id = group.getImGroupId();
			final String grpName = group.getGroupName();
			final String failDesc = StringResources.getString(R.string.tianjiachengyuanshibai_qingjiance);
			RequestParams params = new RequestParamBuilder()
					.put("groupName", (Object) grpName)
					.put("imGroupCode", (Object) id)
					.put("addMembers", (Object) newmemberList)
					.put("removeMembers", (Object) "")
					.put("isUpdateMember", (Object) "1")
					.build();
			SOSApplication.getInstance().getHttpClient().post(context, AppConfig.getUpdateGroupUrl(), params, new RemoteResultHandler<String>() {
				@Override
				protected void onSuccess(RemoteResult<String> remoteResult, String rawBody) {
					if (listener != null) {
						if (remoteResult.isSuccess()) {
							listener.onSuccess();
						} else {
							listener.onFail(remoteResult == null? failDesc : remoteResult.desc);
						}
					}
				}

				@Override
				protected void onFailure(int statusCode, boolean isCanceled, String failMsg) {
					if (listener != null) {
						listener.onFail(failDesc);
					}
				}
			});
		}
	}

	/**
	 * Mirrors addGroupMembers but sends the ids in removeMembers. An uncached group is ignored
	 * without a log entry.
	 */
	public static void delGroupMembers(final Context context, final String groupId, final String delmemberList, final IEditGroupMemberListener listener) {
		final IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
		if (group != null) {
			final String id = group.getImGroupId();
			final String grpName = group.getGroupName();
			final String failDesc = StringResources.getString(R.string.shanchuchengyuanshibai_qingjiance);
			RequestParams params = new RequestParamBuilder()
					.put("groupName", (Object) grpName)
					.put("imGroupCode", (Object) id)
					.put("addMembers", (Object) "")
					.put("removeMembers", (Object) delmemberList)
					.put("isUpdateMember", (Object) "1")
					.build();
			SOSApplication.getInstance().getHttpClient().post(context, AppConfig.getUpdateGroupUrl(), params, new RemoteResultHandler<String>() {
				@Override
				protected void onSuccess(RemoteResult<String> remoteResult, String rawBody) {
					if (listener != null) {
						if (remoteResult.isSuccess()) {
							listener.onSuccess();
						} else {
							listener.onFail(remoteResult == null? failDesc : remoteResult.desc);
						}
					}
				}

				@Override
				protected void onFailure(int statusCode, boolean isCanceled, String failMsg) {
					if (listener != null) {
						listener.onFail(failDesc);
					}
				}
			});
			// Unlike addGroupMembers, the status 0 event is posted after the request is handed to
			// the client.
			EventBus.getDefault().post(new RMGroupMemberMessage(group.getImGroupId(), 0));
		}
	} 

	/**
	 * The group must be in the cached map, because it is read without a null check. isUpdateMember
	 * "-1" marks this update as a deletion.
	 */
	public static void delGroup(final Context context, final String groupId) {
		Logger.info(TAG, "Start to delete group " + groupId);
		final IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
		final String id = group.getImGroupId();
		final String grpName = group.getGroupName();
		RequestParams params = new RequestParamBuilder()
				.put("groupName", (Object) grpName)
				.put("imGroupCode", (Object) id)
				.put("addMembers", (Object) "")
				.put("removeMembers", (Object) "")
				.put("isUpdateMember", (Object) "-1")
				.build();
		SOSApplication.getInstance().getHttpClient().post(context, AppConfig.getUpdateGroupUrl(), params, new RemoteResultHandler<String>() {
			@Override
			protected void onSuccess(RemoteResult<String> remoteResult, String rawBody) {
				Logger.debug("imgroup", "delGroup  return=" + rawBody);
				if (!remoteResult.isSuccess()) {
					Logger.info(TAG, "create group fail :" + rawBody);
					EventBus.getDefault().post(new DestroyGroupMessage(group.getImGroupId(), 2));
				} else {
					// Local removal happens only when the id is still listed in getAllGroupId. The
					// cache is cleared first, then the database, then status 1 is posted. An
					// exception is printed and skips the steps after it.
					if (SOSApplication.getInstance().getAllGroupId().contains(id)) {
						try {
							SOSApplication.getInstance().getGroupMap().remove(id);
							new IMGroup.GroupDao(context).deleteGroup(id);
							EventBus.getDefault().post(new DestroyGroupMessage(id, 1));
							Logger.debug("IM", "delGroup: ");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			protected void onFailure(int statusCode, boolean isCanceled, String failMsg) {
				Logger.debug("imgroup", "delGroup(Fail) return=" + statusCode + failMsg);
				EventBus.getDefault().post(new DestroyGroupMessage(group.getImGroupId(), 2));
				Logger.debug("IM","delGroup: fail");
			}
		});

		// Status 0 is posted after the request is queued.
		EventBus.getDefault().post(new DestroyGroupMessage(group.getImGroupId(), 0));
	}

	/**
	 * Fetches one group by code, saves or updates it in the database and caches it under the
	 * requested groupId.
	 */
	public static void getGroupInfo(final Context context, final String groupId, final Callback listener) {

		RequestParams params = RequestParamBuilder.create()
				.put("code", (Object) groupId)
				.build();

		SOSApplication.getInstance().getHttpClient().post(context, AppConfig.getGroupInfoUrl(), params,
				new RemoteResultHandler<IMGroup>() {
					@Override
					protected void onSuccess(RemoteResult<IMGroup> remoteResult, String rawBody) {
						if (remoteResult != null && remoteResult.getConvertedData() != null){
							IMGroup loginGroup = remoteResult.getConvertedData();
							IMGroup.GroupDao gd = new IMGroup.GroupDao(context);
							gd.saveOrUpdategroup(loginGroup);
							SOSApplication.getInstance().getGroupMap().put(groupId, loginGroup);
							if(listener != null)
								listener.onSuccess();
						}
					}

					@Override
					protected void onFailure(int statusCode, boolean isCanceled, String failMsg) {
						if(listener != null)
							listener.onFail();
					}
				});
	}

	/**
	 * Copies only the "updateon" value from the JSON into the cached group's settings and persists
	 * those settings. For example, {"updateon":5} sets updateon to 5. Unparsable JSON is logged,
	 * and an uncached group is skipped.
	 */
	public static void updateGroupSettingTime(final Context context, final String groupId, String newSettingJsonStr) {
		try {
			SafeJsonObject newSettings = new SafeJsonObject(newSettingJsonStr);
			if (newSettings.has("updateon")) {
				IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
				if (group != null) {
					GroupSettings groupSettings = group.getGroupSettings();
					groupSettings.setUpdateon(newSettings.getLong("updateon"));
					new IMGroup.GroupDao(context).updateGroupSettings(groupSettings);
				}
			}
		} catch (JsonException e) {
			Logger.error("IM", "updateGroupSettingTime: " + Log.getStackTraceString(e));
		}
	}

	/**
	 * The type keys passed here match the JSON names of the GroupSettings fields.
	 */
	public static void setTopGroup(final Context context, final String groupCode, boolean enabled) {
		setGroupSet(context, groupCode, "is_top", enabled);
	}

	public static void setNoDisturbGroup(final Context context, final String groupCode, boolean enabled) {
		setGroupSet(context, groupCode, "is_nodisturbing", enabled);
	}

	public static void setIsShowGroupMemberName(final Context context, final String groupCode, boolean enabled) {
		setGroupSet(context, groupCode, "is_show_group_memuser_name", enabled);
	}

	/**
	 * Sends state "0" when enabled and "-1" when disabled. Local settings are not touched here;
	 * GroupSettings updates them itself. Only a transport failure shows a toast; a rejection is
	 * only logged.
	 */
	private static void setGroupSet(final Context context, String groupCode, final String set, boolean enabled) {
		RequestParams params = new RequestParamBuilder()
				.put("code", (Object) groupCode)
				.put("type", (Object) set)
				.put("state", (Object) ("" + (enabled ? 0 : -1)))
				.build();
		SOSApplication.getInstance().getIMHttpClient().post(context, AppConfig.getGroupSettingUrl(), params, new RemoteResultHandler<JsonElement>() {
			@Override
			protected void onSuccess(RemoteResult<JsonElement> remoteResult, String rawBody) {
				if (remoteResult.isSuccess()) {
					Logger.debug("IM", "setGroupSet " + set + " success");
				} else {
					Logger.debug("IM", "setGroupSet " + set + " failed :"+ rawBody);
				}
			}

			@Override
			protected void onFailure(int statusCode, boolean isCanceled, String failMsg) {
				ToastUtils.showToast(context, StringResources.getString(R.string.xiugaiqunshezhishibai));
				Logger.debug("IM", "setGroupSet " + set + " onFailure: " + failMsg);
			}
		});
	}

	// 合并或移除变更成员后，转换为员工编码列表：工作项目接口所用
	private static String getMembersForProject(String members, String changedMembers, boolean isAdding){

		// Example: members 1,2 with changed 2,3 become 1,2,3 when adding, or 1 when removing; ids
		// already present are not added twice.
		List<String> llMember = NumberUtils.splitToList(members);
		List<String> llChangedMember = NumberUtils.splitToList(changedMembers);

		if(isAdding){
			for (String changed : llChangedMember) {
				if(!llMember.contains(changed)){
					llMember.add(changed);
				}
			}
		}else{
			for (String changed : llChangedMember) {
				if(llMember.contains(changed)){
					// remove(Object) drops only the first match, so a duplicated member id keeps
					// one copy.
					llMember.remove(changed);
				}
			}
		}

		List<String> llEmpCode = new ArrayList<>();
		EmployeeDao2 empDao = DataManagerFactory.createEmployeeRepository();
		for (String id : llMember) {
			// Ids with no local employee are skipped, so the result can hold fewer codes than
			// members.
			Employee emp = empDao.getEmployee(id);
			if(emp != null){
				llEmpCode.add(emp.getCode());
			}
		}

		return NumberUtils.join(llEmpCode);
	}

	/**
	 * Sends the full recomputed list of employee codes, not just the changes, to
	 * setProjectEmployees, which then uses refreshable.
	 */
	public static void operateProjectMembers(String projectId, String members, String changedMembers, boolean isAdding, Refreshable refreshable, UiHandler uiHandler){
		ProjectLogicManager manager = new ProjectLogicManager(uiHandler);

		members = getMembersForProject(members, changedMembers, isAdding);
		manager.setProjectEmployees(projectId, members, refreshable);
	}
}
