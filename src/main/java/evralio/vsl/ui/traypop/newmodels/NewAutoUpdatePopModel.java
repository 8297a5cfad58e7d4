/*
 * Tray popup model that offers an application upgrade. The constructor sets mode 1 and priority
 * 200, the title icon and text, and one selected tab with Accept and Reject buttons. It starts the
 * text, font, action and icon arrays empty, then calls updateData to fill the texts. updateData
 * puts the restart message in the small and bottom areas and the local user's name and department
 * on top, and refreshes the main image from the local user. Accept starts the upgrade; Reject asks
 * the tray-pop manager to drop the auto-update popup. getEntry returns the model itself.
 */
package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class NewAutoUpdatePopModel extends NewTraypopModel
{
	private BtnAcceptAction acceptAction;
	private BtnRejectAction rejectAction;

	public NewAutoUpdatePopModel(TraypopList list)
	{
		super(list);
		mode = 1;
		priority = 200;
		acceptAction = new BtnAcceptAction();
		rejectAction = new BtnRejectAction();

		imgTitle = (ImageIcon) UIManager.getIcon("Skin.NewTraypopUpdate");
		strTitle = Controller.getInstance().getDictionary().getPhrase("autoupdate");
		imgMain = (ImageIcon) UIManager.getIcon("defaultContact");
		showClose = true;

		smallColumns = 1;
		// updateData later replaces the text and font arrays, but the action and icon arrays are
		// never replaced here, so they stay empty.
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
		bottomColumnMax = 1;
		arrBottomTextAction = new ActionListener[0];
		arrBottomTextIcons = new ImageIcon[0];
		arrBottomTextFonts = new int[0];

		// A single tab, marked selected so its buttons are the ones shown.
		tabs = new TraypopTab[1];
		tabs[0] = new TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("autoupdate");

		tabs[0].buttons = new TraypopButton[2];
		for (int i = 0; i < tabs[0].buttons.length; i++)
		{
			tabs[0].buttons[i] = new TraypopButton();
		}

		tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("accept");
		tabs[0].buttons[0].setIcon((ImageIcon) UIManager.getIcon("Skin.NewTraypopAcceptNew"));

		tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("reject");
		tabs[0].buttons[1].setIcon((ImageIcon) UIManager.getIcon("Skin.NewTraypopRejectNew"));

		// Index 0 is Accept and index 1 is Reject, matching the names and icons set just above.
		tabs[0].buttons[0].callback = acceptAction;
		tabs[0].buttons[1].callback = rejectAction;

		updateData();
	}

	public void dispose()
	{

	}

	@Override
	public Object getEntry()
	{
		return this;
	}

	@Override
	public void updateData()
	{
		updateContactImage();
		// The message is wrapped in HTML tags so Swing text components render it as HTML.
		arrSmallText = new String[]
		{ "<HTML>" + Controller.getInstance().getDictionary().getPhrase("new_version_restart_message") + "</HTML>" };
		arrSmallTextFonts = new int[]
		{ TraypopList.smallviewFontSize };

		// Local user's full name and department, paired by position with the two font sizes below.
		strTopMax = new String[]
		{ Controller.getInstance().getUserManager().getLocalUser().getUserFullname(),
				Controller.getInstance().getUserManager().getLocalUser().getDepartmentName() };
		arrTopTextFonts = new int[]
		{ TraypopList.bigviewTopFont1, TraypopList.bigviewTopFont2 };

		// The bottom area reuses the very same array object as the small view, with one font entry
		// to match its single string.
		strBottomMax = arrSmallText;
		arrBottomTextFonts = new int[]
		{ TraypopList.bigviewBottomFont };
	}

	@Override
	public void updateData(Object obj)
	{
		// The argument is ignored; this only reruns the parameterless refresh.
		updateData();
	}

	@Override
	public void setContact(ContactItem item)
	{
		// The contact item is ignored. Only the local user's picture is refreshed, the texts stay
		// as they are, and unlike the base class no updateUI is made.
		updateContactImage();
	}

	private void updateContactImage()
	{
		UserItem ui = Controller.getInstance().getUserManager().getLocalUser();

		// A null image from the converter falls back to the default contact icon. Each branch logs
		// which image was chosen.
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
	private class BtnAcceptAction implements ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent evt)
		{
			// Hands control to the application's auto-update component to run the upgrade.
			Application.getInstance().getAutoUpdate().performUpgrade();
		}
	}

	private class BtnRejectAction implements ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent evt)
		{
			// Uses the manager's dedicated auto-update removal rather than the generic close
			// listener.
			Application.getInstance().getMainWindow().getTrayPopManager().removeAutoupdateTraypop();
		}
	}
}
