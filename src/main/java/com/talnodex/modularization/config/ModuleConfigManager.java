/*
 * Reads moduleconfigs.xml from the app assets and sorts its entries into four lists of class
 * holders: application event listeners, login sync services, logout services and H5 plugin
 * providers. The constructor leaves every list empty, so loadConfig must run before the getters
 * return anything. Callers such as ApplicationCallbackManager and H5PluginManager iterate these
 * lists and ask each ConfigHolder for its instance, and the class is created only at that point.
 * Loading and the getters synchronize on the same object.
 */
package com.talnodex.modularization.config;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.api.application.lifecycle.ApplicationEventListener;
import com.talnodex.api.h5.H5PluginProvider;
import com.talnodex.api.user.UserLifecycleListener;
import com.talnodex.api.user.session.SessionManager;
import com.talnodex.log.Logger;
import com.talnodex.modularization.config.holder.ConfigHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * @desc 从配置文件moduleconfigs.xml中解析配置
 */
public class ModuleConfigManager {

    /**
     * Created eagerly when the class loads, with all four lists empty until loadConfig runs.
     */
    public static ModuleConfigManager INSTANCE = new ModuleConfigManager();

    public static ModuleConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each list keeps entries in file order, and nothing in this class removes entries.
     */
    private List<ConfigHolder<ApplicationEventListener>> applicationCallbacks;
    private List<ConfigHolder<SessionManager>> loginSyncServices;
    private List<ConfigHolder<UserLifecycleListener>> logoutServices;
    private List<ConfigHolder<H5PluginProvider>> jsApis;

    public ModuleConfigManager() {
        applicationCallbacks = new ArrayList<>();
        loginSyncServices = new ArrayList<>();
        logoutServices = new ArrayList<>();
        jsApis = new ArrayList<>();
    }

    /**
     * Each call appends to the existing lists, so a second call adds the same entries again. For
     * example, a root holding a jsapi element with path a.B and a logoutService element with path
     * c.D yields one holder in jsApis and one in logoutServices, and neither class is instantiated
     * yet.
     */
    public synchronized void loadConfig(Context context) {
        long start = System.currentTimeMillis();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("moduleconfigs.xml");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The whole file is parsed before any list is touched, so an error up to this point
            // leaves the lists as they were.
            Document document = builder.parse(inputStream);
            Element element = document.getDocumentElement();
            NodeList nodeList = element.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                // Only element children of the root count; whitespace between tags arrives as text
                // nodes and is skipped, as are elements with any other name.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    if (TextUtils.equals(node.getNodeName(), "applicationCallbacks")) {
                        // The path is stored without checking; a bad class name shows up later as
                        // a null instance when ConfigHolder fails to load it.
                        String path = ((Element) node).getAttribute("path");
                        ConfigHolder<ApplicationEventListener> holder = new ConfigHolder<>();
                        holder.setClassPath(path);
                        applicationCallbacks.add(holder);
                    } else if (TextUtils.equals(node.getNodeName(), "loginSyncService")) {
                        String path = ((Element) node).getAttribute("path");
                        ConfigHolder<SessionManager> holder = new ConfigHolder<>();
                        holder.setClassPath(path);
                        loginSyncServices.add(holder);
                    } else if (TextUtils.equals(node.getNodeName(), "logoutService")) {
                        String path = ((Element) node).getAttribute("path");
                        ConfigHolder<UserLifecycleListener> holder = new ConfigHolder<>();
                        holder.setClassPath(path);
                        logoutServices.add(holder);
                    } else if (TextUtils.equals(node.getNodeName(), "jsapi")) {
                        String path = ((Element) node).getAttribute("path");
                        ConfigHolder<H5PluginProvider> holder = new ConfigHolder<>();
                        holder.setClassPath(path);
                        jsApis.add(holder);
                    }
                }
            }

            // Elapsed parse time in milliseconds, logged only when parsing succeeds.
            long end = System.currentTimeMillis() - start;
            Logger.log("ConfigManager", "解析完成-耗时" + end);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("ConfigManager", "读取配置文件失败");
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            Logger.log("ConfigManager", "读取配置文件失败");
        } catch (SAXException e) {
            e.printStackTrace();
            Logger.log("ConfigManager", "配置文件解析失败");
        } finally {
            // Closing in finally releases the asset stream on every path, including parse
            // failures.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The getters return the live internal lists rather than copies, so every caller shares the
     * same list; the lock covers only the return itself.
     */
    public synchronized List<ConfigHolder<ApplicationEventListener>> getApplicationCallbacks() {
        return applicationCallbacks;
    }

    public synchronized List<ConfigHolder<SessionManager>> getLoginSyncServices() {
        return loginSyncServices;
    }

    public synchronized List<ConfigHolder<UserLifecycleListener>> getLogoutServices() {
        return logoutServices;
    }

    public synchronized List<ConfigHolder<H5PluginProvider>> getJsApis() {
        return jsApis;
    }
}
