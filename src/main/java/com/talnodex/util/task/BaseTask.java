package com.talnodex.util.task;

import android.os.AsyncTask;

/**
 * Background loading: loadData runs on a pool thread, applyResult on the main thread with its
 * result (not when cancelled).
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected abstract Result loadData(Params... params);

    protected abstract void applyResult(Result result);

    @Override
    protected final Result doInBackground(Params... params) {
        return loadData(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        applyResult(result);
    }

    @SafeVarargs
    public final void start(Params... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
