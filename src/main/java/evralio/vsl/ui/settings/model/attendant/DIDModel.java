package evralio.vsl.ui.settings.model.attendant;

/**
 * One attendant in-dial (DID) entry: its number and the name shown for calls arriving on it.
 * The index identifies the entry in the list being edited.
 */
public class DIDModel {

	private int index;
	private String did = "";
	private String name = "";

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
