// Part of the backend stand-in (see BackendServer): the comments of a schedule, a daily report or a customer follow-up.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Comments: collection "comments" {commentId, parentId (the target's id), empCode (the writer), replyCode,
 * replyCommentId, describe, photoUrl (addresses joined with ";"), time (ms)}.
 * v1/comment/submit.do (id, content, replyCode, replyCommentId, and the photos as multipart files) stores a comment
 * on the target "id" at the current time and gives data {commentId}.
 * v1/comment/list.do (id, pageSize, time) gives data {total: the target's comment count, detail: its newest pageSize
 * comments from time on (all when no time is sent)}. code/commentSubmit.do and code/commentList.do do the same for the
 * target sent as "code"; v2/comment/submit.do the same as v1's (an approval's comments).
 */
class CommentModule implements BackendServer.Module {
    static final String KIND = "comments";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        BackendServer.Endpoint submit = request -> {
            String target = request.param("id");
            if (target == null || target.isEmpty()) {
                return BackendServer.Reply.fail("-1", "评论对象为空", null);
            }
            List<String> photos = new ArrayList<>();
            for (ApiRequest.UploadedFile file : request.files) {
                String path = "file/comment/" + store.nextId() + "/" + file.fileName;
                store.putFile(path, file.bytes);
                photos.add(request.host() + path);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", store.nextId());
            comment.addProperty("parentId", target);
            comment.addProperty("empCode", ConfigModule.text(request.user(), "empCode"));
            comment.addProperty("replyCode", request.param("replyCode"));
            comment.addProperty("replyCommentId", request.param("replyCommentId"));
            comment.addProperty("describe", request.param("content"));
            comment.addProperty("photoUrl", String.join(";", photos));
            comment.addProperty("time", System.currentTimeMillis());
            store.add(KIND, comment);
            JsonObject data = new JsonObject();
            data.add("commentId", comment.get("commentId"));
            return BackendServer.Reply.ok(data);
        };
        BackendServer.Endpoint list = request -> {
            String target = request.param("id");
            String since = request.param("time");
            long from = since == null ? Long.MIN_VALUE : Long.parseLong(since.trim());
            List<JsonObject> all = store.find(KIND, c -> target != null && target.equals(ConfigModule.text(c, "parentId")));
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject comment : all) {
                if (comment.get("time").getAsLong() >= from) {
                    shown.add(comment);
                }
            }
            shown.sort(Comparator.comparingLong((JsonObject c) -> c.get("time").getAsLong()).reversed());
            JsonArray detail = new JsonArray();
            for (JsonObject comment : shown.subList(0, Math.min(shown.size(), request.intParam("pageSize", 10)))) {
                JsonObject copy = comment.deepCopy();
                copy.remove("id");
                detail.add(copy);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", all.size());
            data.add("detail", detail);
            return BackendServer.Reply.ok(data);
        };
        server.route("v1/comment/submit.do", submit);
        server.route("v1/comment/list.do", list);
        // an approval's comments (the approval reply card's CommentApiV2), the same by "id"
        server.route("v2/comment/submit.do", submit);
        // the same comments by the target's code (a daily log's), sent as "code"
        server.route("code/commentSubmit.do", request -> submit.handle(byCode(request)));
        server.route("code/commentList.do", request -> list.handle(byCode(request)));
    }

    private static ApiRequest byCode(ApiRequest request) {
        request.params.put("id", request.param("code"));
        return request;
    }
}
