// Stand-in for the HM550 communications server (not rebuilt: it commands phones): one client
// connection of the stand-in.
package standin.hm550;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One client connection. Its reader thread reads the client's messages one after the other and
 * hands each to the server's handler for its code, so the requests of one client are handled in
 * the order they were sent. Sending is thread-safe.
 */
public class Session {

	/** Login states. */
	public enum State {
		/** connected, not logged in */
		NEW,
		/** logged in, but the password must be changed first (login code 7): SQL and ChangePassword only */
		MUST_CHANGE_PASSWORD,
		LOGGED_IN,
		/** replaced by a newer login of the same user: gets no events, is dropped */
		REPLACED,
		CLOSED
	}

	private final HM550Server server;
	private final Socket socket;
	private final int id;
	private final OutputStream out;
	private volatile State state = State.NEW;
	private volatile int userId = -1;
	private volatile String login = "";
	private volatile String extension = "";
	private volatile int loginType;
	private volatile String clientId = "";
	/** Per-session values of the area handlers (e.g. an upload in progress, an idle time). */
	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

	Session(HM550Server server, Socket socket, int id) throws IOException {
		this.server = server;
		this.socket = socket;
		this.id = id;
		this.out = new BufferedOutputStream(socket.getOutputStream());
	}

	void start() {
		Thread t = new Thread(this::readLoop, "hm550-session-" + id);
		t.setDaemon(true);
		t.start();
	}

	private void readLoop() {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			HM550Message m;
			while ((m = HM550Message.read(in)) != null) {
				server.dispatch(this, m);
			}
		} catch (IOException e) {
			if (state != State.CLOSED) {
				server.log("session " + id + ": " + e.getMessage());
			}
		} finally {
			close();
		}
	}

	/** Sends a message; false when the connection is gone. */
	public boolean send(HM550Message m) {
		if (state == State.CLOSED) {
			return false;
		}
		try {
			synchronized (out) {
				HM550Message.write(out, m);
			}
			return true;
		} catch (IOException e) {
			server.log("session " + id + ": send failed: " + e.getMessage());
			close();
			return false;
		}
	}

	/** Answers a request: a result with the request's code and id, units in the callback's order. */
	public boolean reply(HM550Message request, Object... values) {
		return send(HM550Message.result(request, values));
	}

	/** Sends an event with this code and request id. */
	public boolean event(HM550Codes.Code code, long requestId, Object... values) {
		return send(HM550Message.event(code, requestId, values));
	}

	public void close() {
		State old;
		synchronized (this) {
			old = state;
			if (old == State.CLOSED) {
				return;
			}
			state = State.CLOSED;
		}
		try {
			socket.close();
		} catch (IOException e) {
			// closing anyway
		}
		server.sessionClosed(this, old);
	}

	/** Closes the connection after a short while, so that the client reads what was sent last. */
	public void closeLater(long millis) {
		Thread t = new Thread(() -> {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				// close now
			}
			close();
		}, "hm550-close-" + id);
		t.setDaemon(true);
		t.start();
	}

	public int getId() {
		return id;
	}

	public State getState() {
		return state;
	}

	synchronized void setState(State state) {
		if (this.state != State.CLOSED) {
			this.state = state;
		}
	}

	/** Logged in and not replaced: the session receives the user's events. */
	public boolean isLoggedIn() {
		return state == State.LOGGED_IN;
	}

	/** The logged-in user's id (tblusers.user_id), -1 before login. */
	public int getUserId() {
		return userId;
	}

	public String getLogin() {
		return login;
	}

	public String getExtension() {
		return extension;
	}

	/** 0 myPortal, 3 myAttendant. */
	public int getLoginType() {
		return loginType;
	}

	public String getClientId() {
		return clientId;
	}

	void setUser(int userId, String login, String extension, int loginType, String clientId) {
		this.userId = userId;
		this.login = login;
		this.extension = extension;
		this.loginType = loginType;
		this.clientId = clientId;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public String getRemoteAddress() {
		return socket.getRemoteSocketAddress().toString();
	}

	public String toString() {
		return "#" + id + " " + state + (userId >= 0 ? " " + login + " (user " + userId + ", ext " + extension
				+ ", logintype " + loginType + ")" : "") + " from " + getRemoteAddress();
	}
}
