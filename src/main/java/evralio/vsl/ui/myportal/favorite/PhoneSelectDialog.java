/*
 * Shows a non-modal dialog for choosing which of a favorite contact's phone numbers or IM address
 * is the preferred one. The constructor builds one combo label per present number by joining a
 * dictionary phrase and the display number, then preselects the label that matches the stored
 * index code. On OK, the chosen label is matched back to an index code, written to
 * tblfavoriteitems for the favorite's ID, stored on the item, and announced through the favorite
 * manager. Labels are the only link between list entries and codes, so the constructor and
 * actionPerformed must build identical strings.
 */
package evralio.vsl.ui.myportal.favorite;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.favorite.model.FavItemNode;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;

public class PhoneSelectDialog extends JDialog implements ActionListener
{
	private ContactItem ci;
	private SFGButton btnOk;
	private SFGButton btnCancle;
	/**
	 * Stays -1 until OK matches a label; it is written to the database even when nothing matched.
	 */
	private int selectedIndex = -1;
	private JComboBox<String> cmoNumber;
	/**
	 * The favorite's ID, used in the WHERE clause of the update.
	 */
	private int refID = -1;
    private FavoriteItem item;

	public PhoneSelectDialog(FavoriteItem item)
	{
        this.item = item;
		refID = item.getFavID();
		ci = item.getCi();

		setSize(300, 170);
		setModal(false);
		setResizable(false);
		setTitle(Controller.getInstance().getDictionary().getPhrase("rules_engine_destination_message"));
		SFGLabel lblTitle = new SFGLabel("<html>" + Controller.getInstance().getDictionary().getPhrase("favorite_phone_select_title") + "</html>");
		Vector<String> nums = new Vector<String>();

		// Each number is listed only when it exists and has a non-empty display number, in this
		// order: extension, business 1, business 2, home 1, home 2, mobile, assistant, then IM.
		if (ci.getContactPhoneExtension() != null && ci.getContactPhoneExtension().getDisplayNumber().length() > 0)
		{
			nums.add(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Extension") + ci.getContactPhoneExtension().getDisplayNumber());
		}

		if (ci.getContactPhoneBusiness(0) != null && ci.getContactPhoneBusiness(0).getDisplayNumber().length() > 0)
		{
			nums.add(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business1", "") + ci.getContactPhoneBusiness(0).getDisplayNumber());
		}

		if (ci.getContactPhoneBusiness(1) != null && ci.getContactPhoneBusiness(1).getDisplayNumber().length() > 0)
		{
			nums.add(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business2", "") + ci.getContactPhoneBusiness(1).getDisplayNumber());
		}

		if (ci.getContactPhoneHome(0) != null && ci.getContactPhoneHome(0).getDisplayNumber().length() > 0)
		{
			nums.add(Controller.getInstance().getDictionary().getPhrase("table_headings_home1") + ":" + ci.getContactPhoneHome(0).getDisplayNumber());
		}

		if (ci.getContactPhoneHome(1) != null && ci.getContactPhoneHome(1).getDisplayNumber().length() > 0)
		{
			nums.add(Controller.getInstance().getDictionary().getPhrase("table_headings_home") + ":" + ci.getContactPhoneHome(1).getDisplayNumber());
		}

		if (ci.getContactPhoneMobile() != null && ci.getContactPhoneMobile().getDisplayNumber().length() > 0)
		{
			nums.add(Controller.getInstance().getDictionary().getPhrase("table_headings_mobile") + ":" + ci.getContactPhoneMobile().getDisplayNumber());
		}

		if (ci.getContactPhoneAssistant() != null && ci.getContactPhoneAssistant().getDisplayNumber().length() > 0)
		{
			nums.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant") + ":" + ci.getContactPhoneAssistant().getDisplayNumber());
		}

		// The IM entry is offered only when systemType is not 9 and the mode is not MODE_MINI.
		if (Controller.systemType != 9 && Versions.mode != Versions.MODE_MINI)
		{

			if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
			{
				// For internal contacts the entry ID is parsed as a user ID; the IM entry uses
				// that user's login and is left out for the local user.
				UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));

				if (ui.getUserID() != Controller.getInstance().getUserManager().getLocalUser().getUserID())
					nums.add("IM: oso:" + ui.getUserLogin());
			}
			else if (ci.getContactSource() != ContactItem.ContactSources.SOURCE_INTERNAL)
			{
				// For all other contacts the IM entry is added only for a non-empty XMPP ID.
				if (ci.getXMPPID() != null && ci.getXMPPID().length() > 0)
				{
					nums.add("IM:" + ci.getXMPPID());
				}
			}
		}

		cmoNumber = new JComboBox<String>(nums);

		// Index codes are 0 extension, 1 business 1, 2 business 2, 3 home 1, 4 home 2, 5 mobile, 6
		// assistant and 11 IM; an uneditable JComboBox ignores setSelectedItem for text not in its
		// list, so the default selection remains.
		int index = item.getPrefredPhoneIndex();

		if (index == 0)
		{
			cmoNumber.setSelectedItem(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Extension") + ci.getContactPhoneExtension().getDisplayNumber());
		}
		else if (index == 1)
		{
			cmoNumber.setSelectedItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business1", "") + ci.getContactPhoneBusiness(0).getDisplayNumber());
		}
		else if (index == 2)
		{
			cmoNumber.setSelectedItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business2", "") + ci.getContactPhoneBusiness(1).getDisplayNumber());
		}
		else if (index == 5)
		{
			cmoNumber.setSelectedItem(Controller.getInstance().getDictionary().getPhrase("table_headings_mobile") + ":" + ci.getContactPhoneMobile().getDisplayNumber());
		}
		else if (index == 3)
		{
			cmoNumber.setSelectedItem(Controller.getInstance().getDictionary().getPhrase("table_headings_home1") + ":" + ci.getContactPhoneHome(0).getDisplayNumber());
		}
		else if (index == 4)
		{
			cmoNumber.setSelectedItem(Controller.getInstance().getDictionary().getPhrase("table_headings_home2") + ":" + ci.getContactPhoneHome(1).getDisplayNumber());
		}
		else if (index == 6)
		{
			cmoNumber.setSelectedItem(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant") + ":" + (ci.getContactPhoneAssistant() != null ? ci.getContactPhoneAssistant().getDisplayNumber() : null));
		}
		else if (index == 11)
		{
			cmoNumber.setSelectedItem("IM:" + ci.getXMPPID());
		}

		btnOk = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		btnCancle = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		btnOk.addActionListener(this);
		btnCancle.addActionListener(this);
		JDesktopPane jdp = new JDesktopPane();
		jdp.setOpaque(true);
		setContentPane(jdp);
		// With a null layout every component needs the explicit bounds set below, and these bounds
		// fit the fixed 300x170 size.
		jdp.setLayout(null);

		lblTitle.setBounds(10, 10, 280, 40);
		jdp.add(lblTitle);

		cmoNumber.setBounds(10, 60, 280, 30);
		jdp.add(cmoNumber);

		btnOk.setBounds(100, 100, 90, 30);
		btnCancle.setBounds(200, 100, 90, 30);
		jdp.add(btnOk);
		jdp.add(btnCancle);

		GraphicsTools.centerWindow(this);
	}

	/**
	 * A convenience constructor that opens the dialog for the favorite held by a tree node.
	 */
	public PhoneSelectDialog(FavItemNode itemNode)
	{
		this(itemNode.getItem());
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == btnOk)
		{
			String strNum = cmoNumber.getSelectedItem().toString();
			// The checks are independent, so a later match overrides an earlier one; for example,
			// choosing the mobile label yields 5.
			if (strNum.equals(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Extension") + ci.getContactPhoneExtension().getDisplayNumber()))
				selectedIndex = 0;
			if (strNum.equals(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business1", "") + ci.getContactPhoneBusiness(0).getDisplayNumber()))
				selectedIndex = 1;
			if (strNum.equals(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business2", "") + ci.getContactPhoneBusiness(1).getDisplayNumber()))
				selectedIndex = 2;
			if (strNum.equals(Controller.getInstance().getDictionary().getPhrase("table_headings_mobile") + ":" + ci.getContactPhoneMobile().getDisplayNumber()))
				selectedIndex = 5;
			if (strNum.equals(Controller.getInstance().getDictionary().getPhrase("table_headings_home1") + ":" + ci.getContactPhoneHome(0).getDisplayNumber()))
				selectedIndex = 3;
			if (strNum.equals(Controller.getInstance().getDictionary().getPhrase("table_headings_home2") + ":" + ci.getContactPhoneHome(1).getDisplayNumber()))
				selectedIndex = 4;
			if (strNum.equals(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant") + ":" + ci.getContactPhoneAssistant().getDisplayNumber()))
				selectedIndex = 6;

			// Both IM forms, "IM:" with an XMPP ID and "IM: oso:" with a login, start with "IM:",
			// so either maps to 11, and this check runs last so it takes precedence.
			if (strNum.startsWith("IM:")) selectedIndex = 11;

			String sql = "UPDATE tblfavoriteitems SET fi_reference_phone_index=" + selectedIndex + " WHERE fi_reference_id=" + refID;
			try
			{
				Controller.getInstance().getDatabase().execute(sql);
                // The in-memory item is updated and listeners are notified only if the database
                // update did not throw; the dialog closes either way.
                item.setPrefredPhoneIndex(selectedIndex);
                Controller.getInstance().getFavoriteManager().fireFavoriteItemStatusChanged(item);
			}
			catch (Exception ex)
			{
                ex.printStackTrace();
			}

			dispose();
		}
		else
		{
			// Any other source, in practice Cancel, closes the dialog without saving.
			dispose();
		}
	}
}
