/*
 * Builds a group's member list from the in-memory group map and sends group change requests over
 * HTTP. getMemberList returns the owners first, flagged as owners, followed by the remaining
 * members. changeOwner and uploadGroupImage only build form parameters and post them; handling the
 * result is left to the caller's RemoteResultHandler.
 */
package com.talnodex.im.group.data;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.Employee;
import com.talnodex.http.HttpClient;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.GroupMember;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupMemberModel {

    public List<GroupMember> getMemberList(String groupCode) {
        SOSApplication app = SOSApplication.getInstance();
        Map<String, IMGroup> groupMap = app.getGroupMap();

        List<GroupMember> list;

        IMGroup imGroup = groupMap.get(groupCode);
        // A group code missing from the map yields an empty, modifiable list rather than null.
        if (imGroup == null) {
            list = new ArrayList<>();
        } else {
            // 获取群主列表
            List<GroupMember> listOwner = new ArrayList<>();
            List<IMGroup.Member> owner = imGroup.getOwnerList();
            if (StringUtils.isNotEmpty(owner)) {
                for (IMGroup.Member e : owner) {
                    GroupMember member = new GroupMember(e);
                    member.setOwner(true);
                    listOwner.add(member);
                }
            }

            // 获取群成员列表
            List<GroupMember> listOthers = new ArrayList<>();
            Set<Employee> members = imGroup.getMemberSet();
            if (StringUtils.isNotEmpty(members)) {
                for (Employee e : members) {
                    GroupMember member = new GroupMember(e);
                    member.setOwner(false);
                    listOthers.add(member);
                }
            }

            // removeAll compares with GroupMember.equals. Where equals matches, an owner who also
            // appears in the member set is listed only once, in the owner section.
            listOthers.removeAll(listOwner);

            list = new ArrayList<>();
            list.addAll(listOwner);
            list.addAll(listOthers);
        }

        return list;
    }

    public void changeOwner(String groupCode, String newOwnerId, RemoteResultHandler responseHandler) {
        // Owner transfer goes through the group update form. The name and member change fields are
        // sent empty, isUpdateMember is "1", and turnOwner carries the new owner's id.
        RequestParams params = new RequestParamBuilder()
                .put("groupName", (Object) "")
                .put("addMembers", (Object) "")
                .put("removeMembers", (Object) "")
                .put("isUpdateMember", (Object) "1")
                .put("imGroupCode", (Object) groupCode)
                .put("turnOwner", (Object) newOwnerId)
                .build();

        // Posts through the application's HttpClient instance, whereas uploadGroupImage calls the
        // static HttpClient.post.
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getChangeOwnerUrl(), params, responseHandler);
    }

    public void uploadGroupImage(String groupCode, String filePath, RemoteResultHandler responseHandler) {
        // The group code is sent as "code", and the single file path is attached as the upload
        // file.
        RequestParams params = new RequestParamBuilder()
                .put("code", (Object) groupCode)
                .addFiles(Arrays.asList(filePath), false)
                .build();
        HttpClient.post(AppConfig.getGroupImageUploadUrl(), params, responseHandler);
    }

}
