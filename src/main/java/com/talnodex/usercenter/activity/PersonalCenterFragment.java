/*
 * Builds the personal-center tab. Its work, PSI, data-report, enterprise-app and NPS banner
 * sections are filled by the injected WorkListPresenter and other presenters calling back through
 * the PersonalCenterView-style methods. Dagger injection, presenter attach and the item animator
 * are set up in onCreate, which runs before onCreateView creates the adapters. onActivityCreated
 * then starts the home data load, so the show callbacks can rely on both. Badge counts are
 * computed on a background pool and posted to messageHandler, retrying until the work grid has
 * items. EventBus registration in onCreate pairs with unregistering, clearing posted runnables and
 * disposing the banner timer in onDestroy.
 */
package com.talnodex.usercenter.activity;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.StringResources;
import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.account.switchuser.presenter.SwitchUserPresenter;
import com.talnodex.account.switchuser.ui.SwitchUserView;
import com.talnodex.activity.InviteFriendActivity;
import com.talnodex.activity.MyGloryActivity;
import com.talnodex.activity.ServiceManagerActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.nps.NpsManager;
import com.talnodex.nps.entity.ActivityEntity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.data.UserInfo;
import com.talnodex.datareport.entity.DataReportItem;
import com.talnodex.datareport.entity.DataReportEvent;
import com.talnodex.db.dao.CardDao;
import com.talnodex.debugsetting.base.BaseItemAdapter;
import com.talnodex.debugsetting.base.BaseItemHolder;
import com.talnodex.enterprisemanager.entity.EmployeeLimitResult;
import com.talnodex.enterprisemanager.view.EmployeeLimitListener;
import com.talnodex.enterprisemanager.presenter.EnterpriseManagerPresenter;
import com.talnodex.fragment.BaseMainFragment;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.common.adapter.BaseListAdapter;
import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;
import com.talnodex.net.settings.entapps.entity.EntAppList;
import com.talnodex.net.settings.entapps.request.GetEntAppListNetRequest;
import com.talnodex.report.module.plugin.PluginStub;
import com.talnodex.share.view.impl.WebBrowserActivity;
import com.talnodex.tinker.update.PatchChecker;
import com.talnodex.usercenter.presenter.WorkListPresenter;
import com.talnodex.usercenter.adapter.ActivityBannerPagerAdapter;
import com.talnodex.usercenter.adapter.DataReportAdapter;
import com.talnodex.usercenter.adapter.SwitchUserAdapter;
import com.talnodex.usercenter.adapter.WorkItemAdapter;
import com.talnodex.usercenter.model.entity.ArouterTestEntity;
import com.talnodex.usercenter.module.AllModuleActivity;
import com.talnodex.usercenter.module.ModuleLifecycle;
import com.talnodex.usercenter.module.entity.ShowMoreWorkItem;
import com.talnodex.usercenter.view.PersonalCenterView;
import com.talnodex.userdefined.setting.EntSettingActivity;
import com.talnodex.util.AvatarHelper;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DeviceUtil;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ScreenUtils;
import com.talnodex.widget.RoundedImageView;
import com.talnodex.widget.WrapContentGridLayoutManager;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.work.entity.WorkItem;

import dagger.android.support.AndroidSupportInjection;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * The fragment is its own click and list-item listener, so every bound click goes through the
 * single onClick switch and enterprise-app rows go through onItemClick.
 */
public class PersonalCenterFragment extends BaseMainFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwitchUserView, EmployeeLimitListener, PersonalCenterView {
    /**
     * Work-item grid; updateCounts checks its adapter's item count to decide whether badge numbers
     * can be applied yet.
     */
    @BindView(R.id.tblmain_manager)
    RecyclerView tblmainManager;
    @BindView(R.id.workitem_operate)
    TextView workitemOperate;
    @BindView(R.id.ll_work_items)
    RelativeLayout llWorkItems;
    @BindView(R.id.psi_manager)
    RecyclerView psiManager;
    @BindView(R.id.psi_operate)
    TextView psiOperate;
    @BindView(R.id.ll_psi_items)
    RelativeLayout llPsiItems;
    @BindView(R.id.datareport_manager)
    RecyclerView datareportManager;
    @BindView(R.id.datareport_operate)
    TextView datareportOperate;
    @BindView(R.id.ll_datareport_items)
    RelativeLayout llDatareportItems;

    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.user_logo)
    RoundedImageView infoPhotoImage;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.user_title)
    TextView userTitle;
    @BindView(R.id.report_layout)
    LinearLayout reportLayout;
    @BindView(R.id.scroll_content)
    LinearLayout scrollContent;
    /**
     * Bound through a different R class than the other views; its scroll offset drives the title
     * fade set up in initViews.
     */
    @BindView(com.talnodex.R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.switch_user)
    LinearLayout switchUser;
    @BindView(R.id.iv_top_right)
    ImageView ivTopRight;

    /**
     * Update marker; stopLoadMore shows it only while PatchChecker reports a new version.
     */
    @BindView(R.id.iv_update_new)
    RelativeLayout ivUpdateNew;

    /**
     * Banner pager; a page position taken modulo the number of npsEntries gives the indicator dot
     * to highlight.
     */
    @BindView(R.id.activities_viewpager)
    ViewPager activitiesViewpager;
    @BindView(R.id.indicator_container)
    LinearLayout indicatorContainer;
    @BindView(R.id.nps_entrance)
    RelativeLayout npsEntrance;
    @BindView(R.id.nps_close)
    ImageView npsClose;
    @BindView(R.id.lv_ent_apps)
    ListView lvEntApps;
    @BindView(R.id.ent_apps_operate)
    TextView entAppsOperate;
    @BindView(R.id.lv_ent_apps_layout)
    RelativeLayout lvEntAppsLayout;

    /**
     * Module delegate that receives the inflated root view and every activity result.
     */
    @Inject
    ModuleLifecycle mDelegate;
    @Inject
    WorkListPresenter mPresenter;

    /**
     * Created in onCreate with this fragment as its SwitchUserView, so account lists come back
     * through showSwitchUsers.
     */
    private SwitchUserPresenter switchUserPresenter;
    private WorkItemAdapter workItemAdapter;
    private WorkItemAdapter psiAdapter;
    private DataReportAdapter dataReportAdapter;
    @BindView(R.id.entSettingLayout)
    RelativeLayout entSettingLayout;
    private EntAppAdapter entAppAdapter;

    /**
     * Created lazily on the first showSwitchUserMenu call and reused after that.
     */
    private PopupWindow switchUserPopup;
    private SwitchUserAdapter switchUserAdapter;
    /**
     * Popup width in pixels for 72dp, set in initPresenterAndViews and also used to shift the
     * dropdown left.
     */
    private int popupWidth;
    /**
     * Local copy of the switchable accounts; popup row clicks index into this list by position, so
     * it must hold the same entries the popup adapter was given.
     */
    private List<SwitchUserEntity> switchUserEntities = new ArrayList<>();

    private ActivityBannerPagerAdapter activitiesAdapter;

    private LoadingDialog loadingDialog;

    /**
     * Full enterprise app list, kept even while the section is collapsed so the expand toggle can
     * refill the adapter without another request.
     */
    private List<EntAppList.EntApp> entAppList = new ArrayList<>();
    /**
     * The same list instance is handed to the banner adapter, so clearing and refilling it, then
     * calling notifyDataSetChanged, updates the banner.
     */
    private List<ActivityEntity> npsEntries = new ArrayList<>();

    /**
     * Holds only the banner auto-scroll subscription; it is cleared at the start of each
     * showNpsEntries call and disposed in onDestroy.
     */
    private CompositeDisposable disposables;

    /**
     * Created in onCreate and attached to the PSI grid in initViews, so onCreate must run before
     * the view is built.
     */
    private DefaultItemAnimator itemAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment machinery.
        View view = inflater.inflate(R.layout.activity_personal_center, container, false);
        // Views and adapters are bound here, before the delegate gets the root view.
        initViews(view);
        mDelegate.bindView(view);

        return view;
    }

    //mvp的数据加载
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter was attached in onCreate and the adapters were created in onCreateView, so
        // the show callbacks this triggers can touch views and adapters.
        mPresenter.loadHomeData();

        //单独拉一次数据
        if (AuthorityManager.getInstance().hasAuthority("M_ENTERPRISE_APPLICATION")) {
            // The enterprise app list is requested only for users holding this authority.
            loadEntApps();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, every result is also forwarded to the module delegate.
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载企业应用列表
     */
    private void loadEntApps() {
        GetEntAppListNetRequest.load(getActivity(), 1, 1, new GetEntAppListNetRequest.Callback() {
            // The callback may arrive off the main thread, so the list is stored here and views
            // are only touched inside runOnUiThread.
            @Override
            public void onLoaded(List<EntAppList.EntApp> appList) {
                entAppList.clear();
                entAppList.addAll(appList);

                // blockingFirst waits for the presenter's first expand state on the callback
                // thread, before the UI runnable is posted, so the main thread never blocks on it.
                boolean isExpand = mPresenter.isAppListExpanded().blockingFirst();//是否open状态

                PersonalCenterFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty response hides the whole section; the operate button and
                        // adapter are still updated below.
                        if (appList.isEmpty()) {
                            lvEntAppsLayout.setVisibility(View.GONE);
                        } else {
                            lvEntAppsLayout.setVisibility(View.VISIBLE);
                        }

                        // canExpand is passed as true, so the button shows whenever the section
                        // does, and its text follows the stored expand state.
                        updateOperateButton(entAppsOperate, isExpand, true);
                        // When collapsed, the adapter gets an empty list while entAppList keeps
                        // the data for a later expand.
                        if (isExpand) {
                            entAppAdapter.setItems(appList);
                        } else {
                            entAppAdapter.setItems(new ArrayList<>());
                        }
                        entAppAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void dismissDialog() {
                showShortToast("");
            }
        });
    }


    @Override
    public void showWorkItems(List<WorkItem> workItems, Integer flag, int cols) {
        // Kept for the workitem_operate click; a null flag hides the button and makes that click
        // do nothing.
        this.showMoreFlag = flag;
        // Five columns switch to a different item layout and set margins in raw pixels (top 14,
        // bottom 16). Other column counts leave the layout and margins as they are.
        if (cols == 5) {
            workItemAdapter.setLayoutRes(R.layout.work_item_layout_5);
            ((ViewGroup.MarginLayoutParams) tblmainManager.getLayoutParams()).setMargins(0, 14, 0, 16);
        }
        ((GridLayoutManager) tblmainManager.getLayoutManager()).setSpanCount(cols);
        // Reuses existing item instances that are equal to incoming ones, so only the order and
        // the new entries come from the fresh data.
        List<WorkItem> mergedWorkItems = mergeWorkItems(workItems, workItemAdapter.getItems());
        workItemAdapter.setItems(mergedWorkItems);
        // Visibility is decided from the incoming list, which has the same size as the merged one.
        if (CollectionUtils.isEmpty(workItems)) {
            llWorkItems.setVisibility(View.GONE);
        } else {
            llWorkItems.setVisibility(View.VISIBLE);
            workitemOperate.setVisibility(flag == null ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showPsiItems(boolean hasAuth, boolean psiHasBeenSetUp, String simpleTitle, List<WorkItem> workItems, boolean canExpand, boolean isExpand, int cols) {
        // Both the authority and the completed PSI setup are required; otherwise the section is
        // hidden and the grid is left untouched.
        if (hasAuth && psiHasBeenSetUp) {
            psiManager.setVisibility(View.VISIBLE);
            if (cols == 5) {
                psiAdapter.setLayoutRes(R.layout.work_item_layout_5);
                ((ViewGroup.MarginLayoutParams) psiManager.getLayoutParams()).setMargins(0, 14, 0, 16);
            }
            ((GridLayoutManager) psiManager.getLayoutManager()).setSpanCount(cols);
            // With no items the section is hidden and the adapter keeps its previous items.
            if (CollectionUtils.isEmpty(workItems)) {
                llPsiItems.setVisibility(View.GONE);
            } else {
                llPsiItems.setVisibility(View.VISIBLE);
                updateOperateButton(psiOperate, isExpand, canExpand);
                psiAdapter.setItems(workItems);
                psiAdapter.notifyDataSetChanged();
            }
        } else {
            llPsiItems.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDataReportItems(List<DataReportItem> items, boolean canExpand, boolean isExpand, int cols) {
        // Empties the adapter's current items first; on the empty path nothing is notified and the
        // section is only hidden.
        dataReportAdapter.getItems().clear();
        if (CollectionUtils.isEmpty(items)) {
            llDatareportItems.setVisibility(View.GONE);
        } else {
            datareportManager.setVisibility(View.VISIBLE);
            ((GridLayoutManager) datareportManager.getLayoutManager()).setSpanCount(cols);
            if (CollectionUtils.isEmpty(items)) {
                llDatareportItems.setVisibility(View.GONE);
            } else {
                llDatareportItems.setVisibility(View.VISIBLE);
                updateOperateButton(datareportOperate, isExpand, canExpand);
                dataReportAdapter.setItems(items);
                dataReportAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns a list with the same order and size as updatedItems, matching by equals through
     * indexOf. Example: current [A, B, More] and updated [B2, C, More2], where B2 equals B, gives
     * [B, C, More2]. If either input is empty, updatedItems itself is returned.
     */
    private List<WorkItem> mergeWorkItems(List<WorkItem> updatedItems, List<WorkItem> currentItems) {
        List<WorkItem> merged;
        if (CollectionUtils.isEmpty(updatedItems) || CollectionUtils.isEmpty(currentItems)) {
            merged = updatedItems;
        } else {
            merged = new ArrayList<>(updatedItems.size());
            for (WorkItem item : updatedItems) {
                //如果之前的列表中有相同的项，并且该项不为“更多”入口占位item，那么使用之前已有的项，否则使用新数据中的项
                int oldIndex = currentItems.indexOf(item);
                // "More" placeholders are always taken from the new list, even when an equal one
                // already exists.
                if (oldIndex >= 0 && !(item instanceof ShowMoreWorkItem)) {
                    merged.add(currentItems.get(oldIndex));
                } else {
                    merged.add(item);
                }
            }
        }
        return merged;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before initPresenterAndViews, which dereferences mPresenter.
        AndroidSupportInjection.inject(this);
        initPresenterAndViews();
        // Registration comes after setup because the event handlers call into mPresenter and the
        // adapters; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initPresenterAndViews() {

        mPresenter.attach(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, on a screen with density 3.0, 72dp becomes 216 px.
        popupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, displayMetrics);//设置popupWindow宽度像素值

        switchUserPresenter = new SwitchUserPresenter(this);
        // This presenter is not kept in a field; its result comes back through
        // onEmployeeLimitLoaded.
        new EnterpriseManagerPresenter(this).loadStatistics(activity);

        itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(200L);
        itemAnimator.setRemoveDuration(100L);

        disposables = new CompositeDisposable();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These refreshes run on every resume: avatar, update marker, report visibility by
        // authority, and the account list, which lands in showSwitchUsers.
        AvatarHelper.loadAvatar(activity, infoPhotoImage);
        stopLoadMore();
        AuthorityManager.getInstance().bindVisibility("M_REPORT", reportLayout);
        switchUserPresenter.loadUserList(false);
    }

    private void initViews(View rootView) {

        ButterKnife.bind(this, rootView);
        // Returning false leaves the long press unconsumed.
        infoPhotoImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // On some devices the report entry is hidden outright; otherwise its visibility follows
        // the M_REPORT authority.
        if (DeviceUtil.shouldHideReport()) {
            reportLayout.setVisibility(View.GONE);
        } else {
            AuthorityManager.getInstance().bindVisibility("M_REPORT", reportLayout);
        }

        workItemAdapter = new WorkItemAdapter();
        psiAdapter = new WorkItemAdapter();
        dataReportAdapter = new DataReportAdapter();
        // The banner adapter reads npsEntries directly, which is why showNpsEntries edits that
        // list in place.
        activitiesAdapter = new ActivityBannerPagerAdapter(npsEntries, activity);

        workItemAdapter.setFragment(this);
        dataReportAdapter.setFragment(this);

        tblmainManager.setLayoutManager(new WrapContentGridLayoutManager(activity, 4));
        tblmainManager.setNestedScrollingEnabled(false);
        tblmainManager.setAdapter(workItemAdapter);
        // Returning false passes every touch on to the grid's normal handling.
        tblmainManager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        psiManager.setLayoutManager(new WrapContentGridLayoutManager(activity, 4));
        psiManager.setNestedScrollingEnabled(false);
        psiManager.setAdapter(psiAdapter);
        psiManager.setItemAnimator(itemAnimator);

        datareportManager.setLayoutManager(new WrapContentGridLayoutManager(activity, 4));
        datareportManager.setNestedScrollingEnabled(false);
        datareportManager.setAdapter(dataReportAdapter);
        datareportManager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Keeps the list from taking focus inside the scroll content.
        lvEntApps.setFocusable(false);
        lvEntApps.setFocusableInTouchMode(false);
        lvEntApps.setOnItemClickListener(this);
        // Starts empty; loadEntApps and the expand toggle supply the items.
        entAppAdapter = new EntAppAdapter(getContext(), new ArrayList<>());
        lvEntApps.setAdapter(entAppAdapter);

        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            userName.setText(userInfo.getName());
            if (!TextUtils.isEmpty(userInfo.getTitle())) {
                userTitle.setText(userInfo.getTitle());
            }
        }

        // Title clicks navigate through ARouter to a fixed route with fixed extras.
        titleText.setOnClickListener(view -> {
            ArouterTestEntity test = new ArouterTestEntity("", "haha", "code");
            ARouter.getInstance().build("/demo/list").withString("detailId", "123").withObject("test", test).navigation();
        });

        // The title bar starts fully transparent, and the scroll listener below fades it in.
        titleLayout.getBackground().setAlpha(0);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int y = scrollView.getScrollY();
                // Updates run while y is inside the threshold, and once more after y passes it if
                // the last value had not reached it yet. This way a fast fling still ends fully
                // opaque. Example: threshold 474 px (158dp at density 3.0) and y = 237 give alpha
                // 127. A later y of 900 clamps to 474 and gives alpha 255, and further scrolls are
                // skipped.
                if (y <= scrollThreshold || titleScrollY < scrollThreshold) {
                    titleScrollY = Math.min(Math.max(0, y), scrollThreshold);
                    // Dividing by a double avoids integer division, which would give 0 for every y
                    // below the threshold.
                    int alpha = (int) (255 * (titleScrollY / (double) (scrollThreshold + 0)));
                    titleText.setTextColor(Color.argb(alpha, 255, 255, 255));
                    titleLayout.getBackground().setAlpha(alpha);
                }
            }
        });

        activitiesViewpager.setAdapter(activitiesAdapter);
        activitiesViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                if (!CollectionUtils.isEmpty(npsEntries)) {
                    // Maps the pager's position onto an indicator index; the empty check keeps the
                    // modulo from dividing by zero.
                    highlightIndicator(position % npsEntries.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private int smallMargin = ScreenUtils.dpToPx(SOSApplication.getAppContext(), 8);
    /**
     * Fade distance of 112 + 46 dp, computed from the application context when the fragment is
     * constructed.
     */
    private int scrollThreshold = ScreenUtils.dpToPx(SOSApplication.getAppContext(), 112 + 46);
    /**
     * Last clamped scroll offset applied to the title, from 0 up to scrollThreshold.
     */
    private int titleScrollY;

    /**
     * Only toggles the update marker; it runs on resume and on each PatchChecker.UpdateEvent.
     */
    public void stopLoadMore() {
        Logger.debug("Test", "more init");
        ivUpdateNew.setVisibility(PatchChecker.hasNewVersion() ? View.VISIBLE : View.GONE);
    }

    /**
     * ButterKnife routes clicks on the views with these raw resource id values to onClick; the
     * switch dispatches on the view id, and ids with no case do nothing.
     */
    @OnClick({2131428748, 2131429511, 2131429548, 2131429538, 2131429542, 2131429545, 2131429514, 2131429518,
            2131429550, 2131429521, 2131429526, 2131429536, 2131429531, 2131429544})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.report_layout:
                openReportList();
                break;
            case R.id.person_info:
                startActivity(new Intent(activity, UserEditActivity.class));
                break;
            case R.id.entSettingLayout:// 企业设置
                startActivity(new Intent(activity, EntSettingActivity.class));
                break;
            case R.id.settingLayout:// 应用设置
                startActivity(new Intent(activity, PersonalSettingActivity.class));
                break;
            case R.id.person_Layout:
            case R.id.user_logo:
                startActivity(new Intent(activity, UserEditActivity.class)); // 个人资料
                break;
            case R.id.invitefriendLayout:
                startActivity(new Intent(activity, InviteFriendActivity.class));
                break;
            case R.id.service_manager_rl:// 服务管理
                startActivity(new Intent(activity, ServiceManagerActivity.class));
                break;
            case R.id.nps_close:
                // A fresh LayoutTransition is set just before hiding the entrance so the
                // surrounding content animates closed. The hidden state is also stored through
                // NpsManager.
                LayoutTransition layoutTransition = new LayoutTransition();
                scrollContent.setLayoutTransition(layoutTransition);
                npsEntrance.setVisibility(View.GONE);
                NpsManager.getInstance().setNpsEntranceShown(false);
                break;
            case R.id.switch_user: // 选择切换用户
                showSwitchUserMenu();
                break;
            case R.id.psi_operate:
                // Each toggle emits the new expand state; the list is rebuilt for that state, and
                // errors are only printed.
                mPresenter.togglePsiExpand()
                        .subscribe(b -> {
                            List<WorkItem> psiItems = mPresenter.buildPsiList(b);
                            updateOperateButton(psiOperate, b, true);
                            psiAdapter.setItems(psiItems);
                            psiAdapter.notifyDataSetChanged();
                        }, ThrowableExtension::printStackTrace);
                break;
            case R.id.datareport_operate:
                mPresenter.toggleDataReportExpand()
                        .subscribe(b -> {
                            List<DataReportItem> items = mPresenter.buildDataReportList(b);
                            updateOperateButton(datareportOperate, b, true);
                            dataReportAdapter.setItems(items);
                            dataReportAdapter.notifyDataSetChanged();
                        }, ThrowableExtension::printStackTrace);
                break;
            case R.id.ent_apps_operate:
                // Expanding hands over the retained entAppList, which setItems copies; collapsing
                // hands over an empty list.
                mPresenter.toggleAppListExpand()
                        .subscribe(b -> {
                            if (b) {
                                entAppAdapter.setItems(entAppList);
                            } else {
                                entAppAdapter.setItems(new ArrayList<EntAppList.EntApp>());
                            }
                            updateOperateButton(entAppsOperate, b, true);
                            entAppAdapter.notifyDataSetChanged();
                        }, ThrowableExtension::printStackTrace);
                break;
            case R.id.workitem_operate:
                // A null flag means showWorkItems hid the button; otherwise the flag is passed as
                // a boolean (flag equals 1), with request code 101.
                if (showMoreFlag != null) {
                    Logger.debug("PersonalCenterFragment", "ShowMoreWorkItem.SETTING1");
                    AllModuleActivity.start(this, showMoreFlag == 1, 101);
                }
                break;
            case R.id.myglory_layout://我的荣耀
                startActivity(new Intent(activity, MyGloryActivity.class));
                break;
        }
    }

    /**
     * Set by showWorkItems and read only by the workitem_operate click.
     */
    private Integer showMoreFlag;

    private void showShortToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing every pending callback stops the updateCounts retry loop and any posted dialog
        // or toast runnables after destroy.
        messageHandler.removeCallbacksAndMessages(null);
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Counting runs on the cached pool, off the main thread; a null event triggers the same
        // recount as a real card event.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                onEventBackgroundThread(null);
            }
        });
    }

    /**
     * Each IMCardEntity event, and each onVisible call, recounts the four badges. The type arrays
     * and properties are passed to CardManager as given, and the last count comes from a stored
     * preference that defaults to 0.
     */
    public void onEventBackgroundThread(IMCardEntity event) {
        updateCounts(
                CardManager.countCards(new int[]{5},
                        CardDao.Properties.Work),
                CardManager.countCards(new int[]{6},
                        CardDao.Properties.Work),
                CardManager.countCards(new int[]{13, 26, 19, 21, 25, 33, 126, 127, 128, 129},
                        CardDao.Properties.Sec),
                PreferenceHelper.getPreferences().getInt("ADVANCE_APPROVAL_COUNT", 0));
    }

    public void onEventMainThread(PatchChecker.UpdateEvent event) {
        stopLoadMore();
    }

    public void onEventMainThread(PluginStub event) {
        if (mPresenter != null) {
            mPresenter.loadHomeData();
        }
    }

    public void onEventMainThread(DataReportEvent event) {
        if (mPresenter != null) {
            mPresenter.loadDataReport();
        }
    }

    /**
     * 更新动态数字，列表还没有数据时稍后重试
     */
    private void updateCounts(final long workCount, final long psiCount, final long dataReportCount, final long appCount) {
        // While the work grid is still empty, the call reposts itself every 500 ms with the same
        // numbers. Example: if items arrive 1.2 s after the first attempt, the attempt at 1.5 s
        // applies the badges. The loop only stops when items appear or onDestroy clears
        // messageHandler.
        if (workItemAdapter.getItemCount() < 1) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCounts(workCount, psiCount, dataReportCount, appCount);
                }
            }, 500);
        } else {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The counts are narrowed from long to int here.
                    workItemAdapter.updateBadgeNums((int) workCount, (int) psiCount, (int) dataReportCount, (int) appCount);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current items; a collapsed list is empty, so no rows
        // can be clicked then.
        EntAppList.EntApp entApp = (EntAppList.EntApp) entAppAdapter.getItem(position);
        String value = entApp.getMobileUrl();
        // The app's mobile URL is resolved through AppConfig before the browser opens.
        WebBrowserActivity.start(activity, AppConfig.resolveUrl(value), true);
    }

    @Override
    public void showLoading() {
        // Posting lets presenters call this from any thread; showLoadingDialog checks the fragment
        // state and posts again.
        messageHandler.post(() -> showLoadingDialog());
    }

    @Override
    public void dismissLoading() {
        messageHandler.post(() -> hideLoading());
    }

    @Override
    public void showToast(String msg) {
        messageHandler.post(() -> ToastUtils.show(activity, msg));
    }

    @Override
    public void showSwitchUsers(List<SwitchUserEntity> switchUserEntities) {
        // The switch entry is visible only when there is at least one account to switch to.
        switchUser.setVisibility(CollectionUtils.isEmpty(switchUserEntities) ? View.GONE : View.VISIBLE);
        this.switchUserEntities.clear();
        this.switchUserEntities.addAll(switchUserEntities);
        // When the presenter reports false while accounts exist, the icon animation starts and,
        // one second later, performClick opens the menu through onClick. The icon's drawable must
        // be an AnimationDrawable for the cast to succeed.
        switchUserPresenter.setChangeListener(new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
                if (!value && !CollectionUtils.isEmpty(PersonalCenterFragment.this.switchUserEntities)) {
                    ((AnimationDrawable) ivTopRight.getDrawable()).start();
                    switchUser.postDelayed(() -> switchUser.performClick(), 1000);
                }
            }

            @Override
            public void onFailure(int errorType, String errorDesc) {

            }
        });
        // The current account is included only when the list of others is non-empty.
        switchUserPresenter.setIncludeCurrent(!CollectionUtils.isEmpty(this.switchUserEntities));
    }

    @Override
    public void refreshList() {
        // Requires showSwitchUserMenu to have run at least once, because the popup adapter is
        // created there.
        this.switchUserAdapter.notifyDataSetChanged();
    }

    /**
     * 显示用户切换菜单
     */
    public void showSwitchUserMenu() {
        // The popup, its list and its adapter are built once and reused on later opens.
        if (switchUserPopup == null) {
            View view = activity.getLayoutInflater().inflate(R.layout.switchuser_menu_list, null);
            switchUserPopup = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            switchUserPopup.setFocusable(true);
            // A background drawable is set so that the outside-touch and focus settings can
            // dismiss the popup.
            switchUserPopup.setBackgroundDrawable(new ColorDrawable());
            switchUserPopup.setOutsideTouchable(true);

            switchUserAdapter = new SwitchUserAdapter(activity);

            RecyclerView rvList = (RecyclerView) (view.findViewById(R.id.list));
            rvList.setLayoutManager(new LinearLayoutManager(activity));
            rvList.setAdapter(switchUserAdapter);
            switchUserAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Indexes switchUserEntities, the same list the adapter is fed just below, so
                    // positions line up.
                    SwitchUserEntity toToggle = switchUserEntities.get(position);
                    switchUserPresenter.selectUser(activity, toToggle);
                    switchUserPopup.dismiss();
                }
            });
        }

        // The latest account list is applied on every open, using diffing.
        switchUserAdapter.setItemsWithDiff(switchUserEntities, false);

        // The x offset is -0.35 of the width; for example, 216 px gives -75 px after truncation.
        // The popup is also raised 5 px.
        switchUserPopup.showAsDropDown(switchUser, (int) (-popupWidth * 0.35f), -5);
    }

    /**
     * canExpand false hides the button; otherwise its text is chosen by the expand state.
     */
    private void updateOperateButton(TextView operateButton, boolean isExpand, boolean canExpand) {
        operateButton.setVisibility(canExpand ? View.VISIBLE : View.GONE);
        operateButton.setText(isExpand ? StringResources.getString(R.string.shouqi) : StringResources.getString(R.string.zhankai));
    }

    @Override
    public void onEmployeeLimitLoaded(EmployeeLimitResult limitResult) {

    }

    /**
     * Row holder for enterprise apps. bind hides the divider on the last row; with count 3, only
     * position 2 has no divider.
     */
    private static class EntAppViewHolder extends BaseItemHolder<EntAppList.EntApp> {

        private ImageView appIconView;
        private TextView appNameView;
        private TextView appDescView;
        private View dividerView;

        public EntAppViewHolder(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.listview_item_user_setting_ent_app;
        }

        @Override
        public void bind(EntAppList.EntApp data, int position, int count) {
            ImageLoader.with(SOSApplication.getAppContext())
                    .load(data.getEntAppIcon())
                    .centerCrop()
                    .into(appIconView);
            appNameView.setText(data.getEntAppName());
            appDescView.setText(data.getEntAppDesc());
            if (position == count - 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void findViews() {
            appIconView = (ImageView) findView(R.id.iv_app_icon);
            appNameView = (TextView) findView(R.id.tv_app_name);
            appDescView = (TextView) findView(R.id.tv_app_desc);
            dividerView = findView(R.id.v_divider);
        }

    }

    /**
     * Adapter over the base list; setItems copies its input before clearing.
     */
    private static class EntAppAdapter extends BaseItemAdapter {

        public EntAppAdapter(Context context, List data) {
            super(context, data);
        }

        @SuppressWarnings("unchecked")
        public void setItems(List items) {
            // Copying first keeps the data intact even when the caller passes the adapter's own
            // list, which clear would otherwise empty.
            List copy = new ArrayList(items);
            list.clear();
            list.addAll(copy);
        }

        @Override
        protected BaseItemHolder createHolder(Context cxt) {
            return createViewHolder(cxt);
        }

        /**
         * Every row uses an EntAppViewHolder.
         */
        protected EntAppViewHolder createViewHolder(Context cxt) {
            return new EntAppViewHolder(cxt);
        }
    }

    public void showLoadingDialog() {
        // Returns without showing anything when the fragment is inactive or detached.
        if (!isActive() || isDetached()) {
            return;
        }
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                // A dialog already on screen is dismissed and shown again, so only one instance is
                // ever displayed.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog.show();
            }
        });
    }

    public void hideLoading() {
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showNpsEntries(List<ActivityEntity> activityEntities) {
        // Cancels any running auto-scroll before the new list is applied, so timers never stack.
        disposables.clear();
        if (CollectionUtils.isEmpty(activityEntities)) {
            // With no entries the entrance is hidden, and npsEntries is left as it was.
            npsEntrance.setVisibility(View.GONE);
        } else {
            npsEntries.clear();
            npsEntries.addAll(activityEntities);
            npsEntrance.setVisibility(View.VISIBLE);
            activitiesAdapter.notifyDataSetChanged();
            // Starts the pager at half the adapter's count.
            activitiesViewpager.setCurrentItem(activitiesAdapter.getCount() / 2);
            updateIndicators(activityEntities);

            // The timer runs only for more than one entry. Every 4 seconds it advances one page,
            // wrapping to 0 at the adapter's count, and it is observed on the main thread.
            if (activityEntities.size() > 1) {
                Disposable b = Observable.interval(4, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(l -> {
                            activitiesViewpager.setCurrentItem((activitiesViewpager.getCurrentItem() + 1) % activitiesAdapter.getCount());
                        });
                disposables.add(b);
            }
        }
    }

    private void updateIndicators(List<ActivityEntity> activityEntities) {
        indicatorContainer.removeAllViews();
        // Fewer than two entries show no indicator dots; otherwise one grey dot is added per
        // entry, with 4dp margins on each side.
        if (activityEntities.size() < 2) {
            indicatorContainer.setVisibility(View.GONE);
        } else {
            indicatorContainer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dip2px(activity, 4);
            params.rightMargin = DensityUtil.dip2px(activity, 4);

            int size = activityEntities.size();
            ImageView indicator;
            for (int start = 0; start < size; start++) {
                indicator = new ImageView(activity);
                indicator.setImageResource(R.drawable.indicator_grey);
                indicatorContainer.addView(indicator, params);
            }
        }
    }

    /**
     * Turns dot pos red and all other dots grey; a pos at or beyond the child count leaves every
     * dot grey.
     */
    private void highlightIndicator(int pos) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            if (pos == i) {
                ((ImageView) indicatorContainer.getChildAt(i))
                        .setImageResource(R.drawable.indicator_red);
            } else {
                ((ImageView) indicatorContainer.getChildAt(i))
                        .setImageResource(R.drawable.indicator_grey);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hiding, the pager jumps to half the count plus the current time modulo the entry
        // count. This varies which entry shows next time. Example: half count 500, 3 entries and a
        // time remainder of 2 give page 502.
        if (hidden) {
            if (npsEntries.size() > 0) {
                activitiesViewpager.setCurrentItem((int) (activitiesAdapter.getCount() / 2 + System.currentTimeMillis() % npsEntries.size()));
            }
        }
    }
}
