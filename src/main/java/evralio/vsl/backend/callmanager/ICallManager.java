package evralio.vsl.backend.callmanager;

/**
 * Listener of the call manager: told about every call the local user's devices take part in, and
 * asked before a call is transferred. Registered with CallManager.subscribe.
 */
public interface ICallManager
{
	/** A call was seen for the first time. */
	void OnEventNewCall(CallEntry call);

	/** The call moved from oldStat to newStat (the states are listed on CallEntry). */
	void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat);

	/** Numbers, contact or other details of the call changed. */
	void OnEventCallInformationChanged(CallEntry call);

	/** The server gave the call a new connection id. */
	void OnEventCallConnectionIDChanged(CallEntry call);

	/**
	 * The call is gone. successful: it was connected at some point; missed: an inbound call that was
	 * never answered.
	 */
	void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed);

	/** Asked before a transfer of the call with this connection id; true lets the listener take it over. */
	boolean RequestProceedCallTransfer(long connection_id);

	/** The switchboard operation mode changed (CallManager.MODE_*). */
	void OnEventOperationModeChanged(int mode);
}
