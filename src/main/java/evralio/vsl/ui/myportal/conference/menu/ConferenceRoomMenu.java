/*
 * Popup menu with a single item for adding participants to a conference room. Whether the item is
 * enabled is decided once, in the constructor: the room must hold fewer than
 * MAX_PERROOM_PARTICIPANTS and the local user must be the owner or the controller user. Choosing
 * the item opens a modal ParticipantAddDialog for the model.
 */
package evralio.vsl.ui.myportal.conference.menu;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.conference.dialog.ParticipantAddDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ConferenceRoomMenu extends JPopupMenu implements ActionListener {

	private ConferenceModel	_model;

	public ConferenceRoomMenu(ConferenceModel model, JPanel pnlParent) {
		super();
		this.setName("ConferenceRoomMenu");
		_model = model;

		JMenuItem menuAdd = new JMenuItem(
				Controller.getInstance().getDictionary().getPhrase("conference_menu_participants_add"));
		this.add(menuAdd);

		// A full room disables the item whoever the user is. Below the limit, the owner and
		// controller checks use reference identity against the local user.
		if (_model.getParticipants().size() < ConferenceManager.MAX_PERROOM_PARTICIPANTS) {
			UserItem lui = Controller.getInstance().getUserManager().getLocalUser();
			if ((_model.getOwner() != lui) && (_model.getControllerUser() != lui)) {
				menuAdd.setEnabled(false);
			}
			else {
				menuAdd.setEnabled(true);
			}
		}
		else {
			menuAdd.setEnabled(false);
		}
		menuAdd.addActionListener(this);
	}

	/**
	 * Only menuAdd is registered, so every event comes from it and the source is not checked.
	 */
	public void actionPerformed(ActionEvent evt) {
		ParticipantAddDialog dlg = new ParticipantAddDialog(_model, ConferenceWindow.getInstance(), true);
		dlg.setVisible(true);
	}
}
