/*
 * Takes scanned text from an input field and extracts the enterprise code and an optional
 * department. It saves both to the guest info, then sends the user to phone entry or code entry
 * depending on whether a phone number is already known.
 */
package com.talnodex.user.page.joinEnt;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.navigation.UserNavigator;

/**
 * 扫描企业邀请二维码：二维码内容为企业码，或带 entCode(与 deptCode)参数的链接。
 * 识别出的企业码(与部门)记入访客信息，再到“输入企业码”页面确认
 */
public class ScanQRCodeActivity extends UserBaseActivity implements View.OnClickListener {

    private EditText etQrContent;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_scan_qr_code);
        etQrContent = (EditText) findViewById(R.id.et_qr_content);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    @Override
    protected void bindData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.bt_confirm) {
            onScanned(etQrContent.getText().toString().trim());
        }
    }

    void onScanned(String content) {
        String entCode = content;
        String deptCode = null;
        // Text containing entCode= is parsed as a URI and only its query parameters are used; any
        // other text is taken whole as the code. A link ending in ?entCode=A&deptCode=D gives A
        // and D, while plain A gives A with no department.
        if (content.contains("entCode=")) {
            Uri uri = Uri.parse(content);
            entCode = uri.getQueryParameter("entCode");
            deptCode = uri.getQueryParameter("deptCode");
        }
        // Empty text, or a link with no entCode value, stops here and nothing is saved.
        if (TextUtils.isEmpty(entCode)) {
            showAlertMessage(StringResources.getString(R.string.weishibiedaoqiyema));
            return;
        }
        GuestInfo guest = GuestInfo.getGuest();
        guest.setEntCode(entCode);
        // Always overwritten, so a plain code clears a department left by an earlier scan.
        guest.setDeptCode(deptCode);
        if (TextUtils.isEmpty(guest.getPhoneNumber())) {
            UserNavigator.openCheckPhoneNumber(activity);
        } else {
            UserNavigator.openInputEntCode(activity, guest.getPhoneNumber());
        }
        // The scan page closes whichever page opens next.
        finish();
    }
}
