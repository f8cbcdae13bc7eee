package com.talnodex.plugin;

public class PluginEvent {
    private final String type;
    private final Plugin plugin;

    /**
     * @param type the type, such as "install", "upgrade" or "uninstall"
     * @param plugin the plugin, a copy of it is kept
     */
    public PluginEvent(String type, Plugin plugin) {
        this.type = type;
        this.plugin = plugin.copy();
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the plugin, never modify the plugin, use {@link Plugin#copy()} to get your own version
     */
    public Plugin getPlugin() {
        return plugin;
    }
}
