/*
 * Builds and keeps current a tray popup that shows the local user's own presence, office status
 * text and call forwarding, with buttons to change either. The constructor sets the popup's layout
 * and tab, registers for timer ticks and calls updateData once to fill the text arrays. updateData
 * reads the local user on each call and rebuilds the title, icons and small, top and bottom texts,
 * using the presence value as an index into the shared image and phrase arrays. A voicemail lookup
 * may later replace the small texts from a callback. Each timer tick checks how long the popup has
 * been shown and removes it after the timeout; dispose must be called to stop the ticks.
 */
package evralio.vsl.ui.traypop.newmodels;

import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.directories.internaldirectory.InternalUserTip;
import evralio.vsl.ui.myportal.toolsbar.CallMeDialog;
import evralio.vsl.ui.myportal.toolsbar.ReturnDateDialog;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class NewPresenceChangeTraypopModel extends NewTraypopModel implements
		ITimmerListener {
	private BtnOfficeAction		officeAction;
	private BtnStatusAction		statusAction;
	/**
	 * Time the current entry was shown; the constructor and updateData(Object) reset it, and
	 * timmerFired measures the timeout from it.
	 */
	private Date				dtShown;
	/**
	 * Read by timmerFired, which removes the popup once more than 10000 ms have passed since
	 * dtShown.
	 */
	private int					timeout	= 10000;		// timeout in ms

	/**
	 * Initilize the traypop object showing the presence of the local user
	 * 
	 * @param list
	 */
	public NewPresenceChangeTraypopModel(TraypopList list)
	{
		super(list);
		mode = 1;
		priority = 300;
		officeAction = new BtnOfficeAction();
		statusAction = new BtnStatusAction();
	
		// Presence values 0 to 8 index titleImages directly; anything else, negative included,
		// falls back to the extra entry at index 9.
		if (Controller.getInstance().getUserManager().getLocalUser()
				.getUserPresence() >=0 
				&& Controller.getInstance().getUserManager().getLocalUser()
				.getUserPresence() <=8) {
		imgTitle = titleImages[Controller.getInstance().getUserManager()
				.getLocalUser().getUserPresence()];
		} else {
			imgTitle=titleImages[9];
		}
		int presence = Controller.getInstance().getUserManager()
				.getLocalUser().getUserPresence();
		// strStatus has nine entries, so presence 9 or more, or any negative value, gives an empty
		// title rather than an index error.
		strTitle = presence >= 0 && presence < strStatus.length ? strStatus[presence] : "";
		showMax = true;
		showClose = true;
	
		imgMain = (ImageIcon) (UIManager.getIcon("defaultContact"));
		smallColumns = 1;
		// Empty arrays keep the fields non-null until updateData at the end of the constructor
		// fills them.
		arrSmallText = new String[0];
		arrSmallTextAction = new ActionListener[0];
		arrSmallTextIcons = new ImageIcon[0];
		arrSmallTextFonts = new int[0];
	
		topColumnMax = 1;
		strTopMax = new String[0];
		arrTopTextFonts = new int[0];
		arrTopTextAction = new ActionListener[0];
		arrTopTextIcons = new ImageIcon[0];
	
		strBottomMax = new String[0];
		bottomColumnMax = 1;
		arrBottomTextAction = new ActionListener[0];
		arrBottomTextIcons = new ImageIcon[0];
		arrBottomTextFonts = new int[0];
		// create the tabs
		tabs = new TraypopTab[1];
		tabs[0] = new TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName = Controller.getInstance().getDictionary().getPhrase(
				"presence");
	
		// Button 0 always opens the office/call-me dialog; button 1 shows and edits the current
		// presence and is hidden when the presence is 0.
		tabs[0].buttons = new TraypopButton[2];
		for (int i = 0; i < tabs[0].buttons.length; i++) {
			tabs[0].buttons[i] = new TraypopButton();
		}
		tabs[0].buttons[0].strName = Controller.getInstance()
				.getDictionary().getPhrase("toolbar_status_office");
		tabs[0].buttons[0].setIcon(statusImages[0]);
		ImageIcon imgButton = statusImages[0];
		// Example: presence 3 shows button 1 with statusImages[3]; presence 12 or -1 shows it with
		// statusImages[9]; presence 0 hides it.
		if (Controller.getInstance().getUserManager().getLocalUser()
				.getUserPresence() == 0) {
			tabs[0].buttons[1].visible=false;
		} else if (Controller.getInstance().getUserManager().getLocalUser()
				.getUserPresence() > 0 &&Controller.getInstance().getUserManager().getLocalUser()
						.getUserPresence()<=8) {
			tabs[0].buttons[1].visible=true;
			imgButton = statusImages[Controller.getInstance().getUserManager().getLocalUser()
								.getUserPresence()];
		} else {
			tabs[0].buttons[1].visible=true;
			imgButton=statusImages[9];
		}
		tabs[0].buttons[1].strName = strTitle;
		tabs[0].buttons[1].setIcon(imgButton);
		tabs[0].buttons[0].callback = officeAction;
		tabs[0].buttons[1].callback = statusAction;
	
		dtShown = new Date();
		// Registration must be paired with dispose, which removes this listener; otherwise
		// timmerFired keeps running for this model.
		Controller.getInstance().addTimmerListener(this);
	
		// Fills the small, top and bottom text arrays that were left empty above.
		updateData();
	}

	/**
	 * Last presence entry passed to updateData(Object); it starts at 0 and getEntry returns it
	 * boxed as an Integer.
	 */
	private int	entry	= 0;

	public Object getEntry()
	{
		return entry;
	}

	/**
	 * returns the timer interval
	 */
	public int getTimmerInterval()
	{
		return 1;
	}

	/**
	 * if there is a time shift
	 */
	public void dateShifted(Date oldDate, Date newDate)
	{}

	/**
	 * this forces an update of the data rep
	 */
	@Override
	public void updateData()
	{
	
		// Refreshes imgMain first, because the user's picture may have arrived since the last
		// call.
		updateContactImage();
		if (Controller.getInstance().getUserManager().getLocalUser()
				.getUserPresence() >=0 
				&& Controller.getInstance().getUserManager().getLocalUser()
				.getUserPresence() <=8) {
		imgTitle = titleImages[Controller.getInstance().getUserManager()
				.getLocalUser().getUserPresence()];
			} else {
				imgTitle=titleImages[9];
			}
		int presence = Controller.getInstance().getUserManager()
				.getLocalUser().getUserPresence();
		strTitle = presence >= 0 && presence < strStatus.length ? strStatus[presence] : "";

		// update the forwarding
		// determine forwarded number
		UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
		int status = ui.getUserPresence();
		// Forwarding text is chosen in order: if forwarding matches the voicemail number, show the
		// ONS number when presence is 0 and one is set, else the voicemail phrase; if it matches a
		// non-empty mobile number, show the mobile heading phrase; otherwise show the forwarded
		// canonical number, or leave it empty when nothing is forwarded.
		String strForward = "";
		ImageIcon imgForward = (ImageIcon) UIManager
				.getIcon("Skin.NewTraypopForward");
		// check if forwarding is to voicemail
		if (PhoneNumber.matches(ui.getUserContactVoiceMail(), ui
				.getForwardedNum())) {
	
			// check to see if ONS is Office
			if (status == 0
					&& Controller.getInstance().getUserManager()
							.getLocalUser().getONS() != null
					&& Controller.getInstance().getUserManager()
							.getLocalUser().getONS().getDisplayNumber()
							.length() > 0) {
				// display the ONS number, then the contact name once found
				strForward = Controller.getInstance().getUserManager()
						.getLocalUser().getONS().getDisplayNumber();
				// The search runs asynchronously with this model as its key; until a contact is
				// found, the small text shows the raw ONS number set just above.
				Controller.getInstance().getContactManager()
						.findContactByPhoneAsyn(
								Controller.getInstance().getUserManager()
										.getLocalUser().getONS()
										.getDisplayNumber(), this,
								new AsynSearchable() {
	
									@Override
									public void searchFound(Object key,
											String searchData,
											ContactItem ci)
									{
										// Runs later, when a contact matches, and replaces only
										// arrSmallText with the status text and the contact's full
										// name; icons, fonts and bottom texts keep the values
										// updateData set.
										String strForward = ci
												.getContactFullName();
										String strStatus = "<HTML>"
												+ InternalUserTip
														.getUserOfficeStatusText((int) Controller
																.getInstance()
																.getUserManager()
																.getLocalUser()
																.getUserID())
												+ "</HTML>";
										NewPresenceChangeTraypopModel.this.arrSmallText = new String[] {
												strStatus.replace("@@@",
														"<BR>"),
												strForward };
										// Needed because the callback changes the text after
										// updateData has returned, so nothing else would redraw
										// the popup.
										updateUI();
									}
								});
			} else {
				strForward = Controller.getInstance().getDictionary()
						.getPhrase("setup_forwarding_destinationVoiceMail");
			}
		} else if (ui.getUserContactMobile() != null
				&& ui.getUserContactMobile().getDisplayNumber()
						.length() > 0
				&& ui.getForwardedNum() != null
				&& CallManager
						.matchNumber(ui.getUserContactMobile()
								.getDisplayNumber(), ui.getForwardedNum()
								.getDisplayNumber())) {
			strForward = Controller.getInstance().getDictionary()
					.getPhrase("table_headings_mobile");
		} else {
			if (ui.getForwardedNum() != null) {
				strForward = ui.getForwardedNum().getCanonicalNumber();
			}
		}
		
		// Same index rule as the constructor: 1 to 8 select their own icon, 0 keeps
		// statusImages[0], any other value uses statusImages[9].
		ImageIcon imgStatus = statusImages[0];
		if (Controller.getInstance().getUserManager().getLocalUser()
				.getUserPresence() == 0) {
			tabs[0].buttons[1].visible=false;
		} else if (Controller.getInstance().getUserManager().getLocalUser()
				.getUserPresence() > 0 &&Controller.getInstance().getUserManager().getLocalUser()
						.getUserPresence()<=8) {
			tabs[0].buttons[1].visible=true;
			
				imgStatus = statusImages[Controller.getInstance().getUserManager().getLocalUser()
								.getUserPresence()];
			
		} else {
			tabs[0].buttons[1].visible=true;
			imgStatus=statusImages[9];
		}
		// Visibility is set a second time here; button 1's name and icon change only when presence
		// is not 0, so a hidden button keeps its previous label.
		if (Controller.getInstance().getUserManager().getLocalUser()
				.getUserPresence() == 0) {
			tabs[0].buttons[1].visible=false;
		} else {
		tabs[0].buttons[1].visible=true;
		tabs[0].buttons[1].strName = strTitle;
		tabs[0].buttons[1].setIcon(imgStatus);}
		// The office status text marks line breaks with "@@@", which are swapped for <BR> inside
		// the HTML wrapper so Swing renders them as new lines.
		String strStatus = "<HTML>"
				+ InternalUserTip
						.getUserOfficeStatusText((int) Controller
								.getInstance().getUserManager()
								.getLocalUser().getUserID()) + "</HTML>";
	
		arrSmallText = new String[] { strStatus.replace("@@@", "<BR>"),
				strForward };
		// The forward icon appears only when strForward has non-blank text, so an empty forwarding
		// line shows no arrow.
		arrSmallTextIcons = new ImageIcon[] {
				imgStatus,
				(strForward.trim().length() > 0 ? imgForward
						: null) };
		arrSmallTextFonts = new int[] { 10,TraypopList.smallviewFontSize };
		strTopMax = new String[] {
				Controller.getInstance().getUserManager().getLocalUser()
						.getUserFullname(),
				Controller.getInstance().getUserManager().getLocalUser()
						.getDepartmentName() };
		arrTopTextFonts = new int[] {
				TraypopList.bigviewTopFont1, TraypopList.bigviewTopFont2 };
	
		// The bottom (maximized) view has three rows, the user's office status text, the formatted
		// status and the forwarding, and the icon and font arrays below line up with them by
		// index.
		strBottomMax = new String[] {
				"<HTML>"
						+ Controller.getInstance().getUserManager()
								.getLocalUser().getOfficeStatusText()
						+ "</HTML>",
				strStatus.replace("@@@", "<BR>"),
				strForward };
		arrBottomTextIcons = new ImageIcon[] {
				null, imgStatus,
				(strForward.trim().length() > 0 ? imgForward
						: null) };
		arrBottomTextFonts = new int[] {
				-12,
				TraypopList.smallviewFontSize,TraypopList.smallviewFontSize };
	}

	/**
	 * updates the image of the contact
	 */
	private void updateContactImage()
	{
		UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
		// The asynchronous fetch may return null when no picture is available yet; the default
		// contact icon is used then, and a later updateData or setContact call tries again.
		imgMain = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());
		if (imgMain == null) {
			imgMain = (ImageIcon) (UIManager.getIcon("defaultContact"));
			Controller
					.getInstance()
					.getLogger()
					.LogStandard(getClass(), "updateContactImage",
							"updateContactImage to default");
		} else {
			Controller
					.getInstance()
					.getLogger()
					.LogStandard(getClass(), "updateContactImage",
							"updateContactImage to not default");
		}
	}

	/**
	 * sets the presence entry of this traypop and restarts its timeout
	 * 
	 * @param obj
	 */
	public void updateData(Object obj)
	{
		// Only an Integer is accepted; it becomes the new entry and restarts the display timeout,
		// so repeated presence changes keep the popup open.
		if (obj instanceof Integer) {
			dtShown = new Date();
			entry = (Integer) obj;
			updateData();
		} else {
			// Any other type, null included, fails here instead of being stored.
			throw new IllegalArgumentException(
					"obj is not a presence entry");
		}
	}

	/**
	 * refreshes the image of the local user
	 * 
	 * @param ci
	 */
	public void setContact(ContactItem ci)
	{
		// The contact argument is ignored; the picture is always read again from the local user.
		updateContactImage();
	}

	/**
	 * This implements the action for the office button
	 */
	private class BtnOfficeAction implements ActionListener {
		public void actionPerformed(ActionEvent evt)
		{
			if (ConferenceWindow.getInstance().isVisible()) {
				ConferenceWindow.getInstance().setAlwaysOnTop(false);
			}
			CallMeDialog dlg = new CallMeDialog();
			dlg.setVisible(true);
			// A null number means the dialog was closed without a choice, and nothing is changed.
			PhoneNumber Number = dlg.getSelectedNum();
			if (Number != null) {
				// For system type 9 the chosen number becomes the active device and an
				// office-status request with presence 0 and an empty return date is sent; other
				// systems store it as the user's ONS with the dialog's status text.
				if (Controller.systemType == 9) {
					// An empty display number falls back to the user's own extension as the active
					// device.
					if (Number.getDisplayNumber().equals("")) {
						Controller.getInstance().getCallManager()
								.setActiveDevice(
										Controller.getInstance()
												.getUserManager()
												.getLocalUser()
												.getUserExtension()
												.getDisplayNumber(),
										Controller.getInstance()
												.getUserManager()
												.getLocalUser()
												.isRingActiveOnly());
					} else {
						Controller.getInstance().getCallManager()
								.setActiveDevice(
										Number.getDisplayNumber(),
										Controller.getInstance()
												.getUserManager()
												.getLocalUser()
												.isRingActiveOnly());
					}
					// Building or sending the request can fail; the exception is logged and the
					// always-on-top reset below still runs.
					try {
						HM550Message msg = Controller.getInstance()
								.getConnection()
								.Request_User_ChangeOfficeStatus(
										(int) Controller.getInstance()
												.getUserManager()
												.getLocalUser()
												.getUserID(), 0, "",
										2);
						Controller.getInstance().getConnection()
								.SendData(msg);
					} catch (Exception ex) {
						Controller.getInstance().getLogger()
								.LogException(ex);
					}
				} else {
					Controller.getInstance().getUserManager()
							.getLocalUser()
							.setONS(Number, dlg.getStatusText());
				}
			}
			ConferenceWindow.getInstance().setAlwaysOnTop(true);
		}
	}

	/**
	 * This implements the action for the status button
	 */
	private class BtnStatusAction implements ActionListener {
		public void actionPerformed(ActionEvent evt)
		{
			UserItem localUser = Controller.getInstance()
					.getUserManager().getLocalUser();
			// The dialog opens on the current presence, and that same value is sent back; only the
			// return date and status text come from the dialog.
			int sel = localUser.getUserPresence();
			ReturnDateDialog dialog = new ReturnDateDialog(sel);
			dialog.setVisible(true);
			Date returnTime = dialog.getReturnDate();
			// A null return date means the dialog was cancelled, so no status text is stored and
			// no request is sent.
			if (returnTime != null) {
				try {
					// Formats the return time as a 12-digit string from year to minute, the form
					// the change request carries.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmm");
					String returnDate = sdf.format(returnTime);

					// The status text is stored locally before the request is sent, so it stays
					// set even if sending fails and the exception is only logged.
					Controller.getInstance().getUserManager()
							.setUserStatusText(
									(int) Controller.getInstance()
											.getUserManager()
											.getLocalUser().getUserID(),
									sel, dialog.getStatusText());
					HM550Message msg;
					msg = Controller
							.getInstance()
							.getConnection()
							.Request_User_ChangeOfficeStatus(
									localUser.getUserID(), sel,
									returnDate, 2);

					Controller.getInstance().getConnection()
							.SendData(msg);
					System.out
							.println("Request_User_ChangeOfficeStatus:"
									+ sel);
				} catch (Exception ex) {
					Controller.getInstance().getLogger()
							.LogException(ex);
				}
			}
		}
	}

	/**
	 * removes the timer listener
	 */
	@Override
	public void dispose()
	{
		// Undoes the timer registration made in the constructor.
		Controller.getInstance().removeTimmerListener(this);
	}

	@Override
	public void timmerFired()
	{
		Date dtNow = new Date();
		// Elapsed milliseconds since dtShown; once past the timeout the popup asks the tray
		// manager to remove it.
		if (dtNow.getTime() - dtShown.getTime() > timeout) {
			Application.getInstance().getMainWindow().getTrayPopManager()
					.removeTraypop(this);
		}
	}

	/*
	 * Images
	 */
	public static ImageIcon[]	titleImages				= {
			(GraphicsTools.getShadeImage(GraphicsTools
					.ScaleImage((ImageIcon) UIManager
							.getIcon("OptionPane.officeIcon"), 32))),
			(GraphicsTools
					.getShadeImage(GraphicsTools.ScaleImage(
							(ImageIcon) UIManager
									.getIcon("OptionPane.meetingIcon"), 32))),
			(GraphicsTools.getShadeImage(GraphicsTools.ScaleImage(
					(ImageIcon) UIManager.getIcon("OptionPane.sickIcon"),
					32))),
			(GraphicsTools.getShadeImage(GraphicsTools.ScaleImage(
					(ImageIcon) UIManager.getIcon("OptionPane.breakIcon"),
					32))),
			(GraphicsTools
					.getShadeImage(GraphicsTools.ScaleImage(
							(ImageIcon) UIManager
									.getIcon("OptionPane.goneOutIcon"), 32))),
			(GraphicsTools
					.getShadeImage(GraphicsTools.ScaleImage(
							(ImageIcon) UIManager
									.getIcon("OptionPane.holidayIcon"), 32))),
			(GraphicsTools
					.getShadeImage(GraphicsTools.ScaleImage(
							(ImageIcon) UIManager
									.getIcon("OptionPane.lunchIcon"), 32))),
			(GraphicsTools.getShadeImage(GraphicsTools.ScaleImage(
					(ImageIcon) UIManager.getIcon("OptionPane.homeIcon"),
					32))),
			(GraphicsTools.getShadeImage(GraphicsTools.ScaleImage(
					(ImageIcon) UIManager.getIcon("OptionPane.otherIcon"),
					32))),
					(GraphicsTools.getShadeImage(GraphicsTools.ScaleImage(
							(ImageIcon) UIManager.getIcon("OptionPane.onsIcon"),
							32))) };
	/**
	 * titleImages holds shaded 32-pixel versions of the same icons, and statusImages the plain
	 * ones; both are static and built once when the class loads, so the icons must already be in
	 * UIManager by then. Indexes 0 to 8 match the presence values and strStatus, and index 9 is
	 * the fallback for any other value.
	 */
	public static ImageIcon[]	statusImages			= {
			GraphicsTools
					.ScaleImage((ImageIcon) UIManager
							.getIcon("OptionPane.officeIcon"), 32),
			GraphicsTools.ScaleImage((ImageIcon) UIManager
					.getIcon("OptionPane.meetingIcon"), 32),
			GraphicsTools.ScaleImage((ImageIcon) UIManager
					.getIcon("OptionPane.sickIcon"), 32),
			GraphicsTools.ScaleImage((ImageIcon) UIManager
					.getIcon("OptionPane.breakIcon"), 32),
			GraphicsTools.ScaleImage((ImageIcon) UIManager
					.getIcon("OptionPane.goneOutIcon"), 32),
			GraphicsTools.ScaleImage((ImageIcon) UIManager
					.getIcon("OptionPane.holidayIcon"), 32),
			GraphicsTools.ScaleImage((ImageIcon) UIManager
					.getIcon("OptionPane.lunchIcon"), 32),
			GraphicsTools.ScaleImage((ImageIcon) UIManager
					.getIcon("OptionPane.homeIcon"), 32),
			GraphicsTools.ScaleImage((ImageIcon) UIManager
					.getIcon("OptionPane.otherIcon"), 32),
					GraphicsTools.ScaleImage((ImageIcon) UIManager
							.getIcon("OptionPane.onsIcon"), 32)};

	/**
	 * Per-instance phrases for presence 0 to 8, looked up in the dictionary each time a model is
	 * created; there is no entry for index 9, which is why the title falls back to an empty
	 * string.
	 */
	private String[]	strStatus				= {
			Controller
					.getInstance()
					.getDictionary()
					.getPhrase(
							"windows_traypop_statusConfirmation_office"),
			Controller.getInstance().getDictionary().getPhrase(
					"sfg_meeting"),
			Controller.getInstance().getDictionary().getPhrase(
					"sfg_sick"),
			Controller.getInstance().getDictionary().getPhrase(
					"sfg_break"),
			Controller.getInstance().getDictionary().getPhrase(
					"toolbar_status_goneout"),
			Controller.getInstance().getDictionary().getPhrase(
					"sfg_holiday"),
			Controller.getInstance().getDictionary().getPhrase(
					"sfg_lunch"),
			Controller.getInstance().getDictionary().getPhrase(
					"sfg_home"),
			Controller.getInstance().getDictionary().getPhrase(
					"toolbar_status_other")													};
}
