/*
 * Popup menu for controlling one conference: start, stop, recording, an extend submenu and a
 * properties item. The constructor builds the items, registers itself as the listener for every
 * one of them, and calls setState. updateView re-runs setState so enablement and the record label
 * follow the model's current status. actionPerformed dispatches on the event source to the
 * conference manager or to dialogs, and any exception there is logged rather than propagated.
 */
package evralio.vsl.ui.myportal.conference.menu;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.conference.dialog.ExtendTimeDialog;
import evralio.vsl.ui.myportal.conference.dialog.StopConferenceDialog;
import evralio.vsl.ui.myportal.conference.simple.ConferenceSetupWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ConferenceMasterMenu extends JPopupMenu implements ActionListener {

	public JMenuItem		_itemRoomStart;
	public JMenuItem		_itemRoomStop;
	public JMenuItem		_itemRoomProperties;

	public JMenu			_enuExtend;
	public JMenuItem		_itemExtend10;
	public JMenuItem		_itemExtend20;
	public JMenuItem		_itemExtend30;
	public JMenuItem		_itemExtend60;
	public JMenuItem		_itemExtendMore;

	public JMenuItem		_itemRecord;

	private ConferenceModel	_model;

	public ConferenceMasterMenu(ConferenceModel model) {
		super();
		this.setName("ConferenceMasterMenu");
		_model = model;

		_itemRoomStart = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
		_itemRoomStop = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));

		_enuExtend = new JMenu(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend"));
		_itemExtend10 = new JMenuItem(Controller.getInstance().getDictionary()
				.getPhrase("conference_menu_conference_extend_minutes", "10"));
		_itemExtend20 = new JMenuItem(Controller.getInstance().getDictionary()
				.getPhrase("conference_menu_conference_extend_minutes", "20"));
		_itemExtend30 = new JMenuItem(Controller.getInstance().getDictionary()
				.getPhrase("conference_menu_conference_extend_minutes", "30"));
		_itemExtend60 = new JMenuItem(
				Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hour", "1"));
		_itemExtendMore = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_more"));
		_enuExtend.add(_itemExtend10);
		_enuExtend.add(_itemExtend20);
		_enuExtend.add(_itemExtend30);
		_enuExtend.add(_itemExtend60);
		_enuExtend.addSeparator();
		_enuExtend.add(_itemExtendMore);

		// Ad hoc conferences show "save as" on the properties item; actionPerformed then edits a
		// clone instead of the model.
		if (_model.isAdhoc()) {
			_itemRoomProperties = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("save_as"));
		}
		else {
			_itemRoomProperties = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_active_properties"));
		}

		_itemRecord = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));

		this.add(_itemRoomStart);
		this.add(_itemRoomStop);
		this.addSeparator();

		this.add(_itemRecord);
		this.addSeparator();

		this.add(_enuExtend);
		this.addSeparator();

		this.add(_itemRoomProperties);

		_itemRoomStart.addActionListener(this);
		_itemRoomStop.addActionListener(this);
		_itemExtend10.addActionListener(this);
		_itemExtend20.addActionListener(this);
		_itemExtend30.addActionListener(this);
		_itemExtend60.addActionListener(this);
		_itemExtendMore.addActionListener(this);
		_itemRoomProperties.addActionListener(this);
		_itemRecord.addActionListener(this);

		setState();
	}

	/**
	 * Enables items only when the local user is the owner or the controller user, compared by
	 * reference identity. Every other user gets all items disabled.
	 */
	private void setState() {
		UserItem lui = Controller.getInstance().getUserManager().getLocalUser();

		if ((_model.getOwner() == lui) || (_model.getControllerUser() == lui)) {
			_itemRoomProperties.setEnabled(true);
			// Status values are grouped: 0, 1 and 4 allow only start, and 2 and 3 allow stop,
			// extend and record. Any other value leaves those four items as they were.
			switch (_model.getRoomStatus()) {
				case 0:
				case 1:
				case 4:
					_itemRoomStart.setEnabled(true);
					_itemRoomStop.setEnabled(false);
					_enuExtend.setEnabled(false);
					_itemRecord.setEnabled(false);
					break;

				case 2:
				case 3:
					_itemRoomStart.setEnabled(false);
					_itemRoomStop.setEnabled(true);
					_enuExtend.setEnabled(true);
					_itemRecord.setEnabled(true);
					break;
			}
			if (_model.isRecording()) {
				_itemRecord.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record_stop"));
			}
			else {
				_itemRecord.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
			}

			// These later checks only ever disable items, so they override what the switch
			// enabled.
			if (_model.isPermanentConf()) {
				_enuExtend.setEnabled(false);
			}

			// A system setting equal to "1" disables recording. Any exception from the lookup is
			// printed and otherwise ignored, leaving the record item as the switch set it.
			try {
				if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("live_record_disabled").equals("1")) {
					_itemRecord.setEnabled(false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// recording needs at least one logged-in participant
			boolean hadLogin = false;

			// Scans every participant with no early exit; a single participant with status 3 is
			// enough.
			for (int i = 0; i < _model.getParticipants().size(); i++) {
				if (_model.getParticipants().get(i).getStatus() == 3) {
					hadLogin = true;
				}
			}
			if (!hadLogin) {
				_itemRecord.setEnabled(false);
			}
		}
		else {
			_itemRoomStart.setEnabled(false);
			_itemRoomStop.setEnabled(false);
			_itemRoomProperties.setEnabled(false);
			_enuExtend.setEnabled(false);
			_itemRecord.setEnabled(false);
		}
	}

	public void updateView() {
		setState();
	}

	public void actionPerformed(ActionEvent evt) {
		try {
			if (evt.getSource() == _itemRoomStart) {
				// An ad hoc conference that has no room ID yet (0 or less) is created through
				// createAdhocConf; otherwise the existing room is started.
				if (_model.isAdhoc()) {
					if (_model.getRoomID() > 0) {
						Controller.getInstance().getConferenceManagerNew().startConference(_model);
					}
					else {
						Controller.getInstance().getConferenceManagerNew().createAdhocConf(_model);
					}
				}
				else {
					Controller.getInstance().getConferenceManagerNew().startConference(_model);
				}
			}
			else if (evt.getSource() == _itemRoomStop) {
				StopConferenceDialog stopDlg = new StopConferenceDialog(ConferenceWindow.getInstance(), _model);
				int timeOut = stopDlg.getTimeout();
				// getTimeout returns -1 on cancel or close, so the stop request is skipped.
				if (timeOut >= 0) {
					Controller.getInstance().getConferenceManagerNew().stopConference(_model, timeOut);
				}
			}

			else if (evt.getSource() == _itemExtend10) {
				// Extensions are passed in seconds: 10 minutes is 600.
				Controller.getInstance().getConferenceManagerNew().extendConference(_model, 10 * 60);
			}
			else if (evt.getSource() == _itemExtend20) {
				Controller.getInstance().getConferenceManagerNew().extendConference(_model, 20 * 60);
			}
			else if (evt.getSource() == _itemExtend30) {
				Controller.getInstance().getConferenceManagerNew().extendConference(_model, 30 * 60);
			}
			else if (evt.getSource() == _itemExtend60) {
				Controller.getInstance().getConferenceManagerNew().extendConference(_model, 60 * 60);
			}
			else if (evt.getSource() == _itemExtendMore) {
				ExtendTimeDialog extDialog = new ExtendTimeDialog(ConferenceWindow.getInstance());
				// The dialog's result is taken as minutes and passed on times 60, without further
				// checks.
				int end = extDialog.getExtendedTime();
				Controller.getInstance().getConferenceManagerNew().extendConference(_model, end * 60);
			}
			else if (evt.getSource() == _itemRoomProperties) {
				// Ad hoc models are cloned so the setup window edits a copy; other models are
				// edited in place, including the conference type set to 0.
				ConferenceModel newModel = _model;
				if (_model.isAdhoc()) {
					newModel = _model.clone();
				}
				newModel.setConferenceType(0);
				ConferenceSetupWindow ce = new ConferenceSetupWindow(ConferenceWindow.getInstance(), newModel);
				ce.setModal(true);
				ce.setVisible(true);
				// Runs after the modal setup window closes, putting the conference window back on
				// top.
				ConferenceWindow.getInstance().setAlwaysOnTop(true);
			}
			else if (evt.getSource() == _itemRecord) {
				if (_model.isRecording()) {
					Controller.getInstance().getConferenceManagerNew().stopRecordConference(_model);
				}
				else {
					Controller.getInstance().getConferenceManagerNew().startRecordConference(_model);
				}
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
}
