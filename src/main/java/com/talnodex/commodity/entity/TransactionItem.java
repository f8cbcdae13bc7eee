package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 交易记录: one purchase or return row of TransactionRecords.
 */
public class TransactionItem implements Serializable {
}
