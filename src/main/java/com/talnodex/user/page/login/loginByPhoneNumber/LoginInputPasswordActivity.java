/*
 * Asks for the password of a known account whose avatar and name are shown, and sends the stored
 * phone number with the typed password. In switch mode initData takes the phone, name and avatar
 * from a SwitchUserEntity passed with switch_flag; otherwise it reads them from the current
 * UserInfo and opens the welcome screen when the session or phone is empty. The chosen number is
 * written into the GuestInfo record, which getPhoneNumber later reads. A menu dialog built in
 * showMoreMenu lets the user go back to the welcome page, switch account or cancel, and its
 * buttons also route into onClick.
 */
package com.talnodex.user.page.login.loginByPhoneNumber;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.page.welcome.WelcomeActivity;
import com.talnodex.user.util.ActivityJumper;
import com.talnodex.util.DensityUtils;
import com.talnodex.user.util.ViewHelper;
import com.talnodex.util.AvatarHelper;
import com.talnodex.util.DeviceUtil;
import com.talnodex.visit.util.AvatarLoader;

public class LoginInputPasswordActivity extends BaseLoginByPhoneNumberActivity implements View.OnClickListener, View.OnFocusChangeListener{

    @BindView(R.id.iv_user_header)
    ImageView ivUserHeader;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    @BindView(R.id.et_password)
    EditText etPassword;

    @BindView(R.id.view_password_line)
    View viewPasswordLine;

    @BindView(R.id.iv_wechat)
    ImageView ivWechat;

    @BindView(R.id.iv_sina)
    ImageView ivSina;

    @BindView(R.id.iv_qq)
    ImageView ivQq;

    @BindView(R.id.bt_login)
    Button btLogin;

    /**
     * Created only in showMoreMenu; the three dialog handlers assume it is set, which holds
     * because only its own buttons reach them.
     */
    private Dialog dialog;

    /**
     * True when the screen was opened to switch to a saved account; it selects both the data
     * source in initData and the avatar loader in initView.
     */
    private boolean switchFlag;

    private String phoneNumber;

    private String userName;

    private String userHeadUrl;

    private GuestInfo guestUser;

    private UserInfo userInfo;

    @Override
    public void initData() {
        context = this;

        // The guest record carries the phone number between initData and getPhoneNumber, instead
        // of a field on this screen.
        guestUser = GuestInfo.getGuest();

        switchFlag = getIntent().getBooleanExtra("switch_flag", false);

        if (switchFlag) {
            // The switch branch relies on the switchentity extra being present whenever
            // switch_flag is true.
            SwitchUserEntity switchUserEntity = getIntent().getParcelableExtra("switchentity");
            phoneNumber = switchUserEntity.getTelephone();
            guestUser.setPhoneNumber(phoneNumber);
            userName = switchUserEntity.getName();
            userHeadUrl = switchUserEntity.getHead();
        } else {
            // Both checks send the user to the welcome screen: an empty login account, or a
            // current user with no phone number.
            if (TextUtils.isEmpty(UserSession.getInstance().getLoginAccount())) {
                UserNavigator.openWelcome(activity);
                finish();
            }

            userInfo = UserInfo.getUserInfo();
            phoneNumber = userInfo.getTelPhone();
            if (TextUtils.isEmpty(phoneNumber)) {
                UserNavigator.openWelcome(activity);
                finish();
            } else {
                guestUser.setPhoneNumber(phoneNumber);
                userName = userInfo.getName();
                userHeadUrl = userInfo.getUserImageUrl();
            }
        }

        // Runs after the phone, name and avatar URL are chosen, so base initialisation sees them
        // filled in.
        super.initData();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_login_only_password);
        ButterKnife.bind(this);
        etPassword.setOnFocusChangeListener(this);

        // Sets the starting alpha, and the watcher keeps the button alpha following the password
        // field as it changes.
        ViewHelper.updateButtonAlpha(btLogin, etPassword);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ViewHelper.updateButtonAlpha(btLogin, etPassword);
            }
        });

        if (switchFlag) {
            // The uid passed is the current user's when one exists, else "", while the image URL
            // comes from the chosen switch entity.
            AvatarLoader.load(userHeadUrl, UserInfo.getUserInfo() != null ? UserInfo.getUserInfo().getUid() : "", ivUserHeader);
        } else {
            AvatarHelper.loadCurrentUserAvatar(this, ivUserHeader);
        }

        if (!TextUtils.isEmpty(userName)) {
            tvUserName.setText(userName);
        }

        // Restricted devices hide the WeChat and Sina icons; the QQ icon stays visible.
        if (DeviceUtil.isRestrictedDevice()) {
            ivWechat.setVisibility(View.GONE);
            ivSina.setVisibility(View.GONE);
        }
    }

    @Override
    String getPhoneNumber() {
        // Returns the number stored into GuestInfo in initData, so there is no phone input on this
        // screen.
        return guestUser.getPhoneNumber();
    }

    @Override
    String getPassword() {
        // Trimmed like the phone field elsewhere; a password made only of spaces becomes "".
        return etPassword.getText().toString().trim();
    }

    void showMoreMenu() {

        dialog = new Dialog(this);

        // Must come before setContentView; a window feature cannot be requested after content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        dialog.setContentView(R.layout.view_popupwindow_login_more_menu);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高度
        int dialogHorizontalWidth = DensityUtils.dip2px(context, 40.0F); // 获取dialog距屏幕两边间隔
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is the screen width minus 40dp converted by DensityUtils.dip2px. For example, on a
        // 1080 px wide screen where 40dp is 120 px, the dialog is 960 px wide and, centred
        // horizontally, leaves 60 px on each side.
        layoutParams.width = (d.widthPixels - dialogHorizontalWidth); // 宽度
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);

        // The activity is the listener, so these three ids are handled in onClick next to the
        // bound views.
        dialog.findViewById(R.id.tv_back_to_main_page).setOnClickListener(this);
        dialog.findViewById(R.id.tv_alter_account).setOnClickListener(this);
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);

        dialog.show();
    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    private void alterAccount() {
        // Opens the phone-and-password login with a null argument and keeps this activity on the
        // back stack, unlike navigateToWelcome.
        UserNavigator.openLoginByPhonePassword(activity, null);
        dialog.dismiss();
    }

    private void navigateToWelcome() {
        // Starts the welcome screen, closes the dialog, then finishes this activity so back does
        // not return here.
        ActivityJumper.start(this, WelcomeActivity.class);
        dialog.dismiss();
        finish();
    }

    @Override
    @OnClick({R.id.tv_more, R.id.iv_user_header, R.id.bt_login, R.id.iv_wechat, R.id.iv_sina, R.id.iv_qq, R.id.tv_login_by_captcha})
    public void onClick(View v) {
        // The first four branches cover tv_more and the three dialog items; every other bound
        // view, including bt_login and the social icons, goes to the base class.
        int id = v.getId();
        if (id == R.id.tv_more) { /**显示更多*/
            showMoreMenu();
        } else if (id == R.id.tv_back_to_main_page) {
            navigateToWelcome();
        } else if (id == R.id.tv_alter_account) {
            alterAccount();
        } else if (id == R.id.tv_dialog_cancel) {
            dismissDialog();
        } else { super.onClick(v); }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View lineView = null;
        int id = v.getId();
        // Only the password field has an underline here, so lineView stays null for any other
        // view.
        if (id == R.id.et_password) {
            lineView = viewPasswordLine;
        }
        ViewHelper.setBackgroundByFlag(lineView, hasFocus, getResources().getColor(com.talnodex.api.R.color.main_red), Color.parseColor("#e6e8ef"));
    }
}
