package com.evralio.vsl.hm550.tcp;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Connection;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.HM550Response;
import com.evralio.vsl.hm550.HM550ResponseQueue;
import com.evralio.vsl.hm550.db.HM550DBConnection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.ISocketPacketListener;
import com.evralio.vsl.hm550.tools.CancelableThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The connection over TCP. connectToServer opens the socket, starts the reader and the response
 * queues, sends the login (Request_Administration_ProtocolLogin) and returns its result code
 * (LOGIN_*). The reader hands every packet to the queues; a lost socket (read error, closed by the
 * server, missed heartbeats) reaches ErrorAdapter.OnSocketError on the queue thread. disconnect
 * closes without reporting an error.
 *
 * Use: conn = new TCPHM550Connection(logger); conn.setPassword(pwd);
 * code = conn.connectToServer(InetAddress.getByName(server), port, 0, user, domain, loginType, clientId, false);
 */
public class TCPHM550Connection extends HM550Connection {

	public static final int LOGIN_OK = 0;
	public static final int LOGIN_UNKNOWN_USER = 1;
	public static final int LOGIN_WRONG_PASSWORD = 2;
	public static final int LOGIN_EXTENSION_IN_USE = 3;
	public static final int LOGIN_NO_LICENSE = 4;
	public static final int LOGIN_DUPLICATED_CLIENT = 5;
	public static final int LOGIN_INVALID_SITE = 6;
	/** The password must be changed; the connection stays open for SQL and ChangePassword. */
	public static final int LOGIN_CHANGE_PASSWORD = 7;
	/** No connection or no login reply. */
	public static final int LOGIN_SERVER_OFFLINE = 99;

	private static final int CONNECT_TIMEOUT_MS = 10000;
	private static final int LOGIN_TIMEOUT_MS = 15000;

	private final Object outLock = new Object();
	private final Object stateLock = new Object();
	private final Object heartLock = new Object();
	private Socket socket;
	private OutputStream out;
	private InetAddress serverAddress;
	private String password = "";
	private volatile boolean connected = false;
	private volatile boolean closing = false;
	private volatile long lastReceived;

	private int attemptsLeft = -1;
	private int maxPasswordLength = 0;
	private String loginParam = "";
	private int heartbeatInterval = 0;
	private boolean newProtocol = false;
	private HeartBeat heartBeat;
	private volatile LoginTap pendingLogin;
	private volatile Reader reader;

	public TCPHM550Connection(ILoggingSystem logger) {
		super(logger);
	}

	/** The password the next connectToServer logs in with. */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Connects and logs in. calling_station is the user login, alt_name the domain (may be ""),
	 * as_resource the login type (0 myPortal, 3 myAttendant), resource_desc the client id
	 * (application name and version); audio_port_no and backup_proxy are passed on to the server.
	 * Returns LOGIN_OK, a server code 1..7, or LOGIN_SERVER_OFFLINE.
	 */
	public synchronized int connectToServer(InetAddress server_addr, int obs_port_no, int audio_port_no,
			String calling_station, String alt_name, int as_resource, String resource_desc, boolean backup_proxy)
			throws Exception {
		if (connected || socket != null) {
			closeQuietly();
		}
		HM550ResponseQueue.licenseLost = false;
		serverAddress = server_addr;
		synchronized (stateLock) {
			closing = false;
			reader = null;
		}
		startQueues();
		try {
			Socket s = new Socket();
			s.setTcpNoDelay(true);
			s.connect(new InetSocketAddress(server_addr, obs_port_no), CONNECT_TIMEOUT_MS);
			socket = s;
			out = new BufferedOutputStream(s.getOutputStream());
		} catch (IOException e) {
			logger.LogError(getClass(), "connectToServer", "cannot connect to " + server_addr + ":" + obs_port_no
					+ ": " + e.getMessage());
			closeQuietly();
			return LOGIN_SERVER_OFFLINE;
		}
		lastReceived = System.currentTimeMillis();
		reader = new Reader(socket.getInputStream());
		reader.start();

		LoginTap waiter = new LoginTap();
		HM550Message msg = Request_Administration_ProtocolLogin(calling_station, password, alt_name, as_resource,
				resource_desc, audio_port_no, backup_proxy);
		waiter.requestID = msg.getRequestID();
		pendingLogin = waiter;
		addPacketListener(waiter);
		try {
			SendData(msg);
			if (!waiter.done.await(LOGIN_TIMEOUT_MS, TimeUnit.MILLISECONDS) || waiter.result < 0) {
				logger.LogError(getClass(), "connectToServer", "no login reply");
				closeQuietly();
				return LOGIN_SERVER_OFFLINE;
			}
		} catch (IOException e) {
			logger.LogException(e);
			closeQuietly();
			return LOGIN_SERVER_OFFLINE;
		} finally {
			removePacketListener(waiter);
			pendingLogin = null;
		}
		logger.LogStandard(getClass(), "connectToServer", "OnResult_Administration_ProtocolLogin result:"
				+ waiter.result + " attempts left:" + attemptsLeft);
		if (waiter.result == LOGIN_OK || waiter.result == LOGIN_CHANGE_PASSWORD) {
			synchronized (stateLock) {
				if (closing) {
					return LOGIN_SERVER_OFFLINE;
				}
				connected = true;
			}
			dbConnection = new HM550DBConnection(this, logger, newProtocol);
			startHeartBeat();
		} else {
			closeQuietly();
		}
		return waiter.result;
	}

	/**
	 * Takes the login result off the reader thread (so it is seen before the end of a socket the
	 * server closes after a refused login) and caches what it says. Unit layout: HM550Codes.
	 */
	private class LoginTap implements ISocketPacketListener {
		long requestID;
		volatile int result = -1;
		final CountDownLatch done = new CountDownLatch(1);

		public void HM550ResponseReceived(HM550Response r) {
			if (!r.is(HM550Codes.ADMINISTRATION_PROTOCOLLOGIN) || r.getRequestID() != requestID) {
				return;
			}
			attemptsLeft = r.getInt(2);
			maxPasswordLength = r.getInt(3);
			loginParam = r.getString(1) == null ? "" : r.getString(1);
			heartbeatInterval = r.getInt(4);
			newProtocol = r.getBoolean(5);
			result = r.getInt(0);
			done.countDown();
		}
	}

	/** The text the server sent with the last login result. */
	public String getLoginParam() {
		return loginParam;
	}

	/** Cached from the last login reply, so it stays readable after the connection closed. */
	public int getAttemptsLeft() {
		return attemptsLeft;
	}

	/** Cached from the last login reply. */
	public int getMaxPasswordLength() {
		return maxPasswordLength;
	}

	public HM550DBConnection getDBConnection() {
		return dbConnection;
	}

	public InetAddress getServerAddress() {
		return serverAddress;
	}

	public boolean isHeartSupported() {
		return heartbeatInterval > 0;
	}

	public boolean isConnected() {
		Socket s = socket;
		return connected && s != null && !s.isClosed();
	}

	public void SendData(HM550Message msg) throws Exception {
		byte[] frame = HM550Message.encode(msg);
		synchronized (outLock) {
			if (out == null) {
				throw new IOException("not connected");
			}
			try {
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				connectionLost("send failed: " + e.getMessage());
				throw e;
			}
		}
	}

	public void startHeartBeat() {
		synchronized (heartLock) {
			if (heartBeat == null && isHeartSupported() && pool != null) {
				heartBeat = new HeartBeat(heartbeatInterval * 1000L);
				heartBeat.start();
			}
		}
	}

	public void stopHeartBeat() {
		synchronized (heartLock) {
			if (heartBeat != null) {
				heartBeat.cancelThread();
				heartBeat = null;
			}
		}
	}

	/** Says goodbye and closes; no OnSocketError follows. */
	public void disconnect() throws Exception {
		if (isConnected()) {
			try {
				SendData(new HM550Message(HM550Codes.SYSTEM_LOGOFF, nextRequestID()));
			} catch (Exception e) {
				logger.LogException(e);
			}
		}
		closeQuietly();
	}

	private void closeQuietly() {
		synchronized (stateLock) {
			closing = true;
		}
		connected = false;
		stopHeartBeat();
		closeSocket();
		if (pool != null) {
			pool.cancelAll();
		}
	}

	private void closeSocket() {
		synchronized (outLock) {
			out = null;
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					logger.LogException(e);
				}
				socket = null;
			}
		}
	}

	/**
	 * The socket is gone without disconnect: once logged in, report it (once) to the error
	 * listeners; during the login, end the wait. Then stop the threads.
	 */
	private void connectionLost(String reason) {
		boolean wasConnected;
		synchronized (stateLock) {
			if (closing || (Thread.currentThread() instanceof Reader && Thread.currentThread() != reader)) {
				return;
			}
			closing = true;
			wasConnected = connected;
			connected = false;
		}
		logger.LogError(getClass(), "connectionLost", reason);
		stopHeartBeat();
		closeSocket();
		LoginTap login = pendingLogin;
		if (login != null) {
			login.done.countDown();
		}
		if (wasConnected) {
			responseQueue.post(HM550Message.event(HM550Codes.SYSTEM_SOCKET_ERROR, 0, reason));
		}
		pool.cancelAll();
	}

	/** Reads frames until the socket ends. */
	private class Reader extends CancelableThread {
		private final DataInputStream in;

		Reader(InputStream in) {
			super(TCPHM550Connection.this.pool);
			this.in = new DataInputStream(new BufferedInputStream(in));
			setName("HM550Reader");
		}

		public void run() {
			try {
				while (true) {
					HM550Response resp = HM550Message.read(in);
					if (resp == null) {
						connectionLost("connection closed by the server");
						break;
					}
					lastReceived = System.currentTimeMillis();
					packetReceived(resp);
				}
			} catch (IOException e) {
				connectionLost("read failed: " + e.getMessage());
			}
			pool.removeThread(this);
		}

		public void cancelThread() {
			closeSocket();
		}
	}

	/** Sends a heartbeat every interval; three intervals without any packet count as a lost socket. */
	private class HeartBeat extends CancelableThread {
		private final long interval;
		private volatile boolean finished = false;

		HeartBeat(long interval) {
			super(TCPHM550Connection.this.pool);
			this.interval = interval;
			setName("HM550HeartBeat");
		}

		public void run() {
			while (!finished) {
				try {
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					break;
				}
				if (finished) {
					break;
				}
				if (System.currentTimeMillis() - lastReceived > 3 * interval) {
					connectionLost("heartbeat timeout");
					break;
				}
				try {
					SendData(new HM550Message(HM550Codes.SYSTEM_HEARTBEAT, nextRequestID()));
				} catch (Exception e) {
					break;
				}
			}
			pool.removeThread(this);
		}

		public void cancelThread() {
			finished = true;
			if (this != Thread.currentThread()) {
				interrupt();
			}
		}
	}
}
