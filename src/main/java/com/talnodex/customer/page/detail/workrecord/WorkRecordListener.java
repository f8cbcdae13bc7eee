/*
 * Callback that lets the work record adapter ask its host to hide a given expand button view.
 */
package com.talnodex.customer.page.detail.workrecord;

import android.view.View;

/**
 * CustomerWorkAdapter 请宿主处理的事: 隐藏无可展开内容的"展开"按钮
 */
public interface WorkRecordListener {
    void hideView(View view);
}
