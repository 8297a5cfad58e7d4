package evralio.vsl.ui.myportal.directories.contact;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Vector;

/**
 * The recipients chosen in a picker: two parallel lists, the contact of row i and the number
 * chosen for it. getDataVector hands out the numbers, which is what a FaxSender takes next to the
 * contacts. Contacts typed as a bare number have source -1.
 */
public class SelectedContactModel extends ContactTableModel {

	private final Vector<ContactItem> contacts = new Vector<ContactItem>();
	private final Vector<PhoneNumber> phoneNumbers = new Vector<PhoneNumber>();

	public SelectedContactModel() {
		super("", Controller.getInstance().getDictionary().getPhrase("table_headings_name"),
				Controller.getInstance().getDictionary().getPhrase("contacts_phone_number"));
	}

	public Vector<ContactItem> getContacts() {
		return contacts;
	}

	public Vector<PhoneNumber> getPhoneNumbers() {
		return phoneNumbers;
	}

	/**
	 * The chosen numbers, row by row (the same list as getPhoneNumbers).
	 */
	@SuppressWarnings("rawtypes")
	public Vector getDataVector() {
		return phoneNumbers;
	}

	/**
	 * Whether this number is already chosen, compared as PhoneNumber.matches does.
	 */
	public boolean containsNumber(PhoneNumber number) {
		for (PhoneNumber n : phoneNumbers) {
			if (PhoneNumber.matches(n, number))
				return true;
		}
		return false;
	}

	public int getRowCount() {
		return contacts == null ? 0 : Math.min(contacts.size(), phoneNumbers.size());
	}

	public Object getValueAt(int row, int col) {
		ContactItem ci = contacts.get(row);
		switch (col) {
			case 0:
				return getContactIcon(ci);
			case 1:
				return ci.getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN ? "" : ci.getContactFullName();
			case 2:
				return phoneNumbers.get(row).getDisplayNumber();
		}
		return "";
	}
}
