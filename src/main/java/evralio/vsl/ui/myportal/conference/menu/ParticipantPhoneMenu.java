/*
 * Builds a popup menu of a conference participant's phone numbers and writes the chosen one back
 * into the participant model. The constructor reads every number from the model's contact item and
 * labels each entry with a phrase from the controller's dictionary. It disables entries whose
 * number is empty and adds only the entries that suit the contact's source. Each entry's listener
 * sets the owning button's text and stores a new PhoneNumber in one of the model's three
 * dial-number slots, chosen by the button's action command. The last entry asks the user to type a
 * number instead.
 */
package evralio.vsl.ui.myportal.conference.menu;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.myportal.conference.OptionInputs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ParticipantPhoneMenu extends JPopupMenu {

	private static final long serialVersionUID = 2219119407736519779L;

	/**
	 * Entry for the participant's current dial number, shown first and above a separator whatever
	 * the contact source.
	 */
	private JMenuItem _dialNum = null;

	private JMenuItem _mobile = null;

	/**
	 * First business number; the listener for this item and those for the fields below follow the
	 * same pattern as the other entries.
	 */
	private JMenuItem _buniness = null;

	private JMenuItem _business2 = null;

	private JMenuItem _company = null;

	private JMenuItem _home1 = null;

	private JMenuItem _home2 = null;

	private JMenuItem _external1 = null;

	private JMenuItem _external2 = null;

	private JMenuItem _assistant = null;

	private JMenuItem _extention = null;
	
	private JMenuItem _other = null;
	
	/**
	 * Button that opened the menu; its action command "1", "2" or "3" picks which dial-number slot
	 * of the model a selection writes to.
	 */
	private SFGButton _btn = null;
	
	/**
	 * Participant whose dial numbers are changed by the listeners; it is not replaced after
	 * construction.
	 */
	private ConferenceParticipantModel _model = null;
	
	/**
	 * Contact item taken from the model at construction; the listeners later read its contact
	 * source when writing slot "1".
	 */
	private ContactItem _oldContact = null;
	
	public ParticipantPhoneMenu(ConferenceParticipantModel model, SFGButton btn) {
		
		_model = model;
		
		_btn = btn;
		
		final ContactItem contactItem = model.getContactItem();
		
		_oldContact = contactItem;
		
		// Mobile gets a colon and a space after its label, the other labels a single space, so the
		// number follows directly, e.g. "Mobile: 0123".
		final String strTitleMobile = Controller.getInstance().getDictionary().getPhrase("table_headings_mobile") + ": ";
		
		final String strTitleBusiness1 = Controller.getInstance().getDictionary().getPhrase("personal_directory_add_business1") + " ";
		
		final String strTitleBusiness2 = Controller.getInstance().getDictionary().getPhrase("personal_directory_add_business2") + " ";
		
		final String strTitleCompany = Controller.getInstance().getDictionary().getPhrase("personal_directory_add_company") + " ";
		
		final String strTitleHome1 = Controller.getInstance().getDictionary().getPhrase("personal_directory_add_home1") + " ";
		
		final String strTitleHome2 = Controller.getInstance().getDictionary().getPhrase("personal_directory_add_home2") + " ";

		final String strTitleAssistant = Controller.getInstance().getDictionary().getPhrase("personal_directory_add_assistant") + " ";
		
		final String strTitleExtension = Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Extension") + " ";
		
		// External labels use the two-argument getPhrase with an empty second argument and get no
		// trailing space, unlike the other titles.
		final String strTitleExternal1 = Controller.getInstance().getDictionary().getPhrase("right_context_menu_external1", "");
		
		final String strTitleExternal2 = Controller.getInstance().getDictionary().getPhrase("right_context_menu_external2", "");
		
		// Strips one leading "U" from the raw dial number, e.g. "U5551234" becomes "5551234"; the
		// "other" entry adds this same prefix to typed numbers.
		final String strDialNum = model.getDialNum().getRawNumber().startsWith("U") ? model.getDialNum().getRawNumber().substring(1) : model.getDialNum().getRawNumber();
		
		// Each contact number falls back to an empty string when the contact has none, which later
		// disables its entry.
		final String strMobile = _oldContact.getContactPhoneMobile() != null ? _oldContact.getContactPhoneMobile().getDisplayNumber() : "";
		
		final String strBusiness1 = _oldContact.getContactPhoneBusiness(0) != null ? _oldContact.getContactPhoneBusiness(0).getDisplayNumber() : "";
		
		final String strBusiness2 = _oldContact.getContactPhoneBusiness(1) != null ? _oldContact.getContactPhoneBusiness(1).getDisplayNumber() : "";
		
		final String strCompany = _oldContact.getContactPhoneCompany() != null ? _oldContact.getContactPhoneCompany().getDisplayNumber() : "";
		
		final String strHome1 = _oldContact.getContactPhoneHome(0) != null ? _oldContact.getContactPhoneHome(0).getDisplayNumber() : "";
		
		final String strHome2 = _oldContact.getContactPhoneHome(1) != null ? _oldContact.getContactPhoneHome(1).getDisplayNumber() : "";
		
		final String strAssistant = _oldContact.getContactPhoneAssistant() != null ? _oldContact.getContactPhoneAssistant().getDisplayNumber() : "";
		
		final String strExtension = _oldContact.getContactPhoneExtension() != null ? _oldContact.getContactPhoneExtension().getDisplayNumber() : "";
		
		// The two external entries read the same business slots 0 and 1 as the two business
		// entries, so each pair shows the same numbers.
		final String strExternal1 = _oldContact.getContactPhoneBusiness(0) != null ? _oldContact.getContactPhoneBusiness(0).getDisplayNumber() : "";
		
		final String strExternal2 = _oldContact.getContactPhoneBusiness(1) != null ? _oldContact.getContactPhoneBusiness(1).getDisplayNumber() : "";
		
		final String strOther = Controller.getInstance().getDictionary().getPhrase("conference_participant_menu_enter_number");
		
		// Menu labels pass each string through PhoneNumber again for display, while the listeners
		// put the unformatted string on the button.
		_dialNum = new JMenuItem((new PhoneNumber(strDialNum)).getDisplayNumber());
		
		_mobile = new JMenuItem(strTitleMobile + (new PhoneNumber(strMobile)).getDisplayNumber());
		
		_buniness = new JMenuItem(strTitleBusiness1 + (new PhoneNumber(strBusiness1)).getDisplayNumber());
		
		_business2 = new JMenuItem(strTitleBusiness2 + (new PhoneNumber(strBusiness2)).getDisplayNumber());
		
		_company = new JMenuItem(strTitleCompany + (new PhoneNumber(strCompany)).getDisplayNumber());
		
		_home1 = new JMenuItem(strTitleHome1 + (new PhoneNumber(strHome1)).getDisplayNumber());
		
		_home2 = new JMenuItem(strTitleHome2 + (new PhoneNumber(strHome2)).getDisplayNumber());

		_assistant = new JMenuItem(strTitleAssistant + (new PhoneNumber(strAssistant)).getDisplayNumber());
		
		_extention = new JMenuItem(strTitleExtension + (new PhoneNumber(strExtension)).getDisplayNumber());

		_external1 = new JMenuItem(strTitleExternal1 + (new PhoneNumber(strExternal1)).getDisplayNumber());

		_external2 = new JMenuItem(strTitleExternal2 + (new PhoneNumber(strExternal2)).getDisplayNumber());
		
		_other = new JMenuItem(strOther);
		
		// An entry with an empty number stays in the menu but is disabled, so Swing fires no
		// action for it and no empty number reaches the model.
		if(strDialNum.length() == 0) _dialNum.setEnabled(false);
		
		if(strMobile.length() == 0) _mobile.setEnabled(false);
		
		if(strBusiness1.length() == 0) _buniness.setEnabled(false);
		
		if(strBusiness2.length() == 0) _business2.setEnabled(false);
		
		if(strCompany.length() == 0) _company.setEnabled(false);
		
		if(strHome1.length() == 0) _home1.setEnabled(false);
		
		if(strHome2.length() == 0) _home2.setEnabled(false);
		
		if(strAssistant.length() == 0) _assistant.setEnabled(false);
		
		if(strExtension.length() == 0) _extention.setEnabled(false);
		
		if(strExternal1.length() == 0) _external1.setEnabled(false);
		
		if(strExternal2.length() == 0) _external2.setEnabled(false);
		
		// The dial-number entry and the "other" entry are added for every source; only the block
		// between the two separators depends on the source.
		add(_dialNum);
		
		addSeparator();

		// The offered numbers depend on where the contact comes from
		switch (contactItem.getContactSource()) {
			// Source 0 shows extension, mobile, assistant, both external entries and home 1;
			// business, company and home 2 are left out.
			case 0:
				add(_extention);
				add(_mobile);
				add(_assistant);
				add(_external1);
				add(_external2);
				add(_home1);
				break;
			case 1:
				add(_mobile);
				add(_buniness);
				add(_business2);
				add(_company);
				add(_home1);
				add(_home2);
				add(_assistant);
				add(_extention);
				break;
			// Source 2 shows only mobile, both business numbers and home 1.
			case 2:
				add(_mobile);
				add(_buniness);
				add(_business2);
				add(_home1);
				break;
			case 3:
				add(_mobile);
				add(_buniness);
				add(_business2);
				add(_company);
				add(_home1);
				add(_home2);
				add(_assistant);
				add(_extention);
				break;
			// Sources 1, 3 and any other value show the same eight entries in the same order;
			// entries not added still get listeners but cannot be chosen.
			default:
				add(_mobile);
				add(_buniness);
				add(_business2);
				add(_company);
				add(_home1);
				add(_home2);
				add(_assistant);
				add(_extention);
		}
		
		// The second separator sets apart the free-entry item at the bottom.
		addSeparator();
		
		add(_other);
		
		// Every listener below shares one shape: set the button text, then write the number into
		// the slot named by the button's action command.
		_dialNum.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				
				// The button shows the number without the "U" prefix, since it was stripped when
				// the string was built.
				_btn.setText(strDialNum);
				
				// Commands are compared as strings; any value other than "1", "2" or "3" changes
				// only the button text and leaves the model untouched.
				if(_btn.getActionCommand().equals("1")) {
					
					_model.setDialNum(new PhoneNumber(strDialNum));
					
					// Only slot "1" also writes the contact source captured at construction back
					// onto the model's current contact item; slots "2" and "3" leave it as is.
					_model.getContactItem().setContactSource(_oldContact.getContactSource());
					
				} else if (_btn.getActionCommand().equals("2")) {
					
					// Slots "2" and "3" go to setDialNum2 and setDialNum3 and change nothing else
					// in the model.
					_model.setDialNum2(new PhoneNumber(strDialNum));
					
				} else if (_btn.getActionCommand().equals("3")) {
					
					_model.setDialNum3(new PhoneNumber(strDialNum));
					
				}
				
			}
			
		});
		
		_mobile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				
				// The mobile string is already a display number taken from the contact, so the
				// button text matches the menu label without its title.
				_btn.setText(strMobile);
				
				if(_btn.getActionCommand().equals("1")) {
					
					_model.setDialNum(new PhoneNumber(strMobile));
					
					_model.getContactItem().setContactSource(_oldContact.getContactSource());
					
				} else if (_btn.getActionCommand().equals("2")) {
					
					_model.setDialNum2(new PhoneNumber(strMobile));
					
				} else if (_btn.getActionCommand().equals("3")) {

					_model.setDialNum3(new PhoneNumber(strMobile));
					
				}
				
			}
			
		});
		
		_buniness.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				
				_btn.setText(strBusiness1);
				
				if(_btn.getActionCommand().equals("1")) {

					_model.setDialNum(new PhoneNumber(strBusiness1));
					
					_model.getContactItem().setContactSource(_oldContact.getContactSource());
					
				} else if (_btn.getActionCommand().equals("2")) {
					
					_model.setDialNum2(new PhoneNumber(strBusiness1));
					
				} else if (_btn.getActionCommand().equals("3")) {
					
					_model.setDialNum3(new PhoneNumber(strBusiness1));
					
				}
				
			}
			
		});
		
		_business2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				
				_btn.setText(strBusiness2);
				
				if(_btn.getActionCommand().equals("1")) {
					
					_model.setDialNum(new PhoneNumber(strBusiness2));
					
					_model.getContactItem().setContactSource(_oldContact.getContactSource());
					
				} else if (_btn.getActionCommand().equals("2")) {

					_model.setDialNum2(new PhoneNumber(strBusiness2));
					
				} else if (_btn.getActionCommand().equals("3")) {

					_model.setDialNum3(new PhoneNumber(strBusiness2));
					
				}
				
			}
			
		});
		
		_company.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				
				_btn.setText(strCompany);
				
				if(_btn.getActionCommand().equals("1")) {
					
					_model.setDialNum(new PhoneNumber(strCompany));
					
					_model.getContactItem().setContactSource(_oldContact.getContactSource());
					
				} else if (_btn.getActionCommand().equals("2")) {

					_model.setDialNum2(new PhoneNumber(strCompany));
					
				} else if (_btn.getActionCommand().equals("3")) {

					_model.setDialNum3(new PhoneNumber(strCompany));
					
				}
				
			}
			
		});
		
		_home1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				
				_btn.setText(strHome1);
				
				if(_btn.getActionCommand().equals("1")) {
					
					_model.setDialNum(new PhoneNumber(strHome1));
					
					_model.getContactItem().setContactSource(_oldContact.getContactSource());
					
				} else if (_btn.getActionCommand().equals("2")) {

					_model.setDialNum2(new PhoneNumber(strHome1));
					
				} else if (_btn.getActionCommand().equals("3")) {
					
					_model.setDialNum3(new PhoneNumber(strHome1));
					
				}
				
			}
			
		});
		
		_home2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				
				_btn.setText(strHome2);
				
				if(_btn.getActionCommand().equals("1")) {
					
					_model.setDialNum(new PhoneNumber(strHome2));
					
					_model.getContactItem().setContactSource(_oldContact.getContactSource());
					
				} else if (_btn.getActionCommand().equals("2")) {
					
					_model.setDialNum2(new PhoneNumber(strHome2));
					
				} else if (_btn.getActionCommand().equals("3")) {
					
					_model.setDialNum3(new PhoneNumber(strHome2));
					
				}
				
			}
			
		});
		
		_external1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				
				// External 1 writes the same business slot 0 number as the business 1 entry, only
				// under a different label.
				_btn.setText(strExternal1);
				
				if(_btn.getActionCommand().equals("1")) {
					
					_model.setDialNum(new PhoneNumber(strExternal1));
					
					_model.getContactItem().setContactSource(_oldContact.getContactSource());
					
				} else if (_btn.getActionCommand().equals("2")) {
					
					_model.setDialNum2(new PhoneNumber(strExternal1));
					
				} else if (_btn.getActionCommand().equals("3")) {

					_model.setDialNum3(new PhoneNumber(strExternal1));
					
				}
				
			}
			
		});
		
		_external2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				
				_btn.setText(strExternal2);
				
				if(_btn.getActionCommand().equals("1")) {
					
					_model.setDialNum(new PhoneNumber(strExternal2));
					
					_model.getContactItem().setContactSource(_oldContact.getContactSource());
					
				} else if (_btn.getActionCommand().equals("2")) {

					_model.setDialNum2(new PhoneNumber(strExternal2));
					
				} else if (_btn.getActionCommand().equals("3")) {

					_model.setDialNum3(new PhoneNumber(strExternal2));
					
				}
				
			}
			
		});
		
		_assistant.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				
				_btn.setText(strAssistant);
				
				if(_btn.getActionCommand().equals("1")) {
					
					_model.setDialNum(new PhoneNumber(strAssistant));
					
					_model.getContactItem().setContactSource(_oldContact.getContactSource());
					
				} else if (_btn.getActionCommand().equals("2")) {

					_model.setDialNum2(new PhoneNumber(strAssistant));
					
				} else if (_btn.getActionCommand().equals("3")) {

					_model.setDialNum3(new PhoneNumber(strAssistant));
					
				}
				
			}
			
		});
		
		_extention.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				
				_btn.setText(strExtension);
				
				if(_btn.getActionCommand().equals("1")) {
					
					_model.setDialNum(new PhoneNumber(strExtension));
					
					_model.getContactItem().setContactSource(_oldContact.getContactSource());
					
				} else if (_btn.getActionCommand().equals("2")) {

					_model.setDialNum2(new PhoneNumber(strExtension));
					
				} else if (_btn.getActionCommand().equals("3")) {

					_model.setDialNum3(new PhoneNumber(strExtension));
					
				}
				
			}
			
		});
		
		// The free-entry listener is the only one that builds its number at click time and the
		// only one that can receive no number.
		_other.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				
				// OptionInputs.enterNumber gets a null argument here; its result is checked below
				// before anything changes.
				String number = OptionInputs.enterNumber(null);
				
				// A null result or an empty string leaves both the button and the model unchanged.
				if(number != null && number.length() > 0){
					
					// Typed numbers are stored with a leading "U", e.g. "5551234" becomes
					// "U5551234"; reopening a menu on slot "1" strips it again when building the
					// dial-number entry.
					String phone = "U" + number;
					
					// The button shows the number without the prefix just added, the same form the
					// dial-number entry uses.
					_btn.setText(phone.substring(1));
					
					if(_btn.getActionCommand().equals("1")) {
						
						// The model gets the prefixed string, unlike the contact entries, which
						// pass their numbers to PhoneNumber unchanged.
						_model.setDialNum(new PhoneNumber(phone));
						
						_model.getContactItem().setContactSource(_oldContact.getContactSource());
						
					} else if (_btn.getActionCommand().equals("2")) {

						_model.setDialNum2(new PhoneNumber(phone));
						
					} else if (_btn.getActionCommand().equals("3")) {

						_model.setDialNum3(new PhoneNumber(phone));
						
					}
					
				}
				
			}
			
		});
		
	}
	
}
