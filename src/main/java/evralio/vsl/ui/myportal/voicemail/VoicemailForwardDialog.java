/*
 * Non-modal dialog for forwarding one voicemail entry to selected users, optionally with a
 * recorded comment attached. Its lower area swaps between a recipient selection panel and a
 * comment recording panel when the underlined labels are clicked; both share the same bounds and
 * only one is on the desktop pane at a time. The dialog listens to both panels: recipient changes
 * rewrite the recipients text, and recording status changes rewrite the comment text, which
 * Forward later checks to decide whether to send a comment file path. Forward sends one request
 * per selected user, and Forward, Close and window closing each remove the recording panel's
 * listeners.
 */
package evralio.vsl.ui.myportal.voicemail;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.AttachmentRecordingListener;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.UserGroupNode;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.UserSelectionListener;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.UserSelectionPanel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VoicemailForwardDialog extends JDialog implements UserSelectionListener, WindowListener, AttachmentRecordingListener, ActionListener {
	private CommentRecordingPanel recordingPnl;
	
	private UserSelectionPanel recipientsPnl;

	/**
	 * Handed to the recording panel and read on Forward for its VM id, owning user id and group
	 * id.
	 */
	private VoiceMailEntry entry;

	private SFGLabel lblTitle;

	private SFGLabel lblRecipients;

	private SFGLabel txtRecipients;

	private SFGLabel lblComment;

	private SFGLabel txtComment;

	private SFGButton btnForward;

	private SFGButton btnClose;

	/**
	 * Tracks which lower panel is on the desktop pane, so each label click can remove it before
	 * adding the other.
	 */
	private JPanel currentPanel;

	public VoicemailForwardDialog(JFrame parent, VoiceMailEntry entry) {
		super(parent);
		this.entry = entry;
		init();
	}

    /**
     * Creates the forward dialog with a dialog as its owner.
     *
     * @param parent      Parent dialog.
     * @param entry       Voicemail entry that is being forwarded.
     */
	public VoicemailForwardDialog(JDialog parent, VoiceMailEntry entry) {
            super(parent);
            this.entry = entry;
            init();
	}

    private void init() {
		// The desktop pane becomes the content pane with a null layout, so every child is placed
		// by explicit bounds.
		final JDesktopPane dsp = new JDesktopPane();
		dsp.setOpaque(true);
		setSize(500, 500);
		GraphicsTools.centerWindow(this);
		setModal(false);
		setTitle(Controller.getInstance().getDictionary().getPhrase("transfer_directory_title_forward"));
		setResizable(false);
		this.setContentPane(dsp);
		setLayout(null);
		txtComment = new SFGLabel();
		recordingPnl = new CommentRecordingPanel();
		recordingPnl.setEntry(entry);
		recordingPnl.addRecordingListener(this);
		// With the 500x500 size both panels get x=10, y=170, width 475 and height 290, filling the
		// area under the buttons.
		recordingPnl.setBounds(10, 170, getWidth() - 25, getHeight() - 210);
		recipientsPnl = new UserSelectionPanel();
		recipientsPnl.setBounds(10, 170, getWidth() - 25, getHeight() - 210);
		recipientsPnl.addUserSelectionChangedListener(this);
		// The recipient panel is the one shown when the dialog opens.
		currentPanel = recipientsPnl;
		dsp.add(recipientsPnl);
		lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("message_forwarding"));
		lblTitle.setBounds(10, 10, 200, 30);
		lblTitle.setFont(new java.awt.Font(lblTitle.getFont().getFontName(), Font.BOLD, 14));
		dsp.add(lblTitle);
		lblRecipients = new SFGLabel("<html><u>" + Controller.getInstance().getDictionary().getPhrase("recipients") + "</u></html>");
		// Clicking the label switches the lower area to the recipient selection
		lblRecipients.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				dsp.remove(currentPanel);
				currentPanel = recipientsPnl;
				dsp.add(currentPanel);
				// Refreshes the pane so the swapped panel is laid out and painted.
				dsp.updateUI();

			}
		});
		lblRecipients.setBounds(20, 50, 100, 20);

		lblRecipients.setCursor(new Cursor(Cursor.HAND_CURSOR));
		add(lblRecipients);
		txtRecipients = new SFGLabel();
		txtRecipients.setBounds(130, 50, 250, 40);

		txtRecipients.setVerticalAlignment(JLabel.TOP);
		dsp.add(txtRecipients);
		lblComment = new SFGLabel("<html><u>" + Controller.getInstance().getDictionary().getPhrase("comment") + "</u></html>");
		lblComment.setBounds(20, 100, 100, 20);
		// Clicking the label switches the lower area to the comment recording
		lblComment.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				dsp.remove(currentPanel);
				currentPanel = recordingPnl;
				dsp.add(currentPanel);

				dsp.updateUI();
			}
		});
		lblComment.setCursor(new Cursor(Cursor.HAND_CURSOR));
		dsp.add(lblComment);
		txtComment.setBounds(130, 100, 250, 20);
		dsp.add(txtComment);
		btnForward = new SFGButton(Controller.getInstance().getDictionary().getPhrase("transfer_directory_forward"));
		btnForward.addActionListener(this);
		btnClose = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
		btnClose.addActionListener(this);
		btnForward.setBounds(300, 130, 90, 30);
		btnClose.setBounds(400, 130, 90, 30);
		dsp.add(btnForward);
		dsp.add(btnClose);
		addWindowListener(this);
	}

	/**
	 * Joins group department names first, then user full names, with ";" between them; groups
	 * Sales and Support plus one user give "Sales;Support;" followed by that user's name.
	 */
	public void itemSelectionChanged(Vector<UserGroupNode> groupList, Vector<UserItem> userList) {
		String result = "";
		Iterator it;
		it = groupList.iterator();
		while (it.hasNext()) {
			UserGroupNode gp = (UserGroupNode) it.next();
			if (result.length() > 0)
				result += ";";
			result += gp.getDepartmentName();
		}
		it = userList.iterator();
		while (it.hasNext()) {
			UserItem ui = (UserItem) it.next();
			if (result.length() > 0)
				result += ";";
			result += ui.getUserFullname();
		}
		// The html wrapper lets long lists wrap inside the label's 250x40 bounds.
		txtRecipients.setText("<html>" + result + "</html>");
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {

	}

	/**
	 * Closing from the window frame only removes the recording listeners; unlike the buttons, it
	 * does not call dispose here.
	 */
	public void windowClosing(WindowEvent e) {
		recordingPnl.removeListeners();
	}

	/**
	 * The text written here is compared against the same phrase on Forward to tell whether a
	 * comment exists.
	 */
	public void fileRecordingStatusChanged(boolean recorded) {
		if (recorded) {
			txtComment.setText(Controller.getInstance().getDictionary().getPhrase("comment_file_recorded"));
		} else {
			txtComment.setText(Controller.getInstance().getDictionary().getPhrase("no_comment_file_recorded"));
		}
	}

    public void actionPerformed(java.awt.event.ActionEvent e) {
		if (e.getSource() == btnClose) {
			recordingPnl.removeListeners();
			dispose();
		} else if (e.getSource() == btnForward) {
			// Only users returned by getSelectedUser are iterated, one forward request each.
			java.util.Vector<UserItem> users = recipientsPnl.getSelectedUser();
			Iterator<UserItem> it = users.iterator();
			while (it.hasNext()) {
				UserItem ui = it.next();
				HM550Message msg = null;
				// A comment counts as recorded only when the label text equals the
				// comment_file_recorded phrase exactly.
				if (txtComment.getText().equals(Controller.getInstance().getDictionary().getPhrase("comment_file_recorded"))) {
					try {
						String fileName = "";
						// A user id of 0 means the entry belongs to a group mailbox
						if (entry.getUserID() == 0) {
							// Group mailbox path: general_folder +
							// "audio/voicemail/mailboxes/groups/" + patterned group id + "/" +
							// patterned VM id + ".cmt.wav".
							String _base = Controller.getInstance().getDatabase().getConfigurationParameter("general_folder") + "audio/voicemail/mailboxes/groups/";
							String _path = TypeCasting.VSLObjectIDToPatternedID(entry.getGroupID()) + "/";
							String _profile = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID()) + ".cmt";
							fileName = _base + _path + _profile + ".wav";
						} else {
							// User mailbox path: general_folder + the manager's base path for the
							// user + "/messages/" + patterned VM id + ".cmt.wav".
							String _base = Controller.getInstance().getDatabase().getConfigurationParameter("general_folder");
							String _path = Controller.getInstance().getVoiceMailManager().getBasePath(entry.getUserID()) + "/messages/";
							String _profile = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID()) + ".cmt";
							fileName = _base + _path + _profile + ".wav";
						}

						msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailForward(entry.getVMID(), ui.getUserID(), fileName);
					} catch (Exception ex) {
						Controller.getInstance().getLogger().LogException(ex);
						// If building the path or the request fails, the error is logged and this
						// recipient is skipped while the loop moves on.
						continue;
					}
				} else {
					// An empty file name is sent when no comment has been recorded.
					msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailForward(entry.getVMID(), ui.getUserID(), "");
				}
				try {
					// A send failure is printed and the loop still continues with the next
					// recipient.
					Controller.getInstance().getConnection().SendData(msg);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Runs after the loop whatever individual sends did, so the dialog always closes once
			// Forward finishes.
			recordingPnl.removeListeners();
			dispose();
		}
	}
}
