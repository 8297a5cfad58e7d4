package evralio.vsl.backend.licensing;

import evralio.vsl.backend.users.UserItem;

/**
 * Told when a user's feature licences change.
 */
public interface LicensingListener {

	public void licensingUpdated(UserItem ui, LicenseInfo info);
}
