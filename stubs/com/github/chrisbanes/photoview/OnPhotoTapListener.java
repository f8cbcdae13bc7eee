// Stand-in for PhotoView 2.1 (com.github.chrisbanes.photoview, served by no registry): told where on the photo a tap fell (0..1 of its width and height).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
