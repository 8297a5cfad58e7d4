/*
 * Draws one call-journal entry inside a JTree as a label that carries its own child labels and
 * three buttons: call or hang up, schedule, and remove. The constructor wires every button to
 * actionPerformed and calls updateStatus, which fills texts and icons from the entry and then
 * positions the children through setPos. A selected row gets a taller layout with a photo, the
 * phone number and the buttons, plus a fading rounded frame drawn by paintComponent. The adapter
 * from getMourseAdapter works in tree coordinates. It hit-tests the buttons, tracks hover and
 * tooltips, forces repaints through the tree model and turns left presses into action events.
 */
package evralio.vsl.ui.mini.journal;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.mini.TreeToolTipDialog;
import evralio.vsl.ui.mini.journal.model.JournalEntryNode;
import evralio.vsl.ui.mini.journal.model.JournalRootNode;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/**
 * The fields tree, itemNode, sel and buttons are shared with the anonymous mouse adapter, which
 * reads them at event time, so later updateStatus calls change what the adapter hit-tests and
 * dispatches.
 */
public class JournalItemRenderer extends JLabel implements ActionListener {
	private JTree tree;

	/**
	 * Inset of the selection frame from the component edges; paintComponent subtracts padding <<
	 * 1, which is 12, from width and height.
	 */
	static public final int padding = 6;
	/**
	 * Selected state, rewritten by updateStatus and read by paintComponent and by both adapter
	 * handlers; when false, no frame is drawn and mouse handling does nothing.
	 */
	private boolean sel;
	private JournalEntryNode itemNode;
	private JLabel lblTypeIcon, lblName, lblTime, lblImage, lblPhone;
	private ColorBorderButton btnCall, btnSchedules, btnRemove;
	/**
	 * Order matters: index 0 is call, 1 is schedule and 2 is remove, which gives each button's x
	 * position in setPos (65 + 45 * i) and the order used for hit-testing.
	 */
	private ColorBorderButton[] buttons = new ColorBorderButton[3];

	private Color focusColor = new Color(20, 150, 160);

	/**
	 * Alpha of the innermost frame ring; each of the six rings drops by 250 / 6 = 41, giving
	 * alphas 250, 209, 168, 127, 86 and 45.
	 */
	private int focusHighLight = 250;

	/**
	 * Corner radius of the selection frame, passed to getBorder and also read there directly.
	 */
	private int rd = 10;

	private MouseAdapter mouseAdp;

	/**
	 * Children must be added and buttons registered before updateStatus runs, since updateStatus
	 * sets their icons and enabled state and ends by laying them out; expanded and hasFocus are
	 * only forwarded.
	 */
	public JournalItemRenderer(JTree tree, final JournalEntryNode itemNode, boolean sel, boolean expanded,
			boolean hasFocus, boolean disableRemove) {
		this.tree = tree;
		this.itemNode = itemNode;
		this.sel = sel;

		lblTypeIcon = new JLabel();
		lblName = new JLabel();
		lblTime = new JLabel();
		lblImage = new JLabel();
		lblPhone = new JLabel();

		btnCall = new ColorBorderButton();
		// The initial command is "call"; updateStatus switches it to "hangup" only for a selected
		// row whose number matches the first active outbound call.
		btnCall.setActionCommand("call");
		btnSchedules = new ColorBorderButton();
		btnRemove = new ColorBorderButton();
		buttons[0] = btnCall;
		buttons[1] = btnSchedules;
		buttons[2] = btnRemove;

		this.setOpaque(false);
		// With no layout manager, child positions come only from the absolute bounds set in
		// setPos.
		this.setLayout(null);
		this.add(lblTypeIcon);
		this.add(lblName);
		this.add(lblTime);
		this.add(lblImage);
		this.add(lblPhone);
		this.add(btnCall);
		this.add(btnSchedules);
		this.add(btnRemove);

		// Both real clicks and the synthetic events sent by the adapter's mousePressed end in
		// actionPerformed, which tells the buttons apart by event source.
		for (ColorBorderButton btn : buttons) {
			btn.addActionListener(this);
		}

		updateStatus(itemNode, sel, expanded, hasFocus, disableRemove);

		mouseAdp = new MouseAdapter() {
			// One tooltip dialog per adapter; btnOld remembers the last hovered button so that
			// moving to a different button first hides the old tooltip.
			private TreeToolTipDialog dlg = new TreeToolTipDialog();
			private ColorBorderButton btnOld;

			public void mouseMoved(MouseEvent e) {
				if (JournalItemRenderer.this.sel) {
					int x = 0, y = 0;
					// The cast requires the model root to be a JournalRootNode with the entries as
					// its direct children, because the entry's index under the root sets the
					// vertical offset.
					JournalRootNode root = (JournalRootNode) JournalItemRenderer.this.tree.getModel().getRoot();
					// each journal row is 30 pixels high
					y += root.getIndex(JournalItemRenderer.this.itemNode) * 30;
					// The hovered button gets mouseIn true and every other button gets false;
					// valueForPathChanged on root to entry is fired only when a flag actually
					// flips, so the tree repaints this row once per change.
					for (int i = 0; i < JournalItemRenderer.this.buttons.length; i++) {
						if (JournalItemRenderer.this.buttons[i].getBounds().contains(e.getX() - x, e.getY() - y)) {
							for (int j = 0; j < JournalItemRenderer.this.buttons.length; j++) {
								if (i == j) {
									if (!JournalItemRenderer.this.buttons[j].getMouseIn()) {
										JournalItemRenderer.this.buttons[j].setMouseIn(true);
										TreePath treePath = new TreePath(new Object[] { root,
												JournalItemRenderer.this.itemNode });
										JournalItemRenderer.this.tree.getModel().valueForPathChanged(treePath,
												JournalItemRenderer.this.itemNode);
									}
								} else {
									if (JournalItemRenderer.this.buttons[j].getMouseIn()) {
										JournalItemRenderer.this.buttons[j].setMouseIn(false);
										TreePath treePath = new TreePath(new Object[] { root,
												JournalItemRenderer.this.itemNode });
										JournalItemRenderer.this.tree.getModel().valueForPathChanged(treePath,
												JournalItemRenderer.this.itemNode);
									}
								}
							}
						} else {
							if (JournalItemRenderer.this.buttons[i].getMouseIn()) {
								JournalItemRenderer.this.buttons[i].setMouseIn(false);
								TreePath treePath = new TreePath(new Object[] { root, JournalItemRenderer.this.itemNode });
								JournalItemRenderer.this.tree.getModel().valueForPathChanged(treePath,
										JournalItemRenderer.this.itemNode);
							}
						}
					}

					// A tooltip shows only on the second move over the same button: the first move
					// onto a new button records it in btnOld, hides any tooltip and returns.
					// Screen coordinates come from the tree-relative mouse point.
					boolean in = false;
					for (int i = 0; i < JournalItemRenderer.this.buttons.length; ++i) {
						if (JournalItemRenderer.this.buttons[i].getMouseIn()) {
							in = true;
							if (btnOld != JournalItemRenderer.this.buttons[i]) {
								btnOld = JournalItemRenderer.this.buttons[i];
								dlg.hideToolTip();
								return;
							}
							if (!dlg.isShouldShow()) {
								int xx = GraphicsTools.getScreenX(JournalItemRenderer.this.tree, e.getX());
								int yy = GraphicsTools.getScreenY(JournalItemRenderer.this.tree, e.getY());
								dlg.setLocation(xx, yy);
								dlg.showToolTip(JournalItemRenderer.this.buttons[i].getToolTipText(), xx, yy);
							}
							break;
						}
					}
					if (!in) {
						dlg.hideToolTip();
					}
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Only the left button triggers actions; other buttons do nothing.
				if (e.getButton() != MouseEvent.BUTTON1)
					return;

				if (JournalItemRenderer.this.sel) {
					int x = 0, y = 0;
					JournalRootNode root = (JournalRootNode) JournalItemRenderer.this.tree.getModel().getRoot();
					y += root.getIndex(JournalItemRenderer.this.itemNode) * 30;
					for (int i = 0; i < JournalItemRenderer.this.buttons.length; i++) {
						// The hit-test matches mouseMoved. Each listener of an enabled, hit button
						// gets an ActionEvent with id 0 and an empty command, which is enough
						// because actionPerformed dispatches on source and reads btnCall's own
						// command.
						if (JournalItemRenderer.this.buttons[i].getBounds().contains(e.getX() - x, e.getY() - y)) {

							if (JournalItemRenderer.this.buttons[i].isEnabled()) {
								for (ActionListener li : JournalItemRenderer.this.buttons[i].getActionListeners()) {
									li.actionPerformed(new ActionEvent(JournalItemRenderer.this.buttons[i], 0, ""));
								}
							}
						}
					}
					// The tooltip is hidden after any left press on a selected row, hit or not.
					dlg.hideToolTip();
				}
			}
		};
	}

	/**
	 * The selected layout stacks name, time and phone at x 80, 20 pixels apart, beside a 48-pixel
	 * photo, with buttons in a row at y 70. The unselected layout is one line: with a tree 400
	 * wide, the name spans x 50 to 250 and the time x 250 to 390. Widths come from the tree's
	 * width when this runs.
	 */
	private void setPos(boolean sel, boolean expanded, boolean focus) {
		if (sel) {
			lblTypeIcon.setVisible(true);
			lblName.setVisible(true);
			lblTime.setVisible(true);
			lblImage.setVisible(true);
			lblPhone.setVisible(true);
			btnCall.setVisible(true);
			btnSchedules.setVisible(true);
			btnRemove.setVisible(true);
			lblTypeIcon.setBounds(10, 85, 40, 30);
			lblName.setBounds(80, 10, tree.getWidth() - 90, 16);
			lblTime.setBounds(80, 30, tree.getWidth() - 90, 16);
			lblPhone.setBounds(80, 50, tree.getWidth() - 90, 16);
			lblImage.setBounds(10, 10, 48, 48);
			for (int i = 0; i < buttons.length; ++i) {
				buttons[i].setRd(3);
				buttons[i].setBounds(65 + 45 * i, 70, 45, 45);
			}
		} else {
			lblTypeIcon.setVisible(true);
			lblName.setVisible(true);
			lblTime.setVisible(true);
			lblImage.setVisible(false);
			lblPhone.setVisible(false);
			btnCall.setVisible(false);
			btnSchedules.setVisible(false);
			btnRemove.setVisible(false);
			lblTypeIcon.setBounds(10, 0, 40, 30);

			lblName.setBounds(50, 2, tree.getWidth() - 200, 26);
			lblTime.setBounds(tree.getWidth() - 150, 2, 140, 26);
		}
	}

	/**
	 * Called again to reuse the renderer for another node or state. Any exception is logged and
	 * swallowed, and then setPos is skipped, so the children keep their previous bounds.
	 */
	public void updateStatus(JournalEntryNode node, boolean sel, boolean expanded, boolean focus,
			boolean disableRemove) {
		try {
			this.sel = sel;
			this.itemNode = node;
			btnRemove.setEnabled(!disableRemove);

			// direction 0 is an inbound call
			if (itemNode.getItem().getDirection() == 0)
				lblTypeIcon.setIcon(UIManager.getIcon("Skin.inboundcall"));
			else
				lblTypeIcon.setIcon(UIManager.getIcon("Skin.outboundcall"));

			// The name shows only for a contact of known source whose full name is non-blank.
			// Otherwise it shows the other party's number: the calling number for inbound calls,
			// the called number otherwise.
			if (itemNode.getItem().getAssociatedContact() != null
					&& itemNode.getItem().getAssociatedContact().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) {
				// A null or blank full name falls back to the call's number.
				if (itemNode.getItem().getAssociatedContact().getContactFullName() == null
						|| itemNode.getItem().getAssociatedContact().getContactFullName().trim().length() == 0) {
					if (itemNode.getItem().getDirection() == 0)
						lblName.setText(itemNode.getItem().getCallingNumber().getDisplayNumber());
					else
						lblName.setText(itemNode.getItem().getCalledNumber().getDisplayNumber());
				} else {
					lblName.setText(itemNode.getItem().getAssociatedContact().getContactFullName());
				}
			} else {
				if (itemNode.getItem().getDirection() == 0)
					lblName.setText(itemNode.getItem().getCallingNumber().getDisplayNumber());
				else
					lblName.setText(itemNode.getItem().getCalledNumber().getDisplayNumber());
			}

			lblTime.setText(Controller.getInstance().getDictionary()
					.getDateTimeString(itemNode.getItem().getStartTime()));

			// Icons, tooltips, photo and phone line are refreshed only for a selected row;
			// unselected rows keep whatever these children last held.
			if (sel) {
				btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
				// Internal contacts map to users by parsing the entry ID as a number, and a
				// malformed ID lands in the catch. Calling is disabled for the local user or for a
				// known contact without an available phone; unknown-source contacts stay callable.
				UserItem ui = null;
				if (node.getItem().getAssociatedContact() != null
						&& node.getItem().getAssociatedContact().getEntryID() != null
						&& node.getItem().getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
					ui = Controller.getInstance().getUserManager()
							.getUser(Long.parseLong(node.getItem().getAssociatedContact().getEntryID()));
				}
				if (ui != null
						&& ui.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
					btnCall.setEnabled(false);
				} else if (node.getItem().getAssociatedContact() != null
						&& node.getItem().getAssociatedContact().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN
						&& node.getItem().getAssociatedContact().getFirstAvailablePhone() == null) {
					btnCall.setEnabled(false);
				} else {
					btnCall.setEnabled(true);
				}

				// Only the first call in the call manager is checked. The compared number is the
				// contact's first available phone, falling back to the other party's number, and a
				// match with an outbound call turns the button into hang up.
				if (Controller.getInstance().getCallManager().getCalls().size() > 0) {
					PhoneNumber number = null;
					ContactItem ci = itemNode.getItem().getAssociatedContact();
					if (ci != null) {
						number = itemNode.getItem().getAssociatedContact().getFirstAvailablePhone();
						if (number == null) {
							if (itemNode.getItem().getDirection() == 0)
								number = itemNode.getItem().getCallingNumber();
							else
								number = itemNode.getItem().getCalledNumber();
						}
					} else {
						if (itemNode.getItem().getDirection() == 0)
							number = itemNode.getItem().getCallingNumber();
						else
							number = itemNode.getItem().getCalledNumber();
					}
					CallEntry call = Controller.getInstance().getCallManager().getCalls().get(0);
					if (call.isOutboundCall()
							&& PhoneNumber.matches(call.getCalledNumber(), number)) {
						btnCall.setIcon(UIManager.getIcon("iconHangup"));
						btnCall.setActionCommand("hangup");
						btnCall.setToolTipText(Controller.getInstance().getDictionary()
								.getPhrase("toolbar_users_button_hangup"));
					} else {
						btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
						btnCall.setActionCommand("call");
						btnCall.setToolTipText(Controller.getInstance().getDictionary()
								.getPhrase("toolbar_users_button_dial"));
					}
				} else {
					btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
					btnCall.setActionCommand("call");
					btnCall.setToolTipText(Controller.getInstance().getDictionary()
							.getPhrase("toolbar_users_button_dial"));
				}

				btnSchedules.setIcon(UIManager.getIcon("Skin.addeditschedulecall"));
				btnSchedules.setToolTipText(Controller.getInstance().getDictionary()
						.getPhrase("scheduled_outbound_call"));

				btnRemove.setIcon(UIManager.getIcon("Skin.remove"));
				btnRemove.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_remove"));

				// The photo is the user's image only for an internal contact that resolves to a
				// user and whose image is already available; every other case uses the scaled
				// placeholder.
				ContactItem ci = itemNode.getItem().getAssociatedContact();
				if (ci != null) {
					if (ci.getEntryID() != null && ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
						ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
						if (ui != null) {
							ImageIcon image = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());
							if (image != null)
								lblImage.setIcon(GraphicsTools.ScaleImage(image, 48));
							else
								lblImage.setIcon(GraphicsTools.ScaleImage(
										(ImageIcon) UIManager.getIcon("Skin.knowncontact"), 48));
						} else
							lblImage.setIcon(GraphicsTools.ScaleImage(
									(ImageIcon) UIManager.getIcon("Skin.knowncontact"), 48));
					} else
						lblImage.setIcon(GraphicsTools.ScaleImage(
								(ImageIcon) UIManager.getIcon("Skin.knowncontact"), 48));

					// The phone line always shows the other party's number. Its icon is set only
					// when a user was resolved, and otherwise it keeps the icon from an earlier
					// update.
					PhoneNumber number;
					if (itemNode.getItem().getDirection() == 0) {
						lblPhone.setText(itemNode.getItem().getCallingNumber().getDisplayNumber());
						number = itemNode.getItem().getCallingNumber();
					} else {
						lblPhone.setText(itemNode.getItem().getCalledNumber().getDisplayNumber());
						number = itemNode.getItem().getCalledNumber();
					}

					if (ui != null) {
						// The first match wins, in this order: extension, business 1, business 2,
						// home 1, home 2, mobile, assistant; with no match the business 1 icon is
						// used.
						if (PhoneNumber.matches(number, ci.getContactPhoneExtension())) {
							lblPhone.setIcon(UIManager.getIcon("phone.extension"));
						} else if (PhoneNumber.matches(number, ci.getContactPhoneBusiness(0))) {
							lblPhone.setIcon(UIManager.getIcon("phone.business1"));
						} else if (PhoneNumber.matches(number, ci.getContactPhoneBusiness(1))) {
							lblPhone.setIcon(UIManager.getIcon("phone.business2"));
						} else if (PhoneNumber.matches(number, ci.getContactPhoneHome(0))) {
							lblPhone.setIcon(UIManager.getIcon("phone.home1"));
						} else if (PhoneNumber.matches(number, ci.getContactPhoneHome(1))) {
							lblPhone.setIcon(UIManager.getIcon("phone.home2"));
						} else if (PhoneNumber.matches(number, ci.getContactPhoneMobile())) {
							lblPhone.setIcon(UIManager.getIcon("phone.mobile"));
						} else if (PhoneNumber.matches(number, ci.getContactPhoneAssistant())) {
							lblPhone.setIcon(UIManager.getIcon("phone.assistant"));
						} else {
							lblPhone.setIcon(UIManager.getIcon("phone.business1"));
						}
					}
				} else {
					lblImage.setIcon(
							GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.knowncontact"), 48));
					if (itemNode.getItem().getDirection() == 0) {
						lblPhone.setText(itemNode.getItem().getCallingNumber().getDisplayNumber());
					} else
						lblPhone.setText(itemNode.getItem().getCalledNumber().getDisplayNumber());

					lblPhone.setIcon(UIManager.getIcon("phone.business1"));
				}
			}
			// Layout comes last so bounds follow the sel value just stored.
			setPos(sel, expanded, focus);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Six nested rounded outlines are drawn, each one pixel further out per side and more
	 * transparent, before the label paints its content on top. With the component 300 wide and a
	 * visible vertical scrollbar, the reserved width is 17, so ring 0 is 271 wide at x 6 and ring
	 * 5 is 281 wide at x 1.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		if (sel) {
			Graphics2D g2d = (Graphics2D) g;
			Color[] colArr = new Color[6];
			int width = 15;
			// The reserved right margin is 15 by default, 17 when the tree's grandparent is a
			// scroll pane showing its vertical scrollbar, and 2 when that scrollbar is hidden.
			if (tree.getParent().getParent() instanceof JScrollPane) {
				JScrollPane sp = (JScrollPane) tree.getParent().getParent();
				if (sp.getVerticalScrollBar().isVisible())
					width = 17;
				else
					width = 2;
			}
			for (int i = 0; i < colArr.length; ++i) {
				colArr[i] = new Color(focusColor.getRed(), focusColor.getGreen(), focusColor.getBlue(),
						focusHighLight - i * (focusHighLight / 6));
				g2d.setColor(colArr[i]);
				final GeneralPath border = getBorder(padding - i, padding - i, getWidth() - width - (padding << 1) + i * 2,
						getHeight() - (padding << 1) + i * 2, rd);
				g2d.draw(border);
			}
		}
		super.paintComponent(g);
	}

	/**
	 * The outline is a rounded rectangle whose corners are cubic curves with their control points
	 * on the corner. Subtracting 1 keeps the right and bottom edges inside the given box. The
	 * parameter rd and the field rd are equal for the only caller, paintComponent.
	 */
	private GeneralPath getBorder(int x, int y, int width, int height, int rd) {
		final GeneralPath borderPath = new GeneralPath();
		borderPath.moveTo(x, y + rd);
		borderPath.curveTo(x, y + this.rd, x, y, x + this.rd, y);
		borderPath.lineTo(x + width - 1 - rd, y);
		borderPath.curveTo(x + width - 1 - rd, y, x + width - 1, y, x + width - 1, y + rd);
		borderPath.lineTo(x + width - 1, y + height - 1 - rd);
		borderPath.curveTo(x + width - 1, y + height - 1 - rd, x + width - 1, y + height - 1, x + width - rd - 1,
				y + height - 1);
		borderPath.lineTo(x + rd, y + height - 1);
		borderPath.curveTo(x + rd, y + height - 1, x, y + height - 1, x, y + height - rd - 1);
		borderPath.lineTo(x, y + this.rd);
		borderPath.closePath();

		return borderPath;
	}

	/**
	 * Returns the single adapter created in the constructor, so every call yields the same
	 * instance.
	 */
	public MouseAdapter getMourseAdapter() {
		return this.mouseAdp;
	}

	/**
	 * Buttons are told apart by source. For call, both contact branches pick the other party's
	 * number. The "call" command dials through the call manager with the main window. Any other
	 * command releases the first active call, if there is one.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == btnCall) {
			PhoneNumber number = null;
			ContactItem ci = itemNode.getItem().getAssociatedContact();
			if (ci != null) {
				if (itemNode.getItem().getDirection() == 0)
					number = itemNode.getItem().getCallingNumber();
				else
					number = itemNode.getItem().getCalledNumber();
			} else {
				if (itemNode.getItem().getDirection() == 0)
					number = itemNode.getItem().getCallingNumber();
				else
					number = itemNode.getItem().getCalledNumber();
			}

			if (btnCall.getActionCommand().equals("call")) {
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "btnCall pressed");
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed",
						"try to dial:" + number.getCanonicalNumber());
				Controller.getInstance().getCallManager().makecall(number, Application.getInstance().getMainWindow(),
						Application.getInstance().getMainWindow());
			} else {
				if (Controller.getInstance().getCallManager().getCalls().size() > 0) {
					CallEntry callEntry = Controller.getInstance().getCallManager().getCalls().get(0);
					Controller.getInstance().getCallManager().releaseCall(callEntry.getConnectionID());
				}
			}
		} else if (evt.getSource() == btnSchedules) {
			// The scheduling dialog is prefilled from the entry. Without a contact, the source is
			// -1, the object ID is empty, the contact is null and the phone index is -1; otherwise
			// the index comes from the contact's lookup of the other party's number.
			ScheduleCallItem sitem = new ScheduleCallItem();
			if (itemNode.getItem().getAssociatedContact() != null) {
				sitem.setSourceID(itemNode.getItem().getAssociatedContact().getContactSource());
				sitem.setObjID(itemNode.getItem().getAssociatedContact().getEntryID());
				sitem.setContactItem(itemNode.getItem().getAssociatedContact());
			} else {
				sitem.setSourceID(-1);
				sitem.setObjID("");
				sitem.setContactItem(null);
			}

			if (itemNode.getItem().getDirection() == 0) {
				sitem.setPhoneNumber(itemNode.getItem().getCallingNumber());
				if (itemNode.getItem().getAssociatedContact() != null)
					sitem.setPhoneIndex(itemNode.getItem().getAssociatedContact()
							.getIndexByPhoneNum(itemNode.getItem().getCallingNumber()));
				else
					sitem.setPhoneIndex(-1);
			} else {
				sitem.setPhoneNumber(itemNode.getItem().getCalledNumber());
				if (itemNode.getItem().getAssociatedContact() != null)
					sitem.setPhoneIndex(itemNode.getItem().getAssociatedContact()
							.getIndexByPhoneNum(itemNode.getItem().getCalledNumber()));
				else
					sitem.setPhoneIndex(-1);
			}

			// The default schedule time is 5 * 60 * 1000 = 300000 milliseconds, five minutes, from
			// now.
			Date dt = new Date(new Date().getTime() + 5 * 60 * 1000);

			sitem.setScheduleTime(dt);

			ScheduleCallAddEditDialog dialog = new ScheduleCallAddEditDialog(sitem,
					Application.getInstance().getMainWindow());
			dialog.setVisible(true);
		} else if (evt.getSource() == btnRemove) {
			// Removal needs a yes answer in a confirmation dialog. The literal backslash-n
			// sequences in the dictionary message are stripped before it is shown.
			int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
					Controller.getInstance().getDictionary().getPhrase("del_journal_text","1").replace("\\n", ""),
					Controller.getInstance().getDictionary().getPhrase("del_journal_title"), JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(itemNode.getItem());
			}
		}
	}
}
