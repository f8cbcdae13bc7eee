package com.talnodex.activity;

import android.content.Intent;

import org.json.JSONObject;

/**
 * The result of restoring (re-inviting) a colleague from the enterprise H5 pages. The restore page
 * is the colleague's card in restore mode ({@link ContactInfoActivity#startForRestore}), which
 * hands back the arguments it was given; this reads them as the JSON the page expects.
 */
public final class ContactReinviteActivity {

    private ContactReinviteActivity() {
    }

    public static JSONObject parseResult(Intent data) {
        return ContactInfoActivity.parseResult(data);
    }
}
