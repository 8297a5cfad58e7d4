/*
 * Holds one room participant as parsed from the server and derives an internal numeric id and a
 * display name from its end point; end points starting with "vsl:" mark internal users, whose
 * names are resolved through IMPanel on first request and cached.
 */
package evralio.vsl.ui.chat.models;

import evralio.vsl.ui.chat.ChatUtils;
import evralio.vsl.ui.mini.im.IMPanel;

public class Member {
	int id, roomId;
	String endPoint;
	boolean isActive;
	boolean isSpy;
	boolean isMuted;
	int lastObservedActivity;
	private String name = null;

	public Member(int id, int roomId, String endPoint, boolean isActive,
			boolean isSpy, boolean isMuted, int lastObservedActivity) {
		super();
		this.id = id;
		this.roomId = roomId;
		this.endPoint = endPoint;
		this.isActive = isActive;
		this.isSpy = isSpy;
		this.isMuted = isMuted;
		this.lastObservedActivity = lastObservedActivity;
	}

	/**
	 * Example: "vsl:42" passes "42" to ChatUtils.parseInt; any other end point, including null or
	 * empty, gives -1.
	 */
	public int getVslID() {
		if (this.endPoint != null && this.endPoint.length() > 0
				&& this.endPoint.startsWith("vsl:")) {
			return ChatUtils.parseInt(this.endPoint.substring(4));
		}
		return -1;
	}

	public boolean isInternalUser() {
		if (this.endPoint != null && this.endPoint.length() > 0
				&& this.endPoint.startsWith("vsl:")) {
			return true;
		}
		return false;
	}

	public int getID() {
		return id;
	}

	public int getRoomID() {
		return roomId;
	}

	public boolean getIsActive() {
		return isActive;
	}

	public boolean getIsSpy() {
		return isSpy;
	}

	public boolean getIsMuted() {
		return isMuted;
	}

	public int getLastObservedActivity() {
		return lastObservedActivity;
	}

	/**
	 * A resolved name is cached, but an empty one is not treated as cached, so the lookup repeats
	 * on every call until a non-empty name comes back; members without a "vsl:" end point always
	 * get "".
	 */
	public String getName() {
		if (this.name == null || this.name.length() == 0) {
			int vslId = this.getVslID();
			if (vslId > -1) {
				this.name = IMPanel.resolveContactName(vslId);
			}
		}

		if (this.name == null) {
			this.name = "";
		}
		return this.name;
	}

}
