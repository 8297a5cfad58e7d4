/*
 * Popup menu for the journal table header with five check items, one for each grouping. When
 * built, it ticks the item that matches the parent's current group mode. Choosing an item turns
 * its action command into a mode number and passes it to parent.setGroupMode.
 */
package evralio.vsl.ui.callslist;

import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class GroupMenu extends JPopupMenu implements ActionListener{
	private JCheckBoxMenuItem _menuDate;
	private JCheckBoxMenuItem _menuPhone;
	private JCheckBoxMenuItem _menuLastName;
	private JCheckBoxMenuItem _menuFirstName;
	private JCheckBoxMenuItem _menuCompany;
	
	/**
	 * Read once in the constructor to tick the current mode, and written to in actionPerformed.
	 */
	private ComponentCallsJournal parent;
	
	public GroupMenu(ComponentCallsJournal parent){
		super();
		this.parent = parent;
		_menuDate = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("calls_journal_group_date"));
		_menuPhone = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("calls_journal_group_phone"));
		_menuLastName = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("calls_journal_group_lastname"));
		_menuFirstName = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("calls_journal_group_firstname"));
		_menuCompany = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("calls_journal_group_company"));
		// These command strings are the keys that actionPerformed maps back to mode numbers.
		_menuDate.setActionCommand("date");
		_menuPhone.setActionCommand("phone");
		_menuLastName.setActionCommand("lastname");
		_menuFirstName.setActionCommand("firstname");
		_menuCompany.setActionCommand("company");
		_menuDate.addActionListener(this);
		_menuPhone.addActionListener(this);
		_menuLastName.addActionListener(this);
		_menuFirstName.addActionListener(this);
		_menuCompany.addActionListener(this);
		// group modes: 0 date, 1 phone, 2 last name, 3 first name, 4 company
		if (parent.getGroupMode()==0){
		    _menuDate.setSelected(true);
		    _menuPhone.setSelected(false);
		    _menuLastName.setSelected(false);
		    _menuFirstName.setSelected(false);			    
		    _menuCompany.setSelected(false);			    
		}
		if (parent.getGroupMode()==1){
		    _menuDate.setSelected(false);
		    _menuPhone.setSelected(true);
		    _menuLastName.setSelected(false);
		    _menuFirstName.setSelected(false);			    
		    _menuCompany.setSelected(false);			    
		}
	    if (parent.getGroupMode()==2){
		    _menuDate.setSelected(false);
		    _menuPhone.setSelected(false);
		    _menuLastName.setSelected(true);
		    _menuFirstName.setSelected(false);			    
		    _menuCompany.setSelected(false);			    
		}
	    if (parent.getGroupMode()==3){
			    _menuDate.setSelected(false);
			    _menuPhone.setSelected(false);
			    _menuLastName.setSelected(false);
			    _menuFirstName.setSelected(true);			    
			    _menuCompany.setSelected(false);			    
		}
	    if (parent.getGroupMode()==4){
			    _menuDate.setSelected(false);
			    _menuPhone.setSelected(false);
			    _menuLastName.setSelected(false);
			    _menuFirstName.setSelected(false);			    
			    _menuCompany.setSelected(true);			    
		}
		add(_menuDate);
		add(_menuPhone);
		add(_menuLastName);
		add(_menuFirstName);
		add(_menuCompany);
	}
	
	/**
	 * A fresh menu is built for each right-click, so the ticks never need updating after a choice.
	 */
	public void actionPerformed(ActionEvent e) {
	    
		// An unrecognised command keeps this default, so it groups by date.
		int _groupType = 0;
		
		String cmd = e.getActionCommand();
		if (cmd.equals("date"))
		    _groupType = 0;
		else if (cmd.equals("phone"))
		    _groupType = 1;
		else if (cmd.equals("lastname"))
		    _groupType = 2;
		else if (cmd.equals("firstname"))
		    _groupType = 3;
		else if (cmd.equals("company"))
		        _groupType = 4;
			
		 // Choosing the item that is already ticked sends the same mode again, and the parent also
		 // resets column 0's minimum width to 200.
		 parent.setGroupMode(_groupType);
		
	}
}
