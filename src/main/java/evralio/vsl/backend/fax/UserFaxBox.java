package evralio.vsl.backend.fax;

/**
 * A fax group a user belongs to, with the number of new faxes in it.
 */
public class UserFaxBox {

	private long faxGpID;
	private String faxGpName;
	private int numFax;

	public UserFaxBox(long faxGpID, String faxGpName, int numFax) {
		this.faxGpID = faxGpID;
		this.faxGpName = faxGpName == null ? "" : faxGpName;
		this.numFax = numFax;
	}

	public long getFaxGpID() {
		return faxGpID;
	}

	public String getFaxGpName() {
		return faxGpName;
	}

	public int getNumFax() {
		return numFax;
	}
}
