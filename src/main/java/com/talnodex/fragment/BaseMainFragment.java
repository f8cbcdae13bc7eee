/*
 * Abstract fragment base that keeps the same once-per-instance authority gate as BaseFragment and
 * adds tracking of when the page becomes visible or invisible, logging each lifecycle step under
 * one debug tag. Visibility changes come from three places: the first onResume, setUserVisibleHint
 * once the activity is created, and onHiddenChanged. Each updates visibleToUser and then calls the
 * empty onVisible or onInvisible hooks that subclasses override. hasBeenShown is saved in and
 * restored from the instance state bundle, so a recreated fragment does not report its first
 * showing again. onActivityCreated requires this class's onViewCreated to have run and only then
 * lets visibility hints act.
 */
package com.talnodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.base.fragment.BaseBaseFragment;
import com.talnodex.lib.authority.AuthorityScope;
import com.talnodex.lib.authority.rule.AuthorityDataSource;
import com.talnodex.lib.authority.rule.DefaultRuleChecker;
import com.talnodex.lib.authority.rule.FieldScanner;
import com.talnodex.lib.authority.rule.RuleEvaluator;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.log.Logger;
import com.talnodex.util.DeviceUtil;

public abstract class BaseMainFragment extends BaseBaseFragment implements AuthorityDataSource {

    protected FragmentActivity activity4;

    private RuleEvaluator authorityChecker = new RuleEvaluator(new DefaultRuleChecker(this));

    /**
     * a flag for check authority result
     */
    private boolean authorized = true;

    /**
     * a flag for whether authority has checked
     */
    private boolean authorityChecked = false;

    private boolean viewCreated3 = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onAttach");
        // The cast throws if the host is not a FragmentActivity; openReportList uses this field as
        // its context.
        activity4 = (FragmentActivity) activity;
    }

    /**
     * True once onVisible has fired through onResume or onHiddenChanged; the hint path never sets
     * it.
     */
    private boolean hasBeenShown;

    /**
     * Set at the end of onActivityCreated; until then setUserVisibleHint only forwards to super
     * and logs.
     */
    private boolean activityCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Defaults to false when the key is absent.
            hasBeenShown = savedInstanceState.getBoolean("hasBeenShown", false);
        }

        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debug("TestFragment","to save instanceState: " + getClass().getCanonicalName());
        // Written before super so the flag goes into the same bundle that onCreate reads back.
        outState.putBoolean("hasBeenShown", hasBeenShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onCreateView");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onPause");

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onResume");
        // Only the first resume of an instance that has not been shown raises onVisible; later
        // resumes, such as returning from another activity, raise nothing here.
        if (!hasBeenShown) {
            Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onVisible");
            hasBeenShown = true;
            visibleToUser = true;
            onVisible();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onStop");
    }

    private boolean visibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + "setUserVisibleHint: " + isVisibleToUser);

        // Hints that arrive before the activity is created change only the super state. Unlike
        // onHiddenChanged, this path calls a hook even when the state is unchanged, e.g. two true
        // hints in a row call onVisible twice.
        if (activityCreated) {
            Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + "setUserVisibleHint: " + isVisibleToUser);

            if (isVisibleToUser) {
                visibleToUser = true;
                Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onVisible");
                onVisible();
            } else {
                visibleToUser = false;
                onInvisible();
                Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onInVisible");

            }

        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + "onHiddenChanged: " + hidden);

        // Acts only on a change: showing when already visible or hiding when already invisible
        // does nothing. Example: hidden=false with visibleToUser=false sets both flags and calls
        // onVisible.
        if (!hidden && !visibleToUser) {
            visibleToUser = true;
            hasBeenShown = true;
            Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onVisible");
            onVisible();
        } else if (hidden && visibleToUser) {
            visibleToUser = false;
            onInvisible();
            Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onInVisible");
        }
    }

    public void onVisible() {

    }

    public void onInvisible() {

    }

    public boolean isLazyLoad() {
        return false;
    }

    /**
     * A back press the page consumes itself (the report page leaving its edit mode); false lets the
     * screen handle it.
     */
    public boolean handleBackPress() {
        return false;
    }

    protected void openReportList() {
        // A device flag picks the target: the router turns a class name into an intent, otherwise
        // ReportActivity is started directly; both use the stored host as context.
        if (DeviceUtil.isHqcrmEnabled()) {
            startActivity(PageRouter.getInstance().route(activity4, "com.talnodex.hqcrm.report.ui.ReportListActivity"));
        } else {
            startActivity(new Intent(activity4, ReportActivity.class));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the check so onActivityCreated passes on either branch; on success
        // stopLoadMore scans fields with the shared evaluator.
        viewCreated3 = true;
        if (checkAuthorized()) {
            stopLoadMore();
        } else {
            onAuthorizeFailed();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws before activityCreated is set, so a subclass that skips super in onViewCreated
        // never gets visibility hints acted on.
        if (!viewCreated3) {
            throw new IllegalStateException("父类的onViewCreated没有被调用");
        }
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onActivityCreated");
        activityCreated = true;
    }

    /**
     * 检查权限，没有被检查时首先调用权限检查
     */
    protected synchronized boolean checkAuthorized() {
        // Evaluated once; every later caller gets the cached result, and authorized stays at its
        // initial true until an evaluation says otherwise.
        if (!authorityChecked) {
            authorized = authorityChecker.evaluateClass(getClass());
            authorityChecked = true;
        }
        return authorized;
    }

    private void stopLoadMore() {
        FieldScanner.scanWithEvaluator(this, authorityChecker);
    }

    /**
     * 页面无权限时的处理
     */
    protected void onAuthorizeFailed() {
        Log.d("BaseFragment", "onPageAuthorizeFailed");
    }


    @Override
    public AuthorityScope getScope(String resource, String permission) {
        return null;
    }


    /**
     * get permission scope of page
     */
    @Override
    public AuthorityScope getPageScope(String resource) {
        return null;
    }
}
