/*
 * Maps a name to an Activity class name. On first lookup, resolve loads alias names from Page
 * annotations on the manifest's activities. It then checks the aliases, and otherwise tests
 * whether the name is itself a loadable class. createIntent, buildIntent and route all return the
 * same explicit Intent, or null when the name does not resolve.
 */
package com.talnodex.lib.pageroute;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.tinker.manager.AppContextHolder;

/**
 * 按名称打开页面: 名称可以是 Activity 的类名, 也可以是它 {@link Page} 注解中的别名。
 * 别名在第一次查找时从应用清单中登记的 Activity 上读取。
 */
public class PageRouter {
    /**
     * volatile so the double-checked creation below publishes a fully built instance.
     */
    private static volatile PageRouter instance;

    /**
     * Aliases are read once, with whichever class loader is set at the first lookup.
     */
    private ClassLoader classLoader = PageRouter.class.getClassLoader();
    /**
     * ConcurrentHashMap rejects null keys and values, so register with a null alias or class name
     * throws.
     */
    private final Map<String, String> aliases = new ConcurrentHashMap<>();
    private volatile boolean aliasesLoaded;

    public static PageRouter getInstance() {
        if (instance == null) {
            synchronized (PageRouter.class) {
                if (instance == null) {
                    instance = new PageRouter();
                }
            }
        }
        return instance;
    }

    public static void init(ClassLoader classLoader) {
        getInstance().classLoader = classLoader;
    }

    /**
     * 页面的类名; 找不到该页面时为 null
     */
    public String resolve(String name) {
        if (name == null) {
            return null;
        }
        loadAliases();
        // Aliases win over class names, e.g. an alias equal to a real class name maps to the
        // aliased class.
        String alias = aliases.get(name);
        if (alias != null) {
            return alias;
        }
        try {
            // false means the class is checked but not initialized, so no static code runs.
            Class.forName(name, false, classLoader);
            return name;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * 打开该页面的 Intent; 找不到该页面时为 null
     */
    public Intent createIntent(Context context, String name) {
        String className = resolve(name);
        if (className == null) {
            return null;
        }
        return new Intent().setClassName(context, className);
    }

    public Intent buildIntent(Context context, String name) {
        return createIntent(context, name);
    }

    public Intent route(Context context, String name) {
        return createIntent(context, name);
    }

    public void register(String alias, String className) {
        // Overwrites an existing alias. If the manifest has not been scanned yet, the first lookup
        // can replace this entry with a manifest alias of the same name.
        aliases.put(alias, className);
    }

    private void loadAliases() {
        // Without a context, nothing is loaded and aliasesLoaded stays false, so a later call
        // tries again.
        if (aliasesLoaded || AppContextHolder.context == null) {
            return;
        }
        // Checked again under the lock so that only one thread scans the manifest.
        synchronized (this) {
            if (aliasesLoaded) {
                return;
            }
            Context context = AppContextHolder.context;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        readAliases(activity.name);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Set even after NameNotFoundException, so a failed scan is not retried.
            aliasesLoaded = true;
        }
    }

    private void readAliases(String className) {
        try {
            // Loaded without initializing. A class that cannot be loaded is skipped, so one bad
            // entry does not stop the scan.
            Page page = Class.forName(className, false, classLoader).getAnnotation(Page.class);
            if (page != null) {
                for (String alias : page.value()) {
                    // If several activities share an alias, the last one scanned wins.
                    aliases.put(alias, className);
                }
            }
        } catch (ClassNotFoundException | LinkageError e) {
            // an activity declared in the manifest but not in this build
        }
    }
}
