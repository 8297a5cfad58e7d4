package evralio.vsl.backend.messaging;

/**
 * Told when the notes about a user were added to or removed.
 */
public interface LanMessageListener {

	public void lanMessageNumberChanged(int userid);
}
