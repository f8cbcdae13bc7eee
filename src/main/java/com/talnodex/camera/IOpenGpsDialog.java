/*
 * Declares an ARouter provider that shows a GPS-enabling dialog over an Activity.
 */
package com.talnodex.camera;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IOpenGpsDialog extends IProvider {
   void  showOpenGpsDialog(Activity activity);
}
