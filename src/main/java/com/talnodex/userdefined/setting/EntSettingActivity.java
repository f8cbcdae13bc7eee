/*
 * Builds the enterprise settings screen from a data model. buildSettingGroups assembles titled
 * groups of rows, each with an icon, texts, a click action and a visibility flag, and renderGroups
 * inflates only the visible rows into the container, with dividers between them. Visibility comes
 * from module checks in PermissionChecker2 and from the CRM-version flag. Most actions open a URL
 * through PluginManager or start another activity, some only after an admin role check at click
 * time. initViews also labels the enterprise status and finally attaches an
 * EnterpriseManagerPresenter; until onEmployeeLimitLoaded has run, a tap on the rights row only
 * shows a toast.
 */
package com.talnodex.userdefined.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.commodity.activity.CommodityManageActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.enterprisemanager.entity.EmployeeLimitResult;
import com.talnodex.enterprisemanager.view.EmployeeLimitListener;
import com.talnodex.enterprisemanager.presenter.EnterpriseManagerPresenter;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.location.attendance.sync.AttendanceApi;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.product.activity.ProductServeActivity;
import com.talnodex.util.DeviceUtil;
import com.talnodex.util.NetworkUtil;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.visit.activity.ScheduleManageNewActivity;
import com.talnodex.work.permission.PermissionChecker2;
import com.talnodex.work.ui.activity.WorkCustomerManageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements EmployeeLimitListener so that employee counts can be handed into this activity
 * through onEmployeeLimitLoaded.
 */
public class EntSettingActivity extends UserTrackActivity implements View.OnClickListener, EmployeeLimitListener
{
    /**
     * One titled section of the screen; renderGroups draws a group only when at least one of its
     * rows is visible.
     */
    static class SettingGroup
    {
        public int titleRes;

        public List<SettingItem> items;

        /**
         * Stops at the first visible row; an empty list returns false, so that group is skipped
         * entirely.
         */
        public boolean hasVisibleItem() {
            boolean result = false;
            for (SettingItem item : items)
            {
                if (item.visible)
                {
                    result = true;
                    break;
                }
            }

            return result;
        }

        /**
         * Scans from the end, so the first hit is the last visible row, and -1 means none is
         * visible. With visibility [true, true, false] it returns 1, so renderGroups puts a
         * divider only after row 0.
         */
        public int lastVisibleIndex() {
            int result = -1;
            for (int i = items.size() - 1; i >= 0; i--)
            {
                if (items.get(i).visible)
                {
                    result = i;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * A row of the screen. When titleText or summaryText is non-empty, it takes priority over the
     * matching resource ID.
     */
    public static class SettingItem
    {
        public int iconRes;

        public int titleRes;

        public int summaryRes;

        public String titleText;

        public String summaryText;

        /**
         * May stay null; renderGroups then sets no listener on the row.
         */
        public View.OnClickListener clickListener;

        /**
         * Defaults to true; a row set to false is neither inflated nor given a divider.
         */
        public boolean visible = true;
    }

    private EnterpriseManagerPresenter enterprisePresenter;
    /**
     * Set only in onEmployeeLimitLoaded; while false, the rights row shows a toast instead of
     * opening.
     */
    private boolean hasEnterpriseInfo;
    /**
     * Both counts stay 0 until onEmployeeLimitLoaded fills them, and they are placed in the rights
     * URL as they are.
     */
    private long currentEmployeeCount;
    private long maxEmployeeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entsetting_layout);
        // Created before initViews, because initViews attaches this presenter and starts loading
        // as its last step.
        enterprisePresenter = new EnterpriseManagerPresenter(this);
        initViews();
    }
    
    /**
     * Returns groups in display order: staff, work, then the two CRM-only groups, then advanced.
     * Rows are added in the order shown on screen. Nothing is inflated here; the visibility flags
     * are read later by renderGroups.
     */
    private List<SettingGroup> buildSettingGroups() {
        List<SettingGroup> groups = new ArrayList<SettingGroup>();
        {
            SettingGroup groupStaff = new SettingGroup();
            groupStaff.titleRes = R.string.yuangongguanli;
            List<SettingItem> itemStaffs = new ArrayList<SettingItem>();
            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_01;
                item.titleRes = R.string.bumenguanli;
                item.summaryRes = R.string.tiaozhengbumenheyuangong;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // Enterprise admins get the full department page, department admins get
                        // the same page limited to their own org code, and anyone else only sees a
                        // toast.
                        if (AppConfig.isEntAdmin())
                        {
                            String url6 = AppConfig.getDepartmentManageUrl();
                            PluginManager.openUrl(EntSettingActivity.this, url6);
                        } else if (AppConfig.isDepartmentAdmin())
                        {
                            // The org code is appended after "?parentCode=", so the base URL must
                            // not already carry a query. For example, org code 0101 ends the URL
                            // with ?parentCode=0101.
                            String url12 = AppConfig.getDepartmentManageUrl() + "?parentCode=" + UserInfo.getUserInfo().getOrgCode();
                            PluginManager.openUrl(EntSettingActivity.this, url12);
                        } else
                        {
                            Toast.makeText(EntSettingActivity.this, StringResources.getString(R.string.jinqiyeguanliyuankeyichakan) , Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                itemStaffs.add(item);
            }

            {
                // The attendance row is built only when isAttendOpen() is false; when it is true,
                // the row is absent from the list rather than merely hidden.
                if (!AttendanceApi.isAttendOpen()) {
                    SettingItem attendItem = new SettingItem();
                    attendItem.iconRes = R.drawable.entsetting_02;
                    attendItem.titleRes = R.string.kaoqinguanli;
                    attendItem.summaryRes = R.string.shezhiyuangongshangbanshijian;
                    attendItem.clickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            // Which settings page opens is decided when the row is tapped, not
                            // when it is built.
                            if (AttendanceApi.isSignEnabled())
                            {
                                String url7 = AppConfig.getSignAttendanceSettingUrl();
                                PluginManager.openUrl(EntSettingActivity.this, url7);
                            } else
                            {
                                String url2 = AppConfig.getAttendanceSettingUrl();
                                PluginManager.openUrl(EntSettingActivity.this, url2);
                            }
                        }
                    };
                    // Even when built, this row shows only if module M_ATTENDANCE is enabled, so
                    // two separate checks must both pass.
                    attendItem.visible = PermissionChecker2.isModuleEnabled("M_ATTENDANCE");
                    itemStaffs.add(attendItem);
                }
            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_03;
                item.titleRes = R.string.yuangongdingweiguanli;
                item.summaryRes = R.string.shezhiyuangongdingweiguijihedianziweilan;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        String url11 = AppConfig.getEmployeeLocationSettingUrl();
                        PluginManager.openUrl(EntSettingActivity.this, url11);
                    }
                };
                // Each module-gated row below follows the same pattern: the row is always in the
                // list and its key only decides whether it is drawn.
                item.visible = PermissionChecker2.isModuleEnabled("M_EMPLOYEE_LOCATION");

                itemStaffs.add(item);
            }

            // The group receives its list only after all rows are added; hasVisibleItem and
            // lastVisibleIndex would fail on a null list.
            groupStaff.items = itemStaffs;
            groups.add(groupStaff);
        }

        {
            SettingGroup groupWork = new SettingGroup();
            groupWork.titleRes = R.string.yewuguanli;
            List<SettingItem> itemWorks = new ArrayList<SettingItem>();

            {
                SettingItem item = new SettingItem();

                item.iconRes = R.drawable.entsetting_05;
                item.titleRes = R.string.kehuguanli;
                item.summaryRes = R.string.lanweifenpeichakanquanxian;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Intent i = new Intent(EntSettingActivity.this, WorkCustomerManageActivity.class);
                        EntSettingActivity.this.startActivity(i);
                    }
                };
                itemWorks.add(item);
            }

            {
                SettingItem item = new SettingItem();

                item.iconRes = R.drawable.schedule_manage;
                item.titleRes = R.string.richengguanli;
                item.summaryRes = R.string.zidingyirichengleixingrurenwu;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Intent i = new Intent(EntSettingActivity.this, ScheduleManageNewActivity.class);
                        EntSettingActivity.this.startActivity(i);
                    }
                };

                itemWorks.add(item);

            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_07;
                // The CRM version only swaps the title and summary resources; the click target is
                // the same project URL.
                if (DeviceUtil.isCrmVersion()) {
                    item.titleRes = R.string.neibuxiangmuguanli;
                    item.summaryRes = R.string.neibuxiangmudezidingyilanwei;
                } else {
                    item.titleRes = R.string.xiangmuguanli;
                    item.summaryRes = R.string.xiangmudezidingyilanwei;
                }
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        String url3 = AppConfig.getProjectManageUrl();
                        PluginManager.openUrl(EntSettingActivity.this, url3);
                    }
                };
                item.visible = PermissionChecker2.isModuleEnabled("M_PROJECT");
                itemWorks.add(item);
            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_08;
                item.titleRes = R.string.chanpinguanli;
                item.summaryRes = R.string.chanpindefenleiguanli;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Intent i = new Intent();
                        i.setClass(EntSettingActivity.this, ProductServeActivity.class);
                        EntSettingActivity.this.startActivity(i);
                    }
                };
                item.visible = PermissionChecker2.isModuleEnabled("M_PRODUCT");
                itemWorks.add(item);
            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_16;
                item.titleRes = R.string.shenpiguanli;
                item.summaryRes = R.string.shenpiguanlitps;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        String url9 = AppConfig.getApprovalManageUrl();
                        PluginManager.openUrl(EntSettingActivity.this, url9);
                    }
                };
                item.visible = PermissionChecker2.isModuleEnabled("M_APPROVAL");
                itemWorks.add(item);
            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_15;
                item.titleRes = R.string.rizhiguanli;
                item.summaryRes = R.string.rizhiguanlitips;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        String url7 = AppConfig.getJournalManageUrl();
                        PluginManager.openUrl(EntSettingActivity.this, url7);
                    }
                };
                item.visible = PermissionChecker2.isModuleEnabled("M_JOURNEL");
                itemWorks.add(item);
            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_12;
                item.titleRes = R.string.qiyeyingyong;
                item.summaryRes = R.string.zaiwodeyemiantianjiah5;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // The page path is appended directly to getWebBaseUrl(), so that base must
                        // end with a slash.
                        String appUrl = AppConfig.getWebBaseUrl() + "enterprise/enterpriseApp/enterpriseApp.html";
                        PluginManager.openUrl(EntSettingActivity.this, appUrl);
                    }
                };

                item.visible = PermissionChecker2.isModuleEnabled("M_ENTERPRISE_APPLICATION");
                itemWorks.add(item);
            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.icon_commodity_manage;
                item.titleRes = R.string.shangpinguanli;
                item.summaryRes = R.string.shangpinguanli_desc;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        CommodityManageActivity.start(EntSettingActivity.this);
                    }
                };
                // Always false, so this row is never drawn on this screen, whatever the module
                // checks say.
                item.visible = false;
                itemWorks.add(item);
            }
            groupWork.items = itemWorks;
            groups.add(groupWork);
        }

        // The CRM group and the phone group below are added only in the CRM version; in other
        // versions they are absent, not hidden.
        if (DeviceUtil.isCrmVersion())
        {
            SettingGroup groupCrm = new SettingGroup();
            groupCrm.titleRes = R.string.crm_manage;
            List<SettingItem> itemCrms = new ArrayList<SettingItem>();
            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_09;
                item.titleRes = R.string.crmshezhi;
                item.summaryRes = R.string.crm_manage_message;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // Resolved through PageRouter by a route key instead of a class reference.
                        startActivity(PageRouter.getInstance().createIntent(EntSettingActivity.this, "PAGE_CRMENTSETTINGS"));
                    }
                };

                itemCrms.add(item);
            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_10;
                item.titleRes = R.string.project_template;
                item.summaryRes = R.string.lanweifenpeichakanquanxian;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        String typeUrl = AppConfig.getCrmTemplateUrl("edit", "crm-project");
                        // An empty template URL makes the tap do nothing, with no toast; the three
                        // template rows below work the same way with other type keys.
                        if (!TextUtils.isEmpty(typeUrl))
                        {
                            PluginManager.openUrl(EntSettingActivity.this, typeUrl);
                        }
                    }
                };
                itemCrms.add(item);
            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_11;
                item.titleRes = R.string.project_contract_template;
                item.summaryRes = R.string.lanweifenpeichakanquanxian;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        String typeUrl = AppConfig.getCrmTemplateUrl("edit", "crm-contract");
                        if (!TextUtils.isEmpty(typeUrl))
                        {
                            PluginManager.openUrl(EntSettingActivity.this, typeUrl);
                        }
                    }
                };
                itemCrms.add(item);
            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_11;
                item.titleRes = R.string.item_cost_template;
                item.summaryRes = R.string.lanweifenpeichakanquanxian;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        String typeUrl = AppConfig.getCrmTemplateUrl("edit", "crm-expense");
                        if (!TextUtils.isEmpty(typeUrl))
                        {
                            PluginManager.openUrl(EntSettingActivity.this, typeUrl);
                        }
                    }
                };
                itemCrms.add(item);
            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_11;
                item.titleRes = R.string.declare_payment_template;
                item.summaryRes = R.string.lanweifenpeichakanquanxian;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        String typeUrl = AppConfig.getCrmTemplateUrl("edit", "crm-receipts");
                        if (!TextUtils.isEmpty(typeUrl))
                        {
                            PluginManager.openUrl(EntSettingActivity.this, typeUrl);
                        }
                    }
                };
                itemCrms.add(item);
            }

            groupCrm.items = itemCrms;
            groups.add(groupCrm);
        }

        if (DeviceUtil.isCrmVersion())
        {
            SettingGroup groupPhone = new SettingGroup();
            groupPhone.titleRes = R.string.shangwudianhua;
            List<SettingItem> itemPhones = new ArrayList<SettingItem>();

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_09;
                item.titleRes = R.string.luyinshezhishengyufenzhong;
                item.summaryRes = R.string.shangwudianhuashezhi;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // This route key is a full class name string, and PageRouter resolves it
                        // to the intent.
                        startActivity(PageRouter.getInstance().createIntent(EntSettingActivity.this, "com.talnodex.bizphone.ui.SettingsUI"));
                    }
                };
                itemPhones.add(item);
            }
            groupPhone.items = itemPhones;
            groups.add(groupPhone);
        }

        {
            SettingGroup groupAdvanced = new SettingGroup();
            groupAdvanced.titleRes = R.string.gaojigongneng;
            List<SettingItem> itemAdvanceds = new ArrayList<SettingItem>();

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_11;
                item.titleRes = R.string.wodeqiye;
                item.summaryRes = R.string.xiugaiqiyemingchengjiesanqiye;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // All three advanced rows check the enterprise admin role when tapped;
                        // other users get the same toast as the department row.
                        if (AppConfig.isEntAdmin())
                        {
                            String url11 = AppConfig.getMyEnterpriseUrl();
                            PluginManager.openUrl(EntSettingActivity.this, url11);
                        }else{
                            Toast.makeText(EntSettingActivity.this, StringResources.getString(R.string.jinqiyeguanliyuankeyichakan) , Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                itemAdvanceds.add(item);
            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_09;
                item.titleRes = R.string.shujuhuishouzhan;
                item.summaryRes = R.string.yishanchukehumobanhelizhiyuangong;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        if (AppConfig.isEntAdmin())
                        {
                            String url11 = AppConfig.getRecycleBinUrl();
                            PluginManager.openUrl(EntSettingActivity.this, url11);
                        }else{
                            Toast.makeText(EntSettingActivity.this, StringResources.getString(R.string.jinqiyeguanliyuankeyichakan) , Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                itemAdvanceds.add(item);
            }

            {
                SettingItem item = new SettingItem();
                item.iconRes = R.drawable.entsetting_10;
                item.titleRes = R.string.tongyongshezhi;
                item.summaryRes = R.string.xianshishuiyinfangjietu;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        if (AppConfig.isEntAdmin())
                        {
                            String url11 = AppConfig.getGeneralSettingUrl();
                            PluginManager.openUrl(EntSettingActivity.this, url11);
                        } else
                        {
                            Toast.makeText(EntSettingActivity.this, StringResources.getString(R.string.jinqiyeguanliyuankeyichakan) , Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                itemAdvanceds.add(item);
            }

            groupAdvanced.items = itemAdvanceds;
            groups.add(groupAdvanced);
        }
        return groups;
    }

    /**
     * Inflates each group that has a visible row, then each visible row in list order, with a
     * divider after every shown row except the group's last visible one. Each group is added to
     * the container only after its rows are filled.
     */
    private void renderGroups(List<SettingGroup> list, LinearLayout container) {

        for (SettingGroup group : list)
        {
            if (group.hasVisibleItem())
            {
                // Inflated with no parent, so the root's XML layout attributes are dropped and
                // addView on the container supplies default ones.
                LinearLayout eachGroup = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_entsetting_group, null);
                LinearLayout groupLayout = (LinearLayout) eachGroup.findViewById(R.id.group_layout);

                // Some IDs come from com.talnodex.R and others from the app's R, so each lookup
                // must use the class that defines that ID.
                TextView title = (TextView) eachGroup.findViewById(com.talnodex.R.id.title);
                title.setText(group.titleRes);

                for (int i = 0; i < group.items.size(); i++)
                {
                    SettingItem item = group.items.get(i);
                    if (item.visible)
                    {
                        RelativeLayout singleItemLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_entsetting_item, null);
                        ImageView icon = (ImageView) singleItemLayout.findViewById(com.talnodex.R.id.icon);
                        icon.setImageResource(item.iconRes);

                        TextView mainTitle = (TextView) singleItemLayout.findViewById(R.id.main_title);
                        // A non-empty text wins over the resource ID; every row built in
                        // buildSettingGroups sets only resources, so the else branch is the one
                        // taken for them.
                        if(!TextUtils.isEmpty(item.titleText)){
                            mainTitle.setText(item.titleText);
                        }else {
                            mainTitle.setText(item.titleRes);
                        }
                        TextView subTitle = (TextView) singleItemLayout.findViewById(R.id.sub_title);
                        if(!TextUtils.isEmpty(item.summaryText)){
                            subTitle.setText(item.summaryText);
                        }else {
                            subTitle.setText(item.summaryRes);
                        }

                        // A null listener is skipped instead of being set.
                        if (item.clickListener != null)
                        {
                            singleItemLayout.setOnClickListener(item.clickListener);
                        }

                        groupLayout.addView(singleItemLayout);

                        // lastVisibleIndex is computed again for each row. For rows [A shown, B
                        // hidden, C shown], A at 0 gets a divider, and C at 2, the last visible
                        // one, does not.
                        if (i != group.lastVisibleIndex())
                        {
                            addDivider(groupLayout);
                        }

                    }
                }
                container.addView(eachGroup);
            }
        }

    }

    private void addDivider(LinearLayout layout) {
        View divider = new View(this);
        divider.setBackgroundResource(com.talnodex.api.R.color.main_tab_bar_line);
        // The line is half a dip tall and indented 15 dip on the left, both converted to pixels
        // with NetworkUtil.dip2px before use.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NetworkUtil.dip2px(this, 0.5f));
        params.leftMargin = NetworkUtil.dip2px(this, 15f);
        layout.addView(divider, params);
    }

    private RelativeLayout enterpriseRightLayout;

    private TextView enterpriseTypeText;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the rights row is routed here; every generated row has its own listener.
        if(id == R.id.enterprise_right) {
            // Prevents opening the rights page with counts still at 0 before the limits have
            // arrived.
            if (!hasEnterpriseInfo) {
                ToastUtils.showShort(this, "正在获取企业权益");
                return;
            }

            // Each parameter starts with '&', so getEnterpriseRightsUrl() must already contain a
            // query. apptype is "0" for the standard version and "1" otherwise. For example,
            // counts of 12 and 50 give "&currentEmpCount=12&maxEmpCount=50".
            String url = AppConfig.getEnterpriseRightsUrl() + "&entname=" + Uri.encode(UserInfo.getUserInfo().getEntName()) + "&apptype=" + (DeviceUtil.isStandardVersion() ? "0" : "1") + "&bidamaxcount=" + PreferenceHelper.getBidaMaxCount() + "&currentEmpCount=" + currentEmployeeCount + "&maxEmpCount=" + maxEmployeeCount;
            PluginManager.openUrl(this,url);
        }
    }

    @Override
    public void onEmployeeLimitLoaded(EmployeeLimitResult result) {
        // Only stores the values for later taps; nothing on screen changes here.
        hasEnterpriseInfo = true;
        currentEmployeeCount = result.getCurrentNum();
        maxEmployeeCount = result.getEntMaxEmployeeNum();
    }

    /**
     * Must run after setContentView, because it looks up views from that layout. The order is: the
     * rights row, the status label, the generated groups, the top bar, and then the presenter.
     */
    private void initViews()
    {


        enterpriseRightLayout = (RelativeLayout)findViewById(R.id.enterprise_right);
        enterpriseRightLayout.setOnClickListener(this);

        enterpriseTypeText = (TextView)findViewById(R.id.enterprise_type);
        // A status of "-2" selects R.string.shiyongqiye; any other value, including null, selects
        // R.string.zhengshiqiye.
        if("-2".equals(UserInfo.getUserInfo().getEntStatus())){
            enterpriseTypeText.setText(StringResources.getString(R.string.shiyongqiye));
        }else{
            enterpriseTypeText.setText(StringResources.getString(R.string.zhengshiqiye));
        }

        List<SettingGroup> groups = buildSettingGroups();
        LinearLayout container = (LinearLayout) findViewById(com.talnodex.api.R.id.container);
        // Groups are rendered once; later permission changes are not applied until the activity is
        // created again.
        renderGroups(groups, container);

        {
            View topLeftButton = findViewById(R.id.top_left_text);
            topLeftButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    EntSettingActivity.this.finish();
                }
            });

            View topRightButton = findViewById(R.id.top_right_text);
            // GONE instead of INVISIBLE, so the hidden right button takes up no space in the bar.
            topRightButton.setVisibility(View.GONE);

            TextView topTitle = (TextView) findViewById(R.id.top_activity_name);
            topTitle.setText(StringResources.getString(R.string.qiyeshezhi));
        }

        // Attaching comes last, after all views and listeners are set up; then the limits load.
        enterprisePresenter.attach(this);
        // onEmployeeLimitLoaded is the listener method that fills the counts; before it runs, a
        // tap on the rights row only shows the toast.
        enterprisePresenter.loadStatistics(this);
    }
}
