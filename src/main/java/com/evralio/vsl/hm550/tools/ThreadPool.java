package com.evralio.vsl.hm550.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The worker threads of one connection (reader, response queues, heartbeat). Lets the connection
 * stop all of them at once when it closes.
 */
public class ThreadPool {

	/** How long stopAndRemoveThread waits for a thread to end. */
	private static final long JOIN_TIMEOUT_MS = 5000;

	private final int maxThreads;
	private final List<CancelableThread> threads = new ArrayList<CancelableThread>();
	private boolean closed = false;

	public ThreadPool(int maxThreads) {
		this.maxThreads = maxThreads;
	}

	synchronized void addThread(CancelableThread t) {
		threads.add(t);
	}

	/**
	 * 1 when a thread that starts now must not run: the pool is closed or holds more threads than
	 * allowed; 0 otherwise.
	 */
	public synchronized int checkMaxThreads() {
		return (closed || threads.size() > maxThreads) ? 1 : 0;
	}

	/** Called by a thread at the end of its run. */
	public synchronized void removeThread(CancelableThread t) {
		threads.remove(t);
	}

	/** Waits for t to end (it has been cancelled already), then forgets it. */
	public void stopAndRemoveThread(CancelableThread t) {
		if (t != Thread.currentThread()) {
			try {
				t.join(JOIN_TIMEOUT_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		removeThread(t);
	}

	/** Closes the pool and cancels every thread still in it (once). */
	public void cancelAll() {
		List<CancelableThread> copy;
		synchronized (this) {
			if (closed) {
				return;
			}
			closed = true;
			copy = new ArrayList<CancelableThread>(threads);
		}
		for (CancelableThread t : copy) {
			t.cancelThread();
		}
	}
}
