/*
 * A FrameLayout that inflates a status layout into itself and shows at most one registered child
 * per Status value. All constructors chain to the three-argument one, which inflates the layout
 * and maps NET_ERROR to the layout_net_error child. setStatus shows the view mapped to the given
 * status and hides every other mapped view; a null status throws.
 */
package com.talnodex.customer.page.detail.workrecord;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talnodex.mgm.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NetStatusView extends FrameLayout {

    private Map<Status, View> statusViews;

    public NetStatusView(@NonNull Context context) {
        this(context, null);
    }

    public NetStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before registering, because registerStatusView looks up its
        // child by id.
        inflate(context, R.layout.layout_net_status_view, this);
        statusViews = new HashMap<>();
        registerStatusView(Status.NET_ERROR, R.id.layout_net_error);
    }

    private void registerStatusView(Status status, @IdRes int viewId) {
        View view = findViewById(viewId);
        // If the id is not in the inflated layout, a null view is stored, and setStatus skips it.
        statusViews.put(status, view);
    }

    public void setStatus(Status status) {
        if (status == null) {
            throw new IllegalArgumentException("status can not be null");
        }
        Set<Map.Entry<Status, View>> entries = statusViews.entrySet();
        for (Map.Entry<Status, View> entry : entries) {
            if (entry == null) {
                continue;
            }
            Status s = entry.getKey();
            View v = entry.getValue();
            if (s == null || v == null) {
                continue;
            }
            // With only NET_ERROR registered, setStatus(NET_ERROR) makes its view visible; any
            // view mapped to a different key is set to GONE.
            v.setVisibility(s == status ? VISIBLE : GONE);
        }
    }

    public enum Status {
        NET_ERROR,
    }

}
