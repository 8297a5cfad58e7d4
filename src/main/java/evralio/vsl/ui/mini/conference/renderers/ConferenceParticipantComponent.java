/*
 * Renders one conference participant as a row of a JTree and turns mouse activity on that row into
 * participant actions. updateStatus copies the participant's name, picture, presence, conference
 * status, dial number, email, conference ID and PIN into labels. It also decides which of the five
 * action buttons and which value edits the local user may use. setPos then lays everything out at
 * fixed pixel positions: a tall detail view when the row is selected and a single line otherwise.
 * The mouse adapter from getMourseAdapter does not rely on the buttons' own events: it hit-tests
 * tree coordinates against the child bounds, flags hovered buttons, shows tooltips, calls button
 * listeners or opens editors itself, and notifies the tree model of a change to this node through
 * valueForPathChanged after each visual change. Actions and edits go through the controller's
 * conference manager, and edits are saved at once only when saveChange is set.
 */
package evralio.vsl.ui.mini.conference.renderers;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.TreeToolTipDialog;
import evralio.vsl.ui.mini.conference.model.ConferenceParticipantNode;
import evralio.vsl.ui.mini.conference.model.ConferenceParticipantRootNode;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class ConferenceParticipantComponent extends JPanel implements
		ActionListener {

	private JTree tree;

	/**
	 * Node wrapping the participant model; its index under the tree root gives the row offset used
	 * by the mouse adapter, and updateStatus replaces it.
	 */
	private ConferenceParticipantNode itemNode;

	/**
	 * True when the row is shown expanded with details and buttons; mouse handling and the focus
	 * outline only act in this state.
	 */
	private boolean selected;

	private JLabel lblStatusIcon;

	private JLabel confStatusIcon;

	private JLabel lblName;

	private JLabel lblImage;

	private JLabel lblPhone;

	private JLabel lblValPhone;

	private JLabel lblEmail;

	private JLabel lblValEmail;

	private JLabel lblConfID;

	private JLabel lblValConfID;

	private JLabel lblPass;

	private JLabel lblValPass;

	/**
	 * Set by updateStatus only for selected rows: true when the local user owns or controls the
	 * conference, or is this participant; mousePressed checks these before opening the phone,
	 * email or PIN editor.
	 */
	boolean canChangePhone = false;

	boolean canChangeEmail = false;

	boolean canChangePass = false;

	/**
	 * The three value labels that react to hover and clicks, phone, email and PIN; the conference
	 * ID value is not in this array, so it is never editable.
	 */
	private JLabel[] labels = new JLabel[3];

	private ColorBorderButton btnDisconnect;

	private ColorBorderButton btnDirection;

	private ColorBorderButton btnSetController;

	private ColorBorderButton btnSendEmail;

	private ColorBorderButton btnRemove;

	/**
	 * Action buttons in display order; the index sets each button's x position in setPos, 45
	 * pixels apart.
	 */
	private ColorBorderButton[] buttons = new ColorBorderButton[5];

	private JLabel lblController;

	/**
	 * Inset of the innermost focus outline from the component edge, also subtracted from the
	 * button x positions.
	 */
	public static final int padding = 6;

	private Color focusColor = new Color(20, 150, 160);

	/**
	 * Alpha of the innermost focus outline; each outline further out loses focusHighLight / 6 = 41
	 * of it.
	 */
	private int focusHighLight = 250;

	/**
	 * Corner radius of the focus outlines.
	 */
	private int rd = 10;

	private MouseAdapter mouseAdp;

	/**
	 * When true, email and PIN edits are followed by saveParticipant, and the flag is also passed
	 * on to the phone editor.
	 */
	private boolean saveChange;

	/**
	 * Indexed directly by participant status 0 to 8: 1 and 2 show ringing, 3 connected, 4 and 5
	 * auth, and 0, 6, 7 and 8 disconnected; updateStatus uses index 0 for any other status.
	 */
	private static ImageIcon[] confStatusIcons = {
			(ImageIcon) UIManager.getIcon("Skin.confPartDisconnected"),
			(ImageIcon) UIManager.getIcon("Skin.confPartRinging"),
			(ImageIcon) UIManager.getIcon("Skin.confPartRinging"),
			(ImageIcon) UIManager.getIcon("Skin.confPartConnected"),
			(ImageIcon) UIManager.getIcon("Skin.confPartAuth"),
			(ImageIcon) UIManager.getIcon("Skin.confPartAuth"),
			(ImageIcon) UIManager.getIcon("Skin.confPartDisconnected"),
			(ImageIcon) UIManager.getIcon("Skin.confPartDisconnected"),
			(ImageIcon) UIManager.getIcon("Skin.confPartDisconnected") };

	/**
	 * Builds the children once; updateStatus can later be called again on the same instance to
	 * rebind it to another node or selection state.
	 */
	public ConferenceParticipantComponent(JTree tree,
			ConferenceParticipantNode itemNode, boolean sel, boolean expanded,
			boolean hasFocus, boolean saveChange) {
		this.tree = tree;
		this.itemNode = itemNode;
		selected = sel;
		this.saveChange = saveChange;

		// Opaque with a fully transparent background, so the background fill in
		// super.paintComponent leaves the focus outlines, drawn before it, visible.
		setOpaque(true);
		setBackground(new Color(255, 255, 255, 0));

		lblStatusIcon = new JLabel();
		confStatusIcon = new JLabel();
		lblName = new JLabel();
		lblController = new JLabel();
		lblImage = new JLabel();
		lblPhone = new JLabel();
		lblValPhone = new JLabel();
		lblEmail = new JLabel();
		lblValEmail = new JLabel();
		lblConfID = new JLabel();
		lblValConfID = new JLabel();
		lblPass = new JLabel();
		lblValPass = new JLabel();
		lblValPhone.setHorizontalAlignment(JLabel.RIGHT);
		lblValEmail.setHorizontalAlignment(JLabel.RIGHT);
		lblValConfID.setHorizontalAlignment(JLabel.RIGHT);
		lblValPass.setHorizontalAlignment(JLabel.RIGHT);
		labels[0] = lblValPhone;
		labels[1] = lblValEmail;
		labels[2] = lblValPass;

		btnDisconnect = new ColorBorderButton();
		btnDirection = new ColorBorderButton();
		btnSetController = new ColorBorderButton();
		btnSendEmail = new ColorBorderButton();
		btnRemove = new ColorBorderButton();
		btnDisconnect.setRd(3);
		btnDirection.setRd(3);
		btnSetController.setRd(3);
		btnSendEmail.setRd(3);
		btnRemove.setRd(3);

		buttons[0] = btnDisconnect;
		buttons[1] = btnDirection;
		buttons[2] = btnSetController;
		buttons[3] = btnSendEmail;
		buttons[4] = btnRemove;

		// The component handles its own buttons' actions; mousePressed reaches actionPerformed by
		// calling each registered listener of a clicked button.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].addActionListener(this);
		}

		// No layout manager: setPos places each child with absolute bounds derived from the tree
		// width.
		setLayout(null);

		add(lblStatusIcon);
		add(confStatusIcon);
		add(lblName);
		add(lblController);
		add(lblImage);
		add(lblPhone);
		add(lblValPhone);
		add(lblEmail);
		add(lblValEmail);
		add(lblConfID);
		add(lblValConfID);
		add(lblPass);
		add(lblValPass);
		for (int i = 0; i < buttons.length; i++) {
			add(buttons[i]);
		}

		// Fills the labels and runs setPos, so the children have bounds before any mouse event is
		// hit-tested against them.
		updateStatus(tree, itemNode, selected, expanded, hasFocus);

		// Translates tree mouse events into hover, tooltip and click behaviour for this row; it
		// keeps its own tooltip dialog and the last hovered button between events.
		mouseAdp = new MouseAdapter() {

			private TreeToolTipDialog dlg = new TreeToolTipDialog();

			// Last button the pointer entered; a tooltip is shown only when a later move event
			// still finds the pointer over this same button.
			private ColorBorderButton btnOld;

			@Override
			public void mouseMoved(MouseEvent evt) {
				// Collapsed rows hide their buttons and value labels, so nothing is hit-tested.
				if (!selected)
					return;

				// x stays 0, so tree x is used as component x; y becomes the row's top. Example:
				// the participant at index 2 gets y = 60, so a pointer at tree y 165 lands at 105
				// inside the component, the top edge of the button row.
				int x = 0;
				int y = 0;
				ConferenceParticipantRootNode root = (ConferenceParticipantRootNode) ConferenceParticipantComponent.this.tree
						.getModel().getRoot();
				// each collapsed row above this node is 30 pixels high
				y += root.getIndex(ConferenceParticipantComponent.this.itemNode) * 30;

				// For the hovered button, that button is flagged and every other flagged button
				// cleared; a button not under the pointer is cleared. Each flag change is reported
				// to the tree model for this node, and unchanged flags cause no notification.
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].getBounds().contains(evt.getX() - x,
							evt.getY() - y)) {
						for (int j = 0; j < buttons.length; j++) {
							if (i == j) {
								if (!buttons[j].getMouseIn()) {
									buttons[j].setMouseIn(true);
									TreePath treePath = new TreePath(
											new Object[] { root, ConferenceParticipantComponent.this.itemNode });
									ConferenceParticipantComponent.this.tree.getModel().valueForPathChanged(
											treePath, ConferenceParticipantComponent.this.itemNode);
								}
							} else if (buttons[j].getMouseIn()) {
								buttons[j].setMouseIn(false);
								TreePath treePath = new TreePath(new Object[] {
										root, ConferenceParticipantComponent.this.itemNode });
								ConferenceParticipantComponent.this.tree.getModel().valueForPathChanged(treePath,
										ConferenceParticipantComponent.this.itemNode);
							}
						}
					} else {
						if (buttons[i].getMouseIn()) {
							buttons[i].setMouseIn(false);

							TreePath treePath = new TreePath(new Object[] {
									root, ConferenceParticipantComponent.this.itemNode });
							ConferenceParticipantComponent.this.tree.getModel()
									.valueForPathChanged(treePath, ConferenceParticipantComponent.this.itemNode);
						}
					}
				}
				// The first move over a new button only records it in btnOld, hides any tooltip
				// and returns early, skipping the label check below; a later move over the same
				// button shows its tooltip at the pointer's screen point unless the dialog already
				// shows one. Leaving all buttons hides it.
				boolean in = false;
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].getMouseIn()) {
						in = true;
						if (btnOld == buttons[i]) {
							if (!dlg.isShouldShow()) {
								int xx = GraphicsTools.getScreenX(ConferenceParticipantComponent.this.tree, evt
										.getX());
								int yy = GraphicsTools.getScreenY(ConferenceParticipantComponent.this.tree, evt
										.getY());

								dlg.setLocation(xx, yy);
								dlg.showToolTip(buttons[i].getToolTipText(), xx,
										yy);
							}
						} else {
							btnOld = buttons[i];
							dlg.hideToolTip();
							return;
						}
						break;
					}
				}
				if (in == false)
					dlg.hideToolTip();

				// Values are clickable only at status 0; the cursor becomes a hand over phone,
				// email or PIN and returns to the default elsewhere, and the node is reported to
				// the model on every such move either way.
				if (ConferenceParticipantComponent.this.itemNode.getItem().getStatus() == 0) {
					boolean found = false;

					for (int i = 0; i < labels.length; i++) {

						if (labels[i].getBounds().contains(evt.getX() - x,
								evt.getY() - y)) {
							found = true;
							ConferenceParticipantComponent.this.tree.setCursor(new Cursor(Cursor.HAND_CURSOR));
							TreePath treePath = new TreePath(new Object[] {
									root, ConferenceParticipantComponent.this.itemNode });
							ConferenceParticipantComponent.this.tree.getModel().valueForPathChanged(treePath,
									ConferenceParticipantComponent.this.itemNode);
							break;
						}
					}
					if (!found) {
						ConferenceParticipantComponent.this.tree.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

						TreePath treePath = new TreePath(new Object[] { root,
								ConferenceParticipantComponent.this.itemNode });
						ConferenceParticipantComponent.this.tree.getModel().valueForPathChanged(treePath,
								ConferenceParticipantComponent.this.itemNode);
					}
				}

			}

			@Override
			public void mousePressed(MouseEvent evt) {
				// Only left clicks on an expanded row act.
				if (evt.getButton() != MouseEvent.BUTTON1 || !selected)
					return;

				int x = 0;
				int y = 0;
				ConferenceParticipantRootNode root = (ConferenceParticipantRootNode) ConferenceParticipantComponent.this.tree
						.getModel().getRoot();
				y += root.getIndex(ConferenceParticipantComponent.this.itemNode) * 30;

				// A click on an enabled button calls each of its listeners with a new event whose
				// source is the button, which reaches actionPerformed; disabled buttons ignore the
				// click. Buttons are 45 wide and 45 apart, so at most one is hit.
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].getBounds().contains(evt.getX() - x,
							evt.getY() - y)
							&& buttons[i].isEnabled()) {
						for (ActionListener li : buttons[i]
								.getActionListeners()) {
							ActionEvent event = new ActionEvent(buttons[i],
									0, "");
							li.actionPerformed(event);
						}
					}
				}

				// At status 0, a click on a value label opens its editor only if updateStatus
				// allowed that edit.
				if (ConferenceParticipantComponent.this.itemNode.getItem().getStatus() == 0) {
					for (int i = 0; i < labels.length; i++) {
						if (labels[i].getBounds().contains(evt.getX() - x,
								evt.getY() - y)) {
							if (labels[i] == lblValPhone) {
								// Screen position of the phone editor: the row origin passed
								// through GraphicsTools, plus the label's offset within the row
								// and 15 and 5 extra pixels.
								int sx = GraphicsTools.getScreenX(ConferenceParticipantComponent.this.tree, x)
										+ lblValPhone.getX() + 15;
								int sy = GraphicsTools.getScreenY(ConferenceParticipantComponent.this.tree, y)
										+ lblValPhone.getY() + 5;

								if (canChangePhone)
									changePhone(sx, sy, saveChange);
							} else if (labels[i] == lblValEmail) {
								if (canChangeEmail) {
									String val = JOptionPane.showInputDialog(
											Application.getInstance()
													.getMainWindow(),
											Controller
													.getInstance()
													.getDictionary()
													.getPhrase(
															"conference_participant_email"),
											Controller
													.getInstance()
													.getDictionary()
													.getPhrase(
															"conference_participant_email"),
											JOptionPane.QUESTION_MESSAGE);
									// Cancel returns null and an empty answer is ignored, so
									// neither changes the email.
									if (val != null && val.length() > 0) {
										Controller
												.getInstance()
												.getConferenceManagerNew()
												.changeParticipantEmail(
														ConferenceParticipantComponent.this.itemNode.getItem(), val);
										if (saveChange)
											Controller
													.getInstance()
													.getConferenceManagerNew()
													.saveParticipant(
															ConferenceParticipantComponent.this.itemNode.getItem());
									}
								}
							} else if (labels[i] == lblValPass) {
								if (canChangePass) {
									String val = JOptionPane.showInputDialog(
											Application.getInstance()
													.getMainWindow(),
											Controller.getInstance()
													.getDictionary().getPhrase(
															"please_input_password"),
											Controller.getInstance()
													.getDictionary().getPhrase(
															"please_input_password"),
											JOptionPane.QUESTION_MESSAGE);
									// As for email, cancel or an empty answer leaves the PIN
									// unchanged; saveParticipant follows only when saveChange is
									// set.
									if (val != null && val.length() > 0) {
										Controller
												.getInstance()
												.getConferenceManagerNew()
												.changeParticipantPassword(
														ConferenceParticipantComponent.this.itemNode.getItem(), val);
										if (saveChange)
											Controller
													.getInstance()
													.getConferenceManagerNew()
													.saveParticipant(
															ConferenceParticipantComponent.this.itemNode.getItem());
									}
								}
							}

							// After any value label click, including one that opened nothing, the
							// cursor goes back to default and the node is reported to the model.
							ConferenceParticipantComponent.this.tree.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

							TreePath treePath = new TreePath(new Object[] {
									root, ConferenceParticipantComponent.this.itemNode });
							ConferenceParticipantComponent.this.tree.getModel().valueForPathChanged(treePath,
									ConferenceParticipantComponent.this.itemNode);
							break;
						}
					}
				}
				// Any left click on an expanded row hides the button tooltip.
				dlg.hideToolTip();
			}

		};

	}

	/**
	 * Labels are always refilled, but button enabled states, icons, tooltips and the canChange
	 * flags are recomputed only when the row is selected, so a collapsed row keeps the values from
	 * its last selected update. Ends with setPos.
	 */
	public void updateStatus(JTree tree, ConferenceParticipantNode itemNode,
			boolean sel, boolean expanded, boolean hasFocus) {
		this.tree = tree;
		this.itemNode = itemNode;
		selected = sel;

		// Internal contacts carry a numeric entry ID naming a user, whose presence icon, full name
		// and picture are used; any other participant gets the generic contact picture and the
		// logged-out icon.
		if (this.itemNode.getItem().getContactItem() != null
				&& this.itemNode.getItem().getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
			UserItem ui = Controller.getInstance().getUserManager().getUser(
					Integer.parseInt(this.itemNode.getItem().getContactItem()
							.getEntryID()));
			lblStatusIcon.setIcon(GraphicsTools.getUserAbsoluteStateImage(ui));
			lblName.setText(ui.getUserFullname());

			// The picture may not be ready yet and come back null, in which case the generic
			// contact image is shown, scaled to 48 pixels like a real one.
			ImageIcon image = (ImageIcon) ui
					.getUserImageAsyn(new J2SEImageConveter());

			if (image != null)
				lblImage
						.setIcon(GraphicsTools.ScaleImage(
								image, 48));
			else
				lblImage
						.setIcon(GraphicsTools.ScaleImage(
								(ImageIcon) UIManager.getIcon("Skin.knowncontact"), 48));
		} else {
			lblImage.setIcon(GraphicsTools.ScaleImage(
					(ImageIcon) UIManager.getIcon("Skin.knowncontact"), 48));
			lblStatusIcon.setIcon(UIManager
					.getIcon("Skin.iconPhoneStateLoggedOut"));

			// Name fallback: no contact gives the dial number; a blank participant name gives the
			// contact's full name, or the dial number if that is empty; otherwise the participant
			// name. Example: a contact with an empty full name and participant name "  " shows the
			// display number.
			if (itemNode.getItem().getContactItem() == null)
				lblName.setText(itemNode.getItem().getDialNum()
						.getDisplayNumber());
			else if (itemNode.getItem().getPartName() == null
					|| itemNode.getItem().getPartName().trim().length() <= 0) {
				if (itemNode.getItem().getContactItem().getContactFullName() == null
						|| itemNode.getItem().getContactItem()
								.getContactFullName().length() == 0)
					lblName
							.setText(itemNode.getItem().getDialNum()
									.getDisplayNumber());
				else
					lblName.setText(itemNode.getItem().getContactItem()
							.getContactFullName());
			} else
				lblName.setText(itemNode.getItem().getPartName());
		}

		// Statuses outside 0 to 8 would run past the icon array, so they get the index 0 icon.
		if (itemNode.getItem().getStatus() >= 0
				&& itemNode.getItem().getStatus() <= 8)
			confStatusIcon.setIcon(confStatusIcons[itemNode.getItem()
					.getStatus()]);
		else
			confStatusIcon.setIcon(confStatusIcons[0]);

		if (this.itemNode.getItem().isController())
			lblController.setIcon(UIManager.getIcon("Skin.confController"));
		else
			lblController.setIcon(null);

		lblPhone.setText(Controller.getInstance().getDictionary().getPhrase(
				"toolbar_users_button_dial")
				+ ":");
		if (itemNode.getItem().getDialNum() != null)
			lblValPhone.setText(itemNode.getItem().getDialNum()
					.getDisplayNumber());

		lblEmail.setText(Controller.getInstance().getDictionary().getPhrase(
				"setup_notification_type_email")
				+ ":");
		lblValEmail.setText(itemNode.getItem().getEmail());

		Controller.getInstance().getLogger().LogStandard(this.getClass(),
				"updateStatus",
				"getRoomID:" + itemNode.getItem().getConf().getRoomID());
		// A conference ID appears only when the room ID is positive. A positive remote ID on a
		// conference that is not actived wins; else type 4 shows the customer ID, or the first
		// participant's ID when that is not positive; else the room ID. Example: room 12, remote
		// 0, type 4, customer 0 and first participant ID 7 shows 7.
		if (itemNode.getItem().getConf().getRoomID() > 0) {
			lblConfID.setText(Controller.getInstance().getDictionary()
					.getPhrase("conference_participant_id_code")
					+ ":");

			Controller.getInstance().getLogger().LogStandard(this.getClass(),
					"updateStatus",
					"getRemoteID:" + itemNode.getItem().getConf().getRemoteID()
							+ ",isActived:"
							+ itemNode.getItem().getConf().isActived());
			if (itemNode.getItem().getConf().getRemoteID() > 0
					&& !itemNode.getItem().getConf().isActived()) {
				int id = itemNode.getItem().getConf().getRemoteID();
				lblValConfID.setText(Long.toString(id));
			} else if (itemNode.getItem().getConf().getConferenceType() == 4) {
				int id = itemNode.getItem().getConf().getCustomerID();
				if (id <= 0)
					id = itemNode.getItem().getConf().getParticipants().get(0)
							.getPartID();
				lblValConfID.setText(Long.toString(id));
			} else {
				lblValConfID.setText(Long.toString(itemNode.getItem().getConf()
						.getRoomID()));
			}
		} else {
			lblConfID.setText(Controller.getInstance().getDictionary()
					.getPhrase("conference_participant_id_code")
					+ ":");
			lblValConfID.setText("");
		}

		lblPass.setText(Controller.getInstance().getDictionary().getPhrase(
				"conference_participant_pin")
				+ ":");
		lblValPass.setText(itemNode.getItem().getPin());

		// Permission rules apply only to the expanded row, whose buttons are visible.
		if (selected) {
			UserItem owner = itemNode.getItem().getConf().getOwner();
			UserItem controller = itemNode.getItem().getConf()
					.getControllerUser();
			UserItem localUser = Controller.getInstance().getUserManager()
					.getLocalUser();

			// The local user manages the conference when it is the owner or the controlling user;
			// the check compares references, so only the same UserItem instance matches.
			if ((owner != null && owner == localUser)
					|| ((controller != null) && controller == localUser)) {
				// Ad hoc conferences offer neither direction change nor controller change.
				if (itemNode.getItem().getConf().getConferenceType() == ConferenceModel.TYPE_ADHOC) {
					btnDirection.setEnabled(false);
					btnSetController.setEnabled(false);
				} else {
					// Control can go only to a participant who maps to a user on the local site
					// with conference licensing. Any exception, such as a missing contact or a
					// non-numeric entry ID, disables the button.
					try {
						ContactItem ci = itemNode.getItem().getContactItem();
						UserItem ui = Controller.getInstance()
								.getUserManager().getUser(
										Integer.parseInt(ci.getEntryID()));
						if (ui != null
								&& ui.getUserSiteID() == Controller
										.getInstance().getUserManager()
										.getLocalSiteID())
							if (Controller
									.getInstance()
									.getLicensingManager()
									.getUserLicenseInfo((int) ui.getUserID())
									.isConferenceEnabled())
								btnSetController.setEnabled(true);
							else
								btnSetController.setEnabled(false);
						else
							btnSetController.setEnabled(false);
					} catch (Exception ex) {
						btnSetController.setEnabled(false);
					}
				}

				// Disconnect or reconnect is offered only at status 0 or 3.
				if (itemNode.getItem().getStatus() == 0
						|| itemNode.getItem().getStatus() == 3)
					btnDisconnect.setEnabled(true);
				else
					btnDisconnect.setEnabled(false);

				// Invitation email needs an address, the participant's own or the contact's, and a
				// participant without a contact passes this test; ad hoc conferences also need an
				// active collaboration session.
				if ((itemNode.getItem().getEmail() != null
						&& itemNode.getItem().getEmail().length() != 0)
						|| itemNode.getItem().getContactItem() == null
						|| (itemNode.getItem().getContactItem()
								.getContactEmail() != null
						&& itemNode.getItem().getContactItem()
								.getContactEmail().length() != 0)) {
					if (itemNode.getItem().getConf().isAdhoc()) {
						if (Controller
								.getInstance()
								.getCollaborationManager()
								.getActiveSession(
										itemNode.getItem().getConf()) == null)
							btnSendEmail.setEnabled(false);
						else
							btnSendEmail.setEnabled(true);
					} else
						btnSendEmail.setEnabled(true);
				} else
					btnSendEmail.setEnabled(false);

				// The controlling participant can't be removed.
				if (itemNode.getItem() != null
						&& itemNode.getItem().isController())
					btnRemove.setEnabled(false);
				else
					btnRemove.setEnabled(true);

				canChangePhone = true;
				canChangeEmail = true;
				canChangePass = true;
			} else {
				// Non-managers see every button disabled, and may view the PIN and edit values
				// only on their own row, found by comparing the internal entry ID with the local
				// user ID.
				btnDisconnect.setEnabled(false);
				btnDirection.setEnabled(false);
				btnSetController.setEnabled(false);
				btnSendEmail.setEnabled(false);
				btnRemove.setEnabled(false);

				if (itemNode.getItem().getContactItem() != null
						&& itemNode.getItem().getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL
						&& Integer.parseInt(itemNode.getItem().getContactItem()
								.getEntryID()) == localUser.getUserID()) {
					lblValPass.setText(itemNode.getItem().getPin());
					canChangePhone = true;
					canChangeEmail = true;
					canChangePass = true;
				} else {
					lblValPass.setText("******");
					canChangePhone = false;
					canChangeEmail = false;
					canChangePass = false;
				}
			}

			// Status 3 offers disconnecting; every other status shows the reconnect icon, matching
			// the branch taken in actionPerformed.
			if (itemNode.getItem().getStatus() == 3) {
				btnDisconnect.setIcon(UIManager
						.getIcon("Skin.confPartDisconnected"));
				btnDisconnect
						.setToolTipText(Controller
								.getInstance()
								.getDictionary()
								.getPhrase("conference_active_disconnect_only"));
			} else {
				btnDisconnect.setIcon(UIManager
						.getIcon("Skin.confPartConnected"));
				btnDisconnect.setToolTipText(Controller.getInstance()
						.getDictionary().getPhrase(
								"conference_active_reconnect"));
			}
			// The direction button shows the opposite direction, the one a click switches to.
			if (itemNode.getItem().isOutBound()) {
				btnDirection.setIcon(UIManager
						.getIcon("Skin.participantInbound"));
				btnDirection.setToolTipText(Controller.getInstance()
						.getDictionary()
						.getPhrase("calls_journal_tabs_inbound"));
			} else {
				btnDirection.setIcon(UIManager
						.getIcon("Skin.participantOutbound"));
				btnDirection.setToolTipText(Controller.getInstance()
						.getDictionary()
						.getPhrase("setup_notification_type_outbound"));
			}
			btnSetController.setToolTipText(Controller
					.getInstance()
					.getDictionary()
					.getPhrase("conference_room_edit_participant_controller"));
			btnSetController.setIcon(UIManager.getIcon("Skin.confController"));

			btnSendEmail.setToolTipText(Controller.getInstance().getDictionary()
					.getPhrase("conference_infomation_send"));
			btnSendEmail
					.setIcon(UIManager.getIcon("Skin.iconContactMessage"));

			btnRemove.setToolTipText(Controller.getInstance().getDictionary()
					.getPhrase("generic_remove"));
			btnRemove.setIcon(UIManager.getIcon("Skin.reject"));
		}

		setPos();

	}

	/**
	 * Places the children relative to the current tree width. Expanded: header at y 10, a 48 pixel
	 * picture, four label and value rows 15 apart from y 40, and buttons at y 105; with a tree 300
	 * wide the name is 180 wide and most values start at x 90. Collapsed: only the two status
	 * icons, name and controller icon, on one line at y 3.
	 */
	private void setPos() {
		if (selected) {
			lblStatusIcon.setVisible(true);
			confStatusIcon.setVisible(true);
			lblName.setVisible(true);
			lblController.setVisible(true);
			lblImage.setVisible(true);
			lblPhone.setVisible(true);
			lblValPhone.setVisible(true);
			lblEmail.setVisible(true);
			lblValEmail.setVisible(true);
			lblConfID.setVisible(true);
			lblValConfID.setVisible(true);
			lblPass.setVisible(true);
			lblValPass.setVisible(true);

			confStatusIcon.setBounds(5, 10, 24, 24);
			lblName.setBounds(65, 10, tree.getWidth() - 120, 24);
			lblController.setBounds(tree.getWidth() - 65, 10, 24, 24);

			lblImage.setBounds(10, 40, 48, 48);
			lblStatusIcon.setBounds(36, 70, 24, 24);

			lblPhone.setBounds(65, 40, 150, 15);
			lblValPhone.setBounds(tree.getWidth() - 210, 40, 160, 15);
			lblEmail.setBounds(65, 55, 150, 15);
			lblValEmail.setBounds(tree.getWidth() - 210, 55, 160, 15);
			lblConfID.setBounds(65, 70, 150, 15);
			lblValConfID.setBounds(tree.getWidth() - 210, 70, 160, 15);
			lblPass.setBounds(65, 85, 150, 15);
			lblValPass.setBounds(tree.getWidth() - 150, 85, 100, 15);

			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setVisible(true);
				// Button i starts at 65 + 45i - 6, so the five buttons sit at x 59, 104, 149, 194
				// and 239.
				buttons[i].setBounds(65 + 45 * i - padding, 105, 45, 45);
			}
		} else {
			lblStatusIcon.setVisible(true);
			confStatusIcon.setVisible(true);
			lblName.setVisible(true);
			lblController.setVisible(true);
			lblImage.setVisible(false);
			lblPhone.setVisible(false);
			lblValPhone.setVisible(false);
			lblEmail.setVisible(false);
			lblValEmail.setVisible(false);
			lblConfID.setVisible(false);
			lblValConfID.setVisible(false);
			lblPass.setVisible(false);
			lblValPass.setVisible(false);

			lblStatusIcon.setBounds(5, 3, 24, 24);
			confStatusIcon.setBounds(35, 3, 24, 24);
			lblName.setBounds(65, 3, tree.getWidth() - 120, 24);
			lblController.setBounds(tree.getWidth() - 50, 3, 24, 24);

			for (int i = 0; i < buttons.length; i++)
				buttons[i].setVisible(false);
		}

		updateUI();
	}

	/**
	 * For an expanded row, draws six nested rounded outlines before the default painting, the
	 * innermost at inset 6 with alpha 250, each next one a pixel further out and 41 more
	 * transparent, ending at inset 1 with alpha 45.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		if (selected) {
			Graphics2D g2d = (Graphics2D) g;
			Color[] colArr = new Color[3 * 2];
			// Right margin kept free of the outline: 17 when the tree's scroll pane shows a
			// vertical scroll bar, 2 when it doesn't, and 15 when the tree's grandparent is not a
			// JScrollPane.
			int width = 15;

			if (tree.getParent().getParent() instanceof JScrollPane) {
				JScrollPane sp = (JScrollPane) tree.getParent().getParent();
				if (sp.getVerticalScrollBar().isVisible())
					width = 17;
				else
					width = 2;
			}
			for (int i = 0; i < colArr.length; i++) {
				colArr[i] = new Color(focusColor.getRed(), focusColor.getGreen(),
						focusColor.getBlue(), focusHighLight
								- i
								* (focusHighLight / colArr.length));

				g2d.setColor(colArr[i]);
				// The outline grows by i on each side, so its width grows by 2i. Example: a 300
				// wide component with no scroll bar gives 300 - 2 - 12 = 286 for the innermost
				// outline.
				GeneralPath border = getBorder(padding - i, padding - i,
						getWidth() - width - padding * 2 + i * 2, getHeight()
								- padding * 2 + i * 2, rd);
				g2d.draw(border);
			}
		}
		super.paintComponent(g);
	}

	/**
	 * Builds a closed rounded rectangle from (x, y) of the given size; each corner is a cubic
	 * curve whose control point sits on the sharp corner, and the -1 terms keep the right and
	 * bottom edges within width and height pixels.
	 */
	private GeneralPath getBorder(int x, int y, int width, int height, int rd) {
		GeneralPath borderPath = new GeneralPath();
		borderPath.moveTo(x, y + rd);
		borderPath.curveTo(x, y + this.rd, x, y, x + this.rd, y);
		borderPath.lineTo(x + width - 1 - rd, y);
		borderPath.curveTo(x + width - 1 - rd, y, x + width - 1, y, x + width
				- 1, y + rd);
		borderPath.lineTo(x + width - 1, y + height - 1 - rd);
		borderPath
				.curveTo(x + width - 1, y + height - 1 - rd, x + width - 1, y
						+ height - 1, x + width - rd - 1, y + height - 1);
		borderPath.lineTo(x + rd, y + height - 1);
		borderPath.curveTo(x + rd, y + height - 1, x, y + height - 1, x, y
				+ height - rd - 1);
		borderPath.lineTo(x, y + this.rd);
		borderPath.closePath();
		return borderPath;
	}

	/**
	 * Runs the action of the button that is the event source, normally a synthetic event from
	 * mousePressed. Disconnect disconnects at status 3 and reconnects otherwise, matching its
	 * icon; direction flips isOutBound.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		ConferenceParticipantModel cpm = itemNode
				.getItem();
		if (evt.getSource() == btnDisconnect) {
			if (itemNode.getItem().getStatus() == 3)
				Controller.getInstance().getConferenceManagerNew()
						.disConnectParticipant(cpm.getConf(), cpm);
			else
				Controller.getInstance().getConferenceManagerNew()
						.reconnectParticipant(cpm.getConf(), cpm);
		} else if (evt.getSource() == btnDirection)
			Controller.getInstance().getConferenceManagerNew()
					.changeParticipantDirection(cpm, !cpm.isOutBound());
		else if (evt.getSource() == btnSetController)
			Controller.getInstance().getConferenceManagerNew().setController(
					cpm.getConf(), cpm);
		else if (evt.getSource() == btnSendEmail) {
			// The invitation needs the owner's email; without one a warning is shown and nothing
			// is sent. A false result from sendInvitationEmail shows no message.
			if (itemNode.getItem().getConf().getOwner().getUserEmail() == null
					|| itemNode.getItem().getConf().getOwner().getUserEmail()
							.length() == 0) {
				JOptionPane
						.showMessageDialog(
								Application.getInstance().getMainWindow(),
								Controller.getInstance().getDictionary()
										.getPhrase("warning_no_email"),
								Controller.getInstance().getDictionary()
										.getPhrase("audioupload_warning"),
								JOptionPane.WARNING_MESSAGE);
				return;
			}

			boolean result = Controller.getInstance().getConferenceManagerNew()
					.sendInvitationEmail(cpm);

			if (result) {
				JOptionPane.showMessageDialog(Application.getInstance()
						.getMainWindow(), Controller.getInstance()
						.getDictionary().getPhrase("sent_successful"),
						Controller.getInstance().getDictionary().getPhrase(
								"success"), JOptionPane.INFORMATION_MESSAGE);
			}
		} else if (evt.getSource() == btnRemove
				&& cpm.getConf().getParticipants().size() > 1) {
			// Removal is ignored when the participant is the conference's only one; the last
			// argument to removeParticipant is false while the main window's conference panel is
			// editing and true otherwise.
			MiniMainWindow mw = (MiniMainWindow) Application.getInstance()
					.getMainWindow();
			if (mw.getConferencePanel().isEditing())
				Controller.getInstance().getConferenceManagerNew()
						.removeParticipant(cpm.getConf(), cpm, false);
			else
				Controller.getInstance().getConferenceManagerNew()
						.removeParticipant(cpm.getConf(), cpm, true);
		}
	}

	/**
	 * Returns the adapter created in the constructor; it expects tree coordinates, as it subtracts
	 * the row offset itself.
	 */
	public MouseAdapter getMourseAdapter() {
		return mouseAdp;
	}

	/**
	 * Opens the phone editor at screen point (x, y), sized to the phone value label plus 5 pixels
	 * in height.
	 */
	private void changePhone(int x, int y, boolean saveChange) {
		PhoneNumberEditor dlg = new PhoneNumberEditor(itemNode
				.getItem(), tree, itemNode, saveChange);
		dlg.setBounds(x, y, lblValPhone.getWidth(), lblValPhone.getHeight() + 5);
		dlg.setVisible(true);
	}

}
