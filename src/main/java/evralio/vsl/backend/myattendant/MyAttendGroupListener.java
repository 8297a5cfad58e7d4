package evralio.vsl.backend.myattendant;

/**
 * Told by the MyAttendantManager when the attendant's button groups change.
 */
public interface MyAttendGroupListener {

	public void groupAdded(MyAttendantGroupModel group);

	public void groupRemoved(MyAttendantGroupModel group);

	public void groupUpdated(MyAttendantGroupModel group);

	public void groupAllRemoved();

	/**
	 * The whole list was read again (after a load, a restore or an auto-populate).
	 */
	public void allGroupLoaded();
}
