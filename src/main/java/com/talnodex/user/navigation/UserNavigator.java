/*
 * Static entry points that open each login, registration and join-enterprise screen. Most of them
 * first write their arguments into the shared GuestInfo object from GuestInfo.getGuest(), then
 * start the target activity through ActivityJumper with only its class. The data for the next
 * screen therefore travels through that shared object rather than through intent extras, and
 * fields not written by a call keep whatever an earlier call stored. The main-page entry is the
 * exception: it saves the phone number through PreferenceHelper instead.
 */
package com.talnodex.user.navigation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.page.createEnt.CreateEntInputEntNameActivity;
import com.talnodex.user.page.createEnt.CreateEntInputNameEntNameActivity;
import com.talnodex.user.page.createEnt.RegisterActivity;
import com.talnodex.user.page.joinEnt.ApplyJoinEntActivity;
import com.talnodex.user.page.joinEnt.ApplyStatusActivity;
import com.talnodex.user.page.joinEnt.CheckPhoneNumberActivity;
import com.talnodex.user.page.joinEnt.InputEntCodeActivity;
import com.talnodex.user.page.joinEnt.RegisterAndApplyJoinEntActivity;
import com.talnodex.user.page.joinEnt.ScanQRCodeActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPhoneNumberPasswordActivity;
import com.talnodex.user.page.login.loginByThirdPart.BindPhoneNumberActivity;
import com.talnodex.user.page.login.loginByVerifyCode.CheckVerifyCodeActivity;
import com.talnodex.user.page.login.loginByVerifyCode.LoginByVerifyCodeActivity;
import com.talnodex.user.page.welcome.WelcomeActivity;
import com.talnodex.user.util.ActivityJumper;
import com.talnodex.util.PreferenceHelper;

public class UserNavigator {

    /**
     * 打开 “输入企业全称” 页面
     *
     * @param activity
     * @param phone    手机号码
     * @param name     姓名，传空则进入“输入姓名”页面，否则进入“输入企业全称”页面
     * @param uid      用户 id
     */
    public static void openCreateEnterprise(Activity activity, String phone, String name, String uid) {
        // The phone number and uid are stored unconditionally, even when they are empty or null.
        GuestInfo guest = GuestInfo.getGuest();
        guest.setPhoneNumber(phone);
        guest.setUid(uid);

        // For example, name null or "" opens the name-input page and leaves any realName stored
        // earlier untouched; name "Li" stores "Li" and skips straight to the enterprise-name page.
        if (TextUtils.isEmpty(name)) {      // 姓名为空，打开“输入姓名”页面
            ActivityJumper.start(activity, CreateEntInputNameEntNameActivity.class);
        } else {    // 姓名不空，直接打开“输入企业全称”页面
            guest.setRealName(name);
            ActivityJumper.start(activity, CreateEntInputEntNameActivity.class);
        }
    }

    /**
     * 打开 “启动屏加载” 页面
     *
     * @param activity
     */
    public static void openLoading(Activity activity) {
        ActivityJumper.start(activity, LoadingActivity.class);
    }

    /**
     * 打开 “申请状态” 页面
     *
     * @param activity
     * @param phoneNumber
     * @param entCode
     */
    public static void openApplyStatus(Activity activity, String phoneNumber, String entCode) {
        GuestInfo guest = GuestInfo.getGuest();
        guest.setPhoneNumber(phoneNumber);
        guest.setEntCode(entCode);
        // The rejected flag is reset to false on every opening, so an earlier rejection does not
        // carry over to this apply.
        guest.setApplyRejected(false);
        ActivityJumper.start(activity, ApplyStatusActivity.class);
    }

    /**
     * 打开“登录-输入手机与密码” 页面
     *
     * @param activity
     */
    public static void openLoginByPhonePassword(Activity activity, String phoneNumber) {
        GuestInfo guest = GuestInfo.getGuest();
        // An empty number keeps the one already stored; for example, openLoginByPhonePassword(a,
        // "") leaves the number set by an earlier screen in place.
        if (!TextUtils.isEmpty(phoneNumber)) {  // 电话号码非空时才保存
            guest.setPhoneNumber(phoneNumber);
        }

        ActivityJumper.start(activity, LoginInputPhoneNumberPasswordActivity.class);
    }

    /**
     * 打开“登录-输入密码” 页面
     *
     * @param activity
     */
    public static void openLoginPassword(Activity activity) {
        // GuestInfo is not touched, so the page sees whatever earlier calls stored there.
        ActivityJumper.start(activity, LoginInputPasswordActivity.class);
    }

    /**
     * 打开“绑定手机号” 页面
     *
     * @param activity
     * @param platform
     */
    public static void openBindPhone(Activity activity, Platform platform) {
        GuestInfo guest = GuestInfo.getGuest();
        // The third-party platform is kept on the guest for the bind page.
        guest.setPlatform(platform);

        ActivityJumper.start(activity, BindPhoneNumberActivity.class);
    }

    /**
     * 打开“校验验证码” 页面
     *
     * @param activity
     * @param phone
     */
    public static void openCheckVerifyCode(Activity activity, String phone) {
        GuestInfo guestData = GuestInfo.getGuest();
        // As in the login entry, an empty phone leaves the previously stored number in place.
        if (!TextUtils.isEmpty(phone)) {
            guestData.setPhoneNumber(phone);
        }

        ActivityJumper.start(activity, CheckVerifyCodeActivity.class);
    }

    /**
     * 打开 “使用验证码登录” 页面
     *
     * @param activity
     * @param phone
     * @param verifyCode
     */
    public static void openLoginByVerifyCode(Activity activity, String phone, String verifyCode) {
        GuestInfo guest = GuestInfo.getGuest();
        // Both values are overwritten unconditionally, including with null or empty strings.
        guest.setPhoneNumber(phone);
        guest.setVerifyCode(verifyCode);
        ActivityJumper.start(activity, LoginByVerifyCodeActivity.class);
    }

    /**
     * 打开 “注册” 页面
     *
     * @param activity
     * @param phone
     */
    public static void openRegister(Activity activity, String phone) {
        GuestInfo guest = GuestInfo.getGuest();
        // An empty phone keeps the number already stored on the guest.
        if (!TextUtils.isEmpty(phone)) {
            guest.setPhoneNumber(phone);
        }

        ActivityJumper.start(activity, RegisterActivity.class);
    }

    /**
     * 打开 “输入手机号码” 页面
     *
     * @param activity
     */
    public static void openCheckPhoneNumber(Activity activity) {
        // Only navigates; no guest data is written.
        ActivityJumper.start(activity, CheckPhoneNumberActivity.class);
    }


    /**
     * 打开 “欢迎页面” 页面
     *
     * @param activity
     */
    public static void openWelcome(Activity activity) {
        ActivityJumper.start(activity, WelcomeActivity.class);
    }

    /**
     * 打开“输入企业码”页面
     * @param activity
     * @param phoneNumber
     */
    public static void openInputEntCode(Activity activity, String phoneNumber) {
        // Unlike openCheckVerifyCode and openRegister, this overwrites the stored number even with
        // an empty value.
        GuestInfo.getGuest().setPhoneNumber(phoneNumber);
        ActivityJumper.start(activity, InputEntCodeActivity.class);
    }

    /**
     * 打开“输入企业码-注册-申请加企业”页面
     * @param activity
     * @param entCode
     * @param deptCode
     * @param phoneNumber
     */
    public static void openRegisterAndApplyJoin(Activity activity, String entCode, String deptCode, String phoneNumber) {
        // Writes the same three fields as openApplyJoinEnt; the two methods differ only in the
        // target page.
        GuestInfo guest = GuestInfo.getGuest();
        guest.setPhoneNumber(phoneNumber);
        guest.setEntCode(entCode);
        guest.setDeptCode(deptCode);

        ActivityJumper.start(activity, RegisterAndApplyJoinEntActivity.class);
    }

    /**
     * 打开“申请加企业” 页面
     *
     * @param activity
     * @param deptCode
     */
    public static void openApplyJoinEnt(Activity activity, String entCode, String deptCode, String phoneNumber) {
        GuestInfo guest = GuestInfo.getGuest();
        guest.setPhoneNumber(phoneNumber);
        guest.setEntCode(entCode);
        guest.setDeptCode(deptCode);

        ActivityJumper.start(activity, ApplyJoinEntActivity.class);
    }

    /**
     * 打开“主页面” 跳转
     *
     * @param activity
     */
    public static void openMainFragment(Activity activity, String phoneNumber) {
        // The number goes to PreferenceHelper, not to GuestInfo, before the main page opens.
        PreferenceHelper.savePhoneNumber(phoneNumber);
        ActivityJumper.start(activity, MainFragmentActivity.class);
    }

    public static void openScanQRCode(Activity activity) {
        ActivityJumper.start(activity, ScanQRCodeActivity.class);
    }

    /**
     * Takes any Context instead of an Activity, using the ActivityJumper.start overload that
     * accepts one.
     */
    public static void openLoginPasswordFromContext(Context context) {
        ActivityJumper.start(context, LoginInputPasswordActivity.class);
    }
}
