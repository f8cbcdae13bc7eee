/*
 * Wraps a view object in a dynamic proxy so callers can invoke it without checking its lifecycle.
 * attach builds the proxy over every interface of the view's class hierarchy, backed by a
 * ProxyHandler that holds the view weakly. Each call on the proxy is forwarded only while isAlive
 * holds; otherwise it is logged and returns null. detach stops forwarding but keeps the proxy, and
 * getActivity3 resolves the host Activity from the view when none was cached.
 */
package com.talnodex.proxy;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.talnodex.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @param <VIEW> 需要被代理的view接口类型
 */
public abstract class ViewProxy<VIEW> {

    @SuppressWarnings("unchecked")
    private class ProxyHandler implements InvocationHandler {

        /**
         * Weak, so the proxy does not keep the view reachable; once the view is collected, calls
         * are dropped.
         */
        final WeakReference<VIEW> viewRef;

        public ProxyHandler(VIEW view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            if (isAlive()) {
                VIEW view = viewRef.get();

                if (view != null) {
                    // Exceptions thrown by the view reach the caller wrapped in
                    // InvocationTargetException from Method.invoke.
                    return method.invoke(view, args);
                }
            }

            System.out.println("ignore method call:" + method.getName());

            return null;
        }

        private boolean isViewAvailable() {
            return viewRef != null && viewRef.get() != null;
        }

        private VIEW getView() {
            return viewRef.get();
        }
    }

    /**
     * When a subclass returns true, attach caches the Activity found from the view; otherwise
     * getActivity3 looks it up on each call.
     */
    protected boolean requiresActivity() {
        return false;
    }

    private AtomicBoolean destroyedFlag = new AtomicBoolean(false);
    private Activity activity;
    /**
     * Holds the proxy, not the real view; null until attach.
     */
    private VIEW view;
    private boolean detached = false;
    private boolean attached = false;
    private ProxyHandler handler;

    /**
     * An Activity resolves to itself, and support or framework Fragments resolve to their current
     * host, which is null when no host is attached; any other view type gives null.
     */
    private Activity findActivity(VIEW view) {
        if (view == null) {
            return null;
        }

        if (view instanceof Activity) {
            return (Activity) view;
        }

        if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        }

        if (view instanceof android.app.Fragment) {
            return ((android.app.Fragment) view).getActivity();
        }

        return null;
    }

    public Activity getActivity3() {
        // attached is true only after attach, which also sets handler.
        if (activity == null && attached) {
            return findActivity(handler.getView());
        }

        return activity;
    }


    @SuppressWarnings("unchecked")
    public void attach(@NonNull VIEW view) {
        attached = true;
        detached = false;

        if (requiresActivity()) {
            this.activity = findActivity(view);
        }

        this.handler = new ProxyHandler(view);
        this.view = (VIEW) Proxy.newProxyInstance(this.getClass().getClassLoader(), getProxyInterfaces(view.getClass()), handler);
    }

    /**
     * Proxy.newProxyInstance rejects repeated interfaces, and a class and its superclass can both
     * list the same one, so duplicates are removed here.
     */
    private Class<?>[] getProxyInterfaces(Class<?> clazz) {
        Class<?>[] interfaces = collectInterfaces(clazz);

        HashSet<Class<?>> set = new HashSet<>(Arrays.asList(interfaces));

        return set.toArray(new Class[0]);
    }

    /**
     * Collects only the interfaces each class in the superclass chain declares directly;
     * interfaces those extend still apply, because the proxy implements the subinterface.
     */
    private Class<?>[] collectInterfaces(Class<?> clazz) {
        Class<?>[] interfaces = clazz.getInterfaces();

        if (clazz.getSuperclass() != null) {
            Class<?>[] psc = collectInterfaces(clazz.getSuperclass());
            if (psc != null) {
                interfaces = CollectionUtils.join(interfaces, psc);
            }
        }

        return interfaces;
    }

    /**
     * After detach, calls on the proxy are dropped as if the view were gone.
     */
    public void detach() {
        // attached stays true, so getActivity3 still works; a later attach clears this flag.
        detached = true;
    }

    @SuppressWarnings("unchecked")
    public boolean isAlive() {
        // All four conditions must hold; before attach the result is false, because attached is
        // unset and handler is null.
        return attached && !detached && handler != null && handler.isViewAvailable();
    }

    @SuppressWarnings("unchecked")
    public VIEW getView() {
        System.out.println(view);
        return view;
    }
}
