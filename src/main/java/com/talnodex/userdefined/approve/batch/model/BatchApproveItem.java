/*
 * Holds one row's data for the batch list. Only checked can change after construction, and the
 * record is null for the select-all row, so callers test the type first.
 */
package com.talnodex.userdefined.approve.batch.model;

import com.talnodex.plugin.template.model.TemplateRecord;

/**
 * A row of the batch approval list: an approval (type 0) or the select-all row (type 1), checked or not.
 */
public class BatchApproveItem {
    private final int type;
    private final TemplateRecord templateRecord;
    private boolean checked;

    public BatchApproveItem(TemplateRecord templateRecord) {
        this(0, templateRecord);
    }

    /**
     * Private, so outside code can only make type 0 rows with a record or the one type 1 row with
     * none.
     */
    private BatchApproveItem(int type, TemplateRecord templateRecord) {
        this.type = type;
        this.templateRecord = templateRecord;
    }

    public static BatchApproveItem createSelectAllEntity() {
        return new BatchApproveItem(1, null);
    }

    public int getType() {
        return type;
    }

    public TemplateRecord getTemplateRecord() {
        return templateRecord;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
