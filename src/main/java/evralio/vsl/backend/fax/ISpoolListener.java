package evralio.vsl.backend.fax;

/**
 * Receives the changes of the spool jobs (outgoing faxes) the FaxManager keeps.
 */
public interface ISpoolListener {

	public void jobAdded(SpoolJob job);

	public void jobStateChanged(SpoolJob job, int oldStatus, int status);

	public void jobDeleted(SpoolJob job);

	public void documentAdded(SpoolJob job, SpoolDocument doc);

	public void documentStateChanged(SpoolJob job, SpoolDocument doc, int oldStatus, int status);

	public void documentDeleted(SpoolJob job, SpoolDocument doc);

	public void contactInfoUpdated(SpoolDocument doc);

	public void contactInfoUpdated(SpoolJob job);

	public long getUserID();
}
