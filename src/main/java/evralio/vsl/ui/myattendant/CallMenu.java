/*
 * Builds a right-click menu for one call entry, whose items answer, hold, transfer, park,
 * annotate, release or delete that call through the controller's call manager. The constructor
 * creates the items with dictionary captions and skin icons, then setStatus enables, disables and
 * relabels them from the entry's numeric call state. This happens only once, so the menu reflects
 * the state at the moment it was built. actionPerformed matches the event source against the item
 * fields and, for answer and park, branches on the call state again. Blind and supervised transfer
 * only arm a transfer mode and change the cursor, and a background thread disarms the mode after a
 * minute.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.UIManager;

public class CallMenu extends JPopupMenu implements ActionListener
{

	private JMenuItem menuAnswer;
	private JMenuItem menuHeld;
	private JMenuItem menuBlindTransfer;
	private JMenuItem menuSupervisedTransfer;
	private JMenuItem menuParkCall;
	private JMenuItem menuAddDetails;
	private JMenuItem menuDisconnect;
	private JMenuItem menuClearCall;

	/**
	 * The call this menu acts on is fixed at construction; parent is used only to position the
	 * detail input prompt.
	 */
	private CallEntry entry;
	private CallsPanel parent;

	public CallMenu(CallEntry entry, CallsPanel parent)
	{
		this.parent = parent;
		// Icons are looked up by key in UIManager and cast to ImageIcon, so the skin must have
		// stored them as ImageIcon instances for these casts to succeed.
		menuAnswer = new JMenuItem(Controller
				.getInstance()
				.getDictionary()
				.getPhrase("toolbar_users_button_answer"),
				(ImageIcon) UIManager.get("Skin.iconPhoneStateTalking"));
		menuHeld = new JMenuItem(Controller.getInstance().getDictionary()
				.getPhrase("place_call_on_hold"),
				(ImageIcon) UIManager.get("Skin.call_hold"));
		menuBlindTransfer = new JMenuItem(Controller.getInstance()
				.getDictionary().getPhrase("setup_preferences_transfer_blind"),
				(ImageIcon) UIManager.get("Skin.call_forward"));
		menuSupervisedTransfer = new JMenuItem(Controller.getInstance()
				.getDictionary()
				.getPhrase("setup_preferences_transfer_consultation"),
				(ImageIcon) UIManager.get("Skin.supervised_transfer"));
		menuParkCall = new JMenuItem(Controller.getInstance().getDictionary()
				.getPhrase("park_call"),
				(ImageIcon) UIManager.get("Skin.park_call"));
		menuAddDetails = new JMenuItem(Controller.getInstance().getDictionary()
				.getPhrase("add_details"),
				(ImageIcon) UIManager.get("Skin.iconFaxForward"));
		menuDisconnect = new JMenuItem(Controller.getInstance().getDictionary()
				.getPhrase("disconnect_call"),
				(ImageIcon) UIManager.get("Skin.disconnect_call"));
		menuClearCall = new JMenuItem(Controller.getInstance().getDictionary()
				.getPhrase("clear_call"),
				(ImageIcon) UIManager.get("Skin.iconDeleteParticipant"));

		this.entry = entry;

		add(menuAnswer);
		add(menuHeld);
		add(menuBlindTransfer);
		add(menuSupervisedTransfer);
		add(menuParkCall);
		add(new JSeparator());
		add(menuAddDetails);
		add(new JSeparator());
		add(menuDisconnect);

		// setStatus has to run after every item has been created, since each of its cases writes
		// to several of them.
		setStatus();

		menuAnswer.addActionListener(this);
		menuHeld.addActionListener(this);
		menuBlindTransfer.addActionListener(this);
		menuSupervisedTransfer.addActionListener(this);
		menuParkCall.addActionListener(this);
		menuAddDetails.addActionListener(this);
		menuDisconnect.addActionListener(this);
		menuClearCall.addActionListener(this);
	}

	private void setStatus()
	{
		// Each case sets the enabled flag of every item explicitly, while a state that is not
		// listed leaves all items at Swing's default of enabled.
		switch (entry.getCallState())
		{
		// Ringing
		case 1:
		case 5:
			// An outbound call that is still ringing cannot be answered from here but can be
			// disconnected; an incoming one is the reverse, answerable but not disconnectable.
			if (entry.isOutboundCall())
			{
				menuAnswer.setEnabled(false);
				menuAnswer.setText(Controller.getInstance().getDictionary()
						.getPhrase("toolbar_users_button_answer"));
				menuHeld.setEnabled(false);
				menuBlindTransfer.setEnabled(false);
				menuSupervisedTransfer.setEnabled(false);
				menuParkCall.setEnabled(false);
				menuParkCall.setText(Controller.getInstance().getDictionary()
						.getPhrase("park_call"));
				menuAddDetails.setEnabled(true);
				menuDisconnect.setEnabled(true);
				menuClearCall.setEnabled(true);
			}
			else
			{
				menuAnswer.setEnabled(true);
				menuAnswer.setText(Controller.getInstance().getDictionary()
						.getPhrase("toolbar_users_button_answer"));
				menuHeld.setEnabled(false);
				menuBlindTransfer.setEnabled(false);
				menuSupervisedTransfer.setEnabled(false);
				menuParkCall.setEnabled(false);
				menuParkCall.setText(Controller.getInstance().getDictionary()
						.getPhrase("park_call"));
				menuAddDetails.setEnabled(true);
				menuDisconnect.setEnabled(false);
				menuClearCall.setEnabled(true);
			}
			break;

		// Connected
		case 2:
		case 9:
			menuAnswer.setEnabled(false);
			menuHeld.setEnabled(true);
			menuBlindTransfer.setEnabled(true);
			menuSupervisedTransfer.setEnabled(true);
			menuParkCall.setEnabled(true);
			menuParkCall.setText(Controller.getInstance().getDictionary()
					.getPhrase("park_call"));
			menuAddDetails.setEnabled(true);
			menuDisconnect.setEnabled(true);
			menuClearCall.setEnabled(true);
			break;

		// Held
		case 7:
			menuAnswer.setEnabled(true);
			// For a held call the answer item is relabelled as reconnect, and actionPerformed
			// routes it to reconnectCall rather than answerCall.
			menuAnswer.setText(Controller.getInstance().getDictionary()
					.getPhrase("reconnect_call"));
			menuHeld.setEnabled(false);
			menuBlindTransfer.setEnabled(false);
			menuSupervisedTransfer.setEnabled(false);
			menuParkCall.setEnabled(false);
			menuParkCall.setText(Controller.getInstance().getDictionary()
					.getPhrase("park_call"));
			menuAddDetails.setEnabled(true);
			menuDisconnect.setEnabled(false);
			menuClearCall.setEnabled(true);
			break;

		// Parked
		case 10:
			menuAnswer.setEnabled(false);
			menuAnswer.setText(Controller.getInstance().getDictionary()
					.getPhrase("reconnect_call"));
			menuHeld.setEnabled(false);
			menuBlindTransfer.setEnabled(false);
			menuSupervisedTransfer.setEnabled(false);
			menuParkCall.setEnabled(true);
			// While the call is parked the park item becomes unpark, and actionPerformed uses the
			// same state check to call unparkCall with the entry's park slot.
			menuParkCall.setText(Controller.getInstance().getDictionary()
					.getPhrase("unparkcall"));
			menuAddDetails.setEnabled(true);
			menuDisconnect.setEnabled(false);
			menuClearCall.setEnabled(true);
			break;

		default:
			break;
		}

	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == menuAnswer)
		{
			// Only the ringing and held states lead to a call-manager request; any other state
			// falls through with no effect.
			switch (entry.getCallState())
			{
			// Ringing
			case 1:
			case 5:
				Controller.getInstance()
						.getCallManager()
						.answerCall(Application.getInstance().getMainWindow(),
								entry.getConnectionID());
				break;

			// Held
			case 7:
				// The call manager is asked for a call in state 2, which setStatus treats as
				// connected; if one comes back it is put on hold before the held call is
				// reconnected.
				CallEntry entryConnected = Controller.getInstance()
						.getCallManager().getCallByState(2);
				if (entryConnected != null)
				{
					Controller
							.getInstance()
							.getCallManager()
							.holdCall(entryConnected.getConnectionID());

					try
					{
						// The hold request gets a two-second head start before the reconnect, and
						// an interruption simply ends the wait early.
						Thread.sleep(2000);
					}
					catch (Exception e1)
					{
					}
				}

				Controller.getInstance().getCallManager()
						.reconnectCall(entry.getConnectionID());
				break;
			}
		}
		else if (e.getSource() == menuHeld)
		{
			Controller.getInstance().getCallManager()
					.holdCall(entry.getConnectionID());
		}
		else if (e.getSource() == menuBlindTransfer)
		{
			// Nothing is transferred at this point: the hand cursor is shown and the temporary
			// transfer mode is set for later use.
			Application.getInstance().getMainWindow()
					.setCursor(new Cursor(Cursor.HAND_CURSOR));
			Controller.getInstance().getCallManager().setTmpTransferMode(CallManager.TRANSFER_BLIND);

			new Thread()
			{
				public void run()
				{
					try
					{
						Thread.sleep(1000 * 60);
					}
					catch (Exception e)
					{
					}

					// After 60 seconds (1000 * 60 ms) the mode is reset to -1 without any check,
					// but the cursor is restored only if it is still the hand, so a cursor changed
					// by something else in the meantime is left alone.
					Controller.getInstance().getCallManager()
							.setTmpTransferMode(-1);

					if (Application.getInstance().getMainWindow().getCursor()
							.getType() == Cursor.HAND_CURSOR)
					{
						Application.getInstance().getMainWindow()
								.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}.start();
		}
		else if (e.getSource() == menuSupervisedTransfer)
		{
			Application.getInstance().getMainWindow()
					.setCursor(new Cursor(Cursor.HAND_CURSOR));
			// This uses the same arming and one-minute timeout as blind transfer, but with the
			// consultation mode.
			Controller.getInstance().getCallManager().setTmpTransferMode(CallManager.TRANSFER_CONSULTATION);

			new Thread()
			{
				public void run()
				{
					try
					{
						Thread.sleep(1000 * 60);
					}
					catch (Exception e)
					{
					}

					Controller.getInstance().getCallManager()
							.setTmpTransferMode(-1);

					if (Application.getInstance().getMainWindow().getCursor()
							.getType() == Cursor.HAND_CURSOR)
					{
						Application.getInstance().getMainWindow()
								.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}.start();
		}
		else if (e.getSource() == menuParkCall)
		{
			// The connected states park the call and the parked state unparks it; other states
			// fall through without effect.
			switch (entry.getCallState())
			{
			// Connected
			case 2:
			case 9:
				Controller.getInstance().getCallManager()
						.parkCall(entry.getConnectionID());
				break;

			// Parked
			case 10:
				Controller
						.getInstance()
						.getCallManager()
						.unparkCall(entry.getConnectionID(), entry.getParkSlot());
				break;
			}
		}
		else if (e.getSource() == menuAddDetails)
		{
			// The prompt has an empty message and the dictionary phrase as its title, and it
			// starts blank rather than showing the existing comment; cancelling yields null, which
			// is stored as well.
			String detail = JOptionPane.showInputDialog(parent, "",
					Controller.getInstance().getDictionary()
							.getPhrase("call_detail"),
					JOptionPane.WARNING_MESSAGE);
			entry.setStrComment(detail);
		}
		else if (e.getSource() == menuDisconnect)
		{
			// Disconnect goes through releaseCall and clear goes through deleteCall, both keyed
			// only by the connection ID.
			Controller.getInstance().getCallManager()
					.releaseCall(entry.getConnectionID());
		}
		else if (e.getSource() == menuClearCall)
		{
			Controller.getInstance().getCallManager()
					.deleteCall(entry.getConnectionID());
		}
	}
}
