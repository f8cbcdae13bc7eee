/*
 * Callbacks a customer detail page gets when deleting that customer.
 */
package com.talnodex.deprecated._customernew.activity;

/**
 * 客户详情页: 菜单中选了删除, 以及删除完成
 */
public interface CustomerDetailView {

    void onDeleteRequested();

    void onDeleteSuccess();
}
