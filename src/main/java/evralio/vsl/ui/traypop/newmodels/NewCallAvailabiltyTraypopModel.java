/*
 * Tray popup model announcing that a given user is available, with call, chat and email buttons.
 * The constructor stores the UserItem, shows the maximize and close controls, and sets two bottom
 * columns and one tab with three buttons. It then calls updateData, which fills the texts from
 * that user: name, department and extension in the small view; name and department on top; the
 * current date-time and extension at the bottom. updateData(Object) swaps in a new user and
 * refreshes. setContact ignores its argument and refreshes from the stored user. getEntry returns
 * the stored user.
 */
package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class NewCallAvailabiltyTraypopModel extends NewTraypopModel
{
	/**
	 * Must be non-null at construction, since updateData in the constructor dereferences it. A
	 * null user throws NullPointerException there.
	 */
	private UserItem entry;
	private BtnCallAction callAction;
	private BtnChatAction chatAction;
	private BtnEmailAction emailAction;

	public NewCallAvailabiltyTraypopModel(TraypopList list, UserItem entry)
	{
		super(list);
		this.entry = entry;
		mode = 1;
		priority = 200;
		callAction = new BtnCallAction();
		chatAction = new BtnChatAction();
		emailAction = new BtnEmailAction();
		// The office icon from the look and feel is scaled to 32 pixels, then shaded, to form the
		// title image.
		imgTitle = GraphicsTools.getShadeImage(GraphicsTools.ScaleImage((ImageIcon) UIManager
				.getIcon("OptionPane.officeIcon"), 32));
		strTitle = Controller.getInstance().getDictionary().getPhrase("user_is_available");
		showMax = true;
		showClose = true;

		imgMain = (ImageIcon) UIManager.getIcon("defaultContact");

		smallColumns = 1;
		arrSmallText = new String[0];
		arrSmallTextAction = new java.awt.event.ActionListener[0];
		arrSmallTextIcons = new javax.swing.ImageIcon[0];
		arrSmallTextFonts = new int[0];

		topColumnMax = 1;
		strTopMax = new String[0];
		arrTopTextFonts = new int[0];
		arrTopTextAction = new ActionListener[0];
		arrTopTextIcons = new ImageIcon[0];

		strBottomMax = new String[0];
		// Two bottom columns, matching the two strings that updateData puts in strBottomMax.
		bottomColumnMax = 2;
		arrBottomTextAction = new ActionListener[0];
		arrBottomTextIcons = new ImageIcon[0];
		arrBottomTextFonts = new int[0];

		tabs = new TraypopTab[1];
		tabs[0] = new TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("user_is_available");

		tabs[0].buttons = new TraypopButton[3];
		for (int i = 0; i < tabs[0].buttons.length; i++)
		{
			tabs[0].buttons[i] = new TraypopButton();
		}

		tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial");
		tabs[0].buttons[0].setIcon((ImageIcon) UIManager.getIcon("Skin.NewTraypopMakecall"));

		tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("lanmessage_title");
		tabs[0].buttons[1].setIcon((ImageIcon) UIManager.getIcon("Skin.NewTraypopChat"));

		tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");
		tabs[0].buttons[2].setIcon((ImageIcon) UIManager.getIcon("Skin.AnswerWithMessage"));

		// Button order is dial, chat, email, matching the names and icons set above.
		tabs[0].buttons[0].callback = callAction;
		tabs[0].buttons[1].callback = chatAction;
		tabs[0].buttons[2].callback = emailAction;

		updateData();
	}

	public void dispose()
	{

	}

	@Override
	public Object getEntry()
	{
		return entry;
	}

	@Override
	public void updateData()
	{
		updateContactImage();
		// Three small-view strings with three matching font sizes. Texts and fonts are paired by
		// index, so the two arrays keep equal lengths.
		arrSmallText = new String[]
		{ entry.getUserFullname(), entry.getDepartmentName(), entry.getUserExtension().getDisplayNumber() };
		arrSmallTextFonts = new int[]
		{ TraypopList.smallviewFontSize, TraypopList.smallviewFontSize, TraypopList.smallviewFontSize };

		strTopMax = new String[]
		{ entry.getUserFullname(), entry.getDepartmentName() };
		arrTopTextFonts = new int[]
		{ TraypopList.bigviewTopFont1, TraypopList.bigviewTopFont2 };

		// The date is taken at each call, so it shows the time of the last refresh rather than a
		// fixed event time.
		strBottomMax = new String[]
		{ Controller.getInstance().getDictionary().getDateTimeString(new Date()), entry.getUserExtension().getDisplayNumber() };
		arrBottomTextFonts = new int[]
		{ TraypopList.bigviewBottomFont, TraypopList.bigviewBottomFont };
	}

	@Override
	public void updateData(Object obj)
	{
		// Any other type, including null (instanceof is false for null), is rejected before the
		// stored user is replaced.
		if (!(obj instanceof UserItem)) throw new IllegalArgumentException("obj is not a user entry");

		entry = (UserItem) obj;

		updateData();
	}

	@Override
	public void setContact(ContactItem item)
	{
		// Refreshes only the image and the top and bottom texts. The small-view arrays and fonts
		// keep their values, and no updateUI is made.
		updateContactImage();
		strTopMax = new String[]
		{ entry.getUserFullname(), entry.getDepartmentName() };
		strBottomMax = new String[]
		{ Controller.getInstance().getDictionary().getDateTimeString(new Date()), entry.getUserExtension().getDisplayNumber() };
	}

	private void updateContactImage()
	{
		UserItem ui = entry;

		imgMain = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());

		if (imgMain == null)
		{
			imgMain = (ImageIcon) UIManager.getIcon("defaultContact");
			Controller.getInstance()
					.getLogger()
					.LogStandard(this.getClass(), "updateContactImage", "updateContactImage to default");
		}
		else
		{
			Controller.getInstance()
					.getLogger()
					.LogStandard(this.getClass(), "updateContactImage", "updateContactImage to not default");
		}
	}

	/** listeners */
	private class BtnCallAction implements ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent evt)
		{
			// Dials the pure form of the extension, not the display form shown in the texts. The
			// main window is passed for both of the last two makeCall parameters.
			PhoneNumber number = entry.getUserExtension();
			Controller.getInstance().getCallManager()
					.makeCall(number.getPureNumber(), false,
					Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
		}
	}

	private class BtnChatAction implements ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent evt)
		{
			// Looks up the internal contact by the user ID turned into a string, then opens a
			// message session for it in the main window.
			ContactItem ci = Controller.getInstance().getContactManager()
					.getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, entry.getUserID() + "");
			Application.getInstance().getMainWindow().addMessageSession(ci);

			// switch to expanded mode
			if (Application.getInstance().getMainWindow() instanceof MiniMainWindow)
			{
				MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
				mw.toExpanedMode();
			}
		}
	}

	private class BtnEmailAction implements ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent evt)
		{
			try
			{
				EmailSender sender = new EmailSender();
				// With no usable address the recipient is an empty string. The other two arguments
				// are single spaces in both cases. Any exception is printed and not rethrown, so a
				// failure stays inside this handler.
				if (entry != null && entry.getUserEmail() != null && entry.getUserEmail().length() > 0)
					sender.showEmail(entry.getUserEmail(), " ", " ");
				else
					sender.showEmail("", " ", " ");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

}
