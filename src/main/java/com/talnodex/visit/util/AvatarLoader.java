/*
 * Shows a round avatar in an ImageView. All three public entry points end in show, which picks a
 * default avatar from a key and, when there is an image path, loads that path through ImageLoader
 * with the default as placeholder. The employee-code entry first looks the employee up in the
 * contacts by user code.
 */
package com.talnodex.visit.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.util.AvatarUtil;

/**
 * 头像: 圆形显示, 加载中或没有头像时显示按 uid(或员工编号)固定的默认头像。
 */
public class AvatarLoader {

    private AvatarLoader() {
    }

    /**
     * 按员工编号从通讯录取头像
     */
    public static void load(String empCode, ImageView imageView) {
        // An empty code skips the lookup and leads to the default avatar only.
        Employee employee = TextUtils.isEmpty(empCode) ? null
                : EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, empCode);
        if (employee == null) {
            show(null, empCode, imageView);
        } else {
            // The employee's uid keys the default avatar, and the code is the fallback when the
            // uid is empty.
            show(employee.getImage(), TextUtils.isEmpty(employee.getUid()) ? empCode : employee.getUid(), imageView);
        }
    }

    public static void load(String url, String uid, ImageView imageView) {
        show(url, uid, imageView);
    }

    public static void loadAvatar(String head, String uid, ImageView imageView) {
        show(head, uid, imageView);
    }

    private static void show(String url, String key, ImageView imageView) {
        // A null view is ignored without error.
        if (imageView == null) {
            return;
        }
        int placeholder = AvatarUtil.getDefaultAvatar(key);
        // With no path, the default is set directly and ImageLoader is never called.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        ImageLoader.with(imageView.getContext())
                .load(AppConfig.getImageUrl(url))
                .circleCrop()
                .placeholder(placeholder)
                .into(imageView);
    }
}
