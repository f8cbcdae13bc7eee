package com.talnodex.lib.common.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the listeners whose class names a resource lists (separated by commas, semicolons or
 * white space). A class is made with its (Context) constructor when it has one, else with its
 * no-argument constructor; a class that cannot be made is left out.
 */
public class ListenerLoader<T> {

    private static final String TAG = "ListenerLoader";

    private final Context context;
    private final String classNames;

    public ListenerLoader(Context context, String classNames) {
        this.context = context;
        this.classNames = classNames;
    }

    @SuppressWarnings("unchecked")
    public List<T> load() {
        List<T> listeners = new ArrayList<>();
        if (TextUtils.isEmpty(classNames)) {
            return listeners;
        }
        for (String name : classNames.split("[,;\\s]+")) {
            if (name.length() == 0) {
                continue;
            }
            try {
                Class<?> clazz = Class.forName(name);
                Object listener;
                try {
                    listener = clazz.getConstructor(Context.class).newInstance(context);
                } catch (NoSuchMethodException e) {
                    listener = clazz.newInstance();
                }
                listeners.add((T) listener);
            } catch (Exception e) {
                Log.e(TAG, "cannot create listener " + name, e);
            }
        }
        return listeners;
    }
}
