// Stand-in for PhotoView 2.1 (com.github.chrisbanes.photoview, served by no registry): told when the shown image moves or zooms.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
