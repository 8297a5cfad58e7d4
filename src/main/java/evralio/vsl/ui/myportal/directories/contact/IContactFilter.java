/*
 * Decides through isValid whether a given contact item passes the filter.
 */
package evralio.vsl.ui.myportal.directories.contact;

import evralio.vsl.backend.contacts.ContactItem;

public interface IContactFilter {
	public boolean isValid(ContactItem ci);
}
