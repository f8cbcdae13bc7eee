/*
 * Loading contract read by LoadingHelper: the view to toggle and whether loading applies, plus
 * bind, unbind and reset hooks.
 */
package com.talnodex.api.h5.buildin.loading;

import android.view.View;

public interface LoadingView extends LoadingListener {
    /**
     *
     * 获取当前等待视图
     * @return
     */
    View getLoadingView();

    /**
     * 是否显示loading
     * @return
     */
    boolean isLoading();

    /**
     * 绑定
     */
    void onBind();


    /**
     * 解除绑定
     */
    void onUnbind();

    /**
     * 复位操作
     */
    void reset();
}
