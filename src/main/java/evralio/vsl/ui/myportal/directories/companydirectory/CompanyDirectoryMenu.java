/*
 * Builds the popup menu for one directory contact. The constructor reads the contact's display
 * numbers once, creates a menu item for each number and each action, and enables each item only
 * when its number, email address or messaging ID allows it. It then wires a listener to each item.
 * Number items go through dialNumber, which hands the string to the call manager only when it
 * passes the phone-number check. The transfer item and the schedule-call item work from the
 * contact's first available phone instead of the captured strings.
 */
package evralio.vsl.ui.myportal.directories.companydirectory;

import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class CompanyDirectoryMenu extends JPopupMenu{

	private static final long serialVersionUID = 2219119407736519779L;
	
	/**
	 * Heading labels; each is placed in the heading panel only when its text is non-empty.
	 */
	private SFGLabel _fullName = null;
	private SFGLabel _companyName = null;
	
	private JMenuItem _assistant = null;
	private JMenuItem _business1 = null;
	private JMenuItem _business2 = null;
	private JMenuItem _company = null;
	private JMenuItem _extention = null;
	private JMenuItem _home1 = null;
	private JMenuItem _home2 = null;
	private JMenuItem _mobile = null;
	private JMenuItem _message = null;
	private JMenuItem _transfer;
	
	private JMenuItem menuSendEmail = null;
	
	/**
	 * Captured once in the constructor and read later by the item listeners, so a click dials the
	 * number as it was shown when the menu was built. An empty string means no number and disables
	 * the matching item.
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
	
	private JPanel _headingPanel = null;

	public CompanyDirectoryMenu(final ContactItem item) {
		super();
		// The item must be non-null, and every phone getter's result is dereferenced, so a null
		// phone object or a null display number would throw here or in the length checks below.
		_strFullName = item.getContactFullName();
		_strCompanyName = item.getContactCompany();
		_strAssistant = item.getContactPhoneAssistant().getDisplayNumber();
		_strBusiness1 = item.getContactPhoneBusiness(0).getDisplayNumber();
		_strBusiness2 = item.getContactPhoneBusiness(1).getDisplayNumber();
		_strCompany = item.getContactPhoneCompany().getDisplayNumber();
		_strExtention = item.getContactPhoneExtension().getDisplayNumber();
		_strHome1 = item.getContactPhoneHome(0).getDisplayNumber();
		_strHome2 = item.getContactPhoneHome(1).getDisplayNumber();
		_strMobile = item.getContactPhoneMobile().getDisplayNumber();

		_fullName = new SFGLabel("   " + _strFullName, UIManager.getIcon("Skin.iconContactNone"),
		    SwingConstants.LEFT);
		_fullName.setBorder(new EmptyBorder(0, 1, 0, 0));

		_companyName = new SFGLabel("   " + _strCompanyName, UIManager.getIcon("Skin.iconContactNone"),
		    SwingConstants.LEFT);
		_companyName.setBorder(new EmptyBorder(0, 1, 0, 0));

		// Most number items pass the number to the dictionary as a second argument to getPhrase,
		// while home1 instead appends the number to a different phrase.
		_extention = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
		    "personal_contact_context_menu_extension", _strExtention), UIManager
		    .getIcon("Skin.iconContactNone"));
		_extention.setDisabledIcon(UIManager.getIcon("Skin.iconContactNoneDisabled"));
		_business1 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
		    "personal_contact_context_menu_business1", _strBusiness1), UIManager
		    .getIcon("Skin.iconContactBusiness1"));
		_business1.setDisabledIcon(UIManager.getIcon("Skin.iconContactBusiness1Disabled"));
		_business2 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
		    "personal_contact_context_menu_business2", _strBusiness2), UIManager
		    .getIcon("Skin.iconContactBusiness2"));
		_business2.setDisabledIcon(UIManager.getIcon("Skin.iconContactBusiness2Disabled"));
		_mobile = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
		    "personal_contact_context_menu_mobile", _strMobile), UIManager
		    .getIcon("Skin.iconContactMobile"));
		_mobile.setDisabledIcon(UIManager.getIcon("Skin.iconContactMobileDisabled"));
		_company = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
		    "personal_contact_context_menu_company", _strCompany), UIManager
		    .getIcon("Skin.iconContactNone"));
		_company.setDisabledIcon(UIManager.getIcon("Skin.iconContactNoneDisabled"));
		_assistant = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
		    "personal_contact_context_menu_assistant", _strAssistant), UIManager
		    .getIcon("Skin.iconContactEmergency"));
		_assistant.setDisabledIcon(UIManager.getIcon("Skin.iconContactEmergencyDisabled"));
		_home1 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
		    "setup_personalDetails_ContactHome")
		    + _strHome1, UIManager.getIcon("Skin.iconContactHome1"));
		_home1.setDisabledIcon(UIManager.getIcon("Skin.iconContactHome1Disabled"));
		_home2 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
		    "personal_contact_context_menu_home2", _strHome2), UIManager
		    .getIcon("Skin.iconContactHome2"));
		_home2.setDisabledIcon(UIManager.getIcon("Skin.iconContactHome2Disabled"));

		_message = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
		    "right_context_menu_message"), UIManager.getIcon("Skin.iconContactMessage"));

		// The email item is enabled only for a non-null, non-empty address; the click handler
		// checks this again before sending.
		menuSendEmail=new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
		if(item.getContactEmail()!=null && item.getContactEmail().length()>0)
		{
			menuSendEmail.setEnabled(true);
		}
		else
		{
			menuSendEmail.setEnabled(false);
		}
		
		// The label chosen here also records the transfer type, because the transfer listener
		// compares its text with the consultation phrase. For example, mode 0 gives the
		// consultation label, which later calls transferCall with type 1.
		if(Controller.getInstance().getCallManager().getTransferMode()==0)
		{
			_transfer=new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_consultation"));
		}
		else
		{
			_transfer=new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_blind"));
		}

		// Messaging needs a valid XMPP ID and a disabled_IM setting other than "1". If reading the
		// setting throws, including a NullPointerException from a null parameter, the error is
		// logged and the item keeps JMenuItem's default enabled state.
		if(Controller.getInstance().getXmppManager().isXmppIdValid(item.getXMPPID()))
		{
			try
	        {
				if(Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM").equals("1"))
				{
					_message.setEnabled(false);
				}
				else
				{
					_message.setEnabled(true);
				}
	        }
	        catch (Exception ex)
	        {
		        Controller.getInstance().getLogger().LogException(ex);
	        }
		}
		else
		{
			_message.setEnabled(false);
		}

		// The white panel holds the full name at NORTH and the company at SOUTH, each only when
		// non-empty.
		_headingPanel = new JPanel(new BorderLayout());
		_headingPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
		_headingPanel.setBackground(Color.white);
		_headingPanel.setAlignmentX(JMenuItem.LEFT_ALIGNMENT);

		if (_strFullName != null && _strFullName.length() > 0) _headingPanel.add(_fullName,
		    BorderLayout.NORTH);
		if (_strCompanyName != null && _strCompanyName.length() > 0) _headingPanel.add(_companyName,
		    BorderLayout.SOUTH);

		// The heading and separator appear only when at least one of the two texts is non-empty,
		// so a contact with neither starts the menu directly with its numbers.
		if ( (_strFullName != null && _strFullName.length() > 0)
		    || (_strCompanyName != null && _strCompanyName.length() > 0))
		{
			add(_headingPanel);
			addSeparator();
		}

		add(_business1);
		add(_business2);
		add(_home1);
		add(_mobile);
		add(menuSendEmail);
		add(_message);
		// The transfer item is added only when the client setting system_type equals 9.
		if (Application.getInstance().getClientSettings().getInt("system_type") == 9
		   )
		{
			add(_transfer);
		}

		// Disable each item whose captured number is empty, so a click cannot dial a blank string.
		if (_strAssistant.length() == 0) _assistant.setEnabled(false);
		if (_strBusiness1.length() == 0) _business1.setEnabled(false);
		if (_strBusiness2.length() == 0) _business2.setEnabled(false);
		if (_strMobile.length() == 0) _mobile.setEnabled(false);
		if (_strCompany.length() == 0) _company.setEnabled(false);
		if (_strExtention.length() == 0) _extention.setEnabled(false);
		if (_strHome1.length() == 0) _home1.setEnabled(false);
		if (_strHome2.length() == 0) _home2.setEnabled(false);

		// Each listener passes the field captured above, not a fresh read from the contact.
		_assistant.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialNumber(_strAssistant);
			}
		});

		_business1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialNumber(_strBusiness1);
			}
		});

		_business2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialNumber(_strBusiness2);
			}
		});

		_company.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialNumber(_strCompany);
			}
		});

		_extention.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialNumber(_strExtention);
			}
		});

		_home1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialNumber(_strHome1);
			}
		});

		_home2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialNumber(_strHome2);
			}
		});

		_mobile.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialNumber(_strMobile);
			}
		});

		_message.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
            {
				// Opens a message session for this contact in the main window.
				Application.getInstance().getMainWindow().addMessageSession(item);				
            }			
		});

		menuSendEmail.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
            {
				// The address is checked again here before displayMail is called with the
				// Versions.mac flag.
				EmailSender oEmailSender=new EmailSender();
				if(item.getContactEmail()!=null && item.getContactEmail().length()>0)
				{
					oEmailSender.displayMail(item.getContactEmail(), Versions.mac);
				}
            }			
		});
		
		_transfer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{				
				// transfer the established call to the contact's first available number
				CallEntry callentry = Controller.getInstance().getCallManager().getCallByState(2);
				// Nothing happens unless a call in state 2 exists and the contact's first
				// available phone has a non-empty pure number.
				if (callentry != null && item != null)
				{
					if( item.getFirstAvailablePhone() != null && item.getFirstAvailablePhone().getPureNumber().length()>0)
					{
						// The item's label selects the type: the consultation label passes 1, and
						// any other label, meaning blind, passes 0. Both calls use the call's
						// connection ID and the contact's pure number.
						if(_transfer.getText().equals(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_consultation")))
						{							
							Controller
				        .getInstance()
				        .getCallManager()
				        .transferCall(callentry.getConnectionID(), item.getFirstAvailablePhone().getPureNumber(),
				            1, true, Application.getInstance().getMainWindow());
						}
						else
						{
							Controller
				        .getInstance()
				        .getCallManager()
				        .transferCall(callentry.getConnectionID(), item.getFirstAvailablePhone().getPureNumber(),
				            0, true, Application.getInstance().getMainWindow());
						}
					}
				}
			}
		});
		
		// This item is added last and regardless of system type.
		JMenuItem menuScheduleCall = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"));
		add(menuScheduleCall);
		menuScheduleCall.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFrame parentFrame = Application.getInstance().getMainWindow();
				// The dialog is preset with the contact, its first available phone and an empty
				// last argument, then shown.
				ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(null, parentFrame);
				Date now = new Date();
				Date dtStart = new Date(now.getTime() + 5 * 60 * 1000);  // 5 minutes from now
				dlg.setInfo(item, item.getFirstAvailablePhone(), dtStart, "");
				
				dlg.setVisible(true);				
			}
		});
	}

	/**
	 * Only strings accepted by TypeCasting.isPhoneNumber are dialed; any other string, including
	 * an empty one, is ignored without feedback. The main window is passed as both window
	 * arguments of makeCall.
	 */
	private void dialNumber(String number)
	{
		if (TypeCasting.isPhoneNumber(number))
		{
			Controller.getInstance().getCallManager().makeCall(number, true,
			    Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
		}
	}
}
