package com.talnodex.approval.data.remote;

import com.talnodex.config.AppConfig;

/**
 * Addresses of the approval lists that are not the process list itself.
 */
public class ApprovalUrls {

    /** One customer's approvals (query.customerCode), filtered and paged as the process list. */
    public static String getListByCustomerUrl() {
        return AppConfig.getBaseUrl() + "seniorExamine/app/processListByCustomer.do";
    }
}
