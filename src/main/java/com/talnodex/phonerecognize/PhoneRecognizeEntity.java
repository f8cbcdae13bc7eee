package com.talnodex.phonerecognize;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Who a phone number belongs to, as shown on the incoming-call card: a title (the name) and a
 * subtitle (company or department). A number nobody is known by has no title.
 */
public class PhoneRecognizeEntity {
    private String phone;
    private String title;
    private String subtitle;

    public PhoneRecognizeEntity() {
    }

    public PhoneRecognizeEntity(String phone, String title, String subtitle) {
        this.phone = phone;
        this.title = title;
        this.subtitle = subtitle;
    }

    public boolean isRecognized() {
        return !TextUtils.isEmpty(title);
    }

    /**
     * Opens the app on a tap on the card; the number goes along as extra "phone".
     */
    public void openDetail(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("phone", phone);
            context.startActivity(intent);
        }
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
