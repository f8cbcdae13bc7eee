/*
 * Maps numeric actions from the view to status calls: 100 runs checkStatus, 200 reports a status,
 * and any other value does nothing. Check outcomes go through the activity's runOnUiThread before
 * onVerified or onRejected is called on the view.
 */
package com.talnodex.userdefined.setting.presenter;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.userdefined.setting.VerifyView;
import com.talnodex.userdefined.setting.model.StatusChecker;

public class VerifyPresenter extends BasePresenter<VerifyView> {

    public void handleAction(int action) {
        if (100 == action) {
            statusChecker.checkStatus(statusCallback);
        } else if (200 == action) {
            statusChecker.reportStatus();
        }
    }

    private StatusChecker.StatusCallback statusCallback = new StatusChecker.StatusCallback() {
        @Override
        public void onPassed() {
            // Wrapped in runOnUiThread so the view call runs on the UI thread whichever thread
            // delivers the HTTP callback.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().onVerified();
                }
            });
        }

        @Override
        public void onFailed() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().onRejected();
                }
            });
        }
    };
    private StatusChecker statusChecker = new StatusChecker();

}
