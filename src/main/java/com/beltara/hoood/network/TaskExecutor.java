package com.beltara.hoood.network;

import android.graphics.Bitmap;

import com.beltara.hoood.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Shared fixed thread pool with one thread per available processor.
 */
public class TaskExecutor {

	private final ExecutorService executor;
	private static TaskExecutor instance;
	private static final String LOG_TAG = "c";

	public TaskExecutor() {
		Logger.info(LOG_TAG, "pool size: " + Runtime.getRuntime().availableProcessors());
		executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	}

	public static TaskExecutor getInstance() {
		// Lazy creation without locking. Concurrent first calls may each create a pool.
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	/**
	 * Submit a new callable task to the thread pool
	 *
	 * @param callableTask The callable task
	 * @return The future task result
	 */
	public synchronized Future<Bitmap> submit(Callable<Bitmap> callableTask) {
		// A rejected submission is logged and returns null. Callers must expect a null Future.
		try {
			if (instance != null) {
				return executor.submit(callableTask);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Executes the given command at some time in the future.
	 *
	 * @param runnableTask the runnable task
	 */
	public synchronized void execute(Runnable runnableTask) {
		try {
			if (instance != null) {
				// Fire-and-forget. Exceptions thrown by the task stay inside the pool thread.
				executor.execute(runnableTask);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
