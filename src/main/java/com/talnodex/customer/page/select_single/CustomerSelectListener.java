package com.talnodex.customer.page.select_single;

import com.talnodex.customer.data.entity.Customer;

/**
 * 客户选择回调
 */
public interface CustomerSelectListener {
    /**
     * 在选择客户模式下点击某个客户，回调返回此客户对象
     * @param selectedCustomer 被选中的客户数据
     */
    void onCustomerPicked(Customer selectedCustomer);

    /**
     * 在选择客户模式下选中或取消选中某个客户，回调返回此客户对象
     * @param selectedCustomer 被选中的客户数据
     * @param isSwitchedToSelected 是由未选中切换为选中此按钮，还是由选中切换为未选中
     */
    void onCustomerChosen(Customer selectedCustomer, boolean isSwitchedToSelected);
}
