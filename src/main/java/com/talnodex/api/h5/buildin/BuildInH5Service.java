/*
 * Provider for the built-in H5 container. It either opens a URL as its own page, or places an H5
 * fragment in the given container id and returns an H5PageHost that can close it or call its JS.
 */
package com.talnodex.api.h5.buildin;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talnodex.api.h5.buildin.loading.H5PageHost;
import com.talnodex.api.h5.buildin.loading.LoadingView;

public interface BuildInH5Service extends IProvider {

    void openH5Page(Context ctx, String url);


    H5PageHost createH5Fragment(FragmentManager fragmentManager, @IdRes int inContainer, String url, LoadingView loadingView);


}
