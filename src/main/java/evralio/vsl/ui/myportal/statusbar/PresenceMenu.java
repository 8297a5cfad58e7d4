/*
 * Builds a popup with eight presence choices. When one is picked, it records the user's status
 * locally and sends a status-change request for the user given to the constructor. Entry i takes
 * its label from a dictionary phrase and its icon from state image i, so the position in the menu
 * equals the status code sent. Choice 0 clears the status text and sends an empty return date
 * without a dialog. Choices 1 to 7 first open a ReturnDateDialog for that code and send only when
 * it yields a return date.
 */
package evralio.vsl.ui.myportal.statusbar;

import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myportal.toolsbar.ReturnDateDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PresenceMenu extends JPopupMenu implements ActionListener
{
	/**
	 * Pixel size that every state icon is scaled to.
	 */
	private static final int iconSize = 16;
	/**
	 * Labels in status-code order; index i must match icon i and menu slot i.
	 */
	private String[] arrPresenceString = {
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_home")};
	/**
	 * Icons for state images 0 to 7, in the same order as the labels.
	 */
	private ImageIcon[] arrPresenceIcon = {
		GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(0), iconSize),
		GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(1), iconSize),
		GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(2), iconSize),
		GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(3), iconSize),
		GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(4), iconSize),
		GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(5), iconSize),
		GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(6), iconSize),
		GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(7), iconSize)};
	/**
	 * Filled by the constructor. actionPerformed finds the chosen index by comparing the event
	 * source against these entries, so its length must equal the label count.
	 */
	private JMenuItem[] arrMenus = new JMenuItem[8]; 
	
	/**
	 * User whose status every choice changes; its ID is cast to int for both the user manager and
	 * the request.
	 */
	private UserItem ui;
	
	public PresenceMenu(UserItem ui)
	{
		super();
		this.ui = ui;

		JMenuItem item;
		// The loop runs over the labels, so the icon array and arrMenus must be at least as long.
		for(int i=0; i<arrPresenceString.length; i++)
		{
			item = new JMenuItem(arrPresenceString[i], arrPresenceIcon[i]);
			arrMenus[i] = item;
			item.addActionListener(this);
			add(item);
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Stays -1 when the source is not one of the entries; then no branch matches and nothing
		// is sent.
		int idx = -1;
		HM550Message msg;

		for(int i=0; i<arrMenus.length; i++)
			if (e.getSource() == arrMenus[i])
			{
				idx = i;
				break;
			}

		if (idx==0)
		{
			try
			{
				// Status code 0 clears the stored text and sends an empty return string. The final
				// argument 2 is passed unchanged in every branch.
				Controller.getInstance().getUserManager().setUserStatusText((int)ui.getUserID(), 0, "");
				msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int)ui.getUserID(), 0, "", 2);
				Controller.getInstance().getConnection().SendData(msg);
			}
			catch(Exception ex)
			{
				// Failures from the update or the send are printed and otherwise ignored, so the
				// menu gives no feedback.
				ex.printStackTrace();
			}
		}
		else if (idx==1)
		{
			// The dialog is built with the chosen status code, and its return date is read right
			// after setVisible(true).
			ReturnDateDialog dlg = new ReturnDateDialog(1);
			dlg.setVisible(true);
			Date returnDate = dlg.getReturnDate();
			// A null return date sends nothing and leaves the local status text unchanged.
			if (returnDate!=null)
			{
				// status text
				Controller.getInstance().getUserManager().setUserStatusText((int)ui.getUserID(), 1, dlg.getStatusText());

				// The return date is sent as 12 digits: year, month, day, 24-hour hour and minute.
				// A 14:05 return time ends in 1405.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); // server format
				String strReturnDate = sdf.format(returnDate);
				// Only the request and the send are guarded; the local status text is already set
				// if they throw.
				try
				{
					msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int)ui.getUserID(), 1, strReturnDate, 2);
					Controller.getInstance().getConnection().SendData(msg);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else if (idx==2)
		{
			// Same flow as code 1, using status code 2 for the dialog, the stored text and the
			// request.
			ReturnDateDialog dlg = new ReturnDateDialog(2);
			dlg.setVisible(true);
			Date returnDate = dlg.getReturnDate();
			if (returnDate!=null)
			{
				// status text
				Controller.getInstance().getUserManager().setUserStatusText((int)ui.getUserID(), 2, dlg.getStatusText());

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); // server format
				String strReturnDate = sdf.format(returnDate);
				try
				{
					msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int)ui.getUserID(), 2, strReturnDate, 2);
					Controller.getInstance().getConnection().SendData(msg);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else if (idx==3)
		{
			// Same flow as code 1, with status code 3 throughout.
			ReturnDateDialog dlg = new ReturnDateDialog(3);
			dlg.setVisible(true);
			Date returnDate = dlg.getReturnDate();
			if (returnDate!=null)
			{
				// status text
				Controller.getInstance().getUserManager().setUserStatusText((int)ui.getUserID(), 3, dlg.getStatusText());

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); // server format
				String strReturnDate = sdf.format(returnDate);
				try
				{
					msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int)ui.getUserID(), 3, strReturnDate, 2);
					Controller.getInstance().getConnection().SendData(msg);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else if (idx==4)
		{
			// Same flow as code 1, with status code 4 throughout.
			ReturnDateDialog dlg = new ReturnDateDialog(4);
			dlg.setVisible(true);
			Date returnDate = dlg.getReturnDate();
			if (returnDate!=null)
			{
				// status text
				Controller.getInstance().getUserManager().setUserStatusText((int)ui.getUserID(), 4, dlg.getStatusText());

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); // server format
				String strReturnDate = sdf.format(returnDate);
				try
				{
					msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int)ui.getUserID(), 4, strReturnDate, 2);
					Controller.getInstance().getConnection().SendData(msg);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else if (idx==5)
		{
			// Same flow as code 1, with status code 5 throughout.
			ReturnDateDialog dlg = new ReturnDateDialog(5);
			dlg.setVisible(true);
			Date returnDate = dlg.getReturnDate();
			if (returnDate!=null)
			{
				// status text
				Controller.getInstance().getUserManager().setUserStatusText((int)ui.getUserID(), 5, dlg.getStatusText());

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); // server format
				String strReturnDate = sdf.format(returnDate);
				try
				{
					msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int)ui.getUserID(), 5, strReturnDate, 2);
					Controller.getInstance().getConnection().SendData(msg);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else if (idx==6)
		{
			// Same flow as code 1, with status code 6 throughout.
			ReturnDateDialog dlg = new ReturnDateDialog(6);
			dlg.setVisible(true);
			Date returnDate = dlg.getReturnDate();
			if (returnDate!=null)
			{
				// status text
				Controller.getInstance().getUserManager().setUserStatusText((int)ui.getUserID(), 6, dlg.getStatusText());

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); // server format
				String strReturnDate = sdf.format(returnDate);
				try
				{
					msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int)ui.getUserID(), 6, strReturnDate, 2);
					Controller.getInstance().getConnection().SendData(msg);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else if (idx==7)
		{
			// Same flow as code 1, with status code 7, the last menu entry.
			ReturnDateDialog dlg = new ReturnDateDialog(7);
			dlg.setVisible(true);
			Date returnDate = dlg.getReturnDate();
			if (returnDate!=null)
			{
				// status text
				Controller.getInstance().getUserManager().setUserStatusText((int)ui.getUserID(), 7, dlg.getStatusText());

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); // server format
				String strReturnDate = sdf.format(returnDate);
				try
				{
					msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int)ui.getUserID(), 7, strReturnDate, 2);
					Controller.getInstance().getConnection().SendData(msg);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

}
