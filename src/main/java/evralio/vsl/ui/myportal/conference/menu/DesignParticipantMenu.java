/*
 * Builds the right-click popup for one participant of a conference that is still being set up,
 * with add, remove and properties entries. The menu itself listens to all three items. The
 * constructor enables add only while the participant list is below
 * ConferenceManager.MAX_PERROOM_PARTICIPANTS, and disables remove for the controller participant.
 * Choosing add opens ParticipantAddDialog and then rechecks the limit. Remove edits the model's
 * list directly and repaints the panel.
 */
package evralio.vsl.ui.myportal.conference.menu;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.ui.myportal.conference.ConferenceMonitor;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.conference.dialog.ParticipantAddDialog;
import evralio.vsl.ui.myportal.conference.dialog.ParticipantInfoDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class is the popup menu to appear when an invitee is right clicked in the
 * design stage of the conference.
 */
public class DesignParticipantMenu extends JPopupMenu implements ActionListener {

	private ConferenceModel _confModel;
	private ConferenceParticipantModel _partModel;	
	private JMenuItem _add = null;
	private JMenuItem _remove = null;
	private JMenuItem _properties = null;
	/**
	 * Decides which window owns the add dialog, and is repainted after a removal.
	 */
	private ConferenceMonitor panel;
	
	public DesignParticipantMenu(ConferenceModel confModel, ConferenceParticipantModel partModel, ConferenceMonitor panel) {

		_confModel = confModel;
		_partModel = partModel;
		this.panel = panel;
		_add = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("conference_menu_participants_add") );
		_remove = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("generic_remove") );
		_properties = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("conference_active_properties") );		

		// add is enabled only while the room is below its participant limit
		if ( confModel.getParticipants().size() < ConferenceManager.MAX_PERROOM_PARTICIPANTS) {
			_add.setEnabled(true);
		}
		else {
			_add.setEnabled(false);
		}

		// the controller cannot be removed
		if ( partModel.isController() ) {
			_remove.setEnabled(false);
		}
		else {
			_remove.setEnabled(true);
		}
			
		add(_add);
		add(_remove);
		add(_properties);
		
		_add.addActionListener(this);
		_remove.addActionListener(this);
		_properties.addActionListener(this);		
		
	}

    public void actionPerformed(ActionEvent evt) {
		// add was selected
		if ( evt.getSource() == _add ) {
			ParticipantAddDialog dlg = null;
			// When the panel sits in no dialog and the conference window is showing, that window
			// owns the add dialog; otherwise the panel's root dialog is passed as owner.
			if ((GraphicsTools.getRootDialog(panel) ==  null) && (ConferenceWindow.getInstance().isVisible())) {
				dlg = new ParticipantAddDialog(_confModel,ConferenceWindow.getInstance(), false);

			} else {
				dlg = new ParticipantAddDialog(_confModel, GraphicsTools.getRootDialog(panel));				
			}

			dlg.setVisible(true);	
			// The limit is checked again once setVisible returns; for example, with a limit of N
			// and N-1 participants, one more participant disables add.
			if ( _confModel.getParticipants().size() < ConferenceManager.MAX_PERROOM_PARTICIPANTS) {
				_add.setEnabled(true);
			}
			else {
				_add.setEnabled(false);
			}
				
		}

		// remove was selected
		if ( evt.getSource() == _remove ) {
			// Only the model's list changes here, with no manager call, so the updateUI call is
			// what makes the removal visible.
			_confModel.getParticipants().remove(_partModel);
			panel.updateUI();
		}
		// properties was selected
		else if ( evt.getSource() == _properties ) {
			ParticipantInfoDialog pdlg = new ParticipantInfoDialog( ConferenceWindow.getInstance(), _confModel, _partModel);
			// Modality is set before showing, so setVisible blocks until the dialog closes.
			pdlg.setModal(true);
			pdlg.setVisible(true);
		}
    }
	
}
