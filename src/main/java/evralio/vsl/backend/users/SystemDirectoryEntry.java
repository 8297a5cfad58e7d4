package evralio.vsl.backend.users;

/**
 * An entry of the system directory (tblsystemdirectory): a number of the communications system
 * that is no user, e.g. a hunt group or a shared phone.
 */
public class SystemDirectoryEntry {
	private int id;
	private String extension;
	private String firstname;
	private String lastname;
	private String sitename;

	public SystemDirectoryEntry(int id, String extension, String firstname, String lastname, String sitename) {
		this.id = id;
		this.extension = extension == null ? "" : extension;
		this.firstname = firstname == null ? "" : firstname;
		this.lastname = lastname == null ? "" : lastname;
		this.sitename = sitename == null ? "" : sitename;
	}

	public int getId() {
		return id;
	}

	public String getExtension() {
		return extension;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getSitename() {
		return sitename;
	}

	/** True when both describe the same entry with the same values. */
	boolean sameAs(SystemDirectoryEntry other) {
		return other != null && id == other.id && extension.equals(other.extension) && firstname.equals(other.firstname)
				&& lastname.equals(other.lastname) && sitename.equals(other.sitename);
	}

	public String toString() {
		return (firstname + " " + lastname).trim() + " " + extension;
	}
}
