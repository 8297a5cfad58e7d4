/*
 * Fetches the text at a URL on a background thread, then parses it as a JSON array of either rooms
 * or messages, depending on the action code given at construction. The result goes to whichever
 * chat window or IM panel was supplied. Control flows from doInBackground to done, which parses,
 * sorts rooms by recent activity and calls loadChatRooms or loadChatHistory on the target.
 * Failures at every stage are logged instead of thrown, so a target may receive an empty or
 * partial list, or nothing at all. Being a SwingWorker, each instance can run only once.
 */
package evralio.vsl.ui.chat;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.chat.models.Member;
import evralio.vsl.ui.chat.models.Message;
import evralio.vsl.ui.chat.models.Room;
import evralio.vsl.ui.mini.im.IMPanel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDownloader extends SwingWorker<String, Object> {
	/**
	 * Action codes chosen at construction; done() ignores any other value, so a downloader built
	 * with another code fetches but delivers nothing.
	 */
	public static final int ROOM_LIST = 1;
	public static final int HISTORY = 2;
	private String urlString = null;
	/**
	 * Each constructor sets at most one of these targets, and done() checks chatWindow first.
	 */
	private ChatWindow chatWindow = null;
	private IMPanel imPanel = null;
	private int action = -1;

	public HttpDownloader(ChatWindow chatWindow, String url, int action) {
		this.urlString = url;
		this.imPanel = null;
		this.chatWindow = chatWindow;
		this.action = action;
	}

	public HttpDownloader(IMPanel imPanel, String url, int action) {
		this.urlString = url;
		this.imPanel = imPanel;
		this.chatWindow = null;
		this.action = action;
	}

	/**
	 * Neither target is set here, so done() parses the data, and for ROOM_LIST sorts and logs the
	 * rooms, but hands the result to no one.
	 */
	public HttpDownloader(String url, int action) {
		this.urlString = url;
		this.imPanel = null;
		this.chatWindow = null;
		this.action = action;
	}

	@Override
	protected String doInBackground() throws Exception {
		// readLine strips line terminators, so the lines are joined with nothing between them,
		// which leaves well-formed JSON parseable.
		StringBuffer res = new StringBuffer();
		BufferedReader in = null;
		try {
			Controller.getInstance().getLogger()
					.LogDebug(HttpDownloader.class, "doInBackground", urlString);
			URL url = new URL(urlString);
			in = new BufferedReader(new InputStreamReader(url
					.openStream(), "UTF-8"));

			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				res.append(inputLine);
			}
			in.close();
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		} finally {
			// Covers exits from the try before the normal close; closing a reader that is already
			// closed has no effect.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return res.toString();
	}

	/**
	 * Returns null instead of throwing when the parent or key is missing or empty, or when the
	 * lookup throws JSONException, so callers can treat absent sections as optional.
	 */
	private JSONObject getJSONObject(JSONObject parent, String key) {
		JSONObject obj = null;
		if (parent != null && key != null && key.length() > 0
				&& parent.has(key)) {
			try {
				obj = parent.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * Same null-on-absence contract as getJSONObject, for string values.
	 */
	private String getString(JSONObject parent, String key) {
		String string = null;
		if (parent != null && key != null && key.length() > 0
				&& parent.has(key)) {
			try {
				string = parent.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return string;
	}

	/**
	 * Builds one Room for each array entry that has a "Room" object; null or empty input, or input
	 * that is not a JSON array, yields an empty vector.
	 */
	private Vector<Room> parseMembers(String dataStr) {
		Vector<Room> rooms = new Vector<Room>();
		try {
			if (dataStr != null && dataStr.length() > 0) {
				// A malformed entry is logged and skipped; the other rooms are kept.
				JSONArray data = new JSONArray(dataStr);

				for (int i = 0; i < data.length(); i++) {
					try {
					JSONObject obj = data.getJSONObject(i);
					JSONObject message = getJSONObject(obj, "LastMessage");
					JSONObject room = getJSONObject(obj, "Room");
					System.out.println("Room: "
							+ (room != null ? room.getInt("ID") : null)
							+ ", LastMessage: " + message);

					if (room != null) {
						Message newMessage = null;
						// The last message is optional: it is built only when all five keys are
						// present, otherwise the room keeps a null last message and done() sorts
						// it by creation time.
						if (message != null && message.has("MemberID")
								&& message.has("Type") && message.has("Time")
								&& message.has("Data") && message.has("ID")) {
							newMessage = new Message(message.getInt("MemberID"),
									message.getInt("Type"), message
											.getString("Time"), message
											.getString("Data"), message
											.getInt("ID"));
						}

						// ID and IsActive are read with throwing getters, so a room missing either
						// is dropped by the per-entry catch, while a missing Name or
						// RoomCreatedTime just becomes null.
						Room newRoom = new Room(newMessage, room.getInt("ID"),
								getString(room, "Name"), room
										.getBoolean("IsActive"), getString(obj,
										"RoomCreatedTime"));

						// getJSONArray throws when "Members" is absent, which skips this room.
						JSONArray members = room.getJSONArray("Members");
						if (members != null) {
							for (int j = 0; j < members.length(); j++) {
								JSONObject member = members.getJSONObject(j);

								// All seven member keys are required; one bad member throws and
								// discards its whole room, not just that member.
								newRoom.addMember(new Member(
										member.getInt("ID"), member
												.getInt("RoomID"), member
												.getString("EndPoint"), member
												.getBoolean("IsActive"), member
												.getBoolean("IsSpy"), member
												.getBoolean("IsMuted"), member
												.getInt("LastObservedActivity")));
							}
						}

						rooms.add(newRoom);
					}
					} catch (Exception e) {
						Controller.getInstance().getLogger().LogWarning(
								HttpDownloader.class, "parseMembers", e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogWarning(
					HttpDownloader.class, "parseMembers", e.getMessage());
		}
		return rooms;
	}

	/**
	 * There is no per-entry catch here: an entry that fails to read, such as one with a
	 * non-integer ID, ends the loop, and the messages collected before it are still returned.
	 */
	private Vector<Message> parseMessages(String dataStr) {
		Vector<Message> messages = new Vector<Message>();
		try {
			if (dataStr != null && dataStr.length() > 0) {
				JSONArray data = new JSONArray(dataStr);

				for (int i = 0; i < data.length(); i++) {
					JSONObject message = data.getJSONObject(i);

					// Entries lacking any of these five keys are skipped.
					if (message.has("MemberID")
							&& message.has("Type") && message.has("Time")
							&& message.has("Data") && message.has("ID")) {
						Message newMessage = new Message(message
								.getInt("MemberID"), message.getInt("Type"),
								message.getString("Time"), message
										.getString("Data"), message
										.getInt("ID"));
						messages.add(newMessage);
					}
				}
			}
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogWarning(
					HttpDownloader.class, "parseMessages", e.getMessage());
		}
		return messages;
	}

	/**
	 * SwingWorker runs this on the event dispatch thread after doInBackground finishes, so targets
	 * are updated on the UI thread and get() returns at once.
	 */
	@Override
	protected void done() {
		try {
			String data = this.get();
			if (this.action == HttpDownloader.ROOM_LIST) {
				Vector<Room> chatRooms = parseMembers(data);

				// newest activity first; rooms without a usable date count as now
				final Date now = new Date();
				Collections.sort(chatRooms, new Comparator<Room>() {
		            @Override
		            public int compare(Room o1, Room o2) {
		            	Date date1 = null;
		            	Date date2 = null;
		            	
		            	if (o1 != null) {
		            		if (o1.getLastMesage() != null && o1.getLastMesage().getDate() != null) {
		            			date1 = o1.getLastMesage().getDate();
		            		} else if (o1.getRoomCreatedTime() != null) {
		            			date1 = ChatUtils.parseDateTime(o1.getRoomCreatedTime());
		            		}
		            	}
		            	if (date1 == null) date1 = now;
		            	
		            	if (o2 != null) {
		            		if (o2.getLastMesage() != null && o2.getLastMesage().getDate() != null) {
		            			date2 = o2.getLastMesage().getDate();
		            		} else if (o2.getRoomCreatedTime() != null) {
		            			date2 = ChatUtils.parseDateTime(o2.getRoomCreatedTime());
		            		}
		            	}
		            	if (date2 == null) date2 = now;
		            		
		                // Descending order: with room A's last message at 10:00 and B's at 11:00,
		                // compare(A, B) is 11:00.compareTo(10:00) > 0, so B sorts first; an
		                // undated room counts as now and so sorts ahead of dated ones.
		                return date2.compareTo(date1);
		            }
		        });
				
				for (Room room : chatRooms) {
					Controller.getInstance().getLogger().LogStandard(
							HttpDownloader.class,
							"done",
							"Room:[" + room.getID() + "] "
									+ room.getContactName() + ", "
									+ room.getLastMesage());
				}

				// With neither target set, the rooms are only logged.
				if (this.chatWindow != null) {
					this.chatWindow.loadChatRooms(chatRooms);
				} else if (this.imPanel != null) {
					this.imPanel.loadChatRooms(chatRooms);
				}
			} else if (this.action == HttpDownloader.HISTORY) {
				Vector<Message> chatMessages = parseMessages(data);
				Controller.getInstance().getLogger().LogStandard(
						HttpDownloader.class, "done",
						"Loaded " + chatMessages.size() + " instant messages!");
				if (this.chatWindow != null) {
					this.chatWindow.loadChatHistory(chatMessages);
				} else if (this.imPanel != null) {
					this.imPanel.loadChatHistory(chatMessages);
				}
			}
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogWarning(
					HttpDownloader.class, "done", e.getMessage());
		}
	}
}
