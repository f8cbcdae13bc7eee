// Part of the backend stand-in (see BackendServer): accounts, enterprises, join applications and sign-in.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Random;

/**
 * The accounts are the collection "users" (uid, telPhone, name, password, entCode, empCode, deptCode,
 * state: "disabled" or none; "removed": true once an administrator took the user out of the
 * enterprise), the enterprises "enterprises" (entCode, entName, ownerUid, status: "expired" or none,
 * entStatus "1" paid or "-2" trial, serviceEnd yyyy-MM-dd; a new one is a 30-day trial; maxEmployeeNum, none: no limit),
 * the join applications "joinApplies" (telPhone, userName, userRemark, entCode, deptCode, state "1"
 * waiting, "0" approved, "-2" rejected, operationAdminName, createon; an administrator lists them with
 * apply/list.do and decides with examine/apply.do, examineState "0" or "-2", which on approval makes the
 * applicant an employee) and the issued verification codes
 * "verifyCodes" (telephone, scene, code; the last one per phone counts).
 *
 * A sign-in reply has result "0" and the user (uid, telPhone, entCode, entName, empCode, orgCode, orgName (its department's name), name,
 * userImage, userEntCode, isOwner, isEntAdmin (the owner or a user marked entAdmin), entStatus, remainDays, ...) as data, or one of the codes below with the account
 * check (uid, telPhone, userEntCode) as data:
 * 1 no such account, 2 wrong password, 3 account disabled, 4 no enterprise, 5 join application
 * waiting, 6 removed from the enterprise, 7 enterprise expired, 8 wrong verification code.
 *
 * The password of user/login.do is the MD5 of what the user typed; an encrypted stored password
 * (encryptLogin.do) and a re-login by phone (checkAccount.do) cannot be read here, so those accept the
 * account they name and check only its state. A verification code is printed on issue and can be read
 * with {@link #lastVerifyCode}.
 */
class AccountModule implements BackendServer.Module {

    static final String OK = "0";
    static final String NO_ACCOUNT = "1";
    static final String WRONG_PASSWORD = "2";
    static final String DISABLED = "3";
    static final String NO_ENTERPRISE = "4";
    static final String APPLYING = "5";
    static final String REMOVED = "6";
    static final String ENT_EXPIRED = "7";
    static final String WRONG_CODE = "8";

    private final Random random = new Random();

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("user/login.do", request -> {
            JsonObject user = store.findFirst("users", "telPhone", request.param("account"));
            if (user == null) {
                return BackendServer.Reply.fail(NO_ACCOUNT, "账号不存在", null);
            }
            if (!storedPassword(user).equalsIgnoreCase(String.valueOf(request.param("password")))) {
                return BackendServer.Reply.fail(WRONG_PASSWORD, "密码错误，请重新输入", null);
            }
            return signIn(store, user);
        });
        server.route("rcm/common/user/encryptLogin.do", request -> signIn(store, store.findFirst("users", "telPhone", request.param("account"))));
        server.route("user/checkAccount.do", request -> signIn(store, store.findFirst("users", "telPhone", request.param("account"))));
        server.route("user/logout.do", request -> BackendServer.Reply.ok(null));
        // the service page's employee count: the enterprise's employees against its maxEmployeeNum (-1: no limit)
        server.route("employee/limit.do", request -> {
            JsonObject user = request.user();
            String entCode = user == null ? null : text(user, "entCode");
            JsonObject ent = store.findFirst("enterprises", "entCode", entCode);
            JsonObject data = new JsonObject();
            data.addProperty("currentNum", store.find("users", u -> entCode != null && entCode.equals(text(u, "entCode"))
                    && !(u.has("removed") && u.get("removed").getAsBoolean())).size());
            data.addProperty("entMaxEmployeeNum", ent != null && ent.has("maxEmployeeNum") ? ent.get("maxEmployeeNum").getAsLong() : -1);
            return BackendServer.Reply.ok(data);
        });
        server.route("user/checkRegistered.do", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("registered", store.findFirst("users", "telPhone", request.param("telephone")) != null ? "1" : "0");
            return BackendServer.Reply.ok(data);
        });
        server.route("user/queryServers.do", request -> BackendServer.Reply.ok(new JsonArray()));
        server.route("user/sendVerifyCode.do", request -> {
            String phone = request.param("telephone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return BackendServer.Reply.fail("-1", "手机号码格式不正确", null);
            }
            JsonObject record = new JsonObject();
            record.addProperty("telephone", phone);
            record.addProperty("scene", request.param("scene"));
            record.addProperty("code", String.format("%06d", random.nextInt(1000000)));
            store.upsert("verifyCodes", "telephone", record);
            System.out.println("verify code for " + phone + ": " + text(record, "code"));
            return BackendServer.Reply.ok(null);
        });
        server.route("user/checkVerifyCode.do", request -> codeMatches(store, request)
                ? BackendServer.Reply.ok(null) : BackendServer.Reply.fail(WRONG_CODE, "验证码错误", null));
        server.route("user/verifyCodeLogin.do", request -> {
            if (!codeMatches(store, request)) {
                return BackendServer.Reply.fail(WRONG_CODE, "验证码错误", null);
            }
            JsonObject user = store.findFirst("users", "telPhone", request.param("account"));
            if (user != null && request.param("password") != null) {
                user.addProperty("passwordMd5", request.param("password"));
                user.remove("password");
            }
            return signIn(store, user);
        });
        server.route("user/register.do", request -> {
            if (!codeMatches(store, request)) {
                return BackendServer.Reply.fail(WRONG_CODE, "验证码错误", null);
            }
            if (store.findFirst("users", "telPhone", request.param("telephone")) != null) {
                return BackendServer.Reply.fail("-1", "该手机号已注册", null);
            }
            JsonObject user = newUser(store, request);
            JsonObject data = new JsonObject();
            data.add("uid", user.get("uid"));
            data.addProperty("imLoginId", "im" + text(user, "uid"));
            data.addProperty("imLoginPwd", "");
            return BackendServer.Reply.ok(data);
        });
        server.route("enterprise/create.do", request -> {
            JsonObject user = store.findFirst("users", "uid", request.param("uid"));
            if (user == null) {
                user = store.findFirst("users", "telPhone", request.param("telephone"));
            }
            if (user == null) {
                return BackendServer.Reply.fail(NO_ACCOUNT, "账号不存在", null);
            }
            String entName = request.param("entName");
            if (entName == null || entName.trim().isEmpty()) {
                return BackendServer.Reply.fail("-1", "请输入企业全称", null);
            }
            JsonObject ent = new JsonObject();
            String entCode = "ENT" + store.nextId();
            ent.addProperty("entCode", entCode);
            ent.addProperty("entName", entName.trim());
            ent.add("ownerUid", user.get("uid"));
            ent.addProperty("entStatus", "-2");
            ent.addProperty("serviceEnd", LocalDate.now().plusDays(30).toString());
            store.add("enterprises", ent);
            JsonObject dept = new JsonObject();
            dept.addProperty("entCode", entCode);
            dept.addProperty("code", "D" + store.nextId());
            dept.addProperty("name", entName.trim());
            dept.addProperty("parentCode", "");
            dept.addProperty("sort", 1);
            dept.addProperty("lastUpdateTime", System.currentTimeMillis());
            store.add("departments", dept);
            if (request.param("realName") != null && !request.param("realName").isEmpty()) {
                user.addProperty("name", request.param("realName"));
            }
            join(store, user, entCode, text(dept, "code"));
            user.addProperty("roleCode", "R_ADMIN");
            user.addProperty("seniorManager", true);
            return signIn(store, user);
        });
        server.route("enterprise/query.do", request -> {
            JsonObject ent = store.findFirst("enterprises", "entCode", request.param("entCode"));
            if (ent == null) {
                return BackendServer.Reply.fail("-1", "企业不存在，请核对企业码", null);
            }
            JsonObject data = new JsonObject();
            data.add("entCode", ent.get("entCode"));
            data.add("entName", ent.get("entName"));
            return BackendServer.Reply.ok(data);
        });
        server.route("enterprise/applyJoin.do", request -> {
            JsonObject user = store.findFirst("users", "telPhone", request.param("telephone"));
            if (user == null) {
                return BackendServer.Reply.fail(NO_ACCOUNT, "账号不存在", null);
            }
            return apply(store, request, user);
        });
        server.route("enterprise/registerAndApplyJoin.do", request -> {
            if (!codeMatches(store, request)) {
                return BackendServer.Reply.fail(WRONG_CODE, "验证码错误", null);
            }
            JsonObject user = store.findFirst("users", "telPhone", request.param("telephone"));
            if (user == null) {
                user = newUser(store, request);
            }
            return apply(store, request, user);
        });
        server.route("enterprise/applyStatus.do", request -> {
            JsonObject apply = lastApply(store, request.param("telephone"), request.param("entCode"));
            return apply == null ? BackendServer.Reply.fail("-1", "没有加入申请", null) : BackendServer.Reply.ok(apply);
        });
        server.route("apply/list.do", request -> {
            String entCode = request.param("entCode") != null ? request.param("entCode") : text(request.user(), "entCode");
            JsonArray data = new JsonArray();
            for (JsonObject apply : store.all("joinApplies")) {
                if (entCode != null && entCode.equals(text(apply, "entCode"))) {
                    data.add(apply);
                }
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("examine/apply.do", request -> {
            String entCode = request.param("entCode") != null ? request.param("entCode") : text(request.user(), "entCode");
            JsonObject apply = lastApply(store, request.param("telPhone"), entCode);
            if (apply == null || !"1".equals(text(apply, "state"))) {
                return BackendServer.Reply.fail("-1", "该申请已处理", null);
            }
            boolean agree = "0".equals(request.param("examineState"));
            apply.addProperty("state", agree ? "0" : "-2");
            apply.addProperty("operationAdminName", request.param("adminName") != null ? request.param("adminName") : text(request.user(), "name"));
            apply.addProperty("examineReason", request.param("examineReason"));
            if (agree) {
                JsonObject user = store.findFirst("users", "telPhone", text(apply, "telPhone"));
                if (user != null) {
                    user.add("name", apply.get("userName"));
                    join(store, user, text(apply, "entCode"), text(apply, "deptCode"));
                }
            }
            return BackendServer.Reply.ok(apply);
        });
        server.route("user/bindPhone.do", request -> {
            if (!codeMatches(store, request)) {
                return BackendServer.Reply.fail(WRONG_CODE, "验证码错误", null);
            }
            JsonObject user = store.findFirst("users", "telPhone", request.param("telephone"));
            if (user == null) {
                return BackendServer.Reply.fail(NO_ACCOUNT, "该手机号未注册，请先注册", null);
            }
            user.addProperty("platform" + request.param("platform"), request.param("openId"));
            return signIn(store, user);
        });
    }

    /** The code last issued to the phone, or null. */
    static String lastVerifyCode(Store store, String phone) {
        JsonObject record = store.findFirst("verifyCodes", "telephone", phone);
        return record == null ? null : text(record, "code");
    }

    private static boolean codeMatches(Store store, ApiRequest request) {
        String phone = request.param("telephone") != null ? request.param("telephone") : request.param("account");
        String code = lastVerifyCode(store, phone);
        return code != null && code.equals(request.param("verifyCode"));
    }

    /** The sign-in reply for a known account: its state decides the code. */
    static BackendServer.Reply signIn(Store store, JsonObject user) {
        if (user == null) {
            return BackendServer.Reply.fail(NO_ACCOUNT, "账号不存在", null);
        }
        JsonObject check = new JsonObject();
        check.add("uid", user.get("uid"));
        check.add("telPhone", user.get("telPhone"));
        check.addProperty("userEntCode", text(user, "entCode") == null ? "" : text(user, "entCode"));
        if ("disabled".equals(text(user, "state"))) {
            return BackendServer.Reply.fail(DISABLED, "账号已被停用，请联系管理员", check);
        }
        if (user.has("removed") && user.get("removed").getAsBoolean()) {
            return BackendServer.Reply.fail(REMOVED, "您已经被管理员移出企业", check);
        }
        String entCode = text(user, "entCode");
        if (entCode == null || entCode.isEmpty()) {
            JsonObject apply = lastApply(store, text(user, "telPhone"), null);
            if (apply != null && "1".equals(text(apply, "state"))) {
                check.add("userEntCode", apply.get("entCode"));
                return BackendServer.Reply.fail(APPLYING, "加入企业的申请正在审核中", check);
            }
            return BackendServer.Reply.fail(NO_ENTERPRISE, "当前账户无企业", check);
        }
        JsonObject ent = store.findFirst("enterprises", "entCode", entCode);
        if (ent != null && "expired".equals(text(ent, "status"))) {
            return BackendServer.Reply.fail(ENT_EXPIRED, "企业服务已到期", check);
        }
        user.remove("sessionEnded");
        JsonObject data = new JsonObject();
        data.add("uid", user.get("uid"));
        data.add("telPhone", user.get("telPhone"));
        data.addProperty("account", text(user, "telPhone"));
        data.addProperty("entCode", entCode);
        data.addProperty("entName", ent == null ? entCode : text(ent, "entName"));
        // the enterprise code a colleague types to join, as the account check names it
        data.addProperty("userEntCode", entCode);
        data.add("empCode", user.get("empCode"));
        data.addProperty("orgCode", text(user, "deptCode"));
        JsonObject dept = store.findFirst("departments", "code", text(user, "deptCode"));
        data.addProperty("orgName", dept == null ? "" : text(dept, "name"));
        data.add("deptCode", user.get("deptCode"));
        data.add("name", user.get("name"));
        data.addProperty("userImage", "");
        data.add("imLoginId", user.has("loginId") ? user.get("loginId") : user.get("telPhone"));
        boolean owner = ent != null && text(user, "uid").equals(text(ent, "ownerUid"));
        data.addProperty("isOwner", owner ? "1" : "0");
        data.addProperty("isEntAdmin", owner || "true".equals(text(user, "entAdmin")) ? "1" : "0");
        data.addProperty("entStatus", ent == null ? "" : text(ent, "entStatus"));
        data.addProperty("remainDays", remainDays(ent));
        data.addProperty("psiOpen", AuthorityListModule.enabledModules(store, entCode).stream()
                .anyMatch(m -> "M_PSI".equals(text(m, "moduleCode"))) ? "1" : "0");
        data.addProperty("lastupdateon", System.currentTimeMillis());
        // the hours of the day in which the enterprise reminds of delayed tasks (schedule part)
        data.add("scheduleDelayCheckPeriod", store.findFirst(ScheduleModule.DELAY_PERIODS, "entCode", entCode));
        return BackendServer.Reply.ok(data);
    }

    /**
     * Whole days from today to the enterprise's serviceEnd (yyyy-MM-dd); negative once it has passed.
     */
    private static long remainDays(JsonObject ent) {
        String end = ent == null ? null : text(ent, "serviceEnd");
        return end == null || end.isEmpty() ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(end));
    }

    private static JsonObject newUser(Store store, ApiRequest request) {
        JsonObject user = new JsonObject();
        String uid = store.nextId();
        user.addProperty("uid", uid);
        user.addProperty("telPhone", request.param("telephone"));
        user.addProperty("name", request.param("userName") != null ? request.param("userName") : request.param("name"));
        user.addProperty("passwordMd5", request.param("password"));
        user.addProperty("entCode", "");
        return store.add("users", user);
    }

    private static void join(Store store, JsonObject user, String entCode, String deptCode) {
        user.addProperty("entCode", entCode);
        user.addProperty("empCode", "E" + text(user, "uid"));
        user.addProperty("deptCode", deptCode == null || deptCode.isEmpty() ? firstDept(store, entCode) : deptCode);
        user.addProperty("title", "");
        user.remove("removed");
    }

    private static String firstDept(Store store, String entCode) {
        List<JsonObject> depts = store.find("departments", d -> entCode.equals(text(d, "entCode")));
        return depts.isEmpty() ? "" : text(depts.get(0), "code");
    }

    private static BackendServer.Reply apply(Store store, ApiRequest request, JsonObject user) {
        String entCode = request.param("entCode");
        if (store.findFirst("enterprises", "entCode", entCode) == null) {
            return BackendServer.Reply.fail("-1", "企业不存在，请核对企业码", null);
        }
        JsonObject apply = new JsonObject();
        apply.add("telPhone", user.get("telPhone"));
        String name = request.param("userName");
        apply.addProperty("userName", name != null ? name : text(user, "name"));
        apply.addProperty("userRemark", request.param("remark"));
        apply.addProperty("entCode", entCode);
        apply.addProperty("deptCode", request.param("deptCode"));
        apply.addProperty("state", "1");
        apply.addProperty("createon", System.currentTimeMillis());
        apply.add("uid", user.get("uid"));
        return BackendServer.Reply.ok(store.add("joinApplies", apply));
    }

    private static JsonObject lastApply(Store store, String phone, String entCode) {
        JsonObject last = null;
        for (JsonObject apply : store.all("joinApplies")) {
            if (phone != null && phone.equals(text(apply, "telPhone"))
                    && (entCode == null || entCode.isEmpty() || entCode.equals(text(apply, "entCode")))) {
                last = apply;
            }
        }
        return last;
    }

    /** The password as stored: the MD5 set by a code login or registration, else the MD5 of the seed's plain one. */
    static String storedPassword(JsonObject user) {
        String md5 = text(user, "passwordMd5");
        return md5 != null ? md5 : md5(text(user, "password"));
    }

    private static String text(JsonObject object, String field) {
        return ConfigModule.text(object, field);
    }

    static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
