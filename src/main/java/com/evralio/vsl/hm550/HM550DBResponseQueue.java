/*
 * Queues streaming SQL responses arriving from the socket and delivers them to registered
 * listeners on this pool thread. HM550ResponseReceived is the producer, run is the consumer, and
 * dbReponses is both the FIFO and the lock and wait/notify monitor they share. Each response is
 * decoded into a call on this object's own OnResult_Streaming_ExecuteSQLQuery or
 * OnEvent_Streaming_SQLQueryData, and those methods forward it to every listener that implements
 * IStreamingResponses. cancelThread stops the loop, sends listeners a final termination result,
 * and removes the thread from the pool.
 */
package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.ISocketPacketListener;
import com.evralio.vsl.hm550.interfaces.responses.IHM550ResponseListener;
import com.evralio.vsl.hm550.interfaces.responses.IStreamingResponses;
import com.evralio.vsl.hm550.tools.CancelableThread;
import com.evralio.vsl.hm550.tools.ThreadPool;

import java.util.Vector;

public class HM550DBResponseQueue extends CancelableThread implements
		ISocketPacketListener, IStreamingResponses {

	/**
	 * Set only by cancelThread; the run loop exits on its next check after this becomes true.
	 */
	private boolean finished = false;
	private ILoggingSystem logger;
	/**
	 * Pending responses in arrival order; also the monitor that run waits on and producers notify.
	 */
	private Vector<HM550Response> dbReponses = new Vector<HM550Response>();
	/**
	 * Registration order is kept; addListener rejects null and duplicates.
	 */
	private Vector<IHM550ResponseListener> listeners = new Vector<IHM550ResponseListener>();

	public HM550DBResponseQueue(ThreadPool pool, ILoggingSystem logger) {
		super(pool);
		this.logger = logger;
		setName("DBResponseQueue");
	}

	public void run() {

		// When the pool reports 1 here, run returns at once, so nothing is ever drained and
		// pool.removeThread is not called.
		if (pool.checkMaxThreads() == 1) {
			return;
		}

		while (!finished) {
			HM550Response resp = null;
			synchronized (dbReponses) {
				if (dbReponses.size() > 0) {
					resp = dbReponses.get(0);
					dbReponses.remove(0);
				} else {
					try {
						// The timed wait makes the loop recheck finished at least every 5 seconds
						// even if no notify arrives.
						dbReponses.wait(5000);
					} catch (Exception ex) {
						logger.LogException(ex);
					}
				}
			}
			// Decoding happens outside the lock, so producers can keep queueing while listeners
			// run; resp is null after a timeout or a bare wakeup.
			if (resp != null) {
				// This object is passed as the callback, so decoded results go through the fan-out
				// methods below.
				decode(logger, resp, this);
			}
		}
		pool.removeThread(this);
	}

	public void cancelThread() {
		logger.LogStandard(getClass(), "cancelThread", "finished:" + finished);
		finished = true;
		logger.LogStandard(getClass(), "cancelThread", "clear listeners");
		synchronized (listeners) {
			// Listeners get a failed result with request id -999, then a last-packet data event
			// with null bytes, before they are cleared, so anything waiting on a query sees it
			// end.
			OnResult_Streaming_ExecuteSQLQuery(-999, false, 0, -1, "");
			OnEvent_Streaming_SQLQueryData(-999, null, true);
			listeners.clear();
		}
		synchronized (dbReponses) {
			dbReponses.clear();
			// Pending responses are dropped, and run is woken so it sees finished without waiting
			// out its 5 s timeout.
			dbReponses.notifyAll();
		}
		logger.LogStandard(getClass(), "cancelThread", "thread join");
		// Pool removal runs on a separate thread, so cancelThread returns without waiting for it.
		new Thread() {
			public void run() {
				pool.stopAndRemoveThread(HM550DBResponseQueue.this);
				logger.LogStandard(HM550DBResponseQueue.this.getClass(),
						"cancelThread", "finished");
			}
		}.start();
	}

	private void decode(ILoggingSystem logger, HM550Response resp,
			IHM550ResponseListener listener) {
		try {

			switch (resp.getMsgType()) {
			case HM550Codes.TYPE_STREAMING: {
				// A cast failure or a short params list throws here and is only logged by the
				// catch below.
				IStreamingResponses _callback = (IStreamingResponses) listener;
				switch (resp.getSubClass()) {
				case 0x39:
					// Params are read as success flag, tuple stream id, record count and message;
					// the two longs are narrowed to int before being widened back to long.
					_callback
							.OnResult_Streaming_ExecuteSQLQuery(
									resp.getRequestID(),
									resp.getParams()
											.get(0).booleanValue,
									(int) resp
											.getParams().get(1).longValue,
									(int) resp
											.getParams().get(2).longValue,
									resp.getParams()
											.get(3).stringValue);
					break;
				case 0x84:
					// Params are read as tuple stream id, data bytes and last-packet flag.
					_callback.OnEvent_Streaming_SQLQueryData(
							(int) resp.getParams()
									.get(0).longValue,
							resp.getParams().get(1).byteArrayValue,
							resp.getParams().get(2).booleanValue);
					break;

				default:

					break;
				}
			}
				break;
			}

		} catch (Exception ex) {
			logger.LogException(ex);
		}
	}

	public void HM550ResponseReceived(HM550Response resp) {

		// Same two subclasses that decode handles, so every queued response is decodable; all
		// other responses are ignored.
		if (resp.getMsgType() == HM550Codes.TYPE_STREAMING
				&& (resp.getSubClass() == 0x39 || resp.getSubClass() == 0x84)) {
			synchronized (dbReponses) {
				dbReponses.add(resp);
				dbReponses.notifyAll();
			}
		}
	}

	public void addListener(IHM550ResponseListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(IHM550ResponseListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * The remaining streaming callbacks are intentionally empty; this queue only forwards the two
	 * SQL callbacks.
	 */
	public void OnResult_Streaming_GetMD5FromResourceFile(long request_id,
			int result, String stream_file, String md5) {
	}

	public void OnEvent_Streaming_FileReceived(long request_id,
			int stream_id, int file_size) {
	}

	public void OnEvent_Streaming_FileSent(long request_id, int stream_id,
			int file_size) {
	}

	public void OnResult_Streaming_Cancel(long request_id, boolean successful,
			int stream_id) {
	}

	public void OnResult_Streaming_EnumerateFiles(long request_id,
			int result, int enumeration_id, int files_found) {
	}

	public void OnResult_Streaming_GetFileFromResource(long request_id,
			int result, String stream_file, int stream_id, int file_size) {
	}

	public void OnResult_Streaming_GetFileInformation(long request_id,
			int result, int file_type, int file_name, int file_time,
			int file_size) {
	}

	public void OnResult_Streaming_ReceiveFile(long request_id,
			int result, int stream_id, int file_size) {
	}

	public void OnResult_Streaming_SendFile(long request_id, int result,
			int stream_id) {
	}

	public void OnEvent_Streaming_StreamReceived(long request_id,
			int stream_id, int stream_size, boolean last_packet,
			byte[] stream_data) {
	}

	public void OnResult_Streaming_SendFileForResource(long request_id,
			int result, int stream_id, String stream_file) {
	}

	public void OnResult_Streaming_DeleteFileFromResource(long request_id,
			int result) {
	}

	public void OnEvent_Streaming_EnumerateFiles(long request_id, int enumeration_id, int file_type, String file_name, String file_time, int file_size, boolean last_file){
		
	}

	public void OnResult_Streaming_ExecuteSQLQuery(long request_id,
			boolean success, long tuple_stream_id, long num_records,
			String db_message) {

		// Iterating over a toArray snapshot lets listeners be added or removed while callbacks
		// run; listeners without IStreamingResponses are skipped.
		for (Object o : listeners.toArray()) {
			if (o instanceof IStreamingResponses) {
				IStreamingResponses l = (IStreamingResponses) o;
				l.OnResult_Streaming_ExecuteSQLQuery(request_id, success,
						tuple_stream_id, num_records, db_message);
			}
		}
	}

	public void OnEvent_Streaming_SQLQueryData(long tuple_stream_id,
			byte[] stream_data, boolean is_last) {

		// Same snapshot fan-out as the query result above.
		for (Object o : listeners.toArray()) {
			if (o instanceof IStreamingResponses) {
				IStreamingResponses l = (IStreamingResponses) o;
				l.OnEvent_Streaming_SQLQueryData(tuple_stream_id, stream_data,
						is_last);
			}
		}
	}
	
	public void setLogger(ILoggingSystem logger) {
		this.logger = logger;
	}

	@Override
	public void OnResult_Streaming_RenameAAMessage(long request_id, int result) {
		
	}
}
