/*
 * Title-less dialog whose single confirm view closes it and then forwards the click to an optional
 * listener.
 */
package com.talnodex.serverstate.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.talnodex.mgm.R;

/**
 * 服务降级提示对话框: 点"知道了"关闭, 并通知确认监听
 */
public class ServerStateDialog extends Dialog {
    private View.OnClickListener confirmListener;

    public ServerStateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_server_state);
        findViewById(R.id.tv_server_state_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is called, so it closes whether or
                // not a listener is set.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    /**
     * Returns this so the call can be chained, e.g. new
     * ServerStateDialog(ctx).setOnConfirmListener(l).show().
     */
    public ServerStateDialog setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }
}
