/*
 * Builds the right-click menu for a favorites group and carries out the chosen action. The
 * constructor decides which items appear: New and the three sort options always, while rename,
 * remove, Send message and Start conference need a group node and, for the last two, a license
 * check on the local user. Items route their clicks to actionPerformed, except Start conference,
 * which gets its own listener. That handler calls the favorite manager or opens a chat session.
 * The sort checkboxes share integer codes with the favorite manager's sorting method.
 */
package evralio.vsl.ui.myportal.favorite;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.ui.myportal.favorite.model.FavGroupNode;
import evralio.vsl.ui.myportal.favorite.model.FavItemNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class FavoriteGroupMenu extends JPopupMenu implements ActionListener
{
	/**
	 * Group the menu was opened on. When it is null, only New and the sort options are added, and
	 * every group-specific branch below is skipped.
	 */
	private FavGroupNode groupNode;
	private JMenuItem _new;
	private JMenuItem _rename;
	private JMenuItem _remove;
	private JMenuItem _sendMessage;
    private JMenuItem _startConference;
	private JCheckBoxMenuItem _sortByFirstname;
	private JCheckBoxMenuItem _sortByLastName;
	private JCheckBoxMenuItem _sortByUserDefine;
	
	public FavoriteGroupMenu(FavGroupNode groupNode)
	{
		this.groupNode = groupNode;
		// Labels are looked up in the dictionary by key, so the menu text follows the active
		// language.
		_new = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_new_title"));
		_rename = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_title"));
		_remove = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_remove_group_title"));
		_sendMessage = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_message"));
        _startConference = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"));
		
		_sortByFirstname = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("sort_by_first"));
		_sortByLastName = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("sort_by_last"));
		_sortByUserDefine = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("sort_by_user"));
		
		add(_new);
		
		if(groupNode!=null)
        {
			add(_rename);_rename.addActionListener(this);
			add(_remove);_remove.addActionListener(this);


            // The local user's ID is narrowed to int for the licensing lookup. Send message is
            // only added when that user's license enables IM.
            int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();

            if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled()) {
                add(_sendMessage);
            }

            // A disabled_IM value of "1" greys the item out rather than removing it. If this
            // lookup throws, the exception is logged and the listener on the next line is never
            // attached.
            try {
                if (Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM").equals("1")) {
                    _sendMessage.setEnabled(false);
                } else {
                    _sendMessage.setEnabled(true);
                }
            _sendMessage.addActionListener(this);
            } catch (Exception ex) {  Controller.getInstance().getLogger().LogException(ex); }

            }



		add(_sortByFirstname);
		add(_sortByLastName);
		add(_sortByUserDefine);
			
        //conference starting menu:
        if(groupNode!=null){
            // Only children whose contact has at least one available phone number are collected.
            // The conference item appears only if at least one such contact exists and the local
            // user's license enables conferences.
            Vector<ContactItem> vctContacts = new Vector<ContactItem>();
            for(FavItemNode child:groupNode.getChildren()){

                ContactItem ci = child.getItem().getCi();
                if(ci != null && ci.getAvailablePhoneList().size() > 0){
                    vctContacts.add(ci);
               }

            }
        //Conference starting option:
            if(vctContacts.size() > 0){
                int userID = (int) Controller.getInstance().getUserManager().
                    getLocalUser().getUserID();
                if( Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isConferenceEnabled()){
                    add(_startConference);
                    // The listener captures vctContacts, which therefore has to stay effectively
                    // final. Each contact goes to its own startAdhocConferenceWith call, and a
                    // failure is logged without stopping the loop. For example, with three
                    // contacts where the second throws, the first and third are still called.
                    _startConference.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            for(int i=0;i<vctContacts.size();i++){
                                try {
                                    Controller.getInstance().getConferenceManagerNew().startAdhocConferenceWith(vctContacts.get(i));


                                } catch (Exception ex) {
                                    Controller.getInstance().getLogger().LogException(ex);
                                }
                            }
                        }
                    });

                 }

            }
        }

		_sortByFirstname.addActionListener(this);
		_sortByLastName.addActionListener(this);
		_sortByUserDefine.addActionListener(this);
		
		
		// Ticks the box that matches the manager's current code: 2 is first name, 1 is last name
		// and 0 is user-defined, the same codes actionPerformed writes.
		if(Controller.getInstance().getFavoriteManager().getSortingMethod()==2) _sortByFirstname.setSelected(true);
		if(Controller.getInstance().getFavoriteManager().getSortingMethod()==1) _sortByLastName.setSelected(true);
		if(Controller.getInstance().getFavoriteManager().getSortingMethod()==0) _sortByUserDefine.setSelected(true);
		
		_new.addActionListener(this);
		
		// The recent-contacts group is recognised by comparing its name with the localized phrase.
		// For it, rename, remove and user-defined sorting are hidden rather than left out of the
		// menu.
		if(groupNode!=null && groupNode.getItem()!=null && groupNode.getItem().getName().equals(Controller.getInstance().getDictionary().getPhrase("recent_contacts")))
		{
			_rename.setVisible(false);
			_remove.setVisible(false);
			_sortByUserDefine.setVisible(false);
		}
	}
	/**
	 * Dispatches on the event source. New, Remove, Rename and Send message are tested
	 * independently, while the three sort options form one else-if chain.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource()==_new)
		{
			// A cancelled dialog returns null and an empty entry returns an empty string; both
			// leave the groups unchanged.
			String name = JOptionPane.showInputDialog(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_label"));
			if(name!=null && name.length()>0)
			{
				FavoriteGroup gp = new FavoriteGroup();
			    gp.setName(name);
			    Controller.getInstance().getFavoriteManager().addGroup(gp);
			}
		}
		if(e.getSource() == _remove)
		{
			Controller.getInstance().getFavoriteManager().removeGroup(groupNode.getItem());
		}
		if(e.getSource() == _rename)
		{
			// Uses the same prompt and the same cancel/empty rule as New, but renames the targeted
			// group.
			String name = JOptionPane.showInputDialog(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_label"));
			if(name!=null && name.length()>0)
				Controller.getInstance().getFavoriteManager().renameGroup(name,groupNode.getItem());
		}
		if(e.getSource() == _sendMessage)
		{
			Vector<ContactItem> availableContacts = new Vector<ContactItem>();

			// Builds the recipient list. Internal contacts qualify when their entry ID, parsed as
			// a user ID, is not the local user and that user's license enables IM. Any other
			// contact qualifies when its XMPP ID is non-empty.
			for(FavItemNode child:groupNode.getChildren()){
				ContactItem ci = child.getItem().getCi();
				if(ci!=null){

				    if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
				        // internal db user
				        int userID = Integer.parseInt(ci.getEntryID());
	                    if(userID != Controller.getInstance().getUserManager().getLocalUser().getUserID()){
	                        
	                        if(Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled()){
	                            
	                            availableContacts.add(ci);
	                        }
	                    }
				    } else {
				        if (ci.getXMPPID().length() > 0) {
				            availableContacts.add(ci);
				        }
				    }
                    
				}

			}
			// The list is handed to the chat window even when no contact qualified.
			Application.getInstance().getChatWindow().addMessageSession(availableContacts);
		}	
		
		if(e.getSource() == _sortByFirstname)
		{
			// The sort choice is stored as a code in the favorite manager; the constructor reads
			// it back to tick the matching box.
			Controller.getInstance().getFavoriteManager().setSortingMethod(2);
		}
		else if(e.getSource() == _sortByLastName)
		{
			Controller.getInstance().getFavoriteManager().setSortingMethod(1); 
		}
		else if(e.getSource() == _sortByUserDefine)
		{
			Controller.getInstance().getFavoriteManager().setSortingMethod(0);
		}
	}
		
	
}
