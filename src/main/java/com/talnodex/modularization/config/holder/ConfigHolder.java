/*
 * Keeps a class name from configuration and creates one instance of it by reflection on the first
 * getInstance call.
 */
package com.talnodex.modularization.config.holder;

import com.talnodex.log.Logger;

/**
 * @desc 通过路径动态加载类
 */
public class ConfigHolder<T> {

    private String classPath;

    private volatile T instance;

    /**
     * Double-checked locking on the volatile field gives one instance per holder across threads;
     * if creation fails the field stays null, so every later call retries and logs again.
     */
    public T getInstance(){
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    init();
                }
            }
        }
        return instance;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    private void init() {
        try {
            if (classPath != null) {
                // Needs a public no-argument constructor; the cast is unchecked, so a wrong type
                // fails only where the caller uses the instance.
                instance = (T) Class.forName(classPath).newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("ConfigHolder", "classPath = " + classPath + " failed!");
        }
    }

    @Override
    public String toString() {
        return "ConfigHolder{" +
                "classPath='" + classPath + '\'' +
                ", instance=" + instance +
                '}';
    }
}
