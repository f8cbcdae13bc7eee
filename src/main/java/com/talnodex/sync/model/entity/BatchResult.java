/*
 * Holds the outcome of several sync calls made together, with one typed result slot per data kind:
 * customer contacts, products and projects. Each slot is a SyncResult subclass with a status, a
 * failure description, an update time and a data list. A slot stays null until its setter is
 * called.
 */
package com.talnodex.sync.model.entity;

import com.talnodex.util.NoProguard;

/**
 * 同步多个接口后得到的结果
 */
@NoProguard
public class BatchResult {
    /**
     * Package-private, so code in this package can read these fields directly as well as through
     * the accessors.
     */
    CustomerContactsSyncResult m60SyncCustomerContacts;
    ProductSyncResult m60SyncProduct;
    ProjectSyncResult m60SyncProjects;

    public CustomerContactsSyncResult getM60SyncCustomerContacts() {
        return m60SyncCustomerContacts;
    }

    public void setM60SyncCustomerContacts(CustomerContactsSyncResult m60SyncCustomerContacts) {
        this.m60SyncCustomerContacts = m60SyncCustomerContacts;
    }

    public ProductSyncResult getM60SyncProduct() {
        return m60SyncProduct;
    }

    public void setM60SyncProduct(ProductSyncResult m60SyncProduct) {
        this.m60SyncProduct = m60SyncProduct;
    }

    public ProjectSyncResult getM60SyncProjects() {
        return m60SyncProjects;
    }

    public void setM60SyncProjects(ProjectSyncResult m60SyncProjects) {
        this.m60SyncProjects = m60SyncProjects;
    }

}
