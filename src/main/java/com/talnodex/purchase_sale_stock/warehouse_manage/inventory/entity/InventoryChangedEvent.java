package com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity;

/** Posted when stock-taking records change; the record list reloads on it. */
public class InventoryChangedEvent {
}
