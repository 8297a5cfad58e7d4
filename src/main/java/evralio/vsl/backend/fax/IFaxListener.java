package evralio.vsl.backend.fax;

/**
 * Receives the changes of the fax boxes the FaxManager keeps.
 */
public interface IFaxListener {

	public void newFax(FaxEntry entry);

	public void updateFax(long fax_id, int oldStatus, int newStatus);

	public void deleteFax(long fax_id);

	public void contactInfoUpdated(FaxEntry entry);

	public long getUserID();
}
