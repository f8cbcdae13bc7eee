/*
 * Keeps one shared async client and one shared synchronous client, each given a 120000 ms (two
 * minute) timeout when the class is first loaded.
 */
package com.talnodex.lib.http.client;

public class HttpClients {
    private static HeaderAwareHttpClient asyncClient = new HeaderAwareHttpClient();
    private static SynchronousHttpClient syncClient = new SynchronousHttpClient();

    static {
        asyncClient.setTimeout(120000);
        syncClient.setTimeout(120000);
    }

    public static HeaderAwareHttpClient getAsyncClient() {
        return asyncClient;
    }

    public static SynchronousHttpClient getSyncClient() {
        return syncClient;
    }
}
