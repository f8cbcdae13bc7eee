/*
 * Bundles approval templates in config with approval processes in data, both as public lists.
 */
package com.talnodex.approval.h5.config;

import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.data.entity.ApprovalTemplate;

import java.util.List;

public class ApproveFormData {
    public List<ApprovalTemplate> config;
    public List<ApprovalProcess> data;
}
