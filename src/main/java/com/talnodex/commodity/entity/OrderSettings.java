/*
 * Reads four switchable order-flow steps once, in the constructor, and stores them as final flags.
 * Each flag comes from isEnabled, which scans the step list for the matching status code. A null
 * records object, a null list or a missing step leaves that flag true.
 */
package com.talnodex.commodity.entity;

import java.util.List;

/**
 * 订单流程中可关闭的步骤是否开启, 取自订单流程配置 (TransactionRecords 的 purchase 列表);
 * 配置中没有的步骤视为开启
 */
public class OrderSettings {
    /**
     * Status codes of the four steps, matched against TransactionItem.getStatus.
     */
    public static final int STATUS_FINANCIAL_AUDIT = 12;
    public static final int STATUS_TREASURY_AUDIT = 13;
    public static final int STATUS_CONSIGNMENT_CONFIRMATION = 14;
    public static final int STATUS_CUSTOMER_ACCEPTANCE = 15;

    private final boolean enableFinancialAudit;
    private final boolean enableTreasuryAudit;
    private final boolean enableConsignmentConfirmation;
    private final boolean enableCustomerAcceptanceConfirmation;

    public OrderSettings(TransactionRecords records) {
        List<TransactionItem> steps = records == null ? null : records.getPurchase();
        enableFinancialAudit = isEnabled(steps, STATUS_FINANCIAL_AUDIT);
        enableTreasuryAudit = isEnabled(steps, STATUS_TREASURY_AUDIT);
        enableConsignmentConfirmation = isEnabled(steps, STATUS_CONSIGNMENT_CONFIRMATION);
        enableCustomerAcceptanceConfirmation = isEnabled(steps, STATUS_CUSTOMER_ACCEPTANCE);
    }

    /**
     * Returns the enable flag of the first non-null step whose status matches and ignores later
     * duplicates. For example, steps [{13, false}, {13, true}] give false for
     * STATUS_TREASURY_AUDIT and true for the other three codes.
     */
    private static boolean isEnabled(List<TransactionItem> steps, int status) {
        if (steps != null) {
            for (TransactionItem step : steps) {
                if (step != null && step.getStatus() == status) {
                    return step.isEnable();
                }
            }
        }
        return true;
    }

    public boolean isEnableFinancialAudit() {
        return enableFinancialAudit;
    }

    public boolean isEnableTreasuryAudit() {
        return enableTreasuryAudit;
    }

    public boolean isEnableConsignmentConfirmation() {
        return enableConsignmentConfirmation;
    }

    public boolean isEnableCustomerAcceptanceConfirmation() {
        return enableCustomerAcceptanceConfirmation;
    }
}
