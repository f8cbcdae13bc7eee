/*
 * Keeps one process-wide FilterHandler in a lazily created instance; setHandler replaces any
 * earlier handler, and getHandler returns null until one is set.
 */
package com.talnodex.commonfilters.handler;

public class FilterHandlerRegistry {

    private static FilterHandlerRegistry instance;
    private FilterHandler handler;

    public static FilterHandlerRegistry getInstance() {
        if (instance == null) {
            synchronized (FilterHandlerRegistry.class) {
                if (instance == null) {
                    instance = new FilterHandlerRegistry();
                }
            }
        }
        return instance;
    }

    public FilterHandler getHandler() {
        return handler;
    }

    public void setHandler(FilterHandler handler) {
        this.handler = handler;
    }
}
