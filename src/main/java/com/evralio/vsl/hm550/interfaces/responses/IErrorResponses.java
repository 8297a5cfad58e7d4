package com.evralio.vsl.hm550.interfaces.responses;

/** Connection-level trouble, dispatched on the queue thread like every other callback. */
public interface IErrorResponses extends IHM550ResponseListener {

	/** The same user logged in from elsewhere; the server drops this connection next. */
	void onDuplicatedLogin();

	/** The socket was lost (read error, closed by the server, or missed heartbeats). */
	void OnSocketError(String msg);
}
