/*
 * Builds the right-click popup for one contact in the personal directory, with a name/company
 * heading, eight dial items, and items for email, chat, transfer, scheduling a call, edit and
 * remove. The constructor reads every display number from the ContactItem once into string fields,
 * creates the items, adds them in a fixed order, enables or disables them from those values and
 * the contact's source, and then attaches the listeners. All dial items go through dialNumber,
 * which checks the number before asking the call manager to place the call. Edit and remove change
 * the database and then notify the shared PersonalTableModel so the table redraws.
 */
package evralio.vsl.ui.myportal.directories.personaldirectory;

import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ContactMenu extends JPopupMenu {

	private static final long serialVersionUID = 2219119407736519779L;

	private JLabel _fullName = null;
	private JLabel _companyName = null;

	private JMenuItem _assistant = null;
	private JMenuItem _business1 = null;
	private JMenuItem _business2 = null;
	private JMenuItem _company = null;
	private JMenuItem _extention = null;
	private JMenuItem _home1 = null;
	private JMenuItem _home2 = null;
	private JMenuItem _mobile = null;
	private JMenuItem menuSendEmail = null;

	private JMenuItem _edit = null;
	private JMenuItem _remove = null;
	private JMenuItem _message = null;
	private JMenuItem _transfer;


	/**
	 * Snapshot of the contact's values taken in the constructor; the dial listeners read these
	 * fields rather than the contact, so later edits to the contact are not seen by an open menu.
	 */
	private String _strFullName = "";
	private String _strCompanyName = "";

	private String _strAssistant = "";
	private String _strBusiness1 = "";
	private String _strBusiness2 = "";
	private String _strCompany = "";
	private String _strExtention = "";
	private String _strHome1 = "";
	private String _strHome2 = "";
	private String _strMobile = "";

	/**
	 * Contact the menu acts on; edit, remove, chat, transfer and schedule all use this same
	 * object.
	 */
	private ContactItem _ci = null;

	/**
	 * Table model that edit and remove notify after changing the data.
	 */
	private PersonalTableModel _model;
	private JPanel _headingPanel = null;

	public ContactMenu(ContactItem ci, PersonalTableModel model)
	{

		_ci = ci;
		_model = model;

		// ci must be non-null; the constructor dereferences it with no check.
		_strFullName = ci.getContactFullName();
		_strCompanyName = ci.getContactCompany();

		_strAssistant = ci.getContactPhoneAssistant().getDisplayNumber();
		_strBusiness1 = ci.getContactPhoneBusiness(0).getDisplayNumber();
		_strBusiness2 = ci.getContactPhoneBusiness(1).getDisplayNumber();
		_strCompany = ci.getContactPhoneCompany().getDisplayNumber();
		_strExtention = ci.getContactPhoneExtension().getDisplayNumber();
		_strHome1 = ci.getContactPhoneHome(0).getDisplayNumber();
		_strHome2 = ci.getContactPhoneHome(1).getDisplayNumber();
		_strMobile = ci.getContactPhoneMobile().getDisplayNumber();

		// The three leading spaces put a gap between the icon and the text.
		_fullName = new JLabel("   "+_strFullName, UIManager.getIcon("Skin.iconContactNone"), SwingConstants.LEFT);
		_fullName.setBorder(new EmptyBorder(0,1,0,0));

		_companyName = new JLabel("   "+_strCompanyName, UIManager.getIcon("Skin.iconContactNone"), SwingConstants.LEFT);
		_companyName.setBorder(new EmptyBorder(0,1,0,0));

		// The number is passed to the dictionary with the phrase key so the label can show it; an
		// empty number still gets an item, which is disabled further down.
		_extention = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_extension", _strExtention), UIManager.getIcon("Skin.iconContactNone"));
		_extention.setDisabledIcon(UIManager.getIcon("Skin.iconContactNoneDisabled"));

		_business1 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business1", _strBusiness1), UIManager.getIcon("Skin.iconContactBusiness1"));
		_business1.setDisabledIcon(UIManager.getIcon("Skin.iconContactBusiness1Disabled"));
		
		_business2 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business2", _strBusiness2), UIManager.getIcon("Skin.iconContactBusiness2"));
		_business2.setDisabledIcon(UIManager.getIcon("Skin.iconContactBusiness2Disabled"));
		
		_mobile = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_mobile", _strMobile), UIManager.getIcon("Skin.iconContactMobile"));
		_mobile.setDisabledIcon(UIManager.getIcon("Skin.iconContactMobileDisabled"));
		
		_company = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_company", _strCompany), UIManager.getIcon("Skin.iconContactNone"));
		_company.setDisabledIcon(UIManager.getIcon("Skin.iconContactNoneDisabled"));
		
		_assistant = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_assistant", _strAssistant), UIManager.getIcon("Skin.iconContactEmergency"));
		_assistant.setDisabledIcon(UIManager.getIcon("Skin.iconContactEmergencyDisabled"));
		
		_home1 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_home1", _strHome1), UIManager.getIcon("Skin.iconContactHome1"));
		_home1.setDisabledIcon(UIManager.getIcon("Skin.iconContactHome1Disabled"));
		
		_home2 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_home2", _strHome2), UIManager.getIcon("Skin.iconContactHome2"));
		_home2.setDisabledIcon(UIManager.getIcon("Skin.iconContactHome2Disabled"));
		
		_edit = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_edit"), UIManager.getIcon("Skin.iconContactNone"));
		
		_remove = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_remove"), UIManager.getIcon("Skin.iconContactNone"));

		_message = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_message"), UIManager.getIcon("Skin.iconContactMessage"));
		
		menuSendEmail = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
	 	
	 	// The item is enabled only for a non-null, non-empty address; the send listener repeats
	 	// the same test before opening the mail window.
	 	if (ci.getContactEmail() != null && ci.getContactEmail().length() > 0) {
	 		menuSendEmail.setEnabled(true);
	 	}
	 	else {
	 		menuSendEmail.setEnabled(false);
	 	}
		
	 	// Transfer mode 0 picks the consultation label and any other value picks blind; the
	 	// transfer listener later compares the item text with the consultation phrase, so this
	 	// label is the only record of which mode was chosen.
	 	if (Controller.getInstance().getCallManager().getTransferMode() == 0) {
			_transfer = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_consultation"));
		}
		else {
			_transfer = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_blind"));
		}		
		
		if(_ci.getXMPPID().length() > 0)
			_message.setEnabled(true);
		else
			_message.setEnabled(false); 
		// Contacts not from the personal source still show edit and remove, but disabled, since
		// only personal rows are written or deleted by those actions.
		if(_ci.getContactSource() != ContactItem.ContactSources.SOURCE_PERSONAL)
		{
			_remove.setEnabled(false);
			_edit.setEnabled(false);
		}


		_headingPanel = new JPanel(new BorderLayout());
		_headingPanel.setBorder(new EmptyBorder(2,2,2,2));
		_headingPanel.setBackground(Color.white);
		_headingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// With only a company name the panel has nothing in NORTH and the company label sits in
		// SOUTH alone.
		if( _strFullName != null && _strFullName.length() > 0)
			_headingPanel.add(_fullName, BorderLayout.NORTH);
		if( _strCompanyName != null  && _strCompanyName.length() > 0)
			_headingPanel.add(_companyName, BorderLayout.SOUTH);

		// The heading and its separator are added only if there is a name or company, so a contact
		// with neither starts directly at the extension item.
		if( 
				(_strFullName != null && _strFullName.length() > 0)
				||	
				(_strCompanyName != null  && _strCompanyName.length() > 0)
		  )
		{
			this.add(_headingPanel);
			addSeparator();
		}

		this.add(_extention);
		this.add(_business1);
		this.add(_business2);
		this.add(_mobile);
		this.add(_company);
		this.add(_assistant);
		this.add(_home1);
		this.add(_home2);
		add(menuSendEmail);
		
		// For internal contacts the entry ID is parsed as a user ID; a non-numeric ID throws
		// NumberFormatException out of the constructor. Chat is offered only to someone other than
		// the local user when both users' licenses have IM enabled, while contacts from other
		// sources always get the item, enabled by their XMPP ID.
		if (_ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
			// Cast to int so it can be compared with the parsed entry ID and passed to the license
			// lookup.
			int localUserID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
			int userID = Integer.parseInt(_ci.getEntryID());
			boolean canChat = 
				(localUserID != userID) && 
				(Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled()) &&
				(Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled());
			if (canChat) {
				this.add(_message);	
			}
		}
		else {
			this.add(_message);	
		}
		
		// The transfer item is added only when the client setting system_type equals 9; it is
		// created in all cases so its listener can be attached below.
		if (Application.getInstance().getClientSettings().getInt("system_type") == 9) {		
			add(_transfer);
		}
		
		addSeparator();	

		this.add(_edit);
		this.add(_remove);

		// Empty numbers disable their items; running after the adds has no effect on where the
		// items appear.
		if(_strAssistant.length() == 0)
			_assistant.setEnabled(false);
		if(_strBusiness1.length() == 0)
			_business1.setEnabled(false);
		if(_strBusiness2.length() == 0)
			_business2.setEnabled(false);
		if(_strMobile.length() == 0)
			_mobile.setEnabled(false);
		if(_strCompany.length() == 0)
			_company.setEnabled(false);
		if(_strExtention.length() == 0)
			_extention.setEnabled(false);
		if(_strHome1.length() == 0)
			_home1.setEnabled(false);
		if(_strHome2.length() == 0)
			_home2.setEnabled(false);

		// The contact is written to the database only when the editor returns true, but the table
		// is refreshed either way; any exception is printed and shown in an error dialog titled
		// with the edit phrase.
		_edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				try
				{
					EditPersonalEntryWindow editor = new EditPersonalEntryWindow();
					if(editor.editPersonalContact(_ci))
					{
						_ci.writeToDatabase();
					}
					_model.fireTableDataChanged();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), ex.toString(), Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_edit"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// Asks for confirmation first. Literal backslash-n sequences are stripped from the message
		// text; the unbraced if controls the whole try block, so nothing happens on No.
		_remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				JDialog optFrame = new JDialog(Application.getInstance().getMainWindow());
				int result = JOptionPane.showConfirmDialog(optFrame, Controller.getInstance().getDictionary().getPhrase("contact_confirm_delete_content", "1").replace("\\n", ""), Controller.getInstance().getDictionary().getPhrase("contact_confirm_delete_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

				if (result == JOptionPane.YES_OPTION)

					try
				{
						
						// Unsubscribes from XMPP before the database delete; if parsing or the
						// delete fails afterwards, the unsubscribe has already happened and the
						// row remains in the table.
						Controller.getInstance().getXmppManager().unsubcribeContact(ci);
						
						// The entry ID is trimmed and parsed to a long before it goes into the
						// SQL, so a non-numeric ID throws and nothing is deleted; the delete is
						// limited to rows owned by the local user.
						long contactID = Long.parseLong(ci.getEntryID().trim());
						String SQL = "DELETE FROM tblpersonaldirectory WHERE contact_id = "
							+ contactID
							+ " AND contact_user_id = "
							+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
						Controller.getInstance().getDatabase().execute(SQL);
						
						// The model row is removed only if the delete did not throw.
						_model.removeRow(_ci);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});

		// Each dial item passes its captured string to dialNumber, which does the validation.
		_assistant.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				dialNumber(_strAssistant);
			}
		});

		_business1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				dialNumber(_strBusiness1);
			}
		});

		_business2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				dialNumber(_strBusiness2);
			}
		});

		_company.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				dialNumber(_strCompany);
			}
		});

		_extention.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				dialNumber(_strExtention);
			}
		});

		_home1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				dialNumber(_strHome1);
			}
		});

		_home2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				dialNumber(_strHome2);
			}
		});

		_mobile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				dialNumber(_strMobile);
			}
		});

		// Opens or focuses a chat session with this contact in the main window.
		_message.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Application.getInstance().getMainWindow().addMessageSession(_ci);				
			}
		});
		
		// Does nothing unless the call manager has a call in state 2 and the contact has a first
		// available phone with a non-empty pure number. That pure number is used, not the display
		// strings shown in the menu. The consultation label passes mode 1 and the blind label
		// passes mode 0.
		_transfer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{						
				CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);
				if (entry != null) {		
					if ((_ci != null) && (_ci.getFirstAvailablePhone() != null) && (_ci.getFirstAvailablePhone().getPureNumber().length() > 0)) {
						if (_transfer.getText().equals(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_consultation"))) {
							Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(), _ci.getFirstAvailablePhone().getPureNumber(), 1, true, Application.getInstance().getMainWindow());
						}
						else {
							Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(), _ci.getFirstAvailablePhone().getPureNumber(), 0, true, Application.getInstance().getMainWindow());
						}
					}
				}
			}
		});
		
		
		menuSendEmail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Display create new mail window

				EmailSender sender = new EmailSender();


				// Re-checks the address because the listener runs whether or not the enabled state
				// was later changed.
				if (ci.getContactEmail() != null && ci.getContactEmail().length() > 0) {
					sender.displayMail(ci.getContactEmail(), Versions.mac);
				}
			}

		});
		
		
		//add for shcedule call
		JMenuItem menuScheduleCall = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"));
		// Added after edit and remove, so scheduling is the last item in the menu.
		this.add(menuScheduleCall);
		menuScheduleCall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				
				JFrame mainWindow =  Application.getInstance().getMainWindow();
				ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(null, mainWindow);
				Date now = new Date();
				// default start time: five minutes from now
				Date dtStart = new Date(now.getTime() + 300000L);
				
				// Pre-fills the dialog with the contact, its first available phone, the computed
				// start time and an empty fourth value.
				dlg.setInfo(ci, ci.getFirstAvailablePhone(), dtStart, "");
				dlg.setVisible(true);
			}
		});
		
	}

	/**
	 * Logs and places the call only if TypeCasting.isPhoneNumber accepts the text; otherwise it
	 * only logs, so the user gets no message.
	 */
	private void dialNumber(String number)
	{
		if (TypeCasting.isPhoneNumber(number))
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "dialNumber", "dial:" +  number);
			Controller.getInstance().getCallManager().makeCall(number, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
		}
		else
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "dialNumber", "not a phone number:" +  number);
		}
	}

	/**
	 * Sets only the popup label; none of the items, fields or listeners are created, so _ci and
	 * _model stay null.
	 */
	public ContactMenu(String label)
	{
		super(label);
	}

}
