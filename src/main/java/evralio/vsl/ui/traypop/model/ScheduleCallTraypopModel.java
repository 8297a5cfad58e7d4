/*
 * Drives a tray popup for one scheduled outbound call. The constructor builds five action buttons
 * (dial, remove, edit, snooze and journal), a snooze menu and a number label, then fills the
 * labels from the held ScheduleCallItem. The dial button is enabled only while makingcall is false
 * and the local user's device is idle; updateData, updateUI and the device-state callback each
 * check this again. setView adds the number label to the view, and setButtonPos records the snooze
 * button as the point the snooze menu opens from. Every button action reads currentItem at click
 * time, so a later updateData(Object) changes what they act on.
 */
package evralio.vsl.ui.traypop.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.users.IUserItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.components.CustomMenu;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.ITraypopView;
import evralio.vsl.ui.traypop.TrayPopPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * Control the behaviour of a scheduled outbound call traypop
 */
public class ScheduleCallTraypopModel extends TraypopModel implements IUserItem
{
	/**
	 * The call shown and acted on. It is set by the constructor or by updateData(Object), or taken
	 * from the backend's valid item while it is null.
	 */
	private ScheduleCallItem currentItem;
	/**
	 * Formats the schedule time as the dictionary's short-date pattern, a space, then its time
	 * pattern. The phrases are read once per popup, so a later language change does not alter this
	 * format.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") + " " + Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));
	private SFGLabel lblNumber;
	private JPopupMenu menuSnooze;
	/**
	 * Anchor component and offsets for the snooze menu, set in setButtonPos to the snooze button
	 * at 22,22, the centre of its 44-pixel square.
	 */
	private Component menuComp;
	private int menux;
	private int menuy;
	/**
	 * While true, the dial button stays disabled whatever the device state is.
	 */
	private boolean makingcall = false;

	/**
	 * A scheduled call given here replaces the item this popup holds.
	 */
	public void updateData(Object data)
	{
		// Data that is not a call is ignored, but the display is still refreshed from the current
		// item.
		if (data instanceof ScheduleCallItem)
		{
			currentItem = (ScheduleCallItem) data;
		}
		this.updateData();
	}

	// Displays the scheduled call this popup holds
	public void updateData()
	{
		// The backend's valid item is used only when no item was given to the constructor.
		// When there is still none, nothing below runs and the labels keep their previous text.
		if (currentItem == null)
		{
			currentItem = Controller.getInstance().getScheduleCallManager().getValidItem();
		}
		if (currentItem != null)
		{
			if (currentItem.getContactItem() != null)
			{
				setContact(currentItem.getContactItem());
			}
			else
			{
				// Without a contact, the name falls back to the unknown-contact phrase and the
				// company is blanked, so an earlier contact's text is not left behind.
				contactName = Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
				contactCompany = "";
			}

			// The item's own number is used when it has display text. Otherwise the contact's
			// number at the stored phone index is used, and with neither the label is empty.
			String number = "";
			if (currentItem.getPhoneNumber() != null && currentItem.getPhoneNumber().getDisplayNumber().length() > 0)
			{
				number = currentItem.getPhoneNumber().getDisplayNumber();
			}
			else if (currentItem.getContactItem() != null)
			{
				number = currentItem.getContactItem().getPhoneNumByIndex(currentItem.getPhoneIndex()).getDisplayNumber();
			}
			lblNumber.setText(number);

			// Company and date are wrapped in html tags so the Swing labels render them as HTML.
			contactCompany = "<html>" + contactCompany + "</html>";
			strDate = "<html>" + sdf.format(currentItem.getScheduleTime()) + "</html>";

			// Dialling is allowed only when no call is being made and the local user's device is
			// idle; any other device state disables the button.
			if (makingcall == false && Controller.getInstance().getUserManager().getLocalUser().
				getUserStatusDevice() == UserItem.DEVICE_IDLE)
			{
				buttons.get(0).setEnabled(true);
			}
			else
			{
				buttons.get(0).setEnabled(false);
			}
		}
	}

	public void setView(ITraypopView view)
	{
		super.setView(view);
		// The number label is not one of the panel's own labels, so it is added here; setButtonPos
		// later gives it its bounds.
		view.getRootPanel().add(lblNumber);
	}

	public void updateUI()
	{
		// The dial state is refreshed before the base class updates the UI, so that update sees
		// the current enabled flag.
		if (makingcall == false && Controller.getInstance().getUserManager().getLocalUser().
			getUserStatusDevice() == UserItem.DEVICE_IDLE)
		{
			buttons.get(0).setEnabled(true);
		}
		else
		{
			buttons.get(0).setEnabled(false);
		}
		super.updateUI();
	}

	/**
	 * Create the new ScheduleCallTraypopModel
	 * 
	 * @param currentItem
	 */
	public ScheduleCallTraypopModel(ScheduleCallItem currentItem)
	{
		// Five buttons are created first because everything below addresses them by index 0 to 4:
		// dial, remove, edit, snooze and journal.
		for (int i = 0; i < 5; i++)
		{
			TraypopButtonModel btnModel = new TraypopButtonModel();
			buttons.add(btnModel);
		}
		this.currentItem = currentItem;
		strHeader = Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call");
		strTitle = Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call");
		headerIcon = (ImageIcon) UIManager.getIcon("Skin.addeditschedulecall24");
		buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
		buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
		buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("snooze_outbound_scheduled_call"));
		buttons.get(4).setText(Controller.getInstance().getDictionary().getPhrase("components_calls_journal"));
		buttons.get(0).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.accept"), 24));
		buttons.get(1).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.reject"), 24));
		buttons.get(2).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.addeditschedulecall24"), 24));
		buttons.get(3).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.schedulecallsnooze24"), 24));
		buttons.get(4).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.journal"), 24));

		buttons.get(0).setEnabled(true);
		buttons.get(1).setEnabled(true);
		buttons.get(2).setEnabled(true);
		buttons.get(3).setEnabled(true);
		buttons.get(4).setEnabled(true);

		buttons.get(0).setVisible(true);
		buttons.get(1).setVisible(true);
		buttons.get(2).setVisible(true);
		buttons.get(3).setVisible(true);
		buttons.get(4).setVisible(true);

		// Each snooze choice carries its delay in seconds as its action command, and one shared
		// listener parses it back. For example, 4 hours becomes 4*60*60 = 14400.
		menuSnooze = new CustomMenu();
		JMenuItem item10Min = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes", "10"));
		JMenuItem item30Min = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes", "30"));
		JMenuItem item1Hour = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hour", "1"));
		JMenuItem item4Hour = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hours", "4"));
		JMenuItem item1Day = new JMenuItem("1 " + Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_day"));
		JMenuItem item1Week = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("week", "1"));

		item10Min.setActionCommand(Integer.toString(600));//10*60
		item30Min.setActionCommand(Integer.toString(30 * 60));
		item1Hour.setActionCommand(Integer.toString(60 * 60));
		item4Hour.setActionCommand(Integer.toString(4 * 60 * 60));
		item1Day.setActionCommand(Integer.toString(24 * 60 * 60));
		item1Week.setActionCommand(Integer.toString(7 * 24 * 60 * 60));

		menuSnooze.add(item10Min);
		menuSnooze.add(item30Min);
		menuSnooze.add(item1Hour);
		menuSnooze.add(item4Hour);
		menuSnooze.add(item1Day);
		menuSnooze.add(item1Week);

		ActionListener li = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The command is one of the integer strings set above, so this parse depends on
				// those commands staying numeric.
				int secs = Integer.parseInt(evt.getActionCommand());
				snoozeScheduledCall(secs);
			}
		};
		item10Min.addActionListener(li);
		item30Min.addActionListener(li);
		item1Hour.addActionListener(li);
		item4Hour.addActionListener(li);
		item1Day.addActionListener(li);
		item1Week.addActionListener(li);

		buttons.get(0).setActionCallBack(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The call is not dialled here; the tray popup manager receives a DIAL message
				// naming this popup and acts on it.
				Application.getInstance().getMainWindow().getTrayPopManager().sendMessage(ScheduleCallTraypopModel.this, "DIAL");
			}
		});

		buttons.get(1).setActionCallBack(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Literal backslash-n sequences are removed from the dictionary phrase before it
				// is shown, and the phrase is formatted for a count of 1.
				int result = JOptionPane.showConfirmDialog(
					Application.getInstance().getMainWindow(),
					Controller.getInstance().getDictionary().getPhrase("delete_schedule_calls_text", "1").replace("\\n", ""),
					Controller.getInstance().getDictionary().getPhrase("delete_schedule_outbound_calls"),
					JOptionPane.YES_NO_OPTION
				);
				if (result == JOptionPane.YES_OPTION)
				{
					// Removes the item held at click time.
					Controller.getInstance().getScheduleCallManager().removeScheduledCall(currentItem);
				}
			}
		});
		buttons.get(2).setActionCallBack(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The edit dialog gets the item held at click time, with the main window as its
				// owner.
				ScheduleCallAddEditDialog dialog = new ScheduleCallAddEditDialog(currentItem, Application.getInstance().getMainWindow());
				dialog.setVisible(true);
			}
		});
		buttons.get(3).setActionCallBack(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Opens the menu at the anchor and offsets stored by setButtonPos.
				menuSnooze.show(menuComp, menux, menuy);
			}
		});

		buttons.get(4).setActionCallBack(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				MainWindow mf = Application.getInstance().getMainWindow();
				mf.showScheduleCall();
			}
		});

		// The label must exist before the updateData call below, which sets its text whenever an
		// item is present.
		lblNumber = new SFGLabel();

		// Closing removes this popup through the tray popup manager.
		btnCloseListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(ScheduleCallTraypopModel.this);
			}
		};
		
		updateData();

	}

	public void snoozeScheduledCall(int seconds)
	{
		// Delegates to the schedule call manager with the held item and a delay in seconds, such
		// as 600 from the 10-minute entry.
		Controller.getInstance().getScheduleCallManager().snoozeScheduledCall(currentItem, seconds);
	}

	/**
	 * Only device-state changes affect this popup; the other user callbacks do nothing.
	 */
	public void OnEventUserAgentStateChanged()
	{
		
	}

	public void OnEventUserDetailsChanged()
	{
		
	}

	public void OnEventUserPresenceChanged()
	{
		
	}

	public void OnEventUserPermissionsChanged()
	{
		
	}

	public void OnEventUserDeviceStateChanged()
	{
		// Applies the same dial rule as updateData; the updateUI call below applies it again
		// before the base class refreshes.
		if (makingcall == false && Controller.getInstance().getUserManager().getLocalUser().
			getUserStatusDevice() == UserItem.DEVICE_IDLE)
		{
			buttons.get(0).setEnabled(true);
		}
		else
		{
			buttons.get(0).setEnabled(false);
		}
		updateUI();
	}

	/**
	 * Schedule list changes do not refresh this popup; only updateData does.
	 */
	public void callAdded(ScheduleCallItem item)
	{
	}
	public void callRemoved(ScheduleCallItem item)
	{
	}
	public void callUpdated(ScheduleCallItem item)
	{
	}


	public void setButtonPos(TrayPopPanel pnl)
	{
		pnl.getLblIcon().setVisible(false);
		// With the icon hidden, text starts at x=26 in rows 20 pixels apart from y=30: date,
		// contact name, company, then number.
		pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 25);
		pnl.getLblDate().setBounds(26, 30, POP_WIDTH - 30, 15);
		pnl.getLblContactName().setBounds(26, 50, POP_WIDTH - 30, 15);
		pnl.getLblContactCompany().setBounds(26, 70, POP_WIDTH - 30, 15);
		lblNumber.setBounds(26, 90, POP_WIDTH - 30, 15);

		// The buttons get equal slots across the width minus 10. If POP_WIDTH were 260, each slot
		// would be 50 pixels, putting the buttons at x=10, 60, 110, 160 and 210.
		int place = (POP_WIDTH - 10) / 5;
		int start = 10;
		for (int i = 0; i < buttons.size(); i++)
		{
			((ColorBorderButton) pnl.getButtons().get(i)).setBounds(start + (place * i), 106, 44, 44);
		}

		// The snooze button at index 3 anchors the menu, so the panel's button list must follow
		// the model's button order.
		menuComp = (Component) pnl.getButtons().get(3);
		menux = 22;
		menuy = 22;
		// The base class runs last, so any bounds it sets for the same components override those
		// above.
		super.setButtonPos(pnl);
	}

	public ScheduleCallItem getCurrentItem()
	{
		return currentItem;
	}

	public void dispose()
	{
		try
		{
			// Unsubscribing from the local user stops the device-state callbacks. Any failure is
			// logged rather than rethrown, so disposal continues.
			Controller.getInstance().getUserManager().getLocalUser().unsubscribe(this);
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public Object getEntry()
	{
		// Returns the same item as getCurrentItem.
		return currentItem;
	}
}
