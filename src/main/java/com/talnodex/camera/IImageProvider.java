/*
 * Declares an ARouter provider that maps an image path and reports a photo count.
 */
package com.talnodex.camera;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IImageProvider extends IProvider {

    String resolvePath(String originalPath);

    int getPhotoCount();
}
