package evralio.vsl.ui.myportal.statusbar;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Menu that appears when user want to make a call to some number.
 * 
 */
public class PhoneListMenu extends JPopupMenu implements ActionListener
{
	// contains instances of PhoneNumber
	private Vector<PhoneNumber> phoneList;
	/**
	 * menus.get(i) is the item for phoneList.get(i); actionPerformed relies on this index match to
	 * pick the number.
	 */
	private Vector<JMenuItem> menus;
	private boolean internalUser;
	
	/**
	 * Creates a new instance of PhoneListMenu.
	 * @param phoneList phones that are available for dialing
	 */
	public PhoneListMenu(Vector<PhoneNumber> phoneList, boolean internalUser)
	{
		this.phoneList = phoneList;
		this.internalUser = internalUser;
		
		// contains instances of JMenuItem
		menus = new Vector<JMenuItem>();
		
		for (int i=0; i<phoneList.size(); i++)
		{
			PhoneNumber num = phoneList.get(i);
			JMenuItem menu = new JMenuItem(); 
			// The label is the dictionary name for the number index, a colon, then the display
			// number.
			menu.setText(Controller.getInstance().getDictionary().getPhoneIndexName(num.getNumberIndex(), this.internalUser)+":"+
					num.getDisplayNumber());

			menu.addActionListener(this);
			menus.add(menu);
			this.add(menu);
		}
	}

	/**
	 * ActionListener implementation - processes a click by number item. 
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// find menu and call this number
		
		int idx=-1;
		for (int i=0; i<menus.size(); i++)
		{
			if (menus.get(i)==evt.getSource())
			{
				idx=i;
				break;
			}
		}
		// A source that is not one of the menu items leaves idx at -1, and nothing is dialled.
		if (idx>=0 && idx <= phoneList.size()-1)
		{
			PhoneNumber num = phoneList.get(idx);
			Controller.getInstance().getCallManager().makecall(
					num, 
					Application.getInstance().getMainWindow(), 
					Application.getInstance().getMainWindow());
		}
	}
}
