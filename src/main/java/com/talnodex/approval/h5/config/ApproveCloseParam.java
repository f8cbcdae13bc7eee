/*
 * Public-field holder for an id, a closeNowPage flag and a continuousExamine string.
 */
package com.talnodex.approval.h5.config;

public class ApproveCloseParam {
    public String id;
    public boolean closeNowPage;
    public String continuousExamine;
}
