package com.talnodex.activity;

/**
 * Host of {@link com.talnodex.fragment.PhotoViewerDetailFragment} pages: a tap on a photo closes it.
 */
public class PhotoViewerActivity extends UserTrackActivity {

    public void onPhotoClick() {
        finish();
    }
}
