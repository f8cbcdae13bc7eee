// Part of the backend stand-in (see BackendServer): the customers' order accounts and the SMS that tells them.
package standin.backend;

import com.google.gson.JsonObject;

/**
 * The customers' order accounts of the signed-in user's enterprise. The enterprise row keeps its account
 * prefix ("orderAccountPrefix") and the company details that the account SMS names ("smsCompanyInfo":
 * companyName, contact, telephone). Collection "orderAccounts" {entCode, customerCode, account, passwordMd5,
 * state "1" open, notified}.
 * psi/customer/account/queryAccountPrefix.do: {accountPrefix}, "" while none is set.
 * psi/customer/account/checkAccountPrefix.do (accountPrefix): {isUsed} "1" when another enterprise has it.
 * psi/customer/account/batchOpenAccount.do (accountPrefix, password, notifyCustomer): sets the prefix (result 6
 * when another enterprise has it) and opens an account, prefix + customer code, for each of the enterprise's
 * customers that has none; data: the number opened.
 * psi/sms/getNoticeConfigCompanyInfo.do: the company details, the enterprise's name until they are saved;
 * psi/sms/saveNoticeConfig.do (companyInfo) keeps them.
 */
class OrderAccountModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("psi/customer/account/queryAccountPrefix.do", request -> {
            JsonObject data = new JsonObject();
            String prefix = ConfigModule.text(enterprise(store, request), "orderAccountPrefix");
            data.addProperty("accountPrefix", prefix == null ? "" : prefix);
            return BackendServer.Reply.ok(data);
        });
        server.route("psi/customer/account/checkAccountPrefix.do", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("isUsed", usedElsewhere(store, request, request.param("accountPrefix")) ? "1" : "0");
            return BackendServer.Reply.ok(data);
        });
        server.route("psi/customer/account/batchOpenAccount.do", request -> {
            JsonObject ent = enterprise(store, request);
            String prefix = request.param("accountPrefix");
            String password = request.param("password");
            if (ent == null || prefix == null || password == null || password.isEmpty()) {
                return BackendServer.Reply.fail("-1", "参数错误", null);
            }
            if (usedElsewhere(store, request, prefix)) {
                return BackendServer.Reply.fail("6", "账号前缀已被使用", null);
            }
            ent.addProperty("orderAccountPrefix", prefix);
            String entCode = ConfigModule.text(ent, "entCode");
            int opened = 0;
            for (JsonObject customer : store.find("customers", c -> entCode.equals(ConfigModule.text(c, "entCode")))) {
                String code = ConfigModule.text(customer, "code");
                if (!store.find("orderAccounts", a -> entCode.equals(ConfigModule.text(a, "entCode"))
                        && code.equals(ConfigModule.text(a, "customerCode"))).isEmpty()) {
                    continue;
                }
                JsonObject account = new JsonObject();
                account.addProperty("entCode", entCode);
                account.addProperty("customerCode", code);
                account.addProperty("account", prefix + code);
                account.addProperty("passwordMd5", AccountModule.md5(password));
                account.addProperty("state", "1");
                account.addProperty("notified", "true".equals(request.param("notifyCustomer")));
                store.add("orderAccounts", account);
                opened++;
            }
            return BackendServer.Reply.ok(opened);
        });
        server.route("psi/sms/getNoticeConfigCompanyInfo.do", request -> {
            JsonObject ent = enterprise(store, request);
            if (ent == null) {
                return BackendServer.Reply.fail("-1", "企业不存在", null);
            }
            if (ent.has("smsCompanyInfo")) {
                return BackendServer.Reply.ok(ent.get("smsCompanyInfo"));
            }
            JsonObject info = new JsonObject();
            info.add("companyName", ent.get("entName"));
            info.addProperty("contact", "");
            info.addProperty("telephone", "");
            return BackendServer.Reply.ok(info);
        });
        server.route("psi/sms/saveNoticeConfig.do", request -> {
            JsonObject ent = enterprise(store, request);
            String info = request.param("companyInfo");
            if (ent == null || info == null) {
                return BackendServer.Reply.fail("-1", "参数错误", null);
            }
            ent.add("smsCompanyInfo", new com.google.gson.JsonParser().parse(info));
            return BackendServer.Reply.ok(null);
        });
    }

    private static JsonObject enterprise(Store store, ApiRequest request) {
        return store.findFirst("enterprises", "entCode", ConfigModule.text(request.user(), "entCode"));
    }

    private static boolean usedElsewhere(Store store, ApiRequest request, String prefix) {
        String entCode = ConfigModule.text(request.user(), "entCode");
        return prefix != null && !store.find("enterprises", e -> prefix.equalsIgnoreCase(ConfigModule.text(e, "orderAccountPrefix"))
                && !ConfigModule.text(e, "entCode").equals(entCode)).isEmpty();
    }
}
