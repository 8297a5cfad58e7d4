/*
 * Builds the right-click popup menu for one call-journal entry and carries out whichever item the
 * user picks. The constructor picks the phone number from the entry's direction and looks up the
 * associated contact again through the contact manager; init then builds labels from dictionary
 * phrases and the contact's numbers, stores each item's target in its action command, and picks
 * one of three layouts. actionPerformed reads the command back: the "PHONE$:" and "EMAIL$:"
 * prefixes carry a number or address, while fixed words dial, open mail, copy into a directory on
 * a worker thread, delete, schedule, send a callback mail or close the conversation. init sets
 * internalUser, which actionPerformed reads later.
 */
package evralio.vsl.ui.callslist;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.myattendant.CompanyDirectoryEditor;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.directories.personaldirectory.EditPersonalEntryWindow;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class CallHistoryMenu extends JPopupMenu implements ActionListener
{
	
	/**
	 * Contact fetched fresh from the contact manager by source and entry ID; stays null when the
	 * entry has no associated contact or its source is SOURCE_UNKNOWN.
	 */
	private ContactItem _ct;
	/**
	 * Number shown or dialled when no known contact is available: the calling number for direction
	 * 0, the called number for any other direction.
	 */
	private PhoneNumber _number;
	/**
	 * True only when init found a known-source contact in _ct; actionPerformed uses it to choose
	 * the boolean passed to makeCall.
	 */
	private boolean internalUser = false;
	/**
	 * Journal entry this menu acts on; every action after construction reads its numbers, contact,
	 * IDs and open state.
	 */
	private CallHistoryItem item;
	
	/**
	 * Chooses _number from the entry's direction, then resolves _ct, and only then calls init,
	 * because init reads both fields.
	 */
	public CallHistoryMenu(CallHistoryItem item)
	{
		this.item = item;
		// Direction 0 takes the calling number, any other value the called number. The later
		// branches assign the same choice again, so _number ends up the same whatever the contact
		// lookup returns.
		if(item.getDirection() == 0)
		{
			_number = item.getCallingNumber();
		}
		else
		{
			_number = item.getCalledNumber();
		}
		if( item.getAssociatedContact() == null || item.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN)
		{
		    if (item.getDirection() == 0)
		    {
		      _number = item.getCallingNumber();
		    }
		    else
		    {
		      _number = item.getCalledNumber();
		    }
		}
		else
		{
		    // Fetches a fresh copy of the associated contact by its source and entry ID. The
		    // result may be null or have an unknown source, and init checks for both.
		    this._ct = Controller.getInstance().getContactManager().getContactItem(item.getAssociatedContact().getContactSource(), item.getAssociatedContact().getEntryID());
		    if( (this._ct == null) || (this._ct.getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN) )
		    {
		      if (item.getDirection() == 0)
		      {
		        _number = item.getCallingNumber();
		      }
		      else
		      {
		        _number = item.getCalledNumber();
		      }
		    }
		  }
		init();
	}

	/**
	 * Builds every item, labels it, enables it only when it has a value, stores the action
	 * command, adds the items that fit the contact's source, and registers this menu as the
	 * listener. Items that are created but never added still get a listener; it never fires for
	 * them.
	 */
	private void init()
	{
	    // Each label is a dictionary phrase followed by a colon and the value. The phrases read
	    // with a second "" argument get no colon appended.
	    String strExtension = Controller.getInstance().getDictionary().getPhrase("table_headings_extension")+":";
	    String strMobile = Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_mobile","");
	    String strBus1 = Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business1","");
	    String strBus2 = Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business2","");
	    String strExt1 = Controller.getInstance().getDictionary().getPhrase("right_context_menu_external1","");
	    String strExt2 = Controller.getInstance().getDictionary().getPhrase("right_context_menu_external2","");
	    String strCompany = Controller.getInstance().getDictionary().getPhrase("table_headings_company")+":";
	    String strHome1 = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome")+":";
	    String strHome2 = Controller.getInstance().getDictionary().getPhrase("personal_directory_add_home2")+":";
	    // The appended colon doubles when the phrase already ends in one. For example "Home 2:"
	    // becomes "Home 2::", and the replace turns it back into "Home 2:". replace collapses
	    // every "::" in the label, not only the last one.
	    if(strHome2.endsWith("::"))
	    {
	      strHome2 = strHome2.replace("::",":");
	    }
	    String strAss = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant")+":";
	    String strEmail = Controller.getInstance().getDictionary().getPhrase("conference_participant_email")+":";
	    if(strEmail.endsWith("::"))
	    {
	      strEmail = strEmail.replace("::",":");
	    }
	    // Every value starts empty, so whichever group the branch below leaves unset produces
	    // disabled items.
	    String valNumber = "";
	    String valExtension = "";
	    String valMobile = "";
	    String valBus1 = "";
	    String valBus2 = "";
	    String valCompany = "";
	    String valHome1 = "";
	    String valHome2 = "";
	    String valAss = "";
	    String valEmail = "";
	    // With a known-source contact, all the per-field numbers and the email are filled and
	    // valNumber stays empty. Without one, only valNumber is filled, from _number.
	    if(_ct != null && (_ct.getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) )
	    {
	      valExtension = _ct.getContactPhoneExtension().getDisplayNumber();
	      valMobile = _ct.getContactPhoneMobile().getDisplayNumber();
	      valBus1 = _ct.getContactPhoneBusiness(0).getDisplayNumber();
	      valBus2 = _ct.getContactPhoneBusiness(1).getDisplayNumber();
	      valCompany = _ct.getContactPhoneCompany().getDisplayNumber();
	      valHome1 = _ct.getContactPhoneHome(0).getDisplayNumber();
	      valHome2 = _ct.getContactPhoneHome(1).getDisplayNumber();
	      valAss = _ct.getContactPhoneAssistant().getDisplayNumber();
	      valEmail = _ct.getContactEmail();
	      internalUser = true;
	    }
	    else
	    {
	      valNumber = _number.getDisplayNumber();
	      internalUser = false;
	    }
	    JMenuItem menuNumber = new JMenuItem(valNumber);
	    JMenuItem menuExtension = new JMenuItem(strExtension + valExtension);
	    JMenuItem menuMobile = new JMenuItem(strMobile + valMobile);
	    JMenuItem menuBus1 = new JMenuItem(strBus1 + valBus1);
	    JMenuItem menuBus2 = new JMenuItem(strBus2 + valBus2);
	    // The two "external" items reuse the business 1 and 2 values, so they show, enable and
	    // dial the same numbers as menuBus1 and menuBus2.
	    JMenuItem menuExt1 = new JMenuItem(strExt1 + valBus1);
	    JMenuItem menuExt2 = new JMenuItem(strExt2 + valBus2);
	    JMenuItem menuCompany = new JMenuItem(strCompany + valCompany);
	    JMenuItem menuHome1 = new JMenuItem(strHome1 + valHome1);
	    JMenuItem menuHome2 = new JMenuItem(strHome2 + valHome2);
	    JMenuItem menuAss = new JMenuItem(strAss + valAss);
	    JMenuItem menuEmail = new JMenuItem(strEmail + valEmail);
	    JMenuItem menuCopy = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("copy_to_personal"));
	    JMenuItem menuCopyToExternal = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("copy_to_external"));
	    JMenuItem menuRemove = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("delete"));
	    JMenuItem menuScheduleCall = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"));
	    JMenuItem menuCallback = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("callback_required"));
	    JMenuItem menuCloseConversation = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("close_conversation"));
	    // An item whose value is empty is disabled; it can still appear in the menu, but it cannot
	    // fire a call.
	    if(valNumber.length() == 0)
	    {
	      menuNumber.setEnabled(false);
	    }
	    if(valExtension.length() == 0)
	    {
	      menuExtension.setEnabled(false);
	    }
	    if(valMobile.length() == 0)
	    {
	      menuMobile.setEnabled(false);
	    }
	    // Business 1 and External 1 share a value, so one test disables both items. The same holds
	    // for the pair below.
	    if(valBus1.length() == 0)
	    {
	      menuBus1.setEnabled(false);
	      menuExt1.setEnabled(false);
	    }
	    if(valBus2.length() == 0)
	    {
	      menuBus2.setEnabled(false);
	      menuExt2.setEnabled(false);
	    }
	    if(valCompany.length() == 0)
	    {
	      menuCompany.setEnabled(false);
	    }
	    if(valHome1.length() == 0)
	    {
	      menuHome1.setEnabled(false);
	    }
	    if(valHome2.length() == 0)
	    {
	      menuHome2.setEnabled(false);
	    }
	    if(valAss.length() == 0)
	    {
	      menuAss.setEnabled(false);
	    }
	    if(valEmail.length() == 0)
	    {
	      menuEmail.setEnabled(false);
	    }
	    // Each command is a prefix plus the value. actionPerformed removes the prefix and passes
	    // the rest to makeCall or the mail sender, so the value must be the exact text to dial.
	    menuNumber.setActionCommand("PHONE$:" + valNumber);
	    menuExtension.setActionCommand("PHONE$:" + valExtension);
	    menuMobile.setActionCommand("PHONE$:" + valMobile);
	    // This test uses the entry's own associated contact, not the refetched _ct. When that
	    // contact is missing or unknown, the number, business 1 and external 1 items dial the raw
	    // number instead of the display form used for their labels.
	    if(this.item.getAssociatedContact() != null && (this.item.getAssociatedContact().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN))
	    {
	      menuBus1.setActionCommand("PHONE$:" + valBus1);
	      menuExt1.setActionCommand("PHONE$:" + valBus1);
	    }
	    else
	    {
            menuNumber.setActionCommand("PHONE$:" + _number.getRawNumber());
            menuBus1.setActionCommand("PHONE$:" + _number.getRawNumber());
            menuExt1.setActionCommand("PHONE$:" + _number.getRawNumber());
	    }
	    menuBus2.setActionCommand("PHONE$:" + valBus2);
	    menuExt2.setActionCommand("PHONE$:" + valBus2);
	    menuCompany.setActionCommand("PHONE$:" + valCompany);
	    menuHome1.setActionCommand("PHONE$:" + valHome1);
	    menuHome2.setActionCommand("PHONE$:" + valHome2);
	    menuAss.setActionCommand("PHONE$:" + valAss);
	    menuEmail.setActionCommand("EMAIL$:" + valEmail);
	    menuCopy.setActionCommand("COPY");
	    menuCopyToExternal.setActionCommand("COPY_EXTERNAL");
	    menuRemove.setActionCommand("DELETE");
	    menuScheduleCall.setActionCommand("SCHEDULE");
	    menuCallback.setActionCommand("CALLBACK");
	    menuCloseConversation.setActionCommand("CloseConversation");
	    // There are three layouts. An internal, personal or external contact gets extension,
	    // mobile, external and assistant items. Any other known source gets number, business,
	    // company and both home items. With no contact there is only the plain number. Every
	    // layout ends with email, copy, delete, schedule and callback.
	    if(this._ct != null && this._ct.getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) 
	    {
	      if(_ct != null && (_ct.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL || _ct.getContactSource() == ContactItem.ContactSources.SOURCE_PERSONAL || _ct.getContactSource() == ContactItem.ContactSources.SOURCE_EXTERNAL))
	      {
	        add(menuExtension);
	        add(menuMobile);
	        add(menuExt1);
	        add(menuExt2);
	        add(menuAss);
	        add(menuHome1); 
	        add(new JSeparator());
	        add(menuEmail);
	        add(new JSeparator());
	        add(menuCopy);
	        // Copy-to-external is added only when the main window is a MyAttendantMainWindow;
	        // otherwise the item exists but is never shown.
	        if(Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow)
	        {
	          add(menuCopyToExternal);
	        }
	        add(new JSeparator());
	        add(menuRemove);
	        add(new JSeparator());
	        add(menuScheduleCall);
	        add(menuCallback);
	      }
	      else
	      {
	      add(menuNumber);
	      add(menuMobile);
	      add(menuBus1);
	      add(menuBus2);
	      add(menuCompany);
	      add(menuAss);
	      add(menuHome1);
	      add(menuHome2);
	      add(new JSeparator());
	      add(menuEmail);
	      add(new JSeparator());
	      add(menuCopy);
	      if(Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow)
	      {
	        add(menuCopyToExternal);
	      }
	      add(new JSeparator());
	      add(menuRemove);
	      add(new JSeparator());
	      add(menuScheduleCall);
	      add(menuCallback);
	      }
	    }
	    else
	    {
	        add(menuNumber);
	        add(new JSeparator());
	        add(menuEmail);
	        add(new JSeparator());
	        add(menuCopy);
	        if(Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow)
	        {
	          add(menuCopyToExternal);
	        }
	        add(new JSeparator());
	        add(menuRemove);
	        add(new JSeparator());
	        add(menuScheduleCall);
	        add(menuCallback);
	    }
	    // The close-conversation item appears only while the journal entry reports itself as open.
	    if(this.item.is_isOpen())
	    {
	    	add(new JSeparator());
		    add(menuCloseConversation);
	    }
	    menuNumber.addActionListener(this);
	    menuExtension.addActionListener(this);
	    menuMobile.addActionListener(this);
	    menuExt1.addActionListener(this);
	    menuExt2.addActionListener(this);
	    menuBus1.addActionListener(this);
	    menuBus2.addActionListener(this);
	    menuCompany.addActionListener(this);
	    menuHome1.addActionListener(this);
	    menuHome2.addActionListener(this);
	    menuAss.addActionListener(this);
	    menuCopy.addActionListener(this);
	    menuCopyToExternal.addActionListener(this);
	    menuRemove.addActionListener(this);
	    menuScheduleCall.addActionListener(this);
	    menuEmail.addActionListener(this);
	    menuCallback.addActionListener(this);
	    menuCloseConversation.addActionListener(this);
	    // The delete item is disabled when the system setting "disable_delete_journal" equals "1"
	    // and enabled otherwise. If reading the setting throws, the exception is logged and the
	    // item keeps the enabled state it had when created.
	    try
	    {
		      if(Controller.getInstance().getUserManager().getUserSettings().getSystemData("disable_delete_journal").equals("1"))
		      {
		          menuRemove.setEnabled(false);
		      }
		      else
		      {
		          menuRemove.setEnabled(true);
		      }
	    }
	    catch(Exception ex)
	    {
	      Controller.getInstance().getLogger().LogException(ex);
	    }
	}
	
	/**
	 * Sends the selected command to its action. The prefixed commands are matched with contains;
	 * the fixed words use a case-insensitive equals.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{		
		String cmd = e.getActionCommand();
		if(cmd.contains("PHONE$:"))
		{
		      // Takes everything after the prefix. For example "PHONE$:5551234" becomes "5551234",
		      // and an empty value gives "", although such items are disabled.
		      String number = cmd.substring("PHONE$:".length());
		      // A known-source contact dials with the flag false. Without one, every path,
		      // including numbers starting with "N", dials with the flag true. The main window is
		      // passed as both of the last arguments.
		      if(internalUser)
		      {
		        Controller.getInstance().getCallManager().makeCall(number, false, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
		      }
		      else
		      {
		        if( number.startsWith("N"))
		        {
		          {
		            Controller.getInstance().getCallManager().makeCall(number, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
		          }
		        }
		        else
		        {
                    Controller.getInstance().getCallManager().makeCall(number, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
		        }
		      }
		}
		else if(cmd.contains("EMAIL$:"))
		{
			// The address after "EMAIL$:" goes to displayMail along with the Versions.mac value.
			EmailSender sender = new EmailSender();
			String dest = cmd.substring("EMAIL$:".length());
			sender.displayMail(dest, Versions.mac);
	    }
		else if(cmd.equalsIgnoreCase("COPY"))
		{
			// Copying to the personal directory runs on a new thread, so the server search and
			// lookups happen outside the event thread. The edit window is also created and shown
			// from this thread.
			new Thread()
			{
				@Override
				public void run() 
				{
					Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact starts");
					// Here direction 1 selects the called number and anything else the calling
					// number. For directions 0 and 1 this matches the constructor's choice.
					PhoneNumber number = item.getCallingNumber();
					if (item.getDirection() == 1)
					{
						number = item.getCalledNumber();
					}
					Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact before iterator");
					// Searches server contacts by the number's pure form. The first hit is fetched
					// again as a personal contact by its entry ID; any further hits are ignored.
					SearchContactIterator it = Controller.getInstance().getContactManager().searchServerContact(number.getPureNumber(), 2, false, 0, 3000, false);
					Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact after iterator");
					ContactItem ci;
					if (it.hasNext())
					{
					    Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact iterator found");
						ci = it.next();
						ci = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_PERSONAL, ci.getEntryID());
					}
					else
					{
					    Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact iterator not found");
					    // With no search hit and a known associated contact, the code first looks
					    // for a personal contact linked to that contact's source and ID.
					    if(item.getAssociatedContact() != null && (item.getAssociatedContact().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN))
					    {
					        ci = Controller.getInstance().getContactManager().getPersonalContactByExtId(item.getAssociatedContact().getContactSource(), item.getAssociatedContact().getEntryID());
					        if( ci != null )
					        {
			                    // An XMPP ID containing "<vsl:" is cleared before the contact is
			                    // edited.
			                    if (ci.getXMPPID() != null && ci.getXMPPID().toString().contains("<vsl:"))
			                    {
			                        ci.setXMPPID("");
			                    }
					        }
					        else
					        {
					            // With no linked personal contact, the source contact is fetched.
					            // A known-source result has its XMPP marker and entry ID cleared.
					            // Otherwise the entry's own associated contact object is used,
					            // with the call's number as business number 0, which changes that
					            // object in place.
					            Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact iterator get CI:"+item.getAssociatedContact().getContactSource()+","+item.getAssociatedContact().getEntryID());
					            ci = Controller.getInstance().getContactManager().getContactItem(item.getAssociatedContact().getContactSource(), item.getAssociatedContact().getEntryID());
					            Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact iterator get CI done:"+ci);
			                    if( ci != null && ci.getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN )
			                    {
	                                if (ci.getXMPPID() != null && ci.getXMPPID().toString().contains("<vsl:"))
	                                {
	                                    ci.setXMPPID("");
	                                }
			                    	ci.setEntryID("");
			                    }
			                    else
			                    {
			                    	ci = item.getAssociatedContact();
			                    	ci.setContactPhoneBusiness(0, number);
			                    }
			                    // Last fallback: a contact with no business 0 number, or a blank
			                    // one, is replaced by the associated contact, or by a new empty
			                    // contact when there is none. Either way the call's number goes
			                    // into business 0.
			                    if( ci == null || ci.getContactPhoneBusiness(0) == null || ci.getContactPhoneBusiness(0).getDisplayNumber().trim().length() == 0 )
			                    {
			                    	if( item.getAssociatedContact() != null )
			                    	{
			                    		ci = item.getAssociatedContact();
			                        	ci.setContactPhoneBusiness(0, number);
			                    	}
			                    	else
			                    	{
				                        ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
				                        ci.setContactPhoneBusiness(0, number);
			                    	}
			                    }
					        }
		                }
		                else
		                {
		                    // An entry with no known associated contact becomes a blank new
		                    // contact holding only the call's number as business 0.
		                    ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
		                    ci.setContactPhoneBusiness(0, number);
		                }
						// Every no-hit path ends marked as personal. The search-hit path keeps the
						// source returned by the personal lookup.
						ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
					}
					Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact show dialog");
				    EditPersonalEntryWindow editor = new EditPersonalEntryWindow();
				    try
				    {
						GraphicsTools.centerWindow(editor);
						// Nothing is saved or refreshed unless editPersonalContact returns true.
						if(editor.editPersonalContact(ci))
						{
							// When writeToDatabase returns false, the code finds the first table
							// row with the same source and entry ID, replaces it with ci,
							// refreshes the table and returns. When it returns true, ci is
							// appended as a new row instead.
							if( ! ci.writeToDatabase() )
						    {
						        Vector<ContactItem> list = Application.getInstance().getMainWindow().getPersonalDirectory().getModel().getDataVector();
						        int idx = -1;
						        for( int i = 0; i < list.size(); i++ )
						        {
						            if( (list.get(i).getContactSource() == ci.getContactSource()) &&
						                list.get(i).getEntryID().equals(ci.getEntryID()))
						            {
						                idx = i;
						                break;
						            }
						        }
						        // If no row matches, the list is left unchanged, but the table is
						        // still refreshed.
						        if( idx >= 0 )
						        {
						            list.set(idx, ci);
						        }
					            Application.getInstance().getMainWindow().getPersonalDirectory().getModel().fireTableDataChanged();
						      return;
						    }
						    Application.getInstance().getMainWindow().getPersonalDirectory().getModel().addRow(ci);
						    Application.getInstance().getMainWindow().getPersonalDirectory().getModel().fireTableDataChanged();
						}
				    }
				    catch(Exception ex)
				    {
				       Controller.getInstance().getLogger().LogException(ex);
				      
				    }
				}
			}.start();
	    }
		else if(cmd.equalsIgnoreCase("COPY_EXTERNAL"))
		{
			// Copying to the external directory follows the same pattern as COPY on its own
			// thread, but searches with 4 instead of 2 and opens the result in a
			// CompanyDirectoryEditor.
			new Thread()
			{
				@Override
				public void run() 
				{					
					Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact external starts");
					PhoneNumber number = item.getCallingNumber();
					if (item.getDirection() == 1)
					{
						number = item.getCalledNumber();
					}
					Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact external before iterator");
					SearchContactIterator it = Controller.getInstance().getContactManager().searchServerContact(number.getPureNumber(), 4, false, 0, 3000, false);
					Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact external after iterator");
					ContactItem ci = null;
					if (it.hasNext())
					{
						ci = it.next();
		                // The first search hit is fetched again from the external source by entry
		                // ID and used as it is; the source and ID changes below do not apply to
		                // it.
		                ci = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_EXTERNAL, ci.getEntryID());
						Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact iterator found,source:"+ci.getContactSource()+",id:"+ci.getEntryID());
					}
					else
					{
					    Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact iterator not found");
	                    if(item.getAssociatedContact() != null && (item.getAssociatedContact().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN))
	                    {
	                    	// With no hit and a known associated contact, the contact is fetched
	                    	// by its own source and ID, and an XMPP ID containing "<vsl:" is
	                    	// cleared.
	                    	ci = Controller.getInstance().getContactManager().getContactItem(item.getAssociatedContact().getContactSource(), item.getAssociatedContact().getEntryID());
	                    	if( ci != null )
	                    	{
	                    		if (ci.getXMPPID() != null && ci.getXMPPID().toString().contains("<vsl:"))
	                    		{
	                    			ci.setXMPPID("");
	                    		}
	                    	}
	                    	else
	                    	{
	                            Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact iterator get CI:"+item.getAssociatedContact().getContactSource()+","+item.getAssociatedContact().getEntryID());
	                            // If that fetch returns null, the same lookup runs once more. A
	                            // known result has its marker and entry ID cleared; otherwise the
	                            // entry's associated contact is reused with the call's number
	                            // written into it.
	                            ci = Controller.getInstance().getContactManager().getContactItem(item.getAssociatedContact().getContactSource(), item.getAssociatedContact().getEntryID());	                    		
	                            Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "COPY contact iterator get CI done:"+ci);
	                            if( ci != null && ci.getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN )
	                            {
                        			if (ci.getXMPPID() != null && ci.getXMPPID().toString().contains("<vsl:"))
                        			{
                        				ci.setXMPPID("");
                        			}
                        			ci.setEntryID("");	                            	
	                            }
	                            else 
	                            {
	                            	ci = item.getAssociatedContact();
	                            	ci.setContactPhoneBusiness(0, number);	                            	
	                            }
	                            // This applies the same fallback as COPY: with no usable business
	                            // 0 number, the associated contact or a new empty contact is used,
	                            // with the call's number as business 0.
	                            if( ci == null || ci.getContactPhoneBusiness(0) == null || ci.getContactPhoneBusiness(0).getDisplayNumber().trim().length() == 0 )
	                            {
	                            	if( item.getAssociatedContact() != null)
	                            	{
	                            		ci = item.getAssociatedContact();
	                                	ci.setContactPhoneBusiness(0, number);
	                            	}
	                            	else
	                            	{
		                            	ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
		                            	ci.setContactPhoneBusiness(0, number);
	                            	}	                                		
	                            }
	                        }
	                    }
	                    else
	                    {
	                    	ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
	                    	ci.setContactPhoneBusiness(0, number);
	                    }
				        
					    // In the no-hit path, an internal contact has its extension copied into
					    // business 0 before its source becomes external. The entry ID is set to
					    // "-1".
					    if( ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL )
			            {
			                ci.setContactPhoneBusiness(0, ci.getContactPhoneExtension());
			            }
			            ci.setContactSource(ContactItem.ContactSources.SOURCE_EXTERNAL);
			            ci.setEntryID("-1");
					}
					// The editor is built with the main window as its owner and shown from this
					// worker thread; the outcome of the dialog is not read here.
					CompanyDirectoryEditor dlg = new CompanyDirectoryEditor(Application.getInstance().getMainWindow(), ci, null);
					dlg.setVisible(true);
				}
			}.start();
	    }
		else if(cmd.equalsIgnoreCase("DELETE"))
		{
			// Asks for confirmation using the "del_journal_text" phrase with every literal
			// backslash-n pair removed. Only the Yes answer deletes.
			int result = JOptionPane.showConfirmDialog(this, Controller.getInstance().getDictionary().getPhrase("del_journal_text","1").replace("\\n", ""), Controller.getInstance().getDictionary().getPhrase("del_journal_title"), JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION)
			{
				// Removes the entry from the history manager first, then reloads the toolbar's
				// recent-call list so it no longer shows the entry.
				Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(item);
				Application.getInstance().getMainWindow().getToolBar().reloadRecentCall();
			}
		}
		else if(cmd.equalsIgnoreCase("SCHEDULE"))
		{
		    JFrame mainWindow  = Application.getInstance().getMainWindow();
		    ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(null, mainWindow);
		    Date now = new Date();
		    // The start time defaults to five minutes from now: 5 × 60000 = 300000 ms added to the
		    // current time.
		    Date dtStart = new Date(now.getTime()+(5 * 60000));
		    // _ct may be null here when the entry has no known contact. The number follows the
		    // constructor's rule: calling for direction 0, called otherwise.
		    dlg.setInfo(_ct, item.getDirection() == 0 ? item.getCallingNumber() : item.getCalledNumber(), dtStart, "");
		    dlg.setVisible(true);
		}
		else if(cmd.equalsIgnoreCase("CALLBACK"))
		{
		    try
		    {
		        // Builds a plain-text callback note and opens it in a new mail with an empty first
		        // argument and the "callback_required" phrase as subject. Any exception is logged.
		        if( item != null )
		        {
		            String strName = Controller.getInstance().getDictionary().getPhrase("contact_name")+":  ";
		            // The name line shows the associated contact's full name, or the
		            // unknown-contact phrase when there is no associated contact.
		            if( item.getAssociatedContact() != null )
		            {
		            	strName += item.getAssociatedContact().getContactFullName();
		            }
		            else
		            {
		            	strName += Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
		            }
		            String strNumber = "";
		            // Direction 1 labels and shows the called number; every other value uses the
		            // calling number. A null number leaves only the label.
		            if (item.getDirection() == 1)
		            {
			            strNumber = Controller.getInstance().getDictionary().getPhrase("called_number")+":  ";
			            strNumber += item.getCalledNumber() != null ? item.getCalledNumber().getDisplayNumber() : "";
		            }
		            else
		            {
			            strNumber = Controller.getInstance().getDictionary().getPhrase("calling_number")+":  ";
			            strNumber += item.getCallingNumber() != null ? item.getCallingNumber().getDisplayNumber() : "";
		            }
		            String strDate = Controller.getInstance().getDictionary().getPhrase("original_date_time")+":  ";
		            strDate += Controller.getInstance().getDictionary().getDateString(item.getStartTime());
		            String strTime = Controller.getInstance().getDictionary().getPhrase("table_headings_time")+":  ";
		            strTime += Controller.getInstance().getDictionary().getTimeString(item.getStartTime());
		            String strEmail = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email")+":  ";
		            // The email line always appears, but it has a value only when the associated
		            // contact exists and its email is non-null.
		            if( item.getAssociatedContact() != null && item.getAssociatedContact().getContactEmail() != null )
		            {
		            	strEmail += item.getAssociatedContact().getContactEmail();
		            }
		            
		            // The lines are joined with CRLF, giving for example "Name:  A\r\nCalling
		            // number:  123\r\n…" and ending with the email line.
		            String strContent = strName + "\r\n" +
		            					strNumber + "\r\n" + 
		            					strDate + "\r\n" +
		            					strTime + "\r\n" +
		            					strEmail + "\r\n";
		            EmailSender sender = new EmailSender();
		            sender.showEmail("", Controller.getInstance().getDictionary().getPhrase("callback_required"), strContent);		            
		        }
            }
            catch (Exception ex)
            {
              Controller.getInstance().getLogger().LogException(ex);
            }			
		}
		else if(cmd.equalsIgnoreCase("CloseConversation"))
		{
			// The entry's call ID is narrowed to int and passed together with its conversation ID;
			// this menu does not refresh anything afterwards.
			Controller.getInstance().getCallHistoryManager().closeConversation((int)item.getCallID(), item.getConversationID());
		}
	}
}
