package evralio.vsl.backend.fax;

/**
 * A fax group a user belongs to, with the number of new faxes in it.
 */
public class UserFaxBox {

	private String faxGpName;
	private int numFax;

	public UserFaxBox(String faxGpName, int numFax) {
		this.faxGpName = faxGpName == null ? "" : faxGpName;
		this.numFax = numFax;
	}

	public String getFaxGpName() {
		return faxGpName;
	}

	public int getNumFax() {
		return numFax;
	}
}
