package com.talnodex.lib.authority;

import java.util.Collection;

/**
 * Answers module and sub-module access. DefaultRuleChecker passes a null subm, never an empty one.
 */
public interface AuthorityProvider {
    /**
     * @param module  模块
     * @param subm       子模块
     * @param limitUsers    用户白名单
     * @param limitUsersExclude 用户黑名单
     */
    boolean checkAuthority(String module, String subm, Collection<String> limitUsers, Collection<String> limitUsersExclude);

    /**
     * 得到模块、子模块的开关状态.
     */
    boolean isOpen(String module, String subm);
}
