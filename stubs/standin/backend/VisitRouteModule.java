// Part of the backend stand-in (see BackendServer): the visit routes of the work page's route module.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Visit routes: collection "visitRoutes" {id, routeCode, entCode, creator {empCode, name}, name, remark,
 * visitOrderWay, picUrl, customers [{customerCode, customerName, orderIndex, startTime, endTime, allDay}]}, and their
 * changes in "visitRouteHistory" {routeId, type, name, title, content, timestamp}.
 * visitroute/add.do and visitroute/modify.do (userStr: the route, modify with its id) save the route's fields and its
 * customers in orderIndex order, record the change, and answer the new route's id (add) or data {routeId} (modify);
 * a route needs a name.
 * visitroute/search.do (searchName, searchType "1": the user's own routes, else the enterprise's; pageIndex,
 * pageSize) lists routes whose name holds searchName, newest first, each {id, routeCode, name, remark, customerNum,
 * creatorName}. visitroute/delete.do (id) removes a route of the enterprise. route/detail.do (routeId) gives the route
 * with customerArray [{code, name, locDesc, latitude, longitude, mark, startTime, endTime, allDay}] in visit order,
 * the customer's address and coordinates as "customers" holds them (mark: it has coordinates). route/history.do
 * (routeId, pageIndex, pageSize) pages the route's changes, newest first.
 */
class VisitRouteModule implements BackendServer.Module {
    static final String KIND = "visitRoutes";
    static final String HISTORY = "visitRouteHistory";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("visitroute/add.do", request -> save(store, request, null));
        server.route("visitroute/modify.do", request -> {
            JsonObject route = find(store, request, request.param("id"));
            return route == null ? BackendServer.Reply.fail("1", "线路不存在", null) : save(store, request, route);
        });
        server.route("visitroute/search.do", request -> {
            JsonObject me = request.user();
            String key = request.param("searchName");
            boolean own = "1".equals(request.param("searchType"));
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> routes = store.find(KIND, r -> sameEnterprise(me, r)
                    && (key == null || String.valueOf(ConfigModule.text(r, "name")).contains(key))
                    && (!own || String.valueOf(ConfigModule.text(me, "empCode"))
                    .equals(ConfigModule.text(r.getAsJsonObject("creator"), "empCode"))));
            for (int i = routes.size() - 1; i >= 0; i--) {
                JsonObject route = routes.get(i);
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "routeCode", "name", "remark"}) {
                    row.add(field, route.get(field));
                }
                row.addProperty("customerNum", route.getAsJsonArray("customers").size());
                row.add("creatorName", route.getAsJsonObject("creator").get("name"));
                rows.add(row);
            }
            return BackendServer.Reply.page(Store.page(rows, request.intParam("pageIndex", 1), request.intParam("pageSize", 20)));
        });
        server.route("visitroute/delete.do", request -> {
            JsonObject route = find(store, request, request.param("id"));
            if (route == null) {
                return BackendServer.Reply.fail("1", "线路不存在", null);
            }
            store.remove(KIND, route);
            return BackendServer.Reply.ok(null);
        });
        server.route("route/detail.do", request -> {
            JsonObject route = find(store, request, request.param("routeId"));
            if (route == null) {
                return BackendServer.Reply.fail("1", "线路不存在", null);
            }
            JsonObject detail = new JsonObject();
            for (String field : new String[]{"id", "routeCode", "name", "remark", "visitOrderWay", "picUrl"}) {
                detail.add(field, route.get(field));
            }
            JsonArray customers = new JsonArray();
            for (JsonElement element : route.getAsJsonArray("customers")) {
                JsonObject planned = element.getAsJsonObject();
                JsonObject customer = store.findFirst("customers", "code", ConfigModule.text(planned, "customerCode"));
                JsonObject row = new JsonObject();
                row.add("code", planned.get("customerCode"));
                row.addProperty("name", customer == null ? ConfigModule.text(planned, "customerName") : ConfigModule.text(customer, "name"));
                row.addProperty("locDesc", customer == null ? "" : ConfigModule.text(customer, "address"));
                boolean located = customer != null && customer.has("latitude") && customer.has("longitude");
                row.addProperty("latitude", located ? customer.get("latitude").getAsString() : "");
                row.addProperty("longitude", located ? customer.get("longitude").getAsString() : "");
                row.addProperty("mark", located);
                for (String field : new String[]{"startTime", "endTime", "allDay"}) {
                    row.add(field, planned.get(field));
                }
                customers.add(row);
            }
            detail.add("customerArray", customers);
            return BackendServer.Reply.ok(detail);
        });
        server.route("route/history.do", request -> {
            String routeId = request.param("routeId");
            List<JsonObject> logs = store.find(HISTORY, h -> routeId != null && routeId.equals(ConfigModule.text(h, "routeId")));
            List<JsonObject> newest = new ArrayList<>();
            for (int i = logs.size() - 1; i >= 0; i--) {
                newest.add(logs.get(i));
            }
            return BackendServer.Reply.page(Store.page(newest, request.intParam("pageIndex", 1), request.intParam("pageSize", 50)));
        });
    }

    private static boolean sameEnterprise(JsonObject me, JsonObject route) {
        String entCode = ConfigModule.text(me, "entCode");
        return entCode != null && entCode.equals(ConfigModule.text(route, "entCode"));
    }

    private static JsonObject find(Store store, ApiRequest request, String id) {
        JsonObject route = store.findFirst(KIND, "id", id);
        return route != null && sameEnterprise(request.user(), route) ? route : null;
    }

    /** Saves the posted route into route (null: a new one) and records the change. */
    private static BackendServer.Reply save(Store store, ApiRequest request, JsonObject route) {
        JsonObject posted = request.json();
        String name = ConfigModule.text(posted, "name");
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.Reply.fail("1", "线路名称不能为空", null);
        }
        JsonObject me = request.user();
        boolean created = route == null;
        if (created) {
            route = new JsonObject();
            route.addProperty("id", store.nextId());
            route.addProperty("routeCode", "R" + route.get("id").getAsString());
            route.addProperty("entCode", ConfigModule.text(me, "entCode"));
            JsonObject creator = new JsonObject();
            creator.add("empCode", me.get("empCode"));
            creator.add("name", me.get("name"));
            route.add("creator", creator);
        }
        route.addProperty("name", name);
        for (String field : new String[]{"remark", "visitOrderWay", "picUrl"}) {
            route.add(field, posted.get(field));
        }
        List<JsonObject> customers = new ArrayList<>();
        if (posted.has("refRouteCustomerList") && posted.get("refRouteCustomerList").isJsonArray()) {
            for (JsonElement element : posted.getAsJsonArray("refRouteCustomerList")) {
                customers.add(element.getAsJsonObject());
            }
        }
        customers.sort((a, b) -> Integer.compare(orderIndex(a), orderIndex(b)));
        JsonArray ordered = new JsonArray();
        customers.forEach(ordered::add);
        route.add("customers", ordered);
        JsonObject stored = store.upsert(KIND, "id", route);

        JsonObject log = new JsonObject();
        log.add("routeId", stored.get("id"));
        log.addProperty("type", created ? "1" : "2");
        log.add("name", me.get("name"));
        log.addProperty("title", created ? "新建了线路" : "修改了线路");
        log.addProperty("content", name + " (" + ordered.size() + ")");
        log.addProperty("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        store.add(HISTORY, log);

        if (created) {
            return BackendServer.Reply.ok(stored.get("id"));
        }
        JsonObject data = new JsonObject();
        data.add("routeId", stored.get("id"));
        return BackendServer.Reply.ok(data);
    }

    private static int orderIndex(JsonObject customer) {
        return customer.has("orderIndex") ? customer.get("orderIndex").getAsInt() : Integer.MAX_VALUE;
    }
}
