package com.talnodex.base.http.request;

import com.loopj.android.http.RequestHandle;
import com.talnodex.base.http.callback.ResponseCallback;

/**
 * A request that is set up step by step and then sent: its address, parameters, body mode
 * (0 form, 1 raw JSON), client (0 asynchronous, 1 synchronous) and callback.
 */
public interface INetRequest<Param, Entity> {

    INetRequest setUrlCompat(String url);

    INetRequest<Param, Entity> setParams(Param param);

    INetRequest<Param, Entity> setMode(int mode);

    INetRequest<Param, Entity> setClientType(int clientType);

    INetRequest<Param, Entity> setCallback(ResponseCallback<Entity> callback);

    RequestHandle execute();
}
