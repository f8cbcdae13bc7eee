/*
 * FrameLayout that inflates its prompt layout into itself and relays taps on the refresh text to a
 * listener set later. The listener field is read at click time, so setOnRefreshListener can be
 * called at any point after construction. setRefreshEnable only changes visibility and leaves the
 * listener in place.
 */
package com.talnodex.serverstate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * 服务降级时代替内容显示的"服务升级中"提示; 可带"刷新"按钮
 */
public class ServerUpdatingView extends FrameLayout {
    private TextView refreshView;
    private OnClickListener refreshListener;

    /**
     * Chains to the three-argument constructor so every creation path inflates the layout.
     */
    public ServerUpdatingView(Context context) {
        this(context, null);
    }

    public ServerUpdatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServerUpdatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true adds the inflated views as children of this view, which is why
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_server_updating, this, true);
        refreshView = (TextView) findViewById(R.id.tv_server_updating_refresh);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (refreshListener != null) {
                    refreshListener.onClick(v);
                }
            }
        });
    }

    /**
     * 是否显示"刷新"按钮
     */
    public void setRefreshEnable(boolean enable) {
        refreshView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setOnRefreshListener(OnClickListener listener) {
        this.refreshListener = listener;
    }
}
