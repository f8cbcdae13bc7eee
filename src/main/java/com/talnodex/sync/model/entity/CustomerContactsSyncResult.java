/*
 * Sync result whose payload is a list of customer contacts.
 */
package com.talnodex.sync.model.entity;

import com.talnodex.customer.data.entity.CustomerContact;

import java.util.List;

public class CustomerContactsSyncResult extends SyncResult {
    public List<CustomerContact> data;
}
