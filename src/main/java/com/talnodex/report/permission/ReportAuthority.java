/*
 * Answers report-permission questions with static checks against the AuthorityManager singleton,
 * keyed by function code strings. Most checks take one of three shapes: visible (hasFunction),
 * view-only (hasFunction but not hasFullScope), and PSI checks that require module M_PSI before
 * the report's own function. Attendance checks choose between two code spellings through
 * AppVersion.isNewVersion(). The has...Authority methods at the end each delegate to one earlier
 * check, so changing a check changes every subscription permission mapped to it.
 */
package com.talnodex.report.permission;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.AuthorityUtils;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.authority.data.entity.Scope2;

import java.util.List;

/**
 * 报表权限管理
 */
public final class ReportAuthority {
    /**
     * 构造权限描述
     */
    public static String describeAuthority(String code) {
        // A null or empty scope list yields null rather than an empty description, so callers must
        // handle null.
        List<Scope2> currentAuthorityScopes = AuthorityManager.getInstance().getScopes(code);
        if (null != currentAuthorityScopes && currentAuthorityScopes.size() != 0) {
            return AuthorityUtils.describeScopes(currentAuthorityScopes);
        } else {
            return null;
        }
    }

    /**
     * 只读权限
     */
    public static boolean isViewOnly(String code) {
        // True only when the function is granted without full scope. A user lacking the function
        // entirely gets false, not view-only.
        return AuthorityManager.getInstance().hasFunction(code) && !AuthorityManager.getInstance().hasFullScope(code);
    }

    /**
     * 员工轨迹访问权限
     */
    public static boolean canAccessEmployeeTrack(String code) {
        // Checks the ACCESS action on the employee-track function for the given code.
        return AuthorityManager.getInstance().hasEmployeeAction("F_EMPLOYEE_TRACK", "ACCESS", code);
    }

    /**
     * 考勤统计访问权限
     */
    public static boolean canAccessAttendanceStats(String code) {
        // The version flag picks the code string: F_ATTEND_STATIS for the new version,
        // F_ATTENDANCD_STATIS otherwise. The string must match exactly what the authority data
        // uses.
        return AppVersion.isNewVersion() ?
                AuthorityManager.getInstance().hasEmployeeAction("F_ATTEND_STATIS", "ACCESS", code) :
                AuthorityManager.getInstance().hasEmployeeAction("F_ATTENDANCD_STATIS", "ACCESS", code);
    }

    /**
     * 拜访客户统计，只读权限
     */
    public static boolean isCustomerVisitedViewOnly() {
        return AuthorityManager.getInstance().hasFunction("F_CUSTOMER_VISITED") && !AuthorityManager.getInstance().hasFullScope("F_CUSTOMER_VISITED");
    }

    /**
     * 拜访客户统计，访问权限
     */
    public static boolean isCustomerVisitedEnabled() {
        return AuthorityManager.getInstance().hasFunction("F_CUSTOMER_VISITED");
    }

    /**
     * 新增客户排名，所辖权限
     */
    public static boolean hasNewCustomerRankingsAccess() {
        // Returns false without the function; otherwise returns the full-scope result, so this
        // equals hasFunction && hasFullScope.
        return AuthorityManager.getInstance().hasFunction("F_NEW_CUSTOMER_RANKINGS") ?
                AuthorityManager.getInstance().hasFullScope("F_NEW_CUSTOMER_RANKINGS") :
                false;
    }

    /**
     * 新增客户排名，访问权限
     */
    public static boolean isNewCustomerRankingsVisible() {
        return AuthorityManager.getInstance().hasFunction("F_NEW_CUSTOMER_RANKINGS");
    }

    /**
     * 新增客户，访问权限
     */
    public static boolean isNewCustomerVisible() {
        return AuthorityManager.getInstance().hasFunction("F_NEW_CUSTOMER");
    }

    /**
     * 全部客户，访问权限
     */
    public static boolean isAllCustomerVisible() {
        return AuthorityManager.getInstance().hasFunction("F_CUSTOMER_ALL");
    }

    /**
     * 管辖人拜访计划，只读权限
     */
    public static boolean isSubordinatesPlanViewOnly() {
        return AuthorityManager.getInstance().hasFunction("F_SUBORDINATES_PLAN") && !AuthorityManager.getInstance().hasFullScope("F_SUBORDINATES_PLAN");
    }

    /**
     * 联合拜访，访问权限
     */
    public static boolean isWorkTrackVisible() {
        return AuthorityManager.getInstance().hasFunction("F_WORK_TRACK");
    }

    /**
     * 联合拜访统计，访问权限
     */
    public static boolean isVisitsStatisVisible() {
        return AuthorityManager.getInstance().hasFunction("F_VISITS_STATIS");
    }

    /**
     * 拜访排名，只读权限
     */
    public static boolean isVisitRankingsViewOnly() {
        return AuthorityManager.getInstance().hasFunction("F_VISIT_RANKINGS") && !AuthorityManager.getInstance().hasFullScope("F_VISIT_RANKINGS");
    }

    /**
     * 拜访排名，访问权限
     */
    public static boolean isVisitRankingsVisible() {
        return AuthorityManager.getInstance().hasFunction("F_VISIT_RANKINGS");
    }

    /**
     * 考勤统计，只读权限
     */
    public static boolean isAttendStatisViewOnly() {
        // Same view-only rule as the other checks, with the code chosen by version. Without the
        // function it returns false.
        if (AppVersion.isNewVersion()) {
            if (AuthorityManager.getInstance().hasFunction("F_ATTEND_STATIS")) {
                return !AuthorityManager.getInstance().hasFullScope("F_ATTEND_STATIS");
            } else {
                return false;
            }
        } else {
            if (AuthorityManager.getInstance().hasFunction("F_ATTENDANCD_STATIS")) {
                return !AuthorityManager.getInstance().hasFullScope("F_ATTENDANCD_STATIS");
            } else {
                return false;
            }
        }
    }

    /**
     * 考勤统计，访问权限
     */
    public static boolean isAttendStatisVisible() {
        return AppVersion.isNewVersion() ?
                AuthorityManager.getInstance().hasFunction("F_ATTEND_STATIS") :
                AuthorityManager.getInstance().hasFunction("F_ATTENDANCD_STATIS");
    }

    /**
     * 员工跟踪，访问权限
     */
    public static boolean isEmployeeTrackVisible() {
        return AuthorityManager.getInstance().hasFunction("F_EMPLOYEE_TRACK");
    }

    /**
     * 员工电子栅栏，只读权限
     */
    public static boolean isEmployeeGeoFenceViewOnly() {
        return AuthorityManager.getInstance().hasFunction("F_EMPLOYEE_GEO_FENCE")
                && !AuthorityManager.getInstance().hasFullScope("F_EMPLOYEE_GEO_FENCE");
    }

    /**
     * 员工电子栅栏，访问权限
     */
    public static boolean isEmployeeGeoFenceVisible() {
        return AuthorityManager.getInstance().hasFunction("F_EMPLOYEE_GEO_FENCE");
    }

    /**
     * 订货金额统计，访问权限
     */
    public static boolean isPsiOrderStatisVisible() {

        // The PSI module must be granted first. Having the report function without M_PSI still
        // returns false.
        if (!AuthorityManager.getInstance().hasFunction("M_PSI")) {
            return false;
        }

        if (!AuthorityManager.getInstance().hasFunction("F_PSI_ORDER_STATIS")) {
            return false;
        }
        return true;
    }

    /**
     * 订货金额统计，自有
     */
    public static boolean isPsiOrderOwnOnly() {
        List<Scope2> vos = AuthorityManager.getInstance().getScopes("F_PSI_ORDER_STATIS");

        boolean isOwnOnly = false;
        // A null list counts as own-only. Exactly one scope whose dept code equals the current
        // user's emp code also counts. An empty list gives false because its size is 0, not 1, and
        // two or more scopes give false.
        if (vos == null) {
            isOwnOnly = true;
        } else if (vos.size() == 1
                && UserInfo.getUserInfo().getEmpCode().equals(vos.get(0).getDeptCode())) {
            isOwnOnly = true;

        } else {
            isOwnOnly = false;
        }
        return isOwnOnly;
    }

    /**
     * 订货金额统计，访问权限
     */
    public static boolean isPsiOrderStatisAvailable() {
        // Runs the same two checks as isPsiOrderStatisVisible, so both always agree.
        if (!AuthorityManager.getInstance().hasFunction("M_PSI")) {
            return false;
        }

        if (!AuthorityManager.getInstance().hasFunction("F_PSI_ORDER_STATIS")) {
            return false;
        }

        return true;
    }

    /**
     * 收货金额统计，访问权限
     */
    public static boolean isPsiReceiptStatisVisible() {
        if (!AuthorityManager.getInstance().hasFunction("M_PSI")) {
            return false;
        }

        if (!AuthorityManager.getInstance().hasFunction("F_PSI_RECEIPT_STATIS")) {
            return false;
        }
        return true;
    }

    /**
     * 客户订单统计，访问权限
     */
    public static boolean isPsiCustomerOrderStatisVisible() {
        if (!AuthorityManager.getInstance().hasFunction("M_PSI")) {
            return false;
        }

        if (!AuthorityManager.getInstance().hasFunction("F_PSI_CUSTOMER_ORDER_STATIS")) {
            return false;
        }
        return true;
    }

    /**
     * 销售额统计，访问权限
     */
    public static boolean isPsiSaleStatisVisible() {
        if (!AuthorityManager.getInstance().hasFunction("M_PSI")) {
            return false;
        }

        if (!AuthorityManager.getInstance().hasFunction("F_PSI_SALE_STATIS")) {
            return false;
        }
        return true;
    }

    /**
     * 销售毛利统计，访问权限
     */
    public static boolean isPsiSaleProfitStatisVisible() {
        if (!AuthorityManager.getInstance().hasFunction("M_PSI")) {
            return false;
        }

        if (!AuthorityManager.getInstance().hasFunction("F_PSI_SALE_PROFIT_STATIS")) {
            return false;
        }
        return true;
    }

    /**
     * 客户订单报表，访问权限
     */
    public static boolean isPsiCustomerOrderReportVisible() {
        // Alias of the customer-order statistics check; it adds no extra condition.
        return isPsiCustomerOrderStatisVisible();
    }

    /**
     * 商品库存总和
     */
    public static boolean isPsiStoreSumVisible() {
        // Either the STORE_SUM_CHECK action on F_PSI_INVENTORY or the F_PSI_COMMODITY_STORE_SUM
        // function is enough. M_PSI is not checked here.
        return AuthorityManager.getInstance().hasActionPermission("F_PSI_INVENTORY", "STORE_SUM_CHECK") || AuthorityManager.getInstance().hasFunction("F_PSI_COMMODITY_STORE_SUM");
    }

    /**
     * 进销存权限
     * M_PSI
     */
    public static boolean isPsiModuleVisible() {
        return AuthorityManager.getInstance().hasFunction("M_PSI");
    }

    /**
     * 进销存是否不支持，当前恒为 false
     */
    public static boolean isNotSupported() {
        // Constant false, so hasProductReturnSaleAuthority always returns false.
        return false;
    }

    /**
     * 销售额统计
     */
    public static boolean isPsiSaleStatisAvailable() {
        // Alias of isPsiSaleStatisVisible, including its M_PSI requirement.
        return isPsiSaleStatisVisible();
    }

    /**
     * 客户订单报表
     */
    public static boolean isPsiCustomerOrderAvailable() {
        return isPsiCustomerOrderStatisVisible();
    }

    /**
     * 多报表查看
     */
    public static boolean isHqtSaleWorkExecutionVisible() {
        return AuthorityManager.getInstance().hasFunction("F_HQT_SALE_WORK_EXECUTION");
    }

    /**
     * 自助报表查看
     */
    public static boolean isDataReportVisible() {
        return AuthorityManager.getInstance().hasFunction("F_DATA_REPORT_REPORT");
    }

    /**
     * 查看范围：有报表的所辖范围（非仅本人）
     */
    public static boolean hasViewScope() {
        // The inverse of isPsiOrderOwnOnly. It is true for an empty scope list, for several
        // scopes, or for one scope whose dept code differs from the user's emp code.
        return !isPsiOrderOwnOnly();
    }

    /**
     * 默认订阅项的权限，与订阅类型一一对应（见 SubscriptionItem 的类型表）
     */
    public static boolean hasStatisticWarningAuthority() {
        // The pairing follows the delegation below, not the method names. For example, this one
        // returns the subordinates-plan view-only check.
        return isSubordinatesPlanViewOnly();
    }

    public static boolean hasTargetStatisticsAuthority() {
        return isWorkTrackVisible();
    }

    public static boolean hasOrgStatisticsAuthority() {
        return isAttendStatisVisible();
    }

    public static boolean hasOrderInfoAuthority() {
        return isVisitRankingsVisible();
    }

    public static boolean hasInventoryAuthority() {
        // Returns new-customer-rankings visibility, with no inventory code involved.
        return isNewCustomerRankingsVisible();
    }

    public static boolean hasJingwangAuthority() {
        // Requires both M_PSI and F_PSI_ORDER_STATIS.
        return isPsiOrderStatisVisible();
    }

    public static boolean hasFrequentPathAuthority() {
        // Gives the same result as hasJingwangAuthority, because both delegated checks test the
        // same two codes.
        return isPsiOrderStatisAvailable();
    }

    public static boolean hasInventoryAnalysisAuthority() {
        return isPsiReceiptStatisVisible();
    }

    public static boolean hasInventoryBalanceAuthority() {
        return isPsiCustomerOrderStatisVisible();
    }

    public static boolean hasInventoryTransactionAuthority() {
        return isPsiSaleStatisVisible();
    }

    public static boolean hasCustomerPotentialAnalysisAuthority() {
        return isPsiSaleProfitStatisVisible();
    }

    public static boolean hasCustomerPotentialRankAuthority() {
        return isPsiCustomerOrderReportVisible();
    }

    public static boolean hasCustomerPotentialStatisticsAuthority() {
        // Inherits the either-or rule of isPsiStoreSumVisible, with no M_PSI requirement.
        return isPsiStoreSumVisible();
    }

    public static boolean hasProductSalesAuthority() {
        // True whenever the PSI module is granted, regardless of any report function.
        return isPsiModuleVisible();
    }

    public static boolean hasProductReturnSaleAuthority() {
        return isNotSupported();
    }

    public static boolean hasCustomerDistributionStatisticsAuthority() {
        // Reaches isPsiCustomerOrderStatisVisible through an alias, so it requires M_PSI and
        // F_PSI_CUSTOMER_ORDER_STATIS.
        return isPsiCustomerOrderAvailable();
    }

    public static boolean hasCustomerTagDistributionStatisticsAuthority() {
        return isPsiSaleStatisAvailable();
    }

    public static boolean hasOppClientAnalysisAuthority() {
        return isHqtSaleWorkExecutionVisible();
    }

    public static boolean hasOppClientDistributionStatisticsAuthority() {
        // Depends only on the F_DATA_REPORT_REPORT function.
        return isDataReportVisible();
    }
}
