/*
 * Builds the fixed table that pairs each request URL from AppConfig with a module name, one helper
 * per feature group. buildModuleEntries calls the helpers in turn into one new list.
 * ServerStateCache strips the base-URL prefix from each path and keys its lookup map by the
 * result. Several URLs may share a module name, so status for a whole feature can be tracked under
 * one key. If two entries reduce to the same path, the later put in the cache's map replaces the
 * earlier name. The list is rebuilt from AppConfig on every call, so it reflects whatever URLs
 * AppConfig returns at reload time.
 */
package com.talnodex.serverstate;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块网络状态
 * 1、注册模块请求地址
 * 2、提供返回匹配
 */
class ModuleUrlRegistry {


    /**
     * Returns a fresh, mutable list each call and does no deduplication. Helper order only sets
     * list order, because the consumer matches against a HashMap whose iteration order does not
     * follow insertion.
     */
    public List<ModuleEntry> buildModuleEntries() {
        final ArrayList<ModuleEntry> list = new ArrayList<>();
        //聊天联系人
        addChatContacts(list);

        //客户联系人
        addCustomerContacts(list);

        //日程拜访
        addBidaModules(list);

        //客户相关
        addCustomerModules(list);

        //行程安排相关
        addScheduleModules(list);

        //统计报表
        addReportModules(list);

        //首页相关
        addHomepageModules(list);

        //拜访路径
        addVisitRoutes(list);

        //日报模块
        addJournalModules(list);
        //审批模块
        addApprovalModules(list);
        //积分模块
        addPointsModules(list);
        //业绩模块
        addAchievementModules(list);
        //公告模块
        addAnnouncementModules(list);
        //项目模块
        addProjectModules(list);
        //产品模块
        addProductModules(list);
        //客户等级
        addCustomerLevelModules(list);
        //功能定制模块
        addEnterpriseFunctionModules(list);
        return list;
    }

    /**
     * 客户联系人
     */
    private void addCustomerContacts(List<ModuleEntry> list) {
        // One entry per URL; the module name is the key that ServiceStateStore and the UI events
        // use.
        list.add(new ModuleEntry(AppConfig.getCustomerContactUrl(), "M_CONTACT_CUSTOMER"));
    }

    /**
     * 拜访路径
     */
    private void addVisitRoutes(List<ModuleEntry> list) {
        // The list and detail routes get separate names, so each can be degraded and recovered on
        // its own.
        list.add(new ModuleEntry(AppConfig.getVisitRouteListUrl(), "M_VISIT_ROUTE_LIST"));
        list.add(new ModuleEntry(AppConfig.getVisitRouteDetailUrl(), "M_VISIT_ROUTE_DETAIL"));
    }


    /**
     * 聊天联系人
     */
    private void addChatContacts(List<ModuleEntry> list) {
        list.add(new ModuleEntry(AppConfig.getChatContactUrl(), "M_CHAT_CONTACT"));
    }

    /**
     * 日程拜访
     */
    private void addBidaModules(List<ModuleEntry> list) {
        list.add(new ModuleEntry(AppConfig.getBidaUrl(), "M_BIDA"));
    }

    /**
     * 客户相关
     */
    private void addCustomerModules(List<ModuleEntry> list) {
        // Each customer endpoint has its own module name, so one failing endpoint marks only that
        // name degraded.
        list.add(new ModuleEntry(AppConfig.getCustomerSearchUrl(), "M_CUSTOMER_SEARCH"));
        list.add(new ModuleEntry(AppConfig.getCustomerBaseInfoUrl(), "M_CUSTOMER_BASE_INFO"));
        list.add(new ModuleEntry(AppConfig.getCustomerRelatedWorkUrl(), "M_CUSTOMER_RELATED_WORK"));
    }

    /**
     * 行程安排相关
     */
    private void addScheduleModules(List<ModuleEntry> list) {
        list.add(new ModuleEntry(AppConfig.getScheduleMonthCountUrl(), "M_SCHEDULE_MONTH_COUNT"));
        list.add(new ModuleEntry(AppConfig.getScheduleDayListUrl(), "M_SCHEDULE_DAY_LIST"));
        list.add(new ModuleEntry(AppConfig.getScheduleDaysListUrl(), "M_SCHEDULE_DAYS_LIST"));
        // The alternate URL maps to the same name as the primary, so a degrade seen on either
        // marks M_SCHEDULE_DAYS_LIST as a whole.
        list.add(new ModuleEntry(AppConfig.getScheduleDaysListAltUrl(), "M_SCHEDULE_DAYS_LIST"));
        list.add(new ModuleEntry(AppConfig.getScheduleSearchByUserUrl(), "M_SCHEDULE_SEARCH_BY_USER"));
        // Each search kind below follows the same pattern: primary and alternate URLs share one
        // module name.
        list.add(new ModuleEntry(AppConfig.getScheduleSearchByUserAltUrl(), "M_SCHEDULE_SEARCH_BY_USER"));
        list.add(new ModuleEntry(AppConfig.getScheduleSearchByCustomerUrl(), "M_SCHEDULE_SEARCH_BY_CUSTOMER"));
        list.add(new ModuleEntry(AppConfig.getScheduleSearchByCustomerAltUrl(), "M_SCHEDULE_SEARCH_BY_CUSTOMER"));
        list.add(new ModuleEntry(AppConfig.getScheduleSearchByProjectUrl(), "M_SCHEDULE_SEARCH_BY_PROJECT"));
        list.add(new ModuleEntry(AppConfig.getScheduleSearchByProjectAltUrl(), "M_SCHEDULE_SEARCH_BY_PROJECT"));
        list.add(new ModuleEntry(AppConfig.getScheduleSearchByNameUrl(), "M_SCHEDULE_SEARCH_BY_NAME"));
        list.add(new ModuleEntry(AppConfig.getScheduleSearchByNameAltUrl(), "M_SCHEDULE_SEARCH_BY_NAME"));
    }

    /**
     * 统计报表
     */
    private void addReportModules(List<ModuleEntry> list) {
        // All twelve report URLs collapse into M_REPORT, so a failure on any one of them degrades
        // the whole report module.
        list.add(new ModuleEntry(AppConfig.getReportUrl(), "M_REPORT"));
        list.add(new ModuleEntry(AppConfig.getReportDetailUrl(), "M_REPORT"));
        list.add(new ModuleEntry(AppConfig.getReportListUrl(), "M_REPORT"));
        // These service entries are built from a service name through getServiceUrl rather than
        // from dedicated getters; the name string must match what AppConfig expects.
        list.add(new ModuleEntry(AppConfig.getServiceUrl("visitAverageV40"), "M_REPORT"));
        list.add(new ModuleEntry(AppConfig.getServiceUrl("custRptMonthIncrseaseService"), "M_REPORT"));
        list.add(new ModuleEntry(AppConfig.getServiceUrl("custRptService"), "M_REPORT"));
        list.add(new ModuleEntry(AppConfig.getServiceUrl("workExecuteReportHomePage"), "M_REPORT"));
        list.add(new ModuleEntry(AppConfig.getServiceUrl("customerVisitReportHomePage"), "M_REPORT"));
        list.add(new ModuleEntry(AppConfig.getServiceUrl("customerAddRankReportHomePage"), "M_REPORT"));
        list.add(new ModuleEntry(AppConfig.getServiceUrl("visitRank"), "M_REPORT"));
        list.add(new ModuleEntry(AppConfig.getReportHomeUrl(), "M_REPORT"));
        list.add(new ModuleEntry(AppConfig.getReportHomeDetailUrl(), "M_REPORT"));
    }

    /**
     * 首页相关
     */
    private void addHomepageModules(List<ModuleEntry> list) {
        // Report, subscription and settings on the home page are tracked as three separate
        // modules.
        list.add(new ModuleEntry(AppConfig.getHomepageReportUrl(), "M_HOMEPAGE_REPORT"));
        list.add(new ModuleEntry(AppConfig.getHomepageSubscribeUrl(), "M_HOMEPAGE_SUBSCRIBE"));
        list.add(new ModuleEntry(AppConfig.getHomepageSettingUrl(), "M_HOMEPAGE_SETTING"));
    }

    private void addJournalModules(List<ModuleEntry> list) {
        // The journal list and journal detail are tracked separately, using these names exactly as
        // spelled.
        list.add(new ModuleEntry(AppConfig.getJournalUrl(), "M_JOURNEL"));
        list.add(new ModuleEntry(AppConfig.getJournalDetailUrl(), "M_JOURNEL_DETAIL"));
    }

    private void addApprovalModules(List<ModuleEntry> list) {
        // Four approval endpoints, each with its own module name.
        list.add(new ModuleEntry(AppConfig.getApprovalUrl(), "M_APPROVAL"));
        list.add(new ModuleEntry(AppConfig.getApprovalSubUrl(), "M_APPROVAL_SUB"));
        list.add(new ModuleEntry(AppConfig.getApprovalDetailUrl(), "M_APPROVAL_DETAIL"));
        list.add(new ModuleEntry(AppConfig.getApprovalByEmpCodeUrl(), "M_APPROVAL_BY_EMPCODE"));
    }

    /**
     * 积分模块
     */
    private void addPointsModules(List<ModuleEntry> list) {
        // The module name here has no "M_" prefix; lookups compare exact strings, so it must be
        // used as written.
        list.add(new ModuleEntry(AppConfig.getMyPointsUrl(), "MY_POINTS"));

    }

    private void addAchievementModules(List<ModuleEntry> list) {
        list.add(new ModuleEntry(AppConfig.getMyAchievementUrl(), "MY_ACHIEVEMENT"));
    }

    private void addAnnouncementModules(List<ModuleEntry> list) {
        // Lookups compare module names as exact strings, so each name is used exactly as it stands
        // here.
        list.add(new ModuleEntry(AppConfig.getAnnouncementUrl(), "M_ANNOUNCEMENT"));
        list.add(new ModuleEntry(AppConfig.getAnnouncementDetailUrl(), "M_ANNOUNCEMENT_DETAIL "));
    }

    private void addProjectModules(List<ModuleEntry> list) {
        list.add(new ModuleEntry(AppConfig.getProjectUrl(), "M_PROJECT"));
        list.add(new ModuleEntry(AppConfig.getProjectDetailUrl(), "M_PROJECT_DETAIL"));
        // The alternate detail URL shares M_PROJECT_DETAIL with the primary one.
        list.add(new ModuleEntry(AppConfig.getProjectDetailAltUrl(), "M_PROJECT_DETAIL"));
    }


    /**
     * 产品
     */
    private void addProductModules(List<ModuleEntry> list) {
        list.add(new ModuleEntry(AppConfig.getProductUrl(), "M_PRODUCT"));
        list.add(new ModuleEntry(AppConfig.getProductDetailUrl(), "M_PRODUCT_DETAIL"));
    }

    /**
     * 客户等级
     */
    private void addCustomerLevelModules(List<ModuleEntry> list) {
        list.add(new ModuleEntry(AppConfig.getCustomerLevelCommitUrl(), "M_CUSTOMER_LEVEL_COMMIT"));
    }
    /**
     * 功能定制
     */
    private void addEnterpriseFunctionModules(List<ModuleEntry> list) {
        // The last group added; the returned list ends with this entry.
        list.add(new ModuleEntry(AppConfig.getEnterpriseFunctionSaveUrl(), "M_ENTERPRISE_FUNCTION_SAVE"));
    }

    /**
     * Inner (non-static) class, so each instance holds a reference to the registry that made it.
     * It is an immutable pair of path and module name.
     */
    class ModuleEntry {
        private String path;
        private String moduleName;

        public ModuleEntry(@NonNull String path, @NonNull String moduleName) {
            this.path = path;
            this.moduleName = moduleName;
        }

        public String getPath() {
            return path;
        }

        public String getModuleName() {
            return moduleName;
        }

        @Override
        public int hashCode() {
            // Combines both fields with the usual factor 31, consistent with equals, which
            // compares the same two fields.
            return path.hashCode() * 31 + moduleName.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            // Equal only when both path and name match. For example, the two M_SCHEDULE_DAYS_LIST
            // entries differ, because their paths differ.
            return (o == this) || ((o instanceof ModuleEntry) && TextUtils.equals(((ModuleEntry) o).getPath(), getPath()) && TextUtils.equals(((ModuleEntry) o).getModuleName(), getModuleName()));

        }
    }
}
