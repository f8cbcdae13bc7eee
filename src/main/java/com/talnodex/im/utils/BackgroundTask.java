package com.talnodex.im.utils;

import android.os.AsyncTask;

/**
 * 后台执行、主线程回调结果的任务
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
