/*
 * Contract for a traypop model that wraps an entry, refreshes its data and supplies its view.
 */
package evralio.vsl.ui.traypop;

import evralio.vsl.backend.contacts.ContactItem;

public interface ITraypopModel
{
	Object getEntry();
	
	void updateData();
	
	void updateData(Object obj);
	
	void updateUI();
	
	ITraypopView getView();

	void setContact(ContactItem contactItem);
	
	void dispose();
}
