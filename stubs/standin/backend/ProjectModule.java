// Part of the backend stand-in (see BackendServer): projects (项目).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Projects (collection "projects": {projectId, projectName, projectDesc, projectManager, employeeList
 * (codes, comma separated), customerList (customer codes, comma separated), havingCommunGroup, status
 * (1 open, 2 archived, 3 revoked), isTop, createdBy, createdOn, lastUpdatedOn}).
 * project/list.do pages the projects as ProjectPage {pageIndex, totalCount, contents}: by member
 * (empCode with empCodeNull "0": created, managed or a member; empCodeNull "1": all), name, states
 * (statusStr), customers and create time, those on top first, then newest; customer/projectList.do
 * lists a customer's projects; project/detail.do gives one; create, revoke, archive, recover, delete,
 * rename, the description, manager and members, and top/setProject.do change them as named.
 */
class ProjectModule implements BackendServer.Module {
    static final String KIND = "projects";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("project/list.do", request -> {
            List<JsonObject> matched = store.find(KIND, p -> matches(p, request));
            matched.sort(Comparator.comparingInt((JsonObject p) -> p.get("isTop").getAsInt()).reversed()
                    .thenComparing(Comparator.comparingLong((JsonObject p) -> p.get("createdOn").getAsLong()).reversed()));
            Store.Page page = Store.page(matched, request.intParam("pageIndex", 1), request.intParam("pageSize", 10));
            JsonObject data = new JsonObject();
            data.addProperty("pageIndex", page.pageIndex);
            data.addProperty("totalCount", matched.size());
            data.add("contents", page.pageIndex <= page.pageCount ? page.items : new JsonArray());
            return BackendServer.Reply.ok(data);
        });
        server.route("customer/projectList.do", request -> {
            String customerCode = request.param("customerCode");
            JsonArray data = new JsonArray();
            for (JsonObject project : store.find(KIND, p -> codes(p, "customerList").contains(customerCode))) {
                data.add(project);
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("project/detail.do", request -> {
            JsonObject project = project(store, request);
            return project == null ? missing() : BackendServer.Reply.ok(project);
        });
        server.route("project/create.do", request -> {
            String name = request.param("projectName");
            if (name == null || name.trim().isEmpty()) {
                return BackendServer.Reply.fail("-1", "项目名称不能为空", null);
            }
            String me = ConfigModule.text(request.user(), "empCode");
            JsonObject project = new JsonObject();
            project.addProperty("projectId", Long.parseLong(store.nextId()));
            project.addProperty("projectName", name.trim());
            project.addProperty("projectDesc", request.param("projectDesc"));
            project.addProperty("projectManager", me);
            String members = request.param("employeeList");
            project.addProperty("employeeList", members == null || members.isEmpty() ? me : members);
            project.addProperty("customerList", request.param("customerList"));
            project.addProperty("havingCommunGroup", request.intParam("havingCommunGroup", 0));
            project.addProperty("templateId", request.param("templateId"));
            project.addProperty("status", 1);
            project.addProperty("isTop", 0);
            project.addProperty("createdBy", me);
            project.addProperty("createdOn", System.currentTimeMillis());
            project.addProperty("lastUpdatedOn", System.currentTimeMillis());
            return BackendServer.Reply.ok(store.add(KIND, project));
        });
        state(server, store, "project/revoke.do", 1, 3, "只有进行中的项目可以撤销");
        state(server, store, "project/archive.do", 1, 2, "只有进行中的项目可以归档");
        state(server, store, "project/recover.do", 2, 1, "只有已归档的项目可以恢复");
        server.route("project/delete.do", request -> {
            JsonObject project = project(store, request);
            if (project == null) {
                return missing();
            }
            store.remove(KIND, project);
            return BackendServer.Reply.ok(null);
        });
        server.route("top/setProject.do", request -> change(store, request, p -> p.addProperty("isTop", "1".equals(request.param("operation")) ? 1 : 0)));
        server.route("project/rename.do", request -> {
            String name = request.param("projectName");
            if (name == null || name.trim().isEmpty()) {
                return BackendServer.Reply.fail("-1", "项目名称不能为空", null);
            }
            return change(store, request, p -> p.addProperty("projectName", name.trim()));
        });
        server.route("project/updateDesc.do", request -> change(store, request, p -> p.addProperty("projectDesc", request.param("projectDesc"))));
        server.route("project/updateManager.do", request -> change(store, request, p -> p.addProperty("projectManager", request.param("projectManager"))));
        server.route("project/updateEmployees.do", request -> change(store, request, p -> p.addProperty("employeeList", request.param("employeeList"))));
    }

    private static boolean matches(JsonObject project, ApiRequest request) {
        String empCode = request.param("empCode");
        if ("0".equals(request.param("empCodeNull")) && empCode != null
                && !empCode.equals(ConfigModule.text(project, "createdBy"))
                && !empCode.equals(ConfigModule.text(project, "projectManager"))
                && !codes(project, "employeeList").contains(empCode)) {
            return false;
        }
        String name = request.param("projectName");
        String projectName = ConfigModule.text(project, "projectName");
        if (name != null && !name.isEmpty() && (projectName == null || !projectName.contains(name))) {
            return false;
        }
        String states = request.param("statusStr");
        if (states != null && !states.isEmpty() && !Arrays.asList(states.split(",")).contains(ConfigModule.text(project, "status"))) {
            return false;
        }
        String customers = request.param("customerList");
        if (customers != null && !customers.isEmpty()) {
            Set<String> wanted = new HashSet<>(Arrays.asList(customers.split(",")));
            wanted.retainAll(codes(project, "customerList"));
            if (wanted.isEmpty()) {
                return false;
            }
        }
        return ApprovalModule.inRange(project.get("createdOn"), request.param("startTime"), request.param("endTime"));
    }

    static Set<String> codes(JsonObject project, String field) {
        String list = ConfigModule.text(project, field);
        return list == null ? new HashSet<>() : new HashSet<>(Arrays.asList(list.split(",")));
    }

    private static JsonObject project(Store store, ApiRequest request) {
        return store.findFirst(KIND, "projectId", request.param("projectId"));
    }

    private static BackendServer.Reply missing() {
        return BackendServer.Reply.fail("-1", "项目不存在", null);
    }

    private static BackendServer.Reply change(Store store, ApiRequest request, java.util.function.Consumer<JsonObject> change) {
        JsonObject project = project(store, request);
        if (project == null) {
            return missing();
        }
        change.accept(project);
        project.addProperty("lastUpdatedOn", System.currentTimeMillis());
        return BackendServer.Reply.ok(null);
    }

    private static void state(BackendServer server, Store store, String path, int from, int to, String refusal) {
        server.route(path, request -> {
            JsonObject project = project(store, request);
            if (project == null) {
                return missing();
            }
            if (project.get("status").getAsInt() != from) {
                return BackendServer.Reply.fail("-1", refusal, null);
            }
            return change(store, request, p -> p.addProperty("status", to));
        });
    }
}
