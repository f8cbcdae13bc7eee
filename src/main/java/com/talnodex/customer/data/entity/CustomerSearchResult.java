package com.talnodex.customer.data.entity;

/**
 * 按联系人电话查到的一页客户: 本页客户和总数
 */
public class CustomerSearchResult extends CustomerPageResult {
}
