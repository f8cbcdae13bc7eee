/*
 * View helpers for the verification-code screens. They load the captcha image from the server, and
 * switch the get-code button between its enabled red state and a disabled grey countdown state.
 */
package com.talnodex.user.verifycode;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnodex.StringResources;
import com.talnodex.host.ServerAddress;
import com.talnodex.mgm.R;

public class VerifyCodeViews {

    public static void loadVerifyCodeImage(Activity activity, String env, ImageView imageView) {
        // The URL is the base URL plus a fixed path with env appended unencoded; for example, env
        // "x" gives ...getVerifyCodeImg.do?env=x. On a load error, the refresh icon is shown
        // instead.
        Glide.with(activity)
                .load(ServerAddress.getInstance().getBaseUrl() + "user/getVerifyCodeImg.do?env="
                        + env)
                .error(StringResources.getDrawable(R.drawable.icon_refresh))
                .into(imageView);
    }

    public static void enableResendButton(TextView btnGetVerifyCode) {
        btnGetVerifyCode.setEnabled(true);
        btnGetVerifyCode.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
        btnGetVerifyCode.setBackgroundResource(R.drawable.round_rect_red);
        btnGetVerifyCode.setText(StringResources.getString(R.string.huoquyanzhengma));
    }

    public static void showResendCountdown(TextView btnGetVerifyCode, long countdown) {
        btnGetVerifyCode.setEnabled(false);
        btnGetVerifyCode.setTextColor(StringResources.getColor(R.color.text_hit));
        btnGetVerifyCode.setBackgroundResource(R.drawable.round_rect_gray);
        // For example, countdown 30 fills the resource's placeholder with 30, so that string needs
        // a specifier such as %d that accepts a long.
        btnGetVerifyCode.setText(
                String.format(StringResources.getString(R.string._miaohouchongxinhuoqu), countdown));
    }
}
