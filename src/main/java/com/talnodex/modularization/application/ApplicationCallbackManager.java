/*
 * Fans one application event out to every listener class named in moduleconfigs.xml, using the
 * list that ModuleConfigManager builds in loadConfig; before that load the list is empty and
 * onEvent does nothing.
 */
package com.talnodex.modularization.application;

import com.talnodex.api.application.lifecycle.ApplicationEventListener;
import com.talnodex.modularization.config.ModuleConfigManager;
import com.talnodex.modularization.config.holder.ConfigHolder;

/**
 * @desc 该类封装了{@link com.talnodex.api.application.lifecycle.ApplicationEventListener}接口,
 *  实际的事件响应列表从moduleconfigs.xml中载入
 */
public class ApplicationCallbackManager implements ApplicationEventListener{

    public static ApplicationCallbackManager INSTANCE = new ApplicationCallbackManager();

    public static ApplicationCallbackManager getInstance() {
        return INSTANCE;
    }

    private ApplicationCallbackManager() {
    }

    @Override
    public void onEvent() {
        for (ConfigHolder<ApplicationEventListener> applicationCallback : ModuleConfigManager.getInstance().getApplicationCallbacks()) {
            // A holder whose class could not be loaded returns null and is skipped; the first call
            // creates each listener and later calls reuse it.
            if (applicationCallback.getInstance() != null) {
                applicationCallback.getInstance().onEvent();
            }
        }
    }


}
