package com.talnodex.util.async;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks, run on the AsyncTask pool.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final void start(Params... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
