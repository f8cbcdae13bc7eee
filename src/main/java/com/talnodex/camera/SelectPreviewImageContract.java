/*
 * Declares the calls the presenter makes on the selection screen: finishing it, loading state,
 * messages, and two ways to share a list of file URIs.
 */
package com.talnodex.camera;

import android.net.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public interface SelectPreviewImageContract {

    @Retention(RetentionPolicy.SOURCE)
    @interface PurposeCode {
    }

    interface SelectPreviewView {
        void finish();

        void setLoading(boolean bLoading);

        void hideLoading();

        void showMessage(String msg);

        void shareToApp(ArrayList<Uri> uris);

        void shareChooser(ArrayList<Uri> uris);
    }


}
