package evralio.vsl.backend.callmanager;

/**
 * Asked and told by the call manager while a call is transferred (the main windows implement it).
 */
public interface ITransferListener
{
	void transferStarted();

	/**
	 * Asks whether the consultation call is to be joined to the held call: 1 yes, 2 no, 0 closed
	 * without an answer.
	 */
	int askTransferCall(CallEntry ce);

	void transferFailed(CallEntry ce);

	void transferCompleted(CallEntry ce);
}
