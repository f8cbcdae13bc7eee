/*
 * Abstract fragment base that gates its content on a page-level authority check and gives
 * subclasses loading, error and finish handling through the host activity. onAttach stores the
 * host, which finish and showError later use. When the view is created, checkAuthorized evaluates
 * the class once; on success the fragment's fields are scanned with the same evaluator, otherwise
 * onAuthorizeFailed runs. onActivityCreated then insists that this onViewCreated ran. Both scope
 * lookups here return null.
 */
package com.talnodex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.application.AppLogger;
import com.talnodex.base.fragment.BaseBaseFragment;
import com.talnodex.lib.authority.AuthorityScope;
import com.talnodex.lib.authority.rule.AuthorityDataSource;
import com.talnodex.lib.authority.rule.DefaultRuleChecker;
import com.talnodex.lib.authority.rule.FieldScanner;
import com.talnodex.lib.authority.rule.RuleEvaluator;
import com.talnodex.lib.common.view.LoadingView;
import com.talnodex.lib.common.view.MessageView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.dialogfragment.helper.DialogShower;

public abstract class BaseFragment extends BaseBaseFragment implements AuthorityDataSource,MessageView,LoadingView {

    protected FragmentActivity activity2;

    /**
     * The rule checker gets this fragment as its AuthorityDataSource, and this one evaluator
     * serves both the class check and the field scan.
     */
    private RuleEvaluator authorityChecker = new RuleEvaluator(new DefaultRuleChecker(this));

    /**
     * a flag for check authority result
     */
    private boolean authorized = true;

    /**
     * a flag for whether authority has checked
     */
    private boolean authorityChecked = false;

    private boolean viewCreated2 = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a FragmentActivity; finish and
        // showError depend on this field.
        activity2 = (FragmentActivity) activity;
    }

    protected DialogFragment dialogFragment;
    @Override
    public void hideLoading() {
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showLoading() {

        // The dialog is created once and then reused: a dismissed instance is shown again under a
        // fixed tag, and the isAdded check stops a second show of a dialog that is already added.
        if (dialogFragment == null) {
            dialogFragment = DialogShower.showLoading(getChildFragmentManager(), null);
        } else {
            if (!dialogFragment.isAdded()) {
                dialogFragment.show(getChildFragmentManager(), "CustomDialogFragment");
            }
        }
    }

    public void showFragmentName() {
        String fragmentName = getClass().toString();
        AppLogger.record(getActivity(), fragmentName);
    }

    @Override
    public void finish() {
        activity2.finish();
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(activity2, error);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is set before the check, so onActivityCreated passes whichever branch runs.
        viewCreated2 = true;
        if (checkAuthorized()) {
            showContent();
        } else {
            onAuthorizeFailed();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fails fast when a subclass overrides onViewCreated without calling this version, since
        // then neither the check nor the field scan ran.
        if (!viewCreated2) {
            throw new IllegalStateException("父类的onViewCreated没有被调用");
        }
    }

    /**
     * 检查权限，没有被检查时首先调用权限检查
     */
    protected synchronized boolean checkAuthorized() {
        // Evaluates at most once per instance; authorized starts true and is false only after an
        // evaluation returned false.
        if (!authorityChecked) {
            authorized = authorityChecker.evaluateClass(getClass());
            authorityChecked = true;
        }
        return authorized;
    }

    private void showContent() {
        // Runs only after the class passed.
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
