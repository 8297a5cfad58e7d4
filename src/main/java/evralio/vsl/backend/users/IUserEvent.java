package evralio.vsl.backend.users;

/**
 * Told about changes of the users known to the UserManager (subscribe / unsubscribe).
 */
public interface IUserEvent {

	/** The user list was (re)loaded; ready is false while it is being rebuilt. */
	public void OnEventUsersCollectionReady(boolean ready);

	/** A user that was deleted on the server; the item is gone already. */
	public void OnEventUserDestroyed(long user_id);

	/** A user read for the first time. */
	public void OnEventUserLoaded(UserItem user);

	/** A user read again from the database (e.g. after a ReloadUser). */
	public void OnEventUserReloaded(UserItem user);

	/** The office status (presence) changed. */
	public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus);

	/** The state of the user's phone changed. */
	public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus);

	public void OnEventAgentStateChanged(UserItem user);

	public void OnEventUserDetailsChanged(UserItem user);

	/** The user was shown in or hidden from the directory. */
	public void OnEventUserListedStatusChanged(UserItem user);

	public void OnEventUserPermissionsChanged(UserItem user);

	public void onEventUserAdded(UserItem user);

	public void onEventUserRemoved(UserItem user);

	/** The office status text changed. */
	public void onEventUserStatTextChanged(UserItem user);

	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se);

	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se);

	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se);

	public void onUserImageLoaded(UserItem user);

	/** The user's keyboard became idle or active. */
	public void onEventUserIdleSyatusChanged(UserItem user, boolean idle);

	/** The local user asked to be told when this user is free again, or that ended. */
	public void onEventUserCallAvailablityChanged(UserItem user, boolean available);
}
