/*
 * Runs a set of named sync tasks on a cached thread pool and folds their progress and results into
 * one overall state that is posted to an Android Handler. addTask wraps each task in a TaskHolder
 * and hands it this manager, and start marks tasks WORKING and submits them. Messages arriving
 * through onTaskMessage, reportProgress or reportResult all end in dispatchTaskEvent. getState
 * combines every holder's state; it gates incoming events and decides when finish sends one
 * success or failure message and, on success only, calls the OnFinishListener. cancelAll stops
 * working tasks and blocks any later start.
 */
package com.talnodex.sync;

import static com.talnodex.StringResources.getString;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.sync.model.MainSyncHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 同步任务管理
 */
public class SyncTaskManager implements SyncListener {
	public interface OnFinishListener {
		void onFinished();
	}

	/**
	 * Receives SYNC_PROGRESS, SYNC_SUCCESS and SYNC_FAIL from notifyProgress and finish, plus any
	 * task message whose code this class does not handle itself.
	 */
	final Handler handler;

	public SyncTaskManager(Handler handler) {
		this.handler = handler;
	}

	private static final String TAG = SyncTaskManager.class.getSimpleName();

	// 任务
	List<TaskHolder> tasks = new CopyOnWriteArrayList<TaskHolder>();

	// 任务执行器
	private ExecutorService executor = Executors.newCachedThreadPool();

	// 是否取消
	private boolean cancelled = false;

	// 是否已发送成功或失败信号
	private boolean finishSent = false;

	/**
	 * Used per task, and getState reuses it for the combined state of all tasks.
	 */
	public enum TaskState {
		NEW, WORKING, SUCCESS, FAILED
	}

	/**
	 * Pairs a SyncTask with the name, weight, progress and state the manager tracks for it; the
	 * weight is kept in priority and is only used as a progress weight in computeProgress.
	 */
	private static class TaskHolder {

		private int priority = 10;
		/**
		 * Zero means the task has not started or its duration was already logged; see logDuration.
		 */
		private long startTime;
		/**
		 * 任务名
		 */
		private String name;

		/**
		 * 任务实体
		 */
		private SyncTask task;

		/**
		 * 进度
		 */
		private int progress = 0;

		/**
		 * 状态
		 */
		private volatile TaskState state;

		/**
		 * findTask also builds holders as lookup probes; those are never added to the list.
		 */
		public TaskHolder(int weight, String name, SyncTask task) {
			this.priority = weight;
			this.progress = 0;
			this.name = name;
			this.task = task;
			this.state = TaskState.NEW;
		}

		/**
		 * Matches by the same task object, or by an equal non-empty name. findTask builds a probe
		 * with only one of the two set, so a probe with a null task can match only by name, and
		 * one with a null name only by task identity, since addTask never stores a null task.
		 */
		@Override
		public boolean equals(Object o) {
			if (o == null || !(o instanceof TaskHolder)) {
				return false;
			}
			TaskHolder holder = (TaskHolder) o;
			return (task == holder.task) || (!TextUtils.isEmpty(name) && name.equals(holder.name));
		}

		@Override
		public String toString() {
			// Tasks with an empty name show a localized placeholder in logs.
			return TextUtils.isEmpty(name) ? getString(R.string.nimingtongburenwu) : name;
		}

		public void markStart() {
			startTime = System.currentTimeMillis();
		}

		/**
		 * Logs elapsed time once per markStart, because clearing startTime turns a second call
		 * into a no-op; a start at 1000 ms and a result at 1750 ms logs 750.
		 */
		public void logDuration() {
			if (startTime == 0) {
				return;
			}
			long time = System.currentTimeMillis() - startTime;
			startTime = 0;
			String stateName = "";
			if (state == TaskState.FAILED) {
				stateName = "失败";
			} else if (state == TaskState.SUCCESS) {
				stateName = "成功";
			} else if (state == TaskState.NEW) {
				stateName = "新任务";
			} else if (state == TaskState.WORKING) {
				stateName = "正在执行";
			}
			Logger.info("SyncTaskManager-lasts", task.getName() + " : " + stateName + " 持续时间: " + time);
		}

	}

	/**
	 * 手动报告某一任务的结果
	 * 
	 * @param success
	 *            是否成功
	 * @param taskName
	 *            任务名
	 */
	@Override
	@Deprecated
	public void reportResult(boolean success, String taskName) {
		// Lookup by name goes through findTask, so with duplicate names only the first holder is
		// updated; the result is then handled exactly like a message sent through onTaskMessage.
		if (!isWorking()) {
			return;
		}
		if (TextUtils.isEmpty(taskName)) {
			return;
		}

		TaskHolder holder = findTask(taskName, null);
		if (holder != null) {
			onTaskMessage(holder.task, UPDATE_TASK_RESULT, success);
		}
	}

	@Override
	public void reportProgress(String taskName, int progress) {
		if (!isWorking()) {
			return;
		}
		// Progress is read as a percent of this task, because computeProgress divides it by 100;
		// no range is enforced here.
		if (TextUtils.isEmpty(taskName)) {
			return;
		}

		TaskHolder holder = findTask(taskName, null);
		if (holder != null) {
			onTaskMessage(holder.task, MSG_PROGRESS, progress);
		}
	}

	public void addTask(int priority, SyncTask syncTask) {
		// Duplicate names are accepted, but name lookups then see only the first holder. Priority
		// 0 is allowed and adds no weight to overall progress.
		if (syncTask == null) {
			throw new NullPointerException("syncTask can't be null");
		}
		if (priority < 0) {
			throw new IllegalArgumentException(getString(R.string.quanzhongbunengxiaoyu0));
		}
		String name = syncTask.getName();
		syncTask.setManager(this);
		tasks.add(new TaskHolder(priority, name, syncTask));
	}

	/**
	 * 移除该任务
	 * 
	 * @param taskName
	 */
	public void removeTask(String taskName) {
		// Removes only the first holder whose name matches, using TextUtils.equals so that null
		// matches null. A running task is not cancelled, and its later messages are dropped
		// because findTask no longer finds it.
		int targetIndex = -1;
		for (int i = 0; i < tasks.size(); i++) {
			if (TextUtils.equals(tasks.get(i).name, taskName)) {
				targetIndex = i;
				break;
			}
		}
		if (targetIndex != -1) {
			tasks.remove(targetIndex);
		}
	}

	/**
	 * 取消所有任务
	 */
	public void cancelAll() {
		// This class never clears the flag, so after the first call start and onTaskMessage return
		// at once and finish is not reached. Only WORKING tasks get cancel(); NEW ones stay NEW.
		if (cancelled) {
			return;
		}
		cancelled = true;

		for (TaskHolder holder : tasks) {
			if (holder.state == TaskState.WORKING) {
				Log.d(TAG, getString(R.string.zhongxintongbu_renwu) + holder
						+ getString(R.string.haizaijinxingzhong__bujixu));
				holder.task.cancel();
			}
		}
	}

	/**
	 * 状态
	 */
	public TaskState getState() {
		// An empty list or all NEW gives NEW. When every task is SUCCESS or FAILED, the result is
		// FAILED if any failed and SUCCESS otherwise. Anything else, such as {SUCCESS, NEW}, gives
		// WORKING.
		boolean allNew = true;
		boolean allFinished = true;
		boolean anyFailed = false;

		for (TaskHolder holder : tasks) {
			boolean success = holder.state == TaskState.SUCCESS;
			boolean failed = holder.state == TaskState.FAILED;
			boolean waiting = holder.state == TaskState.NEW;
			allFinished = allFinished & (success || failed);

			anyFailed = anyFailed | failed;
			allNew = allNew & waiting;
		}
		if (allNew) {
			return TaskState.NEW;
		}

		return allFinished ? (anyFailed ? TaskState.FAILED : TaskState.SUCCESS) : TaskState.WORKING;
	}

	/**
	 * Codes handled inside dispatchTaskEvent; any other code is forwarded to the handler
	 * unchanged.
	 */
	private static final int UPDATE_TASK_RESULT = 16;
	private static final int MSG_PROGRESS = 9;

	public void onTaskMessage(SyncTask task, int msgType, Object value) {
		// Drops the event for an unknown task, when the overall state is not WORKING (before start
		// or after every task has finished), and after cancelAll. dispatchTaskEvent also drops it
		// if this task itself is not WORKING.
		TaskHolder holder = findTask(null, task);
		if (holder == null) {
			return;
		}
		if (!isWorking()) {
			return;
		}
		if (cancelled) {
			return;
		}

		dispatchTaskEvent(holder, msgType, value, true);

	}

	private OnFinishListener listener;

	/**
	 * finish calls the listener only on success.
	 */
	public void setListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void start() {
		// Does nothing while a run is in progress or after cancelAll. Failed tasks are reset to
		// NEW so they run again, and finishSent is cleared so this run can send its own result.
		if (isWorking() || cancelled) {
			return;
		}
		for (TaskHolder holder : tasks) {
			if (holder.state == TaskState.FAILED) {
				Log.d(TAG, getString(R.string.mougelaorenwuyuanzhixingjieguo) + holder);

				holder.state = TaskState.NEW;
			}
		}
		finishSent = false;
		for (TaskHolder holder : tasks) {
			if (holder.state == TaskState.SUCCESS) {
				Log.d(TAG, getString(R.string.zhongxintongbu_renwu) + holder
						+ getString(R.string.yijingwancheng_bujixuqidong));
				// Succeeded tasks are not rerun. Their success is dispatched again without the
				// working check, which re-evaluates getState, so if every task had already
				// succeeded, finish(true) fires again and the listener runs again.
				dispatchTaskEvent(holder, UPDATE_TASK_RESULT, true, false);
			} else if (holder.state == TaskState.WORKING) {
				Log.d(TAG, getString(R.string.zhongxintongbu_renwu) + holder
						+ getString(R.string.haizaijinxingzhong__bujixu));
			} else if (holder.state == TaskState.NEW) {
				Log.d(TAG, getString(R.string.qidongxinrenwu__) + holder);
				executeTask(holder);
			}
		}
	}

	private void executeTask(TaskHolder holder) {
		// Set before submission so that a result the task sends right away passes the working
		// check in dispatchTaskEvent.
		holder.state = TaskState.WORKING;
		holder.markStart();
		executor.execute(holder.task);
	}

	private TaskHolder findTask(String name, SyncTask task) {
		// CopyOnWriteArrayList.indexOf calls the probe's equals on each element, so the probe's
		// name or task decides the match. Returns the first hit, or null.
		int index = tasks.indexOf(new TaskHolder(0, name, task));
		if (index >= 0) {
			return tasks.get(index);
		}
		return null;
	}

	/**
	 * Each task adds priority*progress/100 in truncating int arithmetic; the sum is scaled by the
	 * total weight, rounded up and clamped to 0..100. Weights 10 and 10 with progress 55 and 100
	 * give 5 + 10 = 15 of 20, so 75. A zero total weight gives NaN, which the int cast turns into
	 * 0.
	 */
	private int computeProgress() {
		float percent = 0;
		int weightTotal = 0;
		for (TaskHolder holder : tasks) {
			weightTotal += holder.priority;
			percent += holder.priority * holder.progress / 100;
		}
		float result = 100 * percent / weightTotal;

		return Math.min(Math.max(0, (int) Math.ceil(result)), 100);
	}

	private boolean isWorking() {
		return getState() == TaskState.WORKING;
	}

	private boolean isTaskWorking(TaskHolder holder) {
		return holder.state == TaskState.WORKING;
	}

	/**
	 * finishSent allows one result message per start. The listener runs before the handler message
	 * is sent, and only on success.
	 */
	private synchronized void finish(boolean success) {
		if (!finishSent) {
			finishSent = true;
			if (success && listener != null) {
				listener.onFinished();
			}
			handler.obtainMessage(success ? MainSyncHandler.SYNC_SUCCESS : MainSyncHandler.SYNC_FAIL).sendToTarget();
		}
	}

	private void dispatchTaskEvent(TaskHolder holder, int msgType, Object value, boolean checkTaskWorking) {
		Log.d(TAG, "notifyTaskEvent msgTYpe=" + msgType + ",value=" + value);
		// start passes false so that tasks already SUCCESS can be reported again without being
		// WORKING.
		if (checkTaskWorking && !isTaskWorking(holder)) {
			Log.w(TAG, getString(R.string.renwu__) + holder + " 不在进行中, 忽略发出的事件");
			return;
		}

		switch (msgType) {
		case MSG_PROGRESS:
			// The value must be an Integer for progress and a Boolean for results, or the cast
			// throws.
			int progress = (Integer) value;
			Log.d(TAG, getString(R.string.tongburenwu_) + holder + getString(R.string.jindufashenggaibian_) + progress);
			holder.progress = progress;
			notifyProgress();
			break;
		case UPDATE_TASK_RESULT:
			boolean success = (Boolean) value;
			if (success) {
				Log.d(TAG, getString(R.string.tongburenwu_) + holder + getString(R.string.chenggongwancheng));
				// Progress is set to 100 and posted before the state changes. Once the last task
				// is SUCCESS, getState is no longer WORKING and notifyProgress would post nothing.
				holder.progress = 100;
				notifyProgress();
				holder.state = TaskState.SUCCESS;
			} else {
				Log.d(TAG, getString(R.string.tongburenwu_) + holder + getString(R.string.shibaile));
				holder.state = TaskState.FAILED;
			}
			// Each result re-checks the combined state; WORKING means more results are still due,
			// so nothing is sent yet.
			TaskState taskState = getState();
			switch (taskState) {
			case SUCCESS:
				finish(true);
				break;
			case FAILED:
				finish(false);
				break;
			default:
				break;
			}
			holder.logDuration();
			break;
		default:
			// The code goes out as what and the value as obj.
			handler.obtainMessage(msgType, value).sendToTarget();
		}
	}

	/**
	 * Posts the combined percent only while the run is WORKING.
	 */
	private synchronized void notifyProgress() {
		if (isWorking()) {
			handler.obtainMessage(MainSyncHandler.SYNC_PROGRESS, computeProgress()).sendToTarget();
		}
	}
}
