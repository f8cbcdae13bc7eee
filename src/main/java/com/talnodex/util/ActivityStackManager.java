package com.talnodex.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of the app that are alive, in the order they were created.
 */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * An activity of exactly this class is alive.
     */
    public synchronized boolean contains(Class<? extends Activity> clazz) {
        for (Activity activity : activities) {
            if (activity.getClass() == clazz) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every activity, the newest first.
     */
    public void finishAll() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (!copy.get(i).isFinishing()) {
                copy.get(i).finish();
            }
        }
    }
}
