/*
 * Shows the current user's profile and lets them edit it. On create, the screen binds its views
 * and paints them from the shared UserInfo object. It then reloads the profile on a background
 * pool and repaints when the reply arrives; the reload also decides whether the user is flagged
 * "u8", which blocks editing of email, title, telephone and remark. Taps open editor screens under
 * request codes, and onActivityResult repaints the matching row or, for sex and avatar, sends the
 * change on. Birthday is picked in a bottom popup and saved through updateUserField, whose request
 * handle onDestroy cancels.
 */
package com.talnodex.usercenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.activity.MultiChosenActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.birthday.BirthdayActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.MultiSelectParam;
import com.talnodex.user.data.userdata.UserFieldUpdater;
import com.talnodex.user.util.SharedPrefsUtil;
import com.talnodex.usercenter.model.entity.Gender;
import com.talnodex.util.AvatarHelper;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.NavigationBarHelper;
import com.talnodex.util.PreferenceHelper;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：编辑用户信息界面
 */
public class UserEditActivity extends UserTrackActivity implements OnClickListener {

    private TextView backButton;
    private ImageView photoImage;
    private View photoLayout;
    private View nameLayout;
    private View telephoneLayout;
    private View dutyLayout;
    private TextView nameText;
    private TextView departmentText;
    private TextView dutyText;
    private TextView telephoneText;

    /**
     * Snapshot of the shared UserInfo taken by the last refreshViews; onClick and the 17 to 21
     * branches of onActivityResult read it, so refreshViews must have run first.
     */
    private UserInfo userInfo;
    private Context appContext;
    private View emailLayout;
    private TextView emailText;
    private View remarkLayout;
    private TextView remarkText;
    private NavigationBarHelper navigationBarHelper;
    /**
     * Handle of the latest updateUserField request, kept so onDestroy can cancel it.
     */
    private RequestHandle httpRequest;
    /**
     * Created lazily by showU8Dialog and reused on later taps.
     */
    private Dialog u8Dialog;
    /**
     * Stays false until fetchUserInfo sees "u8" as the first user flag, so edits tapped before
     * that reply arrives are not blocked.
     */
    private boolean isU8User = false;
    private View addressLayout;
    private TextView addressText;
    private View sexLayout;
    private TextView sexText;
    private UserFieldUpdater userFieldUpdater;
    private ImageView cakeImage;
    private TextView birthdayText;
    private LinearLayout birthdayLayout;
    private RelativeLayout birthdayWishesLayout;
    private View maskLayout;

    private boolean isPickerShowing;//是否正在显示datePickerPickerWindow，用于解决由于快速点击发现的显示多减pickerwindow问题

    private TextView externalCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // initViews must run before the avatar load and refreshViews, which write into the views
        // it looks up; without it they would hit null fields.
        initViews();
        AvatarHelper.loadCurrentUserAvatar(this, photoImage);
        refreshViews();
        // The reload is asynchronous, so the screen first shows cached values and repaints only
        // when a successful reply lands.
        fetchUserInfo();
        // Must be set before the birthday picker opens, since showBirthdayPicker reads it to
        // offset the popup.
        navigationBarHelper = NavigationBarHelper.create(this);
        userFieldUpdater = new UserFieldUpdater();
    }

    @Override
    protected void onDestroy() {
        // Cancels a birthday update still in flight when the screen closes.
        if (httpRequest != null && !httpRequest.isCancelled()) {
            httpRequest.cancel(true);
        }
        if (null != navigationBarHelper) {
            navigationBarHelper = null;
        }
        super.onDestroy();
    }

    private void fetchUserInfo() {
        // Builds the request on a cached pool; the HTTP client then delivers the reply to the
        // handler below.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                String url = AppConfig.getUploadHeadImageUrl();// 请求地址
                RequestParamBuilder paramBuilder = new RequestParamBuilder();
                // The server looks up the profile by the current employee code.
                paramBuilder.put("code", UserInfo.getUserInfo().getEmpCode());
                SOSApplication.getInstance().getHttpClient()
                        .post(SOSApplication.getAppContext(), url, paramBuilder.build(), new RemoteResultHandler<JsonElement>() {
                            @Override
                            protected void onSuccess(RemoteResult<JsonElement> result, final String retData) {
                                if (result.isSuccess()) {
                                    try {
                                        // A missing "data" object makes dataJson null and the
                                        // first setter throw; a missing "userFlags" array makes
                                        // getJSONArray throw. Either lands in the catch, after
                                        // which no repaint is posted, while setters already
                                        // applied before the throw stay in UserInfo.
                                        JSONObject dataJson = new JSONObject(retData).optJSONObject("data");
                                        UserInfo.getUserInfo().setName(dataJson.optString("name"));
                                        UserInfo.getUserInfo().setTitle(dataJson.optString("title"));
                                        UserInfo.getUserInfo().setEmail(dataJson.optString("email"));
                                        UserInfo.getUserInfo().setBirthday(dataJson.optString("birthday"));
                                        UserInfo.getUserInfo().setRemarks(dataJson.optString("remarks"));
                                        UserInfo.getUserInfo().setSex(dataJson.optString("sex"));
                                        UserInfo.getUserInfo().setExternalCode(dataJson.optString("externalCode"));
                                        JSONArray userFlags = dataJson.getJSONArray("userFlags");
                                        if (userFlags != null && userFlags.length() > 0) {
                                            // Only the first flag is checked: ["u8","x"] sets
                                            // isU8User, ["x","u8"] does not. The flag is never set
                                            // back to false here.
                                            if (TextUtils.equals(userFlags.getString(0), "u8")) {
                                                isU8User = true;
                                            }
                                        }

                                        // refreshViews is posted to uiHandler only after every
                                        // field above is stored, so one repaint shows the whole
                                        // reply.
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshViews();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(int statusCode, boolean serverError, String responseBody) {

                            }
                        });
            }
        });
    }

    private void initViews() {
        // All later findViewById calls depend on this layout being set first.
        setContentView(R.layout.activity_user_edit);

        nameText = (TextView) findViewById(R.id.info_user_name_tv);

        photoLayout = findViewById(R.id.info_self_person_rl);
        photoLayout.setOnClickListener(this);

        nameLayout = findViewById(R.id.nameLayout);

        sexLayout = findViewById(R.id.sex_layout);
        sexLayout.setOnClickListener(this);

        emailLayout = findViewById(R.id.emailLayout);
        emailLayout.setOnClickListener(this);

        dutyLayout = findViewById(R.id.dutyLayout);
        dutyLayout.setOnClickListener(this);

        remarkLayout = findViewById(R.id.remarkLayout);
        remarkLayout.setOnClickListener(this);

        addressLayout = findViewById(R.id.consigneeAddressLayout);
        addressLayout.setOnClickListener(this);

        backButton = (TextView) findViewById(R.id.go_back);
        backButton.setOnClickListener(this);

        photoImage = (ImageView) findViewById(R.id.info_photo_image);

        departmentText = (TextView) findViewById(R.id.department);

        telephoneLayout = findViewById(R.id.telephone_layout);
        telephoneLayout.setOnClickListener(this);

        dutyText = (TextView) findViewById(R.id.duty);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        externalCodeText = (TextView) findViewById(R.id.external_code);
        sexText = (TextView) findViewById(R.id.sex);
        telephoneText = (TextView) findViewById(R.id.telephone);

        emailText = (TextView) findViewById(R.id.email);

        addressText = (TextView) findViewById(R.id.consigneeAddress);

        cakeImage = (ImageView) findViewById(R.id.iv_cake);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        birthdayLayout = (LinearLayout) findViewById(R.id.birthdayLayout);
        birthdayLayout.setOnClickListener(this);
        maskLayout = findViewById(R.id.fl_zhezhao);

        birthdayWishesLayout = (RelativeLayout) findViewById(R.id.birthdayWishesLayout);
        birthdayWishesLayout.setOnClickListener(this);
        // The cake icon shows only when the preference stored under the employee code followed by
        // "birthday_wish" equals exactly "not_empty"; any other value, including a missing one,
        // hides it.
        String notEmpty = "not_empty";
        String birthdayWish = SharedPrefsUtil.getString(PreferenceHelper.getPreferences(),UserInfo.getUserInfo().getEmpCode() + "birthday_wish");//生日祝福
        if (TextUtils.equals(notEmpty, birthdayWish)) {
            cakeImage.setVisibility(View.VISIBLE);
        } else {
            cakeImage.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 18 to 22 and 4640 match those passed to startActivityForResult in onClick.
        switch (requestCode) {
            // Codes 17 to 21 repaint one row from the userInfo snapshot without checking
            // resultCode, so a cancelled editor just rewrites the current value.
            case 17:
                nameText.setText(userInfo.getName());
                break;
            case 18:
                emailText.setText(userInfo.getEmail());
                break;
            case 19:
                dutyText.setText(userInfo.getTitle());
                break;
            case 20:
                addressText.setText(userInfo.getAddress());
                break;
            case 21:
                remarkText.setText(userInfo.getRemarks());
                break;
            case 22:
                // Sex selection: nothing is sent unless the chooser returned RESULT_OK with data
                // and a non-empty "result" list.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    break;
                }
                final ArrayList<MultiSelectParam.SelectItem> source = (ArrayList<MultiSelectParam.SelectItem>) data
                        .getSerializableExtra("result");
                if (CollectionUtils.isEmpty(source)) {
                    break;
                }
                MultiSelectParam.SelectItem selectItem = null;
                // Takes the first item that is non-null and checked.
                for (MultiSelectParam.SelectItem selectItem1 : source) {
                    if (selectItem1 != null && selectItem1.isChecked()) {
                        selectItem = selectItem1;
                        break;
                    }
                }
                // With nothing checked, sexCode is "" and that empty value is still sent.
                final String sexCode = selectItem != null ? selectItem.getKey() : "";
                // UserInfo and the sex row change only after the updater reports success; failure
                // leaves both untouched with no message.
                userFieldUpdater.updateUserField(7, sexCode, new DataCallback<String>() {
                    @Override
                    public void onSuccess(final String returnData) {
                        UserInfo.getUserInfo().setSex(sexCode);
                        refreshViews();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                    }
                });
                break;
            case 4640:
                // Avatar result: this return ends handling just as break would, since nothing
                // follows the switch.
                if (data == null) {
                    return;
                }
                String imgPath = data.getStringExtra("cutPic");
                if (TextUtils.isEmpty(imgPath)) {
                    return;
                }
                AvatarHelper avatarHelper = new AvatarHelper();
                // Upload callbacks hop to the UI thread with runOnUiThread before touching
                // photoImage or showing the toast.
                avatarHelper.uploadAvatar(imgPath, UserEditActivity.this, new AvatarHelper.AvatarUploadCallback() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reloads the current user's avatar rather than showing the local
                                // file at imgPath.
                                AvatarHelper.loadCurrentUserAvatar(appContext, photoImage);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(UserEditActivity.this, StringResources.getString(R.string.touxiangshangchuanshibai));
                            }
                        });
                    }
                });
                break;

            case 1001:
                // Reads the birthday from the shared UserInfo, not from the snapshot field.
                birthdayText.setText(UserInfo.getUserInfo().getBirthday());

                break;

            default:
                break;
        }

    }

    @SuppressLint("ResourceAsColor")
    private void refreshViews() {
        // Re-reads the shared UserInfo each time, so the snapshot field matches what was just
        // painted; a null user leaves every view unchanged.
        userInfo = UserInfo.getUserInfo();

        if (userInfo != null) {
            Logger.debug("Test", "user info: " + userInfo);
            nameText.setText(userInfo.getName());
            departmentText.setText(userInfo.getOrgName());

            // An empty value shows the placeholder string in the divider color.
            if (!TextUtils.isEmpty(userInfo.getTitle())) {
                dutyText.setText(userInfo.getTitle());
            } else {
                dutyText.setText(StringResources.getString(R.string.weishezhi));
                dutyText.setTextColor(getResources().getColor(R.color.divider_list));
            }
            // Telephone and address also treat the literal text "null" as empty: "null" and ""
            // both show the placeholder, while "123" is shown as is.
            if (!TextUtils.isEmpty(userInfo.getTelPhone()) && !"null".equals(userInfo.getTelPhone())) {
                telephoneText.setText(userInfo.getTelPhone());
            } else {
                telephoneText.setText(StringResources.getString(R.string.weishezhi));
                telephoneText.setTextColor(getResources().getColor(R.color.divider_list));
            }

            if (!TextUtils.isEmpty(userInfo.getEmail())) {
                emailText.setText(userInfo.getEmail());
            } else {
                emailText.setText(StringResources.getString(R.string.weishezhi));
                emailText.setTextColor(getResources().getColor(R.color.divider_list));
            }
            if (!TextUtils.isEmpty(userInfo.getAddress()) && !"null".equals(userInfo.getAddress())) {
                addressText.setText(userInfo.getAddress());
            } else {
                addressText.setText(StringResources.getString(R.string.weishezhi));
                addressText.setTextColor(getResources().getColor(R.color.divider_list));
            }
            // Birthday, sex and external code keep their previous text when empty instead of
            // showing the placeholder.
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                birthdayText.setText(userInfo.getBirthday());
            }

            if (!TextUtils.isEmpty(userInfo.getSex())) {
                // When Gender.fromCode yields null, the sex row keeps its previous text.
                Gender gender = Gender.fromCode(userInfo.getSex());
                if (gender != null) {
                    sexText.setText(gender.name);
                }
            }
            if (!TextUtils.isEmpty(userInfo.getExternalCode())) {
                externalCodeText.setText(userInfo.getExternalCode());
            }
            // Remarks are written even when empty, which clears the row.
            remarkText.setText(userInfo.getRemarks());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Email, title, telephone and remark taps show the u8 dialog instead of an editor when
        // isU8User is set; address, sex, photo and birthday are not gated.
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.info_self_person_rl:

                // The result comes back to onActivityResult under 4640, with the image path read
                // from the "cutPic" extra.
                intent = new Intent(UserEditActivity.this, SelectPhotoActivity.class);
                intent.putExtra("SETTING_HEADER", "HEADER_RECT");
                intent.putExtra("HAS_RETURN_VALUE", true);
                startActivityForResult(intent, 4640);
                break;
            case R.id.emailLayout:

                if (isU8User) {
                    showU8Dialog();
                    break;
                }

                // The email, title, address and remark editors are one activity chosen by
                // "flag_type", and each request code selects which row onActivityResult repaints.
                intent = new Intent(UserEditActivity.this, UserDetailEditActivity.class);
                intent.putExtra("flag_type", "flag_type_email");
                startActivityForResult(intent, 18);
                break;
            case R.id.dutyLayout:
                if (isU8User) {
                    showU8Dialog();
                    break;
                }
                intent = new Intent(UserEditActivity.this, UserDetailEditActivity.class);
                intent.putExtra("flag_type", "flag_type_title");
                startActivityForResult(intent, 19);
                break;
            case R.id.consigneeAddressLayout:
                intent = new Intent(this, UserDetailEditActivity.class);
                intent.putExtra("flag_type", "flag_type_address");
                startActivityForResult(intent, 20);
                break;


            case R.id.telephone_layout:
                if (isU8User) {
                    showU8Dialog();
                    break;
                }
                // Telephone opens the binding screen with startActivity, so no result comes back
                // and the row is repainted only by a later refreshViews.
                intent = new Intent(UserEditActivity.this, AccountBindingStatusActivity.class);
                intent.putExtra("account_type", 0);
                intent.putExtra("binding_account", userInfo.getTelPhone());
                startActivity(intent);
                break;
            case R.id.sex_layout:
                // Builds two options keyed "m" and "w" and pre-checks the one whose key matches
                // the stored sex via Gender.MALE or Gender.FEMALE; if neither matches, both start
                // unchecked.
                final ArrayList<MultiSelectParam.SelectItem> selectItems = new ArrayList<>();
                MultiSelectParam.SelectItem selectItem1 = new MultiSelectParam.SelectItem("m", "\u7537");
                MultiSelectParam.SelectItem selectItem2 = new MultiSelectParam.SelectItem("w", "\u5973");
                if (TextUtils.equals(userInfo.getSex(), Gender.MALE.code)) {
                    selectItem1.setChecked(true);
                } else if (TextUtils.equals(userInfo.getSex(), Gender.FEMALE.code)) {
                    selectItem2.setChecked(true);
                }
                selectItems.add(selectItem1);
                selectItems.add(selectItem2);

                Intent intent1 = new Intent(this, MultiChosenActivity.class);
                // The chooser gets "multiple" set to "0", and its result returns under code 22.
                intent1.putExtra("multiple", "0");
                intent1.putExtra("source", selectItems);
                startActivityForResult(intent1, 22);
                break;
            case R.id.birthdayLayout:
                // Opens the bottom popup date picker, which saves the choice itself rather than
                // returning a result.
                showBirthdayPicker(birthdayText.getText().toString().trim());
                break;
            case R.id.birthdayWishesLayout:
                BirthdayActivity.start(this, "TYPE_WISHES_BROWSE");
                break;


            case R.id.remarkLayout:
                if (isU8User) {
                    showU8Dialog();
                    break;
                }

                intent = new Intent(UserEditActivity.this, UserDetailEditActivity.class);
                intent.putExtra("flag_type", "flag_type_remark");
                startActivityForResult(intent, 21);
                break;

            default:
                break;
        }

    }

    @SuppressWarnings("deprecation")
    private void showBirthdayPicker(String defaultData) {

        // Set here and cleared only by the popup's dismiss listener, so a second tap while the
        // popup is open does nothing.
        if (isPickerShowing) {
            return;
        }

        isPickerShowing = true;

        View view = getLayoutInflater().inflate(R.layout.dialog_schedule_timepicker, null);
        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set and outside touches enabled, a tap outside dismisses the popup and
        // runs the dismiss listener below.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        pw.setAnimationStyle(R.style.window_frombottom);

        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.tp_datepicker);
        // Only the date spinners are used; the time picker in the shared layout is hidden below.
        datePicker.setCalendarViewShown(false);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_timepicker);
        Calendar calendar = Calendar.getInstance();
        // The picker starts on today unless the row already has text, which is parsed as
        // yyyy-MM-dd; for example, "1990-05-17" gives year 1990, month index 4 and day 17.
        String birthday = birthdayText.getText().toString();
        if (!TextUtils.isEmpty(birthday)) {
            calendar.setTime(DateFormatUtils.parseDate(birthday, "yyyy-MM-dd"));
        }
        timePicker.setVisibility(View.GONE);

        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from now and overwrites only year, month and day, so the time of day
                // stays the current one. Picking today gives a time before today's end and passes,
                // while picking tomorrow gives a later time and is rejected with a toast.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, datePicker.getYear());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.DATE, datePicker.getDayOfMonth());

                if (calendar.getTimeInMillis() > DateFormatUtils.getDayEnd(System.currentTimeMillis())) {
                    ToastUtils.show(getBaseContext(), StringResources.getString(R.string.qingxuanzejintianyiqianderiqi));
                } else {
                    // With no network the popup stays open and nothing is sent.
                    if (!DensityUtil.isNetworkConnected(SOSApplication.getAppContext())) {
                        ToastUtils.show(getBaseContext(), StringResources.getString(R.string.wangluobukeyong_qingjianchashe));
                        return;
                    }

                    final String dateString = DateFormatUtils.format(calendar.getTimeInMillis(),
                            "yyyy-MM-dd");

                    // Sends type 5 with a yyyy-MM-dd string; the callback runs on the UI thread
                    // because updateUserField wraps it in runOnUiThread.
                    updateUserField(5, dateString,
                            new DataCallback<String>() {
                                @Override
                                public void onSuccess(String returnData) {
                                    try {
                                        JSONObject obj = new JSONObject(returnData);
                                        // Only a "result" string equal to "0" counts as success;
                                        // then the popup closes and both the row and the shared
                                        // UserInfo take the new date. Any other value keeps the
                                        // popup open and shows "desc", and a non-string "result"
                                        // fails the cast and lands in the catch.
                                        String status = (String) obj.opt("result");
                                        if (TextUtils.equals("0", status)) {//成功
                                            pw.dismiss();
                                            birthdayText.setText(dateString);
                                            UserInfo.getUserInfo().setBirthday(dateString);
                                            ToastUtils.show(getBaseContext(), StringResources.getString(R.string.save_success));
                                        } else {
                                            String message = (String) obj.opt("desc");
                                            ToastUtils.show(getBaseContext(), message);
                                        }
                                    } catch (Exception e) {
                                        ToastUtils.show(getBaseContext(), StringResources.getString(R.string.save_failure));
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(int errCode, String errMsg) {
                                    // Shows the status code and response body joined by "|".
                                    ToastUtils.show(getBaseContext(), errCode + "|" + errMsg);
                                }
                            });
                }

            }
        });

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup runs this, so the guard flag and the mask are
                // cleared together.
                isPickerShowing = false;
                hideMask();
            }
        });
        if (pw.isShowing()) {
            pw.dismiss();
        }
        // The mask is shown just before the popup and hidden by the dismiss listener.
        showMask();
        // 显示在屏幕底部
        int bar_height = 0;
        // bar_height stays 0 unless navigationBarHelper.isNavigationBarShown() is true. With
        // Gravity.BOTTOM, it is the y offset up from the bottom edge.
        if (navigationBarHelper.isNavigationBarShown()) {
            bar_height = navigationBarHelper.getNavigationBarHeight();
        }
        // Anchored to the content view at bottom centre and raised by bar_height, so the popup
        // sits above a visible navigation bar.
        pw.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bar_height);
    }

    /**
     * The null checks let showMask and hideMask run even if maskLayout was not found in the
     * layout.
     */
    public void showMask() {
        if (maskLayout != null) {
            maskLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideMask() {
        if (maskLayout != null) {
            maskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新用户信息请求
     */
    private void updateUserField(final int type, final String content,
                                 final DataCallback<String> callback) {
        // Sends uid, entCode, the numeric field type and the new content as post parameters.
        RequestParams rp = RequestParamBuilder.create()
                .put("uid", UserInfo.getUserInfo().getUid())
                .put("entCode", UserInfo.getUserInfo().getEntCode())
                .put("type", type).put("content", content).build();

        // Stored so onDestroy can cancel the request.
        httpRequest = SOSApplication.getInstance().getHttpClient()
                .post(this, AppConfig.getUpdateHeadImageUrl(), rp, new RemoteResultHandler<String>() {
                    @Override
                    protected void onSuccess(RemoteResult<String> result, final String returnData) {
                        Logger.debug("PersonInfoActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_)
                                + result.toString());
                        // Both outcomes are forwarded to the caller on the UI thread, so callbacks
                        // can touch views directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(returnData);
                            }
                        });
                    }

                    @Override
                    protected void onFailure(final int statusCode, boolean serverError, final String responseBody) {
                        Logger.debug("PersonInfoActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + statusCode);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(statusCode, responseBody);
                            }
                        });
                    }
                });
    }

    private void showU8Dialog() {
        // Acts only when there is no dialog or it is not showing, so repeated taps do not stack
        // dialogs. The dialog object is kept, but its content view is re-inflated and the close
        // listener rebound on each show.
        if (u8Dialog == null || (u8Dialog != null && !u8Dialog.isShowing())) {
            if (u8Dialog == null) {
                u8Dialog = new Dialog(this, com.talnodex.api.R.style.DialogNoTitle);
            }
            View dialogView = LayoutInflater.from(this).inflate(
                    R.layout.u8_dialog, null);
            TextView tvClose = (TextView) dialogView.findViewById(R.id.tv_close);
            tvClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    u8Dialog.dismiss();
                }
            });
            u8Dialog.setContentView(dialogView);
            u8Dialog.show();
        }

    }
}
