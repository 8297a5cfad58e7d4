/*
 * Callback for code that reacts when a contact is selected.
 */
package evralio.vsl.ui.mainwindow;

import evralio.vsl.backend.contacts.ContactItem;

public interface IContactSelected {
   public void ContactSelected(ContactItem contact);
}
