/*
 * Status bar of five icon buttons that act on the voicemail entries selected elsewhere: move,
 * play, play via phone, forward and save. setTarget stores the selection and enables the buttons
 * that suit its size, and mouseClicked drops repeat clicks and dispatches on the clicked button. A
 * message the local user does not own, from a group they are not in, is played through a media
 * port: a channel is requested, and the inner MediaListener waits for the channel's state change,
 * starts the message's .wav file and moves an entry at status 0 to status 1. With a null layout,
 * setPos repositions everything on resize and show.
 */
package evralio.vsl.ui.myportal.statusbar;

import com.evralio.lookandfeel.controls.ImageButton;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.responses.adapters.MessagingAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.voicemail.VoiceMailMenu;
import evralio.vsl.ui.myportal.voicemail.VoicemailForwardDialog;
import evralio.vsl.ui.myportal.voicemail.VoicemailForwardDialogSFGStyle;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class VMStatusBar extends JPanel implements ComponentListener, MouseListener
{

	/**
	 * Each ImageButton uses a look-and-feel icon scaled to 16 pixels and is stored with the two
	 * separators in the JLabel array.
	 */
	private ImageButton lblMove = new ImageButton((GraphicsTools.ScaleImage((ImageIcon) javax.swing.UIManager.getIcon("Skin.StatusBarMove"), 16)));
	private ImageButton lblPlay = new ImageButton((GraphicsTools.ScaleImage((ImageIcon) javax.swing.UIManager.getIcon("Tree.collapsedIcon"), 16)));
	private ImageButton lblPlayViaPhone = new ImageButton((GraphicsTools.ScaleImage((ImageIcon) javax.swing.UIManager.getIcon("Skin.iconExtension"), 16)));
	private ImageButton lblForward = new ImageButton((GraphicsTools.ScaleImage((ImageIcon) javax.swing.UIManager.getIcon("Skin.iconDirectionIn"), 16)));
	private ImageButton lblSave = new ImageButton((GraphicsTools.ScaleImage((ImageIcon) javax.swing.UIManager.getIcon("Skin.NewTraypopSave"), 16)));
	private JLabel lblSep1 = new JLabel();
	private JLabel lblSep2 = new JLabel();
	private JLabel[] arrAllButtons;
	private static final int ICON_SIZE = 16;
	private static final int ICON_PADDING = 10;
	/**
	 * Current selection; while it is null every click returns early.
	 */
	private VoiceMailEntry[] objTarget;
	private Date dtLastClick;
	/**
	 * Passed unchanged to VoiceMailMenu.saveWave when saving.
	 */
	private int userID;
	/**
	 * Listener from the most recent media-port request, kept so the next request can unregister it
	 * before registering its own.
	 */
	private MediaListener mediaListener;

	public VMStatusBar(int userID)
	{
		this.userID = userID;
		lblSep1.setBackground(Color.GRAY);
		lblSep2.setBackground(Color.GRAY);
		lblSep1.setOpaque(true);
		lblSep2.setOpaque(true);
		this.addComponentListener(this);
		this.setLayout(null);

		// Only the ImageButtons get the mouse listener and start disabled; the separators are
		// passive.
		arrAllButtons = new JLabel[] { lblMove, lblPlay, lblPlayViaPhone, lblForward, lblSave, lblSep1, lblSep2 };

		for (int i = 0; i < arrAllButtons.length; i++)
		{
			this.add(arrAllButtons[i]);
			if (arrAllButtons[i] instanceof ImageButton)
			{
				arrAllButtons[i].addMouseListener(this);
				arrAllButtons[i].setEnabled(false);
			}
		}

	}

	private void setPos()
	{
		// Centres the 22-pixel buttons vertically; they sit 36 pixels apart at x 10, 46, 82, 118
		// and 154, with separators at x 36 and 108, between move and play and between
		// play-via-phone and forward.
		int y = (getHeight() - 22) / 2;
		for (int i = 0; i < arrAllButtons.length; i++)
		{
			arrAllButtons[i].setVisible(true);
		}
		lblMove.setBounds(10, y, 22, 22);
		lblPlay.setBounds(46, y, 22, 22);
		lblPlayViaPhone.setBounds(82, y, 22, 22);
		lblForward.setBounds(118, y, 22, 22);
		lblSave.setBounds(154, y, 22, 22);
		lblSep1.setBounds(36, 3, 1, 24);
		lblSep2.setBounds(108, 3, 1, 24);
	}

	/**
	 * @see java.awt.event.ComponentListener#componentHidden(ComponentEvent)
	 */
	public void componentHidden(ComponentEvent e)
	{}

	/**
	 * @see java.awt.event.ComponentListener#componentMoved(ComponentEvent)
	 */
	public void componentMoved(ComponentEvent e)
	{}

	/**
	 * @see java.awt.event.ComponentListener#componentResized(ComponentEvent)
	 */
	public void componentResized(ComponentEvent e)
	{
		setPos();
	}

	/**
	 * @see java.awt.event.ComponentListener#componentShown(ComponentEvent)
	 */
	public void componentShown(ComponentEvent e)
	{
		setPos();
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent evt)
	{
		Date now = new Date();
		// A click less than 1000 ms after the last accepted click is ignored: 0 ms is accepted,
		// 700 ms is dropped and 1000 ms is accepted.
		if (dtLastClick != null && now.getTime() - dtLastClick.getTime() < 1000)
		{
			return;
		}
		if (objTarget == null)
		{
			return;
		}
		// Set before the enabled check, so even a click on a disabled button restarts the
		// one-second window.
		dtLastClick = now;
		if (evt.getSource() != null && evt.getSource() instanceof JLabel)
		{
			JLabel lbl = (JLabel) evt.getSource();
			if (!lbl.isEnabled())
			{
				return;
			}
		}

		if (evt.getSource() != null && evt.getSource() == lblMove)
		{
			// Checked again because setTarget leaves button states unchanged for an empty array,
			// and VMMoveMenu reads the first entry, so it must not be built from an empty array.
			if (objTarget == null || objTarget.length == 0)
			{
				return;
			}
			VMMoveMenu menu = new VMMoveMenu(objTarget);
			// Opens the menu at the bottom-right corner of the move button, in this panel's
			// coordinates.
			menu.show(this, lblMove.getX() + lblMove.getWidth(), lblMove.getY() + lblMove.getHeight());

		}
		else if (evt.getSource() != null && evt.getSource() == lblPlay)
		{
			// Play, play-via-phone, forward and save work on exactly one entry; any other count
			// returns.
			if (objTarget == null || objTarget.length != 1)
			{
				return;
			}
			Application.getInstance().getMainWindow().getTrayPopManager().showPlayVM(objTarget[0]);
		}
		else if (evt.getSource() != null && evt.getSource() == lblPlayViaPhone)
		{
			if (objTarget == null || objTarget.length != 1)
			{
				return;
			}
			try
			{
				// The media-port path is taken when the entry belongs to another user and the
				// local user is not in the entry's group; otherwise the else branch sends a skip
				// request carrying the entry's status and ID.
				if (objTarget[0].getUserID() != Controller.getInstance().getUserManager().getLocalUser().getUserID() 
					&& !Controller.getInstance().getVoiceMailManager().groupContains(
					(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
					objTarget[0].getGroupID()))
				{

					//Play over a media port
					HM550Message msg =
						Controller.getInstance().getConnection().Request_Messaging_AllocateMPChannel(
							Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber());
					// The old listener is removed and the new one added before the request is
					// sent, so this bar has at most one MediaListener registered and the reply
					// finds a listener already in place.
					MediaListener listener = new MediaListener(objTarget[0]);
					if (mediaListener != null)
					{
						Controller.getInstance().getConnection().removeListener(mediaListener);
					}
					mediaListener = listener;
					Controller.getInstance().getConnection().addListener(listener);
					Controller.getInstance().getConnection().SendData(msg);
				}
				else
				{

					//play via phone
					HM550Message msg =
						Controller.getInstance().getConnection().Request_Messaging_VoicemailSkipToX(
							2,
							3,
							"" + objTarget[0].getStatus(),
							"" + objTarget[0].getVMID());
					// Status and message ID go out as strings built by concatenation; no listener
					// is registered on this path.
					Controller.getInstance().getConnection().SendData(msg);
				}
			}
			catch (Exception ex)
			{
				// A failure on either path is only logged; the user sees no message.
				Controller.getInstance().getLogger().LogException(ex);
			}

		}
		else if (evt.getSource() != null && evt.getSource() == lblForward)
		{
			if (objTarget == null || objTarget.length != 1)
			{
				return;
			}

			// The dialog depends on the main window type: a MyAttendantMainWindow gets
			// VoicemailForwardDialog, any other window gets VoicemailForwardDialogSFGStyle.
			if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow)
			{
				VoicemailForwardDialog dlg =
					new VoicemailForwardDialog(Application.getInstance().getMainWindow(), objTarget[0]);
				dlg.setVisible(true);
			}
			else 
			{
				VoicemailForwardDialogSFGStyle dlg =new VoicemailForwardDialogSFGStyle(
						 Application.getInstance().getMainWindow(), objTarget[0]);
				dlg.setVisible(true);
			}
		}
		else if (evt.getSource() != null && evt.getSource() == lblSave)
		{
			if (objTarget == null || objTarget.length != 1)
			{
				return;
			}
			VoiceMailMenu.saveWave(userID, objTarget[0], null);
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent evt)
	{}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent evt)
	{}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent evt)
	{}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent evt)
	{}

	/**
	 * Sets the selected voicemail entries and enables the buttons that apply to them.
	 *
	 * @param target the selected entries, or <code>null</code> to disable all buttons
	 */
	public void setTarget(VoiceMailEntry[] target)
	{
		objTarget = target;
		// Only null disables every button; an empty array matches neither branch below and leaves
		// the buttons as they were, which is why the click handlers check the length again.
		if (target == null)
		{
			for (int i = 0; i < arrAllButtons.length; i++)
			{
				arrAllButtons[i].setEnabled(false);
			}
			return;
		}
		if (objTarget.length == 1)
		{
			lblMove.setEnabled(true);
			lblPlay.setEnabled(true);
			lblPlayViaPhone.setEnabled(true);
			lblForward.setEnabled(true);
			lblSave.setEnabled(true);
		}
		else if (objTarget.length > 1)
		{
			// For several entries only move stays enabled, because VMMoveMenu takes the whole
			// array while the other actions use objTarget[0].
			lblMove.setEnabled(true);
			lblPlay.setEnabled(false);
			lblPlayViaPhone.setEnabled(false);
			lblForward.setEnabled(false);
			lblSave.setEnabled(false);
		}

	}

	/**
	 * Waits for the allocated channel and then starts playing the message file. It plays the entry
	 * that was selected when the listener was created.
	 */
	private class MediaListener extends MessagingAdapter
	{
		/**
		 * Holds the entry captured when the request was made and shadows the outer field, so a
		 * later setTarget does not change which message is played.
		 */
		private final VoiceMailEntry[] objTarget;

		MediaListener(VoiceMailEntry entry)
		{
			objTarget = new VoiceMailEntry[] { entry };
		}

		public void OnEvent_Messaging_ChannelStatusChanged(
			long request_id,
			String channel,
			int state,
			String data)
		{
			// Every status change is logged, with the entry's group and user IDs appended.
			Controller.getInstance().getLogger().LogStandard(
				this.getClass(),
				"OnEvent_Messaging_ChannelStatusChanged",
				request_id
					+ ","
					+ channel
					+ ","
					+ state
					+ ","
					+ data
					+ ","
					+ objTarget[0].getGroupID()
					+ ","
					+ objTarget[0].getUserID());
			// Only state 2 starts playback; other states are just logged, and the listener stays
			// registered.
			if (state == 2)
			{
				//Check, if this is a group entry or userentry
				try
				{
					// Removing itself first makes the listener fire once, even if starting fails.
					Controller.getInstance().getConnection().removeListener(this);
					// The file path is the configured base folder, then the user or group folder,
					// then /messages/ and the patterned message ID with .wav; for example base B
					// and user path U give B + U + /messages/<id>.wav.
					String _base = Controller.getInstance().getDatabase().getConfigurationParameter("general_folder");
					// Group ID 0 selects the owning user's folder; any other value selects the
					// group's folder.
					if (objTarget[0].getGroupID() == 0)
					{
						String _path = Controller.getInstance().getVoiceMailManager().getBasePath(objTarget[0].getUserID()) + "/messages/";
						String filename = (TypeCasting.VSLObjectIDToPatternedID(objTarget[0].getVMID()));
						filename = filename + ".wav";
						HM550Message msg =
							Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base + _path + filename, true);
						Controller.getInstance().getConnection().SendData(msg);
					}
					else
					{
						String _path = Controller.getInstance().getVoiceMailManager().getGroupPath( objTarget[0].getGroupID()) + "/messages/";
						String filename = (TypeCasting.VSLObjectIDToPatternedID(objTarget[0].getVMID()));
						filename = filename + ".wav";
						HM550Message msg =
							Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base + _path + filename, true);
						Controller.getInstance().getConnection().SendData(msg);
					}
					// An entry still at status 0 is set to 1 once playback has been requested, the
					// same codes VMMoveMenu uses for its inbox and played items.
					if (objTarget[0].getStatus() == 0)
					{
						HM550Message msg2 =
							Controller.getInstance().getConnection().Request_Messaging_VoiceMailChangeStatus(objTarget[0].getVMID(), 1);
						Controller.getInstance().getConnection().SendData(msg2);
					}
				}
				catch (Exception ex)
				{
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
		}
	}
}
