/*
 * Wires a personal-center fragment to its inflated view tree: the constructor finds 29 views by id
 * and stores them in the target's fields, and attaches debounced click listeners to 14 views that
 * all forward to target.onClick(View). Nine of those clickable views are also stored as fields,
 * while the other five get only a listener. unbind reverses the work in two passes, first nulling
 * the 29 fields and then detaching each listener through this object's own view references. A
 * single instance supports one bind and one unbind; a second unbind throws.
 */
package com.talnodex.usercenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.RoundedImageView;

/**
 * T may be any subclass of the fragment, since the binding only writes its fields and calls its
 * onClick; target is non-null exactly between construction and unbind.
 */
public class PersonalCenterFragment_ViewBinding<T extends PersonalCenterFragment> implements Unbinder {
    protected T target;

    /**
     * One reference per clickable view, fourteen in all, kept separately because five of these
     * views have no field on the target and unbind must still reach them to remove their
     * listeners.
     */
    private View viewEntSettingLayout;
    private View viewPersonLayout;
    private View viewUserLogo;
    private View viewEntAppsOperate;
    private View viewReportLayout;
    private View viewSwitchUser;
    private View viewInviteFriendLayout;
    private View viewNpsClose;
    private View viewSettingLayout;
    private View viewPsiOperate;
    private View viewDatareportOperate;
    private View viewWorkitemOperate;
    private View viewServiceManager;
    private View viewMyGloryLayout;

    @UiThread
    public PersonalCenterFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        // This id comes from com.talnodex.R, while every other id here comes from com.talnodex.mgm.R.
        // Moving or renaming the resource must keep this reference in step.
        target.scrollView = Utils.findRequiredViewAsType(source, com.talnodex.R.id.scrollView, "field 'scrollView'", ScrollView.class);
        // Each clickable field follows the same steps: find the raw view, cast it into the
        // target's field, keep the raw view for unbind, then attach a listener that forwards to
        // onClick.
        View view = Utils.findRequiredView(source, R.id.entSettingLayout, "field 'entSettingLayout' and method 'onClick'");
        target.entSettingLayout = Utils.castView(view, R.id.entSettingLayout, "field 'entSettingLayout'", RelativeLayout.class);
        viewEntSettingLayout = view;
        // All fourteen listeners call one onClick, so the fragment has to branch on v's id; a
        // debouncing listener ignores clicks arriving before the main thread re-enables it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The id and the field name differ here, and the view must be a RoundedImageView or
        // castView throws.
        view = Utils.findRequiredView(source, R.id.user_logo, "field 'infoPhotoImage' and method 'onClick'");
        target.infoPhotoImage = Utils.castView(view, R.id.user_logo, "field 'infoPhotoImage'", RoundedImageView.class);
        viewUserLogo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        target.userTitle = Utils.findRequiredViewAsType(source, R.id.user_title, "field 'userTitle'", TextView.class);
        // This lookup expects a RelativeLayout under this id, so the layout element and the target
        // field must both use that type.
        target.ivUpdateNew = Utils.findRequiredViewAsType(source, R.id.iv_update_new, "field 'ivUpdateNew'", RelativeLayout.class);
        target.goBack = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBack'", ImageView.class);
        target.lvEntApps = Utils.findRequiredViewAsType(source, R.id.lv_ent_apps, "field 'lvEntApps'", ListView.class);
        view = Utils.findRequiredView(source, R.id.ent_apps_operate, "field 'entAppsOperate' and method 'onClick'");
        target.entAppsOperate = Utils.castView(view, R.id.ent_apps_operate, "field 'entAppsOperate'", TextView.class);
        viewEntAppsOperate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.report_layout, "field 'reportLayout' and method 'onClick'");
        target.reportLayout = Utils.castView(view, R.id.report_layout, "field 'reportLayout'", LinearLayout.class);
        viewReportLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // npsEntrance is only stored, while the close button inside the same area is bound below
        // as a clickable field.
        target.npsEntrance = Utils.findRequiredViewAsType(source, R.id.nps_entrance, "field 'npsEntrance'", RelativeLayout.class);
        target.activitiesViewpager = Utils.findRequiredViewAsType(source, R.id.activities_viewpager, "field 'activitiesViewpager'", ViewPager.class);
        target.scrollContent = Utils.findRequiredViewAsType(source, R.id.scroll_content, "field 'scrollContent'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.nps_close, "field 'npsClose' and method 'onClick'");
        target.npsClose = Utils.castView(view, R.id.nps_close, "field 'npsClose'", ImageView.class);
        viewNpsClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_user, "field 'switchUser' and method 'onClick'");
        target.switchUser = Utils.castView(view, R.id.switch_user, "field 'switchUser'", LinearLayout.class);
        viewSwitchUser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivTopRight = Utils.findRequiredViewAsType(source, R.id.iv_top_right, "field 'ivTopRight'", ImageView.class);
        // The three RecyclerView fields are only looked up here; nothing in this binding sets
        // their adapters or layout managers.
        target.psiManager = Utils.findRequiredViewAsType(source, R.id.psi_manager, "field 'psiManager'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.psi_operate, "field 'psiOperate' and method 'onClick'");
        target.psiOperate = Utils.castView(view, R.id.psi_operate, "field 'psiOperate'", TextView.class);
        viewPsiOperate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.datareportManager = Utils.findRequiredViewAsType(source, R.id.datareport_manager, "field 'datareportManager'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.datareport_operate, "field 'datareportOperate' and method 'onClick'");
        target.datareportOperate = Utils.castView(view, R.id.datareport_operate, "field 'datareportOperate'", TextView.class);
        viewDatareportOperate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The work-item list has a separate operate control bound below, like the psi and
        // datareport lists above it.
        target.tblmainManager = Utils.findRequiredViewAsType(source, R.id.tblmain_manager, "field 'tblmainManager'", RecyclerView.class);
        target.lvEntAppsLayout = Utils.findRequiredViewAsType(source, R.id.lv_ent_apps_layout, "field 'lvEntAppsLayout'", RelativeLayout.class);
        target.llPsiItems = Utils.findRequiredViewAsType(source, R.id.ll_psi_items, "field 'llPsiItems'", RelativeLayout.class);
        target.llDatareportItems = Utils.findRequiredViewAsType(source, R.id.ll_datareport_items, "field 'llDatareportItems'", RelativeLayout.class);
        target.llWorkItems = Utils.findRequiredViewAsType(source, R.id.ll_work_items, "field 'llWorkItems'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.workitem_operate, "field 'workitemOperate' and method 'onClick'");
        target.workitemOperate = Utils.castView(view, R.id.workitem_operate, "field 'workitemOperate'", TextView.class);
        viewWorkitemOperate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.indicatorContainer = Utils.findRequiredViewAsType(source, R.id.indicator_container, "field 'indicatorContainer'", LinearLayout.class);
        // From here on, five views get listeners with no target field, so the view fields in this
        // class are the only references to them.
        view = Utils.findRequiredView(source, R.id.person_Layout, "method 'onClick'");
        viewPersonLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.settingLayout, "method 'onClick'");
        viewSettingLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.invitefriendLayout, "method 'onClick'");
        viewInviteFriendLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.service_manager_rl, "method 'onClick'");
        viewServiceManager = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.myglory_layout, "method 'onClick'");
        viewMyGloryLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Because the constructor sets target before any lookup, a completed binding always passes
        // this check, and only a repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Fields are nulled first so the fragment stops pointing at this view tree; the listener
        // views are still reachable through this object's own references.
        target.titleLayout = null;
        target.titleText = null;
        target.scrollView = null;
        target.entSettingLayout = null;
        target.infoPhotoImage = null;
        target.userName = null;
        target.userTitle = null;
        target.ivUpdateNew = null;
        target.goBack = null;
        target.lvEntApps = null;
        target.entAppsOperate = null;
        target.reportLayout = null;
        target.npsEntrance = null;
        target.activitiesViewpager = null;
        target.scrollContent = null;
        target.npsClose = null;
        target.switchUser = null;
        target.ivTopRight = null;
        target.psiManager = null;
        target.psiOperate = null;
        target.datareportManager = null;
        target.datareportOperate = null;
        target.tblmainManager = null;
        target.lvEntAppsLayout = null;
        target.llPsiItems = null;
        target.llDatareportItems = null;
        target.llWorkItems = null;
        target.workitemOperate = null;
        target.indicatorContainer = null;

        // Detaching each listener breaks the path from these views back to the fragment, which
        // every anonymous listener captures, including the five views the fragment never stored.
        viewEntSettingLayout.setOnClickListener(null);
        viewEntSettingLayout = null;
        viewUserLogo.setOnClickListener(null);
        viewUserLogo = null;
        viewEntAppsOperate.setOnClickListener(null);
        viewEntAppsOperate = null;
        viewReportLayout.setOnClickListener(null);
        viewReportLayout = null;
        viewNpsClose.setOnClickListener(null);
        viewNpsClose = null;
        viewSwitchUser.setOnClickListener(null);
        viewSwitchUser = null;
        viewPsiOperate.setOnClickListener(null);
        viewPsiOperate = null;
        viewDatareportOperate.setOnClickListener(null);
        viewDatareportOperate = null;
        viewWorkitemOperate.setOnClickListener(null);
        viewWorkitemOperate = null;
        viewPersonLayout.setOnClickListener(null);
        viewPersonLayout = null;
        viewSettingLayout.setOnClickListener(null);
        viewSettingLayout = null;
        viewInviteFriendLayout.setOnClickListener(null);
        viewInviteFriendLayout = null;
        viewServiceManager.setOnClickListener(null);
        viewServiceManager = null;
        viewMyGloryLayout.setOnClickListener(null);
        viewMyGloryLayout = null;

        // Clearing target last turns any later unbind call into the IllegalStateException above.
        this.target = null;
    }
}
