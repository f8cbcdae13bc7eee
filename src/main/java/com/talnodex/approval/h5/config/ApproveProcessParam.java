/*
 * Public-field holder for a template id and a process id, both strings.
 */
package com.talnodex.approval.h5.config;

public class ApproveProcessParam {
    public String templateID;
    public String processID;
}
