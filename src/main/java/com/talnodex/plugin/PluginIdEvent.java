/*
 * Immutable holder for one plugin id, posted on the event bus by PluginManager.
 */
package com.talnodex.plugin;

public class PluginIdEvent {
    private final long pluginId;
    public PluginIdEvent(long pluginId) {
        this.pluginId = pluginId;
    }

    public long getPluginId() {
        return pluginId;
    }
}
