/*
 * Keeps weak references to pushed activities so finishAll can finish each one still alive and not
 * already finishing, then empty the list. Entries are never removed one at a time.
 */
package com.talnodex.user.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：以堆栈方式管理Activity
 */
public class ActivityStack {
	/**
	 * Entries whose activity has been collected return null from get() and are skipped by
	 * finishAll.
	 */
	private static List<WeakReference<Activity>> activityStack = new ArrayList<>();

	/**
	 * 添加一个Activity
	 *
	 * @param activity
	 */
	public static void push(Activity activity) {
		activityStack.add(new WeakReference<>(activity));
	}

	/**
	 * 结束并清除所有Activity
	 */
	public static void finishAll() {
		for (WeakReference<Activity> w : activityStack) {
			Activity activity = w.get();
			if (null != activity && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
		System.gc();
	}
}
