package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 回款记录: one row of CustomerPaymentSummary.PaymentPage.
 */
public class PaymentRecord implements Serializable {
}
