/*
 * Public-field holder carrying a single id string.
 */
package com.talnodex.approval.h5.config;

public class ApproveIdParam {
    public String id;
}
