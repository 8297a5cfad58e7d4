/*
 * Shows a borderless, always-on-top, non-focusable hover card for one directory user: photo, name,
 * extension, department, then either presence status with office text or the current call's
 * details, followed by online and forwarding rows. setItem lays out every label by absolute
 * coordinates and grows tipHeight as optional rows appear, then resizes the window to that height.
 * The inner event handler re-runs setItem whenever the user manager reports a change to the
 * displayed user. A controller timer calls timmerFired to refresh the call duration label. The
 * background panel paints its gradient over the same tipWidth and tipHeight fields.
 */
package evralio.vsl.ui.myportal.directories.internaldirectory;

import com.evralio.lookandfeel.tools.GradiantPainter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class IMXUserTip extends UserTip implements ITimmerListener {
	/**
	 * Read by the background painter and by setItem. tipHeight is recomputed from 120 on each
	 * setItem call.
	 */
	private int tipWidth = 300;
	private int tipHeight = 200;

	/**
	 * background Jpanel
	 */

	private BackgroundPnl bgPanel;

	private JLabel lblImage;
	private JLabel lblName;
	private JLabel lblExtension;
	private JLabel lblDepartment;
	private JLabel lblStatus;
	private JLabel lblStatusText;
	private JLabel lblOnline;
	private JLabel lblKeyboard;
	private JLabel lblForward;

	private JPanel activeCallPanel;
	private JLabel lblActiveCallStatus;
	private JLabel lblINbound;
	private JLabel lblTalkToName;
	private JLabel lblTalkToNumber;
	private JLabel lblTalkToCompany;
	private JLabel lblTalkToDuration;

	private static final ImageIcon default_image = (ImageIcon) UIManager.getIcon("defaultContact");

	/**
	 * Subscribed in the constructor, so events can arrive before any item is set. item is then
	 * null and no real user matches it.
	 */
	private final UserImageEventHandler handler = new UserImageEventHandler();;

	private UserItem item;

	/**
	 * Contructor
	 */

	public IMXUserTip() {
		// The first size is 301×201, so layout in the first setItem call measures widths against
		// 301. Later calls measure against tipWidth.
		super();
		setSize(tipWidth + 1, tipHeight + 1);
		setUndecorated(true);
		setAlwaysOnTop(true);
		setModal(false);
		// Without these two calls, showing the tip would take keyboard focus from the window under
		// the cursor.
		setFocusable(false);
		setFocusableWindowState(false);

		bgPanel = new BackgroundPnl();
		// With a null layout every child needs explicit setBounds, which setItem supplies on each
		// call.
		bgPanel.setLayout(null);

		setContentPane(bgPanel);

		lblImage = new JLabel();
		lblName = new JLabel();
		lblExtension = new JLabel();
		lblDepartment = new JLabel();
		lblStatus = new JLabel();
		lblStatusText = new JLabel();

		lblOnline = new JLabel();
		lblKeyboard = new JLabel();
		lblForward = new JLabel();

		activeCallPanel = new JPanel();
		activeCallPanel.setLayout(null);
		activeCallPanel.setOpaque(false);
		lblActiveCallStatus = new JLabel();
		lblINbound = new JLabel();
		lblINbound.setFont(lblINbound.getFont().deriveFont(Font.BOLD));
		lblTalkToName = new JLabel();
		lblTalkToNumber = new JLabel();
		lblTalkToCompany = new JLabel();
		lblTalkToDuration = new JLabel();

		activeCallPanel.add(lblActiveCallStatus);
		activeCallPanel.add(lblINbound);
		activeCallPanel.add(lblTalkToName);
		activeCallPanel.add(lblTalkToNumber);
		activeCallPanel.add(lblTalkToCompany);
		activeCallPanel.add(lblTalkToDuration);

		bgPanel.add(lblImage);
		bgPanel.add(lblName);
		bgPanel.add(lblExtension);
		bgPanel.add(lblDepartment);
		bgPanel.add(lblStatus);
		bgPanel.add(lblStatusText);
		bgPanel.add(activeCallPanel);

		bgPanel.add(lblOnline);
		bgPanel.add(lblForward);

		Controller.getInstance().getUserManager().subscribe(handler);

		Controller.getInstance().addTimmerListener(this);

	}

	@Override
	public void setItem(UserItem item) {
		this.item = item;

		ImageIcon img = null;
		/**
		 * starts urgent , if not found then request asyn->
		 */
		img = (ImageIcon) item.getUserImageAsyn(new J2SEImageConveter());
		// An image that is not yet loaded shows the default contact icon. onUserImageLoaded later
		// re-runs setItem with the real photo.
		if (img == null) {
			img = default_image;
		}
		// Scaled to 60 so it fits the left column; all text starts at x=70 or later.
		img = GraphicsTools.ScaleImage(img, 60);
		lblImage.setIcon(img);
		lblName.setText(item.getUserFullname());
		lblName.setBounds(70, 5, 200, 20);

		lblExtension.setText(item.getUserExtension().getPureNumber());
		lblExtension.setBounds(tipWidth - 60, 5, 60, 20);

		lblDepartment.setText(item.getDepartmentName());
		lblDepartment.setBounds(70, 25, 200, 20);

		// Reset here so repeated refreshes don't keep adding height. y=85 is just below the status
		// label, which spans y=45 to y=85.
		tipHeight = 120;
		int statusIconsStartY = 85;
		boolean showUserCallDetail = true;
		if (Controller.getInstance().getUserManager().getUserSettings().getUserData(35008) == null) {
			showUserCallDetail = true;
		} else {
			showUserCallDetail = Controller.getInstance().getUserManager().getUserSettings().getUserData(35008).equals("1");
		}

		// Any state other than talking, conferenced, making a call or ringing shows presence
		// status instead of call details.
		if (item.getUserAbsolouteState() != UserItem.STATE_TALKING
				&& item.getUserAbsolouteState() != UserItem.STATE_CONFERENCED
				&& item.getUserAbsolouteState() != UserItem.STATE_MAKING_CALL
				&& item.getUserAbsolouteState() != UserItem.STATE_RINGING) {
			lblTalkToName.setText("");
			lblTalkToNumber.setText("");
			lblTalkToCompany.setText("");
			lblTalkToDuration.setText("");
			activeCallPanel.setVisible(false);
			lblStatus.setVisible(true);
			lblStatusText.setVisible(true);
			ImageIcon userStatusIcon = GraphicsTools.getUserAbsoluteStateImage(item);
			String statusText = "<HTML>" + GraphicsTools.getUserAbsoluteStateText(item) + "</HTML>";
			lblStatus.setIcon(userStatusIcon);
			lblStatus.setText(statusText);
			lblStatus.setVerticalAlignment(SwingConstants.TOP); // these lines
																// helps to show
																// long text
																// which is
																// longer than
																// bounds
			lblStatus.setVerticalTextPosition(SwingConstants.TOP);
			// With tipWidth 300 after the first resize, the label is 230 wide.
			lblStatus.setBounds(70, 45, getWidth() - 70, 40);

			if (item.getOfficeStatusText() != null && item.getOfficeStatusText().length() > 0) {
				lblStatusText.setText("<HTML>" + item.getOfficeStatusText() + "</HTML>");
				lblStatusText.setVerticalAlignment(SwingConstants.TOP);
				lblStatusText.setVerticalTextPosition(SwingConstants.TOP);
				// getGraphics returns null while the window isn't displayable. The status text
				// then keeps its old bounds and adds no height. Example: a 30-pixel text block
				// makes tipHeight 155 and moves the icon rows to y=120.
				Graphics g = this.getGraphics();
				if (g != null) { // quick workarround to test
													// to avoid null when
													// component invisble
					try {
						Rectangle rect = GraphicsTools.getTextRectangle(item.getOfficeStatusText(), this.getWidth() - 85,
								(Graphics2D) g);
						lblStatusText.setBounds(75, 85, getWidth() - 85, (int) rect.getHeight());
						tipHeight += rect.getHeight() + 5;
						statusIconsStartY += rect.getHeight() + 5;
					} finally {
						// Graphics from getGraphics must be disposed by the caller.
						g.dispose();
					}
				}
			} else {
				lblStatusText.setText("");
			}
		} else {
			// The call panel spans y=45 to y=95, so the icon rows move down 25 to start at y=110.
			activeCallPanel.setVisible(true);
			lblStatus.setVisible(false);
			lblStatusText.setVisible(false);
			ImageIcon userStatusIcon = GraphicsTools.getUserAbsoluteStateImage(item);
			lblActiveCallStatus.setIcon(userStatusIcon);
			lblINbound.setText(item.getActiveCallStatus().isOutbound() ? Controller.getInstance().getDictionary()
					.getPhrase("setup_notification_type_outbound") : Controller.getInstance().getDictionary()
					.getPhrase("calls_journal_tabs_inbound"));
			lblTalkToName.setText(item.getActiveCallStatus().getCi().getContactFullName());
			lblTalkToNumber.setText(item.getActiveCallStatus().getTalkToNumber().getDisplayNumber());
			lblTalkToCompany.setText(item.getActiveCallStatus().getCi().getContactCompany());

			if (item.getUserAbsolouteState() == UserItem.STATE_MAKING_CALL) {
				lblINbound.setText(Controller.getInstance().getDictionary().getPhrase("detailed_user_device_makingcall", ""));
			} else {
				if (item.getUserAbsolouteState() == UserItem.STATE_RINGING) {
					lblINbound.setText(Controller.getInstance().getDictionary().getPhrase("phone_is_ringing"));
				} else {
					lblINbound.setText(Controller.getInstance().getDictionary().getPhrase("detailed_user_device_makingcall", ""));
				}
			}
			lblActiveCallStatus.setBounds(0, 13, 24, 24);
			lblINbound.setBounds(30, 5, 100, 15);
			lblTalkToName.setBounds(30, 20, 100, 15);
			lblTalkToNumber.setBounds(130, 20, 120, 15);
			lblTalkToCompany.setBounds(30, 35, 100, 15);
			lblTalkToDuration.setBounds(130, 35, 100, 15);
			activeCallPanel.setBounds(70, 45, getWidth() - 70, 50);
			tipHeight += 20;

			statusIconsStartY += 25;
		}

		// Status 1 is the only value that shows the online phrase and icon. Any other value shows
		// offline.
		if (item.getUserOnlineStatus() == 1) {
			tipHeight += 20;
			lblOnline.setText(Controller.getInstance().getDictionary().getPhrase("online"));
			lblOnline.setBounds(75, statusIconsStartY, getWidth() - 75, 20);
			lblOnline.setIcon(UIManager.getIcon("Skin.message_online"));

			statusIconsStartY += 20;
		} else {
			// If person is offline show this status
			lblOnline.setText(Controller.getInstance().getDictionary().getPhrase("offline"));
			lblOnline.setBounds(75, statusIconsStartY, getWidth() - 75, 20);
			lblOnline.setIcon(UIManager.getIcon("Skin.message_offline"));

			statusIconsStartY += 20;

			lblKeyboard.setText("");
			lblKeyboard.setIcon(null);
		}

		// The forwarding row appears only for a non-blank display number. A voicemail destination
		// shows a phrase instead of the number, and the one-number phrase is used when the user
		// has a non-empty ONS.
		if (item.getForwardedNum() != null && item.getForwardedNum().getDisplayNumber().trim().length() != 0) {
			tipHeight += 20;
			lblForward.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.call_forward"), 12));
			if (CallManager.isVoicemailNumber(item.getForwardedNum())) {
				// this is ONS number, display 1x1 as well
				if (item != null && item.getONS() != null && item.getONS().getPureNumber().length() > 0) {
					lblForward.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_status_one_number"));
				} else {
					lblForward.setText(Controller.getInstance().getDictionary()
							.getPhrase("setup_forwarding_destinationVoiceMail"));
				}
			} else {
				lblForward.setText(item.getForwardedNum().getDisplayNumber());
			}
			lblForward.setBounds(75, statusIconsStartY, getWidth() - 75, 20);

			statusIconsStartY += 20;
		} else {
			lblForward.setText("");
			lblForward.setIcon(null);
		}

		// Centred against the final tipHeight accumulated above.
		lblImage.setBounds(5, tipHeight / 2 - img.getIconHeight() / 2, img.getIconWidth(), img.getIconHeight());
		// Resizing last lets the next call's getWidth() return tipWidth. Example: with tipHeight
		// 160 and a 60-pixel photo, the photo sits at y=50.
		setSize(tipWidth, tipHeight);
	}

	/**
	 * Inner paint class
	 */

	private class BackgroundPnl extends JPanel {

		/**
		 * Paints only when the look and feel stores Panel.background as a Color array. Three
		 * colors give a three-stop gradient; any other length uses the first four. Since super is
		 * not called, nothing is painted otherwise.
		 */
		protected void paintComponent(Graphics g) {
			if (UIManager.get("Panel.background") instanceof Color[]) {
				BufferedImage mask = null;
				Color[] colors = (Color[]) UIManager.get("Panel.background");
				if (colors.length == 3) {
					GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, tipWidth, tipHeight, 0.5f, 0.0f, colors[0],
							colors[1], colors[2], mask);
				} else {
					GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, tipWidth, tipHeight, 0.5f, 0.0f, colors[0],
							colors[1], colors[2], colors[3], mask);
				}
			}
		}
	}

	/**
	 * Each callback compares by reference, so only the exact UserItem instance passed to setItem
	 * triggers a refresh.
	 */
	private class UserImageEventHandler extends UserEventAdapter {
		public void onUserImageLoaded(UserItem user) {
			if (user == item) {
				setItem(user);
			}
		}

		public void OnEventUserLoaded(UserItem user) {
			if (user == item) {
				setItem(user);
			}
		}

		public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
			if (user == item) {
				setItem(user);
			}
		}

		public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
			if (user == item) {
				setItem(user);
			}
		}

		public void OnEventUserDetailsChanged(UserItem user) {
			if (user == item) {
				setItem(user);
			}
		}

		public void onEventUserStatTextChanged(UserItem user) {
			if (user == item) {
				setItem(user);
			}
		}
	}

	public void timmerFired() {
		// The duration is shown only for an active call with a known start time; every other case
		// clears the label.
		if (item != null && item.getActiveCallStatus() != null && item.getActiveCallStatus().getStartTime() != null
				&& item.getActiveCallStatus().isActive()) {
			// refresh only if call is in connected state
			String txtDur = getDuration(this.item.getActiveCallStatus().getStartTime());
			lblTalkToDuration.setText(txtDur);
		} else {
			lblTalkToDuration.setText("");
		}
	}

	public void dateShifted(Date oldDate, Date newDate) {
	}

	public int getTimmerInterval() {
		return 1;
	}

	/**
	 * Elapsed seconds are truncated toward zero, and 0 or -1 returns zeros directly. Otherwise the
	 * seconds are added to a parsed midnight and formatted in the same zone. Example: 3725 seconds
	 * gives 01:02:05. HH is hour of day, so 25 hours shows as 01:00:00.
	 */
	private String getDuration(Date dtStart) {
		Date now = new Date();
		int _talkTime = (int) ((now.getTime() - dtStart.getTime()) / 1000);

		if (_talkTime == -1) {
			return "00:00:00";
		}
		if (_talkTime == 0) {
			return "00:00:00";
		}
		String result;

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		try {
			Date t = sdf.parse("00:00:00");
			result = sdf.format(new Date(t.getTime() + _talkTime * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
			result = "00:00:00";
		}
		return result;
	}
}
