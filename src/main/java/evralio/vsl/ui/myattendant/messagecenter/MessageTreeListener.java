package evralio.vsl.ui.myattendant.messagecenter;

/**
 * Told what the attendant picked in the message centre tree.
 */
public interface MessageTreeListener {

	/** A user's own node: the user's voicemail inbox is shown. */
	public void userClicked(long userID);

	/** A voicemail box (0 inbox, 1 played, 2 saved, 3 deleted) of the user. */
	public void voicemailClicked(long userID, int vmbox);

	/** The faxes of one of the user's fax groups in one status (0 new, 1 read, 2 deleted). */
	public void faxClicked(long userID, int faxGroupID, int status);

	/** The notes about the user. */
	public void messageClicked(long userID);
}
