/*
 * Plain data holder for account information. It holds a signature string, a nested CompanyInfo
 * with company name, login address, contact and contact phone, and a nested ActionOrders with
 * three untyped lists. Each field has a getter and a setter with no validation, and the stored
 * references are returned directly, so callers share the same nested objects and lists.
 */
package com.talnodex.account.entity;

import java.util.List;

public class AccountInfo {

    private String signature;
    private CompanyInfo companyInfo;
    /**
     * Holds an ActionOrders grouping, not a List.
     */
    private ActionOrders actionList;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public ActionOrders getActionList() {
        return actionList;
    }

    public void setActionList(ActionOrders actionList) {
        this.actionList = actionList;
    }

    /**
     * Every field stays null until it is set, and each getter returns the value as stored.
     */
    public static class CompanyInfo {
        /**
         * 公司名称
         */
        private String companyName;
        /**
         * 登录网址
         */
        private String loginAddress;
        /**
         * 联系人
         */
        private String contact;
        /**
         * 联系人手机号
         */
        private String telephone;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getLoginAddress() {
            return loginAddress;
        }

        public void setLoginAddress(String loginAddress) {
            this.loginAddress = loginAddress;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
    }

    /**
     * The elements are typed Object, so readers must cast or inspect each one themselves. The
     * getters return the stored lists, so changes made through them affect this instance.
     */
    public static class ActionOrders {
        private List<Object> phaseOrder;
        private List<Object> returnOrder;
        private List<Object> finance;

        public List<Object> getPhaseOrder() {
            return phaseOrder;
        }

        public void setPhaseOrder(List<Object> phaseOrder) {
            this.phaseOrder = phaseOrder;
        }

        public List<Object> getReturnOrder() {
            return returnOrder;
        }

        public void setReturnOrder(List<Object> returnOrder) {
            this.returnOrder = returnOrder;
        }

        public List<Object> getFinance() {
            return finance;
        }

        public void setFinance(List<Object> finance) {
            this.finance = finance;
        }
    }
}
