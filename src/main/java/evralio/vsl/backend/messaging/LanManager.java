package evralio.vsl.backend.messaging;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The operator notes (LAN messages of type 1) about each user, kept per user in time order.
 * The lists handed out are the manager's own: tables showing a user's notes hold the same
 * list, so adding, changing and deleting through the manager shows at once.
 */
public class LanManager {

	private Hashtable<Integer, Vector<LanMessage>> lanNotes = new Hashtable<Integer, Vector<LanMessage>>();
	private final Vector<LanMessageListener> listeners = new Vector<LanMessageListener>();

	private final static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public LanManager() {
	}

	/**
	 * A stored time ("yyyy-MM-dd HH:mm:ss", maybe with fractions); now when unreadable.
	 */
	static Date parseTime(String value) {
		if (value != null && value.length() >= 19) {
			try {
				return new SimpleDateFormat(TIME_FORMAT).parse(value.substring(0, 19));
			} catch (ParseException ex) {
				// falls through to now
			}
		}
		return new Date();
	}

	/**
	 * Reads every note. The lists already handed out are refilled in place.
	 */
	public void load() throws Exception {
		Hashtable<Integer, Vector<LanMessage>> fresh = new Hashtable<Integer, Vector<LanMessage>>();
		IResultSet rs = Controller.getInstance().getDatabase().getRS(
				"SELECT * FROM tbllanmessages WHERE lm_type=? ORDER BY lm_time, lm_id", LanMessage.TYPE_NOTE);
		while (rs.next()) {
			LanMessage msg = new LanMessage();
			msg.setMsgID(rs.getInt("lm_id"));
			msg.setType(rs.getInt("lm_type"));
			msg.setFromUserID(rs.getInt("lm_from_user_id"));
			msg.setToUserID(rs.getInt("lm_to_user_id"));
			msg.setDelieved(rs.getInt("lm_delivered") != 0);
			msg.setContent(rs.getString("lm_message"));
			msg.setSendTime(parseTime(rs.getString("lm_time")));
			Vector<LanMessage> v = fresh.get(msg.getFromUserID());
			if (v == null) {
				v = new Vector<LanMessage>();
				fresh.put(msg.getFromUserID(), v);
			}
			v.add(msg);
		}
		synchronized (lanNotes) {
			for (Integer userID : new Vector<Integer>(lanNotes.keySet())) {
				if (!fresh.containsKey(userID)) {
					lanNotes.get(userID).clear();
				}
			}
			for (Integer userID : fresh.keySet()) {
				Vector<LanMessage> v = lanNotes.get(userID);
				if (v == null) {
					lanNotes.put(userID, fresh.get(userID));
				} else {
					v.clear();
					v.addAll(fresh.get(userID));
				}
			}
		}
	}

	/**
	 * The notes per user id (the user the notes are about).
	 */
	public Hashtable<Integer, Vector<LanMessage>> getLanNotes() {
		return lanNotes;
	}

	/**
	 * Stores a new note (its id already taken from tbllanmessages_lm_id_seq) and adds it to the
	 * user's list.
	 */
	public void addNotes(LanMessage msg) throws Exception {
		Controller.getInstance().getDatabase().execute(
				"INSERT INTO tbllanmessages (lm_id, lm_time, lm_from_user_id, lm_to_user_id, lm_type, lm_delivered, lm_message) "
						+ "VALUES (?,CAST(? AS timestamp),?,?,?,?,?)",
				msg.getMsgID(), new SimpleDateFormat(TIME_FORMAT).format(msg.getSendTime()), msg.getFromUserID(),
				msg.getToUserID(), msg.getType(), msg.isDelieved() ? 1 : 0, msg.getContent());
		synchronized (lanNotes) {
			Vector<LanMessage> v = lanNotes.get(msg.getFromUserID());
			if (v == null) {
				v = new Vector<LanMessage>();
				lanNotes.put(msg.getFromUserID(), v);
			}
			v.add(msg);
		}
		fireLanMessageNumberChanged(msg.getFromUserID());
	}

	/**
	 * Stores the changed text of a note.
	 */
	public void updateNotes(LanMessage msg) {
		try {
			Controller.getInstance().getDatabase().execute(
					"UPDATE tbllanmessages SET lm_message=? WHERE lm_id=?", msg.getContent(), msg.getMsgID());
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Removes a note from the store and from its user's list.
	 */
	public void deleteNotes(LanMessage msg) {
		try {
			Controller.getInstance().getDatabase().execute("DELETE FROM tbllanmessages WHERE lm_id=?", msg.getMsgID());
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
			return;
		}
		synchronized (lanNotes) {
			Vector<LanMessage> v = lanNotes.get(msg.getFromUserID());
			if (v != null) {
				for (int i = 0; i < v.size(); i++) {
					if (v.get(i).getMsgID() == msg.getMsgID()) {
						v.remove(i);
						break;
					}
				}
			}
		}
		fireLanMessageNumberChanged(msg.getFromUserID());
	}

	public void addListener(LanMessageListener li) {
		if (!listeners.contains(li))
			listeners.add(li);
	}

	public void removeListener(LanMessageListener li) {
		listeners.remove(li);
	}

	public void fireLanMessageNumberChanged(int userID) {
		Vector<LanMessageListener> copy;
		synchronized (listeners) {
			copy = new Vector<LanMessageListener>(listeners);
		}
		for (LanMessageListener li : copy) {
			li.lanMessageNumberChanged(userID);
		}
	}
}
