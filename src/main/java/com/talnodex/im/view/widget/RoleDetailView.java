/*
 * A vertical LinearLayout holding one TextView, built in code, which setData fills with the role
 * names joined by the separator.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.im.model.entity.ContactRoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人的角色名称，以顿号分隔
 */
public class RoleDetailView extends LinearLayout {

    private final TextView rolesView;

    public RoleDetailView(Context context) {
        this(context, null);
    }

    public RoleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This converts 16dp to pixels: the horizontal padding is 16dp and the vertical padding is
        // 8dp, so at density 2.0 that is 32 px and 16 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        rolesView = new TextView(context);
        addView(rolesView);
    }

    public void setData(List<ContactRoleInfo> roles) {
        List<String> names = new ArrayList<>();
        // A null list gives empty text, and roles named A, B and C give "A、B、C". A null name is
        // appended as the text "null".
        if (roles != null) {
            for (ContactRoleInfo role : roles) {
                names.add(role.getRoleName());
            }
        }
        rolesView.setText(TextUtils.join("、", names));
    }
}
