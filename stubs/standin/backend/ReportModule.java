// Part of the backend stand-in (see BackendServer): the reports part (fences the phone keeps for itself).
package standin.backend;

import com.google.gson.JsonArray;

/**
 * Electronic fences (collection "fences": {fenceId, name, type "0" circle / "1" polygon,
 * circle {latitude, longitude, radius}, polygon [{latitude, longitude}]}), set by the web console
 * and seeded here: electricalFense/syncFenseList.do returns them all, which push command 421 makes
 * the phone store.
 */
class ReportModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("electricalFense/syncFenseList.do", request -> {
            JsonArray fences = new JsonArray();
            store.all("fences").forEach(fences::add);
            return BackendServer.Reply.ok(fences);
        });
    }
}
