/*
 * Decides whether a newly created schedule is shared automatically to chats, and sends it. The
 * auto-share setting is read as JSON from preferences on every call. isAutoShareType checks that
 * sharing is switched on and that the schedule's type is listed. getAutoShareConversations keeps
 * only the configured chats the user can still reach. shareScheduleAuto combines both checks with
 * a chat-permission check and sends the schedule as a card.
 */
package com.talnodex.schedule.data.source;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.share.ConversationShareSender;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.share.entity.ReceiverConversationSimpleInfo;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.personaldesign.data.entity.AutoShareSetting;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.visit.entity.ScheduleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ScheduleAutoShareUtil {
    /**
     * 判断是否需要自动分享
     */
    public static boolean isAutoShareType(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // A type that cannot be parsed as a number leaves stype at 0. For example, "abc" gives 0
        // and matches only when the setting lists type 0.
        int stype = 0;
        try {
            stype = Integer.valueOf(type);
        } catch (Exception e) {
        }
        String autoSettingJson = PreferenceHelper.getInstance().getString("sp_schedule_auto_share_setting", "");
        if (!TextUtils.isEmpty(autoSettingJson)) {
            Gson gson = new Gson();
            AutoShareSetting setting = gson.fromJson(autoSettingJson, AutoShareSetting.class);
            // All three must hold: sharing is switched on, the type list is non-empty and it
            // contains the parsed type. An empty preference string returns false without parsing.
            if (setting.isOpen() && !CollectionUtils.isEmpty(setting.getType()) && setting.getType().contains(stype)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取自动分享会话列表
     */
    public static List<ReceiverConversationInfo> getAutoShareConversations(String type) {
        String autoSettingJson = PreferenceHelper.getInstance().getString("sp_schedule_auto_share_setting", "");
        List<ReceiverConversationInfo> receiverConversationInfos = new ArrayList<>();
        if (!TextUtils.isEmpty(autoSettingJson)) {
            Gson gson = new Gson();
            AutoShareSetting setting = gson.fromJson(autoSettingJson, AutoShareSetting.class);
            List<ReceiverConversationSimpleInfo> sinfos = setting.getIc();
            if (!CollectionUtils.isEmpty(sinfos)) {
                for (ReceiverConversationSimpleInfo sinfo : sinfos) {
                    // A group chat is kept only if it is in the in-memory group map and the
                    // current user's code appears in its member set. An uncached group is skipped.
                    if (sinfo.isGroup()) {
                        IMGroup cacheGroup = SOSApplication.getInstance().getGroupMap().get(sinfo.getChatId());
                        if (cacheGroup != null) {
                            boolean isInGroup = false;
                            Set<Employee> memberSet = cacheGroup.getMemberSet();
                            for (Employee member : memberSet) {
                                if (TextUtils.equals(member.getCode(), UserInfo.getUserInfo().getEmpCode())) {
                                    isInGroup = true;
                                }
                            }
                            if (!isInGroup) {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        // A one-to-one chat is kept only if its chat id is still a known employee.
                        if (!EmployeeManager.getInstance().isEmployee(sinfo.getChatId())) {
                            continue;
                        }
                    }
                    // Only the chat id and group flag are carried into the returned entry.
                    ReceiverConversationInfo consInfo = new ReceiverConversationInfo();
                    consInfo.setChatId(sinfo.getChatId());
                    consInfo.setGroup(sinfo.isGroup());
                    receiverConversationInfos.add(consInfo);
                }
            }
        }
        return receiverConversationInfos;
    }

    /**
     * 分享日称
     */
    public static void shareScheduleAuto(Context context, ScheduleEntity schedule) {
        // Sharing needs three things: a non-null schedule whose type is set for auto-share, the
        // M_CHAT_CONTACT permission, and at least one reachable chat. If any is missing, nothing
        // is sent.
        if (schedule != null && isAutoShareType(schedule.getType())) {
            if (!AuthorityManager.getInstance().hasAuthority("M_CHAT_CONTACT")) {
                return;
            }
            try {
                Gson gson = new Gson();
                // The card is built with the schedule's creation time and sent as JSON text. Any
                // exception while building or sending is caught and printed, so a sharing failure
                // never reaches the caller.
                IMCardEntity cardEntity = schedule.toNewCardJson(schedule.getCreateon());
                List<ReceiverConversationInfo> sinfos = getAutoShareConversations(schedule.getType());
                if (!CollectionUtils.isEmpty(sinfos)) {
                    ConversationShareSender.send(context, gson.toJson(cardEntity), null, sinfos, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
