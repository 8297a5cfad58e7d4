/*
 * Gives every IUserEvent callback an empty body, so a listener of UserManager can override only
 * what it handles; UserManager calls these from load, reloadUser and the server's event handler.
 */
package evralio.vsl.backend.users;

/**
 * An IUserEvent whose methods do nothing, for listeners that need only a few of them.
 */
public class UserEventAdapter implements IUserEvent {

	/**
	 * Also false at the start of load; when load throws, true is never sent.
	 */
	public void OnEventUsersCollectionReady(boolean ready) {
	}

	/**
	 * UserManager calls this right after onEventUserRemoved for the same user.
	 */
	public void OnEventUserDestroyed(long user_id) {
	}

	public void OnEventUserLoaded(UserItem user) {
	}

	public void OnEventUserReloaded(UserItem user) {
	}

	public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
	}

	public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
	}

	public void OnEventAgentStateChanged(UserItem user) {
	}

	public void OnEventUserDetailsChanged(UserItem user) {
	}

	public void OnEventUserListedStatusChanged(UserItem user) {
	}

	public void OnEventUserPermissionsChanged(UserItem user) {
	}

	public void onEventUserAdded(UserItem user) {
	}

	public void onEventUserRemoved(UserItem user) {
	}

	public void onEventUserStatTextChanged(UserItem user) {
	}

	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
	}

	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
	}

	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
	}

	/**
	 * Called from the picture's own background thread.
	 */
	public void onUserImageLoaded(UserItem user) {
	}

	public void onEventUserIdleSyatusChanged(UserItem user, boolean idle) {
	}

	/**
	 * True when a listed user's phone leaves the busy states 1..22; false when the user is taken
	 * off the list.
	 */
	public void onEventUserCallAvailablityChanged(UserItem user, boolean available) {
	}
}
