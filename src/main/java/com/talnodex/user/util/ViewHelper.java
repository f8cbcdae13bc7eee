/*
 * Static helpers for login and registration screens. They toggle password visibility, place focus
 * and the cursor, set button alpha and verify-code button states, convert dp to pixels and show
 * unread badges. Each method changes only the views passed to it.
 */
package com.talnodex.user.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.api.R;
import com.talnodex.application.SOSApplication;

public class ViewHelper {

    /**
     * Captured once, when the class is first loaded.
     */
    public static Context appContext = SOSApplication.getAppContext();

    // 显示密码
    public static void showPassword(TextView editText) {
        // HideReturnsTransformationMethod shows characters as typed, while
        // PasswordTransformationMethod below masks them.
        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    // 隐藏密码
    public static void hidePassword(TextView editText) {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public static void moveCursorToEnd(EditText editText) {
        CharSequence text = editText.getText();
        // Places the caret after the last character, e.g. at 5 for "hello".
        editText.setSelection(text.toString().length());
    }


    public static void requestFocusView(View view) {
        if (view != null) {
            // A view that is not focusable ignores requestFocus, so both focus modes are enabled
            // first; a null view is skipped.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }


    public static void setBackgroundByFlag(View view, boolean flag, int trueColor, int falseColor) {
        if (view != null) {
            if (flag) {
                view.setBackgroundColor(trueColor);
            } else {
                view.setBackgroundColor(falseColor);
            }
        }
    }

    // 设置按钮是否是高亮状态
    public static void updateButtonAlpha(Button button, EditText editText) {
        // Whitespace-only input counts as empty. Alpha 127 is about half of the 0 to 255 range, so
        // the button looks dimmed, and 255 is fully opaque. Only the background drawable's alpha
        // changes, not the enabled state.
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            button.getBackground().setAlpha(127); //设置透明度
        } else {
            button.getBackground().setAlpha(255); //设置透明度
        }
    }

    // 重置获取验证码的按钮为默认状态
    public static void resetVerifyCodeButton(TextView button) {
        // Restores the enabled red "get code" look that setCountdownState replaces.
        button.setEnabled(true);
        button.setTextColor(StringResources.getColor(R.color.main_red));
        button.setBackgroundResource(com.talnodex.mgm.R.drawable.round_rect_red);
        button.setText(StringResources.getString(com.talnodex.mgm.R.string.huoquyanzhengma));
    }

    /**
     * Disables the button, applies the gray styling, and inserts msCountdown into the countdown
     * text with String.format.
     */
    public static void setCountdownState(TextView tvSendVerifyCode, long msCountdown) {
        tvSendVerifyCode.setEnabled(false);
        tvSendVerifyCode.setTextColor(StringResources.getColor(com.talnodex.mgm.R.color.text_hit));
        tvSendVerifyCode.setBackgroundResource(com.talnodex.mgm.R.drawable.round_rect_gray);
        tvSendVerifyCode.setText(String.format(StringResources.getString(com.talnodex.mgm.R.string._miaohouchongxinhuoqu), msCountdown));
    }

    public static float dpToPx(Context context, float dpValue) {
        // applyDimension multiplies by the display density, so 16dp at density 2.0 gives 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, ViewHelper.getDisplayMetrics2(context));
    }


    /**
     * Lets dpToPx accept a null context by falling back to the system resources' metrics.
     */
    private static DisplayMetrics getDisplayMetrics2(Context context) {
        // Context为null时改用系统资源
        Resources resources = (context == null) ? Resources.getSystem() : context.getResources();
        return resources.getDisplayMetrics();
    }


    public static void setUnreadBadge(int unreadCount, TextView view) {
        // A count of 0 hides the badge, 1 to 99 show the number, and 100 or more show "99+". A
        // negative count is neither 0 nor 100 or more, so -3 is shown as "-3".
        if (unreadCount == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (unreadCount < 100) {
                view.setText(String.valueOf(unreadCount));
            } else {
                view.setText("99+");
            }
        }
    }


}
