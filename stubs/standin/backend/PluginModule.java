// Stand-in for the app's H5 (plugin) server: each page URL that the app opens under h5/ is answered with a plain
// HTML page naming the page, as the WebView would load it.
package standin.backend;

import java.nio.charset.StandardCharsets;

public class PluginModule {
    static final String PAGE_PREFIX = "/h5/";

    static boolean isPage(String path) {
        return path.startsWith(PAGE_PREFIX);
    }

    static BackendServer.Reply page(String path) {
        String name = path.substring(PAGE_PREFIX.length());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h3>" + name + "</h3></body></html>";
        return BackendServer.Reply.raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
