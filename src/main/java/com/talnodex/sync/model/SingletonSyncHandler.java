package com.talnodex.sync.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnodex.application.SOSApplication;
import com.talnodex.im.model.event.ImEventFactory;
import com.talnodex.im.utils.PrefUtils;
import com.talnodex.organization.data.sync.DepartmentSyncTask;
import com.talnodex.organization.data.sync.EmployeeSyncTask;

public class SingletonSyncHandler extends MainSyncHandler {

	private static SingletonSyncHandler INSTANCE = null;

	private boolean isSyncing;

	private SingletonSyncHandler() {
		// Plugins are off, so addTasksWithoutPlugins runs with the addTasks override below.
		// A failed run may be started again by the next request.
		super(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SYNC_FAIL && INSTANCE != null) {
					INSTANCE.isSyncing = false;
				}
			}
		}, false);
	}

	/**
	 * The constructor queues the employee and department tasks, so this returns the instance
	 * ready to start.
	 */
	public static SingletonSyncHandler enqueueTasks() {
		return getInstance();
	}

	public static SingletonSyncHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SingletonSyncHandler();
		}
		return INSTANCE;
	}

	/**
	 * Nothing is injected, so hook stays null and no extra tasks are added.
	 */
	@Override
	protected void inject() {
	}

	@Override
	public void startSync() {
		if (!isSyncing) {
			isSyncing = true;
			super.startSync();
		}
	}

	@Override
	protected void addTasks() {
		syncTasks.put("EMPLOYEE", EmployeeSyncTask.create(true));
		syncTasks.put("DEPARTMENT", DepartmentSyncTask.create(true));
	}

	@Override
	public void onFinished() {
		PrefUtils.put(SOSApplication.getAppContext(), "sync_employee_time", Long.valueOf(System.currentTimeMillis()));
		de.greenrobot.event.EventBus.getDefault().post(new ImEventFactory().create());
		// Runs only on success, after which getInstance builds a new instance. After a failure
		// the handler clears isSyncing, so the next startSync runs the failed tasks again.
		INSTANCE = null;
	}

}
