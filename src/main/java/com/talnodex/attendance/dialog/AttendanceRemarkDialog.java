/*
 * Shows a read-only dialog for a clock-in record: the clock-in time message, the address, an
 * optional remark and an optional photo. Values travel through the fragment arguments. newInstance
 * puts them in a Bundle, initData copies them into fields, and initViews finds the views and then
 * calls fillViews to show them. Tapping the photo opens a full-screen image pager holding just
 * that one image, and the close button dismisses the dialog.
 */
package com.talnodex.attendance.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;

public class AttendanceRemarkDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String EXTRA_MESSAGE = "extra_message";

    private static final String EXTRA_ADDRESS = "extra_address";

    private static final String EXTRA_WIFI = "extra_wifi";

    private static final String EXTRA_REMARK = "extra_remark";

    private static final String EXTRA_IMGL_URL = "extra_img_url";

    private String message;

    private String address;

    private String wifiName;

    private String remark;

    private String imageUrl;

    private TextView titleView;

    private TextView signTimeView;

    private View addressLayout;

    private TextView signAddressView;

    private TextView remarkView;

    private ImageView remarkImageView;

    private Button closeButton;

    /**
     * Every value goes into the arguments Bundle so it survives the fragment being recreated by
     * the framework. Any of the strings may be null.
     */
    public static AttendanceRemarkDialog newInstance(String message, String address, String wifi, String remark, String imgUrl) {
        AttendanceRemarkDialog dialog = new AttendanceRemarkDialog();

        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE, message);
        args.putString(EXTRA_ADDRESS, address);
        args.putString(EXTRA_WIFI, wifi);
        args.putString(EXTRA_REMARK, remark);
        args.putString(EXTRA_IMGL_URL, imgUrl);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_attendance_remark;
    }

    @Override
    protected void initData() {
        setStyle(STYLE_NO_TITLE, com.talnodex.api.R.style.DialogNoTitle);
        // Without arguments every field stays null, so the remark and image views keep the
        // visibility the layout gives them.
        Bundle args = getArguments();
        if (args != null) {
            message = args.getString(EXTRA_MESSAGE);
            address = args.getString(EXTRA_ADDRESS);
            wifiName = args.getString(EXTRA_WIFI);
            remark = args.getString(EXTRA_REMARK);
            imageUrl = args.getString(EXTRA_IMGL_URL);
        }
        // The dialog may be dismissed by back press as well as by the close button.
        setCancelable(true);
    }

    @Override
    protected void initViews(View contentView) {
        titleView = (TextView) contentView.findViewById(com.talnodex.api.R.id.tv_title);
        signTimeView = (TextView) contentView.findViewById(R.id.tv_sign_time);
        addressLayout = contentView.findViewById(R.id.ll_address);
        signAddressView = (TextView) contentView.findViewById(R.id.tv_sign_address);
        remarkView = (TextView) contentView.findViewById(R.id.tv_remark);
        remarkImageView = (ImageView) contentView.findViewById(R.id.iv_remark);
        closeButton = (Button) contentView.findViewById(R.id.btn_close);

        // The click handler only reacts to this button's id.
        closeButton.setOnClickListener(this);

        // fillViews must run after all the view fields above are assigned, since it writes to them
        // directly.
        fillViews();
    }

    private void fillViews() {
        // The message is shown after the localized label and ": ". The address is set without any
        // check, so a null address leaves the label empty.
        signTimeView.setText(StringResources.getString(R.string.dakashijian) + ": " + message);
        signAddressView.setText(address);
        // The remark view is only ever made visible here and is never hidden, so when there is no
        // remark it keeps the layout's visibility.
        if (!TextUtils.isEmpty(remark)) {
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(remark);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            remarkImageView.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext())
                    .load(imageUrl)
                    .into(remarkImageView);
            // The pager is started from this fragment with a one-element array and start index 0,
            // so the only page is this image.
            remarkImageView.setOnClickListener(v -> {
                ImagePagerActivity.startFromFragmentArray(this, 0, new String[]{imageUrl}, 0);
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Any id other than the close button falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            default:
                break;
        }
    }

}
