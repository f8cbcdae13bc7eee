/*
 * ARouter service interface whose implementations hand out an Android Context.
 */
package com.talnodex.permission;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ApplicationServ extends IProvider {

    Context getContext();
}
