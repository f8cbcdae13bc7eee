// Part of the backend stand-in (see BackendServer): what every request passes first.
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Before any endpoint: while value "maintenance" ({title, content}) is set, every API request answers
 * HTTP 599 with it as data; a request from a user whose session has ended (user field
 * "sessionEnded": true, set by {@link #endSession}) answers result "-2" (but may sign in again); a user whose authority the
 * administrator changed (user field "authorityChanged": true, set by {@link #changeAuthority}) answers
 * result "-4" once (the next request, which tells the app to reload it); a module listed in
 * "degradedModules" answers HTTP 520 while the service status is not "200".
 */
public class GuardModule {

    /** The requests that sign in: they start a new session, so an ended one does not stop them. */
    private static final Set<String> SIGN_IN = new HashSet<>(Arrays.asList("user/login.do",
            "rcm/common/user/encryptLogin.do", "user/checkAccount.do", "user/verifyCodeLogin.do",
            "enterprise/create.do", "user/bindPhone.do"));

    /** The reply that replaces the endpoint's, or null to go on. */
    static BackendServer.Reply check(Store store, ApiRequest request, String routeKey) {
        JsonElement maintenance = store.get("maintenance");
        if (maintenance != null && maintenance.isJsonObject()) {
            return BackendServer.Reply.status(599, BackendServer.Reply.envelope("-1", "系统维护中", maintenance));
        }
        String uid = request.headers.get("uid");
        JsonObject user = uid == null ? null : store.findFirst("users", "uid", uid);
        if (user != null && user.has("sessionEnded") && user.get("sessionEnded").getAsBoolean() && !SIGN_IN.contains(routeKey)) {
            return BackendServer.Reply.fail("-2", "登录已过期，请重新登录", null);
        }
        if (user != null && user.has("authorityChanged") && user.get("authorityChanged").getAsBoolean()) {
            user.remove("authorityChanged");
            return BackendServer.Reply.fail("-4", "企业管理员修改了您的权限，需重新登录", null);
        }
        if (ServerStateModule.isDegraded(store, routeKey)) {
            return BackendServer.Reply.status(520, BackendServer.Reply.error("-1", "服务降级"));
        }
        return null;
    }

    /** Ends the user's session on the server (as signing in elsewhere does). */
    public static void endSession(Store store, String uid) {
        JsonObject user = store.findFirst("users", "uid", uid);
        if (user != null) {
            user.addProperty("sessionEnded", true);
        }
    }

    /** The administrator changes the user's authority: the user's next request answers "-4". */
    public static void changeAuthority(Store store, String uid) {
        JsonObject user = store.findFirst("users", "uid", uid);
        if (user != null) {
            user.addProperty("authorityChanged", true);
        }
    }
}
