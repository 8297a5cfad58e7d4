package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.ISocketPacketListener;
import com.evralio.vsl.hm550.tools.CancelableThread;
import com.evralio.vsl.hm550.tools.ThreadPool;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The main dispatcher of a connection. The reader hands it every packet; on its own thread it looks
 * each one up in HM550Codes and calls the entry's callback on every registered listener that
 * implements the entry's interface, over a snapshot of the listeners (they add and remove
 * themselves while being called). Packets whose code has no callback (the SQL codes, which
 * HM550DBResponseQueue handles, fire-and-forget results) are skipped.
 */
public class HM550ResponseQueue extends CancelableThread implements ISocketPacketListener {

	/**
	 * Set when the server says the licence is gone, before it drops the socket; the application
	 * reads it after OnSocketError and exits instead of reconnecting. Reset on every new login.
	 */
	public static volatile boolean licenseLost = false;

	/** Queued after the pending packets by cancelThread: the thread ends when it reaches it. */
	private static final HM550Message END = new HM550Message(-1, -1, -1);

	private final HM550Connection connection;
	private final LinkedBlockingQueue<HM550Message> queue = new LinkedBlockingQueue<HM550Message>();
	private volatile ILoggingSystem logger;

	public HM550ResponseQueue(ThreadPool pool, ILoggingSystem logger, HM550Connection connection) {
		super(pool);
		this.logger = logger;
		this.connection = connection;
		setName("ResponseQueue");
	}

	public void setLogger(ILoggingSystem logger) {
		this.logger = logger;
	}

	public void HM550ResponseReceived(HM550Response resp) {
		if (resp.is(HM550Codes.SYSTEM_LICENSE_LOST)) {
			licenseLost = true;
			logger.LogWarning(getClass(), "HM550ResponseReceived", "license lost");
			return;
		}
		HM550Codes.Code code = resp.getCode();
		if (code != null && code.hasCallback()) {
			queue.add(resp);
		} else if (code == null) {
			logger.LogWarning(getClass(), "HM550ResponseReceived", "unknown message " + resp);
		}
	}

	/** Queues a message made on this side (the socket error) for dispatch like a received one. */
	public void post(HM550Message msg) {
		queue.add(msg);
	}

	public void run() {
		if (pool.checkMaxThreads() == 1) {
			pool.removeThread(this);
			return;
		}
		try {
			while (true) {
				HM550Message msg = queue.take();
				if (msg == END) {
					break;
				}
				dispatch(msg);
			}
		} catch (InterruptedException e) {
			logger.LogStandard(getClass(), "run", "interrupted");
		}
		pool.removeThread(this);
	}

	private void dispatch(HM550Message msg) {
		HM550Codes.Code code = msg.getCode();
		logger.LogDebug(getClass(), "dispatch", msg.toString());
		for (Object listener : connection.getListenerSnapshot()) {
			try {
				code.dispatch(listener, msg);
			} catch (Throwable ex) {
				logger.LogException(ex);
			}
		}
	}

	/** Ends the thread once the messages already queued (e.g. the socket error) are dispatched. */
	public void cancelThread() {
		queue.add(END);
	}
}
