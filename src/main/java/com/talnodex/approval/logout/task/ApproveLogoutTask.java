/*
 * Cancels the approval reminders with the application context and then reports true; call returns
 * that Boolean as an Object because the class implements raw Callable.
 */
package com.talnodex.approval.logout.task;

import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.service.ApprovalSettingManager;

import java.util.concurrent.Callable;

public class ApproveLogoutTask implements Callable {


    @Override
    public Object call() throws Exception {
        return clearLocalData();
    }

    public Boolean clearLocalData() throws Exception {
       ApprovalSettingManager.cancelRemind(ApprovalServiceLocator.getApplicationContext());
        return true;
    }
}
