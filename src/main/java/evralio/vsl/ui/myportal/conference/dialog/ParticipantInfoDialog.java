/*
 * Shows one conference participant's details in an always-on-top dialog and writes edits back to
 * the participant model when OK is pressed. The constructor reads the PIN length from the switch
 * table, builds labels and link-style buttons from the participant model, checks whether a
 * server-side recording exists, and lays out one row per field in a GridBagLayout. Ad-hoc
 * conferences get fewer rows and a shorter window. Editing is turned on only for the conference
 * owner or controller. actionPerformed handles the direction toggle, phone and email menus,
 * controller assignment, and OK validation followed by the model update and change event.
 */
package evralio.vsl.ui.myportal.conference.dialog;

import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.conference.menu.ParticipantEmailMenu;
import evralio.vsl.ui.myportal.conference.menu.ParticipantPhoneMenu;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ParticipantInfoDialog extends JDialog implements ActionListener {
	/**
	 * Used as the content pane; every row of the form is added to it through the GridBagLayout set
	 * up in the constructor.
	 */
	private JDesktopPane _pnlInfo = new JDesktopPane();
	private SFGLabel _lblID = null;
	private JTextField _txtName = null;
	/**
	 * The button's text is the only record of the chosen direction: clicks swap it between the
	 * outbound and inbound phrases, and OK sets the outbound flag by comparing the text with the
	 * outbound phrase.
	 */
	private SFGButton _btnDirection = null;
	private SFGButton _btnController1 = null;
	private SFGButton _btnPhone1 = null;
	private SFGButton _btnPhone2 = null;
	private SFGButton _btnPhone3 = null;
	private SFGButton _btnEmail = null;
	private JTextField _txtPin = null;
	private SFGButton _btnMoreOK = null;
	private SFGButton _btnMoreCancel = null;
	/**
	 * Its text switches between the recorded and not-recorded phrases, depending on whether the
	 * server file lookup finds a file.
	 */
	private SFGLabel lblRecorded;

	private ConferenceModel _confModel;
	private ConferenceParticipantModel _partModel;
	/**
	 * Upper limit on PIN length that the key listener enforces. It starts at 4 and is replaced by
	 * the switch_password_length value read in the constructor.
	 */
	private int maxPassword = 4;

	/**
	 * Builds every component from the two models before laying out rows. The adhoc flag decides
	 * which rows appear, and the local user's role decides what can be edited.
	 */
	public ParticipantInfoDialog(Component parent, ConferenceModel confModel,
			final ConferenceParticipantModel partModel) {
		_confModel = confModel;
		_partModel = partModel;

		// Only the first row of tblswitches is used. An empty value keeps the default 4, and a
		// non-numeric value throws inside the try, which is caught, so the default also stays.
		String sql = "SELECT switch_password_length FROM tblswitches";
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			if (rs.next()) {
				String strLen = rs.getString("switch_password_length");
				if (strLen.length() > 0) {
					maxPassword = Integer.parseInt(strLen);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		setAlwaysOnTop(true);

		setResizable(false);
		_pnlInfo.setOpaque(true);
		setTitle(Controller.getInstance().getDictionary().getPhrase(
				"participant_information"));
		setBackground(UIManager.getColor("Skin.mainViewportColor"));
		SFGLabel lblIDcode = new SFGLabel(Controller.getInstance()
				.getDictionary().getPhrase(
						"conference_participant_id_code"),
				(ImageIcon) UIManager.get("Skin.iconContactNone"),
				SwingConstants.LEFT);
		SFGLabel lblName = new SFGLabel(Controller.getInstance()
				.getDictionary().getPhrase(
						"conference_participant_name"),
				(ImageIcon) UIManager.get("Skin.iconContactNone"),
				SwingConstants.LEFT);

		SFGLabel lblPIN = new SFGLabel(Controller.getInstance()
				.getDictionary().getPhrase("conference_participant_pin"),
				(ImageIcon) UIManager.get("Skin.iconContactNone"),
				SwingConstants.LEFT);
		SFGLabel lblControl = new SFGLabel("", (ImageIcon) UIManager
				.get("Skin.controller"), SwingConstants.LEFT);
		SFGLabel lblDirection = new SFGLabel(Controller.getInstance()
				.getDictionary().getPhrase(
						"conference_participant_direction"),
				(ImageIcon) UIManager.get("Skin.iconDirectionOut"),
				SwingConstants.LEFT);
		SFGLabel lblPhone1 = new SFGLabel(Controller.getInstance()
				.getDictionary().getPhrase(
						"conference_participant_number1"),
				(ImageIcon) UIManager.get("Skin.iconExtension"),
				SwingConstants.LEFT);
		SFGLabel lblPhone2 = new SFGLabel(Controller.getInstance()
				.getDictionary().getPhrase(
						"conference_participant_number2"),
				(ImageIcon) UIManager.get("Skin.iconContactNone"),
				SwingConstants.LEFT);
		SFGLabel lblPhone3 = new SFGLabel(Controller.getInstance()
				.getDictionary().getPhrase(
						"conference_participant_number3"),
				(ImageIcon) UIManager.get("Skin.iconContactNone"),
				SwingConstants.LEFT);
		SFGLabel lblEmail = new SFGLabel(Controller.getInstance()
				.getDictionary()
				.getPhrase("conference_participant_email"),
				(ImageIcon) UIManager.get("Skin.iconContactNone"),
				SwingConstants.LEFT);
		// Starts with the not-recorded text so the label is still meaningful if the recording
		// lookup below throws.
		lblRecorded = new SFGLabel(Controller.getInstance()
				.getDictionary().getPhrase(
						"conference_participant_not_recorded",
						partModel.getContactItem().getContactFullName()));
		// The resource ID has the form "source/entryID". For example, source 2 with entry "15"
		// gives "2/15". A contact with unknown source uses "-1/0" instead.
		try {
			String resId = "";

			if (partModel.getContactItem().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) {
				String sourceType = Integer.toString(partModel
						.getContactItem().getContactSource());

				String sourceID = partModel.getContactItem().getEntryID();
				resId = sourceType + "/" + sourceID;
			} else {
				resId = "-1/0";
			}

			// Looks up a file on the server for this participant, passing the fixed value 7 along
			// with the participant ID and the resource ID built above.
			ServerFileInputStream sfis = new ServerFileInputStream(
					Controller.getInstance().getLogger(),
					Controller.getInstance().getConnection(),
					7L, partModel
							.getPartID(), resId);
			// If exists() or the stream setup throws, the catch below leaves the initial
			// not-recorded text in place.
			if (sfis.exists()) {
				lblRecorded.setText(Controller.getInstance().getDictionary()
						.getPhrase(
								"conference_participant_recorded",
								_partModel.getContactItem()
										.getContactFullName()));
			} else {
				lblRecorded.setText(Controller.getInstance().getDictionary()
						.getPhrase(
								"conference_participant_not_recorded",
								_partModel.getContactItem()
										.getContactFullName()));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// For conference type 4 the ID shown is the first participant's ID in the conference, not
		// this participant's ID.
		if (partModel.getConf().getConferenceType() == 4) {
			_lblID = new SFGLabel(
					partModel.getConf()
							.getParticipants().get(0).getPartID()
							+ "");
		} else {
			_lblID = new SFGLabel(partModel.getPartID() + "");
		}
		_txtName = new JTextField(20);
		_txtName.setText(partModel.getContactItem().getContactFullName());
		_txtPin = new JTextField();
		// A null or empty PIN on the participant is shown as the conference manager's default
		// password. Pressing OK then saves that default to the participant.
		if ((partModel.getPin() == null) || (partModel.getPin().length() == 0)) {
			_txtPin.setText(Controller.getInstance().getConferenceManagerNew()
					.getDefaultPassword());
		} else {
			_txtPin.setText(partModel.getPin());
		}
		if (partModel.isOutBound()) {
			_btnDirection = new SFGButton(Controller.getInstance()
					.getDictionary()
					.getPhrase("setup_notification_type_outbound"));
		} else {
			_btnDirection = new SFGButton(Controller.getInstance()
					.getDictionary()
					.getPhrase("calls_journal_tabs_inbound"));
		}
		// Removing the fill, the border and the focus paint makes the button look like plain text.
		// The hand cursor marks it as clickable. The same styling is repeated for the other link
		// buttons.
		_btnDirection.setContentAreaFilled(false);
		_btnDirection.setHorizontalAlignment(SwingConstants.LEFT);
		_btnDirection.setBorder(new EmptyBorder(0, 0, 0, 0));
		_btnDirection.setFocusPainted(false);
		_btnDirection.setCursor(new Cursor(Cursor.HAND_CURSOR));
		_btnDirection.addActionListener(this);

		_btnController1 = new SFGButton(Controller.getInstance().getDictionary().getPhrase(
						"conference_room_edit_participant_controller"));
		_btnController1.setContentAreaFilled(false);
		_btnController1.setHorizontalAlignment(SwingConstants.LEFT);
		_btnController1.setBorder(new EmptyBorder(0, 0, 0, 0));
		_btnController1.setFocusPainted(false);
		_btnController1.setCursor(new Cursor(Cursor.HAND_CURSOR));
		_btnController1.addActionListener(this);

		// A raw number with a leading "U" is shown without that letter, so "U1234" displays as
		// "1234". Otherwise phone 1 shows the canonical number, while phones 2 and 3 below show
		// the raw number.
		if (partModel.getDialNum().getRawNumber().startsWith("U")) {
			_btnPhone1 = new SFGButton(partModel.getDialNum().getRawNumber()
					.substring(1));
		} else {
			_btnPhone1 = new SFGButton(partModel.getDialNum().getCanonicalNumber());
		}
		_btnPhone1.setActionCommand("1");
		_btnPhone1.setContentAreaFilled(false);
		_btnPhone1.setHorizontalAlignment(SwingConstants.LEFT);
		_btnPhone1.setBorder(new EmptyBorder(0, 0, 0, 0));
		_btnPhone1.setFocusPainted(false);
		_btnPhone1.addActionListener(this);
		_btnPhone1.setCursor(new Cursor(Cursor.HAND_CURSOR));

		if (partModel.getDialNum2().getRawNumber().startsWith("U")) {
			_btnPhone2 = new SFGButton(partModel.getDialNum2().getRawNumber()
					.substring(1));
		} else {
			_btnPhone2 = new SFGButton(partModel.getDialNum2().getRawNumber());
		}
		_btnPhone2.setActionCommand("2");
		_btnPhone2.setContentAreaFilled(false);
		_btnPhone2.setHorizontalAlignment(SwingConstants.LEFT);
		_btnPhone2.setBorder(new EmptyBorder(0, 0, 0, 0));
		_btnPhone2.setFocusPainted(false);
		_btnPhone2.addActionListener(this);
		_btnPhone2.setCursor(new Cursor(Cursor.HAND_CURSOR));

		if (partModel.getDialNum3().getRawNumber().startsWith("U")) {
			_btnPhone3 = new SFGButton(partModel.getDialNum3().getRawNumber()
					.substring(1));
		} else {
			_btnPhone3 = new SFGButton(partModel.getDialNum3().getRawNumber());
		}
		_btnPhone3.setActionCommand("3");
		_btnPhone3.setContentAreaFilled(false);
		_btnPhone3.setHorizontalAlignment(SwingConstants.LEFT);
		_btnPhone3.setBorder(new EmptyBorder(0, 0, 0, 0));
		_btnPhone3.setFocusPainted(false);
		_btnPhone3.addActionListener(this);
		_btnPhone3.setCursor(new Cursor(Cursor.HAND_CURSOR));

		// Uses the contact's email when the participant has no email of its own, null or empty.
		if ((partModel.getEmail() == null)
				|| (partModel.getEmail().length() == 0)) {
			_btnEmail = new SFGButton(partModel.getContactItem()
					.getContactEmail());
		} else {
			_btnEmail = new SFGButton(partModel.getEmail());
		}
		_btnEmail.setContentAreaFilled(false);
		_btnEmail.setHorizontalAlignment(SwingConstants.LEFT);
		_btnEmail.setBorder(new EmptyBorder(0, 0, 0, 0));
		_btnEmail.setFocusPainted(false);
		_btnEmail.addActionListener(this);
		_btnEmail.setCursor(new Cursor(Cursor.HAND_CURSOR));

		_btnMoreOK = new SFGButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_ok"));
		_btnMoreCancel = new SFGButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_cancel"));
		_btnMoreOK.addActionListener(this);
		_btnMoreCancel.addActionListener(this);

		// PIN field: digits only, at most maxPassword characters
		_txtPin.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			// Non-digit characters are consumed. A digit is also consumed when the field already
			// holds maxPassword characters and nothing is selected. With a selection, the typed
			// digit replaces it, so the length does not grow.
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() < "0".toCharArray()[0]
						|| e.getKeyChar() > "9".toCharArray()[0]) {
					e.consume();
				}
				if ((_txtPin.getSelectedText() == null || _txtPin
						.getSelectedText().length() == 0)
						&& _txtPin.getText().length() == maxPassword) {
					e.consume();
				}
			}

		});

		GraphicsTools.setDefaultButtonSize(_btnMoreOK);
		GraphicsTools.setDefaultButtonSize(_btnMoreCancel);

		SFGLabel lblSep03 = new SFGLabel(" ");
		SFGLabel lblSep04 = new SFGLabel(" ");

		GridBagLayout gridLayout = new GridBagLayout();
		GridBagConstraints grid = new GridBagConstraints();

		// A single GridBagConstraints object is changed before each setConstraints call.
		// GridBagLayout keeps its own copy for each component, so later changes do not affect
		// components already added.
		_pnlInfo.setLayout(gridLayout);

		grid.fill = GridBagConstraints.BOTH;
		grid.insets = new Insets(5, 5, 5, 5);
		grid.weighty = 0.0;
		grid.gridheight = 1;

		// Each row follows the same pattern: a label with weight 0 spanning one cell, then a value
		// with weight 1 and REMAINDER width. This lets the value column take the extra width and
		// ends the row.
		grid.weightx = 0.0;
		grid.gridwidth = 1;
		gridLayout.setConstraints(lblIDcode, grid);
		_pnlInfo.add(lblIDcode);
		grid.weightx = 1.0;
		grid.gridwidth = GridBagConstraints.REMAINDER;
		gridLayout.setConstraints(_lblID, grid);
		_pnlInfo.add(_lblID);

		grid.weightx = 0.0;
		grid.gridwidth = 1;
		gridLayout.setConstraints(lblName, grid);
		_pnlInfo.add(lblName);
		grid.weightx = 1.0;
		grid.gridwidth = GridBagConstraints.REMAINDER;
		gridLayout.setConstraints(_txtName, grid);
		_pnlInfo.add(_txtName);

		// Ad-hoc conferences get no PIN row. The PIN field still exists, and OK still checks its
		// length and saves it.
		if (!confModel.isAdhoc()) {
			grid.weightx = 0.0;
			grid.gridwidth = 1;
			gridLayout.setConstraints(lblPIN, grid);
			_pnlInfo.add(lblPIN);
			grid.weightx = 1.0;
			grid.gridwidth = GridBagConstraints.REMAINDER;
			gridLayout.setConstraints(_txtPin, grid);
			_pnlInfo.add(_txtPin);
		}

		grid.weightx = 0.0;
		grid.gridwidth = 1;
		gridLayout.setConstraints(lblDirection, grid);
		_pnlInfo.add(lblDirection);

		// For ad-hoc conferences a fixed label replaces the direction button, so the direction
		// cannot be toggled.
		if (confModel.isAdhoc()) {
			// No ability to change the default outbound participant to
			// inbound participant.

			SFGLabel lbl = new SFGLabel(Controller.getInstance()
					.getDictionary().getPhrase(
							"conference_room_edit_adhoc_participants"));
			grid.weightx = 1.0;
			grid.gridwidth = GridBagConstraints.REMAINDER;
			gridLayout.setConstraints(lbl, grid);
			_pnlInfo.add(lbl);

		} else {
			grid.weightx = 1.0;
			grid.gridwidth = GridBagConstraints.REMAINDER;
			gridLayout.setConstraints(_btnDirection, grid);
			_pnlInfo.add(_btnDirection);

		}

		if (!confModel.isAdhoc()) {
			// No ability for adhocs to have a controller
			grid.weightx = 0.0;
			grid.gridwidth = 1;
			gridLayout.setConstraints(lblControl, grid);
			_pnlInfo.add(lblControl);

			grid.weightx = 1.0;
			grid.gridwidth = GridBagConstraints.REMAINDER;
			gridLayout.setConstraints(_btnController1, grid);
			_pnlInfo.add(_btnController1);

		}
		grid.weightx = 0.0;
		grid.gridwidth = 1;
		gridLayout.setConstraints(lblPhone1, grid);
		_pnlInfo.add(lblPhone1);

		grid.weightx = 1.0;
		grid.gridwidth = GridBagConstraints.REMAINDER;
		gridLayout.setConstraints(_btnPhone1, grid);
		_pnlInfo.add(_btnPhone1);

		if (!confModel.isAdhoc()) {
			// adhocs have only one phone number
			grid.weightx = 0.0;
			grid.gridwidth = 1;
			gridLayout.setConstraints(lblPhone2, grid);
			_pnlInfo.add(lblPhone2);

			grid.weightx = 1.0;
			grid.gridwidth = GridBagConstraints.REMAINDER;
			gridLayout.setConstraints(_btnPhone2, grid);
			_pnlInfo.add(_btnPhone2);

			grid.weightx = 0.0;
			grid.gridwidth = 1;
			gridLayout.setConstraints(lblPhone3, grid);
			_pnlInfo.add(lblPhone3);

			grid.weightx = 1.0;
			grid.gridwidth = GridBagConstraints.REMAINDER;
			gridLayout.setConstraints(_btnPhone3, grid);
			_pnlInfo.add(_btnPhone3);
		}

		grid.weightx = 0.0;
		grid.gridwidth = 1;
		gridLayout.setConstraints(lblEmail, grid);
		_pnlInfo.add(lblEmail);
		grid.weightx = 1.0;
		grid.gridwidth = GridBagConstraints.REMAINDER;
		gridLayout.setConstraints(_btnEmail, grid);
		_pnlInfo.add(_btnEmail);

		// The recording status takes a full row of its own, with REMAINDER width.
		grid.weightx = 1.0;
		grid.gridwidth = GridBagConstraints.REMAINDER;
		gridLayout.setConstraints(lblRecorded, grid);
		_pnlInfo.add(lblRecorded);

		// In the last row, two spacer labels come first. The second has weight 1, so it takes the
		// spare width and pushes OK and Cancel to the right edge.
		grid.weightx = 0.0;
		grid.gridwidth = 1;
		gridLayout.setConstraints(lblSep03, grid);
		_pnlInfo.add(lblSep03);
		grid.weightx = 1.0;
		grid.gridwidth = 1;
		gridLayout.setConstraints(lblSep04, grid);
		_pnlInfo.add(lblSep04);
		grid.weightx = 0.0;
		grid.gridwidth = 1;
		gridLayout.setConstraints(_btnMoreOK, grid);
		_pnlInfo.add(_btnMoreOK);
		grid.weightx = 0.0;
		grid.gridwidth = GridBagConstraints.REMAINDER;
		gridLayout.setConstraints(_btnMoreCancel, grid);
		_pnlInfo.add(_btnMoreCancel);

		setContentPane(_pnlInfo);
		// The ad-hoc window is 50 pixels shorter because the PIN, controller and second and third
		// phone rows are left out.
		if (confModel.isAdhoc()) {
			setSize(460, 400);
		} else {
			setSize(460, 450);
		}

		// Check for permissions: only the owner or controller may edit.

		UserItem ui = Controller.getInstance().getUserManager().getLocalUser();

		// Owner and controller are compared with the local user by reference (!=), not by ID. Any
		// other user gets a read-only dialog with all link buttons disabled.
		if ((confModel.getOwner() != ui)
				&& (confModel.getControllerUser() != ui)) {
			_txtName.setEditable(false);
			_btnDirection.setEnabled(false);
			_btnController1.setEnabled(false);
			_btnPhone1.setEnabled(false);
			_btnPhone2.setEnabled(false);
			_btnPhone3.setEnabled(false);
			_btnEmail.setEnabled(false);
			_txtPin.setEditable(false);
		} else {
			// The name field stays read-only even for the owner or controller, so the name saved
			// on OK is always the one loaded.
			_txtName.setEditable(false);
			_btnDirection.setEnabled(true);

			// The contact's entry ID is treated as a user ID. If it is null, empty or not numeric,
			// it stays -1 and is passed to getUser as is.
			int id = -1;
			if (_partModel.getContactItem() != null
					&& _partModel.getContactItem().getEntryID() != null
					&& _partModel.getContactItem().getEntryID().length() > 0) {

				try {
					id = Integer.parseInt(_partModel.getContactItem()
							.getEntryID());
				} catch (Exception ex) {
				}
			}
			// From here on, ui holds the participant's user, no longer the local user.
			ui = Controller.getInstance().getUserManager().getUser(id);
			if ((ui == null)
					|| (ui.getUserSiteID() != Controller.getInstance()
							.getUserManager().getLocalSiteID())) {
				// No user, or a remote user: cannot be made controller.

				_btnController1.setEnabled(false);
			} else {
				// The controller button is enabled only for a user on the local site whose license
				// has conferencing turned on.
				if (Controller.getInstance()
						.getLicensingManager().getUserLicenseInfo(
								(int) ui.getUserID()).isConferenceEnabled()) {
					_btnController1.setEnabled(true);
				} else {
					_btnController1.setEnabled(false);

				}
			}
			_btnPhone1.setEnabled(true);
			_btnPhone2.setEnabled(true);
			_btnPhone3.setEnabled(true);
			_btnEmail.setEnabled(true);
			_txtPin.setEditable(true);
		}
	}

	/**
	 * Dispatches on the event source, not on the action command. Only OK and Cancel close the
	 * dialog; the other buttons leave it open.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == _btnDirection) {
			// In a permanent conference the direction cannot be toggled, so the click does
			// nothing.
			if (!_confModel.isPermanentConf()) {
				if (_btnDirection.getText().equals(
						Controller.getInstance().getDictionary().getPhrase(
								"setup_notification_type_outbound"))) {
					_btnDirection.setText(Controller.getInstance()
							.getDictionary().getPhrase(
									"calls_journal_tabs_inbound"));
				} else {
					_btnDirection.setText(Controller.getInstance()
							.getDictionary()
							.getPhrase("setup_notification_type_outbound"));
				}
			}
		} else if (evt.getSource() == _btnController1) {
			// The controller is assigned right away through the conference manager. Pressing
			// Cancel afterwards does not undo it.
			Controller.getInstance().getConferenceManagerNew().setController(
					_confModel, _partModel);
		} else if (evt.getSource() == _btnPhone1) {
			// Each phone button opens its own menu anchored at the button's top-left corner, and
			// the button is passed in along with the participant.
			ParticipantPhoneMenu phoneMenu = new ParticipantPhoneMenu(
					_partModel, _btnPhone1);
			phoneMenu.show(_btnPhone1, 0, 0);
		} else if (evt.getSource() == _btnPhone2) {
			ParticipantPhoneMenu phoneMenu = new ParticipantPhoneMenu(
					_partModel, _btnPhone2);
			phoneMenu.show(_btnPhone2, 0, 0);
		} else if (evt.getSource() == _btnPhone3) {
			ParticipantPhoneMenu phoneMenu = new ParticipantPhoneMenu(
					_partModel, _btnPhone3);
			phoneMenu.show(_btnPhone3, 0, 0);
		} else if (evt.getSource() == _btnEmail) {
			ParticipantEmailMenu emailMenu = new ParticipantEmailMenu(
					_partModel, _btnEmail);
			emailMenu.show(_btnEmail, 0, 0);
		} else if (evt.getSource() == _btnMoreOK) {

			// A contact with unknown source must have at least one phone number whose display text
			// is not blank. Otherwise an error is shown and the dialog stays open.
			if (_partModel != null
					&& _partModel.getContactItem() != null
					&& _partModel.getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN
					&& (_partModel.getDialNum() == null || _partModel
							.getDialNum().getDisplayNumber().trim().length() == 0)
					&& (_partModel.getDialNum2() == null || _partModel
							.getDialNum2().getDisplayNumber().trim().length() == 0)
					&& (_partModel.getDialNum3() == null || _partModel
							.getDialNum3().getDisplayNumber().trim().length() == 0)) {
				JOptionPane
						.showMessageDialog(
								this,
								Controller
										.getInstance()
										.getDictionary()
										.getPhrase(
												"contacts_input_phone_number"),
								Controller.getInstance().getDictionary()
										.getPhrase("generic_error"),
								JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The length is read again here and the PIN must match it exactly, not just stay
			// within it. With length 4, "123" is rejected, the field is refocused and its text is
			// selected. If the query throws, the check is skipped.
			String sql = "SELECT switch_password_length FROM tblswitches";
			try {
				IResultSet rs = Controller.getInstance().getDatabase().getRS(
						sql);
				if (rs.next()) {
					int passLen = rs.getInt("switch_password_length");
					if (_txtPin.getText().length() != passLen) {
						// The length is placed into the message, and any literal backslash-n
						// sequence in the phrase text is removed before display.
						JOptionPane
								.showMessageDialog(
										this,
										Controller
												.getInstance()
												.getDictionary()
												.getPhrase(
														"password_len_error",
														passLen + "").replace(
														"\\n", ""),
										Controller.getInstance()
												.getDictionary().getPhrase(
														"generic_error"),
										JOptionPane.ERROR_MESSAGE);
						_txtPin.requestFocus();
						_txtPin.selectAll();
						return;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Name, PIN and direction are written to the participant model only after both checks
			// pass.
			_partModel.setPartName(_txtName.getText());
			_partModel.setPin(_txtPin.getText());
			if (_btnDirection.getText().equals(
					Controller.getInstance().getDictionary().getPhrase(
							"setup_notification_type_outbound"))) {
				_partModel.setOutBound(true);
			} else {
				_partModel.setOutBound(false);
			}

			// The participant is updated in the conference manager only if the conference finds it
			// by its first dial number. Otherwise the mismatch is only logged.
			if (_confModel.isAdhoc()) {
				if (_confModel.getParticipantByNumber(_partModel.getDialNum()) != null) {
					Controller.getInstance().getConferenceManagerNew()
							.updateParticipant(_confModel, _partModel);
				} else {
					Controller.getInstance().getLogger().LogStandard(
							getClass(),
							"actionPerformed",
							"Oooops, there is a unknown participant:"
									+ _partModel.getPartID()
									+ ","
									+ _partModel.getPartName());
				}
			} else {
				if (_confModel.getParticipantByNumber(_partModel.getDialNum()) != null) {
					Controller.getInstance().getConferenceManagerNew()
							.updateParticipant(_confModel, _partModel);
				} else {
					Controller.getInstance().getLogger().LogStandard(
							getClass(),
							"actionPerformed",
							"Oooops, there is a unknown participant:"
									+ _partModel.getPartID()
									+ ","
									+ _partModel.getPartName());
				}
			}
			// The contact-updated event fires even when the update above was skipped and only
			// logged.
			Controller.getInstance().getConferenceManagerNew()
					.fireConferenceParticipantContactUpdated(_confModel,
							_partModel);

			dispose();
		} else if (evt.getSource() == _btnMoreCancel) {
			dispose();
		}
	}

	/**
	 * Centers the window on every call, including when hiding, and then hands off to JDialog.
	 */
	public void setVisible(boolean visible) {
		GraphicsTools.centerWindow(this);
		super.setVisible(visible);
	}
}
