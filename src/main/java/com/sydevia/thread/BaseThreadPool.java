package com.sydevia.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * App-wide background threads: a single worker that runs tasks one after another in the order
 * given, and a scheduler for repeating tasks.
 */
public class BaseThreadPool {
	private static BaseThreadPool sInstance;
	private final ExecutorService mSinglePool = Executors.newSingleThreadExecutor();
	private final ScheduledExecutorService mScheduledPool = Executors.newScheduledThreadPool(2);

	public static synchronized BaseThreadPool getInstance() {
		if (sInstance == null) {
			sInstance = new BaseThreadPool();
		}
		return sInstance;
	}

	public void doTaskBySinglePool(Runnable task) {
		mSinglePool.execute(task);
	}

	/**
	 * Runs the task on the single worker at the given thread priority (Thread.MIN_PRIORITY to
	 * Thread.MAX_PRIORITY); the worker goes back to normal priority afterwards.
	 */
	public void doTaskBySinglePool(final Runnable task, final int priority) {
		mSinglePool.execute(new Runnable() {
			@Override
			public void run() {
				Thread t = Thread.currentThread();
				t.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
				try {
					task.run();
				} finally {
					t.setPriority(Thread.NORM_PRIORITY);
				}
			}
		});
	}

	/**
	 * Runs the task after delay seconds and then every period seconds until the process ends.
	 */
	public void doTask(Runnable task, long delay, long period) {
		mScheduledPool.scheduleAtFixedRate(task, delay, period, TimeUnit.SECONDS);
	}
}
