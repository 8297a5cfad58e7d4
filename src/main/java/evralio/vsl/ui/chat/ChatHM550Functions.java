/*
 * Static helpers that turn chat actions into protocol requests. Each one asks the controller's
 * connection to build an HM550Message for the action and then hands that message to the same
 * connection's SendData. Nothing is returned: replies arrive later through the instant-messaging
 * listener (ChatListener), so callers learn the outcome only there. Any exception from building or
 * sending is caught and passed to the controller's logger, so a failed call never reaches the
 * caller.
 */
package evralio.vsl.ui.chat;

import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.backend.Controller;

import java.util.Vector;

public class ChatHM550Functions {

	/**
	 * Sends the local user's typing state for roomId; the server's acknowledgement comes back as
	 * OnResult_InstantMessaging_SetTyping.
	 */
	public static void InstantMessaging_SetTyping(int roomId, boolean isTyping) {
		try {
			HM550Message msg = Controller.getInstance().getConnection()
					.Request_InstantMessaging_SetTyping(roomId, isTyping);
			Controller.getInstance().getConnection().SendData(msg);

		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);

		}
	}

	public static void InstantMessaging_SendMessage(int roomId, String message) {
		try {
			HM550Message msg = Controller.getInstance().getConnection()
					.Request_InstantMessaging_SendMessage(roomId, message);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);

		}
	}

	/**
	 * The reply carries only a download token, which ChatListener's GetRoomList handler turns into
	 * an HTTP download of the room list.
	 */
	public static void InstantMessaging_GetRoomList() {
		try {

			HM550Message msg = Controller.getInstance().getConnection()
					.Request_InstantMessaging_GetRoomList();
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);

		}
	}

	public static void InstantMessaging_GetRoomMembers(int roomid) {
		try {
			HM550Message msg = Controller.getInstance().getConnection()
					.Request_InstantMessaging_GetRoomMembers(roomid);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);

		}
	}

	/**
	 * Wraps the single member id in a one-element JSON array of "vsl:<id>" strings; for example,
	 * vsl_id 42 gives ["vsl:42"].
	 */
	public static void InstantMessaging_CreateRoom(int vsl_id) {
		try {

			HM550Message msg = Controller.getInstance().getConnection()
					.Request_InstantMessaging_CreateRoom("[\"vsl:" + vsl_id + "\"]");
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);

		}
	}
	
	/**
	 * Multi-member variant that produces the same JSON array form; an empty vector returns before
	 * any request is built, so no room is created.
	 */
	public static void InstantMessaging_CreateRoom(Vector<Integer> members) {
		try {
			// This guard also keeps substring(1) below from running on an empty string, which
			// would throw and only be logged.
			if (members.size() == 0) {
				return;
			}
			// Each member is prefixed with a comma; for example, members 3 and 7 give
			// ,"vsl:3","vsl:7". The substring then drops the first comma, yielding
			// ["vsl:3","vsl:7"].
			String membersStr = "";
			for (Integer member: members) {
				membersStr += ",\"vsl:" + member + "\"";
			}
			
			membersStr = "[" + membersStr.substring(1) + "]"; // remove leading comma and add brackets
			HM550Message msg = Controller.getInstance().getConnection()
					.Request_InstantMessaging_CreateRoom(membersStr);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public static void InstantMessaging_LeaveRoom(int roomid) {
		try {

			HM550Message msg = Controller.getInstance().getConnection()
					.Request_InstantMessaging_LeaveRoom(roomid);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);

		}
	}

	public static void InstantMessaging_SetRoomName(int roomId, String name) {
		try {
			HM550Message msg = Controller.getInstance().getConnection()
					.Request_InstantMessaging_SetRoomName(roomId, name);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);

		}
	}

	/**
	 * The member goes out as a bare "vsl:<id>" string, not wrapped in a JSON array as CreateRoom
	 * does.
	 */
	public static void InstantMessaging_AddMember(int roomId, int vsl_id) {
		try {
			HM550Message msg = Controller.getInstance().getConnection()
					.Request_InstantMessaging_AddMember(roomId,
							"vsl:" + vsl_id);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);

		}
	}

	/**
	 * Uses the same "vsl:<id>" member form as AddMember, with the reason text forwarded unchanged.
	 */
	public static void InstantMessaging_RemoveMember(int roomId, int vsl_id,
			String reason) {
		try {
			HM550Message msg = Controller.getInstance().getConnection()
					.Request_InstantMessaging_RemoveMember(roomId,
							"vsl:" + vsl_id, reason);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);

		}
	}

	/**
	 * The second request argument is fixed at -1, so callers choose only the room and listsize.
	 * The reply's download token is fetched over HTTP as history by ChatListener.
	 */
	public static void InstantMessaging__GetRoomHistory(int roomId,
			int listsize) {
		try {
			HM550Message msg = Controller
					.getInstance()
					.getConnection()
					.Request_InstantMessaging_GetRoomHistory(roomId, -1,
							listsize);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);

		}
	}

	/**
	 * The result arrives in OnResult_InstantMessaging_ObserveRoom, which only logs it.
	 */
	public static void InstantMessaging_ObserveRoom(int roomid) {
		try {
			HM550Message msg = Controller.getInstance().getConnection()
					.Request_InstantMessaging_ObserveRoom(roomid);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);

		}
	}
}
