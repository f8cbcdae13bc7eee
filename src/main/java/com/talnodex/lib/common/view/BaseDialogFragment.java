/*
 * Supplies a dialog-fragment base that keeps the host activity while attached, calls the
 * subclass's initData on each onCreate, and inflates its layout only once. Later onCreateView
 * calls reuse the same root view. Subclasses supply the layout id and set up the views in
 * initViews. findView looks up children in that cached root, so it works only after onCreateView
 * has run.
 */
package com.talnodex.lib.common.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public abstract class BaseDialogFragment extends DialogFragment {
    public Activity activity;
    private View rootView;

    /**
     * Instantiates the class by reflection through its no-arg constructor and attaches the bundle
     * as its arguments; on instantiation or access failure the stack trace is printed and null is
     * returned, so callers must check the result.
     */
    public static <T extends Fragment> T createFragment(Class cls, Bundle bundle) {
        T t = null;
        try {
            t = (T) cls.newInstance();
            t.setArguments(bundle);
        } catch (java.lang.InstantiationException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return t;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cleared again in onDetach, so the field is null whenever the fragment is not attached.
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When a root view was kept from an earlier call, it is first detached from its old
        // parent, because a view that still has a parent cannot be added to the new container.
        if (this.rootView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            this.rootView = inflater.inflate(getLayoutResId(), container, false);
            initViews(this.rootView);
        } else if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        return this.rootView;
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews(View view);

    protected abstract void initData();

    public <T> T findView(int resId) {
        // The cast is unchecked, so a wrong T fails only at the caller's assignment; before
        // onCreateView the root is null and this throws NullPointerException.
        return (T) this.rootView.findViewById(resId);
    }

    public <T> T findViewIn(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    public void dismissIfAdded() {
        // The isAdded guard skips fragments that are not attached, and allowing state loss avoids
        // the exception that dismiss would throw after state was saved.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }

    public interface ViewClickListener {
        void onClick(View view);
    }
}
