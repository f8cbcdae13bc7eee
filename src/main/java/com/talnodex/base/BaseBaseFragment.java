/*
 * Base Fragment that tracks its lifecycle in flags, owns a SafeHandler for messages, runs a page
 * authority check when its view is created, and forwards pause, resume and visibility events to
 * VdsAgent. onViewCreated asks isPageAuthorized, which caches the first answer; on success the
 * fragment's AuthorityChecker is registered with AuthorityRegistry, otherwise
 * onPageAuthorizeFailed runs for subclasses to react. Subclasses must call super.onViewCreated,
 * because onActivityCreated throws when that call did not happen. onDestroy drops all pending
 * handler work.
 */
package com.talnodex.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.base.ui.handler.HandlerCallback;
import com.talnodex.base.ui.handler.SafeHandler;
import com.talnodex.lib.authority.AuthorityItem;
import com.talnodex.lib.authority.check.AuthorityAware;
import com.talnodex.lib.authority.check.AuthorityChecker;
import com.talnodex.lib.authority.check.AuthorityRegistry;
import com.talnodex.lib.authority.check.FragmentAuthorityListener;
import com.talnodex.mgm.R;

@Instrumented
public class BaseBaseFragment extends Fragment implements HandlerCallback, AuthorityAware {

    protected Activity activity;
    /**
     * The handler is built with this fragment as its HandlerCallback, so posted messages arrive in
     * handleMessage; onDestroy empties its queue.
     */
    protected final SafeHandler handler = new SafeHandler(this);
    private boolean destroyed = false;
    private boolean created = false;
    private boolean viewDestroyed = false;
    private boolean viewCreated = false;
    private AuthorityChecker authorityChecker;
    private boolean authorized;//用户在该页面是否被授权
    /**
     * Guards the cached answer in authorized, so the checker is consulted at most once per
     * fragment instance.
     */
    private boolean authorityChecked;

    /**
     * Set only in this class's onViewCreated; onActivityCreated reads it to detect that this
     * onViewCreated never ran, such as when a subclass override skipped the super call.
     */
    private boolean parentViewCreated = false;

    public BaseBaseFragment() {
        // The checker gets a FragmentAuthorityListener built around this fragment;
        // registerAuthority later hands this same checker to AuthorityRegistry.
        authorityChecker = new AuthorityChecker(new FragmentAuthorityListener(this));
        authorized = true;//默认用户在初始化时默认被授权
        authorityChecked = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Passing null removes every pending callback and message, so nothing queued runs after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 方面子类覆写
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        Log.d("BaseBaseFragment", "MESSAGE被忽略, message=" + msg);
    }

    @Override
    public final boolean isActive() {
        // True from onCreate until onDestroy; before onCreate both flags are false, so it returns
        // false.
        return created && !destroyed;
    }

    public final boolean isViewAlive() {
        // viewDestroyed is reset in onViewCreated, so this is true again once a view is recreated.
        return viewCreated && !viewDestroyed;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentViewCreated = true;

        // The check runs before viewCreated is set, so isViewAlive() still returns false inside
        // registerAuthority and onPageAuthorizeFailed.
        if (isPageAuthorized()) {
            registerAuthority();
        } else {
            onPageAuthorizeFailed();
        }

        viewCreated = true;
        viewDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Android calls onActivityCreated after onViewCreated, so a false flag here means this
        // class's onViewCreated did not run, and the fragment fails fast with
        // IllegalStateException.
        if (!parentViewCreated) {
            throw new IllegalStateException("父类的onViewCreated没有被调用");
        }
    }


    /**
     * 用户没有授权
     */
    protected View createAuthorizeFailedView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        // Not called in this class; it inflates the authorization-failed layout without a parent
        // for subclasses to use.
        return inflater.inflate(R.layout.layout_fragment_authorized_failed,null);
    }

    /**
     * 检查用户是否有权限进入该页面
     * 子类重写该方法，实现权限管理
     * @return false表示用户对该页面受限
     */
    protected synchronized boolean isPageAuthorized() {
        // synchronized plus the authorityChecked flag make the checker run once per instance,
        // keyed by the runtime class from getClass(), so each subclass is checked under its own
        // class rather than this base class.
        if(!authorityChecked) {
            authorized = authorityChecker.isAuthorized(getClass());
            authorityChecked = true;
        }
        return authorized;
    }

    /**
     * 授权通过后注册权限检查，在onViewCreated中调用
     */
    private void registerAuthority() {
        AuthorityRegistry.register(this,authorityChecker);
    }

    /**
     * 用户在该页面权限被限制
     * 该方法被调用时，需要对界面直接特殊的处理
     */
    protected void onPageAuthorizeFailed(){
        Log.d("BaseFragment","onPageAuthorizeFailed");
    }


    @Override
    public AuthorityItem getAuthority(String module, String action) {
        // Both AuthorityAware lookups return null in this base class.
        return null;
    }

    @Override
    public AuthorityItem getAuthorityByPath(String hqtPath) {
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of these overrides calls super first and then reports the same event to VdsAgent.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }


}
