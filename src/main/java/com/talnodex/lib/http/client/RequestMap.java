package com.talnodex.lib.http.client;

import android.content.Context;

import com.loopj.android.http.RequestHandle;

import java.util.List;
import java.util.WeakHashMap;

/**
 * 按 Context 记录请求, 弱引用 Context, 页面销毁后不再持有它
 */
class RequestMap extends WeakHashMap<Context, List<RequestHandle>> {
}
