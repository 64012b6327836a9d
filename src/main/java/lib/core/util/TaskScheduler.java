/*
 * Counts down named tasks in one-second steps on a Handler and drops each task when its time runs
 * out. addTask rejects duplicate names, and ticking begins only after start(). Each tick reposts
 * itself until every task has finished or is paused, and tasks and taskNames are always changed
 * together.
 */
package lib.core.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 基于Handler线程管理的任务调度器，需要调度的TimedTask加入到调度器后需要调用调度器
 * 的start方法。
 */
public class TaskScheduler {
	private LinkedList<TimedTask> tasks;
	private ArrayList<String> taskNames;
	private Handler handler;
	private boolean running;
	private static final long TICK_INTERVAL_MS = 1000;

	private TaskScheduler() {
		tasks = new LinkedList<TimedTask>();
		taskNames = new ArrayList<String>();
		// The no-argument Handler uses the Looper of the thread that first calls getInstance, so
		// every tick runs on that thread.
		handler = new Handler();
	}

	private static class InstanceHolder {
		private static final TaskScheduler instance = new TaskScheduler();
	}

	public static final TaskScheduler getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 开始计时
	 */
	public void start() {
		if (!running) {
			running = true;
			handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
		}
	}

	private Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			TimedTask task;
			int PauseCnt = 0;
			for (int index = 0; index < tasks.size(); index++) {
				task = tasks.get(index);
				if (task.paused) {
					PauseCnt++;
					continue;
				}
				task.remainingMillis -= TICK_INTERVAL_MS;
				// Example: a task added with 2500 ms reads 1500, then 500, then -500 on the third
				// tick, which reports 0 and removes the task.
				if (task.remainingMillis <= 0) { // 任务完成
					task.updateRemaining(0);
					tasks.remove(task);
					taskNames.remove(task.name);
					// 移除后下一个任务前移到当前位置
					index--;
					continue;
				} else {
					running = true;
					task.updateRemaining(task.remainingMillis);
				}
			}
			int size = tasks.size();
			// With no tasks left, or all of them paused, ticking stops until start() is called
			// again.
			if ((0 == size) || (PauseCnt == size)) {
				running = false;
			} else {
				if (running) {
					handler.postDelayed(this, TICK_INTERVAL_MS);
				}
			}
		}
	};

	/**
	 * 添加任务
	 * 
	 * @param name 任务名称
	 * @param rm 任务剩余毫秒
	 * @return 任务，如果重名则返回null
	 */
	public final TimedTask addTask(String name, long rm) {
		TimedTask task = null;
		// A repeated name is logged and no task is created, so the caller gets null.
		if (taskNames.contains(name)) {
			LogUtil.e("task name repeat");
		} else {
			task = new TimedTask(InstanceHolder.instance);
			task.name = name;
			task.remainingMillis = rm;
			tasks.add(task);
			taskNames.add(name);// 防重
		}
		return task;
	}

	public final void removeTask(TimedTask tt) {
		tasks.remove(tt);
		taskNames.remove(tt.name);
	}
}
