/*
 * Shows a row of icon buttons that act on one selected user or contact. The constructor scales
 * nine skin icons, adds them and four grey separator labels to a panel with no layout manager,
 * disables every button and subscribes the panel to the user and call managers. setTarget stores
 * the target, switches between a full user layout and a three-button contact layout, and enables
 * buttons from the state of the target and of the local user. User and call events that concern
 * the stored target call setTarget again to refresh, and mouseClicked acts on the stored target
 * according to which button was clicked.
 */
package evralio.vsl.ui.myportal.toolsbar;

import com.evralio.lookandfeel.controls.ImageButton;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.myportal.statusbar.PhoneListMenu;
import evralio.vsl.ui.myportal.statusbar.PresenceMenu;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Acts as a component listener, a mouse listener for its own buttons, and a subscriber to user and
 * call events, so all refreshes and actions go through this one object.
 */
public class IMXStatusBar extends JPanel implements ComponentListener, MouseListener, IUserEvent, ICallManager {
	public static final int MODE_USER = 0;
	public static final int MODE_CONTACT = 1;

	private ImageButton lblDial; // call
	private ImageButton lblConference;
	private ImageButton lblCallPickup;
	private ImageButton lblToVM;
	private ImageButton lblPresence;
	private ImageButton lblEmail;
	private ImageButton lblIM;
	private ImageButton lblScheduleCall;
	private ImageButton lblNotify;

	private JLabel lblSep1;
	private JLabel lblSep2;
	private JLabel lblSep3;
	private JLabel lblSep4;

	/**
	 * Chooses which buttons setPos shows and places; setTarget changes it when the kind of target
	 * changes.
	 */
	private int mode = MODE_USER;
	private static final int ICON_SIZE = 16;
	private static final int ICON_PADDING = 10;

	/**
	 * Buttons first, separators last; the constructor and setPos loop over all of it, and only the
	 * ImageButton entries get the mouse listener.
	 */
	private JLabel[] arrAllButtons;

	/**
	 * Time of the last click that passed the debounce check in mouseClicked, or null before the
	 * first one.
	 */
	private Date dtLastClick;

	/**
	 * Either a UserItem or a ContactItem; null until setTarget is called, and while it is null
	 * clicks do nothing.
	 */
	private Object objTarget;

	public IMXStatusBar(int mode_) {
		super();
		this.mode = mode_;
		lblDial = new ImageButton(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.NewTraypopDesktopDial"), ICON_SIZE));
		lblConference = new ImageButton(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.iconConferenceRoomRunning"), ICON_SIZE));
		lblCallPickup = new ImageButton(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.iconPhoneStateRinging"), ICON_SIZE));
		lblToVM = new ImageButton(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.NewTraypopVM"), ICON_SIZE));
		lblPresence = new ImageButton(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.iconUserStatusOffice"), ICON_SIZE));
		lblEmail = new ImageButton(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.EmailReminderDark"), ICON_SIZE));
		lblIM = new ImageButton(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.xmppwindow"), ICON_SIZE));
		lblScheduleCall = new ImageButton(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.NewTraypopScheduled"), ICON_SIZE));
		lblNotify = new ImageButton(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.CallerNotice"), ICON_SIZE));

		lblSep1 = new JLabel();
		lblSep2 = new JLabel();
		lblSep3 = new JLabel();
		lblSep4 = new JLabel();
		lblSep1.setBackground(Color.GRAY);
		lblSep2.setBackground(Color.GRAY);
		lblSep3.setBackground(Color.GRAY);
		lblSep4.setBackground(Color.GRAY);

		    lblSep1.setOpaque(true);
			lblSep2.setOpaque(true);
			lblSep3.setOpaque(true);
			lblSep4.setOpaque(true);

		addComponentListener(this);

		setLayout(null);
		arrAllButtons = new JLabel[]{lblDial,
						 lblConference,
						 lblCallPickup,
						 lblToVM,
						 lblPresence,
						 lblEmail,
						 lblIM,
						 lblScheduleCall,
						 lblNotify,
						 lblSep1, lblSep2, lblSep3, lblSep4};
		// The separators are plain JLabels, so they get no mouse listener and are not disabled;
		// every button starts disabled until setTarget enables it.
		for (int i = 0; i < arrAllButtons.length; i++) {
			add(arrAllButtons[i]);
			if (arrAllButtons[i] instanceof ImageButton) {
				arrAllButtons[i].addMouseListener(this);
				arrAllButtons[i].setEnabled(false);
			}
		}
		// After this, user and call events arrive through the callback methods below; nothing here
		// unsubscribes.
		Controller.getInstance().getUserManager().subscribe(this);
		Controller.getInstance().getCallManager().subscribe(this);

	}

	/**
	 * Called on resize, on show and when setTarget changes mode; it positions components by
	 * absolute bounds because the layout is null.
	 */
	public void setPos() {
		// Centres the 22-pixel buttons vertically, e.g. a height of 30 gives y = (30 - 22) / 2 =
		// 4.
		int y = (getHeight() - (ICON_SIZE + 6)) / 2;

		if (mode == MODE_USER) {
			for (int i = 0; i < arrAllButtons.length; i++) {
				arrAllButtons[i].setVisible(true);
			}

			// Buttons sit 36 pixels apart starting at x = 10, so the ninth one starts at 10 + 8 *
			// 36 = 298.
			lblDial.setBounds(10, y, ICON_SIZE+6, ICON_SIZE+6);
			lblConference.setBounds(46, y, ICON_SIZE+6, ICON_SIZE+6);
			lblCallPickup.setBounds(82, y, ICON_SIZE+6, ICON_SIZE+6);
			lblToVM.setBounds(118, y, ICON_SIZE+6, ICON_SIZE+6);
			lblPresence.setBounds(154, y, ICON_SIZE+6, ICON_SIZE+6);
			lblEmail.setBounds(190, y, ICON_SIZE+6, ICON_SIZE+6);
			lblIM.setBounds(226, y, ICON_SIZE+6, ICON_SIZE+6);
			lblScheduleCall.setBounds(262, y, ICON_SIZE+6, ICON_SIZE+6);
			lblNotify.setBounds(298, y, ICON_SIZE+6, ICON_SIZE+6);

			// Separators are 1 pixel wide and 24 tall, placed in the gap between two buttons, e.g.
			// x = 36 falls between the dial button ending at 32 and the conference button starting
			// at 46.
			lblSep1.setBounds(36, 3, 1, ICON_SIZE + 8);
			lblSep2.setBounds(144, 3, 1, ICON_SIZE + 8);
			lblSep3.setBounds(180, 3, 1, ICON_SIZE + 8);
			lblSep4.setBounds(252, 3, 1, ICON_SIZE + 8);

		} else if (mode == MODE_CONTACT) {
			// Hides everything first so that buttons left over from user mode do not stay visible,
			// then shows only dial, email, schedule and one separator.
			for (int i = 0; i < arrAllButtons.length; i++) {
				arrAllButtons[i].setVisible(false);
			}
			lblDial.setVisible(true);
			lblSep1.setVisible(true);
			lblEmail.setVisible(true);
			lblScheduleCall.setVisible(true);

			lblDial.setBounds(10, y, ICON_SIZE+6, ICON_SIZE+6);
			lblEmail.setBounds(46, y, ICON_SIZE+6, ICON_SIZE+6);
			lblScheduleCall.setBounds(82, y, ICON_SIZE+6, ICON_SIZE+6);

			lblSep1.setBounds(36, 3, 1, ICON_SIZE + 8);
		}

	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
		setPos();
	}

	public void componentShown(ComponentEvent e) {
		setPos();
	}

	/**
	 * Rejects repeat clicks within 1000 ms, fills ui and ci from the target, ignores disabled
	 * buttons, then dispatches on the source button.
	 */
	public void mouseClicked(MouseEvent evt) {
		Date now;
		now = new Date();

		// For example, a click 400 ms after the last accepted one is ignored, and dtLastClick is
		// not updated.
		if ((dtLastClick != null) && (now.getTime() - dtLastClick.getTime() < 1000)) {
			return;
		}

		if (objTarget == null) {
			return;
		}

		UserItem ui = null;
		ContactItem ci = null;

		if ((objTarget instanceof UserItem)) {
			ui = (UserItem) objTarget;
			// For a user target, the matching contact is looked up among internal contacts by the
			// user id written as a string.
			ci = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, ui.getUserID()+"");
		}

		if ((objTarget instanceof ContactItem)) {
			ci = (ContactItem) objTarget;
		}
		// The time is recorded before the enabled check, so a click on a disabled button still
		// starts a new one-second window.
		dtLastClick = now;
		if (evt.getSource() != null && evt.getSource() instanceof JLabel) {
			JLabel lbl = (JLabel)evt.getSource();
			if (!lbl.isEnabled()) {
				return;
			}
		}
		if (evt.getSource() != null && evt.getSource() == lblDial) {
			Vector<PhoneNumber> phoneList;

			phoneList = ci.getAvailablePhoneList();

			// The second argument tells the menu whether the target is an internal user; the menu
			// opens at the bottom-right corner of the dial button.
			PhoneListMenu menu = new PhoneListMenu(phoneList, (ui != null));
			menu.show(this, lblDial.getX() + lblDial.getWidth(), lblDial.getY() + lblDial.getHeight());

		} else if (evt.getSource() != null && evt.getSource() == lblConference) {
			try {
				Controller.getInstance().getConferenceManagerNew().startAdhocConferenceWith(ci);
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		} else if (evt.getSource() != null && evt.getSource() == lblCallPickup) {
			// Pickup needs a user, so it does nothing for a contact target.
			if (ui != null) {
				Controller.getInstance().getCallManager().pickupCall(ui);
			}
		} else if (evt.getSource() != null && evt.getSource() == lblToVM) {
			Controller.getInstance().getCallManager().sendCallToVM((int)ui.getUserID());
		} else if (evt.getSource() != null && evt.getSource() == lblPresence) {
			PresenceMenu menu = new PresenceMenu(ui);
			menu.show(this, lblPresence.getX() + lblPresence.getWidth(), lblPresence.getY() + lblPresence.getHeight());
		} else if (evt.getSource() != null && evt.getSource() == lblEmail) {
			EmailSender sender = new EmailSender();
			// When the contact has no email, or an empty one, the mail window opens with an empty
			// recipient.
			if (ci.getContactEmail() != null && ci.getContactEmail().length() > 0) {
				sender.displayMail(ci.getContactEmail(), Versions.mac);
			} else {
				sender.displayMail("", Versions.mac);
			}
		} else if (evt.getSource() != null && evt.getSource() == lblIM) {
			Application.getInstance().getMainWindow().addMessageSession(ci);
		} else if (evt.getSource() != null && evt.getSource() == lblScheduleCall) {
			JFrame mainWindow = Application.getInstance().getMainWindow();
			ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(null, mainWindow);
			// default start time: five minutes from now
			Date dtStart = new Date(now.getTime() + 1000 * 60 * 5);
			ContactItem ci2 = ci;
			dlg.setInfo(ci2, new PhoneNumber(ci2.getFirstAvailablePhone().getDisplayNumber()), dtStart, "");
			dlg.setVisible(true);

		} else if (evt.getSource() != null && evt.getSource() == lblNotify) {
			// The notification list holds user ids as strings, so the id is converted before the
			// lookup; each click toggles the subscription on or off.
			if (Controller.getInstance().getUserManager().getAvailablityNotificationList().contains(Long.toString(ui.getUserID()))) {
				Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "unsubscrube");
				Controller.getInstance().getUserManager().removeUserCallAvailibilityNotification(ui);
			} else {
				Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "subscrube");
				Controller.getInstance().getUserManager().addUserCallAvailibilityNotification(ui);
			}

		}

	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
	}

	public void mouseReleased(MouseEvent evt) {
	}

	/**
	 * Also used as the refresh path by the event callbacks; it calls setPos only when the kind of
	 * target differs from the current mode.
	 */
	public void setTarget(Object target) {
		objTarget = target;
		if ((objTarget instanceof UserItem)) {
			if (mode != MODE_USER) {
				mode = MODE_USER;
				setPos();
			}
			final UserItem user = (UserItem) objTarget;
			lblDial.setEnabled(true);
			lblConference.setEnabled(true);
			// Pickup is enabled only when the target's device is ringing, the target has no ONS
			// number, the target's extension is not the local user's, and the local user's device
			// is idle; any other case disables it.
			if (user.getUserStatusDevice() != UserItem.DEVICE_RINGING) {
				Controller.getInstance().getLogger().LogStandard(getClass(), "InternalMenu", "Not ringing, set pickup to false");
				lblCallPickup.setEnabled(false);
			} else {
				if ((user.getONS() != null) && (user.getONS().getPureNumber().length() > 0)) {
					lblCallPickup.setEnabled(false);
				} else {
					if (Controller.getInstance().getUserManager().getLocalUser().getUserExtension().equals(user.getUserExtension())) {
						lblCallPickup.setEnabled(false);
					} else {
						if (Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() != UserItem.DEVICE_IDLE) {
							lblCallPickup.setEnabled(false);
						} else {
							lblCallPickup.setEnabled(true);
						}
					}
				}
			}
			//сведения отправляем на голосовую почту
			CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);
			// Voicemail transfer is enabled only when the call manager returns a call for state 2
			// and that call is not a conference call.
			if (entry != null && !entry.isConferenceCall()) {
				lblToVM.setEnabled(true);
			} else {
				lblToVM.setEnabled(false);
			}

			// Presence can be changed by an attendant for any user, or by anyone for themselves;
			// the second test compares object identity.
			if (Controller.getInstance().getUserManager().getLocalUser().isUserAttendant()) {
				lblPresence.setEnabled(true);
			} else if (user == Controller.getInstance().getUserManager().getLocalUser()) {
				lblPresence.setEnabled(true);
			} else {
				lblPresence.setEnabled(false);
			}

			// The presence icon is replaced in a later event-queue task, reflecting the target's
			// office state.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					lblPresence.setIcon(GraphicsTools.ScaleImage(GraphicsTools.getUserOfficeStateImageDark(user), ICON_SIZE));
				}
			});

			lblEmail.setEnabled(true);
			lblIM.setEnabled(true);
			lblScheduleCall.setEnabled(true);
			// The notify icon shows whether the local user is already subscribed to this user's
			// availability, which is the same test mouseClicked uses to toggle.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (Controller.getInstance().getUserManager().getAvailablityNotificationList().contains(Long.toString(user.getUserID()))) {
						Controller.getInstance().getLogger().LogStandard(getClass(), "setTarget", "Skin.UnNotify");
						lblNotify.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.UnNotify"), ICON_SIZE));
					} else {
						Controller.getInstance().getLogger().LogStandard(getClass(), "setTarget", "Skin.CallerNotice");
						lblNotify.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.CallerNotice"), ICON_SIZE));
					}
				}
			});
			lblNotify.setEnabled(true);
		}
		else if ((objTarget instanceof ContactItem)) {
			if (mode != MODE_CONTACT) {
				mode = MODE_CONTACT;
				setPos();
			}
			lblDial.setEnabled(true);
			lblEmail.setEnabled(true);
			lblScheduleCall.setEnabled(true);

		}
	}

	public void OnEventUsersCollectionReady(boolean isReady) {
	}

	public void OnEventUserDestroyed(long reserved_user_id) {
	}

	public void OnEventUserLoaded(UserItem oUser) {
	}

	/**
	 * The target is compared by reference, so only the very same UserItem object triggers a
	 * refresh.
	 */
	public void OnEventUserReloaded(UserItem oUser) {
		if (oUser == objTarget) {
			setTarget(objTarget);
		}
	}

	public void OnEventUserPresenceChanged(UserItem oUser, int oldDataStat, int newDataStat) {
		if (oUser == objTarget) {
			setTarget(objTarget);
		}
	}

	public void OnEventUserDeviceStateChanged(UserItem oUser, int oldDataStat, int newDataStat) {
		if (oUser == objTarget) {
			setTarget(objTarget);
		}
	}

	public void OnEventUserDetailsChanged(UserItem oUser) {
		if (oUser == objTarget) {
			setTarget(objTarget);
		}
	}

	/**
	 * Hides every button and separator; they stay hidden until setPos runs again on a resize, a
	 * show or a mode change.
	 */
	public void onEventUserRemoved(UserItem oUser) {
		if (oUser == objTarget) {
			for (int i = 0; i < arrAllButtons.length; i++) {
				arrAllButtons[i].setVisible(false);
			}
		} else {
			return;
		}

	}

	@Override
	public void onEventUserCallAvailablityChanged(UserItem oUser, boolean bAllowed) {
		if (oUser == objTarget) {
			setTarget(objTarget);
		}
	}

	public void onEventUserIdleSyatusChanged(UserItem oUser, boolean bIsIdle) {

	}

	public void OnEventUserListedStatusChanged(UserItem oUser) {

	}

	public void OnEventUserPermissionsChanged(UserItem oUser) {

	}

	public void onEventUserAdded(UserItem user) {
	}

	/**
	 * Call events can change the pickup and voicemail states, so user targets are refreshed
	 * whatever call the event is about.
	 */
	public void OnEventNewCall(CallEntry entry) {
		if (objTarget instanceof UserItem) {
			setTarget(objTarget);
		}
	}

	public void OnEventCallDestroyed(CallEntry entry, boolean isCompleted, boolean isReleaseBySequrity) {
		if (objTarget instanceof UserItem) {
			setTarget(objTarget);
		}
	}

	public void OnEventCallStateChanged(CallEntry entry, int oldStatus, int newStatus) {
		if (objTarget instanceof UserItem) {
			setTarget(objTarget);
		}
	}

	public void OnEventCallInformationChanged(CallEntry entry) {
	}

	public void OnEventAgentStateChanged(UserItem oUser) {
	}

	public void onEventUserStatTextChanged(UserItem oUser) {
	}

	public void onUserImageLoaded(UserItem user) {
	}

	/**
	 * Always answers false to the call manager's transfer request.
	 */
	public boolean RequestProceedCallTransfer(long lConnectionID) {
		return false;
	}

	public void OnEventOperationModeChanged(int newMode) {
	}

	public void OnEventCallConnectionIDChanged(CallEntry entry) {
	}

	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
	}

	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
	}

	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
	}

}
