/*
 * Supplies a list of H5BasePlugin instances to whoever asks for plugins.
 */
package com.talnodex.api.h5;

import java.util.List;

public interface H5PluginProvider {


    /**
     * 获取插件
     * @return
     */
    List<H5BasePlugin> getPlugins();

}
