/*
 * Builds a popup that sets the e-mail address used for one participant and shows the result on the
 * given button. It offers the model's current address, the address from the linked contact, and
 * manual entry. The current-address item is disabled when a contact is linked. The contact item is
 * disabled when there is no contact or its address is null or empty. The contact and manual-entry
 * listeners write the new address to the model and the button text.
 */
package evralio.vsl.ui.myportal.conference.menu;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.myportal.conference.OptionInputs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * This class is the popup menu for choosing the e-mail address of a participant.
 */
public class ParticipantEmailMenu extends JPopupMenu {
	private static final long serialVersionUID = 2219119407736519779L;
	private ConferenceParticipantModel _model = null;
	private JMenuItem _email = null;
	private JMenuItem _label = null;
	private JMenuItem _enter= null;
	private JSeparator _sep = new JSeparator();
	private SFGButton _btn = null;
	
	public ParticipantEmailMenu(final ConferenceParticipantModel model, SFGButton btn) {
		_model = model;
		_btn = btn;
		ContactItem ci = model.getContactItem();
		// No listener is attached to this item, so choosing it changes nothing.
		_label = new JMenuItem(model.getEmail(), UIManager.getIcon("Skin.iconContactNone"));
		_label.setDisabledIcon(UIManager.getIcon("Skin.iconContactNoneDisabled"));
		// The contact's address fills the phrase, with an empty string when no contact is linked.
		_email = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email", ci != null ? ci.getContactEmail() : ""), UIManager.getIcon("Skin.iconContactEmail") );
		_email.setDisabledIcon(UIManager.getIcon("Skin.iconContactEmailDisabled"));

		if(model.getContactItem() != null)
			_label.setEnabled(false);
		
		_enter = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_participant_menu_enter_email"), UIManager.getIcon("Skin.iconContactNone"));
		_enter.setDisabledIcon(UIManager.getIcon("Skin.iconContactNoneDisabled"));
		// This check also means the contact listener only runs when getContactItem is non-null.
		if(ci == null || ci.getContactEmail() == null || ci.getContactEmail().length() == 0)
			_email.setEnabled(false);

		add(_label);
		add(_sep);
		add(_email);
		// A Swing component has one parent, so this second add moves _sep below the contact item;
		// addSeparator then appends a new separator.
		add(_sep);
		addSeparator();
		add(_enter);
		
		_email.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Reads the contact again from the contact manager by source and entry ID. Its
				// address is then copied to the model's contact item, the model and the button.
				ContactItem oldCi = Controller.getInstance().getContactManager().getContactItem(_model.getContactItem().getContactSource(), _model.getContactItem().getEntryID());
				_model.getContactItem().setContactEmail(oldCi.getContactEmail());
				_model.setEmail(oldCi.getContactEmail());
				_btn.setText(oldCi.getContactEmail());
			}
		});
		
		_enter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String email = OptionInputs.enterEmail(null);
				// A null or empty entry leaves the model and the button unchanged.
				if(email != null && email.length() > 0) {
					_model.setEmail(email);
					_btn.setText(email);
				}
			}
		});
		
	}
	
}
