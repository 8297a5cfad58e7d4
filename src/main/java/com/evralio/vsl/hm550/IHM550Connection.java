/*
 * Defines the full client-side surface of a server connection by combining the request interfaces
 * for every feature area with connection-level operations. These cover connecting and
 * disconnecting, registering response listeners, controlling the heartbeat, sending raw
 * HM550Message objects and obtaining the IDBConnection view. Callers program against this type and
 * register IHM550ResponseListener instances to receive the answers to requests they send.
 */
package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.requests.IAdministrationRequests;
import com.evralio.vsl.hm550.interfaces.requests.ICallCenterRequests;
import com.evralio.vsl.hm550.interfaces.requests.ICallControlRequests;
import com.evralio.vsl.hm550.interfaces.requests.ICollaborationRequests;
import com.evralio.vsl.hm550.interfaces.requests.IConferenceRequests;
import com.evralio.vsl.hm550.interfaces.requests.IDirectoryRequests;
import com.evralio.vsl.hm550.interfaces.requests.IInstanceMessagingRequests;
import com.evralio.vsl.hm550.interfaces.requests.IMessagingRequests;
import com.evralio.vsl.hm550.interfaces.requests.ISpollerRequests;
import com.evralio.vsl.hm550.interfaces.requests.IStreamingRequest;
import com.evralio.vsl.hm550.interfaces.requests.IUserRequests;
import com.evralio.vsl.hm550.interfaces.responses.IHM550ResponseListener;

import java.net.InetAddress;

public interface IHM550Connection extends IAdministrationRequests,
		ICallCenterRequests, ICallControlRequests, IUserRequests,
		IStreamingRequest, IConferenceRequests,ISpollerRequests, IInstanceMessagingRequests, IDirectoryRequests, IMessagingRequests, ICollaborationRequests {

	public void addListener(IHM550ResponseListener listener);

	public void removeListener(IHM550ResponseListener listener);

	public void setLogger(ILoggingSystem logger);
	
	/**
	 * Declared to throw, so callers must handle failure when obtaining the database view.
	 */
	public IDBConnection getDBConnection() throws Exception;

	/**
	 * Returns an int status; its meaning is defined by the implementation.
	 */
	public int connectToServer(InetAddress server_addr, int obs_port_no,
			int audio_port_no, String calling_station, String alt_name,
			int as_resource, String resource_desc, boolean backup_proxy)
			throws Exception;

	public int getAttemptsLeft();

	public int getMaxPasswordLength();

	public boolean isHeartSupported();

	public boolean isConnected();

	public void startHeartBeat();

	public void stopHeartBeat();

	public InetAddress getServerAddress();

	public void disconnect() throws Exception;

	public void SendData(HM550Message msg) throws Exception;

	public int getListenerCount();

}
