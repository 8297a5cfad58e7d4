package com.evralio.vsl.hm550.tools;

/**
 * A worker thread that belongs to a ThreadPool: it registers itself on creation, removes itself
 * when its run ends, and can be asked to stop with cancelThread.
 */
public abstract class CancelableThread extends Thread {

	protected ThreadPool pool;

	public CancelableThread(ThreadPool pool) {
		this.pool = pool;
		setDaemon(true);
		pool.addThread(this);
	}

	/** Asks the thread to finish; it must not block for long. */
	public abstract void cancelThread();
}
