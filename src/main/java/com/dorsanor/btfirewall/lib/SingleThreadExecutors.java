/*
 * Holds two single-thread pools, each with a bounded queue of 15, created once through
 * getInstance; execute hands tasks only to the second pool.
 */
package com.dorsanor.btfirewall.lib;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class SingleThreadExecutors {

	private static SingleThreadExecutors instance = null;
	private ThreadPoolExecutor firstExecutor = null;
	private ArrayBlockingQueue firstQueue = new ArrayBlockingQueue(15);
	private ThreadPoolExecutor secondExecutor = null;
	private ArrayBlockingQueue secondQueue = new ArrayBlockingQueue(15);	
	
	private SingleThreadExecutors() {
		firstExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, firstQueue);
		secondExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, secondQueue);
	}
	
	static SingleThreadExecutors getInstance() {
		if(instance == null) {
			synchronized (SingleThreadExecutors.class) {
				instance = new SingleThreadExecutors();
			}
		}
		return instance;
	}
	
	void execute(Runnable task) {
		// Tasks run one at a time in submission order; with one task running and 15 queued, a
		// further submission is rejected with RejectedExecutionException.
		secondExecutor.execute(task);
	}
}
