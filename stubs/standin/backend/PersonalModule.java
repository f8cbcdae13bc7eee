// Part of the backend stand-in (see BackendServer): the personal centre's endpoints.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The personal centre's data. Collection "photoMsgs" {exeScheduleId, categoryName, description, picPath}:
 * photomsg/detailList.do (exeScheduleId) gives the photos of that execution.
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
    }
}
