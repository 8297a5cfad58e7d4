/*
 * Builds the right-click popup menu for one or more selected voicemail entries and carries out the
 * chosen command against the server. The constructor creates the items and enables or disables
 * them from the selection size, the first entry's status and the local user's presence. It then
 * registers the menu itself as listener on every leaf item. actionPerformed runs each command on a
 * new thread, mostly through the controller's voicemail, call and contact managers or by sending
 * requests on the shared connection. Phone playback of another user's voicemail takes two steps: a
 * channel allocation request, then the inner MediaListener starting playback once the channel
 * reports state 2. The entries array and user ID set at construction are shared by all these
 * paths.
 */
package evralio.vsl.ui.myportal.voicemail;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.interfaces.responses.adapters.MessagingAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.mainwindow.IContactSelected;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.directories.personaldirectory.EditPersonalEntryWindow;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;

/**
 * This class creates the right menu in the Voice Mail tab.
 * <p/>
 * It can be used in 2 situations.
 * 1)  User is working with his own voice mails, or
 * 2)  User is managing the VM of some other/group other user.
 * <p/>
 * This class basically builds the menu, and then manages the delivery of commands
 * received from menu options selection.
 * <p/>
 * The voice mail operations managed by this class are requests executed through the server.
 */
public class VoiceMailMenu extends JPopupMenu implements ActionListener, IContactSelected {
    String pgPackage = "com.evralio.myportal.ui.voicemail.model";
    String pgClass = "VoiceMailMenu";

    private JMenuItem _recall = null;
    private JMenu _move = null;
    private JMenuItem _inbox = null;
    private JMenuItem _played = null;
    private JMenuItem _saved = null;
    private JMenuItem _deleted = null;
    private JMenuItem _permanent = null;
    private JMenu _play = null;
    private JMenuItem _phone = null;
    private JMenuItem _speakers = null;
    private JMenuItem _forward = null;
    private JMenuItem _saveWAV = null;
    private JMenuItem menuCopy = null;
    private JMenuItem menuCallback = null;

    /**
     * The selection the menu acts on. The constructor reads entrys[0] unconditionally, so the
     * array needs at least one non-null element. The move commands loop over every element; most
     * other commands use only the first.
     */
    private VoiceMailEntry[] entrys;

    /**
     * Owner of the voicemail. saveWave uses it to pick whose file is streamed from the server,
     * instead of the entry's own user ID.
     */
    private int userID;

    /**
     * This is the main constructor which builds the menu based on the current VM entri(es) received.
     *
     * @param entrys The selected VoiceMailEntry items
     * @param userID The user ID owning the voice mail
     */
    public VoiceMailMenu(VoiceMailEntry[] entrys, int userID) {

        this.userID = userID;
        this.entrys = entrys;
        String number = "";

        // Only a single selection with a known calling number gets a suffix: the dial label
        // becomes the phrase followed by ":" and the display number. Any other selection keeps the
        // bare phrase.
        if (entrys != null && entrys.length == 1 && entrys[0] != null && entrys[0].getCallingNumber() != null)
            number = ":" + entrys[0].getCallingNumber().getDisplayNumber();
        _recall = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial") + number);
        _move = new JMenu(Controller.getInstance().getDictionary().getPhrase("right_context_menu_move"));
        _inbox = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"));
        _played = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_played"));
        _saved = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved"));
        _deleted = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"));
        _permanent = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_permanent"));
        _play = new JMenu(Controller.getInstance().getDictionary().getPhrase("right_context_menu_play"));
        _phone = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_phone"));
        _speakers = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_speakers"));

        _forward = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_forward"));
        _saveWAV = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_savewav"));
        menuCopy = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("copy_to_personal"));
        menuCallback = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("caller_notice"));

        // The move items follow the status codes used below, inbox 0 to deleted 3, with the
        // permanent item after a separator.
        _move.add(_inbox);
        _move.add(_played);
        _move.add(_saved);
        _move.add(_deleted);
        _move.addSeparator();
        _move.add(_permanent);

        _play.add(_phone);
        _play.add(_speakers);

        //Create the popup menu.
        add(_recall);
        addSeparator();
        add(_move);
        add(_play);
        addSeparator();
        add(_forward);
        add(_saveWAV);
        add(menuCopy);
        add(menuCallback);

        // The dial, play, forward and save actions work on one entry, so a selection of two or
        // more disables them.
        if (entrys.length == 1) {
            _recall.setEnabled(true);
            _play.setEnabled(true);
            _forward.setEnabled(true);
            _saveWAV.setEnabled(true);
        } else if (entrys.length > 1) {
            _recall.setEnabled(false);
            _play.setEnabled(false);
            _forward.setEnabled(false);
            _saveWAV.setEnabled(false);
        }

        // status 3 = deleted
        if (entrys[0].getStatus() != 3)
            _permanent.setEnabled(false);
        else
            _permanent.setEnabled(true);

        // status: 0 = inbox, 1 = played, 2 = saved, 3 = deleted
        switch (entrys[0].getStatus()) {
            // The entry's current folder is disabled as a move target. For example, status 2
            // disables the Saved item. Status 3 disables Deleted and enables the permanent item. A
            // status outside 0 to 3 disables nothing here.
            case 0:
                _inbox.setEnabled(false);
                break;
            case 1:
                _played.setEnabled(false);
                break;
            case 2:
                _saved.setEnabled(false);
                break;
            case 3:
                _deleted.setEnabled(false);
                _permanent.setEnabled(true);
                break;
        }

        // Phone playback is offered only while the local user's presence value is 0. Any other
        // value disables it.
        if (Controller.getInstance().getUserManager().getLocalUser().getUserPresence() != 0) {
            _phone.setEnabled(false);
        } else {
            _phone.setEnabled(true);
        }

        //Add listener to the menu items.
        _inbox.addActionListener(this);
        // The two JMenu submenus get no listener; only these leaf items trigger actionPerformed.
        _played.addActionListener(this);
        _saved.addActionListener(this);
        _deleted.addActionListener(this);
        _permanent.addActionListener(this);
        _recall.addActionListener(this);
        _speakers.addActionListener(this);
        _forward.addActionListener(this);
        _phone.addActionListener(this);
        _saveWAV.addActionListener(this);
        menuCopy.addActionListener(this);
        menuCallback.addActionListener(this);

    }

    /**
     * Prompts a user for a File Name, then write the specified VoiceMailEntry.
     * Actual access to the VoiceMailEntry is done by means of a ServerFileInputStream.
     *
     * @param userID       The user id owning the Voice Mail
     * @param entry        The VoiceMailEntry to write
     * @param selectedFile A file to preselect in the dialog, or null.
     */
    public static void saveWave(int userID, VoiceMailEntry entry, File selectedFile) {
        // The filter shows directories and files whose names end in .wav in any letter case. The
        // description string is only the label shown in the dialog.
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                if (f.isDirectory() || f.getName().toLowerCase().endsWith(".wav")) {
                    return true;
                }
                return false;
            }

            public String getDescription() {
                return "*.WAV";
            }
        });

        // When a preselected file is passed, the dialog opens with it chosen. The overwrite branch
        // below uses this to reopen the dialog on the same file.
        if (selectedFile != null)
            fc.setSelectedFile(selectedFile);

        int returnVal = fc.showSaveDialog(Application.getInstance().getMainWindow());
        // Cancel or a dialog error returns before anything is requested from the server.
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }

        String savePath = fc.getSelectedFile().getPath();
        // The suffix check is case-sensitive. "msg" becomes "msg.wav", and "msg.WAV" becomes
        // "msg.WAV.wav".
        if (!savePath.endsWith(".wav")) savePath += ".wav";
        System.err.println(savePath);

        DecimalFormat _nf = null;
        _nf = (DecimalFormat) DecimalFormat.getInstance();
        _nf.applyPattern("00000000");
        _nf.setDecimalSeparatorAlwaysShown(false);

        // The server-side file name is the entry's VMID followed by ".wav".
        String _url = new String(entry.getVMID() + ".wav");
        // The server stream is created before the overwrite question, so the early return below
        // closes it itself.
        ServerFileInputStream _audio = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection()
                , 1L, userID, _url);

        File file = new File(savePath);
        if (file.exists()) {
            int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
                    Controller.getInstance().getDictionary().getPhrase("file_overwrite"),
                    Controller.getInstance().getDictionary().getPhrase("file_overwrite_title"),
                    JOptionPane.YES_NO_OPTION);
            // Declining the overwrite reopens the chooser recursively with the same file
            // preselected. This call closes its own stream only after the nested save has
            // finished.
            if (result != JOptionPane.YES_OPTION) {
                saveWave(userID, entry, file);
                try {
                    _audio.close();
                } catch (Exception ex) {
                }
                return;
            }
        }
        try {

            try {
                // The heartbeat is paused while the file streams over the same connection, and
                // restarted after the copy, also when the copy fails. Failures to stop or start
                // it are ignored.
                Controller.getInstance().getConnection().stopHeartBeat();
            } catch (Exception ex) {
            }
            try {
                int b;
                byte[] buff = new byte[4096];
                // Copies in 4096-byte chunks. read returns the number of bytes actually filled, so
                // only that count is written, and it returns -1 at end of stream.
                FileOutputStream fOut = new FileOutputStream(savePath);
                while ((b = _audio.read(buff)) != -1)
                    fOut.write(buff, 0, b);
                fOut.close();
                _audio.close();
            } finally {
                try {
                    Controller.getInstance().getConnection().startHeartBeat();
                } catch (Exception ex) {
                }
            }
            // On success the same phrase serves as both message and title of the information
            // dialog.
            JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved", ""),
                    Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved", ""), JOptionPane.INFORMATION_MESSAGE);

        } catch (FileNotFoundException e) {
            // FileNotFoundException, raised when the output file cannot be created, is caught
            // ahead of its parent IOException. Both only log a warning with the VMID, the local
            // user's name and the target path, and show no dialog.
            Controller.getInstance().getLogger().LogWarning(VoiceMailMenu.class, "saveWave",
                    "Could not Save VoiceMail ID " + entry.getVMID() + " for " + Controller.getInstance().getUserManager().getLocalUser().getUserFullname() + " to " + savePath);
        } catch (IOException e) {
            // A read or write failure during the copy ends here after the finally block has
            // restarted the heartbeat.
            Controller.getInstance().getLogger().LogWarning(VoiceMailMenu.class, "saveWave",
                    "Could not Save VoiceMail ID " + entry.getVMID() + " for " + Controller.getInstance().getUserManager().getLocalUser().getUserFullname() + " to " + savePath);
        }
    }


    /**
     * Plays a VoiceMailEntry through the phone.
     *
     * @param entry The VoiceMailEntry to play.
     * @return A boolean for success/failure.
     */
    public boolean playThroughPhone(final VoiceMailEntry entry) {
        // Delegates to the voicemail manager. Any exception is logged and reported as false
        // instead of being rethrown.
        try {
            Controller.getInstance().getVoiceMailManager().playVoicemailViaPhone(entry);
            return true;

        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
            return false;
        }
    }

    /**
     * Performs / Executes the actual menu commands received when the user
     * selects one the menu options.
     *
     * @param e The ActionEvent corresponding to the menu item selected.
     */
    public void actionPerformed(final ActionEvent e) {
        // Each command runs on its own thread, so blocking server requests do not hold the event
        // dispatch thread that delivered the menu selection.
        new Thread() {
            public void run() {
                if (entrys.length <= 0) return;
                // The four folder items move every non-null entry to status 0, 1, 2 or 3
                // respectively.
                if (e.getSource() == _inbox) {
                    for (int x = 0; x < entrys.length; x++) {
                        if (entrys[x] != null)
                            Controller.getInstance().getVoiceMailManager().moveEntry(entrys[x], 0);
                    }
                } else if (e.getSource() == _played) {
                    for (int x = 0; x < entrys.length; x++) {
                        if (entrys[x] != null)
                            Controller.getInstance().getVoiceMailManager().moveEntry(entrys[x], 1);
                    }
                } else if (e.getSource() == _saved) {
                    for (int x = 0; x < entrys.length; x++) {
                        if (entrys[x] != null)
                            Controller.getInstance().getVoiceMailManager().moveEntry(entrys[x], 2);
                    }
                } else if (e.getSource() == _deleted) {
                    for (int x = 0; x < entrys.length; x++) {
                        if (entrys[x] != null)
                            Controller.getInstance().getVoiceMailManager().moveEntry(entrys[x], 3);
                    }
                } else if (e.getSource() == _permanent) {
                    // The permanent item calls moveEntry with status 3 for each entry, the same
                    // call the Deleted item makes.
                    for (int x = 0; x < entrys.length; x++) {
                        Controller.getInstance().getVoiceMailManager().moveEntry(entrys[x], 3);
                    }
                } else if (e.getSource() == _recall) {
                    for (int x = 0; x < entrys.length; x++) {
                        // Dials each entry's pure number. Empty or null numbers are skipped, as is
                        // the case where the local user's extension status is 7.
                        String extention = entrys[x].getCallingNumber().getPureNumber();
                        if (extention != null && extention.length() > 0 && Controller.getInstance().getUserManager().getLocalUser().getExtStatus() != 7) {
                            Controller.getInstance().getCallManager().makeCall(extention, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
                        }
                    }
                } else if (e.getSource() == _speakers) {
                    /** Plays through speakers **/
                    Application.getInstance().getMainWindow().getTrayPopManager().showPlayVM(entrys[0]);
                } else if (e.getSource() == _forward) {
                    // The forward dialog style depends on the main window type. Both dialogs
                    // receive only the first entry.
                    if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow) {
                        VoicemailForwardDialog dlg = new VoicemailForwardDialog(Application.getInstance().getMainWindow(), entrys[0]);
                        dlg.setVisible(true);
                    } else {
                        VoicemailForwardDialogSFGStyle dlg = new VoicemailForwardDialogSFGStyle(Application.getInstance().getMainWindow(), entrys[0]);
                        dlg.setVisible(true);
                    }
                } else if (e.getSource() == _phone) {
                    System.out.println("XASDASDAS1:" + entrys.length);
                    if (entrys.length > 0) {
                        try {
                            VoiceMailEntry entry = entrys[0];
                            System.out.println("XASDASDAS2:" + entry.getUserID());
                            // A voicemail that belongs neither to the local user nor to a group
                            // containing the local user cannot be skipped to directly. A media
                            // channel is allocated on the local extension, and MediaListener
                            // starts playback later. Own or group voicemail goes straight to a
                            // skip request with the entry's status and VMID.
                            if (entry.getUserID() != Controller.getInstance().getUserManager().getLocalUser().getUserID() && !Controller.getInstance().getVoiceMailManager().groupContains((int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), entry.getGroupID())) {
                                /** Allocate a media channel; playback starts once it is ready **/
                                HM550Message msg = null;
                                msg = Controller.getInstance().getConnection().Request_Messaging_AllocateMPChannel(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber());
                                // The listener is registered before the request is sent, so a
                                // channel status event arriving right after sending is not missed.
                                final MediaListener listener = new MediaListener();
                                Controller.getInstance().getConnection().addListener(listener);
                                Controller.getInstance().getConnection().SendData(msg);
                            } else {
                                /** Own or group voicemail: skip directly to playback **/
                                HM550Message msg = null;
                                msg = Controller.getInstance().getConnection().Request_Messaging_VoicemailSkipToX(2, 3, "" + entrys[0].getStatus(), "" + entrys[0].getVMID());
                                Controller.getInstance().getConnection().SendData(msg);
                            }
                        } catch (Exception ex) {
                            Controller.getInstance().getLogger().LogException(ex);
                        }
                    }

                } else if (e.getSource() == _saveWAV) {
                    // Saves the first entry with no preselected file.
                    VoiceMailMenu.saveWave(userID, entrys[0], null);
                } else if (e.getSource() == menuCopy) {
                    // Copying needs exactly one entry; a larger selection does nothing.
                    if (entrys.length != 1) return;

                    PhoneNumber number = entrys[0].getCallingNumber();
                    // Looks up a server contact by the caller's canonical number. The first hit is
                    // reloaded in full through getContactItem with source 1 and its entry ID.
                    SearchContactIterator it = Controller.getInstance().getContactManager().searchServerContact(number.getCanonicalNumber(), 2, false, 0, 3000, true);

					ContactItem ci;
					if (it.hasNext()) {
						ci = it.next();
						ci = Controller.getInstance().getContactManager().getContactItem(1, ci.getEntryID());
					} else {

                        // Without a server hit, the entry's associated contact is reloaded as a
                        // template. Its entry ID is cleared, and an XMPP ID containing "<vsl:" is
                        // cleared too, so the personal copy starts without them.
                        if (entrys[0].getAssociatedContact() != null) {
							ci = Controller.getInstance().getContactManager().getContactItem(entrys[0].getAssociatedContact().getContactSource(), entrys[0].getAssociatedContact().getEntryID());
							if (ci != null) {
								if (ci.getXMPPID() != null && ci.getXMPPID().toString().contains("<vsl:")) {
									ci.setXMPPID("");
								}
								ci.setEntryID("");
							 } else {
								 // If the associated contact cannot be loaded, a blank contact is
								 // created with the caller's number as business phone 0.
								 ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
								 ci.setContactPhoneBusiness(0, number);
							}

                        } else {
							ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
							ci.setContactPhoneBusiness(0, number);
						}
						// Only contacts built in this branch are marked as personal. A contact
						// found by the server search keeps the source it was loaded with.
						ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
					}


                    EditPersonalEntryWindow editor = new EditPersonalEntryWindow();
                    try {
                        GraphicsTools.centerWindow(editor);

					// Nothing is stored unless the editor reports that the user confirmed. A
					// confirmed contact is written to the database and then appended to the
					// personal directory table model, which is refreshed.
					if (editor.editPersonalContact(ci)) {
							/* Write what we have so far to the db */
							ci.writeToDatabase();
							/* Add a reference to the PDTableModel */
							Application.getInstance().getMainWindow().getPersonalDirectory().getModel().addRow(ci);
							Application.getInstance().getMainWindow().getPersonalDirectory().getModel().fireTableDataChanged();
					}
                    } catch (Exception ex) {
                    	// Editor or database failures are only printed; no dialog tells the user.
                    	ex.printStackTrace();
                    }

                } else if (e.getSource() == menuCallback) {
                    try {
                        // Builds a callback notice as plain text, one "phrase:  value" line per
                        // field separated by CRLF: contact name, calling number, date, time and
                        // email.
                        String strName = "";

                        // A null first entry sends nothing and leaves no error.
                        if (entrys[0] != null) {
                            strName = Controller.getInstance().getDictionary().getPhrase("contact_name") + ":  ";
                            if (entrys[0].getAssociatedContact() != null) {
                                strName += entrys[0].getAssociatedContact().getContactFullName();
                            } else {
                                // Without an associated contact, the name line uses the
                                // unknown-contact phrase. Missing number or email leaves the value
                                // part of that line empty.
                                strName += Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
                            }

                            String strNumber = "";
                            strNumber = Controller.getInstance().getDictionary().getPhrase("calling_number") + ":  ";
                            strNumber += (entrys[0].getCallingNumber() != null) ? entrys[0].getCallingNumber().getDisplayNumber() : "";

                            // The date and time lines give when the message was left.
                            String strDate = Controller.getInstance().getDictionary().getPhrase("original_date_time") + ":  ";
                            strDate += Controller.getInstance().getDictionary().getDateString(entrys[0].getDate());

                            String strTime = Controller.getInstance().getDictionary().getPhrase("table_headings_time") + ":  ";
                            strTime += Controller.getInstance().getDictionary().getTimeString(entrys[0].getDate());

                            String strEmail = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email") + ":  ";
                            if (entrys[0].getAssociatedContact() != null && entrys[0].getAssociatedContact().getContactEmail() != null) {
                                strEmail += entrys[0].getAssociatedContact().getContactEmail();
                            }

                            String strContent = strName + "\r\n" + strNumber + "\r\n" + strDate + "\r\n" + strTime + "\r\n" + strEmail + "\r\n";

                            EmailSender sender = new EmailSender();

                            // Opens an email with an empty recipient, the callback phrase as
                            // subject and the built text as body.
                            sender.showEmail("", Controller.getInstance().getDictionary().getPhrase("callback_required"), strContent);
                        }
                    } catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                    }
                }
            }
        }.start();
    }

    /**
     * Waits on the shared connection for the channel allocated in the phone branch. When the
     * channel reaches state 2, it starts playback of the first entry's file and marks an inbox
     * entry as played.
     */
    private class MediaListener extends MessagingAdapter {
        /*
        * Fires on Event_Messaging_ChannelStatusChanged
        */
        public void OnEvent_Messaging_ChannelStatusChanged(long request_id, String channel, int state, String data) {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEvent_Messaging_ChannelStatusChanged", request_id + "," + channel + "," + state + "," + data + ","+entrys[0].getGroupID()+","+entrys[0].getUserID());
            // Every other state is only logged; the listener stays registered until state 2
            // arrives.
            if (state == 2) {
                try {
                    // Removing itself first makes the listener fire once, even if starting fails.
                    Controller.getInstance().getConnection().removeListener(this);
                    // The played file path is the configured general folder, then the user's or
                    // group's base path plus "/messages/", then the patterned VMID with ".wav".
                    String _base = Controller.getInstance().getDatabase().getConfigurationParameter("general_folder");

					// group id 0 means a user voicemail, otherwise a group voicemail
					if(entrys[0].getGroupID()==0){
						String _path = Controller.getInstance().getVoiceMailManager().getBasePath(entrys[0].getUserID()) + "/messages/";
						String filename = TypeCasting.VSLObjectIDToPatternedID(entrys[0].getVMID());
						filename += ".wav"; //$NON-NLS-1$
						HM550Message msg = null;
						msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base + _path + filename, true);
						Controller.getInstance().getConnection().SendData(msg);
					}else{
						String _path = Controller.getInstance().getVoiceMailManager().getGroupPath(entrys[0].getGroupID()) + "/messages/";
						String filename = TypeCasting.VSLObjectIDToPatternedID(entrys[0].getVMID());
						filename += ".wav"; //$NON-NLS-1$
						HM550Message msg = null;
						msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base + _path + filename, true);
						Controller.getInstance().getConnection().SendData(msg);

					}

                    /** Transition Voicemail to be played **/
                    if (entrys[0].getStatus() == 0) {
                        // Only status 0 entries change, to status 1. Entries already played, saved
                        // or deleted keep their status.
                        HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailChangeStatus(entrys[0].getVMID(), 1);
                        Controller.getInstance().getConnection().SendData(msg);
                    }
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }

            }

        }
    }

    /**
     * Forwards the first entry to the selected contact. A null contact is ignored.
     */
    @Override
    public void ContactSelected(ContactItem ci) {
        if (ci != null) {
            try {
                HM550Message msg = null;
                // The contact's entry ID is parsed as an int. A non-numeric ID throws
                // NumberFormatException, which is caught and printed, and nothing is sent.
                msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailForward(entrys[0].getVMID(), Integer.parseInt(ci.getEntryID()), "");
                Controller.getInstance().getConnection().SendData(msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
