/*
 * Static configuration hub that builds the app's API, report, file and H5 addresses from one
 * resolved host, and exposes app info, storage paths, database names, login state and enterprise
 * switches. Host resolution runs on every call (custom host, then tenant URL, then environment)
 * and nothing is cached, so a change in the host settings takes effect on the next call. The
 * endpoint getters in the later sections go through url() and therefore getBaseUrl. H5 pages go
 * through page() and appendQuery, which add URL-encoded query pairs and skip null values. Feature
 * switches read the logged-in user's confData JSON through confFlag, each with its own default.
 */
package com.talnodex.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.host.ServerAddress;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

import app.tinker.manager.AppContextHolder;

/**
 * 服务地址与应用配置
 * 接口地址 = 服务器地址(主机设置中的自定义地址, 或所选环境的地址) + URL_PATH_PREFIX + 接口路径
 * H5页面地址 = 服务器地址 + "h5/" + 页面路径
 */
public class AppConfig {

    /**
     * 服务端应用的上下文路径
     */
    public static final String URL_PATH_PREFIX = "mgm/";
    /**
     * Each prefix ends in "/" and is joined onto a host that ends in "/", so path arguments are
     * appended without a leading slash. trimSlash removes one where the input may carry it.
     */
    private static final String REPORT_PATH_PREFIX = "mgm-report/";
    private static final String WEB_PATH_PREFIX = "h5/";
    private static final String FILE_PATH_PREFIX = "file/";

    /**
     * 订单金额、单价的上限
     */
    public static final BigDecimal maxAmount = new BigDecimal("99999999.99");

    /**
     * Folder created under the app's external or internal files directory by getRootPath;
     * getCacheDir and getDir nest their folders inside it.
     */
    private static final String ROOT_DIR_NAME = "talnodex";

    // ---------------------------------------------------------------- 服务器地址

    /**
     * 服务器根地址, 以"/"结尾: 主机设置里的自定义地址优先, 其次是切换企业时查到的服务器, 最后是所选环境的地址
     */
    public static String getServerHost() {
        HostSettingStore store = HostSettingStore.getInstance();
        // Read fresh on each call, so a host entered in the host settings overrides both the
        // tenant server and the environment without a restart.
        String custom = store.getCustomServerHost();
        if (!TextUtils.isEmpty(custom)) {
            return normalizeHost(custom);
        }
        // The tenant URL is second in line. Like the custom host, it goes through normalizeHost,
        // so a bare "host:port" gains a scheme and a trailing slash.
        String tenantUrl = ServerAddress.getInstance().getTenantServerUrl();
        if (!TextUtils.isEmpty(tenantUrl)) {
            return normalizeHost(tenantUrl);
        }
        // Falls through to the selected environment's host; a null environment is turned into
        // DEFAULT by hostOf.
        return hostOf(store.getServerEnv());
    }

    /**
     * 插件(H5)服务器根地址
     */
    public static String getPluginHost() {
        HostSettingStore store = HostSettingStore.getInstance();
        String custom = store.getCustomPluginHost();
        if (!TextUtils.isEmpty(custom)) {
            return normalizeHost(custom);
        }
        // A null or DEFAULT plugin environment means "same as the API server", so H5 pages then
        // follow the same custom, tenant and environment chain as getServerHost. Any other
        // environment uses that environment's host directly.
        if (store.getPluginEnv() == null || store.getPluginEnv() == HostEnvType.DEFAULT) {
            return getServerHost();
        }
        return hostOf(store.getPluginEnv());
    }

    static String hostOf(HostEnvType envType) {
        // Null is treated as DEFAULT so that callers need no null check of their own.
        if (envType == null) {
            envType = HostEnvType.DEFAULT;
        }
        return envType.getHost();
    }

    /**
     * "host:port" 补上 http:// 和结尾的 "/"
     */
    static String normalizeHost(String host) {
        String result = host.trim();
        if (!result.startsWith("http://") && !result.startsWith("https://")) {
            result = "http://" + result;
        }
        if (!result.endsWith("/")) {
            result = result + "/";
        }
        return result;
    }

    public static String getBaseUrl() {
        // Main API base: the server host plus "mgm/". The url() helper and getAbsoluteUrl both
        // build on it.
        return getServerHost() + URL_PATH_PREFIX;
    }

    public static String baseUrl() {
        // Like the four getters after it, this is a pure alias of getBaseUrl, so all of them
        // change together with the host settings.
        return getBaseUrl();
    }

    public static String getServerUrl() {
        return getBaseUrl();
    }

    public static String getUrl() {
        return getBaseUrl();
    }

    public static String getAuthUrl() {
        return getBaseUrl();
    }

    public static String getPrimaryBaseUrl() {
        return getBaseUrl();
    }

    /**
     * 统计报表服务
     */
    public static String getSecondaryBaseUrl() {
        // The report service base uses the server host, not the plugin host, with "mgm-report/" in
        // place of "mgm/".
        return getServerHost() + REPORT_PATH_PREFIX;
    }

    public static String getWebBaseUrl() {
        // The only base built on getPluginHost. page() and resolveUrl use it, so H5 pages can live
        // on a different host from the API.
        return getPluginHost() + WEB_PATH_PREFIX;
    }

    public static String getImageServerUrl() {
        // Files such as images and attachments are served from "file/" on the server host.
        // getFullUrl prepends this prefix, and resolvePath strips it again.
        return getServerHost() + FILE_PATH_PREFIX;
    }

    private static String url(String path) {
        // Shared by the endpoint getters below. The path is appended exactly as given, so it must
        // not start with "/".
        return getBaseUrl() + path;
    }

    /**
     * 统计报表服务的接口
     */
    public static String getServiceUrl(String name) {
        // Example: getServiceUrl("sales") gives the server host followed by
        // "mgm-report/service/sales.do". The name is inserted without URL encoding.
        return getSecondaryBaseUrl() + "service/" + name + ".do";
    }

    public static String getUrl(String name) {
        // Unlike the no-argument getUrl(), which returns the main API base, this overload targets
        // the report service through getServiceUrl.
        return getServiceUrl(name);
    }

    public static String getReportUrl(String name) {
        // Uses "report/" instead of "service/"; for example, the name "daily" gives
        // "mgm-report/report/daily.do".
        return getSecondaryBaseUrl() + "report/" + name + ".do";
    }

    public static String getReportUrl() {
        // The no-argument form is an ordinary API endpoint under "mgm/", not the report service
        // that the overload above uses.
        return url("report/schedule.do");
    }

    /**
     * 相对路径补全为接口地址, 完整地址、file:/content: 地址和本机文件路径原样返回
     */
    public static String getAbsoluteUrl(String path) {
        // The path is returned unchanged when it is empty, already absolute (http or https), a
        // file: or content: URI, or an existing local file; that last check touches the file
        // system on each call. Example: "/orders/list.do", which is not an existing file, loses
        // its single leading slash and becomes the base URL plus "orders/list.do".
        if (TextUtils.isEmpty(path) || isFullUrl(path) || path.startsWith("file:") || path.startsWith("content:")
                || new File(path).exists()) {
            return path;
        }
        return getBaseUrl() + trimSlash(path);
    }

    public static String buildUrl(String url) {
        return getAbsoluteUrl(url);
    }

    /**
     * 文件(图片、附件)的相对路径补全为文件服务器地址, 完整地址原样返回
     */
    public static String getFullUrl(String path) {
        if (TextUtils.isEmpty(path) || isFullUrl(path)) {
            return path;
        }
        return getImageServerUrl() + trimSlash(path);
    }

    public static String toFullUrl(String path) {
        // This and the three getters after it are aliases of getFullUrl, so image, file and public
        // addresses all follow one rule.
        return getFullUrl(path);
    }

    public static String getImageUrl(String path) {
        return getFullUrl(path);
    }

    public static String getFileUrl(String path) {
        return getFullUrl(path);
    }

    public static String toPublicUrl(String path) {
        return getFullUrl(path);
    }

    /**
     * 企业应用的移动端地址: 相对路径放在H5地址下
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url) || isFullUrl(url)) {
            return url;
        }
        // Relative app links land under the H5 base on the plugin host; for example,
        // "crm/list.html" becomes the plugin host plus "h5/crm/list.html".
        return getWebBaseUrl() + trimSlash(url);
    }

    /**
     * 上传返回的文件地址去掉文件服务器地址, 得到相对路径
     */
    public static String resolvePath(String url) {
        // The file server prefix is recomputed from the current host, so a URL saved under another
        // host, or an already relative path, is returned as is. Example: the host plus
        // "file/a/b.jpg" gives "a/b.jpg".
        if (!TextUtils.isEmpty(url) && url.startsWith(getImageServerUrl())) {
            return url.substring(getImageServerUrl().length());
        }
        return url;
    }

    public static String resolveFilePath(String url) {
        return resolvePath(url);
    }

    /**
     * 加密传输的上传地址
     */
    public static String getSecureUrl(String url) {
        // Adds secure=1 with "?" or "&" depending on whether the URL already has a query. For
        // example, "u.do" becomes "u.do?secure=1", and "u.do?a=1" becomes "u.do?a=1&secure=1".
        return appendQuery(url, "secure", "1");
    }

    private static boolean isFullUrl(String path) {
        // A case-sensitive prefix test, so uppercase-scheme or protocol-relative URLs count as
        // relative here.
        return path.startsWith("http://") || path.startsWith("https://");
    }

    private static String trimSlash(String path) {
        // Removes one leading "/" only. That covers the usual single-slash input without doubling
        // the slash after the prefix.
        return path.startsWith("/") ? path.substring(1) : path;
    }

    // ---------------------------------------------------------------- H5页面

    private static String page(String path, Object... keyValues) {
        String result = getWebBaseUrl() + path;
        // keyValues is read in key/value pairs. The loop stops once fewer than two items remain,
        // so a trailing key with no value is ignored.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            result = appendQuery(result, String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return result;
    }

    private static String appendQuery(String url, String key, Object value) {
        // A null value drops the whole pair; this is how optional parameters, such as the id of a
        // new form, are left out.
        if (value == null) {
            return url;
        }
        // The value is URL-encoded but the key is not, and the keys passed in the shown callers
        // are fixed literals. Example: appendQuery("p.html", "name", "a b") gives
        // "p.html?name=a+b".
        return url + (url.contains("?") ? "&" : "?") + key + "=" + encode(String.valueOf(value));
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback that returns
            // the raw value does not normally run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 模板表单页(新建时dataId为null)
     */
    public static String getTemplateUrl(Object templateId, Object dataId) {
        // Example: getTemplateUrl(12, null) gives the plugin host plus
        // "h5/template/form.html?templateId=12". With dataId 5, it ends in "&id=5".
        return page("template/form.html", "templateId", templateId, "id", dataId);
    }

    public static String getTemplateUrl(Object templateType, Object templateId, Object template, boolean withComments) {
        // withComments is sent as "1" or "0". Being non-null, it is always added, while
        // templateType and templateId appear only when they are non-null.
        return page("template/form.html", "templateType", templateType, "templateId", templateId, "comments", withComments ? "1" : "0");
    }

    public static String buildTemplateUrl(Object templateId, Object dataId) {
        // Same page and parameters as getTemplateUrl(templateId, dataId).
        return getTemplateUrl(templateId, dataId);
    }

    public static String buildTemplateUrl(Object templateType, Object templateId, Object draftId, boolean selectEnabled) {
        // Same form page as getTemplateUrl, but with draftId and select. select is always present
        // as "1" or "0"; draftId appears only when it is non-null.
        return page("template/form.html", "templateType", templateType, "templateId", templateId, "draftId", draftId, "select", selectEnabled ? "1" : "0");
    }

    public static String buildDetailUrl(Object type, Object detailId, Object templateId, Object extra) {
        // Null arguments drop their pairs. For example, buildDetailUrl(1, 9, null, null) yields
        // "template/detail.html?type=1&detailId=9".
        return page("template/detail.html", "type", type, "detailId", detailId, "templateId", templateId, "extra", extra);
    }

    public static String buildEditUrl(Object templateId, Object detailId) {
        return page("template/edit.html", "templateId", templateId, "detailId", detailId);
    }

    public static String getCrmTemplateUrl(String action, String templateCode) {
        // action and templateCode go into the path without encoding, and no query is added.
        // getCrmTemplateUrl("view", "lead") gives the plugin host plus "h5/crm/lead/view.html".
        return page("crm/" + templateCode + "/" + action + ".html");
    }

    public static String getRoleDetailUrl(Object code) {
        return page("role/detail.html", "code", code);
    }

    public static String getMarketUrl(int marketType) {
        // marketType is an int that page() boxes, so type is always in the query.
        return page("market/index.html", "type", marketType);
    }

    public static String getShareUrl(Object title, Object subTitle, Object userName, Object rank) {
        // Titles and names pass through appendQuery, so non-ASCII text is percent-encoded as UTF-8
        // bytes; rank is dropped when it is null.
        return page("honor/share.html", "title", title, "subTitle", subTitle, "name", userName, "rank", rank);
    }

    public static String buildPluginUrl(Object id, Object module, int type, Object param1, Object param2) {
        // type is an int and so is always present; p1 and p2 appear only when they are non-null.
        return page("plugin/index.html", "id", id, "module", module, "type", type, "p1", param1, "p2", param2);
    }

    public static String getProductDetailUrl(Object templateId, Object productId) {
        // Shares its name with the no-argument getProductDetailUrl below, which is an API
        // endpoint; this overload builds the H5 product page.
        return page("product/detail.html", "templateId", templateId, "id", productId);
    }

    public static String getRecordDetailUrl(Object dataId, Object dataSource, Object reporter, Object reportTime) {
        // This is the H5 record page; the no-argument getRecordDetailUrl is the inventory API
        // endpoint instead.
        return page("report/record.html", "dataId", dataId, "dataSource", dataSource, "reporter", reporter, "reportTime", reportTime);
    }

    public static String getScheduleDetailUrl(Object templateType, Object draftId, Object scheduleId, Object exeScheduleId, Object startTime, Object endTime) {
        // Six optional pairs, in this order. A call with every argument null yields just the page
        // address ending in "h5/schedule/detail.html".
        return page("schedule/detail.html", "templateType", templateType, "draftId", draftId, "scheduleId", scheduleId,
                "exeScheduleId", exeScheduleId, "startTime", startTime, "endTime", endTime);
    }

    /**
     * 入库(true)/出库单打印页
     */
    public static String getPrintContentUrl(boolean inRecord, Object id) {
        // Example: getPrintContentUrl(false, 3) gives the plugin host plus
        // "h5/print/outRecord.html?id=3".
        return page("print/" + (inRecord ? "inRecord" : "outRecord") + ".html", "id", id);
    }

    public static String buildOutStockPrintParam(boolean fromWarehouse, Object warehouseOutId, Object detailId) {
        // Returns only a query fragment, with no leading "?". Unlike page(), a null id is not
        // skipped but becomes the text "null". Example: (true, 7, 8) gives
        // "type=warehouseOut&warehouseOutId=7&detailId=8".
        return "type=" + (fromWarehouse ? "warehouseOut" : "orderOut") + "&warehouseOutId=" + encode(String.valueOf(warehouseOutId))
                + "&detailId=" + encode(String.valueOf(detailId));
    }

    public static String buildDeliveryPrintParam(Object detailId, Object sendId) {
        // Same fragment form as above; for example, (4, 6) gives
        // "type=delivery&detailId=4&sendId=6".
        return "type=delivery&detailId=" + encode(String.valueOf(detailId)) + "&sendId=" + encode(String.valueOf(sendId));
    }

    // ---------------------------------------------------------------- 接口(有参数)

    /**
     * 采购(true)/销售购物车
     */
    public static String getCartUrl(boolean isBuy) {
        // isBuy picks the purchase cart over the sales-order cart. The three cart getters share
        // this switch and differ only in the last path segment.
        return url(isBuy ? "psi/purchase/cart/calculate.do" : "psi/order/cart/calculate.do");
    }

    public static String getCalculateCartUrl(boolean isBuy) {
        return url(isBuy ? "psi/purchase/cart/calculateCart.do" : "psi/order/cart/calculateCart.do");
    }

    public static String getCalculateByModelIdsUrl(boolean isBuy) {
        return url(isBuy ? "psi/purchase/cart/calculateByModelIds.do" : "psi/order/cart/calculateByModelIds.do");
    }

    public static String getProductDetailUrl() {
        // API counterpart of the H5 getProductDetailUrl(templateId, productId) above.
        return url("product/detail.do");
    }

    public static String getRecordDetailUrl() {
        // Resolves under "psi/inventory/record/", a deeper path than its neighbours.
        return url("psi/inventory/record/detail.do");
    }

    public static String getScheduleDetailUrl() {
        return url("schedule/detail.do");
    }

    /**
     * 订单列表页的列表配置
     */
    public static String getOrderListConfig() {
        return url("psi/order/listConfig.do");
    }

    public static String getUpdateHeadImageUrl() {
        // Two distinct endpoints: "user/updateHeadImage.do" here and "user/uploadHeadImage.do" in
        // the next getter.
        return url("user/updateHeadImage.do");
    }

    public static String getUploadHeadImageUrl() {
        return url("user/uploadHeadImage.do");
    }

    // ---------------------------------------------------------------- 应用信息、目录、数据库

    public static Context getContext() {
        // Returns the context held by AppContextHolder. The app-info, channel and directory
        // helpers below call this, so they depend on the holder having been set first.
        return AppContextHolder.context;
    }

    public static String getAppName() {
        Context context = getContext();
        ApplicationInfo info = context.getApplicationInfo();
        // loadLabel returns a CharSequence, which String.valueOf turns into plain text.
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public static String getVersion() {
        Context context = getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // Any failure, including a package-lookup error, yields an empty string rather than an
            // exception.
            return "";
        }
    }

    /**
     * 渠道: manifest中的meta-data "CHANNEL", 没有时为"official"
     */
    public static String getChannel() {
        Context context = getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            // A null metaData or a missing CHANNEL key falls through to the default. A non-string
            // value, such as a number, is turned into text by String.valueOf.
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "official";
    }

    /**
     * 当前账号的标识: 企业号_用户id, 未登录时为空
     */
    public static String getAccountKey() {
        UserInfo userInfo = UserInfo.getUserInfo();
        // Only the uid is checked here. Example: entCode "E1" and uid "42" give "E1_42".
        if (TextUtils.isEmpty(userInfo.getUid())) {
            return "";
        }
        return userInfo.getEntCode() + "_" + userInfo.getUid();
    }

    /**
     * 应用数据根目录: 外部存储可用时在外部存储上, 否则在应用私有目录
     */
    public static String getRootPath() {
        File dir = null;
        // The external files directory is tried only when storage is mounted. getExternalFilesDir
        // can still return null, so the internal files directory is the fallback in both cases.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = getContext().getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        File root = new File(dir, ROOT_DIR_NAME);
        // mkdirs runs on every call and does nothing when the directory already exists; the path
        // is returned either way.
        root.mkdirs();
        return root.getAbsolutePath();
    }

    public static String getRootDir() {
        return getRootPath();
    }

    public static String getCacheDir() {
        // The root is resolved again on each call, so the cache folder follows whichever storage
        // getRootPath picks at that moment.
        File dir = new File(getRootPath(), "cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static File getDir(String name) {
        // name may contain "/", for example "img/thumb", in which case mkdirs creates each level.
        File dir = new File(getRootPath(), name);
        dir.mkdirs();
        return dir;
    }

    public static File getDirectory(String name) {
        return getDir(name);
    }

    public static String getDatabaseName() {
        // Alias of getMainDbName.
        return getMainDbName();
    }

    public static String getMainDbName() {
        return "talnodex.db";
    }

    public static String getDefaultDbName() {
        return "talnodex_default.db";
    }

    /**
     * 按用户分开的数据库
     */
    public static String getUserDbName() {
        // Includes the current uid, so each account gets its own file; for example, uid "42" gives
        // "talnodex_user_42.db". The uid is read at each call, so the name reflects whoever is
        // logged in at that time.
        return "talnodex_user_" + UserInfo.getUserInfo().getUid() + ".db";
    }

    public static String getImDbName() {
        // The IM database follows the same per-uid naming; for example, uid "42" gives
        // "talnodex_im_42.db".
        return "talnodex_im_" + UserInfo.getUserInfo().getUid() + ".db";
    }

    public static String getHttpOfflineDbName() {
        return "talnodex_http_offline.db";
    }

    // ---------------------------------------------------------------- 登录用户、企业配置

    public static boolean isLogin() {
        // Login state comes from UserSession, and the aliases isLoggedIn and isEnabled return the
        // same value.
        return UserSession.getInstance().isLoggedIn();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * 已登录才保存登录状态
     */
    public static boolean isEnabled() {
        return isLogin();
    }

    public static boolean isEntAdmin() {
        return UserInfo.getUserInfo().isEntAdmin();
    }

    public static boolean isEnterpriseAdmin() {
        return isEntAdmin();
    }

    public static boolean isDepartmentAdmin() {
        return UserInfo.getUserInfo().isDepAdmin();
    }

    public static boolean isAdmin() {
        // True for either enterprise or department admins. isNormalUser is its negation, so a user
        // with both flags false counts as normal.
        return isEntAdmin() || isDepartmentAdmin();
    }

    public static boolean isNormalUser() {
        return !isAdmin();
    }

    /**
     * 企业状态"-2"为试用企业
     */
    public static boolean isTrialEnterprise() {
        // Comparing with the constant first means a null status simply gives false.
        return "-2".equals(UserInfo.getUserInfo().getEntStatus());
    }

    /**
     * 企业版: 邀请同事不限于本部门
     */
    public static boolean isEnterpriseEdition() {
        // With no confData, or no such key in it, the edition is treated as enterprise (true).
        return confFlag("enterpriseEdition", true);
    }

    public static boolean isDuangEnabled() {
        return confFlag("duangEnabled", true);
    }

    public static boolean isWarehouseEnabled() {
        // The only switch here whose default is not a constant: when confData does not set it, the
        // user's PSI-open flag decides.
        return confFlag("warehouseEnabled", UserInfo.getUserInfo().isPsiOpen());
    }

    public static boolean isProductServeEnabled() {
        return confFlag("productServeEnabled", true);
    }

    public static boolean isProductTypeZeroEnabled() {
        // Defaults to false, unlike most switches in this group.
        return confFlag("productTypeZeroEnabled", false);
    }

    public static boolean includeOffSaleProducts() {
        return confFlag("includeOffSaleProducts", false);
    }

    public static boolean isSubscribeEnabled() {
        return confFlag("subscribeEnabled", true);
    }

    public static boolean isCustomSubscriptionEnabled() {
        return confFlag("customSubscriptionEnabled", true);
    }

    public static boolean isDefaultSubscriptionDisabled() {
        // Named as a "disabled" switch, so a value of "1" turns default subscription off; when the
        // key is absent, the result is false and default subscription stays on.
        return confFlag("defaultSubscriptionDisabled", false);
    }

    public static boolean isOrgTreeEnabled() {
        return confFlag("orgTreeEnabled", true);
    }

    public static boolean isSeniorManagerAllowed() {
        return confFlag("seniorManagerAllowed", false);
    }

    public static boolean isServiceStartEnabled() {
        return confFlag("serviceStartEnabled", true);
    }

    public static boolean isSettingSyncEnabled() {
        return confFlag("settingSyncEnabled", true);
    }

    public static boolean isAutoLoginLogoutEnabled() {
        return confFlag("autoLoginLogoutEnabled", true);
    }

    public static boolean isAttendanceRemindEnabled() {
        return confFlag("attendanceRemindEnabled", true);
    }

    public static boolean isSmsContentEditable() {
        return confFlag("smsContentEditable", false);
    }

    public static boolean isEditEnabled() {
        return confFlag("editEnabled", true);
    }

    public static boolean isRememberPassword() {
        return confFlag("rememberPassword", true);
    }

    /**
     * 登录返回的企业配置(confData, JSON)中的开关, "1"/"true"为开; 没有该项时取默认值
     */
    static boolean confFlag(String key, boolean defValue) {
        String confData = UserInfo.getUserInfo().getConfData();
        // No confData at all yields the default without any parsing.
        if (TextUtils.isEmpty(confData)) {
            return defValue;
        }
        try {
            JSONObject conf = new JSONObject(confData);
            if (!conf.has(key)) {
                return defValue;
            }
            // getString also accepts numbers and booleans and returns their text, so 1 and true in
            // the JSON count as on, just like "1" and "true". Any other text, such as "0" or
            // "yes", is off.
            String value = conf.getString(key);
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        } catch (Exception e) {
            // Malformed JSON is treated like a missing key and returns the default. The JSON is
            // parsed again on every call.
            return defValue;
        }
    }

    // ---------------------------------------------------------------- 接口

    public static String approveOrderUrl() {
        // Getters in this section append their path to getBaseUrl() through url(), re-reading the
        // host each time; this one gives the server host plus "mgm/psi/order/approve.do". Paths
        // that start with "psi/" are separate endpoints from similarly named ones without it.
        return url("psi/order/approve.do");
    }

    public static String cancelOrderUrl() {
        return url("psi/order/cancel.do");
    }

    public static String closeOrderUrl() {
        return url("psi/order/close.do");
    }

    public static String confirmSendUrl() {
        return url("psi/send/confirm.do");
    }

    public static String confirmWarehouseOutUrl() {
        // Warehouse-out confirmation lives under "psi/warehouse/", while getDeleteWarehouseOutUrl
        // uses plain "warehouse/deleteOut.do".
        return url("psi/warehouse/confirmOut.do");
    }

    public static String deliveryInfoUrl() {
        return url("psi/delivery/info.do");
    }

    public static String finishOrderUrl() {
        return url("psi/order/finish.do");
    }

    public static String getAccountUnbindUrl() {
        // Path segments do not always follow the method name; here the path is
        // "user/unbindAccount.do". Match server endpoints by path, not by getter name.
        return url("user/unbindAccount.do");
    }

    public static String getAddCategoryUrl() {
        return url("category/add.do");
    }

    public static String getAddCommentUrl() {
        return url("comment/add.do");
    }

    public static String getAddOutboundOrderUrl() {
        return url("outbound/addOrder.do");
    }

    public static String getAdminBottomActionUrl() {
        return url("admin/bottomAction.do");
    }

    public static String getAdminTopActionUrl() {
        return url("admin/topAction.do");
    }

    public static String getAlternateUpdateUrl() {
        return url("alternate/update.do");
    }

    public static String getAnnouncementDetailUrl() {
        return url("announcement/detail.do");
    }

    public static String getAnnouncementUrl() {
        return url("announcement/index.do");
    }

    public static String getApplyListUrl() {
        return url("apply/list.do");
    }

    public static String getApprovalActionUrl() {
        return url("approval/action.do");
    }

    public static String getApprovalByEmpCodeUrl() {
        return url("approval/byEmpCode.do");
    }

    public static String getApprovalDetailUrl() {
        return url("approval/detail.do");
    }

    public static String getApprovalListUrl() {
        return url("approval/list.do");
    }

    public static String getApprovalManageUrl() {
        return url("approval/manage.do");
    }

    public static String getApprovalSubUrl() {
        return url("approval/sub.do");
    }

    public static String getApprovalUrl() {
        return url("approval/index.do");
    }

    public static String getApproveListUrl() {
        // Reversed from the name: this resolves to "list/approve.do", while getApproveReasonUrl
        // uses "reason/approve.do".
        return url("list/approve.do");
    }

    public static String getApproveReasonUrl() {
        return url("reason/approve.do");
    }

    public static String getArchiveProjectUrl() {
        return url("project/archive.do");
    }

    public static String getAttendOpenInfoUrl() {
        return url("attend/openInfo.do");
    }

    public static String getAttendReportUrl() {
        return url("attend/report.do");
    }

    public static String getAttendanceConfigUrl() {
        return url("attendance/config.do");
    }

    public static String getAttendanceDayDetailUrl() {
        return url("attendance/dayDetail.do");
    }

    public static String getAttendancePostUrl() {
        return url("attendance/post.do");
    }

    public static String getAttendanceRangeUrl() {
        return url("attendance/range.do");
    }

    public static String getAttendanceSettingUrl() {
        return url("attendance/setting.do");
    }

    public static String getAttendanceStatisticDayDetailUrl() {
        return url("attendance/statisticDayDetail.do");
    }

    public static String getAttendanceStatisticStatusUrl() {
        return url("attendance/statisticStatus.do");
    }

    public static String getAttendanceUploadUrl() {
        return url("attendance/upload.do");
    }

    public static String getAvgUpDeskReportUrl() {
        return url("avg/upDeskReport.do");
    }

    public static String getAvgUpDeskUrl() {
        return url("avg/upDesk.do");
    }

    public static String getBatchChangeParentDepartmentUrl() {
        return url("change/batchParentDepartment.do");
    }

    public static String getBidaUrl() {
        return url("bida/index.do");
    }

    public static String getCalculateCommodityListUrl() {
        return url("commodity/calculateList.do");
    }

    public static String getCalendarScheduleUrl() {
        return url("calendar/schedule.do");
    }

    public static String getCancelExecScheduleUrl() {
        // There are two cancel endpoints: "exec/cancelSchedule.do" here and "schedule/cancel.do"
        // in getCancelScheduleUrl.
        return url("exec/cancelSchedule.do");
    }

    public static String getCancelScheduleUrl() {
        return url("schedule/cancel.do");
    }

    public static String getCardListUrl() {
        return url("card/list.do");
    }

    public static String getCartCommodityRecordsUrl() {
        return url("cart/commodityRecords.do");
    }

    public static String getChangeAccountUrl() {
        return url("account/change.do");
    }

    public static String getChangeOwnerUrl() {
        return url("owner/change.do");
    }

    public static String getChatContactUrl() {
        return url("chat/contact.do");
    }

    public static String getCheckAdExistsUrl() {
        return url("ad/checkExists.do");
    }

    public static String getCheckCategoryUrl() {
        return url("category/check.do");
    }

    public static String getCheckStatusUrl() {
        return url("status/check.do");
    }

    public static String getClassicAddUrl() {
        return url("classic/add.do");
    }

    public static String getClassicDeleteUrl() {
        return url("classic/delete.do");
    }

    public static String getClassicModifyUrl() {
        return url("classic/modify.do");
    }

    public static String getClockInfoUrl() {
        return url("clock/info.do");
    }

    public static String getClockSettingsUrl() {
        return url("clock/settings.do");
    }

    public static String getClockUploadUrl() {
        return url("clock/upload.do");
    }

    public static String getClockingStatusUrl() {
        return url("clocking/status.do");
    }

    public static String getCodeCommentDeleteUrl() {
        return url("code/commentDelete.do");
    }

    public static String getCodeCommentListUrl() {
        return url("code/commentList.do");
    }

    public static String getCodeCommentSubmitUrl() {
        return url("code/commentSubmit.do");
    }

    public static String getCommentDeleteUrlV1() {
        // Versioned endpoints insert v1/ or v2/ directly after "mgm/", giving
        // "mgm/v1/comment/delete.do". getCommentListUrl, getCommentListUrlV1 and
        // getCommentListUrlV2 are three distinct paths.
        return url("v1/comment/delete.do");
    }

    public static String getCommentListUrl() {
        return url("comment/list.do");
    }

    public static String getCommentListUrlV1() {
        return url("v1/comment/list.do");
    }

    public static String getCommentListUrlV2() {
        return url("v2/comment/list.do");
    }

    public static String getCommentSubmitUrlV1() {
        return url("v1/comment/submit.do");
    }

    public static String getCommentSubmitUrlV2() {
        return url("v2/comment/submit.do");
    }

    public static String getCommodityBrandListUrl() {
        return url("commodity/brandList.do");
    }

    public static String getCommodityConfigUrl() {
        return url("commodity/config.do");
    }

    public static String getCommodityTagListUrl() {
        return url("commodity/tagList.do");
    }

    public static String getCommodityTypeListUrl() {
        return url("commodity/typeList.do");
    }

    public static String getConfirmReceiptUrl() {
        return url("receipt/confirm.do");
    }

    public static String getConfirmRefundUrl() {
        return url("refund/confirm.do");
    }

    public static String getCreateGroupUrl() {
        return url("group/create.do");
    }

    public static String getCreateProjectGroupUrl() {
        return url("project/createGroup.do");
    }

    public static String getCreateProjectUrl() {
        return url("project/create.do");
    }

    public static String getCustomTemplateUrl() {
        return url("custom/template.do");
    }

    public static String getCustomerBaseInfoUrl() {
        return url("customer/baseInfo.do");
    }

    public static String getCustomerByEmpCodeUrl() {
        return url("customer/byEmpCode.do");
    }

    public static String getCustomerContactUrl() {
        return url("customer/contact.do");
    }

    public static String getCustomerDetailUrl() {
        return url("customer/detail.do");
    }

    public static String getCustomerFilterUrl() {
        return url("customer/filter.do");
    }

    public static String getCustomerInfoUrl() {
        return url("customer/info.do");
    }

    public static String getCustomerLevelCommitUrl() {
        return url("customer/levelCommit.do");
    }

    public static String getCustomerOrderSummaryUrl() {
        return url("customer/orderSummary.do");
    }

    public static String getCustomerOverdueInfoUrl() {
        return url("customer/overdueInfo.do");
    }

    public static String getCustomerOverdueListUrl() {
        return url("customer/overdueList.do");
    }

    public static String getCustomerPageUrl() {
        return url("customer/page.do");
    }

    public static String getCustomerProjectListUrl() {
        return url("customer/projectList.do");
    }

    public static String getCustomerRelatedWorkUrl() {
        return url("customer/relatedWork.do");
    }

    public static String getCustomerScheduleUrl() {
        return url("customer/schedule.do");
    }

    public static String getCustomerScheduleUrlV2() {
        // Differs from getCustomerScheduleUrl only by the v2/ segment; the employee and project
        // schedule getters pair up the same way.
        return url("v2/customer/schedule.do");
    }

    public static String getCustomerSearchUrl() {
        return url("customer/search.do");
    }

    public static String getCustomerWarehouseListUrl() {
        return url("customer/warehouseList.do");
    }

    public static String getDailyItemUrl() {
        return url("daily/item.do");
    }

    public static String getDailyListUrl() {
        return url("daily/list.do");
    }

    public static String getDaySummaryUrl() {
        return url("day/summary.do");
    }

    public static String getDelayTaskListUrl() {
        return url("delay/taskList.do");
    }

    public static String getDeleteCategoryUrl() {
        return url("category/delete.do");
    }

    public static String getDeleteGroupNoticeUrl() {
        return url("group/deleteNotice.do");
    }

    public static String getDeleteMessageUrl() {
        return url("message/delete.do");
    }

    public static String getDeleteNoticeUrl() {
        return url("notice/delete.do");
    }

    public static String getDeleteProjectFileUrl() {
        return url("project/deleteFile.do");
    }

    public static String getDeleteProjectUrl() {
        return url("project/delete.do");
    }

    public static String getDeleteReceiptUrl() {
        return url("receipt/delete.do");
    }

    public static String getDeleteRouteUrl() {
        // Route deletion lives under "visitroute/", like getVisitRouteDetailUrl and
        // getVisitRouteListUrl, not under "route/" as in getRouteDetailUrl.
        return url("visitroute/delete.do");
    }

    public static String getDeleteWarehouseOutUrl() {
        return url("warehouse/deleteOut.do");
    }

    public static String getDepartmentManageUrl() {
        return url("department/manage.do");
    }

    public static String getDetailUrl() {
        return url("detail/index.do");
    }

    public static String getDetailUrlForType1() {
        // "ForType1" appears in the path as well: "detail/urlForType1.do". getSummaryUrlForType1
        // follows the same pattern under "summary/".
        return url("detail/urlForType1.do");
    }

    public static String getDismissProjectGroupUrl() {
        return url("project/dismissGroup.do");
    }

    public static String getDraftListUrl() {
        return url("draft/list.do");
    }

    public static String getDuangConfirmUrl() {
        return url("duang/confirm.do");
    }

    public static String getDuangRemindUrl() {
        return url("duang/remind.do");
    }

    public static String getDuangSendUrl() {
        return url("duang/send.do");
    }

    public static String getEditDeliveryUrl() {
        return url("delivery/edit.do");
    }

    public static String getElectronicFenceHomePageUrl() {
        return url("electronic/fenceHomePage.do");
    }

    public static String getElectronicFenceStatusUrl() {
        return url("electronic/fenceStatus.do");
    }

    public static String getEmpApproveListUrl() {
        return url("emp/approveList.do");
    }

    public static String getEmployeeCustomerPageUrl() {
        return url("employee/customerPage.do");
    }

    public static String getEmployeeLimitUrl() {
        return url("employee/limit.do");
    }

    public static String getEmployeeLocationSettingUrl() {
        return url("employee/locationSetting.do");
    }

    public static String getEmployeeScheduleUrl() {
        return url("employee/schedule.do");
    }

    public static String getEmployeeScheduleUrlV2() {
        return url("v2/employee/schedule.do");
    }

    public static String getEmptyRequestUrl() {
        return url("empty/request.do");
    }

    public static String getEncryptLoginUrl() {
        // A deeper path than its neighbours: "rcm/common/user/encryptLogin.do" below "mgm/".
        return url("rcm/common/user/encryptLogin.do");
    }

    public static String getEntAppListUrl() {
        return url("ent/appList.do");
    }

    public static String getEnterpriseFunctionSaveUrl() {
        return url("enterprise/functionSave.do");
    }

    public static String getEnterpriseRightsUrl() {
        return url("enterprise/rights.do");
    }

    public static String getExamineApplyUrl() {
        return url("examine/apply.do");
    }

    public static String getExamineTemplateSearchUrl() {
        return url("examine/templateSearch.do");
    }

    public static String getExeScheduleDetailUrl() {
        return url("exe/scheduleDetail.do");
    }

    /**
     * 一次执行(exeScheduleId)的拍照信息
     */
    public static String getPhotoMsgsDetailListUrl() {
        return url("photomsg/detailList.do");
    }

    public static String getExecSelfScheduleUrl() {
        return url("self/execSchedule.do");
    }

    public static String getFlowListUrl() {
        return url("flow/list.do");
    }

    public static String getFollowRecordUrl() {
        return url("follow/record.do");
    }

    public static String getFreightInfoUrl() {
        return url("freight/info.do");
    }

    public static String getFunTypeRecordListUrl() {
        return url("fun/typeRecordList.do");
    }

    public static String getFunTypeUrl() {
        return url("fun/type.do");
    }

    public static String getFunctionListUrl() {
        return url("function/list.do");
    }

    public static String getGeneralSettingUrl() {
        return url("general/setting.do");
    }

    public static String getGlobalConfigUrl() {
        // Path and name differ: this resolves to "configuration/getGlobalConfig.do".
        return url("configuration/getGlobalConfig.do");
    }

    public static String getGloryUrl() {
        return url("glory/index.do");
    }

    public static String getGoodsListUrl() {
        return url("goods/list.do");
    }

    public static String getGoodsModelListUrl() {
        return url("goods/modelList.do");
    }

    public static String getGoodsSearchUrl() {
        return url("goods/search.do");
    }

    public static String getGoodsSyncUrl() {
        return url("goods/sync.do");
    }

    public static String getGroupImageUploadUrl() {
        return url("group/imageUpload.do");
    }

    public static String getGroupInfoUrl() {
        return url("group/info.do");
    }

    public static String getGroupNoticeStateUrl() {
        return url("group/noticeState.do");
    }

    public static String getGroupSettingUrl() {
        return url("group/setting.do");
    }

    public static String getHomepageReportUrl() {
        return url("homepage/report.do");
    }

    public static String getHomepageSettingUrl() {
        return url("homepage/setting.do");
    }

    public static String getHomepageSubscribeUrl() {
        return url("homepage/subscribe.do");
    }

    public static String getHonorCredentialsApplyUrl() {
        return url("honor/credentialsApply.do");
    }

    public static String getImageUploadUrl() {
        // Uploads use the API path "mgm/image/upload.do", not the "file/" prefix that
        // getImageServerUrl serves files from.
        return url("image/upload.do");
    }

    public static String getInRecordDetailUrl() {
        return url("in/recordDetail.do");
    }

    public static String getInRecordListUrl() {
        return url("in/recordList.do");
    }

    public static String getInSubmitUrl() {
        return url("in/submit.do");
    }

    public static String getIntegralRankUrl() {
        return url("integral/rank.do");
    }

    public static String getIntegralRecordUrl() {
        return url("integral/record.do");
    }

    public static String getInvitationCodeDescUrl() {
        return url("invitation/codeDesc.do");
    }

    public static String getInviteCodeUrl() {
        return url("code/invite.do");
    }

    public static String getInviteColleagueUrl() {
        return url("colleague/invite.do");
    }

    public static String getInviteContactUrl() {
        return url("contact/invite.do");
    }

    public static String getInviteUrl() {
        return url("app/invite.do");
    }

    public static String getJournalDetailUrl() {
        return url("journal/detail.do");
    }

    public static String getJournalManageUrl() {
        return url("journal/manage.do");
    }

    public static String getJournalUrl() {
        return url("journal/index.do");
    }

    public static String getLoadSettingsUrl() {
        return url("settings/load.do");
    }

    public static String getLocationStatusUrl() {
        return url("location/status.do");
    }

    public static String getLoginValidateUrl() {
        return url("login/validate.do");
    }

    public static String getMarkGroupNoticeReadUrl() {
        return url("group/markNoticeRead.do");
    }

    public static String getMergeCategoryUrl() {
        return url("category/merge.do");
    }

    public static String getModifyOrderUrl() {
        return url("order/modify.do");
    }

    public static String getModuleListUrl() {
        return url("module/list.do");
    }

    public static String getModuleSettingsLoadUrl() {
        return url("module/settingsLoad.do");
    }

    public static String getModuleSettingsSaveUrl() {
        return url("module/settingsSave.do");
    }

    public static String getMonthlyIntegralUrl() {
        return url("monthly/integral.do");
    }

    public static String getMyAchievementUrl() {
        return url("my/achievement.do");
    }

    public static String getMyEnterpriseUrl() {
        return url("my/enterprise.do");
    }

    public static String getMyPointsUrl() {
        return url("my/points.do");
    }

    public static String getNewAttendReportUrl() {
        // "new/attendReport.do" here and "today/attendReport.do" in getTodayAttendReportUrl are
        // both separate from getAttendReportUrl's "attend/report.do".
        return url("new/attendReport.do");
    }

    public static String getNoticeCustomerReceiveUrl() {
        return url("notice/customerReceive.do");
    }

    public static String getNoticeDetailUrl() {
        return url("notice/detail.do");
    }

    public static String getNoticeListUrl() {
        return url("notice/list.do");
    }

    public static String getNpsListUrl() {
        return url("nps/list.do");
    }

    public static String getOfflineUrl() {
        return url("offline/index.do");
    }

    public static String getOrderHomePageUrl() {
        return url("order/homePage.do");
    }

    public static String getOrderListUrl() {
        return url("order/list.do");
    }

    public static String getOrderSummaryPageUrl() {
        return url("psi/order/summaryPage.do");
    }

    public static String getCheckOrderCustomerUrl() {
        // Sits under "psi/order/" like the order getters at the end of this class, whereas
        // getOrderListUrl and getOrderSaveUrl use plain "order/".
        return url("psi/order/checkCustomer.do");
    }

    public static String getOrderRecordListUrl() {
        return url("order/recordList.do");
    }

    public static String getOrderSaveUrl() {
        return url("order/save.do");
    }

    public static String getOrderSettingsUrl() {
        return url("order/settings.do");
    }

    public static String getOrderStatisticsUrl() {
        return url("order/statistics.do");
    }

    public static String getOutRecordDetailUrl() {
        return url("out/recordDetail.do");
    }

    public static String getOutRecordListUrl() {
        return url("out/recordList.do");
    }

    public static String getOutSubmitUrl() {
        return url("out/submit.do");
    }

    public static String getOutboundOrderDetailUrl() {
        return url("outbound/orderDetail.do");
    }

    public static String getPasswordCheckUrl() {
        return url("password/check.do");
    }

    public static String getPendingCountUrl() {
        return url("pending/count.do");
    }

    public static String getPlanSelfScheduleUrl() {
        return url("self/planSchedule.do");
    }

    public static String getPluginDetailUrl() {
        return url("plugin/detail.do");
    }

    public static String getPluginEvaluationUrl() {
        return url("plugin/evaluation.do");
    }

    public static String getPluginExtraUrl() {
        return url("plugin/extra.do");
    }

    public static String getPluginFeaturesUrl() {
        return url("plugin/features.do");
    }

    public static String getPluginListUrl() {
        return url("plugin/list.do");
    }

    public static String getPluginMarketUrl() {
        return url("plugin/market.do");
    }

    public static String getPluginReportUrl() {
        return url("plugin/report.do");
    }

    public static String getPluginStructureUrl() {
        return url("plugin/structure.do");
    }

    public static String getPluginSummaryUrl() {
        return url("plugin/summary.do");
    }

    public static String getPluginTagListUrl() {
        return url("plugin/tagList.do");
    }

    public static String getProductAddUrl() {
        return url("product/add.do");
    }

    public static String getProductClassManageUrl() {
        return url("product/classManage.do");
    }

    public static String getProductDeleteUrl() {
        return url("product/delete.do");
    }

    public static String getProductSyncUrl() {
        return url("product/sync.do");
    }

    public static String getProductTemplateManageUrl() {
        return url("product/templateManage.do");
    }

    public static String getProductTypeUrl() {
        return url("product/type.do");
    }

    public static String getProductUpdateUrl() {
        return url("product/update.do");
    }

    /**
     * 产品模块的列表数据(同步)地址, 服务状态按它判断 M_PRODUCT 是否在升级
     */
    public static String getProductUrl() {
        return getProductSyncUrl();
    }

    public static String getProjectDetailAltUrl() {
        return url("project/detailAlt.do");
    }

    public static String getProjectDetailUrl() {
        return url("project/detail.do");
    }

    public static String getProjectFileListUrl() {
        return url("project/fileList.do");
    }

    public static String getProjectListUrl() {
        return url("project/list.do");
    }

    public static String getProjectManageUrl() {
        return url("project/manage.do");
    }

    public static String getProjectScheduleUrl() {
        return url("project/schedule.do");
    }

    public static String getProjectScheduleUrlV2() {
        return url("v2/project/schedule.do");
    }

    public static String getProjectUrl() {
        return url("project/index.do");
    }

    public static String getPromotionDetailUrl() {
        return url("promotion/detail.do");
    }

    public static String getPromotionListUrl() {
        return url("promotion/list.do");
    }

    public static String getQueryCustomerDelUrl() {
        return url("customer/queryDel.do");
    }

    public static String getQueryCustomerDetailInfoUrl() {
        return url("customer/queryDetailInfo.do");
    }

    public static String getQuerySettingUrl() {
        // "setting/query.do" (singular) pairs with getSaveSettingUrl, while getLoadSettingsUrl and
        // getSaveSettingsUrl use the plural "settings/".
        return url("setting/query.do");
    }

    public static String getReadStatusUrl() {
        return url("read/status.do");
    }

    public static String getRecallMessageUrl() {
        return url("message/recall.do");
    }

    public static String getReceiptListUrl() {
        return url("receipt/list.do");
    }

    public static String getReceiveUrl() {
        return url("receive/index.do");
    }

    public static String getRecentGroupNoticeUrl() {
        return url("recent/groupNotice.do");
    }

    public static String getRecordDetailUrlOther() {
        // "record/detailUrlOther.do". Together with getRecordListUrlOther, these are separate from
        // "record/list.do" and from the inventory endpoint of getRecordDetailUrl().
        return url("record/detailUrlOther.do");
    }

    public static String getRecordListUrl() {
        return url("record/list.do");
    }

    public static String getRecordListUrlOther() {
        return url("record/listUrlOther.do");
    }

    public static String getRecordPageByFiltersUrl() {
        return url("record/pageByFilters.do");
    }

    public static String getRecordPageUrl() {
        return url("record/page.do");
    }

    public static String getRecordSearchUrl() {
        return url("record/search.do");
    }

    public static String getRecoverProjectUrl() {
        return url("project/recover.do");
    }

    public static String getRecycleBinUrl() {
        return url("recycle/bin.do");
    }

    public static String getRefundDetailUrl() {
        return url("refund/detail.do");
    }

    public static String getRefuseRouteScheduleUrl() {
        return url("route/refuseSchedule.do");
    }

    public static String getRefuseScheduleUrl() {
        return url("schedule/refuse.do");
    }

    public static String getRenameProjectFileUrl() {
        return url("project/renameFile.do");
    }

    public static String getRenameProjectUrl() {
        return url("project/rename.do");
    }

    public static String getReportDetailUrl() {
        return url("report/detail.do");
    }

    public static String getReportHomeDetailUrl() {
        return url("report/homeDetail.do");
    }

    public static String getReportHomeUrl() {
        return url("report/home.do");
    }

    public static String getReportListUrl() {
        return url("report/list.do");
    }

    public static String getReportStatusUrl() {
        return url("report/status.do");
    }

    public static String getReportTemplateListUrl() {
        return url("report/templateList.do");
    }

    public static String getReportTemplateUrl() {
        return url("report/template.do");
    }

    public static String getRevokeProjectUrl() {
        return url("project/revoke.do");
    }

    public static String getRoleListUrl() {
        return url("role/list.do");
    }

    public static String getRouteDecisionUrl() {
        return url("route/decision.do");
    }

    public static String getRouteDetailUrl() {
        return url("route/detail.do");
    }

    public static String getRouteHistoryUrl() {
        return url("route/history.do");
    }

    public static String getSaleSortDeptUrl() {
        return url("sale/sortDept.do");
    }

    public static String getSaleSortEmpUrl() {
        return url("sale/sortEmp.do");
    }

    public static String getSaleWorkExecuteUrl() {
        return url("sale/workExecute.do");
    }

    public static String getSaveCalendarWorkUrl() {
        return url("calendar/saveWork.do");
    }

    public static String getSavePaymentUrl() {
        return url("payment/save.do");
    }

    public static String getSaveSettingUrl() {
        return url("setting/save.do");
    }

    public static String getSaveSettingsUrl() {
        return url("settings/save.do");
    }

    public static String getScheduleConfigUrl() {
        return url("schedule/config.do");
    }

    public static String getScheduleCountUrl() {
        return url("schedule/count.do");
    }

    public static String getScheduleDayListUrl() {
        return url("schedule/dayList.do");
    }

    public static String getScheduleDaysListAltUrl() {
        return url("schedule/daysListAlt.do");
    }

    public static String getScheduleDaysListUrl() {
        return url("schedule/daysList.do");
    }

    public static String getScheduleEmployeesCacheUrl() {
        // "schedule/employeesCache.do" is distinct from "schedule/employees.do" in the next getter
        // and from "schedule/submitEmployees.do".
        return url("schedule/employeesCache.do");
    }

    public static String getScheduleEmployeesUrl() {
        return url("schedule/employees.do");
    }

    public static String getScheduleMonthCountUrl() {
        return url("schedule/monthCount.do");
    }

    public static String getScheduleReportUrl() {
        return url("schedule/report.do");
    }

    public static String getScheduleSearchByCustomerAltUrl() {
        // Each "Alt" search getter resolves to its own path whose last segment ends in Alt, for
        // example "schedule/searchByCustomerAlt.do" next to "schedule/searchByCustomer.do".
        return url("schedule/searchByCustomerAlt.do");
    }

    public static String getScheduleSearchByCustomerUrl() {
        return url("schedule/searchByCustomer.do");
    }

    public static String getScheduleSearchByNameAltUrl() {
        return url("schedule/searchByNameAlt.do");
    }

    public static String getScheduleSearchByNameUrl() {
        return url("schedule/searchByName.do");
    }

    public static String getScheduleSearchByProjectAltUrl() {
        return url("schedule/searchByProjectAlt.do");
    }

    public static String getScheduleSearchByProjectUrl() {
        return url("schedule/searchByProject.do");
    }

    public static String getScheduleSearchByUserAltUrl() {
        return url("schedule/searchByUserAlt.do");
    }

    public static String getScheduleSearchByUserUrl() {
        return url("schedule/searchByUser.do");
    }

    public static String getScheduleSettingUrl() {
        return url("schedule/setting.do");
    }

    public static String getScopeSettingUrl() {
        return url("scope/setting.do");
    }

    public static String getSearchScheduleByKeyUrl() {
        return url("schedule/searchByKey.do");
    }

    public static String getSearchScheduleByKeyUrlV2() {
        return url("v2/schedule/searchByKey.do");
    }

    public static String getSearchScheduleUrl() {
        return url("schedule/search.do");
    }

    public static String getSearchScheduleUrlV2() {
        return url("v2/schedule/search.do");
    }

    public static String getSendMessageUrl() {
        return url("message/send.do");
    }

    public static String getSendNoticeUrl() {
        return url("notice/send.do");
    }

    public static String getSendRemarkUrl() {
        return url("remark/send.do");
    }

    public static String getSendRequestUrl() {
        return url("request/send.do");
    }

    public static String getServerStateUrl() {
        // Name and path differ: this resolves to "serverState/query.do".
        return url("serverState/query.do");
    }

    public static String getSessionInfoUrl() {
        return url("session/info.do");
    }

    public static String getSetTopProjectUrl() {
        // Resolves to "top/setProject.do", with the words in the opposite order from the getter
        // name.
        return url("top/setProject.do");
    }

    public static String getSettingsUrl() {
        return url("settings/index.do");
    }

    public static String getShipOrderUrl() {
        return url("order/ship.do");
    }

    public static String getSignAttendanceSettingUrl() {
        return url("sign/attendanceSetting.do");
    }

    public static String getSignConfigUrl() {
        return url("sign/config.do");
    }

    public static String getSignTypeUrl() {
        return url("sign/type.do");
    }

    public static String getSimpleClassListUrl() {
        return url("simple/classList.do");
    }

    public static String getSmartMessageReadUrl() {
        return url("smart/messageRead.do");
    }

    public static String getSortCategoryUrl() {
        return url("category/sort.do");
    }

    public static String getSubmitClockUrl() {
        return url("clock/submit.do");
    }

    public static String getSubmitCommentUrl() {
        return url("comment/submit.do");
    }

    public static String getSubmitModifyAndApproveOrderUrl() {
        return url("modify/submitAndApproveOrder.do");
    }

    public static String getSubmitModifyOrderUrl() {
        return url("modify/submitOrder.do");
    }

    public static String getSubmitOrderUrl() {
        return url("order/submit.do");
    }

    public static String getSubmitScheduleEmployeesUrl() {
        return url("schedule/submitEmployees.do");
    }

    public static String getSummaryUrl() {
        return url("summary/index.do");
    }

    public static String getSummaryUrlForType1() {
        return url("summary/urlForType1.do");
    }

    public static String getSyncMessageUrl() {
        return url("sync/message.do");
    }

    public static String getTemplateDetailUrl() {
        return url("template/detail.do");
    }

    public static String getTemplateFieldsUrl() {
        return url("template/fields.do");
    }

    public static String getTemplateListByTypeUrl() {
        return url("template/listByType.do");
    }

    public static String getTemplateListUrl() {
        return url("template/list.do");
    }

    public static String getTodayAttendReportUrl() {
        return url("today/attendReport.do");
    }

    public static String getTrajectoryHomePageUrl() {
        return url("trajectory/homePage.do");
    }

    public static String getTransferOrderUrl() {
        return url("order/transfer.do");
    }

    public static String getUnreadCountUrl() {
        return url("unread/count.do");
    }

    public static String getUpDeskProductListUrl() {
        return url("up/deskProductList.do");
    }

    public static String getUpdateCartCommentUrl() {
        return url("cart/updateComment.do");
    }

    public static String getUpdateCategoryUrl() {
        return url("category/update.do");
    }

    public static String getUpdateClockSettingsUrl() {
        return url("clock/updateSettings.do");
    }

    public static String getUpdateDeliveryDateUrl() {
        return url("delivery/updateDate.do");
    }

    public static String getUpdateGroupUrl() {
        return url("group/update.do");
    }

    public static String getUpdateInvoiceUrl() {
        return url("invoice/update.do");
    }

    public static String getUpdateOrderMethodUrl() {
        return url("order/updateMethod.do");
    }

    public static String getUpdateProjectDescUrl() {
        return url("project/updateDesc.do");
    }

    public static String getUpdateProjectEmployeesUrl() {
        return url("project/updateEmployees.do");
    }

    public static String getUpdateProjectManagerUrl() {
        return url("project/updateManager.do");
    }

    public static String getUpdateProjectUrl() {
        return url("project/update.do");
    }

    public static String getUpdateUrl() {
        // The app update path "app/update.do", not the user update under "user/updateInfo.do".
        return url("app/update.do");
    }

    public static String getUpdateUserInfoUrl() {
        return url("user/updateInfo.do");
    }

    public static String getUploadAttachmentsUrl() {
        return url("attachments/upload.do");
    }

    public static String getUploadProjectFileUrl() {
        return url("project/uploadFile.do");
    }

    public static String getUploadUrl() {
        // "attachment/upload.do" (singular) is a different endpoint from getUploadAttachmentsUrl's
        // "attachments/upload.do".
        return url("attachment/upload.do");
    }

    public static String getUserSettingUrl() {
        return url("user/setting.do");
    }

    public static String getVerifyPasswordUrl() {
        // "password/verify.do". getPasswordCheckUrl points to "password/check.do" and
        // getResetPasswordUrl to "password/reset.do".
        return url("password/verify.do");
    }

    public static String getResetPasswordUrl() {
        return url("password/reset.do");
    }

    public static String getVisitFactorUrl() {
        return url("visit/factor.do");
    }

    public static String getVisitRouteDetailUrl() {
        return url("visitroute/detail.do");
    }

    public static String getVisitRouteListUrl() {
        return url("visitroute/list.do");
    }

    public static String getVoidReceiptUrl() {
        return url("receipt/void.do");
    }

    public static String getWarehouseDetailUrl() {
        return url("warehouse/detail.do");
    }

    public static String getWarehouseInfoUrl() {
        return url("warehouse/info.do");
    }

    public static String getSaveWarehouseUrl() {
        // The warehouse management getters share the "warehouse/" prefix. Settings are read from
        // "warehouse/settings.do" and written to "warehouse/saveSettings.do".
        return url("warehouse/save.do");
    }

    public static String getSaveWarehouseSettingsUrl() {
        return url("warehouse/saveSettings.do");
    }

    public static String getUpdateWarehouseStateUrl() {
        return url("warehouse/updateState.do");
    }

    public static String getDeleteWarehouseUrl() {
        return url("warehouse/delete.do");
    }

    public static String getWarehouseSettingsUrl() {
        return url("warehouse/settings.do");
    }

    public static String getWishListUrl() {
        return url("wish/list.do");
    }

    public static String getWishPageUrl() {
        return url("wish/page.do");
    }

    public static String getWishSubmitUrl() {
        return url("wish/submit.do");
    }

    public static String getWorkTemplateListUrl() {
        return url("work/templateList.do");
    }

    public static String logisticsCompaniesUrl() {
        // From here to the end, the getters use "psi/" paths: logistics companies under
        // "psi/logistics/", and the rest under "psi/order/".
        return url("psi/logistics/companies.do");
    }

    public static String orderConfigUrl() {
        return url("psi/order/config.do");
    }

    public static String orderDetailUrl() {
        return url("psi/order/detail.do");
    }

    public static String orderItemsUrl() {
        return url("psi/order/items.do");
    }

    public static String orderPageUrl() {
        return url("psi/order/page.do");
    }

    public static String orderRecordsUrl() {
        return url("psi/order/records.do");
    }

    public static String orderStatusUrl() {
        return url("psi/order/status.do");
    }

    public static String orderSummaryUrl() {
        return url("psi/order/summary.do");
    }

    public static String rejectOrderUrl() {
        return url("psi/order/reject.do");
    }

    public static String saveOrderConfigUrl() {
        return url("psi/order/saveConfig.do");
    }

    public static String submitOrderUrl() {
        // Resolves to "psi/order/submit.do", a different endpoint from getSubmitOrderUrl's
        // "order/submit.do" and from getSubmitModifyOrderUrl's "modify/submitOrder.do".
        return url("psi/order/submit.do");
    }

    public static String updateOrderUrl() {
        return url("psi/order/update.do");
    }

}
