/*
 * Sends a visit route to the server through the application's synchronous HTTP client, using the
 * add or modify endpoint depending on the status code passed in.
 */
package com.talnodex.visit.http;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.util.ParamsFactory;
import com.talnodex.visit.entity.VisitRoute;

public class VisitRouteHttp {
    public static void submitRoute(VisitRoute route, int routeStatus, RemoteResultHandler<String> handler) {
        // 66 adds a new route, 88 modifies an existing one
        switch (routeStatus) {
            case 66:
                SOSApplication.getInstance().getSyncHttpClient()
                        .post(AppConfig.getBaseUrl() + "visitroute/add.do", ParamsFactory.create(route), handler);
                break;
            case 88:
                SOSApplication.getInstance().getSyncHttpClient()
                        .post(AppConfig.getBaseUrl() + "visitroute/modify.do", ParamsFactory.create(route), handler);
                break;
        }
    }
}
