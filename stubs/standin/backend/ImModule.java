// Part of the backend stand-in (see BackendServer): IM groups, their members, settings and notices.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * IM groups (collection "imGroups": {imGroupCode, code, groupName, groupImage, type, members, owner,
 * updateon, settings {imLoginId: {type: state}}}); members and owner are comma-separated IM ids (the
 * users' telPhone, as the login and the contacts give them).
 * group/create.do makes a group of the signed-in user (its owner) and groupMembers; group/update.do renames
 * it (a non-empty groupName), adds and removes members (addMembers, removeMembers) or, with
 * isUpdateMember "-1", deletes it (the owner only); owner/change.do hands it to a member (turnOwner, the
 * owner only); group/info.do returns one (code); group/setting.do keeps a member's is_top /
 * is_nodisturbing / is_show_group_memuser_name state ("0" on, "-1" off); group/imageUpload.do stores the
 * group picture and returns its imageUrl.
 * Group notices (collection "imGroupNotices": {code, groupCode, state ("1" deleted), updateon, readBy []}):
 * recent/groupNotice.do lists a group's notices with the user's readState; group/noticeState.do gives one's
 * state and readState; group/markNoticeRead.do marks one read for the user; group/deleteNotice.do deletes one.
 */
class ImModule implements BackendServer.Module {
    static final String GROUPS = "imGroups";
    static final String NOTICES = "imGroupNotices";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("group/create.do", request -> {
            String me = imId(request.user());
            Set<String> members = new LinkedHashSet<>();
            members.add(me);
            members.addAll(split(request.param("groupMembers")));
            if (members.size() < 2) {
                return BackendServer.Reply.fail("-1", "群成员不能为空", null);
            }
            JsonObject group = new JsonObject();
            group.addProperty("imGroupCode", "G" + store.nextId());
            group.addProperty("code", "");
            group.addProperty("groupName", text(request.param("groupName")));
            group.addProperty("groupImage", "");
            group.addProperty("type", 0);
            group.addProperty("members", String.join(",", members));
            group.addProperty("owner", me);
            group.addProperty("updateon", System.currentTimeMillis());
            group.add("settings", new JsonObject());
            store.add(GROUPS, group);
            return BackendServer.Reply.ok(view(group));
        });
        server.route("group/update.do", request -> {
            JsonObject group = store.findFirst(GROUPS, "imGroupCode", request.param("imGroupCode"));
            String me = imId(request.user());
            if (group == null || !split(ConfigModule.text(group, "members")).contains(me)) {
                return BackendServer.Reply.fail("-1", "群不存在或你已不在群中", null);
            }
            if ("-1".equals(request.param("isUpdateMember"))) {
                if (!split(ConfigModule.text(group, "owner")).contains(me)) {
                    return BackendServer.Reply.fail("-1", "只有群主能解散群", null);
                }
                store.remove(GROUPS, group);
                return BackendServer.Reply.ok("");
            }
            Set<String> members = new LinkedHashSet<>(split(ConfigModule.text(group, "members")));
            members.addAll(split(request.param("addMembers")));
            List<String> removed = split(request.param("removeMembers"));
            if (!removed.isEmpty() && !split(ConfigModule.text(group, "owner")).contains(me) && !removed.equals(Arrays.asList(me))) {
                return BackendServer.Reply.fail("-1", "只有群主能移除成员", null);
            }
            members.removeAll(removed);
            group.addProperty("members", String.join(",", members));
            String name = request.param("groupName");
            if (name != null && !name.isEmpty()) {
                group.addProperty("groupName", name);
            }
            group.addProperty("updateon", System.currentTimeMillis());
            return BackendServer.Reply.ok("");
        });
        server.route("owner/change.do", request -> {
            JsonObject group = store.findFirst(GROUPS, "imGroupCode", request.param("imGroupCode"));
            String newOwner = request.param("turnOwner");
            if (group == null || !split(ConfigModule.text(group, "owner")).contains(imId(request.user()))) {
                return BackendServer.Reply.fail("-1", "只有群主能转让群", null);
            }
            if (!split(ConfigModule.text(group, "members")).contains(newOwner)) {
                return BackendServer.Reply.fail("-1", "新群主不在群中", null);
            }
            group.addProperty("owner", newOwner);
            group.addProperty("updateon", System.currentTimeMillis());
            return BackendServer.Reply.ok("");
        });
        server.route("group/info.do", request -> {
            JsonObject group = store.findFirst(GROUPS, "imGroupCode", request.param("code"));
            return group == null ? BackendServer.Reply.fail("-1", "群不存在", null) : BackendServer.Reply.ok(view(group));
        });
        server.route("group/setting.do", request -> {
            JsonObject group = store.findFirst(GROUPS, "imGroupCode", request.param("code"));
            String type = request.param("type");
            if (group == null || type == null || type.isEmpty()) {
                return BackendServer.Reply.fail("-1", "群不存在", null);
            }
            JsonObject settings = group.getAsJsonObject("settings");
            String me = imId(request.user());
            synchronized (settings) {
                if (!settings.has(me)) {
                    settings.add(me, new JsonObject());
                }
                settings.getAsJsonObject(me).addProperty(type, text(request.param("state")));
                return BackendServer.Reply.ok(settings.getAsJsonObject(me).deepCopy());
            }
        });
        server.route("group/imageUpload.do", request -> {
            JsonObject group = store.findFirst(GROUPS, "imGroupCode", request.param("code"));
            if (group == null || request.files.isEmpty()) {
                return BackendServer.Reply.fail("-1", "没有上传文件", null);
            }
            ApiRequest.UploadedFile file = request.files.get(0);
            String path = "file/group/" + store.nextId() + "/" + file.fileName;
            store.putFile(path, file.bytes);
            group.addProperty("groupImage", request.host() + path);
            JsonObject data = new JsonObject();
            data.addProperty("imageUrl", request.host() + path);
            return BackendServer.Reply.ok(data);
        });
        server.route("recent/groupNotice.do", request -> {
            String me = imId(request.user());
            JsonArray data = new JsonArray();
            for (JsonObject notice : store.find(NOTICES, n -> text(request.param("code")).equals(ConfigModule.text(n, "groupCode")))) {
                data.add(noticeView(notice, me));
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("group/noticeState.do", request -> {
            JsonObject notice = store.findFirst(NOTICES, "code", request.param("noticeCode"));
            if (notice == null) {
                return BackendServer.Reply.fail("-1", "公告不存在", null);
            }
            return BackendServer.Reply.ok(noticeView(notice, imId(request.user())));
        });
        server.route("group/markNoticeRead.do", request -> {
            JsonObject notice = store.findFirst(NOTICES, "code", request.param("noticeCode"));
            if (notice == null) {
                return BackendServer.Reply.fail("-1", "公告不存在", null);
            }
            String me = imId(request.user());
            if (!readBy(notice).contains(me)) {
                notice.getAsJsonArray("readBy").add(me);
            }
            return BackendServer.Reply.ok("");
        });
        server.route("group/deleteNotice.do", request -> {
            JsonObject notice = store.findFirst(NOTICES, "code", request.param("code"));
            if (notice == null) {
                return BackendServer.Reply.fail("-1", "公告不存在", null);
            }
            notice.addProperty("state", "1");
            notice.addProperty("updateon", String.valueOf(System.currentTimeMillis()));
            return BackendServer.Reply.ok("");
        });
    }

    /** The user's IM id, as the login gives it. */
    static String imId(JsonObject user) {
        String id = ConfigModule.text(user, "loginId");
        return id != null ? id : text(ConfigModule.text(user, "telPhone"));
    }

    private static JsonObject view(JsonObject group) {
        JsonObject view = group.deepCopy();
        view.remove("settings");
        return view;
    }

    private static JsonObject noticeView(JsonObject notice, String me) {
        JsonObject view = new JsonObject();
        view.add("code", notice.get("code"));
        view.add("groupCode", notice.get("groupCode"));
        view.addProperty("state", text(ConfigModule.text(notice, "state")));
        view.addProperty("readState", readBy(notice).contains(me) ? "1" : "0");
        view.addProperty("updateon", text(ConfigModule.text(notice, "updateon")));
        return view;
    }

    private static List<String> readBy(JsonObject notice) {
        List<String> ids = new ArrayList<>();
        if (!notice.has("readBy")) {
            notice.add("readBy", new JsonArray());
        }
        notice.getAsJsonArray("readBy").forEach(id -> ids.add(id.getAsString()));
        return ids;
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
