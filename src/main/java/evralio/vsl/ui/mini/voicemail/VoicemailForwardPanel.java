/*
 * Lets the user forward one voicemail entry to chosen users, with an optional recorded comment.
 * Two child panels, one for recipient selection and one for comment recording, share one area
 * below the headings, and clicking an underlined label swaps which one is shown. Both report back
 * through the UserSelectionListener and AttachmentRecordingListener callbacks, which update the
 * summary labels and the Forward button. Layout is absolute and is redone by setPos whenever the
 * panel is resized or shown. setEntry must be called before Forward is pressed, because sending
 * reads entry; afterwards the panel returns to the mini main window's voicemail list.
 */
package evralio.vsl.ui.mini.voicemail;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.myportal.voicemail.CommentRecordingPanel;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.AttachmentRecordingListener;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.MyPortalUserSelectionPanel;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.UserGroupNode;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.UserSelectionListener;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class VoicemailForwardPanel extends JPanel
        implements UserSelectionListener, AttachmentRecordingListener,
        ActionListener, ComponentListener {

    private CommentRecordingPanel recordingPnl;
    private MyPortalUserSelectionPanel recipientsPnl;
    private VoiceMailEntry entry;
    private SFGLabel lblTitle;
    private SFGLabel lblRecipients;
    private SFGLabel txtRecipients;
    private SFGLabel lblComment;
    private SFGLabel txtComment;
    /**
     * Holds whichever of recipientsPnl or recordingPnl is currently added; the label handlers
     * remove it before adding the other, so only one occupies the shared bounds.
     */
    private JPanel currentPanel;

    private ColorBorderButton btnForward;
    private ColorBorderButton btnCancel;

    // One-shot timer on the event dispatch thread that refreshes the recipient view after setPos
    private final Timer refreshTimer = new Timer(500, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            recipientsPnl.updateView();
        }
    });

    public VoicemailForwardPanel() {
        super();

        // With a null layout, children are placed only by setPos, so nothing gets a usable size
        // until the panel is resized or shown.
        setLayout(null);

        txtComment = new SFGLabel();

        recordingPnl = new CommentRecordingPanel();
        recordingPnl.addRecordingListener(this);
        recipientsPnl = new MyPortalUserSelectionPanel();
        recipientsPnl.addUserSelectionChangedListener(this);
        currentPanel = recipientsPnl;
        add(recipientsPnl);

        lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("message_forwarding"));
        lblTitle.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 14));
        add(lblTitle);

        lblRecipients = new SFGLabel("<HTML><U>" + Controller.getInstance().getDictionary().getPhrase("recipients") + "</U></HTML>");
        lblRecipients.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                remove(currentPanel);
                currentPanel = recipientsPnl;
                add(currentPanel);
                updateUI();
            }
        });
        lblRecipients.setCursor(new Cursor(Cursor.HAND_CURSOR));
        add(lblRecipients);
        txtRecipients = new SFGLabel();
        txtRecipients.setVerticalAlignment(SwingConstants.TOP);
        add(txtRecipients);

        lblComment = new SFGLabel("<HTML><U>" + Controller.getInstance().getDictionary().getPhrase("comment") + "</U></HTML>");
        lblComment.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                remove(currentPanel);
                currentPanel = recordingPnl;
                add(currentPanel);
                updateUI();
            }
        });
        lblComment.setCursor(new Cursor(Cursor.HAND_CURSOR));
        add(lblComment);
        add(txtComment);
        btnForward = new ColorBorderButton(Controller.getInstance().getDictionary()
                .getPhrase("transfer_directory_forward"));

        btnForward.addActionListener(this);
        btnCancel = new ColorBorderButton(Controller.getInstance().getDictionary().
                getPhrase("generic_cancel"));
        btnCancel.addActionListener(this);
        // Stays disabled until itemSelectionChanged reports at least one group or user.
        btnForward.setEnabled(false);
        add(btnForward);
        add(btnCancel);
        refreshTimer.setRepeats(false);
        addComponentListener(this);
    }

    /**
     * Also hands the entry to the recording panel, so the comment belongs to the same message.
     */
    public void setEntry(VoiceMailEntry entry) {
        this.entry = entry;

        recordingPnl.setEntry(entry);

    }


    /**
     * Builds a semicolon-joined summary, groups first and then users: groups A and users B and C
     * give "A;B;C". The separator is added only once result is non-empty, so the text never starts
     * with one.
     */
    public void itemSelectionChanged(Vector<UserGroupNode> groupList, Vector<UserItem> userList) {
        String result = "";
        for (UserGroupNode group : groupList) {
            if (result.length() > 0)
                result += ";";
            result += group.getDepartmentName();
        }

        for (UserItem user : userList) {
            if (result.length() > 0)
                result += ";";
            result += user.getUserFullname();
        }
        if (result.length() > 0) btnForward.setEnabled(true);
        else btnForward.setEnabled(false);
        txtRecipients.setText("<html>" + result + "</html>");

    }


    /**
     * The label text doubles as the comment flag: actionPerformed attaches the comment file only
     * when this text equals the comment_file_recorded phrase exactly.
     */
    public void fileRecordingStatusChanged(boolean recorded) {
        if (recorded) {
            txtComment.setText(Controller.getInstance().getDictionary().getPhrase("comment_file_recorded"));
        } else {
            txtComment.setText(Controller.getInstance().getDictionary().getPhrase("no_comment_file_recorded"));
        }

    }


    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnCancel) {
            // Cancel does nothing unless the main window is a MiniMainWindow.
            if (Application.getInstance().getMainWindow() instanceof MiniMainWindow) {
                MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
                mw.getVoicemailPanel().showList();
                recordingPnl.removeListeners();
            }

        } else if (e.getSource() == btnForward) {

            // One forward request is built and sent per selected user, and each carries the same
            // comment file path when a comment was recorded.
            Vector<UserItem> users = recipientsPnl.getSelectedUser();
            for (UserItem user : users) {
                HM550Message msg = null;
                if (txtComment.getText().equals(Controller.getInstance().getDictionary().getPhrase("comment_file_recorded"))) {
                    try {
                        String fileName = "";

                        // A user id of 0 marks a group mailbox entry
                        if (entry.getUserID() == 0) {
                            // Group comment path is
                            // <general_folder>audio/voicemail/mailboxes/groups/<patterned group
                            // ID>/<patterned VMID>.cmt.wav. general_folder is joined as is, so it
                            // has to end with a separator.
                            String baseFolder = Controller.getInstance().getDatabase().getConfigurationParameter("general_folder") +
                                    "audio/voicemail/mailboxes/groups/";

                            String pathPart = TypeCasting.VSLObjectIDToPatternedID(entry.getGroupID()) + "/";

                            String profileName = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID()) + ".cmt";

                            fileName = baseFolder + pathPart + profileName + ".wav";
                        } else {
                            // Personal mailbox path is general_folder, then the manager's base
                            // path for the owning user, then messages/ and the same .cmt.wav name.
                            String baseFolder = Controller.getInstance().getDatabase().getConfigurationParameter("general_folder");
                            String pathPart = Controller.getInstance().getVoiceMailManager().getBasePath(entry.getUserID()) + "/messages/";
                            String profileName = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID()) + ".cmt";
                            fileName = baseFolder + pathPart + profileName + ".wav";
                        }

                        msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailForward(entry.getVMID(), user.getUserID(), fileName);
                    } catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                        // A failure while building the path or the request skips only this user:
                        // nothing is sent to them and the remaining users are still processed.
                        continue;
                    }

                } else {
                    // Without a recorded comment the request carries an empty file name.
                    msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailForward(entry.getVMID(), user.getUserID(), "");
                }
                try {
                    // A send failure is only logged; the loop goes on and the panel still returns
                    // to the list.
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
                recipientsPnl.clearSelection();
                txtRecipients.setText("");
            }

            // The list is shown even when some or all requests failed.
            if (Application.getInstance().getMainWindow() instanceof MiniMainWindow) {
                MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
                recordingPnl.removeListeners();
                mw.getVoicemailPanel().showList();
            }
        }
    }

    /**
     * Labels sit at fixed coordinates, while both child panels share one rectangle that scales
     * with the panel. A 400 by 500 panel gives the children 375 by 280 at (10,170), puts Forward
     * at x 180 and Cancel at x 280, both at y 450. A panel under 220 pixels high gives the
     * children a negative height.
     */
    public void setPos() {
        lblTitle.setBounds(10, 10, 200, 30);
        lblRecipients.setBounds(20, 50, 100, 20);
        txtRecipients.setBounds(130, 50, 250, 40);
        txtComment.setBounds(130, 100, 250, 20);
        lblComment.setBounds(20, 100, 100, 20);
        recordingPnl.setBounds(10, 170, getWidth() - 25, getHeight() - 220);
        recipientsPnl.setBounds(10, 170, getWidth() - 25, getHeight() - 220);
        btnForward.setBounds(getWidth() - 220, getHeight() - 50, 90, 50);
        btnCancel.setBounds(getWidth() - 120, getHeight() - 50, 90, 50);
        // restart below cancels any pending run, so a burst of resizes yields a single delayed
        // refresh 500 ms after the last call.
        recipientsPnl.updateView();
        // Refresh the recipient view once more after a short delay
        refreshTimer.restart();
    }

    public void componentHidden(ComponentEvent evt) {
    }

    public void componentMoved(ComponentEvent evt) {
    }

    /**
     * The panel listens to itself, registered in the constructor, so each resize and show redoes
     * the layout.
     */
    public void componentResized(ComponentEvent evt) {
        setPos();
    }

    public void componentShown(ComponentEvent evt) {
        setPos();
    }
}
