/*
 * Runs the recognition download as a sync task and maps the Refreshable outcome to
 * setFinished(true) or setFinished(false). run returns before the request completes, so completion
 * is reported only through setFinished.
 */
package com.talnodex.phonerecognize.sync;

import com.talnodex.base.callback.Refreshable;
import com.talnodex.phonerecognize.data.remote.PhoneRecognizeRequest;
import com.talnodex.sync.SyncTask;

/**
 * Login sync step that downloads the phone recognition list.
 */
public class PhoneRecognizeTask extends SyncTask {
    public static final String NAME = "PhoneRecognizeTask";

    public PhoneRecognizeTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        // offline is passed as false, so the request is always sent and any network problem
        // arrives through onError.
        new PhoneRecognizeRequest().update(false, new Refreshable() {
            @Override
            public void refresh() {
                setFinished(true);
            }

            @Override
            public void onError(int errorCode, String message) {
                setFinished(false);
            }
        });
    }
}
