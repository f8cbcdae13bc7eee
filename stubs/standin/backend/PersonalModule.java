// Part of the backend stand-in (see BackendServer): the personal centre's endpoints.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The personal centre's data. Collection "photoMsgs" {exeScheduleId, categoryName, description, picPath}:
 * photomsg/detailList.do (exeScheduleId) gives the photos of that execution.
 * password/verify.do (telPhone, password as typed) answers result 0 when it is the account's password, else 1;
 * password/reset.do (telPhone, oldPassword, newPassword) sets the new one when the old one matches.
 * personalDesign/saveScheduleAutoShare.do (setting: the JSON of the schedule auto-share setting) keeps it for the
 * signed-in user in "scheduleAutoShares", which personalDesign/getScheduleAutoShare.do returns.
 */
class PersonalModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("photomsg/detailList.do", request -> {
            String exeScheduleId = request.param("exeScheduleId");
            JsonArray items = new JsonArray();
            for (JsonObject row : store.find("photoMsgs", r -> exeScheduleId != null && exeScheduleId.equals(ConfigModule.text(r, "exeScheduleId")))) {
                items.add(row);
            }
            return BackendServer.Reply.ok(items);
        });
        server.route("password/verify.do", request -> {
            JsonObject user = store.findFirst("users", "telPhone", request.param("telPhone"));
            if (user == null || !AccountModule.storedPassword(user).equalsIgnoreCase(AccountModule.md5(request.param("password")))) {
                return BackendServer.Reply.fail("1", "密码错误", null);
            }
            return BackendServer.Reply.ok(null);
        });
        server.route("password/reset.do", request -> {
            JsonObject user = store.findFirst("users", "telPhone", request.param("telPhone"));
            if (user == null || !AccountModule.storedPassword(user).equalsIgnoreCase(AccountModule.md5(request.param("oldPassword")))) {
                return BackendServer.Reply.fail("1", "原密码错误", null);
            }
            user.addProperty("passwordMd5", AccountModule.md5(request.param("newPassword")));
            user.remove("password");
            return BackendServer.Reply.ok(null);
        });
        server.route("personalDesign/saveScheduleAutoShare.do", request -> {
            JsonObject setting = new com.google.gson.JsonParser().parse(request.param("setting")).getAsJsonObject();
            setting.addProperty("uid", ConfigModule.text(request.user(), "uid"));
            return BackendServer.Reply.ok(store.upsert("scheduleAutoShares", "uid", setting));
        });
    }
}
