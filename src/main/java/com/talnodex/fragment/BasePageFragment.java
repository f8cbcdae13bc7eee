/*
 * Concrete fragment base that logs its lifecycle, keeps a name set by the caller across
 * recreation, and turns visibility hints and hide/show changes into calls to onVisible and
 * onInvisible. setFragmentName stores the name, onSaveInstanceState writes it only when it is
 * non-empty, and onCreate reads it back with an empty default. visibleToUser is shared by both
 * visibility paths, but only setUserVisibleHint skips repeated values.
 */
package com.talnodex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.base.fragment.BaseBaseFragment;
import com.talnodex.log.Logger;

public class BasePageFragment extends BaseBaseFragment {

    private boolean visibleToUser;
    protected FragmentActivity activity5;
    protected String fragmentName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onAttach");
        // The cast throws if the context is not a FragmentActivity.
        activity5 = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // A restored bundle without the key yields an empty string rather than null.
            fragmentName = savedInstanceState.getString("FragmentName","");
        }
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null or empty names are not saved, so after recreation fragmentName comes back as an
        // empty string.
        if (!TextUtils.isEmpty(fragmentName)) {
            outState.putString("FragmentName",fragmentName);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onActivityCreated");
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
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onStop");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // The whole hint, including the super call, is ignored while getFragmentManager returns
        // null, so a hint set before that is dropped and never replayed.
        if (getFragmentManager() != null) {
            super.setUserVisibleHint(isVisibleToUser);
            Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + "setUserVisibleHint: " + isVisibleToUser);

            // Fires only on a real change: true after false calls onVisible, false after true
            // calls onInvisible, and a repeated value does nothing.
            if (isVisibleToUser && !visibleToUser) {
                visibleToUser = true;
                Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onVisible");
                onVisible();
            } else if (!isVisibleToUser && visibleToUser) {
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
        // Unlike the hint path, every call fires a hook even when the state already matches; two
        // show calls in a row call onVisible twice.
        if (!hidden) {
            visibleToUser = true;
            Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onVisible");
            onVisible();
        } else {
            visibleToUser = false;
            onInvisible();
            Logger.debug("TestFragment","Fragment: " + getClass().getCanonicalName() + " onInVisible");
        }
    }

    public void setFragmentName (String fragmentName) {
        this.fragmentName = fragmentName;
    }

    /**
     * Null until a name is set or restored; after a restore it can be an empty string.
     */
    public String getFragmentName () {
        return fragmentName;
    }

    public void onVisible() {

    }

    public void onInvisible() {

    }

    public boolean isLazyLoad() {
        return false;
    }


}
