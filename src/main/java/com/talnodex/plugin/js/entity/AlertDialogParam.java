/*
 * Describes an alert dialog with title, content, button labels and image; the title and two button
 * labels start from string resources and stay unless replaced.
 */
package com.talnodex.plugin.js.entity;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

public class AlertDialogParam extends ParamBase {

    private String title = StringResources.getString(R.string.tishi);
    private String content;
    private String[] buttonLabels = {StringResources.getString(com.talnodex.api.R.string.queding),
            StringResources.getString(R.string.quxiao)};
    private String image;

    public String[] getButtonLabels() {
        return buttonLabels;
    }
    public String getImage() {
        return image;
    }
    public String getTitle() {
        return title;
    }
    public String getContent() {
        return content;
    }

    /**
     * Valid only with non-empty content and one or two labels. The defaults already give two
     * labels, so only missing content or a null, empty or over-long label array fails.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(content) && buttonLabels != null && buttonLabels.length > 0
                && buttonLabels.length <= 2;
    }
}
