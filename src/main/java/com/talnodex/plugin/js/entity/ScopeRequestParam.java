/*
 * Wraps a get or set request for a scope made of a scope type plus employee and organisation
 * CodeName lists. The outer class forwards isValid, isTypeGet, isTypeSet and getData to the nested
 * ScopeRequest. When params is missing these return false or null, so callers need no null check
 * before asking the type.
 */
package com.talnodex.plugin.js.entity;

import com.talnodex.ent_plugin.data.entity.CodeName;

import java.util.List;

public class ScopeRequestParam extends ParamBase {
    private ScopeRequest params;

    public ScopeRequest getParams() {
        return params;
    }

    public void setParams(ScopeRequest params) {
        this.params = params;
    }

    /**
     * Valid only when params exists and its type is "get" or "set".
     */
    @Override
    public boolean isValid() {
        return params != null && params.isValid();
    }

    public boolean isTypeGet() {
        return params != null && params.isTypeGet();
    }

    public boolean isTypeSet() {
        return params != null && params.isTypeSet();
    }

    /**
     * Null when params is null or when the request carries no data.
     */
    public ScopeRequest.ScopeData getData() {
        return params == null ? null : params.getData();
    }

    public static class ScopeRequest {
        /**
         * The constant sits on the left of equals, so a null type simply compares false.
         */
        public static final String TYPE_SET = "set";
        public static final String TYPE_GET = "get";
        private String type;
        private ScopeData data;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public ScopeData getData() {
            return data;
        }

        public void setData(ScopeData data) {
            this.data = data;
        }

        /**
         * Type matching is exact and case-sensitive: "get" and "set" pass, while "GET", "" or null
         * fail. Data isn't required, even for a set.
         */
        public boolean isValid() {
            return isTypeGet() || isTypeSet();
        }

        public boolean isTypeGet() {
            return TYPE_GET.equals(type);
        }

        public boolean isTypeSet() {
            return TYPE_SET.equals(type);
        }

        /**
         * Scope contents; toString prints scopeType and both lists in one readable line.
         */
        public static class ScopeData {
            private String scopeType;
            private List<CodeName> empList;
            private List<CodeName> orgList;

            public String getScopeType() {
                return scopeType;
            }

            public void setScopeType(String scopeType) {
                this.scopeType = scopeType;
            }

            public List<CodeName> getEmpList() {
                return empList;
            }

            public void setEmpList(List<CodeName> empList) {
                this.empList = empList;
            }

            public List<CodeName> getOrgList() {
                return orgList;
            }

            public void setOrgList(List<CodeName> orgList) {
                this.orgList = orgList;
            }

            @Override
            public String toString() {
                return "Scope{" +
                        "scopeType='" + scopeType + '\'' +
                        ", empList=" + empList +
                        ", orgList=" + orgList +
                        '}';
            }
        }
    }
}
