package evralio.vsl.backend.callmanager;

/**
 * Asked by the call manager while placing a call (the main windows implement it).
 */
public interface IMakeCallListener
{
	/** Asks the user whether a number that matches no user is internal. */
	boolean isInternal();

	/**
	 * Asks whether the call should use video. type 0 = outgoing, 1 = incoming. Returns 0 = no,
	 * 1 = yes, 2 = cancel.
	 */
	int isVideo(int type);
}
