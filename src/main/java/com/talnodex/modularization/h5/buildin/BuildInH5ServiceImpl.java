/*
 * Supplies built-in H5 pages to other modules through ARouter. createH5Fragment puts a
 * WebViewFragment into a container view, or reuses the one already there, and returns it as the
 * page host. openH5Page leaves the navigation to PluginManager.openUrl. The service itself keeps
 * no state.
 */
package com.talnodex.modularization.h5.buildin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.api.h5.buildin.BuildInH5Service;
import com.talnodex.api.h5.buildin.loading.H5PageHost;
import com.talnodex.api.h5.buildin.loading.LoadingView;
import com.talnodex.plugin.PluginManager;
import com.talnodex.plugin.WebViewFragment;

@Route(path = "/h5/buildin")
public class BuildInH5ServiceImpl implements BuildInH5Service {
    @Override
    public void init(Context context) {

    }

    @Override
    public H5PageHost createH5Fragment(FragmentManager fm, int containerViewId, String url, LoadingView loadingView) {
        // The container must hold either no fragment or a WebViewFragment, since any other
        // fragment type there makes this cast throw.
        WebViewFragment webViewFragment = (WebViewFragment) fm.findFragmentById(containerViewId);
        if (webViewFragment == null) {
            webViewFragment = new WebViewFragment();
            if (loadingView != null) {
                webViewFragment.setPageListener(loadingView);
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("transparent", true);
            bundle.putBoolean("mode_max_height", true);
            webViewFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, and the fragment is attached only when the transaction runs, after
            // this method has returned.
            fm.beginTransaction().replace(containerViewId, webViewFragment).commitAllowingStateLoss();
        } else {
            // todo: 问题。FragmentManager.findFragmentById 一定会存在？如果存在，该如何复用？
            webViewFragment.loadPageUrl(url);
        }

        return webViewFragment;
    }

    @Override
    public void openH5Page(Context context, String url) {
        PluginManager.openUrl(context, url);
    }
}
