package evralio.vsl.backend.users;

/**
 * Told about changes of one UserItem it subscribed to (UserItem.subscribe / unsubscribe).
 */
public interface IUserItem {

	public void OnEventUserAgentStateChanged();

	public void OnEventUserDetailsChanged();

	public void OnEventUserPresenceChanged();

	public void OnEventUserPermissionsChanged();

	public void OnEventUserDeviceStateChanged();
}
