/*
 * Adds read and write access to an approver code and name to the ellipsis-item contract of
 * AutoEllipsisTextView.
 */
package com.talnodex.commodity.entity;

import com.talnodex.widget.views.AutoEllipsisTextView;

public abstract interface ApproverInfo
        extends AutoEllipsisTextView.EllipsisItem {
    public abstract String getApproverCode();

    public abstract void setApproverCode(String paramString);

    public abstract String getApproverName();

    public abstract void setApproverName(String paramString);
}
