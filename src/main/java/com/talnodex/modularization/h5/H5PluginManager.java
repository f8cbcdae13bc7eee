/*
 * Collects H5 plugins from every provider listed in moduleconfigs.xml, wraps each one in an
 * H5PluginAdapter registered on a page's JsBridge, and stores the adapters on the WebViewFragment.
 * dispatchActivityResult reads that stored list, so attachPlugins must run for a fragment first.
 */
package com.talnodex.modularization.h5;

import android.content.Intent;

import com.talnodex.api.h5.H5BasePlugin;
import com.talnodex.api.h5.H5PluginProvider;
import com.talnodex.modularization.config.ModuleConfigManager;
import com.talnodex.modularization.config.holder.ConfigHolder;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.util.CollectionUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class H5PluginManager {
    /**
     * Plugin manager
     */
    private static H5PluginManager INSTANCE = new H5PluginManager();

    private H5PluginManager() {
    }

    public static H5PluginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Get a list of H5 plugins
     *
     * @return List
     */
    public List<H5BasePlugin> getPlugins() {
        List<H5BasePlugin> basePlugins = new ArrayList<>();
        for (ConfigHolder<H5PluginProvider> holder : ModuleConfigManager.getInstance().getJsApis()) {
            // Skips providers that failed to load or report no plugins; getPlugins is called again
            // for the add, so the second call's list is the one added.
            if (holder != null && holder.getInstance() != null && !CollectionUtils.isEmpty(holder.getInstance().getPlugins())) {
                basePlugins.addAll(holder.getInstance().getPlugins());
            }
        }
        return basePlugins;
    }

    public void attachPlugins(WebViewFragment fragment, JsBridge bridge) {
        List<H5PluginAdapter> adapters = new ArrayList<>();
        for (H5BasePlugin plugin : getPlugins()) {
            H5PluginAdapter adapter = new H5PluginAdapter(plugin.getName(), fragment, plugin);
            adapter.register(bridge);
            adapters.add(adapter);
        }
        fragment.setModuleList(adapters);
    }

    public void dispatchActivityResult(WebViewFragment fragment, int requestCode, int resultCode, Intent data) {
        // With no scheduler the stream runs synchronously on the calling thread. Every adapter
        // whose plugin type equals requestCode gets the result: requestCode 5 reaches each adapter
        // whose plugin reported type 5, and reaches none if no type matches.
        Observable.fromIterable(fragment.getModuleList())
                .filter(adapter -> adapter.getPluginId() == requestCode)
                .subscribe(adapter -> adapter.handleActivityResult(requestCode, resultCode, data), Throwable::printStackTrace);
    }
}
