/*
 * Keeps one AppLibFactory, built when the class loads, and hands it out through getInstance, since
 * the constructor is private.
 */
package com.talnodex.lib;

import com.talnodex.lib.base.inject.BaseLibFactory;

public class AppLibFactory extends BaseLibFactory {
    private static AppLibFactory instance = new AppLibFactory();

    private AppLibFactory() {
    }

    public static AppLibFactory getInstance() {
        return instance;
    }
}
