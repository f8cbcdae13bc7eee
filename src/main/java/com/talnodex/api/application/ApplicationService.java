/*
 * Provider interface that supplies an Android Context through ARouter's provider lookup.
 */
package com.talnodex.api.application;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ApplicationService extends IProvider {
    Context getContext();

}
