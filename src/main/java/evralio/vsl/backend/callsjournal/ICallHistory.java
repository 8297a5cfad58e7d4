package evralio.vsl.backend.callsjournal;

/**
 * Listener of the call journal (CallHistoryManager.addCallHistoryListener).
 */
public interface ICallHistory
{
	/** A journal entry was added (loaded or a call ended). */
	void newItemsLoaded(CallHistoryItem item);

	/** Contact, call attribute or call parameter of the entry changed. */
	void infoUpdatedForItem(CallHistoryItem item);

	void itemRemoved(CallHistoryItem item);

	/** The open (not yet handled) state of the entry changed. */
	void stateUpdatedForItem(CallHistoryItem item);
}
