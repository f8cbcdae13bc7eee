/*
 * Builds local text messages that announce group membership and ownership changes, then hands them
 * to the send hub and the event bus. The join and owner notices look up login ids as employees
 * within the conversation and assemble the text from string resources. They call sendGroupNotice
 * only when that text is non-empty. sendGroupNotice replaces the creation time with the event's
 * timestamp before dispatching. The comma-joined name list comes from buildEmployeeNames, which
 * skips the inviter and any id that has no employee record.
 */
package com.talnodex.im.utils;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.send.dispatch.MessageSendHub;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 群聊中群通知的帮助类
 */
public class GroupMessageHelper {

    /**
     * Creates a receive-direction text message addressed to the group, marked acked and carrying
     * the is_group_change flag; its time is set to now here and may be overwritten by the caller.
     */
    public static EMMessage createGroupNoticeMessage(String conversationId, String content) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        EMTextMessageBody body = new EMTextMessageBody(content);
        message.addBody(body);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setTo(conversationId);
        message.setMsgTime(System.currentTimeMillis());
        message.setAcked(true);
        message.setAttribute("is_group_change", true);
        return message;
    }

    public static void sendGroupNotice(String conversationId, String content, long timeStamp) {
        EMMessage message = createGroupNoticeMessage(conversationId, content);
        // Replaces the creation time set above, so the notice carries the timestamp of the group
        // change rather than the moment it was built.
        message.setMsgTime(timeStamp);

        MessageSendHub.getInstance().sendEmMessage(message);
        // The same message object is posted on the default EventBus after it has been handed to
        // the send hub.
        EventBus.getDefault().post(message);
    }

    /**
     * 发送成员加入群聊的通知
     */
    public static void sendGroupJoinNotice(String inviter, String userIds, String conversationId, long msgTimestamp) {
        // Stays empty unless a branch below appends text, and an empty msg means no notice is
        // sent.
        String msg = "";
        try {
            // userIds is a comma-separated login-id list, and the inviter is left out of the
            // names: for "a,b,c" with inviter "a" and both b and c known, this yields
            // "NameB,NameC".
            String userNames = buildEmployeeNames(userIds, inviter, conversationId);

            if (!TextUtils.isEmpty(userNames)) {

                // With a known inviter the text reads inviter name, then the invite string, then
                // the names; if the inviter has no employee record, only the names part is used.
                if (inviter != null) {
                    Employee singleEmployee = EmployeeManager.getInstance().getEmployee(EmployeeField.LOGIN_ID, inviter, conversationId);
                    if (singleEmployee != null) {
                        String name = singleEmployee.getName();
                        msg += name + StringResources.getString(R.string.yaoqing);
                    }
                }

                msg += userNames + StringResources.getString(R.string.jiaruqunliao);
            } else {
                // 只有一人，则为群的创建者
                IMGroup imGroup = SOSApplication.getInstance().getGroupMap().get(conversationId);

                // With no resolvable joiners, the new-group text is used only when the group holds
                // exactly one member; a conversation missing from the group map throws on this
                // line and is caught below.
                List<?> groupMembers = imGroup.getMemberList();
                if (groupMembers != null && groupMembers.size() == 1) {
                    msg += StringResources.getString(R.string.xinqun);
                }
            }

        } catch (Exception e) {
            // Any failure, such as a null userIds or an unknown group, ends here, and msg keeps
            // whatever text was appended before it.
            ThrowableExtension.printStackTrace(e);
        }

        if (!TextUtils.isEmpty(msg)) {
            sendGroupNotice(conversationId, msg, msgTimestamp);
        }
    }

    public static void sendGroupOwnerChangeNotice(String conversationId, String imLogin, long msgTimestamp) {
        String msg = null;
        // Compares against the current user's IM login id. Anyone else is looked up by LOGIN_ID.
        // If no employee is found, no notice is sent.
        if (TextUtils.equals(imLogin, UserInfo.getUserInfo().getImLoginId())) {
            //自己为群主，显示"你已成为群主"
            msg = StringResources.getString(R.string.become_group_owner);
        } else {
            Employee singleEmployee = EmployeeManager.getInstance().getEmployee(EmployeeField.LOGIN_ID, imLogin, conversationId);
            if (singleEmployee != null) {
                String name = singleEmployee.getName();
                msg = StringResources.getString(R.string.change_group_owner_to) + name;
            }
        }

        if (!TextUtils.isEmpty(msg)) {
            sendGroupNotice(conversationId, msg, msgTimestamp);
        }
    }

    /**
     * 根据id列表构建员工name列表，通过loginId匹配
     * 此名字列表以逗号分隔（空结果返回“”）
     *
     * @param userIdList  employee's id list
     * @param excludeUser being excluded id
     * @return comma connected names
     */
    private static String buildEmployeeNames(String userIdList, String excludeUser, String conversationId) {
        // A null list throws here; an empty string yields one empty id, which is looked up like
        // any other.
        String[] userIds = userIdList.split(",");
        StringBuilder userNames = new StringBuilder();

        boolean isFirst = true;
        for (String userId : userIds) {
            //过滤邀请者
            if (excludeUser != null && userId.equals(excludeUser)) {
                continue;
            }

            Employee employee = EmployeeManager.getInstance().getEmployee(EmployeeField.LOGIN_ID, userId, conversationId);

            // Ids with no employee in this conversation are dropped without leaving an empty slot
            // between commas.
            if (employee == null) {
                continue;
            }

            // The separator goes before every name after the first, so the result has no leading
            // or trailing comma, and it is "" when no id resolves.
            if (!isFirst) {
                userNames.append(",");
            }

            isFirst = false;
            userNames.append(employee.getName());
        }

        return userNames.toString();
    }
}
