// Part of the backend stand-in (see BackendServer): the personal centre's endpoints.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The personal centre's data. Collection "photoMsgs" {exeScheduleId, categoryName, description, picPath}:
 * photomsg/detailList.do (exeScheduleId) gives the photos of that execution.
 * password/verify.do and password/check.do (telPhone, password as typed) answer result 0 when it is the account's
 * password, else 1; account/change.do (uid, account: the new phone, verificationCode: the last code sent to it) makes
 * it the user's phone when no account has it yet;
 * password/reset.do (telPhone, oldPassword, newPassword) sets the new one when the old one matches.
 * personalDesign/saveScheduleAutoShare.do (setting: the JSON of the schedule auto-share setting) keeps it for the
 * signed-in user in "scheduleAutoShares", which personalDesign/getScheduleAutoShare.do returns.
 * user/updateInfo.do (type 1 name, 2 email, 3 title, 4 address, 5 birthday, 6 remarks, 7 sex; content or value)
 * changes that field of the signed-in user (user/updateHeadImage.do too, when it carries a type instead of a picture);
 * user/uploadHeadImage.do (code: an employee code) gives that user's profile fields and userFlags.
 * colleague/invite.do, contact/invite.do and app/invite.do (telPhone, userName, deptCode, entCode) keep an invitation in "colleagueInvites": result 0, or 2
 * when that phone is already invited to the enterprise, 9 when it already is one of its users.
 * Birthday wishes: collection "birthdayWishes" {toUid, fromName, content, time (ms)}: wish/list.do gives the
 * signed-in user's, newest first, as data {contents}; collection "wishPages" {wishId, title}: wish/page.do
 * (userStr {pageIndex}, from 1) gives data {items: that page of 10, nextCursor: the next page's index, "" on the last};
 * wish/submit.do (userStr {code: the wish page, content, images}) gives the wish to each colleague of the sender whose
 * birthday (yyyy-MM-dd) is today.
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
        BackendServer.Endpoint checkPassword = request -> {
            JsonObject user = store.findFirst("users", "telPhone", request.param("telPhone"));
            if (user == null || !AccountModule.storedPassword(user).equalsIgnoreCase(AccountModule.md5(request.param("password")))) {
                return BackendServer.Reply.fail("1", "密码错误", null);
            }
            return BackendServer.Reply.ok(null);
        };
        server.route("password/verify.do", checkPassword);
        server.route("password/check.do", checkPassword);
        server.route("account/change.do", request -> {
            String phone = request.param("account");
            String code = AccountModule.lastVerifyCode(store, phone);
            if (code == null || !code.equals(request.param("verificationCode"))) {
                return BackendServer.Reply.fail("1", "验证码错误", null);
            }
            if (store.findFirst("users", "telPhone", phone) != null) {
                return BackendServer.Reply.fail("2", "该手机号已注册", null);
            }
            JsonObject user = store.findFirst("users", "uid", request.param("uid"));
            if (user == null) {
                return BackendServer.Reply.fail("1", "用户不存在", null);
            }
            user.addProperty("telPhone", phone);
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
        server.route("user/updateInfo.do", request -> updateField(request));
        BackendServer.Endpoint invite = request -> {
            String entCode = request.param("entCode");
            String phone = request.param("telPhone");
            if (!store.find("users", u -> phone != null && phone.equals(ConfigModule.text(u, "telPhone"))
                    && entCode != null && entCode.equals(ConfigModule.text(u, "entCode"))).isEmpty()) {
                return BackendServer.Reply.fail("9", "该用户已是企业员工", null);
            }
            if (!store.find("colleagueInvites", r -> phone != null && phone.equals(ConfigModule.text(r, "telPhone"))
                    && entCode != null && entCode.equals(ConfigModule.text(r, "entCode"))).isEmpty()) {
                return BackendServer.Reply.fail("2", "该账号已被邀请", null);
            }
            JsonObject row = new JsonObject();
            row.addProperty("telPhone", phone);
            row.addProperty("entCode", entCode);
            row.addProperty("userName", request.param("userName"));
            row.addProperty("deptCode", request.param("deptCode"));
            store.add("colleagueInvites", row);
            return BackendServer.Reply.ok(null);
        };
        server.route("colleague/invite.do", invite);
        server.route("contact/invite.do", invite);
        server.route("app/invite.do", invite);
        server.route("wish/list.do", request -> {
            String uid = ConfigModule.text(request.user(), "uid");
            java.util.List<JsonObject> wishes = store.find("birthdayWishes", r -> uid != null && uid.equals(ConfigModule.text(r, "toUid")));
            wishes.sort(java.util.Comparator.comparingLong((JsonObject r) -> r.get("time").getAsLong()).reversed());
            JsonArray contents = new JsonArray();
            wishes.forEach(contents::add);
            JsonObject data = new JsonObject();
            data.add("contents", contents);
            return BackendServer.Reply.ok(data);
        });
        server.route("wish/page.do", request -> {
            JsonObject params = request.json();
            int pageIndex = params.has("pageIndex") ? Math.max(1, params.get("pageIndex").getAsInt()) : 1;
            java.util.List<JsonObject> pages = store.all("wishPages");
            JsonArray items = new JsonArray();
            for (int i = (pageIndex - 1) * 10; i < Math.min(pages.size(), pageIndex * 10); i++) {
                items.add(pages.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            data.addProperty("nextCursor", pages.size() > pageIndex * 10 ? String.valueOf(pageIndex + 1) : "");
            return BackendServer.Reply.ok(data);
        });
        server.route("wish/submit.do", request -> {
            JsonObject params = request.json();
            JsonObject sender = request.user();
            String entCode = ConfigModule.text(sender, "entCode");
            String today = new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date());
            for (JsonObject colleague : store.find("users", u -> entCode != null && entCode.equals(ConfigModule.text(u, "entCode"))
                    && !ConfigModule.text(u, "uid").equals(ConfigModule.text(sender, "uid"))
                    && ConfigModule.text(u, "birthday") != null && ConfigModule.text(u, "birthday").endsWith(today))) {
                JsonObject wish = new JsonObject();
                wish.addProperty("toUid", ConfigModule.text(colleague, "uid"));
                wish.addProperty("fromName", ConfigModule.text(sender, "name"));
                wish.addProperty("wishId", ConfigModule.text(params, "code"));
                wish.addProperty("content", ConfigModule.text(params, "content"));
                wish.addProperty("images", ConfigModule.text(params, "images"));
                wish.addProperty("time", System.currentTimeMillis());
                store.add("birthdayWishes", wish);
            }
            return BackendServer.Reply.ok(null);
        });
        server.route("user/uploadHeadImage.do", request -> {
            JsonObject user = store.findFirst("users", "empCode", request.param("code"));
            if (user == null) {
                return BackendServer.Reply.fail("1", "用户不存在", null);
            }
            JsonObject data = new JsonObject();
            for (String field : FIELDS) {
                if (field != null) {
                    data.addProperty(field, user.has(field) ? ConfigModule.text(user, field) : "");
                }
            }
            data.add("externalCode", user.get("externalCode"));
            data.add("userFlags", user.has("userFlags") ? user.get("userFlags") : new JsonArray());
            return BackendServer.Reply.ok(data);
        });
    }

    /** The profile field of each update type (1 name, 2 e-mail, 3 duty, 4 address, 5 birthday, 6 remark, 7 sex). */
    private static final String[] FIELDS = {null, "name", "email", "title", "address", "birthday", "remarks", "sex"};

    /** Sets the signed-in user's field of the request's type to its content (or value), changed now. */
    static BackendServer.Reply updateField(ApiRequest request) {
        JsonObject user = request.user();
        String content = request.param("content") != null ? request.param("content") : request.param("value");
        int type;
        try {
            type = Integer.parseInt(request.param("type"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (user == null || type <= 0 || type >= FIELDS.length || content == null) {
            return BackendServer.Reply.fail("1", "参数错误", null);
        }
        user.addProperty(FIELDS[type], content.trim());
        user.addProperty("lastUpdateTime", System.currentTimeMillis());
        return BackendServer.Reply.ok(content.trim());
    }
}
