/*
 * Builds the right-click popup for one voicemail entry and carries out whichever item the user
 * picks. The constructor adds one call item for each phone number it can find, then the Move and
 * Play submenus, Forward and Save as WAV. Every item reports back to this object, and
 * actionPerformed works out which one fired by comparing the event source with the stored fields.
 * The handler passes moves, phone playback and calls to the Controller's managers, and speaker
 * playback and forwarding to the main window. saveWave downloads the entry's audio from the server
 * into a local file the user picks.
 */
package evralio.vsl.ui.mini.voicemail;

import com.evralio.lookandfeel.customui.BetaPopupMenuUI;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.components.CustomMenu;
import evralio.vsl.ui.mini.MiniMainWindow;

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
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class VoicemailMenu extends CustomMenu implements ActionListener {
    /**
     * These four arrays are parallel by index: slot i holds the label key, icon key, number and
     * menu item for one phone number. All of them have 1 slot, or 7 when a known contact is found.
     */
    private String [] phoneNumberNameKeys ;
    private String [] phoneNumberIconKeys ;
    private JMenuItem [] phoneMenus;
    private PhoneNumber[] phoneNumbers;
    private JSeparator separator;

    private JMenu menuMove = null;
    private JMenuItem menuInbox = null;
    private JMenuItem menuPlayed = null;
    private JMenuItem menuSaved = null;
    private JMenuItem menuDeleted = null;
    private JMenuItem menuPermanent = null;

    private JMenu menuPlay = null;
    private JMenuItem menuPhone = null;
    private JMenuItem menuSpeakers = null;

    private JMenuItem menuForward = null;
    private JMenuItem menuSaveWAV = null;

    /**
     * The entry every action in this menu works on; the constructor sets it and nothing replaces
     * it.
     */
    private VoiceMailEntry item;

    public VoicemailMenu(VoiceMailEntry item) {
        this.item = item;
        this.item = item;

        ContactItem ci = item.getAssociatedContact();

        // If there is no contact, or its source is SOURCE_UNKNOWN, the menu offers only the
        // caller's number. Its empty label key makes the item show the bare number.
        if (ci == null || ci.getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN) {
            phoneNumberNameKeys = new String[] {""};
            phoneNumberIconKeys = new String[] {"phone.external1"};
            phoneNumbers = new PhoneNumber[] {item.getCallingNumber()};
        } else {

          if (ci != null) {
            this.item.setAssociatedContact(ci);
          }

          // The internal and the other contact sources read the same seven numbers. They differ
          // only in the labels and icons of the second and third slots: external for internal
          // contacts, business for the others.
          if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
            phoneNumberNameKeys = new String[] {"personal_contact_context_menu_extension",
                                                "right_context_menu_external1",
                                                "right_context_menu_external2",
                                                "right_context_menu_home1",
                                                "personal_contact_context_menu_home2",
                                                "personal_contact_context_menu_mobile",
                                                "personal_contact_context_menu_assistant"};
            phoneNumberIconKeys = new String[] {"phone.extension",
                                                "phone.external1",
                                                "phone.external2",
                                                "phone.home1",
                                                "phone.home2",
                                                "phone.mobile",
                                                "phone.assistant"};

            phoneNumbers = new PhoneNumber[] {ci.getContactPhoneExtension(),
                                              ci.getContactPhoneBusiness(0),
                                              ci.getContactPhoneBusiness(1),
                                              ci.getContactPhoneHome(0),
                                              ci.getContactPhoneHome(1),
                                              ci.getContactPhoneMobile(),
                                              ci.getContactPhoneAssistant()};
          } else {
            phoneNumberNameKeys = new String[] {"personal_contact_context_menu_extension",
                                                "personal_contact_context_menu_business1",
                                                "personal_contact_context_menu_business2",
                                                "right_context_menu_home1",
                                                "personal_contact_context_menu_home2",
                                                "personal_contact_context_menu_mobile",
                                                "personal_contact_context_menu_assistant"};
            phoneNumberIconKeys = new String[] {"phone.extension",
                                                "phone.business1",
                                                "phone.business2",
                                                "phone.home1",
                                                "phone.home2",
                                                "phone.mobile",
                                                "phone.assistant"};
            phoneNumbers = new PhoneNumber[] {ci.getContactPhoneExtension(),
                                                                                 ci.getContactPhoneBusiness(0),
                                                                                 ci.getContactPhoneBusiness(1),
                                                                                 ci.getContactPhoneHome(0),
                                                                                 ci.getContactPhoneHome(1),
                                                                                 ci.getContactPhoneMobile(),
                                                                                 ci.getContactPhoneAssistant()};
          }
        }

        // Slots whose number is missing or blank are never filled and stay null. A null slot can
        // never equal an event source, so actionPerformed passes over it.
        phoneMenus = new JMenuItem[phoneNumbers.length];
        //Add All Phone Menu Items
        for (int i=0; i<phoneNumberNameKeys.length; i++) {
            // A number is shown only if it exists and its display text is non-empty. For example,
            // a contact with just a mobile number gets a single call item.
            if (phoneNumbers[i]!=null && phoneNumbers[i].getDisplayNumber().length() > 0) {

                // An empty key means the label is the number itself; otherwise the dictionary
                // phrase is built with the display number as its argument.
                if (phoneNumberNameKeys[i].length()==0)
                    phoneMenus[i] = new JMenuItem(phoneNumbers[i].getDisplayNumber());
                else
                    phoneMenus[i] = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(phoneNumberNameKeys[i], phoneNumbers[i].getDisplayNumber()));

                phoneMenus[i].setIcon(UIManager.getIcon(phoneNumberIconKeys[i]));
                phoneMenus[i].addActionListener(this);
                add(phoneMenus[i]);
            }
        }

        //Add Separator Between Phones & Everything Else
        separator = new javax.swing.JSeparator();
        add(separator);

        menuMove = new JMenu(Controller.getInstance().getDictionary().getPhrase("right_context_menu_move"));
        menuInbox      = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"));
        menuPlayed  = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_played"));
        menuSaved     = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved"));
        menuDeleted   = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"));
        menuPermanent = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_permanent"));

        menuPlay  = new JMenu(Controller.getInstance().getDictionary().getPhrase("right_context_menu_play"));
        menuPhone = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_phone"));
        menuSpeakers = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_speakers"));

        menuForward = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_forward"));
        menuSaveWAV = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_savewav"));

        //disable menu items depending on current location
        if (this.item.getStatus()==3)
            menuDeleted.setEnabled(false);
        else
            menuDeleted.setEnabled(true);

        // The Move and Play submenus draw their popups with BetaPopupMenuUI rather than the
        // look-and-feel default.
        menuMove.getPopupMenu().setUI(new BetaPopupMenuUI());

        menuMove.add(menuInbox);
        menuMove.add(menuPlayed);
        menuMove.add(menuSaved);
        menuMove.add(menuDeleted);
        separator = new javax.swing.JSeparator();
        menuMove.add(separator);
        menuMove.add(menuPermanent);

        menuPlay.getPopupMenu().setUI(new BetaPopupMenuUI());
        menuPlay.add(menuPhone);
        menuPlay.add(menuSpeakers);

        add(menuMove);
        add(menuPlay);
        separator = new javax.swing.JSeparator();
        add(separator);
        add(menuForward);
        add(menuSaveWAV);

        // Permanent is the reverse of Deleted: it is enabled only when the status is 3.
        if (this.item.getStatus()!=3)
            menuPermanent.setEnabled(false);
        else
            menuPermanent.setEnabled(true);

        // Every item shares this one listener, which is why actionPerformed must test the event
        // source.
        menuInbox.addActionListener(this);
        menuPlayed.addActionListener(this);
        menuSaved.addActionListener(this);
        menuDeleted.addActionListener(this);
        menuPermanent.addActionListener(this);

        menuPhone.addActionListener(this);
        menuSpeakers.addActionListener(this);

        menuForward.addActionListener(this);
        menuSaveWAV.addActionListener(this);

    }


    /**
     * Call items are checked first; if none matches, the chain of source tests below picks at most
     * one other action.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {

        // Do we have to make a call?
        for (int i=0; i<phoneMenus.length; i++) {
            // Index i of the matching item picks the number to dial from the parallel phoneNumbers
            // array.
            if (evt.getSource()==phoneMenus[i]) {
                PhoneNumber number = phoneNumbers[i];

                // The application's main window is passed for both window arguments of makecall.
                Controller.getInstance().getCallManager().makecall(number,
                                                                   Application.getInstance().getMainWindow(),
                                                                   Application.getInstance().getMainWindow());
                break;
            }
        }



        // Inbox, Played, Saved and Deleted move the entry to targets 0, 1, 2 and 3. Permanent also
        // passes 3.
        if (evt.getSource()==menuInbox)
            Controller.getInstance().getVoiceMailManager().moveEntry(item, 0);
        else if (evt.getSource()==menuPlayed)
            Controller.getInstance().getVoiceMailManager().moveEntry(item, 1);
        else if (evt.getSource()==menuSaved)
            Controller.getInstance().getVoiceMailManager().moveEntry(item, 2);
        else if (evt.getSource()==menuDeleted)
            Controller.getInstance().getVoiceMailManager().moveEntry(item, 3);
        else if (evt.getSource()==menuPermanent)
            Controller.getInstance().getVoiceMailManager().moveEntry(item, 3);
        else if (evt.getSource()==menuPhone)
            Controller.getInstance().getVoiceMailManager().playVoicemailViaPhone(item);
        else if (evt.getSource()==menuSpeakers)
            Application.getInstance().getMainWindow().getTrayPopManager().showPlayVM(item);
        else if (evt.getSource()==menuForward) {
            // Forwarding happens only when the main window is a MiniMainWindow, which owns the
            // voicemail panel; otherwise the click does nothing.
            if (Application.getInstance().getMainWindow() instanceof MiniMainWindow) {
                MiniMainWindow mw = (MiniMainWindow)Application.getInstance().getMainWindow();
                mw.getVoicemailPanel().showForward(item);
            }
        } else if (evt.getSource()==menuSaveWAV)
            saveWave(item, null);
    }

    /**
     * Asks where to save the entry's audio, then streams it there. A non-null selectedFile is
     * preselected in the dialog, which lets the overwrite prompt reopen the dialog on the same
     * name.
     */
    private void saveWave(final VoiceMailEntry entry, File selectedFile) {
        JFileChooser fc = new JFileChooser();
        // The filter lists folders plus names ending in .wav in any letter case.
        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory() || f.getName().toLowerCase().endsWith(".wav")) {
                    return true;
                }
                else {
                    return false;
                }
            }

            @Override
            public String getDescription() {
                return ("*.WAV");
            }
        });

        if (selectedFile!=null)
            fc.setSelectedFile(selectedFile);

        int returnVal = fc.showSaveDialog(Application.getInstance().getMainWindow());

        // Cancel or closing the dialog skips everything below, so no server stream is opened.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String savePath = fc.getSelectedFile().getPath();
            // The extension is added when missing, so a typed name "msg" is saved as "msg.wav".
            if (!savePath.endsWith(".wav"))
                savePath += ".wav";
            System.err.println(savePath);

            DecimalFormat formatter = null;
            formatter = (DecimalFormat) DecimalFormat.getInstance();
            formatter.applyPattern("00000000");
            formatter.setDecimalSeparatorAlwaysShown(false);

            // The server file is named after the entry's ID, so ID 42 is requested as "42.wav".
            String url = new String(entry.getVMID() + ".wav");
            ServerFileInputStream audio;
            // The stream opens before the overwrite check, so every path below, including a
            // declined overwrite, closes it.
            audio = new ServerFileInputStream(Controller.getInstance().getLogger(),
                                              Controller.getInstance().getConnection(),
                                              1L,
                                              (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
                                              url);

            File file = new File(savePath);

            // If the file already exists, the user must confirm with Yes before it is overwritten.
            if (file.exists()) {
                int result = JOptionPane.showConfirmDialog(this, Controller.getInstance().getDictionary().getPhrase("file_overwrite"), Controller.getInstance().getDictionary().getPhrase("file_overwrite_title"), JOptionPane.YES_NO_OPTION);
                if (result != JOptionPane.YES_OPTION) {
                    // Any answer other than Yes reopens the save dialog with this file
                    // preselected. That call finishes the whole retry before this stream is closed
                    // and this call returns.
                    saveWave(entry, file); //ask again
                    try {
                        audio.close();
                    } catch (Exception innerEx) {}
                    return;
                }
            }

            FileOutputStream fOut = null;
            try {
                // The audio is copied in 4096-byte chunks, and each write uses only the count the
                // read returned, so a short final chunk writes no stale bytes.
                byte[] buff = new byte[4096];

                fOut = new FileOutputStream(savePath);

                int b;
                while ( (b = audio.read(buff)) != -1) {
                    fOut.write(buff, 0, b);
                }

                fOut.close();
                audio.close();

            } catch (FileNotFoundException ex) {

                // A failure is logged with the voicemail ID, the local user's full name and the
                // target path; no dialog tells the user.
                Controller.getInstance().getLogger().LogWarning(this.getClass(), "saveWave", "Could not Save VoiceMail ID " + entry.getVMID() + " for " + Controller.getInstance().getUserManager().getLocalUser().getUserFullname() + " to " + savePath);

            } catch (IOException ex1) {

                Controller.getInstance().getLogger().LogWarning(this.getClass(), "saveWave", "Could not Save VoiceMail ID " + entry.getVMID() + " for " + Controller.getInstance().getUserManager().getLocalUser().getUserFullname() + " to " + savePath);

            } finally {
                // The finally block closes both streams even if the copy threw, ignoring errors
                // from closing, including a second close after a successful copy.
                try {
                    if (fOut != null)
                        fOut.close();
                } catch (Exception innerEx) {}
                try {
                    audio.close();
                } catch (Exception innerEx) {}
            }
        }
    }
}
