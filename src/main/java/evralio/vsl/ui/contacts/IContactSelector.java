/*
 * Callback that receives the chosen contact, with fromSearch true for the search panel and false
 * for manual input.
 */
package evralio.vsl.ui.contacts;

import evralio.vsl.backend.contacts.ContactItem;

public interface IContactSelector
{
	public void contactsSelected(boolean fromSearch,ContactItem ci);

}
