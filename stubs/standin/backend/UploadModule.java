// Part of the backend stand-in (see BackendServer): upload configuration, uploads and stored files.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * configuration/getUploadConfig.do: the upload strategy (value "uploadConfig"; name "IDC" or "OSS",
 * strategy a JSON text whose endpoints point at this server, see {@link ApiRequest#ossHost()}).
 * upload/getRequestParameter.do: temporary OSS credentials and the object key for a file.
 * attachment/upload.do and image/upload.do: store the multipart files (IDC) or takes the OSS results in UPLOAD_FILE_URLS;
 * data is the files' addresses joined with ";".
 * /&lt;bucket&gt;/&lt;key&gt; (value "ossBuckets"): GET a stored file or object; PUT stores an object (OSS SDK).
 */
class UploadModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("configuration/getUploadConfig.do", request -> {
            JsonElement config = store.get("uploadConfig");
            if (config == null) {
                return BackendServer.Reply.fail("-1", "没有上传配置", null);
            }
            return BackendServer.Reply.ok(new JsonParser().parse(config.toString()
                    .replace("${host}", request.host()).replace("${ossHost}", request.ossHost())));
        });
        server.route("upload/getRequestParameter.do", request -> {
            String fileName = request.param("fileName");
            String uid = ConfigModule.text(request.user(), "uid");
            JsonObject data = new JsonObject();
            data.addProperty("accessKeyId", "STS." + store.nextId());
            data.addProperty("accessKeySecret", "secret-" + uid);
            data.addProperty("securityToken", "token-" + store.nextId());
            // the key starts with the bucket: the SDK writes to "<endpoint>/<key>"
            String bucket = "1".equals(request.param("fileFlag")) ? "file" : "img";
            data.addProperty("objectKey", bucket + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + fileName);
            return BackendServer.Reply.ok(data);
        });
        BackendServer.Endpoint upload = request -> {
            List<String> urls = new ArrayList<>();
            String ossResults = request.param("UPLOAD_FILE_URLS");
            if (ossResults != null && !ossResults.isEmpty()) {
                JsonArray results = new JsonParser().parse(ossResults).getAsJsonArray();
                for (JsonElement result : results) {
                    String url = ConfigModule.text(result.getAsJsonObject(), "url");
                    if (url != null && !url.isEmpty()) {
                        urls.add(url);
                    }
                }
            }
            for (ApiRequest.UploadedFile file : request.files) {
                String path = "file/upload/" + store.nextId() + "/" + file.fileName;
                store.putFile(path, file.bytes);
                urls.add(request.host() + path);
            }
            if (urls.isEmpty()) {
                return BackendServer.Reply.fail("-1", "没有上传文件", null);
            }
            return BackendServer.Reply.ok(String.join(";", urls));
        };
        server.route("attachment/upload.do", upload);
        server.route("image/upload.do", upload);
    }

    static boolean isObjectPath(Store store, String path) {
        JsonElement buckets = store.get("ossBuckets");
        if (buckets == null || !buckets.isJsonArray()) {
            return false;
        }
        for (JsonElement bucket : buckets.getAsJsonArray()) {
            if (path.startsWith("/" + bucket.getAsString() + "/")) {
                return true;
            }
        }
        return false;
    }

    /** PUT stores the body as the object, GET returns it. */
    static BackendServer.Reply serveObject(Store store, ApiRequest request, String key) {
        if ("PUT".equals(request.method)) {
            store.putFile(key, request.body);
            return BackendServer.Reply.raw(200, "text/plain", new byte[0]);
        }
        byte[] bytes = store.getFile(key);
        if (bytes == null) {
            return BackendServer.Reply.status(404, BackendServer.Reply.error("-1", "no such file"));
        }
        String type = URLConnection.guessContentTypeFromName(key);
        return BackendServer.Reply.raw(200, type == null ? "application/octet-stream" : type, bytes);
    }
}
