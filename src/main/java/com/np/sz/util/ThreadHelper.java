package com.np.sz.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs a thread's run() on a worker thread of its own, so that a subclass overriding start() and
 * interrupt() (ThreadBase) can hand both on here without calling back into itself.
 */
public class ThreadHelper {

	private static final Map<Thread, Thread> workers = new ConcurrentHashMap<Thread, Thread>();

	public static void ThreadStart(Thread thread) {
		Thread worker = new Thread(thread, thread.getName());
		workers.put(thread, worker);
		worker.start();
	}

	public static void ThreadInterrupt(Thread thread) {
		Thread worker = workers.remove(thread);
		if (worker != null) {
			worker.interrupt();
		}
	}
}
